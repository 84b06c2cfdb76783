/*
 * Ties the shared ad helper to the activity lifecycle: it pauses before the activity pauses,
 * resumes after it resumes, and is released before destruction, with a load on each start and
 * restart.
 */
package app.timetable.base;

import jaltelix.lib.ad.AdFactory;

public abstract class AdBaseActivity extends BaseNavigationActivity {
    public boolean adPending = false;

    public AdBaseActivity() {
    }

    @Override
    public void onDestroy() {
        AdFactory.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AdFactory.pauseAd();
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Skips loading only when an ad is pending and the app is not activated.
        if (!this.adPending || AppPreferences.isActivated()) {
            AdFactory.loadAd();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        AdFactory.resumeAd();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!this.adPending || AppPreferences.isActivated()) {
            AdFactory.loadAd();
        }

    }
}
