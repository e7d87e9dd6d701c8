/*
 * Shows the privacy policy page in a WebView under a toolbar whose back action closes the screen.
 */
package com.drabefen.fastmeetingcloud.edu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.view.BackToolBar;

public class AgreementActivity extends AppCompatActivity implements BackToolBar.BackListener{
    private BackToolBar backToolBar;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        backToolBar = (BackToolBar) findViewById(R.id.title_layout);
        webview = (WebView) findViewById(R.id.webview);
        // The address is HttpRequest's ECP base URL plus a fixed path, so changing the server base
        // also moves this page.
        webview.loadUrl(HttpRequest.getEcpBaseUrl()+"/mc_mobile/privacy-policy.html");
        backToolBar.setBackText(R.string.about);
        backToolBar.setTitleTextView(R.string.privacy_protocol);
        backToolBar.setBackListener(this);

    }

    @Override
    public void onBack() {
        // Toolbar back only finishes the activity; there is no state to save.
        finish();
    }

    @Override
    public void onFinish() {

    }
}
