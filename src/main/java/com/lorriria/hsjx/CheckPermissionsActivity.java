/*
 * Base activity for runtime permissions. checkPermission tells whether all given permissions are
 * granted. requestPermissions asks the system for them. onRequestPermissionsResult reports each
 * requested permission to the registered callback as granted or failed. The callback must be set
 * before the result arrives, or the results are dropped.
 */
package com.lorriria.hsjx;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.lorriria.driverlibrary.util.LogUtil;

public class CheckPermissionsActivity extends Activity {
    /**
     * Lets onRequestPermissionsResult ignore results of requests made elsewhere with other codes.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x10;
    private PremissionsCallback mPremissionsCallback;

    public interface PremissionsCallback {
        void premissionSuccess(String permission);

        void premissionFailed(String permission);
    }

    public void setPremissionsCallback(PremissionsCallback callback) {
        mPremissionsCallback = callback;
    }

    /**
     * Stops at the first permission not granted; an empty array returns true.
     */
    public boolean checkPermission(String[] permissions) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(String explain, String[] permissions) {
        // The explanation is only logged, not shown to the player.
        LogUtil.i("CheckPermissions", explain);
        requestPermissions(permissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || mPremissionsCallback == null) {
            return;
        }
        // One callback per permission, granted or not.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mPremissionsCallback.premissionSuccess(permissions[i]);
            } else {
                mPremissionsCallback.premissionFailed(permissions[i]);
            }
        }
    }
}
