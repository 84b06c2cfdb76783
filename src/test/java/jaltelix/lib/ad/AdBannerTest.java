/*
 * Launches the app's activity with stubs registered and checks that its banner layout is the one
 * AdFactory holds. It then checks that a failed ad load, once the looper idles, leaves the banner
 * hidden.
 */
package jaltelix.lib.ad;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jaltelix.app.timetable.R;
import jaltelix.app.timetable.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

    @Test
    public void bannerHandedToTheFactoryEndsHiddenAfterAFailedLoad() throws Exception {
        TestApp.registerStubs();
        Activity activity = TestApp.launch().get();
        AdBannerLayout banner = activity.findViewById(R.id.id_ad_banner);
        assertSame(banner, AdFactory.instance.bannerLayout);
        assertEquals("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", banner.adView.adUnitId);

        // The banner is made visible first, so that GONE afterwards shows the failed load hid it.
        banner.setVisibility(View.VISIBLE);
        AdFactory.loadAd();
        TestApp.idle();
        assertEquals(View.GONE, banner.getVisibility());
    }
}
