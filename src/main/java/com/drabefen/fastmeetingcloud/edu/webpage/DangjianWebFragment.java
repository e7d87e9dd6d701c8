/*
 * Hosts the app's main WebView and supplies the native callbacks that the HstJsHook object,
 * exposed to page JavaScript, forwards to: logging in and out, reading and writing cached values,
 * showing or hiding the host activity's bottom bar, sharing links, and starting video playback,
 * live classes or meeting rooms. Navigation state lives in shared fields: defaultUrl follows the
 * last started load, preUrl the last non-error page, and curPageType/prePageType the page types
 * set by the host or by in-app link clicks. Network changes arrive as EventBus events between
 * onStart and onStop and switch the view between the bundled error page and the last real page.
 * Launches that need a network check keep their Intent in playIntent, so the mobile-data dialog's
 * continue event can start it later.
 */
package com.drabefen.fastmeetingcloud.edu.webpage;

import android.app.Instrumentation;
import android.content.Context;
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
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 默认页面对应的Fragment
 */
public class DangjianWebFragment extends BaseFragment implements
        HstJsHook.TabBarStateInterface,HstJsHook.EduInterface,DialogInterface.OnDismissListener
{
    /**
     * Bundled offline page; it is compared by exact string in the page callbacks, goBack and
     * netToNomal so it is never kept as preUrl or treated as a page to return to.
     */
    private static final String ERROR_PAGE="file:///android_asset/errorpage/error_page.html";
    //当前页面
    private String defaultUrl= ERROR_PAGE;
    /**
     * Page types are set through setCurPage and setPreLoadPage; an in-app link click sets the
     * current type to 2 and moves the old current type into prePageType.
     */
    private int curPageType=0;
    /**
     * When this is 0 at onDestroyView, the host's bottom bar is shown again.
     */
    private int prePageType=0;
    private WebView wbMain;
    private boolean needClearHistory=false;
    /**
     * Last real page URL (never the error page); refreshCurPage reloads it, and onResume replaces
     * it with a course URL.
     */
    private String preUrl=null;
    /**
     * Runs the delayed refresh from onResume; its pending tasks are removed in onDestroyView.
     */
    private Handler handler=new Handler();
    private WebCallBack webCallBack;
    private MobileNetDialog mobileNetDialog;
    /**
     * Starts as Wi-Fi so the first NETWORK_CHANGED event reporting Wi-Fi is ignored as no change.
     */
    private int lastNetType=ConnectivityManager.TYPE_WIFI;
    /**
     * Held in a field so the NETWORK_MOBILE_CONTINUE event can start it after the mobile-data
     * dialog.
     */
    private Intent playIntent;
    private HstJsHook hstJsHook;
    //隐藏登录窗口
    private boolean hideLoginUI=false;
    /**
     * False only until the first onResume, so the first resume does not reload the page and every
     * later resume does.
     */
    private boolean needRefreshOnResume=false;
    /**
     * WebView file-chooser callback from onShowFileChooser; it receives the picker result in
     * onActivityResult.
     */
    ValueCallback<Uri[]> valueCallback;


    public boolean isHideLoginUI() {
        return hideLoginUI;
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the stored flag that decides whether the page's login box is hidden;
        // getShowLoginBoxStatus reports this same field to the page.
        hideLoginUI= XmlUtil.getHidenLoginDialog(getContext().getApplicationContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are built here because loadLayout returns null.
        View  mContentView = inflater.inflate(R.layout.fragment_web_main, null);
        initViews(mContentView);
        initValues();
        initListeners();
        return mContentView;
    }
    /**
     * 初始化布局空间
     */
    @Override
    protected void initViews(View view) {
        // A URL set through setPreLoadPage before the view exists is loaded now; the error page is
        // not loaded as a start page.
        wbMain = view.findViewById(R.id.wb_main);
        SwitchLog.debug("initViews "+defaultUrl);
        if(!defaultUrl.equals(ERROR_PAGE)) {
            wbMain.loadUrl(defaultUrl);
        }
        WebView.setWebContentsDebuggingEnabled(true);
        wbMain.getSettings().setJavaScriptEnabled(true);
        hstJsHook = new HstJsHook();
        hstJsHook.setTabBarStateInterface(this);
        hstJsHook.setEduInterface(this);
        // Page scripts reach the methods of this fragment through the name "HstJsHook", since the
        // hook forwards to the two interfaces set just above.
        wbMain.addJavascriptInterface(hstJsHook,"HstJsHook");
        wbMain.getSettings().setSupportZoom(true); // 支持缩放，默认为true。是下面那个的前提。
        wbMain.getSettings().setBuiltInZoomControls(true); // 设置内置的缩放控件，以上两个方法才是真正控制webView可否缩放的方法
        wbMain.getSettings().setDisplayZoomControls(false);// 隐藏原生的缩放控件
        wbMain.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wbMain.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wbMain.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        wbMain.setHorizontalScrollBarEnabled(false); //水平不显示小方块
        wbMain.setVerticalScrollBarEnabled(false); //垂直不显示小方块
        // Replaces the whole default user-agent string with this fixed value.
        wbMain.getSettings().setUserAgentString("hsteduFm003");
        // Pages are always fetched from the network, while DOM storage and the database stay on so
        // page scripts can keep local data.
        wbMain.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wbMain.getSettings().setAppCacheEnabled(true);
        wbMain.getSettings().setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
        wbMain.getSettings().setDomStorageEnabled(true);
        wbMain.getSettings().setDatabaseEnabled(true);
        wbMain.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true below means this code must later pass a result to this callback;
                // that happens in onActivityResult for the picker request code.
                valueCallback=filePathCallback;
                // Opens the picker for up to 8 items of any MIME type; the result comes back to
                // this fragment under Constant.RESOULT_SELECT_PIC.
                getActivity().runOnUiThread(() -> Matisse.from(DangjianWebFragment.this)
                        .choose(MimeType.allOf())
                        .countable(true)
                        .maxSelectable(8)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new PicassoEngine())
                        .forResult(Constant.RESOULT_SELECT_PIC));
                return true;
            }
        });
        wbMain.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // defaultUrl follows every started load, including the error page, which is what
                // the NETWORK_CHANGED handler checks.
                defaultUrl=url;
                // preUrl only moves to a new non-error URL, so after an error page it still points
                // at the last real page.
                if(url.equals(preUrl) || ERROR_PAGE.equals(url)) {
                } else {
                    preUrl=url;
                }
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true in every branch means the WebView never loads a link itself;
                // reloads of the same page or of the error page keep the current page types.
                if(url.equals(preUrl) || ERROR_PAGE.equals(url)) {
                    view.loadUrl(url);
                } else if(!WebPageHelper.isOwnPage(getContext(), url)) {
                    // 外部网站交给浏览器打开，不在带 HstJsHook 的 WebView 中加载
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // 没有能打开该链接的应用
                    }
                } else {
                    // A link to an app page marks the new page as type 2 and keeps the previous
                    // type in prePageType; for example a click from a type 0 page gives
                    // curPageType 2, prePageType 0.
                    setPreLoadPage(url,2,curPageType);
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

                // The error page is not passed on to the default history handling.
                if(!ERROR_PAGE.equals(url)) {
                    super.doUpdateVisitedHistory(view, url, isReload);
                }

                // When needClearHistory is set, the back/forward list is cleared once after the
                // next history update and the flag is reset.
                if(needClearHistory) {
                    wbMain.clearHistory();
                    needClearHistory=false;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                super.onReceivedSslError(view, handler, error);
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // 图片、脚本等子资源加载失败时不替换整个页面
                if(request.isForMainFrame()) {
                    view.loadUrl(ERROR_PAGE);
                }
            }
        });
    }

    /**
     * 初始化界面监听器(点击事件)
     */
    @Override
    protected void initListeners() {
    }

    /**
     * 初始化控件数据(适配器、初始数据)
     */
    @Override
    protected void initValues() {

    }

    @Override
    public void requestLogin() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart/onStop, so network and dialog events are not handled
        // while the fragment is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending file-chooser callback is dropped when the fragment resumes.
        if(valueCallback!=null) {
            valueCallback=null;
        }
        // A course id left in the shared cache by the page through hstJsSet is used once and then
        // cleared, and only after some page has loaded (preUrl set).
        String courseId=GlobalData.getHstJsCaches("courseId");
        if(!TextUtils.isEmpty(courseId)&& !TextUtils.isEmpty(preUrl)) {
            GlobalData.addHstJsCaches("courseId",null);
            String courseUrl=null;
            // Joins base URL and id with exactly one slash: "course/5" and "/course/5" both give
            // base + "/course/5".
            if(courseId.startsWith("/")) {
                courseUrl=HttpRequest.getEcpBaseUrl()+courseId;
            }else {
                courseUrl=HttpRequest.getEcpBaseUrl()+"/"+courseId;
            }
            setPreLoadPage(courseUrl,2,curPageType);
            // 随后的刷新打开课程页面
            preUrl=courseUrl;
        }
        // The delay of 200 ms runs on the fragment's handler, so onDestroyView can cancel it; the
        // reload loads preUrl, which is the course URL when one was just taken.
        if(needRefreshOnResume) {
            handler.postDelayed(() -> {
                refreshCurPage();
            },200);
        }
        needRefreshOnResume=true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SwitchLog.debug("onDestroyView prePageType "+prePageType+"--"+curPageType);
        // Removes the delayed refresh from onResume before the WebView is destroyed.
        handler.removeCallbacksAndMessages(null);

        // prePageType 0 means the page before this one had the bottom bar, so it is shown again.
        if(prePageType==0 ) {
            show();
        }
        if(wbMain!=null) {
            wbMain.setVisibility(View.GONE);
            wbMain.removeAllViews();
            wbMain.destroy();
            wbMain=null;
        }
    }

    @Override
    public void show() {
        // Called from the JavaScript bridge, so the bottom bar of the host MainWebActivity is
        // changed on the UI thread; the host must be a MainWebActivity or the cast fails.
        getActivity().runOnUiThread(() -> ((MainWebActivity)getActivity()).rlBootomBar.setVisibility(View.VISIBLE));
    }

    @Override
    public void dismiss() {
        getActivity().runOnUiThread(() -> ((MainWebActivity)getActivity()).rlBootomBar.setVisibility(View.GONE));
    }

    private void test() {
        getActivity().runOnUiThread(() -> {
            Intent intent0 = new Intent(getActivity(), StartTheMiddleTierActivity.class);
            intent0.setAction("intent_app_action");
            intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent0.putExtra("userName", "test_user");
            intent0.putExtra("userPwd", "test_password");
            intent0.putExtra("roomId", "10214");
            intent0.putExtra("svrAddress", "192.168.50.179");
            intent0.putExtra("svrPort", "1089");
            XmlUtil.setXmlMeetingId(getContext().getApplicationContext(), 12L,32L);
            startActivity(intent0);
        });
    }

    @Override
    public void enterRoomWithRoomID(String address, String port,String roomId,String roomPassWd, String nickname) {
        // The meeting login reuses the stored MCU user name and password, not values from the
        // page.
        Intent intent0 = new Intent(getActivity(), StartTheMiddleTierActivity.class);
        intent0.setAction("INTENT_ACTION_JOIN_MEETING");
        intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent0.putExtra("userName", XmlUtil.getXmlMcuUser(getActivity().getApplicationContext()));
        intent0.putExtra("userPwd", XmlUtil.getXmlDjPasswd(getActivity().getApplicationContext()));
        intent0.putExtra("roomId", roomId);
        intent0.putExtra("roomPassWd", roomPassWd);
        intent0.putExtra("nickname", nickname);
        intent0.putExtra("svrAddress", address);
        intent0.putExtra("svrPort", port);
        startActivity(intent0);
    }

    @Override
    public String getLoginCache() {
        // Returns the login JSON saved by setLoginInfo, read as UTF-8.
        File file=new File(FileUtils.getEcpLoginCacheFile(getActivity().getApplicationContext()));
        return FileUtils.readFile(file,"utf-8");
    }

    @Override
    public void setLoginInfo(String loginInfoString) {
        SwitchLog.debug( "setLoginInfo");
        // The page's JSON is parsed into H5LoginInfo; the manager and the cache file get the login
        // JSON without name and password, while name, password and the interact user are stored
        // separately through XmlUtil.
        H5LoginInfo h5LoginInfo = new Gson().fromJson(loginInfoString, H5LoginInfo.class);
        String ecpLoginInfoJsonString=h5LoginInfo.getLoginInfoWithoutNameAndPwd();
        //初始化登录
        EduInInfoManager.getInstatnce(getContext().getApplicationContext()).initLoginInfoFromLogin(ecpLoginInfoJsonString);
        FileUtils.saveTextValue(FileUtils.getEcpLoginCacheFile(getContext().getApplicationContext()),ecpLoginInfoJsonString,false);
        XmlUtil.setDjUserNamePasswd(getContext().getApplicationContext(),h5LoginInfo.userName,h5LoginInfo.userPwd);
        XmlUtil.setXmlMcuUser(getContext().getApplicationContext(),h5LoginInfo.interactUser);
        if(webCallBack!=null) {
            webCallBack.onLoginSuccess();
        }
        // Hides the login box from now on, until onLogout resets it.
        hideLoginUI=true;
    }

    @Override
    public void onHstBackPress() {
        // Instrumentation's synchronous key injection blocks until the event is handled and cannot
        // run on the main thread, so the back press is sent from a new thread; any failure is only
        // printed.
        new Thread() {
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
        // Loads preUrl rather than reloading the current entry, so an error page is replaced by
        // the last real page; nothing happens before any page has loaded.
        if(preUrl!=null) {
            getActivity().runOnUiThread(() -> {
                SwitchLog.debug("refreshCurPage:" + preUrl);
                wbMain.loadUrl(preUrl);
            });
        }
    }
    public void reloadPage() {
        SwitchLog.debug("reloadPage");
        if(wbMain!=null) {
            // Unlike refreshCurPage, this reloads whatever is shown now, the error page included.
            wbMain.reload();
        }
    }

    /**
     * Returns true only when it moved the WebView back, so the caller can handle the back key
     * itself on false.
     */
    public boolean goBack() {
        if(wbMain!=null) {
            HashMap<String,String> menuList=EduInInfoManager.getInstatnce(getContext().getApplicationContext()).getEduMenuInfoBeens();
            WebBackForwardList cm = wbMain.copyBackForwardList();
            String curUrl=wbMain.getUrl();
            boolean isRefresh=false;
            // Walks history backward from the entry before the current one, while the WebView can
            // still move that many steps back.
            for(int i=-1;wbMain.canGoBackOrForward(i);--i) {
                String url=cm.getItemAtIndex(cm.getCurrentIndex()+i).getUrl();
                // Skips error-page entries and entries equal to the current URL; if the current
                // URL is a menu page, every entry is skipped and false is returned, and if it is
                // the error page the method returns false at once. Example: history A, B, C, C
                // with the current index 3 skips C at -1 and goes back 2 to B.
                if(url.equals(ERROR_PAGE) || curUrl.equals(url) || menuList.containsValue(curUrl) || ERROR_PAGE.equals(curUrl)) {
                    if(ERROR_PAGE.equals(curUrl)) {
                        return false;
                    }
                    continue;
                }
                isRefresh=true;
                wbMain.goBackOrForward(i);
                break;
            }
            return isRefresh;
        }
        return false;
    }

    @Override
    public String getEdubaseUrl() {
        return HttpRequest.getEcpBaseUrl();
    }

    @Override
    public void hstJsSet(String key, String val, boolean isUserKey) {
        // User keys are stored per logged-in user name through FileUtils and are dropped when the
        // user name, key or value is empty; other keys go to the shared GlobalData cache, which
        // onResume reads for courseId.
        if(isUserKey ) {
           String userId= XmlUtil.getXmlDjUname(getContext().getApplicationContext());
           if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
               FileUtils.setHstJsContent(getContext().getApplicationContext(),key,userId,val);
           }
        } else {
            SwitchLog.debug("fileName "+key+"  content "+val);
            GlobalData.addHstJsCaches(key,val);
        }
    }

    @Override
    public String hstJsGet(String key, boolean isUserKey) {
       // For user keys, null is returned when no user name or key is present.
       if(isUserKey) {
           String cacheInfo=null;
           String userId= XmlUtil.getXmlDjUname(getContext().getApplicationContext());
           if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(key)) {
               cacheInfo=FileUtils.getHstJsContent(getContext(),key,userId);
           }
        return cacheInfo;
        }else {
            return GlobalData.getHstJsCaches(key);
        }
    }
    /**
     * 设置一级界面
     *
     * @param curHomePageUrl
     */
    @Override
    public void setCurHomePage(String curHomePageUrl) {

        SwitchLog.debug("setCurHomePage "+curHomePageUrl);
        ((MainWebActivity)getActivity()).clearFragments(curHomePageUrl);
    }

    @Override
    public void share(String url, String title) {
        if(TextUtils.isEmpty(url)) {
            ToastUtils.shortToast(R.string.url_null);
            return;
        }
        // The title serves as both chooser title and subject, and the URL is the shared text.
        shareMsg(title,title,url);
    }


    @Override
    public boolean getShowLoginBoxStatus() {
        // True means the login box is hidden, so the page should not show it.
        return hideLoginUI;
    }

    @Override
    public void onJumpLogin() {
        hideLoginUI=true;
    }

    @Override
    public void onLogout() {
        // Clears the manager's login and user data and blanks the stored name and password, then
        // lets the page show the login box again.
        EduInInfoManager.getInstatnce(getActivity().getApplicationContext()).clearLoginInfo();
        EduInInfoManager.getInstatnce(getActivity().getApplicationContext()).clearUserInfo();
        XmlUtil.setDjUserNamePasswd(getContext(),"","");
        hideLoginUI=false;
        if(webCallBack!=null) {
            // JS 线程调用，角标在 UI 线程隐藏
            getActivity().runOnUiThread(() -> webCallBack.onLogout());
        }
    }

    /**
     * 跳转到关于界面或服务器地址配置界面
     */
    @Override
    public void jumpInterface(int type) {
        // 0 opens the about screen, 1 the server settings with a back button; other values do
        // nothing.
        switch (type) {
            case 0:
                Intent intent=new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case 1:
                Intent intentJump=new Intent(getActivity(), EduServerSettingActivity.class);
                intentJump.putExtra("showBackBtn",true);
                startActivity(intentJump);
                break;
        }
    }

    @Override
    public void setCurVideoState(boolean isPlaying) {

    }

    @Override
    public String getSchoolClassInfo() {
        // A new manager is built and filled from local storage, so the stored login is read here
        // instead of the shared instance.
        EduInInfoManager eduInInfoManager = new EduInInfoManager(getActivity().getApplicationContext());
        eduInInfoManager.initLoginInfoFromLocal();
        LoginInfo loginInfo = eduInInfoManager.getLoginInfo();
        if (loginInfo != null) {
            UserSchoolInfo userSchoolInfo = null;

            String schoolInfo = XmlUtil.getEduSchoolInfo(getActivity().getApplicationContext(),loginInfo.userId);
            // With a login but no saved school info, grade and school are empty and deptId comes
            // from the login; with no login every field is empty.
            if (TextUtils.isEmpty(schoolInfo)) {
                userSchoolInfo = new UserSchoolInfo();
                userSchoolInfo.grade = "";
                userSchoolInfo.school = "";
                userSchoolInfo.deptId = loginInfo.deptId;
            } else {
                userSchoolInfo = new Gson().fromJson(schoolInfo, UserSchoolInfo.class);
            }
            SwitchLog.debug("getSchoolInfo:" + userSchoolInfo.getSchoolInfo());
            return userSchoolInfo.getSchoolInfo();
        }

        UserSchoolInfo userSchoolInfo = new UserSchoolInfo();
        userSchoolInfo.grade = "";
        userSchoolInfo.school = "";
        userSchoolInfo.deptId = "";
        return userSchoolInfo.getSchoolInfo();
    }

    @Override
    public void setSchoolClassInfo(String schoolInfo) {
        EduInInfoManager eduInInfoModule = new EduInInfoManager(getActivity().getApplicationContext());
        eduInInfoModule.initLoginInfoFromLocal();
        LoginInfo loginInfo = eduInInfoModule.getLoginInfo();
        // School info is saved under the logged-in user's id and is dropped when no login is
        // stored.
        if (loginInfo != null) {
            XmlUtil.setEduSchoolInfo(getActivity().getApplicationContext(),loginInfo.userId,schoolInfo);
        }
    }

    /**
     * 播放指定课程，由参数决定
     *
     * @param taskInfo
     */
    @Override
    public void playVideo(String taskInfo, long taskId) {
        // classType 0 marks recorded playback; the Intent is kept in playIntent for the
        // mobile-data continue event.
        playIntent = new Intent(getActivity(), PlayActivity.class);
        playIntent.putExtra("classType", 0);
        playIntent.putExtra("classInfo", taskInfo);
        playIntent.putExtra("selectedTaskId", taskId);
        // JS 线程调用，移动网络提示框须在 UI 线程创建
        getActivity().runOnUiThread(() -> checkNet(playIntent));
    }

    /**
     * 直播接口
     *
     * @param title
     * @param joinUrl
     * @param timeEd
     */
    @Override
    public void liveBroadcast(String title, String joinUrl, long courseId, long taskId, String timeSt, String timeEd) {
        playIntent = new Intent(getContext(), PlayActivity.class);
        // Long.valueOf throws NumberFormatException when either time string is not a whole number,
        // and then nothing is launched.
        long timeDif = FormatUtils.getTimeDif(Long.valueOf(timeSt), Long.valueOf(timeEd));
        playIntent.putExtra("classType", 1);
        playIntent.putExtra("title", title);
        playIntent.putExtra("liveUrl", joinUrl);
        playIntent.putExtra("courseId", courseId);
        playIntent.putExtra("taskId", taskId);
        playIntent.putExtra("timeDif", timeDif);
        SwitchLog.debug("liveUrl:" + joinUrl);
        getActivity().runOnUiThread(() -> checkNet(playIntent));
    }

    @Override
    public void enterRoomWithAccount(String address, String port, String roomId, String nickname, String courseId, String taskId) {
        SwitchLog.debug("enterRoomWithAccount");
        // Without audio/video permission only a toast is shown; the launch steps run on the UI
        // thread because checkNet may create a dialog.
        if(PermissionUtils.checkAVPermissions(getContext())) {
            getActivity().runOnUiThread(() -> {
                String userName=XmlUtil.getXmlMcuUser(getActivity().getApplicationContext());
                if(TextUtils.isEmpty(userName)) {
                    ToastUtils.shortToast(R.string.account_err);
                    return;
                }
                playIntent = new Intent(getActivity(), StartTheMiddleTierActivity.class);
                playIntent.setAction("intent_app_action");
                playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                playIntent.putExtra("userName",userName);
                playIntent.putExtra("userPwd", XmlUtil.getXmlDjPasswd(getActivity().getApplicationContext()));
                playIntent.putExtra("roomId", roomId);
                playIntent.putExtra("svrAddress", address);
                playIntent.putExtra("svrPort", port);
                // Stores the course and task ids as the meeting ids before launching; non-numeric
                // ids throw here and stop the launch.
                XmlUtil.setXmlMeetingId(getContext().getApplicationContext(),Long.valueOf(courseId),Long.valueOf(taskId));
                checkNet(playIntent);
            });
        }else {
            ToastUtils.shortToast(R.string.no_av_permission_tips);
        }
    }

    public void checkNet(Intent intent) {
        // Mobile types show the dialog, whose continue event later starts playIntent rather than
        // this argument, so callers pass playIntent; Wi-Fi launches at once, no network gives a
        // toast, and any other type does nothing.
        lastNetType = NetUtils.getNetType();
        // -1: 无网络；1: 直接打开；0/2: 先提示移动网络
        switch (lastNetType) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
                getMobileNetDialog().show();
                break;
            case ConnectivityManager.TYPE_WIFI:
                startActivity(intent);
                break;
            case NetUtils.NET_TYPE_NONE:
                ToastUtils.shortToast(R.string.netError);
                break;
        }
    }

    /**
     * Needs the WebView from onCreateView, since it loads at once.
     */
    public void setCurPage(String url,int pageType) {
        defaultUrl=url;
        curPageType=pageType;
        wbMain.loadUrl(defaultUrl);
    }

    /**
     * Only records the URL and page types; a null URL keeps the current defaultUrl, and the page
     * is loaded later by initViews or by the caller.
     */
    public void setPreLoadPage(String url,int pageType,int prePageType) {
        SwitchLog.debug("curPageType:"+pageType+",prePageType:"+prePageType);
        if(url!=null) {
            defaultUrl=url;
        }
        curPageType=pageType;
        this.prePageType=prePageType;
    }

    public void clearHistory() {
        if(wbMain!=null) {
            wbMain.clearHistory();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other returning activity, such as playback or a meeting, triggers a reload of the
        // last real page.
        if(requestCode!=Constant.RESOULT_SELECT_PIC) {
            refreshCurPage();
        }else {
            SwitchLog.debug("onActivityResult");
            // A cancelled picker returns a null result to the WebView; an empty selection returns
            // without passing any result.
            if(data==null) {
                valueCallback.onReceiveValue(null);
                return;
            }
            List<Uri> filePaths =  Matisse.obtainResult(data);
            if(filePaths==null || filePaths.size()<=0) {
                return;
            }
            // The picked content Uris are handed to the page's file input in picker order.
            Uri[] files=filePaths.toArray(new Uri[0]);
            valueCallback.onReceiveValue(files);
        }
    }
    /**
     * 分享
     *
     * @param dialogTitle
     * @param subject
     * @param content
     */
    private void shareMsg(String dialogTitle, String subject, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, dialogTitle));
    }

    public void setWebCallBack(WebCallBack webCallBack) {
        this.webCallBack = webCallBack;
    }

    /**
     * 显示手机网络提示
     */
    private MobileNetDialog getMobileNetDialog() {
        // A new dialog is built on each call; the "no tip" option is hidden and the exit button
        // reads cancel.
        mobileNetDialog = new MobileNetDialog(getActivity());
        mobileNetDialog.setOnDismissListener(this);
        mobileNetDialog.setNoTipVisiable(View.GONE);
        mobileNetDialog.setExitText(R.string.cancel);
        return mobileNetDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the current mobile-data dialog clears the field, so a dismissed older dialog leaves
        // a newer one in place.
        if (dialog == mobileNetDialog) {
            mobileNetDialog = null;
        }
    }

    @Subscribe
    public void onEventMainThread(BaseDto baseDto) {
        SwitchLog.debug("webView.onEventMainThread");
        switch(baseDto.getType()) {
            case BaseDto.NETWORK_CHANGED:
                int state=baseDto.getIntValue();
                // Events that report the same network type as the last known one are ignored.
                if(lastNetType==state) {
                    return;
                }
                if(state==NetUtils.NET_TYPE_NONE) {
                    wbMain.loadUrl(ERROR_PAGE);
                    SwitchLog.debug("load err");
                } else {
                    // After 500 ms the page either steps back past the error page, when the last
                    // started load was the error page, or reloads the current one.
                    new Handler().postDelayed(() -> {
                        if(ERROR_PAGE.equals(defaultUrl)) {
                            netToNomal();
                        } else {
                            wbMain.reload();
                        }
                    },500);
                }
                // Stores the new type so repeated events for the same network are ignored.
                lastNetType=state;
                break;
            case BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL:
                break;
            case BaseDto.NETWORK_MOBILE_CONTINUE:
                // Sent when the user continues on mobile data; starts the launch kept by
                // playVideo, liveBroadcast or enterRoomWithAccount.
                if(playIntent!=null) {
                    startActivity(playIntent);
                }
                break;
        }
    }

    public void netToNomal() {
        if(wbMain!=null) {
            // Same backward walk as goBack without the menu check: entries equal to the error page
            // or the current URL are skipped, and it stops when such an entry is found while the
            // error page is current; the first other entry is loaded.
            WebBackForwardList cm = wbMain.copyBackForwardList();
            String curUrl=wbMain.getUrl();
            for(int i=-1;wbMain.canGoBackOrForward(i);--i) {
                String url=cm.getItemAtIndex(cm.getCurrentIndex()+i).getUrl();
                if(url.equals(ERROR_PAGE) || curUrl.equals(url)) {
                    if(ERROR_PAGE.equals(curUrl)) {
                        return;
                    }
                    continue;
                }
                wbMain.goBackOrForward(i);
                break;
            }
        }
    }


    /**
     * Set by the host through setWebCallBack; onLoginSuccess runs on the calling bridge thread,
     * while onLogout is posted to the UI thread.
     */
    public interface WebCallBack {

        void onLoginSuccess();

        void onLogout();
    }
}
