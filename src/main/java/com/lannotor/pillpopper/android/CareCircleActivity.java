package com.lannotor.pillpopper.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lannotor.pillpopper.R;

/**
 * Shows a web page inside the app: the care circle, the account page, guides, coupons. Callers
 * pass the page in the "URL" extra and the screen title in "title". Links open in the same view;
 * back goes back through the pages before it leaves the screen.
 */
public class CareCircleActivity extends BaseActivity {
    private static final String URL_KEY = "URL";
    private static final String TITLE_KEY = "title";

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.care_circle_web);

        ((TextView) findViewById(R.id.care_circle_web_title)).setText(getIntent().getStringExtra(TITLE_KEY));
        setupBackButton(R.id.care_circle_web_back);

        final View progress = findViewById(R.id.care_circle_web_progress);
        webView = findViewById(R.id.care_circle_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }
        });

        if (savedInstanceState != null)
            webView.restoreState(savedInstanceState);
        else {
            String url = getIntent().getStringExtra(URL_KEY);
            // Nothing to show without a page.
            if (url == null || url.isEmpty()) {
                finish();
                return;
            }
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }
}
