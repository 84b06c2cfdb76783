package app.timetable.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import jaltelix.app.timetable.R;
import jaltelix.support.nav.NavigationBaseActivity;

public abstract class BaseNavigationActivity extends NavigationBaseActivity<MainNavigationController> {

    public BaseNavigationActivity() {
    }

    @Override
    public MainNavigationController createNavigationController() {
        return new MainNavigationController(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate builds the drawer, whose header reads it. The first activity
        // to reach this creates the shared AppPreferences instance.
        AppPreferences.init(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Settings may have changed the drawer header while this screen was stopped.
        mNavigation.updateHeader();
    }

    @Override
    public Toolbar setToolbarResources(int toolbarId) {
        Toolbar toolbar = super.setToolbarResources(toolbarId);
        // Assumes the base class returns a toolbar.
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        return toolbar;
    }
}
