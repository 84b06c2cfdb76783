package jaltelix.support.nav;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

public abstract class AppBaseActivity extends AppCompatActivity {
    /**
     * Override to find a view through the delegate.
     * @param id resid of view
     * @return instance of View or subclass
     */
    @Override
    public <T extends View> T findViewById(int id) {
        // The lookup goes through the AppCompat delegate, so views placed by the delegate's
        // setContentView are found.
        return getDelegate().findViewById(id);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Set supported action bar with toolbar has handle by its resource.
     * @param toolbarId int ID of toolbar view
     * @return set toolbar view
     */
    public Toolbar setToolbarResources(@IdRes int toolbarId) {
        // Set the support action bar.
        Toolbar toolbar = findViewById(toolbarId);
        // If the id is not found, null is passed and no toolbar becomes the action bar.
        setSupportActionBar(toolbar);
        return toolbar;
    }

    // set the toolbar with a back navigation button
    public Toolbar setToolbarWithBackPressed(@IdRes int toolbarId) {
        // This may run a subclass override. Its navigation listener is then replaced by the back
        // listener below. A missing toolbar id throws NullPointerException here.
        Toolbar toolbar = setToolbarResources(toolbarId);
        // attach back pressed listener
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // show the back button
        if (getSupportActionBar() != null) {
            // These calls apply only after setSupportActionBar has installed a toolbar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        return toolbar;
    }

    /**
     * Start an activity by class, without creating an Intent
     * @param activityClass cls of activity
     */
    public void startActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }
}
