/*
 * Opens the URL from the "url" intent extra in a WebView; when the intent has no extras, openUrl
 * stays null.
 */
package com.bralemex.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralemex.R;

public class TermsAndConditionsActivity extends AppCompatActivity {
    private WebView webView;
    private String openUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);

        if (getIntent().getExtras() != null) {
            openUrl = getIntent().getStringExtra("url");
        }

        webView = findViewById(R.id.web_view);
        webView.loadUrl(openUrl);

    }
    
    /**
     * Finishes after the default back handling, so the screen always closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
