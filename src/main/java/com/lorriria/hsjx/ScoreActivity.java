package com.lorriria.hsjx;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lorriria.driverlibrary.util.ToastUtil;

/**
 * Opens this app's store page and then closes itself; a toast is shown when no app handles market
 * links.
 */
public class ScoreActivity extends Activity {

    public static void open(Context context) {
        context.startActivity(new Intent(context, ScoreActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends the player to this app's page in the store.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            ToastUtil.showMsg(this, "未找到应用商店");
        }
        // finish runs after both the success and the failure path, so this screen never stays
        // open.
        finish();
    }
}
