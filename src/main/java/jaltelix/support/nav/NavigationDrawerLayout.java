package jaltelix.support.nav;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Is a custom drawer layout, which supports {@linkplain NavigationView} binding to a {@linkplain View} content.
 * Use {@link #setContentView(View)} instead of {@linkplain #addView(View)} to add content view.
 */
public abstract class NavigationDrawerLayout extends DrawerLayout
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * The content is kept at child index 0 and the navigation view after it.
     */
    public View mContentView;
    public NavigationView mNavigationView;
    /**
     * This stays 0 until setMenuItemSelected finds an item.
     */
    public int mPreMenuItemSelected;

    public NavigationDrawerLayout(Context context) {
        super(context, null, 0);
        // This runs inside the constructor, so subclass overrides of methods it calls see subclass
        // fields not yet initialized.
        initializeLayout(context, null);
    }

    public NavigationDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initializeLayout(context, attrs);
    }

    public NavigationDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context, attrs);
    }

    /**
     * Close any drawer menu, and set content view is clickable.
     */
    public void closeMenu() {
        closeDrawer(Gravity.START);
        // set current content view is clickable
        if (mContentView != null)
            mContentView.setClickable(true);
    }

    /**
     * Create the Navigation View used as the drawer menu of this Drawer Layout
     *
     * @param context the activity context
     */
    public void createNavigationView(Context context) {
        mNavigationView = new NavigationView(context);
        // Menu selections are routed through handleNavigationItemSelected, so the pre-selection
        // check always runs first.
        mNavigationView.setFitsSystemWindows(true);
        // set handle menu item selected in drawer menu
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                return handleNavigationItemSelected(menuItem);
            }
        });
    }

    /**
     * Prepare for open activity with {@link MenuItem} is selected.
     * Override {@linkplain #onPreNavigationItemSelected(MenuItem)} for blocking user interactions.
     *
     * @param menuItem the item to handle
     * @return true if the selection is blocked or consumed, otherwise false
     */
    public boolean handleNavigationItemSelected(@NonNull MenuItem menuItem) {
        // By default, reselecting the remembered item only closes the drawer and skips
        // onNavigationItemSelected.
        if (onPreNavigationItemSelected(menuItem)) {
            // close drawer menu
            closeDrawer(Gravity.START);
            return true;
        }
        // perform callback when item selected
        boolean consumed = onNavigationItemSelected(menuItem);
        // close drawer menu
        closeDrawer(Gravity.START);
        return consumed;
    }

    /**
     * Helper method for create navigation view to drawer menu and attached it back to this view
     */
    public void initializeLayout(Context context, AttributeSet attrs) {
        // The navigation view must be created before setLayoutParams runs, because the override
        // dereferences it.
        setFitsSystemWindows(true);
        // create navigation
        createNavigationView(context);
        // attach it
        addView(mNavigationView);
        // apply layout params
        {
            // apply default layout params
            if (attrs == null)
                setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Callback on preparing navigating between {@linkplain android.app.Activity}s.
     * Tip: You should consumed the menu item selected before start new Activity,
     * by use {@link #setMenuItemSelected(int)}.
     *
     * @param menuItem the selected menu item
     * @return boolean true if want to block interacting, otherwise false
     */
    public boolean onPreNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Returns true only for the item last recorded by setMenuItemSelected.
        return menuItem.getItemId() == mPreMenuItemSelected;
    }

    /**
     * Set View to content main screen
     *
     * @param view a view in main screen
     */
    public void setContentView(View view) {
        // remove current content view first
        if (mContentView != null)
            removeView(mContentView);
        // set the given content view
        if (view != null) {
            mContentView = view;
            // Index 0 keeps the content below the navigation view, since DrawerLayout expects the
            // content first and the drawers after it.
            addView(mContentView, 0);
            mContentView.setClickable(true);
        }
    }

    /**
     * {@inheritDoc}<br>
     * Override to workaround with {@linkplain #mNavigationView}.
     * Make sure it will be correctly set navigation menu properties, include width and height.<br>
     * Applying params for menu with {@code WRAP_CONTENT} for width and {@code MATCH_PARENT} for height,
     * and remain the provided params for {@code this}
     * @param params the params of viewgroup container
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // This runs on every params change, including when a parent sets them. Each time, the
        // navigation view is reset to wrap width, full height and START gravity, which is how
        // DrawerLayout identifies it as the drawer.
        LayoutParams navParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        navParams.gravity = Gravity.START;
        mNavigationView.setLayoutParams(navParams);
    }

    /**
     * Change the selection of a menu item and remember it as the current selection.
     *
     * @param menuId ID of menu
     */
    public void setMenuItemSelected(@IdRes int menuId) {
        // An unknown id is ignored and leaves the remembered selection unchanged.
        MenuItem item = mNavigationView.getMenu().findItem(menuId);
        if (item != null) {
            item.setChecked(true);
            mPreMenuItemSelected = item.getItemId();
        }
    }

    // helper method to start activity from this drawer
    public void startActivity(Intent intent) {
        // If the view's context is not an Activity, the intent must carry FLAG_ACTIVITY_NEW_TASK.
        getContext().startActivity(intent);
    }

    // helper method to start activity from this drawer
    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getContext(), cls));
    }

    /**
     * Open or close drawer menu. if the drawer is opened, it will be closed, and vice versa
     */
    public void toggleMenu() {
        // Closing goes through closeMenu so the content is made clickable again.
        if (isDrawerOpen(Gravity.START))
            closeMenu();
        else
            openDrawer(Gravity.START);
    }
}
