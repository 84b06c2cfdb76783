/*
 * Wraps a smart-banner AdView in a FrameLayout that stays hidden until an ad loads and hides again
 * when loading fails. Every constructor builds the AdView. If that throws, adView stays null and
 * each later call skips it. Implementing Runnable lets a Handler post the layout, so run() sends a
 * fresh ad request. destroy, pause and resume pass lifecycle calls on to the AdView.
 */
package jaltelix.lib.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdBannerLayout extends FrameLayout implements Runnable {
	public static final String TAG_ADS = "ERROR [ads]";

	public AdView adView;

	public AdBannerLayout(Context context) {
		super(context, null, 0);
		this.initAdView(context);
	}

	public AdBannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.initAdView(context);
	}

	public AdBannerLayout(Context context, AttributeSet attrs, int styleID) {
		super(context, attrs, styleID);
		this.initAdView(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AdBannerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.initAdView(context);
	}

	private void initAdView(Context context) {
		// Starts hidden so no empty space shows before the first ad arrives.
		this.setVisibility(GONE);
		try {
			this.adView = new AdView(context);
			this.adView.setLayoutParams(
				new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			this.adView.setAdSize(AdSize.SMART_BANNER);

			this.addView(this.adView);
			this.adView.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					// This setVisibility belongs to the enclosing layout, not the AdView, so the
					// whole banner area collapses.
					setVisibility(View.GONE);
				}

				@Override
				public void onAdLoaded() {
					// Display AdView
					setVisibility(View.VISIBLE);
				}
			});
		} catch (Throwable ex) {
			Log.e(TAG_ADS, "Error when create AdView.", ex);
		}
	}

	/**
	 * Frees this AdView.
	 * <p>
	 * You must call this by {@link Activity#onDestroy()}.
	 * </p>
	 */
	public void destroy() {
		if (this.adView != null) {
			this.adView.destroy();
		}
	}

	public void pause() {
		if (this.adView != null) {
			this.adView.pause();
		}
	}

	public void resume() {
		if (this.adView != null) {
			this.adView.resume();
		}
	}

	@Override
	public void run() {
		if (this.adView != null) {
			// A new request is built on each run, so posting the layout again reloads the ad.
			AdRequest adRequest = new AdRequest.Builder().build();

			this.adView.loadAd(adRequest);
		}
	}

	public void setAdUnitId(final String adUnitId) {
		if (this.adView != null) {
			this.adView.setAdUnitId(adUnitId);
		}
	}
}
