/*
 * Replacement of the Acp permission library (com.mylhyl.acp), written for this app: asks for
 * runtime permissions without help from the calling activity. Permissions already granted answer
 * onGranted at once; the missing ones are asked for by AcpActivity, which answers onGranted or
 * onDenied with the refused ones.
 */
package com.mylhyl.acp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Acp {

    private static final Map<Integer, AcpListener> PENDING = new HashMap<Integer, AcpListener>();
    private static int nextRequestId = 1;

    private final Context context;

    private Acp(Context context) {
        this.context = context;
    }

    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    /** Call it on the main thread; the listener is answered there. */
    public void request(AcpOptions options, AcpListener listener) {
        String[] permissions = options.getPermissions();
        List<String> missing = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED && !missing.contains(permission)) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        int requestId;
        synchronized (PENDING) {
            requestId = nextRequestId++;
            PENDING.put(requestId, listener);
        }
        Intent intent = new Intent(context, AcpActivity.class);
        intent.putExtra(AcpActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        intent.putExtra(AcpActivity.EXTRA_REQUEST_ID, requestId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Called by AcpActivity with the permissions that stayed refused. */
    static void deliver(int requestId, List<String> denied) {
        AcpListener listener;
        synchronized (PENDING) {
            listener = PENDING.remove(requestId);
        }
        if (listener == null) {
            return;
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }
}
