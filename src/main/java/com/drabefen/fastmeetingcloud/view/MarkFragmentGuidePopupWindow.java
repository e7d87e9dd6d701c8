/*
 * Full-screen popup that shows the annotation-mode guide over the Activity. The constructor
 * inflates the layout, binds the views and runs the three init hooks. show anchors the popup to
 * the decor view. A click on guideMarkLayout saves the "mark guide seen" flag through XmlUtil and
 * closes the popup.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.fastmeetingcloud.util.XmlUtil;

/**
 * 批注模式操作引导：全屏遮罩，点击任意处关闭并记为已看过
 */
public class MarkFragmentGuidePopupWindow extends BasePopWindow implements View.OnClickListener {

    /**
     * Kept as the anchor for show and as the context passed to XmlUtil.
     */
    private Activity activity;

    @BindView(R.id.mark_guide_tip)
    TextView guideTip;
    @BindView(R.id.mark_guide_hand)
    ImageView guideHand;
    @BindView(R.id.guide_mark_layout)
    RelativeLayout guideMarkLayout;

    public MarkFragmentGuidePopupWindow(Activity activity) {
        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_mark_guide, null);
        setContentView(contentView);
        // Binding has to happen after setContentView and before initViews, because initViews reads
        // guideTip.
        ButterKnife.bind(this, contentView);
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initValues(Object... objects) {
    }

    @Override
    protected void initViews(Object... objects) {
        guideTip.setText(R.string.mark_guide_tip);
        // Makes the popup cover the whole screen so it acts as a mask.
        initWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }

    @Override
    protected void initListeners(Object... objects) {
        guideMarkLayout.setOnClickListener(this);
    }

    public void show() {
        // Centered on the decor view with no offset, so the full-size window lines up with the
        // screen.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // The flag is written before dismissing, so it is already saved once the popup is closed.
        XmlUtil.setMarkGuide(activity, true);
        dismiss();
    }
}
