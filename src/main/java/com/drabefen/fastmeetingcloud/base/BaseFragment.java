/*
 * Fragment base that inflates through loadLayout, binds annotated fields to the returned view,
 * then runs the three init hooks in fixed order.
 */
package com.drabefen.fastmeetingcloud.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * 所有 Fragment 的基类：加载布局并绑定 ButterKnife 字段后依次调用 initViews/initValues/initListeners。
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = loadLayout(inflater, container);
        // Binding is skipped for a null layout, but initViews still receives null, so a subclass
        // that returns null must handle it there.
        if (view != null) {
            ButterKnife.bind(this, view);
        }
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    protected abstract View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container);

    protected abstract void initViews(View view);

    protected abstract void initValues();

    protected abstract void initListeners();
}
