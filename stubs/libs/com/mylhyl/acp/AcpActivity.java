/*
 * Replacement of the Acp permission library (com.mylhyl.acp), written for this app: a window-less
 * activity that asks the system for the permissions Acp hands it, gives the outcome back to Acp
 * and finishes. It must be declared in the app's manifest with a translucent theme.
 */
package com.mylhyl.acp;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class AcpActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "com.mylhyl.acp.permissions";
    static final String EXTRA_REQUEST_ID = "com.mylhyl.acp.request_id";

    private static final int REQUEST_CODE = 0x41;

    private String[] permissions;
    private int requestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        requestId = getIntent().getIntExtra(EXTRA_REQUEST_ID, 0);
        if (permissions == null || permissions.length == 0) {
            Acp.deliver(requestId, new ArrayList<String>());
            finish();
            return;
        }
        // after a configuration change the system request is still open: wait for its answer
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, asked, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (!granted(permission, asked, grantResults)) {
                denied.add(permission);
            }
        }
        Acp.deliver(requestId, denied);
        finish();
    }

    /** The answer for the permission, or its current state if the answer does not name it. */
    private boolean granted(String permission, String[] asked, int[] grantResults) {
        if (asked != null && grantResults != null) {
            for (int i = 0; i < asked.length && i < grantResults.length; i++) {
                if (permission.equals(asked[i])) {
                    return grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
        }
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
