/*
 * Replacement of the Acp permission library (com.mylhyl.acp), written for this app: the answer to
 * a permission request, given on the main thread.
 */
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {

    /** Every permission asked for is granted. */
    void onGranted();

    /** These of the permissions asked for were refused. */
    void onDenied(List<String> permissions);
}
