package jaltelix.lib.ad;

import android.app.Activity;
import android.os.Handler;

/**
 * Holds one shared Handler and the banner it currently drives. The lifecycle methods do nothing
 * while either is null. Each getFactory call swaps in a new banner, and loadAd posts that banner
 * to run on the thread whose Looper backed this Handler when it was created. release destroys the
 * banner and drops the instance, so the next getFactory starts over.
 */
public class AdFactory extends Handler {
	public static AdFactory instance;
	public AdBannerLayout bannerLayout;

	public static synchronized void destroyAd() {
		if (instance == null)
			return;
		if (instance.bannerLayout != null) {
			instance.bannerLayout.destroy();
		}
		instance.bannerLayout = null;
	}

	public static synchronized AdFactory getFactory(final Activity mActivity, int viewID, String adUnitId) {
		AdBannerLayout adBannerLayout = mActivity.findViewById(viewID);
		if (adBannerLayout != null) {
			adBannerLayout.setAdUnitId(adUnitId);
		}
		// When the id is not found, a null layout is passed on, which clears the current banner.
		return getFactory(adBannerLayout);
	}

	public static synchronized AdFactory getFactory(AdBannerLayout adView) {
		if (instance == null) {
			instance = new AdFactory();
		}
		instance.bannerLayout = adView;
		return instance;
	}

	public static synchronized void loadAd() {
		if ((instance != null) && (instance.bannerLayout != null)) {
			instance.post(instance.bannerLayout);
		}
	}

	public static synchronized void pauseAd() {
		if ((instance != null) && (instance.bannerLayout != null)) {
			instance.bannerLayout.pause();
		}
	}

	public static synchronized void release() {
		destroyAd();

		instance = null;
	}

	public static synchronized void resumeAd() {
		if ((instance != null) && (instance.bannerLayout != null)) {
			instance.bannerLayout.resume();
		}
	}

	public static synchronized AdFactory setAdUnitId(String adUnitId) {
		if ((instance != null) && (instance.bannerLayout != null)) {
			instance.bannerLayout.setAdUnitId(adUnitId);
		}
		return instance;
	}
}
