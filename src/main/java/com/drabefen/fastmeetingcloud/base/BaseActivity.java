/*
 * Binding happens in both overridden setContentView forms after the layout is attached, since the
 * lookups need the views in place.
 */
package com.drabefen.fastmeetingcloud.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

/**
 * 所有界面的基类。设置内容视图时绑定 ButterKnife 字段；initViews/initValues/initListeners
 * 由子类在 setContentView 之后自己调用。
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The overload that takes layout params is not overridden, so it does not bind.
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.bind(this);
    }

    protected abstract void initViews();

    protected abstract void initValues();

    protected abstract void initListeners();
}
