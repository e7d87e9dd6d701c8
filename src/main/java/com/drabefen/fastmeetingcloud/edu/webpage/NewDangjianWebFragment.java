/*
 * Hosts a stack of WebViews kept by WebPageHelper inside a FrameLayout, and links the web pages to
 * native features through a JavaScript object registered as "HstJsHook". WebPageHelper hands new
 * WebViews to onWebViewInit, where they get their settings, a Matisse-backed file chooser and a
 * client that opens own-site links as a new stacked page and sends other links to an outside app.
 * defaultUrl follows the page being loaded, while preUrl keeps the last non-error URL so
 * refreshCurPage, onResume and network events can bring it back. The JS callbacks store login,
 * school and cache data through XmlUtil, FileUtils and GlobalData, and launch player or meeting
 * activities once checkNet has looked at the connection type. EventBus events arrive only between
 * onStart and onStop.
 */
package com.drabefen.fastmeetingcloud.edu.webpage;

import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.edu.AboutActivity;
import com.drabefen.fastmeetingcloud.edu.EduInInfoManager;
import com.drabefen.fastmeetingcloud.edu.EduServerSettingActivity;
import com.drabefen.fastmeetingcloud.edu.LoginInfo;
import com.drabefen.fastmeetingcloud.edu.MainWebActivity;
import com.drabefen.fastmeetingcloud.edu.SwitchLog;
import com.drabefen.fastmeetingcloud.edu.play.PlayActivity;
import com.drabefen.fastmeetingcloud.edu.webpage.bean.H5LoginInfo;
import com.drabefen.fastmeetingcloud.edu.webpage.bean.UserSchoolInfo;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.ui.StartTheMiddleTierActivity;
import com.drabefen.fastmeetingcloud.util.Constant;
import com.drabefen.fastmeetingcloud.util.FileUtils;
import com.drabefen.fastmeetingcloud.util.FormatUtils;
import com.drabefen.fastmeetingcloud.util.PermissionUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.MobileNetDialog;
import com.drabefen.manager.util.NetUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 加载党建直播页面的 Fragment
 */
public class NewDangjianWebFragment extends BaseFragment implements HstJsHook.TabBarStateInterface, HstJsHook.EduInterface
        , DialogInterface.OnDismissListener, WebPageHelper.WebviewListener {




    /**
     * Starts as the error page, so initViews shows the error page unless setCurPage or
     * setPreLoadPage ran first. onPageStarted later overwrites it with every URL that starts
     * loading, the error page included.
     */
    private String defaultUrl = WebPageHelper.ERROR_PAGE;
    /**
     * Last URL that started or was navigated to, never the error page; null until the first load,
     * and refreshCurPage does nothing while it is null.
     */
    private String preUrl = null;
    /**
     * The WebView most recently returned by addPage; replaced on every navigation, main-frame
     * error, refresh and offline switch.
     */
    private WebView wbMain;
    private WebCallBack webCallBack;
    /**
     * Starts as wifi and is updated by checkNet and by NETWORK_CHANGED events, so a repeated event
     * with the same type is ignored.
     */
    private int lastNetType = ConnectivityManager.TYPE_WIFI;
    /**
     * Returned to the page by getShowLoginBoxStatus; set true after login or onJumpLogin, false on
     * logout.
     */
    private boolean hideLoginUI = false;
    private FrameLayout contentView;
    private WebPageHelper webPageHelper;

    /**
     * pageType is ignored. Needs onCreateView to have run, because webPageHelper and contentView
     * are created there.
     */
    public void setCurPage(String url, int pageType) {
        defaultUrl = url;
        wbMain = webPageHelper.addPage(this.getContext(), defaultUrl, contentView);
    }

    /**
     * Only records the URL, and a null argument keeps the old one; nothing loads until a later
     * addPage uses defaultUrl.
     */
    public void setPreLoadPage(String url) {
        SwitchLog.debug("curPageType:" );
        if(url != null) {
            defaultUrl = url;

        }

    }

    public void setWebCallBack(WebCallBack webCallBack) {
        this.webCallBack = webCallBack;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reads the stored preference for whether the login box is hidden.
        hideLoginUI = XmlUtil.getHidenLoginDialog(getContext().getApplicationContext());
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Returns null because onCreateView is overridden and inflates the layout itself.
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The helper and its listener are set up before initViews, because initViews already calls
        // addPage and the helper's callbacks must reach this fragment from the first page on.
        View view = inflater.inflate(R.layout.fragment_web_main, null);
        webPageHelper = new WebPageHelper(getContext());
        webPageHelper.setWebviewListener(this);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    protected void initViews(View view) {
        contentView = view.findViewById(R.id.content);
        // The first page loads whatever defaultUrl holds at this moment.
        wbMain = webPageHelper.addPage(this.getContext() , defaultUrl, contentView);
        SwitchLog.debug("initViews " + defaultUrl);


    }

    private void initWebView(WebView view) {

        // Static setting, so remote debugging applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(true);
        view.getSettings().setJavaScriptEnabled(true);
        hstJsHook = new HstJsHook();
        hstJsHook.setTabBarStateInterface(this);
        hstJsHook.setEduInterface(this);
        // Page scripts reach the bridge as window.HstJsHook. Its methods run on a WebView
        // background thread, which is why several callbacks below post to the UI thread. The field
        // keeps only the latest bridge created.
        view.addJavascriptInterface(hstJsHook, "HstJsHook");
        // 设置可以支持缩放
        view.getSettings().setSupportZoom(true);
        // 设置出现缩放工具
        view.getSettings().setBuiltInZoomControls(true);
        // 不显示缩放控件。
        view.getSettings().setDisplayZoomControls(false);
        view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        view.getSettings().setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // setMediaPlaybackRequiresUserGesture exists from API 17, so on older devices playback
            // keeps the platform default.
            view.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        //  设置没有滚动条。
        view.setHorizontalScrollBarEnabled(false);
        view.setVerticalScrollBarEnabled(false);
        // Replaces the whole default user agent string instead of appending to it.
        view.getSettings().setUserAgentString("hsteduFm003");
        // LOAD_NO_CACHE fetches every resource from the network and ignores the HTTP cache. The
        // app cache, DOM storage and database settings below still let pages keep their own data.
        view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        view.getSettings().setAppCacheEnabled(true);
        view.getSettings().setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
        view.getSettings().setDomStorageEnabled(true);
        view.getSettings().setDatabaseEnabled(true);
        view.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Kept so onActivityResult can hand the picked Uris back; returning true promises
                // the WebView that this callback will be answered.
                valueCallback = filePathCallback;
                getActivity().runOnUiThread(() -> {
                    // Opens the picker for up to 8 items of any MIME type; the result comes back
                    // with request code Constant.RESOULT_SELECT_PIC.
                    Matisse.from(NewDangjianWebFragment.this)
                            .choose(MimeType.allOf())
                            .countable(true)
                            .maxSelectable(8)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(new PicassoEngine())
                            .forResult(Constant.RESOULT_SELECT_PIC);
                });
                return true;
            }
        });

        view.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                SwitchLog.debug("onPageStarted");
                super.onPageStarted(view, url, favicon);
                // Follows every started page, the error page included, so the network-change
                // handler can tell when the error page is showing.
                defaultUrl = url;
                // The error page is left out of preUrl so that a refresh brings back real content.
                if(!url.equals(preUrl)&& !WebPageHelper.ERROR_PAGE.equals(url) ) {

                    preUrl= url;

                }


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SwitchLog.debug("shouldOverrideUrlLoading");
                // Pages that are not the app's own get an ACTION_VIEW intent instead.
                if(!WebPageHelper.isOwnPage(getContext(), url)) {
                    // 外部网站交给浏览器打开，不在带 HstJsHook 的 WebView 中加载
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // 没有能打开该链接的应用
                    }
                    // Returns true even when no app can open the link, so the link never loads in
                    // this WebView.
                    return true;
                }
                // A new own-site URL becomes defaultUrl, unless it is the error page or equals
                // preUrl.
                if(!url.equals(preUrl)&& !WebPageHelper.ERROR_PAGE.equals(url) ) {

                    setPreLoadPage(url);


                }
                // The link is not loaded in place. It is pushed as a new page in WebPageHelper,
                // and returning true cancels the in-place load, so back navigation walks the
                // helper's page stack through goBack.
                wbMain = webPageHelper.addPage(getContext() , url, contentView);
                return true;
            }



            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // The error page is kept out of history, so going back never lands on it.
                if(WebPageHelper.ERROR_PAGE.equals(url)) {
                    // 不记录到历史记录。
                } else {

                   super.doUpdateVisitedHistory(view,url, isReload);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // The base WebViewClient cancels the request, so pages with certificate errors do
                // not load.
                super.onReceivedSslError(view, handler, error);

            }

            // This overload with WebResourceRequest is only called on API 23 and up.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                SwitchLog.debug("onReceivedError");
                // 图片、脚本等子资源加载失败时不替换整个页面
                if(request.isForMainFrame()) {
                    // Only a failure of the main document swaps in the error page.
                    wbMain = webPageHelper.addPage(getContext() , WebPageHelper.ERROR_PAGE, contentView);
                }
            }


            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
            }
        });

    }


    @Override
    public void onStart() {
        super.onStart();
        // Registers on start and unregisters on stop, so each register has a matching unregister;
        // EventBus throws when the same subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListeners() {

    }



    @Override
    public void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so the picker result has already been delivered
        // by the time the callback is cleared here.
        valueCallback = null;
        // 处理网页缓存的课程跳转
        String tempUrl = GlobalData.getHstJsCaches("courseId");
        // Used only when a page has loaded before, and the cache is cleared so the jump happens
        // once.
        if(!TextUtils.isEmpty(tempUrl) && !TextUtils.isEmpty(preUrl)) {
            GlobalData.addHstJsCaches("courseId", null);
            // A leading slash is not doubled: with base B, both "course/5" and "/course/5" become
            // B + "/course/5".
            tempUrl = tempUrl.startsWith("/") ? HttpRequest.getEcpBaseUrl() + tempUrl : HttpRequest.getEcpBaseUrl() + "/" + tempUrl;
            setPreLoadPage(tempUrl);
            // 随后的刷新打开课程页面
            preUrl = tempUrl;
        }

        // The flag starts false, so the first resume does not refresh; later resumes reload preUrl
        // after 200 ms.
        if (needRefreshOnResume) {

            handler.postDelayed(() -> {

                refreshCurPage();
            }, 200);
        }
        needRefreshOnResume = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SwitchLog.debug("onDestroyView prePageType " );

        // Lets the helper release the pages it added to contentView.
        webPageHelper.onParentDestory();


    }

    @Override
    public void show() {

       // Called from JS, so the bottom bar change is posted to the UI thread. It only works when
       // the host activity is MainWebActivity.
       getActivity().runOnUiThread(()->{((MainWebActivity)getActivity()).rlBootomBar.setVisibility(View.VISIBLE);});

    }

    @Override
    public void dismiss() {

        getActivity().runOnUiThread(()->{((MainWebActivity)getActivity()).rlBootomBar.setVisibility(View.GONE);});

    }

    // 手动测试入会
    private void test() {
        getActivity().runOnUiThread(()->{
            Intent intent = new Intent(getActivity(), StartTheMiddleTierActivity.class);
            intent.setAction("intent_app_action");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("userName", "demo_user");
            intent.putExtra("userPwd", "<password>");
            intent.putExtra("roomId", "10214");
            intent.putExtra("svrAddress", "192.168.6.179");
            intent.putExtra("svrPort", "1089");
            XmlUtil.setXmlMeetingId(getContext().getApplicationContext(), 12L, 32L);
            startActivity(intent);
        });
    }


    @Override
    public void enterRoomWithRoomID(String serverAddress, String serverPort, String roomId, String password, String nickname) {
        // 网页传递:roomId、nickname、svrAddress、svrPort；
        Intent intent = new Intent(getActivity(), StartTheMiddleTierActivity.class);
        // Starts the meeting screen in a new task with a join action, and passes the page's values
        // as string extras.
        intent.setAction("INTENT_ACTION_JOIN_MEETING");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("roomId", roomId);
        intent.putExtra("nickname", password);
        intent.putExtra("svrAddress", serverAddress);
        intent.putExtra("svrPort", serverPort);
        startActivity(intent);
    }

    @Override
    public String getEdubaseUrl() {
        return HttpRequest.getEcpBaseUrl();
    }

    @Override
    public String getLoginCache() {
        // Returns the login JSON that setLoginInfo wrote, read as UTF-8.
        return FileUtils.readFile(new File(FileUtils.getEcpLoginCacheFile(getActivity().getApplicationContext())), "utf-8");
    }

    @Override
    public void setLoginInfo(String loginInfoString) {
        SwitchLog.debug("setLoginInfo.loginInfoString:" + loginInfoString);
        // Only the JSON without name and password goes to the manager and the cache file; the
        // name, password and interact user are stored through XmlUtil instead.
        H5LoginInfo h5LoginInfo = new Gson().fromJson(loginInfoString, H5LoginInfo.class);
        String loginWitoutNamePwdString = h5LoginInfo.getLoginInfoWithoutNameAndPwd();
        EduInInfoManager.getInstatnce(getContext().getApplicationContext()).initLoginInfoFromLogin(loginWitoutNamePwdString);
        FileUtils.saveTextValue(FileUtils.getEcpLoginCacheFile(getContext().getApplicationContext()), loginWitoutNamePwdString, false);
        XmlUtil.setDjUserNamePasswd(getContext().getApplicationContext(), h5LoginInfo.userName, h5LoginInfo.userPwd);
        XmlUtil.setXmlMcuUser(getContext().getApplicationContext(), h5LoginInfo.interactUser);
        if(webCallBack != null) {
            webCallBack.onLoginSuccess();
        }
        // After a login, the page is told to keep the login box hidden.
        hideLoginUI = true;

    }

    @Override
    public void onHstBackPress() {
        // Simulates a hardware back key. Instrumentation's sync key injection cannot run on the
        // main thread, so it runs on a new thread, and any failure is only printed.
        new Thread() {

            @Override
            public void run() {
                try {

                    Instrumentation inst = new Instrumentation();

                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);

                } catch (Exception e) {

                    e.printStackTrace();

                }
            }

        }.start();
    }

    @Override
    public void refreshCurPage() {
        // Nothing happens until a page has set preUrl.
        if(preUrl != null) {
            getActivity().runOnUiThread(()->{
                SwitchLog.debug("refreshCurPage:" + preUrl);
                // Pushes a fresh page for preUrl and reloads it on the UI thread, since JS and
                // onResume can both trigger this.
                wbMain = webPageHelper.addPage(getContext() , preUrl, contentView);

                wbMain.reload();
            });
        }

    }

    public void reloadPage() {
        SwitchLog.debug("reloadPage");
        // Does nothing until a page exists.
        if(wbMain != null) {

            wbMain.reload();
        }
    }

    public boolean goBack(boolean clearWeb) {
        // Returns the helper's result; clearWeb is passed through so the network handler can drop
        // the error page.
        return webPageHelper.onBack(getContext(), contentView, clearWeb);
    }




    private HstJsHook hstJsHook;

    /**
     * The dialog currently on screen; onDismiss sets it back to null.
     */
    private MobileNetDialog mobileNetDialog;
    /**
     * Pending launch intent, kept so NETWORK_MOBILE_CONTINUE can start it after the user agrees to
     * use mobile data.
     */
    private Intent playIntent;

    /**
     * Keeps the first onResume from refreshing; set true at the end of every onResume.
     */
    private boolean needRefreshOnResume = false;
    /**
     * Bound to the looper of the thread that constructs the fragment; posts the delayed refresh in
     * onResume.
     */
    private Handler handler = new Handler();

    /**
     * Lets the host react to login and logout coming from the page.
     */
    public interface WebCallBack {
        void onLogout();
        void onLoginSuccess();
    }

    @Override
    public void hstJsSet(String key, String value, boolean isFile) {

        // File mode stores the value per saved user and drops it when the user name, key or value
        // is empty. Memory mode goes to GlobalData, which onResume and hstJsGet also read.
        if(isFile) {
            String userName = XmlUtil.getXmlDjUname(getContext().getApplicationContext());
            if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                FileUtils.setHstJsContent(getContext().getApplicationContext(), key, userName, value);
            }
        } else {
            SwitchLog.debug("fileName " + key + "  content " + value);
            GlobalData.addHstJsCaches(key, value);
        }
    }

    @Override
    public String hstJsGet(String fileName, boolean isFile) {
        // In file mode there is no result (null) when no user is saved or the name is empty;
        // otherwise the lookup is per user, mirroring hstJsSet.
        if(isFile) {
            String userName = XmlUtil.getXmlDjUname(getContext().getApplicationContext());
            if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(fileName) ) {
                return null;
            } else {
                return FileUtils.getHstJsContent(getContext(), fileName, userName);
            }
        }
        return GlobalData.getHstJsCaches(fileName);

    }

    @Override
    public void setCurHomePage(String url) {
        // Hands the URL to MainWebActivity, which clears its fragments.
        SwitchLog.debug("setCurHomePage " + url);
        ((MainWebActivity)getActivity()).clearFragments(url);

    }

    @Override
    public void share(String text, String title) {
        // Empty text only shows a toast. The title serves as both the chooser title and the
        // message subject.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.shortToast(R.string.url_null);

        } else {
            shareMsg(title, title, text);
        }
    }

    @Override
    public boolean getShowLoginBoxStatus() {
        // true means the page should not show its login box.
        return hideLoginUI;
    }

    @Override
    public void onJumpLogin() {
        hideLoginUI = true;
    }

    @Override
    public void onLogout() {
        // Clears the stored login and user info and blanks the saved name and password before the
        // login box is allowed again.
        EduInInfoManager.getInstatnce(getActivity().getApplicationContext()).clearLoginInfo();
        EduInInfoManager.getInstatnce(getActivity().getApplicationContext()).clearUserInfo();
        XmlUtil.setDjUserNamePasswd(getContext(), "", "");
        hideLoginUI = false;
        if(webCallBack != null) {
            // JS 线程调用，角标在 UI 线程隐藏
            getActivity().runOnUiThread(() -> webCallBack.onLogout());
        }

    }

    @Override
    public void jumpInterface(int interfaceType) {
        // 0 opens About and 1 opens server settings with a back button; any other value does
        // nothing.
        switch (interfaceType) {
            case 0 :
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case 1 :
                Intent serverIntent = new Intent(getActivity(), EduServerSettingActivity.class);
                serverIntent.putExtra("showBackBtn", true);
                startActivity(serverIntent);
                break;
        }

    }

    @Override
    public String getSchoolClassInfo() {

        // Builds its own manager from local storage instead of using the getInstatnce one that
        // login updates.
        EduInInfoManager eduInInfoManager = new EduInInfoManager(getActivity().getApplicationContext());
        eduInInfoManager.initLoginInfoFromLocal();
        LoginInfo loginInfo = eduInInfoManager.getLoginInfo();
        if(loginInfo != null) {
            String schoolInfoString = XmlUtil.getEduSchoolInfo(getActivity().getApplicationContext(), loginInfo.userId);
            // School info is stored as JSON per userId. When nothing is stored, empty grade and
            // school are returned with the login's deptId, e.g. deptId "7" gives grade "", school
            // "", deptId "7".
            UserSchoolInfo userSchoolInfo = TextUtils.isEmpty(schoolInfoString) ? new UserSchoolInfo() : new Gson().fromJson(schoolInfoString, UserSchoolInfo.class);
            if(TextUtils.isEmpty(schoolInfoString)) {
                // 设置参数
                userSchoolInfo.grade = "";
                userSchoolInfo.school = "";
                userSchoolInfo.deptId = loginInfo.deptId;

            }
            SwitchLog.debug("getSchoolInfo:" + userSchoolInfo.getSchoolInfo());
            return userSchoolInfo.getSchoolInfo();
        } else {
            // 没有登录的情况
            UserSchoolInfo userSchoolInfo =  new UserSchoolInfo();
            userSchoolInfo.grade = "";
            userSchoolInfo.school = "";
            userSchoolInfo.deptId = "";
            return userSchoolInfo.getSchoolInfo();

        }




    }

    @Override
    public void setSchoolClassInfo(String schoolClassInfo) {

        // The value is discarded when no login is stored, since it is keyed by userId.
        EduInInfoManager eduInInfoManager = new EduInInfoManager(getActivity().getApplicationContext());
        eduInInfoManager.initLoginInfoFromLocal();
        LoginInfo loginInfo = eduInInfoManager.getLoginInfo();
        if(loginInfo != null) {
            XmlUtil.setEduSchoolInfo(getActivity().getApplicationContext(), loginInfo.userId, schoolClassInfo);
        }

    }

    @Override
    public void playVideo(String videoInfo, long taskId) {
        SwitchLog.debug("playVideo");
        // classType 0 is used for recorded video and 1 for live.
        playIntent = new Intent(getActivity(), PlayActivity.class);
        playIntent.putExtra("classType", 0);
        playIntent.putExtra("classInfo", videoInfo);
        playIntent.putExtra("selectedTaskId", taskId);
        // JS 线程调用，移动网络提示框须在 UI 线程创建
        getActivity().runOnUiThread(() -> checkNet(playIntent));

    }

    @Override
    public void liveBroadcast(String taskName, String liveAddress, long courseId, long taskId, String beginTime, String endTime) {
        playIntent = new Intent(getContext(), PlayActivity.class);
        // Both times are parsed with Long.valueOf, so a non-numeric string throws
        // NumberFormatException on the JS thread before anything launches.
        long duration = FormatUtils.getTimeDif(Long.valueOf(beginTime), Long.valueOf(endTime));
        playIntent.putExtra("classType", 1);
        playIntent.putExtra("title", taskName);
        playIntent.putExtra("liveUrl", liveAddress);
        playIntent.putExtra("courseId", courseId);
        playIntent.putExtra("taskId", taskId);
        playIntent.putExtra("timeDif", duration);
        SwitchLog.debug("liveUrl:" + liveAddress);
        getActivity().runOnUiThread(() -> checkNet(playIntent));
    }

    @Override
    public void enterRoomWithAccount(String serverAddress, String serverPort, String roomId, String nickname, String courseId, String taskId) {
        SwitchLog.debug("enterRoomWithAccount");
        // Audio/video permissions are checked first on the calling thread; only then is the intent
        // built on the UI thread.
        if (PermissionUtils.checkAVPermissions(getContext())) {
            getActivity().runOnUiThread(()->{
                String userName = XmlUtil.getXmlMcuUser(getActivity().getApplicationContext());
                // Needs the interact user saved by setLoginInfo; without it the launch stops with
                // a toast.
                if(TextUtils.isEmpty(userName)) {
                    ToastUtils.shortToast(R.string.account_err);
                    return;
                }
               playIntent = new Intent(getActivity(), StartTheMiddleTierActivity.class);
               playIntent.setAction("intent_app_action");
               playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               playIntent.putExtra("userName", userName);
               playIntent.putExtra("userPwd", XmlUtil.getXmlDjPasswd(getActivity().getApplicationContext()));
               playIntent.putExtra("roomId", roomId);
               playIntent.putExtra("svrAddress", serverAddress);
               playIntent.putExtra("svrPort", serverPort);
               // courseId and taskId must be numeric, because Long.valueOf throws otherwise.
               XmlUtil.setXmlMeetingId(getContext().getApplicationContext(), Long.valueOf(courseId), Long.valueOf(taskId));
               checkNet(playIntent);
           });
        } else {
            ToastUtils.shortToast(R.string.no_av_permission_tips);
        }
    }

    public void checkNet(Intent intent) {
        // No network shows a toast. Mobile types open the confirmation dialog and defer the launch
        // to NETWORK_MOBILE_CONTINUE. Wifi launches at once. Any other type, such as ethernet,
        // launches nothing.
        lastNetType = NetUtils.getNetType();
        switch (lastNetType) {
            case NetUtils.NET_TYPE_NONE:
                ToastUtils.shortToast(R.string.netError);
                break;

            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
                getMobileNetDialog().show();
                break;

            case ConnectivityManager.TYPE_WIFI:
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Set by onShowFileChooser and cleared in onResume; each call must get exactly one
     * onReceiveValue.
     */
    ValueCallback<Uri[]> valueCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        switch (requestCode) {
            case Constant.RESOULT_SELECT_PIC :
                SwitchLog.debug("onActivityResult");
                // A cancelled picker returns null data; passing null back lets the page open the
                // chooser again.
                if(data == null) {
                    valueCallback.onReceiveValue(null);
                } else {
                    List<Uri> selected = Matisse.obtainResult(data);
                    // An empty selection delivers nothing to the callback.
                    if(selected != null && selected.size() > 0) {
                        Uri[] uris = selected.toArray(new Uri[0]);
                        valueCallback.onReceiveValue(uris);
                    }
                }
                break;
            default:
                // Any other request code refreshes the current page after the launched screen
                // returns.
                refreshCurPage();
        }


    }


    private void shareMsg(String activityTitle, String msgTitle, String msgText) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, activityTitle));
    }

    @Override
    public void setCurVideoState(boolean isPlay) {

    }

    @Override
    public void requestLogin() {

    }


    private MobileNetDialog getMobileNetDialog() {
        // A new dialog is built on every call; its dismiss listener clears the field again.
        mobileNetDialog = new MobileNetDialog(getActivity());
        mobileNetDialog.setOnDismissListener(this);
        mobileNetDialog.setNoTipVisiable(View.GONE);
        mobileNetDialog.setExitText(R.string.cancel);
        return mobileNetDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the field only when the closed dialog is the one it still holds.
        if (dialog == mobileNetDialog) {
            mobileNetDialog = null;
        }
    }



    @Subscribe
    public void onEventMainThread(BaseDto dto) {
        SwitchLog.debug("webView.onEventMainThread");
        switch (dto.getType()) {
            case BaseDto.NETWORK_CHANGED:
                int netType = dto.getIntValue();
                // Repeated reports of the same network type are ignored.
                if (lastNetType == netType) {
                    return;
                }
                if(netType == NetUtils.NET_TYPE_NONE) {
                    // Going offline pushes the error page.
                    wbMain = webPageHelper.addPage(this.getContext() , WebPageHelper.ERROR_PAGE, contentView);
                } else {
                    // 重新加载一个网页
                    new Handler().postDelayed(()->{
                        if(WebPageHelper.ERROR_PAGE.equals(defaultUrl)) {
                            goBack(true);
                            SwitchLog.debug("0");
                        } else {
                            SwitchLog.debug("1");
                            wbMain.reload();
                        }
                    }, 500);


                }

                // Stored only after handling, so the comparison above always sees the previous
                // type.
                lastNetType = netType;
                break;
            case BaseDto.NETWORK_MOBILE_CONTINUE:
                // The user chose to go on over mobile data, so the deferred launch starts.
                if (playIntent != null) {
                    startActivity(playIntent);
                }
                break;
        }
    }

    @Override
    public void onWebViewInit(WebView webView) {
        // Applies the settings and clients to the WebView that the helper just made.
        initWebView(webView);
    }

    @Override
    public void onWebListBack(boolean isTabPage) {
        // Tab pages show the bottom bar and other pages hide it.
        if(isTabPage) {
            show();
        } else {
            dismiss();
        }
    }
}
