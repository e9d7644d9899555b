/*
 * Drives the native loading screen and debug overlay. It shows a progress bar with text and a tip
 * text that doubles as a retry button. It also pads the logo below a notch and shows a version and
 * memory line with a console dialog. setLoadingView must be called before setProgress or
 * showFailMsg, which use its views directly. JConnectN calls setProgress for runProgress messages
 * and showFailMsg when SDK data fails.
 */
package com.lorriria.driverlibrary.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorriria.driverlibrary.util.ConsoleLogUtil;

public class MainView {
    private final Activity mActivity;
    private ProgressBar mProgressBar;
    private TextView mProgressTv;
    private TextView mTipsTv;

    public MainView(Activity activity) {
        mActivity = activity;
    }

    public void setLoadingView(ProgressBar progressBar, TextView progressTv, TextView tipsTv) {
        mProgressBar = progressBar;
        mProgressTv = progressTv;
        mTipsTv = tipsTv;
    }

    public void setDebugView(TextView memoryTv, Button consoleBtn, String version) {
        Runtime runtime = Runtime.getRuntime();
        // Memory is read once per call and not refreshed; 200 MB total with 80 MB free shows "v1.0
        // 120M" for version "1.0".
        long usedMemory = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024);
        memoryTv.setText("v" + version + "  " + usedMemory + "M");
        consoleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog lists every line logged through ConsoleLogUtil up to the tap, one per
                // line.
                new AlertDialog.Builder(mActivity).setTitle("Console")
                        .setMessage(TextUtils.join("\n", ConsoleLogUtil.mLines)).show();
            }
        });
    }

    public void setLogoView(View logoLayout, View logo, boolean hasNotchScreen) {
        // With a notch the logo moves below the cutout.
        if (hasNotchScreen) {
            // The padding equals the system status bar height, looked up from the platform's own
            // dimension resource.
            int id = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            logoLayout.setPadding(0, mActivity.getResources().getDimensionPixelSize(id), 0, 0);
        }
    }

    public void setProgress(int loaded, int total, String content) {
        // The max is set first because ProgressBar clamps progress to the current max; with an old
        // max of 100, progress 300 would otherwise show as 100.
        mProgressBar.setMax(total);
        mProgressBar.setProgress(loaded);
        mProgressTv.setText(content + " " + loaded + "/" + total);
    }

    public void showFailMsg(String msg, View.OnClickListener retryListener) {
        // Each call replaces both the text and the retry listener.
        mTipsTv.setText(msg);
        mTipsTv.setOnClickListener(retryListener);
    }
}
