/*
 * Shows the privacy policy in a WebView. When offline it shows only a Snackbar that stays until
 * dismissed in code. Otherwise loader id 1 runs PrivacyPolicyLoader, and its String result is
 * loaded as a URL. The progress bar appears while the loader is created and then follows each page
 * load.
 */
package com.garridex;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garridex.loaders.PrivacyPolicyLoader;
import com.garridex.utils.Utils;
import com.herumb.shakytorch.R;

public class PrivacyPolicyActivity extends AppCompatActivity {

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.privacy_policy));
        if (!Utils.isOnline(this)) {
            Snackbar.make((CoordinatorLayout) findViewById(R.id.coordinatorLayout), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).show();
        } else {
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            // initLoader reuses an existing loader with id 1, so onCreateLoader runs only when
            // none exists yet, and that is when the progress bar is first shown.
            getSupportLoaderManager().initLoader(1, null, new LoaderManager.LoaderCallbacks<String>() {
                @Override
                public Loader<String> onCreateLoader(int id, Bundle args) {
                    progressBar.setVisibility(View.VISIBLE);
                    return new PrivacyPolicyLoader(PrivacyPolicyActivity.this);
                }

                @Override
                public void onLoadFinished(Loader<String> loader, String data) {
                    // The loader's result is used directly as the address for the WebView.
                    loadUrl(data);
                }

                @Override
                public void onLoaderReset(Loader<String> loader) {

                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The Up button just finishes this screen; any other item falls back to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void loadUrl(String url) {
        WebView webView = (WebView) findViewById(R.id.webView);
        // Setting a client keeps page navigation inside this WebView. The progress bar is shown at
        // each page start and hidden at each page finish.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }
}
