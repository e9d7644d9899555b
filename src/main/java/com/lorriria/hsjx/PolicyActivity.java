/*
 * Shows the agreement page named by the agreement_url extra in a WebView. Agreeing returns
 * RESULT_OK and refusing returns RESULT_CANCELED, and leaving with back also gives the default
 * RESULT_CANCELED.
 */
package com.lorriria.hsjx;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class PolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl(getIntent().getStringExtra("agreement_url"));
        View agreeBtn = findViewById(R.id.agree_btn);
        View refuseBtn = findViewById(R.id.refuse_btn);
        // show_agreebtn 0: the agreement is only shown, without agree and refuse.
        if (getIntent().getIntExtra("show_agreebtn", 1) == 0) {
            agreeBtn.setVisibility(View.GONE);
            refuseBtn.setVisibility(View.GONE);
        }
        // The listeners are set even when the buttons are hidden; gone views get no taps.
        agreeBtn.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        refuseBtn.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }
}
