/*
 * Plain stand-in for the ShareSDK sign-in and share service, which can't be had here: what a
 * platform keeps about its signed-in user (filled by a successful showUser, emptied by removeAccount).
 */
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlatformDb {

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    /** Everything kept, as a JSON object ("{}" when nobody is signed in). */
    public synchronized String exportData() {
        return new JSONObject(values).toString();
    }

    synchronized void clear() {
        values.clear();
    }
}
