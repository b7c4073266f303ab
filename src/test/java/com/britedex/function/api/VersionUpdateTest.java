/*
 * Checks the main screen's start-up version check. One test lets it reach the usual server, which
 * reports a newer version, and expects the update dialog, and then checks that cancelling ends the
 * dialog's timer thread. The other test starts a second server process seeded with the installed
 * version and points the check at it. It then expects no dialog once the answer has been logged.
 */
package com.britedex.function.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import com.britedex.Screens;
import com.britedex.function.R;
import com.britedex.loginlib.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
    /**
     * The exact seed text the second test replaces; if the seed's spacing differs, replace changes
     * nothing and the check would see a newer version.
     */
    private static final String LATEST = "\"version_code\": \"2\"";

    @Before
    public void setUp() {
        BaseAppConfig.getInstance().setUserId("1003");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        Screens.resetRouter();
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialog() {
        // Snapshot of the live threads, so that below only Timer threads started during this test
        // are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Robolectric.buildActivity(MainActivity.class).setup();
        Screens.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本v1.2.0", ((TextView) dialog.findViewById(R.id.file_name)).getText().toString());

        // cancelled, the dialog no longer polls the download
        dialog.findViewById(R.id.cancel).performClick();
        // Polls until no Timer- thread outside the snapshot is alive; a timer left running makes
        // this fail after ten seconds.
        Screens.waitFor("the dialog's timer to end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().startsWith("Timer-") && !before.contains(thread)));
    }

    @Test
    public void versionThatIsNotNewerShowsNothing() throws Exception {
        // a second server stand-in whose latest version is the installed one
        Path seed = Files.createTempFile("seed", ".json");
        String text = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.server.seed"))), StandardCharsets.UTF_8);
        Files.write(seed, text.replace(LATEST, "\"version_code\": \"1\"").getBytes(StandardCharsets.UTF_8));
        // With server.port set to 0 the port is chosen when the server starts, so the address is
        // read from the line the server prints.
        Process server = new ProcessBuilder("java", "-cp", System.getProperty("stub.server.classpath"),
                "-Dserver.port=0", "-Dserver.seed=" + seed, "server.StubServer").redirectErrorStream(true).start();
        StringBuffer log = new StringBuffer();
        Thread reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = out.readLine(); line != null; line = out.readLine()) {
                    log.append(line).append('\n');
                }
            } catch (java.io.IOException e) {
                // the server has ended
            }
        });
        // Daemon, so a reader blocked on the process output cannot keep the test JVM alive.
        reader.setDaemon(true);
        reader.start();
        try {
            String listening = "stub server listening on ";
            Screens.waitFor("the second server", () -> log.indexOf(listening) >= 0);
            // Takes the text after the marker up to the end of that line, used below as host and
            // port.
            String address = log.substring(log.indexOf(listening) + listening.length()).split("\n")[0];
            BaseAppConfig.get_App_version = "http://" + address + "/android_last_version.json";

            Robolectric.buildActivity(MainActivity.class).setup();
            // the app logs the answer it got, then decides on the dialog
            Screens.waitFor("the answer", () -> ShadowLog.getLogsForTag("tag==").stream().anyMatch(item -> item.msg.startsWith("数据=App=")));
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            // Restored even on failure, because the field is static and would otherwise send later
            // tests to a server that has been destroyed.
            BaseAppConfig.get_App_version = BaseAppConfig.BastUrl + "/android_last_version.json";
            server.destroy();
        }
    }
}
