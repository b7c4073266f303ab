/*
 * Plain stand-in for the ShareSDK sign-in and share service, which can't be had here: the listener
 * a platform reports to. Calls come on a worker thread of the platform, never the main thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
