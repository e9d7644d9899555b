/*
 * Builds a non-cancellable two-button dialog from dialog_cancellation, filled through chained
 * setters that each return the dialog. The buttons do not dismiss it themselves; the listeners
 * passed in decide what a tap does.
 */
package com.lorriria.hsjx.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorriria.hsjx.R;

public class CancellationDialog extends Dialog {
    private final TextView mTitleTv;
    private final TextView mMessageTv;
    private final Button mConfirmBtn;
    private final Button mCancelBtn;

    public CancellationDialog(Context context) {
        super(context, R.style.publicDialogStyle);
        setContentView(R.layout.dialog_cancellation);
        setCancelable(false);
        // Views are looked up once, after setContentView, which must come first or findViewById
        // finds nothing.
        mTitleTv = findViewById(R.id.title_tv);
        mMessageTv = findViewById(R.id.message_tv);
        mConfirmBtn = findViewById(R.id.confirm_btn);
        mCancelBtn = findViewById(R.id.cancel_btn);
    }

    /**
     * Taking a String, this overloads Dialog.setTitle(CharSequence) rather than overriding it, so
     * a String argument lands in title_tv, not in the window title.
     */
    public CancellationDialog setTitle(String title) {
        mTitleTv.setText(title);
        return this;
    }

    public CancellationDialog setMessage(String message) {
        mMessageTv.setText(message);
        return this;
    }

    public CancellationDialog setConfirmButton(String text, View.OnClickListener listener) {
        mConfirmBtn.setText(text);
        mConfirmBtn.setOnClickListener(listener);
        return this;
    }

    public CancellationDialog setCancelButton(String text, View.OnClickListener listener) {
        mCancelBtn.setText(text);
        mCancelBtn.setOnClickListener(listener);
        return this;
    }

    /**
     * GONE also gives up the button's space, leaving only the cancel button.
     */
    public CancellationDialog setConfirmBtnGone() {
        mConfirmBtn.setVisibility(View.GONE);
        return this;
    }
}
