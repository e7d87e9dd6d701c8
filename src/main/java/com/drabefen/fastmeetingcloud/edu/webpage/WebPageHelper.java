/*
 * Keeps a stack of WebViews inside one FrameLayout, one per opened page, so going between pages
 * reuses views that have already loaded instead of reloading them. addPage first looks for a view
 * already showing the url and moves it to the end of the list. Otherwise it loads the url into the
 * last view, or creates a new view when the new or the last url is one of the menu pages kept in
 * noRefreshUrls. onBack first tries the top view's own history; when that is used up on a non-tab
 * page, it pops and destroys the top view and shows the previous one. Each method keeps the list
 * order and the parent's child order in step, so the last list entry and the last child are the
 * page on top.
 */
package com.drabefen.fastmeetingcloud.edu.webpage;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.drabefen.fastmeetingcloud.edu.EduInInfoManager;
import com.drabefen.fastmeetingcloud.edu.SwitchLog;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述: 网页管理类
 */
public class WebPageHelper {
    /**
     * Asset URL checked in three places: webBack skips history entries equal to it and stops
     * walking back when the current page is it, and isOwnPage counts it as an own page.
     */
    public static final String ERROR_PAGE = "file:///android_asset/errorpage/error_page.html";//错误页面
    /**
     * 维护一深度对象集合，记录访问历史记录
     */
    private List<SoftReference<WebView>> webViews;

    /**
     * 展示层实现的WebView listener
     */
    private WebviewListener webviewListener;

    /**
     * 不需要刷新的url
     */
    private List<String> noRefreshUrls;

    /**
     * Reads the menu map once. If the map is null, noRefreshUrls stays empty, and any new url may
     * then be loaded into the reused last view. A missing key adds null, which matches no non-null
     * url.
     */
    public WebPageHelper(Context context) {
        webViews = new ArrayList<>();
        noRefreshUrls = new ArrayList<>();
        HashMap<String, String> eduMenuInfoBeens = EduInInfoManager.getInstatnce(context).getEduMenuInfoBeens();
        if (eduMenuInfoBeens != null) {
            noRefreshUrls.add(eduMenuInfoBeens.get("homepage"));//首页
            noRefreshUrls.add(eduMenuInfoBeens.get("testpage"));//考试
            noRefreshUrls.add(eduMenuInfoBeens.get("classpage"));//课程

        }
    }

    /**
     * 返回当前的webview实例
     *
     * @param context
     */
    public WebView addPage(Context context, String url, FrameLayout parentView) {
        // An existing view for this exact url wins: checkViews has already moved its entry to the
        // end of the list, and re-adding it to the parent puts it on top there as well.
        WebView webView = checkViews(url);
        if (webView != null) {
            SwitchLog.debug("addPage.已有该webview:" + webViews.size());
            addViewToParentView(webView, parentView);
        } else {
            SwitchLog.debug("addPage.没该webview:" + webViews.size());
            // A non-menu url loaded over a non-menu last page replaces that page in the same view,
            // with no new list entry, so going back walks that view's own history. Example: with
            // list [home], opening detail makes a new view because home is in noRefreshUrls,
            // giving [home, detail]; opening detail2 then loads into the detail view, and the list
            // stays at two.
            if (!noRefreshUrls.contains(url)) {
                if (webViews.size() > 0) {
                    SwitchLog.debug("addPage.没该webview.0");
                    // The last entry is the view currently on top.
                    webView = webViews.get(webViews.size() - 1).get();

                    String lastUrl = webView.getUrl();
                    if (!noRefreshUrls.contains(lastUrl)) {
                        SwitchLog.debug("addPage.没该webview.1");
                        //复用最后一个
                        addViewToParentView(webView, parentView);
                        // The view's history gains this url, and webBack later goes back through
                        // it before onBack pops the view.
                        webView.loadUrl(url);
                    } else {
                        SwitchLog.debug("addPage.没该webview.2");
                        webView = addNewView(context, parentView, url);
                    }
                } else {
                    SwitchLog.debug("addPage.没该webview.3");
                    webView = addNewView(context, parentView, url);
                }
            } else {
                SwitchLog.debug("addPage.没该webview.4");
                // A menu url that is not open yet gets its own view even when other views exist,
                // so it is not loaded over another page and checkViews can find it later.
                webView = addNewView(context, parentView, url);
            }
        }
        return webView;
    }

    /**
     * 检测是否有该url，有，则返回WebView，没有则返回空
     *
     * @param url
     */
    private WebView checkViews(String url) {
        // Matches on the view's current url, not the url it was created with, so a reused view
        // that has moved on is found only by its latest page.
        WebView checkWebView;
        //如果url，存在，那么则添加最新的最尾部
        for (int i = 0; i < webViews.size(); i++) {
            checkWebView = webViews.get(i).get();
            if (checkWebView != null) {
                String lastUrl = checkWebView.getUrl();
                if (url.equals(lastUrl)) {
                    // Moving the found entry to the end keeps the list order the same as the order
                    // in which views were brought to the front.
                    webViews.add(webViews.remove(i));
                    return checkWebView;
                }
            } else {
                // An entry whose WebView was cleared through the soft reference is dropped when it
                // is met.
                webViews.remove(i);
            }
        }
        return null;
    }

    /**
     * 说明该url，未被打开过，需要创建新web实例
     *
     * @param context
     * @param parentView
     * @param url
     * @return
     */
    @NonNull
    private WebView addNewView(Context context, FrameLayout parentView, String url) {
        WebView webView;
        // The listener gets the view before loadUrl, so settings and clients set in onWebViewInit
        // already apply to the first load.
        webView = new WebView(context);
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (webviewListener != null) {
            webviewListener.onWebViewInit(webView);
            SwitchLog.debug("onWebViewInit");
        }
        webView.loadUrl(url);

        //说明有新的实例创建
        webViews.add(new SoftReference<WebView>(webView));
        addViewToParentView(webView, parentView);
        return webView;
    }


    /**
     * 将webView取出加入
     *
     * @param webView
     * @param parentView
     */
    private void addViewToParentView(WebView webView, FrameLayout parentView) {
        // Removing and then adding again moves an attached view to the last child index, which
        // onBack and refreshCurView treat as the current page; for a view not yet in the parent,
        // removeView does nothing.
        parentView.removeView(webView);
        parentView.addView(webView);
    }

    public void setWebviewListener(WebviewListener webviewListener) {
        this.webviewListener = webviewListener;
    }

    /**
     * onWebViewInit is called for each view that addNewView creates, before its first load;
     * onWebListBack is called after onBack pops a view, and tells whether the page now shown is a
     * menu page.
     */
    public interface WebviewListener {
        void onWebViewInit(WebView webView);

        void onWebListBack(boolean isTabPage);
    }

    /**
     * @param context
     * @param parentView
     * @param clearWeb   为true时刷新返回到的页面
     * @return true拦截 false不拦截
     */
    public boolean onBack(Context context, FrameLayout parentView, boolean clearWeb) {

        // Returns true when the back press was handled here. Example: with list [home, detail] and
        // detail's history [a, b], the first back goes from b to a and returns true. The next back
        // finds no earlier entry and a is not a menu page, so detail's view is removed and
        // destroyed, home is shown, the listener gets true, and true is returned. A third back on
        // home returns false.
        WebView webView;
        int childCount = parentView.getChildCount();//对应最新顶部的view
        if (childCount <= 0) {
            return false;
        }
        // The last child is the current page, because addViewToParentView always adds the view it
        // shows at the end.
        View childAt = parentView.getChildAt(childCount - 1);

        if (childAt instanceof WebView) {
            webView = (WebView) childAt;
            if (webBack(context, webView)) {
                return true;
            }

            //到达表面上最顶层,看是否为TAB页面
            String lastChildUrl = webView.getUrl();
            // A menu page at the start of its own history is left to the caller by returning
            // false.
            if (isContainsTabPage(context, lastChildUrl)) {
                //到达tab顶层，不拦截
                return false;
            } else {
                //说明到了网页的顶层，需要移除现在的webView
                if (webViews.size() > 1) {
                    // The top entry is dropped, removed from parentView and destroyed, and the
                    // previous view is brought to the front.
                    webViews.remove(webViews.size() - 1);
                    parentView.removeView(webView);
                    destoryView(webView);
                    // 取出上一个webView，按需刷新
                    WebView reloadWeb = webViews.get(webViews.size() - 1).get();
                    // The earlier page is reloaded only when the caller asks for it with clearWeb.
                    if (clearWeb) {
                        reloadWeb.reload();
                    }
                    addViewToParentView(reloadWeb, parentView);
                    //通知界面层是否返回到TAB页面
                    if (webviewListener != null) {
                        boolean containsTabPage = isContainsTabPage(context, reloadWeb.getUrl());
                        webviewListener.onWebListBack(containsTabPage);
                    }
                    return true;

                } else {
                    //只剩这一个网页，不拦截
                    return false;
                }

            }

        } else {
            return false;
        }
    }

    /**
     * 说明是webview本身才会历史记录
     *
     * @param context
     * @param webView
     * @return
     */
    private boolean webBack(Context context, WebView webView) {
        // Walks back from step -1 and goes to the first entry whose url differs from both the
        // current url and ERROR_PAGE. Example: with history [a, ERROR_PAGE, c] at c, step -1 is
        // skipped and step -2 goes to a. When the current page is a menu page, the loop runs to
        // the end without moving, and false is returned.
        boolean canBack = false;
        if (webView == null) {
            return false;
        }
        // Entries are read from this snapshot at currentIndex + step, the same offset that
        // canGoBackOrForward checks.
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();

        String lastChildUrl = webView.getUrl();

        int step = -1;
        while (webView.canGoBackOrForward(step)) {
            WebHistoryItem historyItem = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() + step);//获取之前的访问记录
            String canBackUrl = historyItem.getUrl();
            if (!canBackUrl.equals(ERROR_PAGE) && !lastChildUrl.equals(canBackUrl) && !isContainsTabPage(context, lastChildUrl) && !ERROR_PAGE.equals(lastChildUrl)) {
                canBack = true;
                webView.goBackOrForward(step);
                break;
            } else {
                if (ERROR_PAGE.equals(lastChildUrl)) {
                    //当前为错误页面，不拦截
                    break;
                } else {
                    //继续查找更早的记录
                    step--;
                }
            }
        }
        return canBack;
    }

    /**
     * 地址薄中是否有传过来的url
     *
     * @param context
     * @param url
     * @return
     */
    private boolean isContainsTabPage(Context context, String url) {
        // True when url equals any value in the menu map, which covers every menu page and not
        // just the three kept in noRefreshUrls.
        return EduInInfoManager.getInstatnce(context).getEduMenuInfoBeens().containsValue(url);
    }

    /**
     * 是否为本校服务器的页面（ECP 地址或菜单页面所在的主机，或本地错误页），只有这些页面在带 HstJsHook 的 WebView 中打开
     */
    public static boolean isOwnPage(Context context, String url) {
        Uri uri = Uri.parse(url);
        String origin = uri.getScheme() + "://" + uri.getAuthority() + "/";
        if (ERROR_PAGE.equals(url) || (HttpRequest.getEcpBaseUrl() + "/").equalsIgnoreCase(origin)) {
            return true;
        }
        for (String page : EduInInfoManager.getInstatnce(context).getEduMenuInfoBeens().values()) {
            if (page != null && page.regionMatches(true, 0, origin, 0, origin.length())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 父容器销毁
     */
    public void onParentDestory() {
        if (webViews == null) {
            return;
        }
        // Destroys each view its soft reference still holds.
        for (SoftReference<WebView> webViewSoftReference : webViews) {
            WebView webView = webViewSoftReference.get();
            destoryView(webView);
        }
    }

    /**
     * 网页释放
     *
     * @param webView
     */
    public void destoryView(WebView webView) {
        // Child views are removed before destroy is called.
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * 刷新当前webView
     *
     * @param parentView
     */
    public void refreshCurView(FrameLayout parentView) {
        // Reloads the top child only if it is a WebView; with no children, or a different view on
        // top, nothing happens.
        int childCount = parentView.getChildCount();
        if (childCount > 0) {
            View childAt = parentView.getChildAt(childCount - 1);
            if (childAt instanceof WebView) {
                WebView curWeb = (WebView) childAt;
                curWeb.reload();
            }
        }
    }

}
