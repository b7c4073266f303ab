/*
 * Replacement of the okhttputils library (com.zhy.http.okhttp), written for this app: streams the
 * body of the answer into destFileDir/destFileName, reporting inProgress on the main thread.
 */
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Unlike okhttputils, this stub deletes the partially written file when the copy fails, and with
 * an unknown length it posts a single report of 1 at the end.
 */
public abstract class FileCallBack extends Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws IOException {
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        final long total = body.contentLength();
        Handler main = new Handler(Looper.getMainLooper());
        boolean done = false;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long sum = 0;
            int lastPercent = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                sum += read;
                if (total > 0) {
                    // one report per whole percent, so that a big file does not flood the main thread
                    int percent = (int) (sum * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        postProgress(main, sum * 1.0f / total, total, id);
                    }
                }
            }
            out.flush();
            if (total <= 0) {
                postProgress(main, 1.0f, sum, id);
            }
            done = true;
        } finally {
            out.close();
            in.close();
            if (!done) {
                file.delete();
            }
        }
        return file;
    }

    private void postProgress(Handler main, final float progress, final long total, final int id) {
        main.post(new Runnable() {
            @Override
            public void run() {
                inProgress(progress, total, id);
            }
        });
    }
}
