/*
 * Hosts MoreAppsFragment below a toolbar with an Up button. It passes the premium flag from the
 * launching intent into the fragment's arguments, defaulting to false. The Up item finishes the
 * activity, and other items get the default handling.
 */
package com.garridex;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.garridex.fragment.MoreAppsFragment;
import com.herumb.shakytorch.R;

public class MoreAppsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private boolean premium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        premium = getIntent().getBooleanExtra("premium", false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.action_more_apps));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The fragment reads premium from this bundle rather than from the activity's intent.
        Bundle bundle = new Bundle();
        bundle.putBoolean("premium", premium);
        MoreAppsFragment fragment = new MoreAppsFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frameLayout, fragment);
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Up closes this screen and returns to the caller instead of navigating to a parent.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
