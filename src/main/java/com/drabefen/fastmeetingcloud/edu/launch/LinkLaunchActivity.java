/*
 * Receives a view-action link and hands its URI to LinkLaunchPresenter, which saves any new server
 * address. When the presenter reports completion, the activity relaunches the app from its
 * launcher entry.
 */
package com.drabefen.fastmeetingcloud.edu.launch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

/**
 * 在Welcome之前收到actionview，则先处理数据后重新启动app
 */
public class LinkLaunchActivity extends AppCompatActivity implements ILinkLaunchView {

    private LinkLaunchPresenter linkLaunchPresenter = new LinkLaunchPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        linkLaunchPresenter.setLinkLaunchView(this);
        checkAction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(linkLaunchPresenter != null){
            linkLaunchPresenter.onActivityDestory();
        }
    }

    /**
     * Only a VIEW intent carrying a URI with a non-empty scheme reaches the presenter; any other
     * intent triggers no restart from here.
     */
    private void checkAction() {
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri intentUri = intent.getData();
            if (intentUri != null && !TextUtils.isEmpty(intentUri.getScheme())) {
                if(linkLaunchPresenter != null){
                    linkLaunchPresenter.parseAndSaveBaseUri(this, intentUri);
                }

            }
        }
    }

    /**
     * The clear flags drop the current task, so the relaunched app starts fresh and reads the
     * saved server settings.
     */
    private void reStartAPP() {
        Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onActionUriFinish() {
        reStartAPP();
    }
}
