package com.drabefen.fastmeetingcloud.receiver;

import com.drabefen.nativeapi.interfaces.MeetingCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ecp.EcpServer;

import static com.drabefen.fastmeetingcloud.TestSupport.saveServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The application's start, HstApplication as Robolectric creates it from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class HstApplicationTest {

    @Test
    public void startHandsAssetConfigToCore() throws Exception {
        HstApplication app = (HstApplication) RuntimeEnvironment.getApplication();
        StringBuilder asset = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(app.getAssets().open("config.xml")))) {
            for (String line; (line = reader.readLine()) != null; ) {
                asset.append(line);
            }
        }
        assertEquals(asset.toString(), MeetingCore.getInstance().getConfigXml());
    }

    @Test
    public void crashIsLoggedAndSentToEcpOnNextStart() throws Exception {
        EcpServer ecp = EcpServer.start();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            HstApplication app = (HstApplication) RuntimeEnvironment.getApplication();
            saveServer(ecp.port());
            List<Throwable> handedOn = new ArrayList<>();
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
            app.onCreate();

            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("课堂崩溃测试");
            });
            crashing.start();
            crashing.join();

            File[] logs = new File(app.getFilesDir(), "crash").listFiles();
            assertEquals(1, logs.length);
            assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("课堂崩溃测试"));
            assertEquals(1, handedOn.size());

            app.onCreate(); // the next start
            for (int i = 0; i < 100 && logs[0].exists(); i++) {
                Thread.sleep(100);
            }
            assertFalse(logs[0].exists());
            assertEquals(1, ecp.crashUploads().size());
            assertTrue(ecp.crashUploads().get(0).contains("课堂崩溃测试"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            ecp.stop();
        }
    }
}
