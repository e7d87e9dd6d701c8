/*
 * Exercises the upgrade check at start, the About screen, the settings screen and the in-meeting
 * settings against an EcpServer started before each test and stopped after it. Replies come back
 * asynchronously, so the tests poll with waitFor and with the waitForDialog and
 * assertInstallerStarted helpers instead of asserting right after a click. publishVersion changes
 * what the server offers, and About shows the installed version as V5.0.1.4. Saved choices live in
 * XmlUtil preferences and in HttpRequest's static base URL, which the privacy-page test clears by
 * reflection to check how the saved server is read.
 */
package com.drabefen.fastmeetingcloud.edu;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.FormatUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.TwoButtonDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import ecp.EcpServer;

import static com.drabefen.fastmeetingcloud.TestSupport.answering;
import static com.drabefen.fastmeetingcloud.TestSupport.idleFor;
import static com.drabefen.fastmeetingcloud.TestSupport.setNet;
import static com.drabefen.fastmeetingcloud.TestSupport.sleep;
import static com.drabefen.fastmeetingcloud.TestSupport.startServer;
import static com.drabefen.fastmeetingcloud.TestSupport.startWelcome;
import static com.drabefen.fastmeetingcloud.TestSupport.text;
import static com.drabefen.fastmeetingcloud.TestSupport.toast;
import static com.drabefen.fastmeetingcloud.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upgrade at start, About, the settings screen and the in-meeting settings, against the ECP
 * stand-in (it offers version 5.0.2.0, optional, with the APK and its SHA-1).
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUpgradeTest {
    /**
     * The version expected in the upgrade dialog and on About when a test publishes no other.
     */
    private static final String NEW_VERSION = "5.0.2.0";
    /**
     * The MIME type Android's package installer is opened with for an APK.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private EcpServer ecp;
    private Application app;

    @Before
    public void setUp() {
        // A new server for each test, so a version published by one test never reaches the next.
        ecp = startServer();
        app = RuntimeEnvironment.getApplication();
        // a device with an SD card and free memory
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512 MiB, that is 536,870,912 bytes of available memory.
        memory.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    @After
    public void tearDown() {
        ecp.stop();
    }

    /** The main screen offers the new version; on mobile data it asks, then downloads and installs; "later" hides it. */
    @Test
    public void upgradeAtStartInstallsOrWaitsSevenDays() {
        // On mobile data the upgrade asks before downloading.
        setNet(ConnectivityManager.TYPE_MOBILE);
        Intent main = startWelcome();
        assertEquals(MainWebActivity.class.getName(), main.getComponent().getClassName());

        MainWebActivity first = Robolectric.buildActivity(MainWebActivity.class, main).setup().get();
        // With null as the previous dialog, any shown dialog is accepted.
        Dialog upgrade = waitForDialog(null);
        assertEquals(NEW_VERSION, text(upgrade, R.id.version_code));
        assertTrue(text(upgrade, R.id.content_tv).contains("优化课程播放"));
        upgrade.findViewById(R.id.upgrade_btn).performClick();

        TwoButtonDialog ask = (TwoButtonDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(app.getString(R.string.net_title), text(ask, R.id.tv_title));
        assertEquals(app.getString(R.string.net_go_on), text(ask, R.id.left_button));
        assertEquals(app.getString(R.string.net_go_set), text(ask, R.id.right_button));
        // The left button, net_go_on, goes ahead with the download and then opens the installer.
        ask.findViewById(R.id.left_button).performClick();
        assertInstallerStarted();
        assertTrue(first.isFinishing());

        // the next start offers it again; "later" saves today's date
        MainWebActivity second = Robolectric.buildActivity(MainWebActivity.class, main).setup().get();
        // Passing the first dialog keeps the wait from returning it again.
        upgrade = waitForDialog(upgrade);
        upgrade.findViewById(R.id.upgrade_later_btn).performClick();
        assertFalse(upgrade.isShowing());
        // "later" stores today's date under the offered version's key.
        assertEquals(FormatUtils.getCurrDateString(), XmlUtil.getEduVersionInfo(app, NEW_VERSION));

        // within 7 days the start shows nothing
        Robolectric.buildActivity(MainWebActivity.class, main).setup();
        // Twenty rounds of 100 ms idle plus 30 ms real sleep (about 2.6 s) give the background
        // check time to answer. The latest dialog must still be the old one, so nothing new was
        // shown.
        for (int i = 0; i < 20; i++) {
            idleFor(100);
            sleep(30);
        }
        assertSame(upgrade, ShadowDialog.getLatestDialog());
        // The second screen did not finish, since the user chose "later".
        assertFalse(second.isFinishing());
    }

    /** A forced version can be neither put off nor closed. */
    @Test
    public void forcedUpgradeAtStartHasNoLaterAndNoClose() {
        // This is the forced version: the dialog must offer neither "later" nor the close icon.
        ecp.publishVersion("5.0.3.0", 1);
        Robolectric.buildActivity(MainWebActivity.class, startWelcome()).setup();
        Dialog upgrade = waitForDialog(null);
        assertEquals("5.0.3.0", text(upgrade, R.id.version_code));
        assertEquals(View.GONE, upgrade.findViewById(R.id.upgrade_later_btn).getVisibility());
        assertEquals(View.GONE, upgrade.findViewById(R.id.cancle_iv).getVisibility());
    }

    /** With the installed version on the server the start shows nothing and About's check says it is the latest. */
    @Test
    public void noNewerVersionShowsNothingAndAboutSaysLatest() {
        // Publishes the installed version, so the start shows no dialog and About's check reports
        // the latest version.
        ecp.publishVersion("5.0.1.4", 2);
        Robolectric.buildActivity(MainWebActivity.class, startWelcome()).setup();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String latest = app.getString(R.string.lastest_version_tips);
        waitFor(() -> latest.equals(toast()));

        // Clears the first toast so the wait below sees the one from the button's check.
        ShadowToast.reset();
        about.findViewById(R.id.update_btn).performClick();
        waitFor(() -> latest.equals(toast()));
        // After 600 ms, update_content is still GONE.
        idleFor(600);
        assertEquals(View.GONE, about.findViewById(R.id.update_content).getVisibility());
        // the main screen's check went out before both of About's
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A check whose reply cannot be read tells the user it failed. */
    @Test
    public void aboutSaysTheCheckFailedOnAnEmptyReply() throws Exception {
        // answering gives a server that replies 200 with an empty body, which the check cannot
        // read.
        HttpServer empty = answering(200, "");
        try {
            HttpRequest.setEcpBaseUrl("http://127.0.0.1:" + empty.getAddress().getPort());
            Robolectric.buildActivity(AboutActivity.class).setup();
            waitFor(() -> app.getString(R.string.checkUpdateFail).equals(toast()));
        } finally {
            // Stops the server in finally with no delay, even if the wait times out.
            empty.stop(0);
        }
    }

    /** About shows the version, finds the new one, installs it on Wi-Fi and opens the privacy page. */
    @Test
    public void aboutChecksUpgradesAndOpensThePrivacyPage() {
        // On Wi-Fi the install starts without asking first.
        setNet(ConnectivityManager.TYPE_WIFI);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V5.0.1.4", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
        waitFor(() -> about.findViewById(R.id.new_version_tips).getVisibility() == View.VISIBLE);

        about.findViewById(R.id.update_btn).performClick();
        // Gives the screen 600 ms to swap about_content for update_content.
        idleFor(600);
        assertEquals(View.VISIBLE, about.findViewById(R.id.update_content).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.about_content).getVisibility());
        assertEquals(NEW_VERSION, ((TextView) about.findViewById(R.id.version_code)).getText().toString());
        about.findViewById(R.id.upgrade_btn).performClick();
        assertInstallerStarted();

        // Back is pressed and idled before the agreement row is clicked.
        about.onBackPressed();
        idleFor(600);
        about.findViewById(R.id.agreement_tv).performClick();
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, agreement).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // The privacy page is the server's base URL plus /mc_mobile/privacy-policy.html.
        assertEquals("http://127.0.0.1:" + ecp.port() + "/mc_mobile/privacy-policy.html", shadowOf(web).getLastLoadedUrl());

        // a process started again on this page takes the saved server, an https one as it is
        ReflectionHelpers.setStaticField(HttpRequest.class, "ECP_BASE_URL", null);
        // The expected URL keeps the https scheme of the saved value and adds the server's port.
        XmlUtil.setEduServer(app, "https://127.0.0.1");
        page = Robolectric.buildActivity(AgreementActivity.class, agreement).setup().get();
        web = page.findViewById(R.id.webview);
        assertEquals("https://127.0.0.1:" + ecp.port() + "/mc_mobile/privacy-policy.html", shadowOf(web).getLastLoadedUrl());
    }

    /** The receive-video mode is chosen in a dialog and saved; the server and about rows open their screens. */
    @Test
    public void settingsSaveTheReceiveModeAndOpenServerAndAbout() {
        EduSettingActivity settings = Robolectric.buildActivity(EduSettingActivity.class).setup().get();
        // Without a saved choice, the row shows the Wi-Fi-and-data mode.
        assertEquals(app.getString(R.string.receive_video_wifi_and_data), text(settings, R.id.tv_receive_video));

        settings.findViewById(R.id.rl_receive_video).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose.isShowing());
        // Picking Wi-Fi closes the dialog, saves 1 and updates the row's text.
        choose.findViewById(R.id.rb_receive_video_wifi).performClick();
        assertFalse(choose.isShowing());
        assertEquals(1, XmlUtil.getReceiveVideo(app));
        assertEquals(app.getString(R.string.receive_video_wifi), text(settings, R.id.tv_receive_video));

        settings.findViewById(R.id.rl_set_server).performClick();
        Intent server = shadowOf(settings).getNextStartedActivity();
        assertEquals(EduServerSettingActivity.class.getName(), server.getComponent().getClassName());
        // The server screen is opened with showBackBtn set to true.
        assertTrue(server.getBooleanExtra("showBackBtn", false));

        settings.findViewById(R.id.rl_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** SD is shown for 640x480; the FHD row returns 1920x1080 with 666, which the settings hand back as HD. */
    @Test
    public void meetingSettingsReturnTheChosenResolution() {
        // Built directly, with the SD size and HD support set, rather than from the meeting
        // screen.
        Intent in = new Intent(app, InteractiveClassSettingActivity.class)
                .putExtra(ResolutionSettingActivity.WIDTH_CUR, 640)
                .putExtra(ResolutionSettingActivity.HEIGHT_CUR, 480)
                .putExtra(ResolutionSettingActivity.IS_SUPPORT_HD, true);
        InteractiveClassSettingActivity settings = Robolectric.buildActivity(InteractiveClassSettingActivity.class, in).setup().get();
        assertEquals(app.getString(R.string.camera_sd), text(settings, R.id.resolution_tv));

        settings.findViewById(R.id.resolution_layout).performClick();
        // The chooser is started for result with request code 666.
        ShadowActivity.IntentForResult chooser = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(666, chooser.requestCode);
        ResolutionSettingActivity resolution = Robolectric.buildActivity(ResolutionSettingActivity.class, chooser.intent).setup().get();
        assertEquals(View.VISIBLE, resolution.findViewById(R.id.sd_selected_iv).getVisibility());
        resolution.findViewById(R.id.fhd_layout).performClick();
        // Picking FHD finishes the chooser with 666 and 1920x1080 in its result.
        assertTrue(resolution.isFinishing());
        assertEquals(666, shadowOf(resolution).getResultCode());
        Intent chosen = shadowOf(resolution).getResultIntent();
        assertEquals(1920, chosen.getIntExtra(ResolutionSettingActivity.WIDTH_CUR, 0));
        assertEquals(1080, chosen.getIntExtra(ResolutionSettingActivity.HEIGHT_CUR, 0));

        // Delivers the chooser's result, after which the row shows camera_hd.
        shadowOf(settings).receiveResult(chooser.intent, 666, chosen);
        assertEquals(app.getString(R.string.camera_hd), text(settings, R.id.resolution_tv));

        settings.findViewById(R.id.about_layout).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // the toolbar's right text hands the size back to the meeting
        settings.findViewById(R.id.toolbar_right_tv).performClick();
        assertEquals(666, shadowOf(settings).getResultCode());
        assertEquals(1920, shadowOf(settings).getResultIntent().getIntExtra(ResolutionSettingActivity.WIDTH_CUR, 0));
        assertEquals(1080, shadowOf(settings).getResultIntent().getIntExtra(ResolutionSettingActivity.HEIGHT_CUR, 0));
    }

    /** The download runs, its SHA-1 matches, and the package installer is started on the saved file. */
    private void assertInstallerStarted() {
        // A one-element array lets the lambda store the intent it finds.
        Intent[] install = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // Started activities that are not ACTION_VIEW are taken off the queue and ignored.
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        });
        assertEquals(APK_TYPE, install[0].getType());
        // The file is located from the path of the intent's data Uri.
        File apk = new File(install[0].getData().getPath());
        assertEquals("IntEdu.apk", apk.getName());
        // kept where no other app can replace it after the check
        assertEquals(app.getFilesDir(), apk.getParentFile());
        // A length above zero shows that the download wrote the file.
        assertTrue(apk.length() > 0);
    }

    /** Waits for a shown dialog other than {@code previous}. */
    private Dialog waitForDialog(Dialog previous) {
        // Polls until the latest dialog is a shown one other than previous, then returns it.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != previous && d.isShowing();
        });
        return ShadowDialog.getLatestDialog();
    }
}
