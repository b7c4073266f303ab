package com.britedex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.loginlib.MainActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: letting the main looper run, and reading what a screen shows.
 */
public final class Screens {
    /** A 16 by 16 PNG picture, as Base64. */
    public static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mP4vYeVJMQwqmFUw/DVAAA"
            + "A97wQNFUZ1QAAAABJRU5ErkJggg==";

    private Screens() {
    }

    /** Runs the main looper's work due within the given time, as the app would on a device. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the main looper run, with the clock moving, until the condition holds: the answers of
     * the server stand-in come back on other threads and are posted to the main looper.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A request straight to the server stand-in (to look at its state or put it back): data of the answer, null for a list. */
    public static JSONObject post(String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(System.getProperty("server.url") + "/api/v1/" + path)
                .post(form.build()).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        return new JSONObject(body).optJSONObject("data");
    }

    /** A 40 by 40 PNG picture in the app's cache folder; its path. */
    public static String picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Waits until no request of the app is on its way, then lets their answers run. */
    public static void settle() {
        try {
            java.lang.reflect.Field client = com.zhy.http.okhttp.request.RequestCall.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            okhttp3.Dispatcher requests = ((OkHttpClient) client.get(null)).dispatcher();
            waitFor("the answers", () -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle(20);
    }

    /** The lines of the server stand-in's log. */
    public static List<String> log() {
        try {
            return Files.readAllLines(Paths.get(System.getProperty("server.log")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** How many POST requests to the API path the server stand-in's log holds. */
    public static int logLines(String path) {
        int count = 0;
        for (String line : log()) {
            if (line.startsWith("POST /api/v1/" + path + " ")) {
                count++;
            }
        }
        return count;
    }

    /** Does what asks for an SMS code for the mobile, and gives the code sent: the server's log stands in for the SMS. */
    public static String codeSentBy(String mobile, Runnable ask) {
        final int before = smsCodes(mobile).size();
        ask.run();
        waitFor("the SMS code", () -> smsCodes(mobile).size() > before);
        List<String> codes = smsCodes(mobile);
        return codes.get(codes.size() - 1);
    }

    private static List<String> smsCodes(String mobile) {
        List<String> codes = new ArrayList<String>();
        for (String line : log()) {
            if (line.startsWith("SMS code for " + mobile + ": ")) {
                codes.add(line.substring(line.lastIndexOf(' ') + 1));
            }
        }
        return codes;
    }

    /** Sends a request through the app's own *MainControl call and waits for the answer ("" on an error). */
    public static String answer(Consumer<StringCallback> request) {
        final String[] answer = {null};
        request.accept(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                answer[0] = "";
            }

            @Override
            public void onResponse(String response, int id) {
                answer[0] = response;
            }
        });
        waitFor("the answer", () -> answer[0] != null);
        return answer[0];
    }

    /** A finger dragged over the view from its middle by dy pixels (down when positive), held still there, then lifted. */
    public static void drag(View view, float dy) {
        drag(view, dy, () -> {
        });
    }

    /** As drag(view, dy), with the step taken while the finger is held still at the end. */
    public static void drag(View view, float dy, Runnable held) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        held.run();
        // still for longer than the velocity tracker looks back: the list is let go at rest, without a fling
        long still = SystemClock.uptimeMillis() + 200;
        view.dispatchTouchEvent(MotionEvent.obtain(t, still, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, still + 10, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The main screen of the user, started with the permissions it asks for granted. */
    public static MainActivity main(String userId) {
        BaseAppConfig.getInstance().setUserId(userId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The texts of the visible text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The view under root that shows the text (a TextView, or a group with such a child), or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the list that shows the text. */
    public static View rowWithText(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** ARouter and Glide keep static state across the tests of a sandbox; each test's Application inits them anew. */
    public static void resetRouter() {
        // answers still on their way are posted to the main looper: let them run in this test,
        // not in the next one's set-up
        for (int i = 0; i < 10; i++) {
            idle(30);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ARouter.getInstance().destroy();
        // Glide, too, keeps the first test's Application, and its disk cache that test's folder
        try {
            java.lang.reflect.Method tearDown = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
            tearDown.setAccessible(true);
            tearDown.invoke(null);
            java.lang.reflect.Field diskCache = com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.class
                    .getDeclaredField("wrapper");
            diskCache.setAccessible(true);
            diskCache.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
