/*
 * Replacement of the fileprovider helper library (com.zhy.base.fileprovider), written for this app:
 * on Android 7+ a file is handed to other apps as a content:// uri of the support FileProvider
 * declared with the authority <packageName>.android7.fileprovider.
 */
package com.zhy.base.fileprovider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileProvider7 {

    private FileProvider7() {
    }

    /**
     * Sets the intent's data to the file and its type, granting the receiver read access (and write
     * access when writeAble). The flags are added to those the intent already has.
     */
    public static void setIntentDataAndType(Context context, Intent intent, String type, File file,
                                            boolean writeAble) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = context.getPackageName() + ".android7.fileprovider";
            Uri uri = FileProvider.getUriForFile(context, authority, file);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }
}
