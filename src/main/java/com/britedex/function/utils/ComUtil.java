package com.britedex.function.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.britedex.function.api.BaseMainControl;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Small helpers shared by the screens.
 */
public class ComUtil {
    // taps closer together than this count as one
    private static final long FAST_CLICK_MILLIS = 800;
    private static long lastClickTime;

    // uploaded images: JPEG of this quality, as Base64 text
    private static final int UPLOAD_JPEG_QUALITY = 60;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < FAST_CLICK_MILLIS;
        lastClickTime = time;
        return fast;
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String mapToJson(HashMap<String, Object> map) {
        return new Gson().toJson(map);
    }

    /**
     * Unix time in seconds, as the requests send it.
     */
    public static String getTimeStamp() {
        return BaseMainControl.time();
    }

    /**
     * Sign of a Retrofit request: the map plus "timestamp", signed like the OkHttp requests
     * (MD5Utils.getSignature with the timestamp's last 5 digits). The caller's map is not
     * changed.
     */
    public static String getSignString(Map<String, String> map, String timestamp) {
        HashMap<String, String> params = new HashMap<>();
        if (map != null) {
            params.putAll(map);
        }
        params.put("timestamp", timestamp);
        String lastCode = timestamp.length() > 5 ? timestamp.substring(timestamp.length() - 5) : timestamp;
        return MD5Utils.getSignature(params, timestamp, lastCode);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The date as yyyy-MM-dd.
     */
    public static String getTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    public static String[] getLisToString(List<String> list) {
        if (list == null) {
            return new String[0];
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Shows (show true) or hides the soft keyboard for the edit text.
     */
    public static void operationKeyBoardState(Context context, EditText editText, boolean show) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * True when every one of the permissions is granted.
     */
    public static boolean checkPermissionGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each picked image file as Base64 of a quality-60 JPEG. A path that is already an http(s)
     * URL (an image the server has) is passed on unchanged.
     */
    public static String[] base64EncodeTheImages(List<String> paths) {
        List<String> images = new ArrayList<>();
        if (paths == null) {
            return new String[0];
        }
        for (String path : paths) {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                images.add(path);
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, UPLOAD_JPEG_QUALITY, baos);
            bitmap.recycle();
            images.add(Base64Coder.encodeLines(baos.toByteArray()));
        }
        return images.toArray(new String[images.size()]);
    }

    /**
     * Puts the text on the clipboard.
     */
    public static void copy(String content, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", content));
        }
    }

    /**
     * Shortens the TabLayout's indicator: each tab view gets the margin (px) on its left and
     * right. Reaches the private tab strip by reflection; does nothing where it is not found.
     */
    public static void reflexTabLayoutIndicatorLength(final TabLayout tabLayout, final int margin) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout tabStrip = findTabStrip(tabLayout);
                if (tabStrip == null) {
                    return;
                }
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    View tabView = tabStrip.getChildAt(i);
                    tabView.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }
            }
        });
    }

    private static LinearLayout findTabStrip(TabLayout tabLayout) {
        try {
            Field field = TabLayout.class.getDeclaredField("mTabStrip");
            field.setAccessible(true);
            return (LinearLayout) field.get(tabLayout);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }
}
