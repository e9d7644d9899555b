/*
 * Shows a dialog holding a web page and two buttons, each forwarding its click to the
 * AgreementListener given through setAgreementListener.
 */
package com.lorriria.hsjx.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.lorriria.hsjx.R;

public class CancelAgreementDialog extends Dialog {
    private AgreementListener mAgreementListener;

    public interface AgreementListener {
        void onAgreementCancel(View view);

        void onAgreementcConfirm(View view);
    }

    public CancelAgreementDialog(Context context, String url) {
        super(context, R.style.publicDialogStyle);
        setContentView(R.layout.dialog_cancel_agreement);
        // The back key and touches outside do not close it, so it stays until a listener closes
        // it.
        setCancelable(false);
        WebView webView = findViewById(R.id.web_view);
        if (url != null) {
            webView.loadUrl(url);
        }
        // The listener field is read at click time, so it has to be set before the user can tap
        // either button.
        findViewById(R.id.cancel_btn).setOnClickListener(v -> mAgreementListener.onAgreementCancel(v));
        findViewById(R.id.confirm_btn).setOnClickListener(v -> mAgreementListener.onAgreementcConfirm(v));
    }

    public void setAgreementListener(AgreementListener listener) {
        mAgreementListener = listener;
    }
}
