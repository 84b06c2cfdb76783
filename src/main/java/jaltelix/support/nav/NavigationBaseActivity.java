package jaltelix.support.nav;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class NavigationBaseActivity<L extends NavigationDrawerLayout>
        extends AppBaseActivity {
    public L mNavigation;

    /**
     * Override for a custom navigation layout
     * @return instance of navigation
     */
    public abstract L createNavigationController();

    /**
     * Set content view for activity, override the layout controller, the drawer menu.
     * @param contentView view as content of activity
     */
    @Override
    public void setContentView(View contentView) {
        // Before onCreate creates the drawer, content goes straight to the delegate. Afterwards it
        // becomes the drawer's content.
        if (mNavigation != null)
            mNavigation.setContentView(contentView);
        else
            getDelegate().setContentView(contentView);
    }

    @Override
    // helper override set Action Bar
    public Toolbar setToolbarResources(@IdRes int toolbarId) {
        // Set the support action bar.
        Toolbar toolbar = findViewById(toolbarId);
        setSupportActionBar(toolbar);
        // attach toggle menu listener
        if (toolbar != null) {
            // Here the navigation button toggles the drawer instead of going back.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleMenu();
                }
            });
        }
        // return the toolbar for more settings
        return toolbar;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open start drawer first and only leaves the activity when no drawer is
        // open.
        if (mNavigation != null && mNavigation.isDrawerOpen(Gravity.START))
            mNavigation.closeMenu();
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer is attached through super.setContentView. This class's override would try to
        // add the drawer into itself as content.
        mNavigation = createNavigationController();
        if (mNavigation != null)
            super.setContentView(mNavigation);
    }

    /**
     * Callback on preparing navigating between {@linkplain android.app.Activity}s.
     *
     * @param menuItem the selected menu item
     * @return boolean true if want to block interacting, otherwise false
     */
    public boolean onPreNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Without a drawer, nothing is blocked.
        return mNavigation != null && mNavigation.onPreNavigationItemSelected(menuItem);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflating with no parent drops the root's layout_ attributes. The inflated view is then
        // routed into the drawer like any other content.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    /**
     * Change the selection of a menu item.
     *
     * @param menuId ID of menu
     */
    public void setMenuItemSelected(@IdRes int menuId) {
        if (mNavigation != null)
            mNavigation.setMenuItemSelected(menuId);
    }

    /**
     * Open or close drawer menu. if the drawer is opened, it will be closed, and vice versa
     */
    public void toggleMenu() {
        if (mNavigation != null)
            mNavigation.toggleMenu();
    }
}
