/*
 * Robolectric tests of the main screen, each reached through the real launch screen and checking
 * tab navigation, link and error handling, badge dots, back handling, the page's bridge calls,
 * player starts, network changes and the file picker. Each test must call launch first, because
 * openMain fills the shared fields controller, activity, web, hook and menu that the assertions
 * and helpers read. Bridge calls go through js, which runs them off the main thread and then idles
 * the main looper so their posted UI work is visible. HistoryWebView makes each load a history
 * entry so back navigation can be tested, and tearDown destroys whichever activity the test left
 * open before stopping the server.
 */
package com.drabefen.fastmeetingcloud.edu;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.edu.play.PlayActivity;
import com.drabefen.fastmeetingcloud.edu.webpage.HstJsHook;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.MobileNetDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import ecp.EcpServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.drabefen.fastmeetingcloud.TestSupport.changeNet;
import static com.drabefen.fastmeetingcloud.TestSupport.idle;
import static com.drabefen.fastmeetingcloud.TestSupport.idleFor;
import static com.drabefen.fastmeetingcloud.TestSupport.jsHook;
import static com.drabefen.fastmeetingcloud.TestSupport.setNet;
import static com.drabefen.fastmeetingcloud.TestSupport.startServer;
import static com.drabefen.fastmeetingcloud.TestSupport.startWelcome;
import static com.drabefen.fastmeetingcloud.TestSupport.toast;
import static com.drabefen.fastmeetingcloud.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: the launch screen takes the menu (and the saved login) from the ECP stand-in and
 * opens MainWebActivity; the page's calls go to the HstJsHook object the fragment registered, on a thread of
 * their own as the WebView's JavaBridge does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainWebActivityTest.HistoryWebView.class)
public class MainWebActivityTest {
    /**
     * The page the activity loads instead of a failed main-frame load or when the network drops;
     * tests compare the last loaded URL with it.
     */
    private static final String ERROR_PAGE = "file:///android_asset/errorpage/error_page.html";

    /**
     * A fresh server per test, started in setUp; its port goes into every expected URL.
     */
    private EcpServer ecp;
    private Application app;
    /**
     * Reassigned by openMain, so after a second openMain in one test tearDown destroys the newer
     * activity.
     */
    private ActivityController<MainWebActivity> controller;
    private MainWebActivity activity;
    private WebView web;
    private HstJsHook hook;
    /**
     * Menu key to page URL, as saved by the launch screen; read in openMain after the launch has
     * run.
     */
    private Map<String, String> menu;

    /** Robolectric's WebView keeps no history and has no canGoBackOrForward: each load is one entry, as in a browser. */
    @Implements(WebView.class)
    public static class HistoryWebView extends ShadowWebView {
        /**
         * super keeps ShadowWebView's last-loaded URL up to date, and the push appends the same
         * URL as a history entry so goBack has somewhere to go.
         */
        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            super.loadUrl(url, headers);
            pushEntryToHistory(url);
        }

        /**
         * Works out the target index from the copied history. Example: history [home, privacy]
         * with current index 1 gives -1 → 0, allowed, while -2 → -1 is refused.
         */
        @Implementation
        protected boolean canGoBackOrForward(int steps) {
            WebBackForwardList list = copyBackForwardList();
            int index = list.getCurrentIndex() + steps;
            return index >= 0 && index < list.getSize();
        }
    }

    @Before
    public void setUp() {
        // Each test gets its own server, so state such as logins does not carry over between
        // tests.
        ecp = startServer();
        app = RuntimeEnvironment.getApplication();
        // Starts every test on Wi-Fi; tests that need mobile data or no network switch afterwards.
        setNet(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        // The controller is null only when a test fails before openMain, in which case there is no
        // activity to destroy.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ecp.stop();
    }

    @Test
    public void tabsLoadTheirMenuPagesAndChangeIcons() {
        launch(null, null);
        // The home page comes from the server's menu, and the main screen loads it first with the
        // home tab icon pressed.
        assertTrue(menu.get("homepage").endsWith("/mc_mobile/index.html"));
        assertEquals(menu.get("homepage"), lastUrl());
        assertIcon(activity.rbHome, R.drawable.edu_toolbar_home_pressed);

        // Each tab tap loads that tab's menu page and swaps in its pressed icon, and the
        // previously selected tab goes back to its normal icon.
        tab(activity.layoutInteractive, "classpage", activity.rbInteractive, R.drawable.edu_toolbar_interactive_pressed);
        assertIcon(activity.rbHome, R.drawable.edu_toolbar_home);
        tab(activity.layoutHomework, "testpage", activity.rbHomework, R.drawable.edu_toolbar_homework_focus);
        tab(activity.layoutMy, "mypage", activity.rbMy, R.drawable.edu_toolbar_my_pressed);

        // the page follows a link; a second tap on the same tab does not reload the tab page
        String privacy = "http://127.0.0.1:" + ecp.port() + "/mc_mobile/privacy-policy.html";
        // A link on the same server is loaded inside the WebView, as the later lastUrl check
        // shows.
        web.getWebViewClient().shouldOverrideUrlLoading(web, privacy);
        // Tapping the already selected tab leaves the followed page in place instead of reloading
        // the tab's menu page.
        activity.layoutMy.performClick();
        idle();
        assertEquals(privacy, lastUrl());
        tab(activity.layoutHome, "homepage", activity.rbHome, R.drawable.edu_toolbar_home_pressed);
    }

    @Test
    public void outsideLinksOpenInTheBrowserAndOnlyAFailedPageShowsTheErrorPage() {
        launch(null, null);
        String outside = "https://www.example.com/news.html";
        // An outside link is not loaded in the WebView: the last URL stays the home page and an
        // ACTION_VIEW intent for the link is started instead.
        web.getWebViewClient().shouldOverrideUrlLoading(web, outside);
        assertEquals(menu.get("homepage"), lastUrl());
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(outside, browser.getDataString());

        // a failed image keeps the page; a failed page shows the error page
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // The failed request is not for the main frame, so the current page stays.
        web.getWebViewClient().onReceivedError(web, request("http://127.0.0.1:" + ecp.port() + "/logo.png", false), error);
        assertEquals(menu.get("homepage"), lastUrl());
        // The same error on a main-frame request replaces the page with the error page.
        web.getWebViewClient().onReceivedError(web, request(menu.get("homepage"), true), error);
        assertEquals(ERROR_PAGE, lastUrl());
    }

    @Test
    public void studentBadgesShowAndOpeningTheTabHidesItsDotForTheDay() {
        // A saved account makes the launch log in, which lets the dots show.
        launch("student01", "123456");
        // Polls because the dots may only show some time after setup returns.
        waitFor(() -> activity.ivInteractive.getVisibility() == View.VISIBLE
                && activity.ivHomework.getVisibility() == View.VISIBLE);

        // Opening the interactive tab hides only its own dot.
        activity.layoutInteractive.performClick();
        assertEquals(View.GONE, activity.ivInteractive.getVisibility());
        assertEquals(View.VISIBLE, activity.ivHomework.getVisibility());

        // the same day, a new main screen shows only the homework dot
        controller.pause().stop().destroy();
        // Opens the main screen straight from an intent, without the launch screen, reusing the
        // menu and login already saved.
        openMain(new Intent(app, MainWebActivity.class));
        waitFor(() -> activity.ivHomework.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.ivInteractive.getVisibility());
    }

    @Test
    public void backWalksTheWebHistoryThenAsksBeforeExit() {
        launch(null, null);
        String privacy = "http://127.0.0.1:" + ecp.port() + "/mc_mobile/privacy-policy.html";
        // Follows a same-server link, so the history holds two entries: home, then privacy.
        web.getWebViewClient().shouldOverrideUrlLoading(web, privacy);
        idleFor(3000);

        // The first back goes back in the web history to the home page and shows no exit toast.
        activity.onBackPressed();
        assertEquals(menu.get("homepage"), web.getUrl());
        assertNull(toast());

        // on a menu page back does not walk further; the second back within 2 s would call System.exit
        activity.onBackPressed();
        // Lets the posted toast run before it is read.
        idle();
        assertEquals(app.getString(R.string.exit_tips), toast());
        // The activity stays open after the first back on a menu page; only the exit tip is shown.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginHandOffAndLogout() throws Exception {
        launch(null, null);
        // Logged out, the hook reports no login info at all (null rather than an empty string).
        assertNull(js(() -> hook.getLoginInfo()));
        // logged out, school info has no user to be kept for
        js(() -> { hook.setSchoolClassInfo("{\"school\":\"实验中学\",\"grade\":\"七年级\",\"deptId\":\"301\"}"); return null; });
        assertEquals("", new JSONObject(js(() -> hook.getSchoolClassInfo())).getString("school"));

        // the page logs in at the server itself and hands the login over
        JSONObject login = ecpLogin("student01", "123456").put("userName", "student01").put("userPwd", "123456");
        js(() -> { hook.setLoginInfo(login.toString()); return null; });
        // The access key handed over is the one read back.
        assertEquals(login.getString("accesskey"), new JSONObject(js(() -> hook.getLoginInfo())).getString("accesskey"));
        // The hand-off also stores the user name and the server's user id "stu1001" in the app's
        // settings.
        assertEquals("student01", XmlUtil.getXmlDjUname(app));
        assertEquals("stu1001", XmlUtil.getXmlMcuUser(app));
        // Logging in through the page makes the homework dot appear, polled as it can show up
        // after the call returns.
        waitFor(() -> activity.ivHomework.getVisibility() == View.VISIBLE);

        js(() -> { hook.onLogout(); return null; });
        // After logout the login info reads back as an empty string, unlike the null seen before
        // any login.
        assertEquals("", js(() -> hook.getLoginInfo()));
        assertEquals(View.GONE, activity.ivHomework.getVisibility());
        assertEquals(View.GONE, activity.ivInteractive.getVisibility());
        // The login box flag is false after logout and set to true only by jumpLogin.
        assertFalse(js(() -> hook.getShowLoginBoxStatus()));
        js(() -> { hook.jumpLogin(); return null; });
        assertTrue(js(() -> hook.getShowLoginBoxStatus()));
    }

    @Test
    public void pageServices() throws Exception {
        launch("student01", "123456");
        // The page can hide and show the bottom tab bar.
        js(() -> { hook.setTabBarState(false); return null; });
        assertEquals(View.GONE, activity.rlBootomBar.getVisibility());
        js(() -> { hook.setTabBarState(true); return null; });
        assertEquals(View.VISIBLE, activity.rlBootomBar.getVisibility());

        // Values saved with the flag set to false and set to true are kept apart: "note", saved
        // with true, reads back null with false.
        js(() -> { hook.hstJsSet("draft", "a", false); hook.hstJsSet("note", "b", true); return null; });
        assertEquals("a", js(() -> hook.hstJsGet("draft", false)));
        assertEquals("b", js(() -> hook.hstJsGet("note", true)));
        assertNull(js(() -> hook.hstJsGet("note", false)));

        // This time the JSON carries a userId, and with a logged-in user the school info is kept
        // and read back, unlike in the logged-out test.
        js(() -> { hook.setSchoolClassInfo("{\"school\":\"实验中学\",\"grade\":\"七年级\",\"userId\":\"1001\",\"deptId\":\"301\"}"); return null; });
        assertEquals("七年级", new JSONObject(js(() -> hook.getSchoolClassInfo())).getString("grade"));
        // The base URL is scheme, host and port, with no trailing slash.
        assertEquals("http://127.0.0.1:" + ecp.port(), js(() -> hook.getEduBaseUrl()));

        // Makes the page load the given URL; idleFor(300) gives the load time to run before it is
        // checked.
        js(() -> { hook.setCurHomePage(menu.get("mypage")); return null; });
        idleFor(300);
        assertEquals(menu.get("mypage"), lastUrl());

        // An empty URL only shows the url_null toast and starts no chooser.
        js(() -> { hook.shareCourse("", "七年级数学"); return null; });
        assertEquals(app.getString(R.string.url_null), toast());
        js(() -> { hook.shareCourse(menu.get("classpage"), "七年级数学"); return null; });
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a share intent whose text is the course URL.
        assertEquals(menu.get("classpage"), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Index 0 opens the About screen; index 1 opens the server setting screen with its back
        // button shown.
        js(() -> { hook.jumpInterface(0); return null; });
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
        js(() -> { hook.jumpInterface(1); return null; });
        Intent setting = nextStarted();
        assertEquals(EduServerSettingActivity.class.getName(), setting.getComponent().getClassName());
        assertTrue(setting.getBooleanExtra("showBackBtn", false));

        // a course the page keeps opens when the screen comes back
        js(() -> { hook.hstJsSet("courseId", "mc_mobile/class.html?courseId=101", false); return null; });
        controller.pause().resume();
        idleFor(300);
        assertEquals("http://127.0.0.1:" + ecp.port() + "/mc_mobile/class.html?courseId=101", lastUrl());
    }

    @Test
    public void courseAndLiveButtonsStartThePlayerAskingFirstOnMobileData() throws Exception {
        launch("student01", "123456");
        // The course catalog JSON the server serves for course 101, passed as is to the player.
        String catalog = ecp.catalog(101);
        // On Wi-Fi the player starts at once with classType 0, the catalog and the chosen task id.
        js(() -> { hook.playVideo(catalog, 1011L); return null; });
        Intent course = nextStarted();
        assertEquals(PlayActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(0, course.getIntExtra("classType", -1));
        assertEquals(catalog, course.getStringExtra("classInfo"));
        assertEquals(1011L, course.getLongExtra("selectedTaskId", 0));

        // On mobile data the live button first shows MobileNetDialog and starts nothing until
        // Continue is tapped.
        setNet(ConnectivityManager.TYPE_MOBILE);
        String liveUrl = "http://127.0.0.1:" + ecp.port() + "/live/1021";
        js(() -> { hook.liveBroadcast("2.1 整式（直播）", liveUrl, 101L, 1021L, "1000", "61000"); return null; });
        assertNull(nextStarted());
        MobileNetDialog dialog = (MobileNetDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.continue_textview).performClick();
        idle();
        Intent live = nextStarted();
        assertEquals(PlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(1, live.getIntExtra("classType", -1));
        assertEquals(liveUrl, live.getStringExtra("liveUrl"));
        assertEquals(1021L, live.getLongExtra("taskId", 0));
        // Derived from the two time strings: 61000 - 1000 = 60000.
        assertEquals(60000L, live.getLongExtra("timeDif", 0));

        // With no network the player is not started and the netError toast is shown instead.
        setNet(-1);
        js(() -> { hook.playVideo(catalog, 1011L); return null; });
        assertNull(nextStarted());
        assertEquals(app.getString(R.string.netError), toast());
    }

    @Test
    public void networkLossShowsTheErrorPageAndItsReturnReloads() throws Exception {
        launch(null, null);
        // Selects the My tab so there is a known page to come back to.
        activity.layoutMy.performClick();
        idle();

        // Losing the network replaces the page with the error page.
        network(-1);
        assertEquals(ERROR_PAGE, lastUrl());
        network(ConnectivityManager.TYPE_WIFI);
        // When the network comes back, the My tab page is loaded again.
        assertEquals(menu.get("mypage"), web.getUrl());

        // the error page's retry button
        network(-1);
        assertEquals(ERROR_PAGE, lastUrl());
        // The error page's retry button calls refreshCurPage, which reloads the tab page that was
        // showing before the error.
        js(() -> { hook.refreshCurPage(); return null; });
        assertEquals(menu.get("mypage"), lastUrl());
    }

    @Test
    public void fileInputOpensThePickerAndHandsBackTheChosenFiles() {
        launch(null, null);
        // A one-slot array, so the lambda can store what the callback receives.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        // Passes no chooser params; the activity builds its own picker intent, expected to allow
        // several files.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertTrue(picker.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        Uri a = Uri.parse("content://media/external/images/media/1");
        Uri b = Uri.parse("content://media/external/video/media/2");
        // Two picked items travel in the result's ClipData, and the callback gets both in order.
        ClipData clip = ClipData.newRawUri("", a);
        clip.addItem(new ClipData.Item(b));
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        assertEquals(2, chosen[0].length);
        assertEquals(b, chosen[0][1]);
    }

    /** The launch screen fetches the menu (and logs in with saved credentials), then opens the main screen. */
    private void launch(String user, String pwd) {
        // Saved credentials make the launch screen log in before it opens the main screen.
        if (user != null) {
            XmlUtil.setDjUserNamePasswd(app, user, pwd);
        }
        // Runs the launch screen and returns the intent it started, which must be the main screen.
        Intent next = startWelcome();
        assertEquals(MainWebActivity.class.getName(), next.getComponent().getClassName());
        openMain(next);
    }

    private void openMain(Intent intent) {
        controller = Robolectric.buildActivity(MainWebActivity.class, intent).setup();
        activity = controller.get();
        // The menu is read from the manager that the launch screen filled.
        menu = EduInInfoManager.getInstatnce(app).getEduMenuInfoBeens();
        web = activity.findViewById(R.id.wb_main);
        hook = jsHook(activity);
        // Fires the page-started and page-finished callbacks for the first load, as a real WebView
        // would.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        // drop the storage permission request of the start
        while (nextStarted() != null) {
        }
    }

    /**
     * Taps a tab, runs posted work, and checks that the tab's menu page loaded and its button got
     * the expected icon.
     */
    private void tab(View tab, String menuKey, RadioButton button, int icon) {
        tab.performClick();
        idle();
        assertEquals(menu.get(menuKey), lastUrl());
        assertIcon(button, icon);
    }

    private void assertIcon(RadioButton button, int icon) {
        // Index 1 of the relative compound drawables is the top drawable, which holds the tab's
        // icon.
        assertEquals(icon, shadowOf(button.getCompoundDrawablesRelative()[1]).getCreatedFromResId());
    }

    private String lastUrl() {
        return shadowOf(web).getLastLoadedUrl();
    }

    private Intent nextStarted() {
        // Takes the next activity start from the application-wide queue; null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    /** A load the WebView reports: the page itself (main frame) or one of its parts. */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    /** Calls the bridge the way the WebView does: on a thread of its own. */
    private <T> T js(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task, "JavaBridge").start();
        // Blocks the test thread for up to 5 s; an exception from the call comes back wrapped in
        // ExecutionException and a longer call throws TimeoutException. idle then runs what the
        // call posted to the main looper.
        T result = task.get(5, TimeUnit.SECONDS);
        idle();
        return result;
    }

    /** The device's network changes: the system broadcasts it. */
    private void network(int type) {
        // changeNet sends the connectivity change broadcast; idleFor(600) lets the receiver and
        // any delayed reload run.
        changeNet(type);
        idleFor(600);
    }

    private JSONObject ecpLogin(String user, String pwd) throws Exception {
        // A login request with loginSrc 1; the reply's "body" object carries the accesskey checked
        // above.
        String json = new JSONObject().put("loginName", user).put("password", pwd).put("loginSrc", 1).toString();
        Request request = new Request.Builder().url("http://127.0.0.1:" + ecp.port() + "/tpi/user/login")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        String res = new OkHttpClient().newCall(request).execute().body().string();
        return new JSONObject(res).getJSONObject("body");
    }
}
