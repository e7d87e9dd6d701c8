/*
 * Hosts the main screen: one web fragment fills the content area, and a bottom bar of four tabs
 * picks which page it shows, using addresses from the menu map in EduInInfoManager. onCreate
 * builds the bar and fragment first, then starts the upgrade check, schedules the state fetch and
 * wires the tab listeners. Half a second after start, and again after login, a state request for
 * user type "2" reports new classes and homework. That result is checked against the date each
 * item was last read, stored per user, and decides whether the two badge views on the bar are
 * shown. Back presses go through the web page's own history before the two-press exit.
 */
package com.drabefen.fastmeetingcloud.edu;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.edu.upgrade.UpgradeView;
import com.drabefen.fastmeetingcloud.edu.webpage.DangjianWebFragment;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.FormatUtils;
import com.drabefen.fastmeetingcloud.util.PermissionUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.manager.util.ScreenUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MainWebActivity extends BaseActivity implements UpgradeView.StateListener, DangjianWebFragment.WebCallBack {

    @BindView(R.id.rg_navigation)
    public RadioGroup rgNavigation;
    @BindView(R.id.rb_home)
    public RadioButton rbHome;
    @BindView(R.id.rb_homework)
    public RadioButton rbHomework;
    @BindView(R.id.rb_interactive)
    public RadioButton rbInteractive;
    @BindView(R.id.rb_my)
    public RadioButton rbMy;
    @BindView(R.id.layout_interactive)
    public RelativeLayout layoutInteractive;
    @BindView(R.id.layout_homework)
    public RelativeLayout layoutHomework;
    @BindView(R.id.layout_home)
    public RelativeLayout layoutHome;
    @BindView(R.id.layout_my)
    public RelativeLayout layoutMy;
    @BindView(R.id.fl_content)
    public FrameLayout flContent;
    @BindView(R.id.rl_bootom_bar)
    public LinearLayout rlBootomBar;
    @BindView(R.id.iv_homework)
    public View ivHomework;
    @BindView(R.id.iv_interactive)
    public View ivInteractive;

    private UpgradeView upgradeView;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; zero means none yet,
     * so the first press always shows it.
     */
    private long mexitTime = 0;

    private DangjianWebFragment webFragment;
    private FragmentManager fragmentManager;

    /**
     * Id of the last clicked tab view; -1 matches no view, so the first click is always handled.
     */
    private int preCheckedRbId = -1;
    /**
     * Commit id of the transaction that added the web fragment to the back stack; clearFragments
     * pops back to this entry.
     */
    private int stackId = 0;
    private Handler handler = new Handler();

    /**
     * Set in initViews from the shared instance; the tab handlers read the menu map and login info
     * from it.
     */
    public EduInInfoManager eduInInfoManager;

    /**
     * Set when the stored last-read date for the user is not today; refreshState needs them to
     * show a badge, and opening a tab with its flag set records today as read.
     */
    private boolean hasNewCourse = false;
    private boolean hasNewTest = false;
    /**
     * Decided once in onCreate; setBottomPadding and setDrawable branch on it to place icons and
     * padding.
     */
    private boolean isTabletDevice = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_web);
        // Must be set before initViews, because the padding and icon placement done there depend
        // on it.
        isTabletDevice = ScreenUtils.isTabletDevice(this);
        initViews();
        checkUpdate();
        initValues();
        initListeners();
        PermissionUtils.requestPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webFragment != null) {
            boolean isHidenLoginUI = webFragment.isHideLoginUI();
            XmlUtil.setHidenLoginDialog(getApplicationContext(), isHidenLoginUI);
        }
    }

    /**
     * 版本更新 安装检测
     */
    public void checkUpdate() {
        upgradeView = new UpgradeView(this, handler, false);
        upgradeView.setStateListener(MainWebActivity.this);
        upgradeView.checkUpgrade();
    }

    @Override
    protected void initViews() {
        setBottomPadding();
        // Home starts selected, so it alone gets the pressed icon and the other three get the
        // normal one.
        setDrawable(rbHome, R.drawable.edu_toolbar_home_pressed); //默认首页
        setDrawable(rbMy, R.drawable.edu_toolbar_my);
        setDrawable(rbHomework, R.drawable.edu_toolbar_homework);
        setDrawable(rbInteractive, R.drawable.edu_toolbar_interactive);

        webFragment = new DangjianWebFragment();
        webFragment.setWebCallBack(this);
        eduInInfoManager = EduInInfoManager.getInstatnce(getApplication());
        HashMap<String, String> edumenuinfo = eduInInfoManager.getEduMenuInfoBeens();
        // With a non-empty menu map, the homepage address is handed to the fragment to preload,
        // with both numeric arguments zero.
        if (edumenuinfo != null && edumenuinfo.size() > 0) {
            String homepage = edumenuinfo.get("homepage");
            webFragment.setPreLoadPage(homepage, 0,
                    0);
        }
        SwitchLog.debug("mainPage:" + edumenuinfo.get("homepage"));

        // The fragment is added under its class name and put on the back stack, so the commit id
        // kept in stackId marks the base entry that clearFragments returns to.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_content, webFragment, DangjianWebFragment.class.getName());

        fragmentTransaction.show(webFragment);
        fragmentTransaction.addToBackStack(null);
        stackId = fragmentTransaction.commit();

    }

    /**
     * Stacks a fragment over the web fragment in fl_content, tagged "child"; each call adds one
     * back stack entry, so popping returns to what was below. A null fragment does nothing.
     */
    public void addFragment(Fragment fragment) {
        SwitchLog.debug("cur:" + fragmentManager.getBackStackEntryCount());
        if (fragment == null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.fl_content, fragment, "child");
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Hides the web fragment and shows the given one in a single transaction, returning early if
     * the given fragment is already visible.
     */
    public void showFragment(Fragment fragment) {
        if (fragment.isVisible()) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.hide(webFragment);
        ft.show(fragment);
        ft.commit();
    }


    /**
     * With a non-empty page name, pops every entry above the base entry but keeps the base (flag
     * 0), removing any fragments added by addFragment. popBackStack runs asynchronously, so
     * showing the web fragment, switching it to pageName with mode 2 and reloading are posted 300
     * ms later. A null or empty name does nothing.
     */
    public void clearFragments(final String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            fragmentManager.popBackStack(stackId, 0);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainWebActivity.this.showFragment(webFragment);
                    webFragment.setCurPage(pageName, 2);
                    webFragment.reloadPage();
                }
            }, 300);

        }
    }

    @Override
    public void onBackPressed() {
        SwitchLog.debug("onBackPressed");
        // goBack returning false means the page had no history left, so the press counts toward
        // exiting.
        if (!webFragment.goBack()) {
            exit();
        }
    }

    @Override
    protected void initValues() {
        // The state fetch runs 500 ms after creation, on the main handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getStateInfo();
            }
        }, 500);
    }

    @Override
    protected void initListeners() {
        // Each tab's radio button and its surrounding layout share one listener, which picks the
        // tab by view id.
        rbHome.setOnClickListener(onClickListener);
        rbHomework.setOnClickListener(onClickListener);
        rbInteractive.setOnClickListener(onClickListener);
        rbMy.setOnClickListener(onClickListener);
        layoutInteractive.setOnClickListener(onClickListener);
        layoutHomework.setOnClickListener(onClickListener);
        layoutInteractive.setOnClickListener(onClickListener);
        layoutHome.setOnClickListener(onClickListener);
        layoutMy.setOnClickListener(onClickListener);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the upgrade check found an update is needed, coming back to this screen runs checkNet
        // again.
        if (upgradeView != null && upgradeView.isNeedUpdate()) {
            upgradeView.checkNet();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * A click on the same view id as the last one is ignored; otherwise the id is stored and the
     * matching tab handler runs. Example: tapping rb_home twice runs onHomeClick once, but tapping
     * rb_home then layout_home runs it twice, because the two views have different ids.
     */
    private View.OnClickListener onClickListener = v -> {
        if (preCheckedRbId == v.getId()) {
            return;
        }
        preCheckedRbId = v.getId();
        switch (v.getId()) {
            case R.id.rb_interactive:
            case R.id.layout_interactive:
                onInteractiveClick();
                break;
            case R.id.rb_homework:
            case R.id.layout_homework:
                onHomeworkClick();
                break;
            case R.id.rb_home:
            case R.id.layout_home:
                onHomeClick();
                break;
            case R.id.rb_my:
            case R.id.layout_my:
                onMyClick();
                break;
        }
    };

    /**
     * Unchecks the other three buttons, gives home the pressed icon and the rest the normal ones,
     * then loads the homepage entry with mode 0 when the menu map is not empty.
     */
    private void onHomeClick() {
        rbHomework.setChecked(false);
        rbInteractive.setChecked(false);
        rbMy.setChecked(false);

        setDrawable(rbHome, R.drawable.edu_toolbar_home_pressed);
        setDrawable(rbMy, R.drawable.edu_toolbar_my);
        setDrawable(rbHomework, R.drawable.edu_toolbar_homework);
        setDrawable(rbInteractive, R.drawable.edu_toolbar_interactive);

        if (eduInInfoManager.getEduMenuInfoBeens().size() > 0) {
            String homepage = eduInInfoManager.getEduMenuInfoBeens().get(
                    "homepage");
            webFragment.setCurPage(homepage, 0);
        }
    }

    /**
     * Same pattern as onHomeClick for the "my" tab, loading the mypage entry with mode 2.
     */
    private void onMyClick() {
        rbHome.setChecked(false);
        rbHomework.setChecked(false);
        rbInteractive.setChecked(false);

        setDrawable(rbHome, R.drawable.edu_toolbar_home);
        setDrawable(rbMy, R.drawable.edu_toolbar_my_pressed);
        setDrawable(rbHomework, R.drawable.edu_toolbar_homework);
        setDrawable(rbInteractive, R.drawable.edu_toolbar_interactive);

        if (eduInInfoManager.getEduMenuInfoBeens().size() > 0) {
            String mypage = eduInInfoManager.getEduMenuInfoBeens().get(
                    "mypage");
            webFragment.setCurPage(mypage, 2);
        }
    }

    /**
     * Hides the homework badge and loads testpage with mode 2. If a new test was flagged, today's
     * date is saved as this user's last-read date, so on the same day the comparison in
     * onGetStateSuccess finds a match.
     */
    private void onHomeworkClick() {
        rbHome.setChecked(false);
        rbMy.setChecked(false);
        rbInteractive.setChecked(false);

        setDrawable(rbInteractive, R.drawable.edu_toolbar_interactive);
        setDrawable(rbHomework, R.drawable.edu_toolbar_homework_focus);
        setDrawable(rbHome, R.drawable.edu_toolbar_home);
        setDrawable(rbMy, R.drawable.edu_toolbar_my);

        if (ivHomework.getVisibility() == View.VISIBLE) {
            ivHomework.setVisibility(View.GONE);
        }
        if (eduInInfoManager.getEduMenuInfoBeens().size() > 0) {
            String testpage = eduInInfoManager.getEduMenuInfoBeens().get(
                    "testpage");
            webFragment.setCurPage(testpage, 2);
            if (hasNewTest) {
                // 记录已读
                LoginInfo loginInfo = eduInInfoManager.getLoginInfo();
                if (loginInfo != null &&
                        loginInfo.userId != null) {
                    XmlUtil.setEduNewTestInfo(getApplicationContext(),
                            loginInfo.userId, FormatUtils.getCurrDateString());
                }
            }
        }
    }

    /**
     * Like onHomeworkClick, but for the class tab: hides the class badge, loads classpage, and
     * records today as the course read date when hasNewCourse is set.
     */
    private void onInteractiveClick() {
        rbHome.setChecked(false);
        rbMy.setChecked(false);
        rbHomework.setChecked(false);

        setDrawable(rbHomework, R.drawable.edu_toolbar_homework);
        setDrawable(rbInteractive, R.drawable.edu_toolbar_interactive_pressed);
        setDrawable(rbHome, R.drawable.edu_toolbar_home);
        setDrawable(rbMy, R.drawable.edu_toolbar_my);

        if (ivInteractive.getVisibility() == View.VISIBLE) {
            ivInteractive.setVisibility(View.GONE);
        }
        if (eduInInfoManager.getEduMenuInfoBeens().size() > 0) {
            String classpage = eduInInfoManager.getEduMenuInfoBeens().get(
                    "classpage");
            webFragment.setCurPage(classpage, 2);
            if (hasNewCourse) {
                LoginInfo loginInfo = eduInInfoManager.getLoginInfo();
                if (loginInfo != null &&
                        loginInfo.userId != null) {
                    XmlUtil.setEduNewCourseInfo(getApplicationContext(),
                            loginInfo.userId, FormatUtils.getCurrDateString());
                }
            }
        }
    }

    /**
     * On tablets every tab button gets the paddingMin_10 dimension on all four sides; on phones
     * the layout's padding is kept.
     */
    private void setBottomPadding() {
        if (isTabletDevice) {
            int padding = (int) getResources().getDimension(R.dimen.paddingMin_10);
            rbHomework.setPadding(padding, padding, padding, padding);
            rbInteractive.setPadding(padding, padding, padding, padding);
            rbHome.setPadding(padding, padding, padding, padding);
            rbMy.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * Tablets place the icon at the start side of the button text, phones place it above the text;
     * start follows the layout direction.
     */
    private void setDrawable(RadioButton rb, int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        if (isTabletDevice) {
            rb.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        } else {
            rb.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    /**
     * Two back presses within 2000 ms close the app. The first shows exit_tips and stores the
     * time, and a second press inside the window finishes the activity and ends the process.
     * Example: presses at t=0 and t=1500 exit; presses at t=0 and t=2500 show the hint twice and
     * restart the window at 2500.
     */
    private void exit() {
        if (System.currentTimeMillis() - mexitTime > 2000) {
            ToastUtils.shortToast(R.string.exit_tips);
            mexitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    public void onGoSetNet() {
        // Opens the system settings screen.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(intent);
    }

    @Override
    public void onLoginSuccess() {
        // Runs the state fetch again after a login, so the badges follow the newly signed-in user.
        getStateInfo();
    }

    @Override
    public void onLogout() {
        // Zero counts hide both badges whatever the new-item flags hold.
        refreshState(0, 0);
    }

    /**
     * 获取课程、作业数据更新情况
     */
    private void getStateInfo() {
        // Only a logged-in user with an access key and userType "2" gets a state request; for
        // anyone else the badges are left as they are.
        LoginInfo loginInfo = EduInInfoManager.getInstatnce(getApplicationContext()).getLoginInfo();
        if (loginInfo != null && loginInfo.accesskey != null) {
            if ("2".equals(loginInfo.userType)) {
                HttpRequest httpRequest = new HttpRequest();
                httpRequest.ecpGetStateInfo(loginInfo.accesskey, getStateCallBack);
            }

        }
    }

    /**
     * Reads the body as a string and parses its head; only retcode 1 with msg "SUCCESS" passes the
     * body on. Read and parse errors are printed and dropped, and fail does nothing, so the badges
     * keep their current state.
     */
    private HttpCallback getStateCallBack = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String res = response.body().string();
                SwitchLog.debug("getStateCallBack" + res);
                JSONObject resultJsonObject = new JSONObject(res);
                JSONObject HeadObject = resultJsonObject.getJSONObject("head");
                final int retcode = HeadObject.getInt("retcode");
                String message = HeadObject.getString("msg");
                if (retcode == 1 && "SUCCESS".equals(message)) {
                    JSONObject bodyObject = resultJsonObject.getJSONObject("body");
                    onGetStateSuccess(bodyObject);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void fail(Call call, int msg) {

        }
    };

    /**
     * Reads classState and hwState (a missing key throws JSONException, which the callback
     * catches). A flag is set when the user's stored last-read date differs from today's date
     * string.
     */
    private void onGetStateSuccess(JSONObject jsonObject) throws JSONException {
        final int classState = jsonObject.getInt("classState");
        final int hwState = jsonObject.getInt("hwState");
        if (eduInInfoManager != null) {
            LoginInfo loginInfo = eduInInfoManager.getLoginInfo();
            if (loginInfo != null && loginInfo.userId != null) {
                String userId = loginInfo.userId;
                String courseState = XmlUtil.getEduCourseInfo(getApplication(), userId);
                String testState = XmlUtil.getEduTestInfo(getApplication(), userId);
                String currString = FormatUtils.getCurrDateString();
                if (!currString.equals(courseState)) {
                    hasNewCourse = true;
                }
                if (!currString.equals(testState)) {
                    hasNewTest = true;
                }
                // refreshState changes view visibility, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshState(classState, hwState);
                    }
                });
            }
        }
    }

    /**
     * A badge is shown only when its server count is above zero and its new flag is set. Example:
     * classState 3 with hasNewCourse false hides the class badge; hwState 0 hides the homework
     * badge whatever hasNewTest is.
     */
    private void refreshState(final int classState, final int hwState) {
        if (classState > 0 && hasNewCourse) {
            hasNewCourse = true;
            ivInteractive.setVisibility(View.VISIBLE);
        } else {
            ivInteractive.setVisibility(View.GONE);
        }
        if (hwState > 0 && hasNewTest) {
            hasNewTest = true;
            ivHomework.setVisibility(View.VISIBLE);
        } else {
            ivHomework.setVisibility(View.GONE);
        }
    }
}
