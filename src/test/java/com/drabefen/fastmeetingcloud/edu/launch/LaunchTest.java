/*
 * Robolectric tests of the launch paths through the real splash, server-setting and deep-link
 * screens, each asserting which screen opens next, what server and login settings are saved or
 * wiped, and which toast is shown. setUp starts a new local ECP server for each test. Failure
 * cases use other servers instead: one from answering that gives a fixed reply, a bound socket
 * that never replies, or a port from closedPort where nothing listens. save fills the
 * server-setting form and taps save, so several inputs can be checked one after another on the
 * same screen.
 */
package com.drabefen.fastmeetingcloud.edu.launch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.edu.EduInInfoManager;
import com.drabefen.fastmeetingcloud.edu.EduServerSettingActivity;
import com.drabefen.fastmeetingcloud.edu.MainWebActivity;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.FileUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;

import ecp.EcpServer;

import static com.drabefen.fastmeetingcloud.TestSupport.answering;
import static com.drabefen.fastmeetingcloud.TestSupport.idle;
import static com.drabefen.fastmeetingcloud.TestSupport.idleFor;
import static com.drabefen.fastmeetingcloud.TestSupport.saveServer;
import static com.drabefen.fastmeetingcloud.TestSupport.setNet;
import static com.drabefen.fastmeetingcloud.TestSupport.sleep;
import static com.drabefen.fastmeetingcloud.TestSupport.startWelcome;
import static com.drabefen.fastmeetingcloud.TestSupport.toast;
import static com.drabefen.fastmeetingcloud.TestSupport.waitFor;
import static com.drabefen.fastmeetingcloud.TestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch: splash, server setting, deep link, driven through the real screens against the ECP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The toast expected whenever the launch screen cannot update its data from the server,
     * whether it is unreachable or refuses the menu.
     */
    private static final String UPDATE_FAIL = "更新数据失败，请检查网络状态";

    private Application app;
    private EcpServer ecp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ecp = EcpServer.start();
    }

    @After
    public void tearDown() {
        ecp.stop();
    }

    @Test
    public void firstStartShowsSplashThenServerSettingWithoutBack() {
        // With no server saved, the launch screen goes to server setting, finishes itself, and the
        // screen it opens hides its back button.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        Intent next = waitForStart(welcome);
        assertEquals(EduServerSettingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        Activity setting = Robolectric.buildActivity(EduServerSettingActivity.class, next).setup().get();
        assertEquals(View.GONE, setting.findViewById(R.id.toolbar_back_layout).getVisibility());
    }

    @Test
    public void serverSettingProbesSavesWipesAndRestarts() {
        // A saved account and a login cache file, both of which a successful save must wipe.
        XmlUtil.setDjUserNamePasswd(app, "student01", "123456");
        FileUtils.saveTextValue(FileUtils.getEcpLoginCacheFile(app), "{}", false);
        Activity setting = openServerSetting(false);

        // A reachable host and port are saved and the app restarts at the launch screen.
        save(setting, "127.0.0.1", String.valueOf(ecp.port()));

        Intent restart = waitForStart(setting);
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("127.0.0.1", XmlUtil.getEduServer(app));
        assertEquals(String.valueOf(ecp.port()), XmlUtil.getEduServerPort(app));
        assertEquals("", XmlUtil.getXmlDjUname(app));
        assertFalse(new File(FileUtils.getEcpLoginCacheFile(app)).exists());
    }

    @Test
    public void serverSettingRefusesBadInput() {
        saveServer(ecp.port());
        Activity setting = openServerSetting(true);

        // Checked in order on the same screen: a host that is not an address, a port above 65535,
        // an unchanged server, and an offline device each give their own toast.
        save(setting, "abc", "80");
        assertEquals(app.getString(R.string.illegal_server_tips), toast());
        save(setting, "127.0.0.1", "70000");
        assertEquals(app.getString(R.string.illegal_port_tips), toast());
        save(setting, "127.0.0.1", String.valueOf(ecp.port()));
        assertEquals(app.getString(R.string.server_port_unchange_tips), toast());
        setNet(-1);
        save(setting, "127.0.0.1", "8080");
        assertEquals(app.getString(R.string.RESULT_NET_ERROR), toast());
        // None of the refused saves restarts the app.
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void serverSettingWithSilentServerToastsConnectFailure() throws Exception {
        Activity setting = openServerSetting(false);

        // Nothing listens on that port, so the probe fails, nothing is saved and the save button
        // is enabled again.
        save(setting, "127.0.0.1", String.valueOf(closedPort()));

        waitFor(() -> app.getString(R.string.try_connect_fail).equals(toast()));
        assertNull(XmlUtil.getEduServer(app));
        assertTrue(setting.findViewById(R.id.save_bt).isEnabled());
    }

    @Test
    public void startWithSavedAccountLogsInAndOpensMainWithoutLoginBox() {
        saveServer(ecp.port());
        XmlUtil.setDjUserNamePasswd(app, "student01", "123456");

        Intent next = startWelcome();

        assertEquals(MainWebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(XmlUtil.getHidenLoginDialog(app));
        assertEquals("stu1001", XmlUtil.getXmlMcuUser(app));
        assertEquals("http://127.0.0.1:" + ecp.port() + "/mc_mobile/index.html",
                EduInInfoManager.getInstatnce(app).getEduMenuInfoBeens().get(EduInInfoManager.KEY_PAGE_HOME));
    }

    @Test
    public void startWithWrongPasswordOpensMainWithLoginBox() {
        saveServer(ecp.port());
        XmlUtil.setDjUserNamePasswd(app, "student01", "wrong");

        Intent next = startWelcome();

        assertEquals(MainWebActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(XmlUtil.getHidenLoginDialog(app));
        assertEquals("", XmlUtil.getXmlDjUname(app));
    }

    // a saved server with an https scheme is asked as it is
    @Test
    public void startWithUnreachableServerToastsAndShowsServerSetting() throws Exception {
        for (String[] server : new String[][]{{"127.0.0.1", "http://127.0.0.1"}, {"https://127.0.0.1", "https://127.0.0.1"}}) {
            // Clears earlier toasts so toast() returns the one from this pass.
            ShadowToast.reset();
            String port = String.valueOf(closedPort());
            XmlUtil.setEduServer(app, server[0]);
            XmlUtil.setEduServerPort(app, port);

            Intent next = startWelcome();

            assertEquals(server[1] + ":" + port, HttpRequest.getEcpBaseUrl());
            assertEquals(EduServerSettingActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(UPDATE_FAIL, toast());
        }
    }

    // the splash does not stay up when the server refuses the menu, in its answer or with a 403
    @Test
    public void startWithRefusedMenuToastsAndShowsServerSetting() throws Exception {
        for (int code : new int[]{200, 403}) {
            // Both a 200 answer carrying a FAIL head and a 403 must send the app to server
            // setting.
            HttpServer refusing = answering(code, "{\"head\":{\"retcode\":0,\"msg\":\"FAIL\"},\"body\":{}}");
            try {
                saveServer(refusing.getAddress().getPort());
                ShadowToast.reset();

                Intent next = startWelcome();

                assertEquals(EduServerSettingActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(UPDATE_FAIL, toast());
            } finally {
                refusing.stop(0);
            }
        }
    }

    // leaving the splash before the server answers: the late failure finds no screen and crashes nothing
    @Test
    public void leavingSplashBeforeTheServerAnswersLogsNoCrash() throws Exception {
        // The socket accepts nothing and sends nothing, so the menu request stays unanswered while
        // the splash is destroyed; closing the socket at the end of the try lets the request fail
        // only afterwards.
        try (ServerSocket silent = new ServerSocket(0)) {
            saveServer(silent.getLocalPort());
            Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().destroy();
        }

        // Waits for the late failure, then runs what it posted; File.list returns null when no
        // crash directory was ever written.
        sleep(1000);
        idleFor(3000);
        assertNull(new File(app.getFilesDir(), "crash").list());
    }

    // without a network the user is told so
    @Test
    public void startWithoutNetworkToastsAndShowsServerSetting() {
        saveServer(ecp.port());
        // A server is saved, but with no network the launch fails before any request and shows the
        // net error toast.
        setNet(-1);

        Intent next = startWelcome();

        assertEquals(EduServerSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(app.getString(R.string.RESULT_NET_ERROR), toast());
    }

    @Test
    public void deepLinkSavesNewServerClearsLoginAndRestarts() {
        XmlUtil.setEduServer(app, "old.example.com");
        XmlUtil.setEduServerPort(app, "80");
        XmlUtil.setDjUserNamePasswd(app, "student01", "123456");
        XmlUtil.setXmlMcuUser(app, "stu1001");
        // The link carries host and port after "link="; the old server, account and user id set
        // above must all be replaced or cleared.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hstedu://link=127.0.0.1:" + ecp.port()));

        LinkLaunchActivity activity = Robolectric.buildActivity(LinkLaunchActivity.class, link).setup().get();

        assertEquals("127.0.0.1", XmlUtil.getEduServer(app));
        assertEquals(String.valueOf(ecp.port()), XmlUtil.getEduServerPort(app));
        assertEquals("", XmlUtil.getXmlDjUname(app));
        assertEquals("", XmlUtil.getXmlMcuUser(app));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
        // The link screen restarts at the launch screen and finishes itself.
        assertTrue(activity.isFinishing());
    }

    private Activity openServerSetting(boolean showBackBtn) {
        // showBackBtn controls whether the screen shows its back button.
        Intent intent = new Intent(app, EduServerSettingActivity.class).putExtra("showBackBtn", showBackBtn);
        return Robolectric.buildActivity(EduServerSettingActivity.class, intent).setup().get();
    }

    private static void save(Activity setting, String host, String port) {
        ((EditText) setting.findViewById(R.id.ip_et)).setText(host);
        ((EditText) setting.findViewById(R.id.port_et)).setText(port);
        setting.findViewById(R.id.save_bt).performClick();
        // Runs the click's posted work so its toast or started screen can be checked.
        idle();
    }

    private static int closedPort() throws Exception {
        // Port 0 gets a free port from the system; the socket closes on return, so nothing is
        // listening there afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
