/*
 * Plain stand-in for the ShareSDK sign-in and share service, which can't be had here: the base of
 * the platforms. Every action answers its listener on a fresh daemon worker thread (no Looper),
 * started once the caller's code on the main thread has returned, as an answer from the network
 * would come; the listener is read when the answer is given, so one set right after the call is the
 * one told.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;

    private final PlatformDb db = new PlatformDb();
    private volatile Context context;
    private volatile PlatformActionListener listener;

    protected Platform(Context context) {
        setContext(context);
    }

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Forgets the signed-in user; an action already under way still answers. */
    public void removeAccount() {
        db.clear();
    }

    /** Signs in and answers onComplete with the user's fields. Not offered by this platform. */
    public void showUser(String account) {
        inBackground(new Runnable() {
            @Override
            public void run() {
                notifyError(ACTION_USER_INFOR,
                        new UnsupportedOperationException(getName() + " sign-in is not available"));
            }
        });
    }

    /** Shares the message. Not offered by this platform. */
    public void share(ShareParams params) {
        inBackground(new Runnable() {
            @Override
            public void run() {
                notifyError(ACTION_SHARE,
                        new UnsupportedOperationException(getName() + " sharing is not available"));
            }
        });
    }

    /** The context given to ShareSDK (getPlatform or initSDK); null if none was given. */
    protected Context getContext() {
        return context;
    }

    final void setContext(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }
    }

    /**
     * Runs the task on a new daemon thread, started from the main thread's queue, once the
     * caller's code there has returned.
     */
    protected void inBackground(final Runnable task) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Thread thread = new Thread(task, "ShareSDK-" + getName());
                thread.setDaemon(true);
                thread.start();
            }
        });
    }

    protected void notifyComplete(int action, HashMap<String, Object> res) {
        PlatformActionListener current = listener;
        if (current != null) {
            current.onComplete(this, action, res);
        }
    }

    protected void notifyError(int action, Throwable t) {
        PlatformActionListener current = listener;
        if (current != null) {
            current.onError(this, action, t);
        }
    }

    protected void notifyCancel(int action) {
        PlatformActionListener current = listener;
        if (current != null) {
            current.onCancel(this, action);
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    /** What to share: a web page (url, title, text, image url) or a plain text. */
    public static class ShareParams {

        private String title;
        private String text;
        private String url;
        private String imageUrl;
        private int shareType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
