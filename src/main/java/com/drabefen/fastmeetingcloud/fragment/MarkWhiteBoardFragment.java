/*
 * Annotation screen fields bound by ButterKnife. They cover eight color radio buttons, pencil and
 * eraser check boxes, and a complete button. They also cover the layouts for the board, the color
 * block, its two color rows and the operations.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;

/**
 * 标注白板页面（颜色、画笔、橡皮擦）
 */
public class MarkWhiteBoardFragment extends Fragment {

    @BindView(R.id.rb_black)
    RadioButton blackRadioButton;
    @BindView(R.id.rb_gray)
    RadioButton grayRadioButton;
    @BindView(R.id.rb_blue)
    RadioButton blueRadioButton;
    @BindView(R.id.rb_blue2)
    RadioButton blue2RadioButton;
    @BindView(R.id.rb_green)
    RadioButton greenRadioButton;
    @BindView(R.id.rb_yellow)
    RadioButton yellowRadioButton;
    @BindView(R.id.rb_orange)
    RadioButton orangeRadioButton;
    @BindView(R.id.rb_red)
    RadioButton redRadioButton;
    /**
     * The pencil and eraser are check boxes rather than radio buttons, so their checked state is
     * held apart from the color buttons.
     */
    @BindView(R.id.cb_pencil)
    CheckBox pencilCheckBox;
    @BindView(R.id.cb_eraser)
    CheckBox eraserCheckBox;
    @BindView(R.id.btn_complete)
    Button completeButton;
    @BindView(R.id.ll_white_board)
    LinearLayout whiteBoardLinearLayout;
    @BindView(R.id.color_linear_layout)
    LinearLayout colorLinearLayout;
    @BindView(R.id.operation_linear_layout)
    LinearLayout operationLinearLayout;
    @BindView(R.id.color_row_first_linear_layout)
    LinearLayout firstColorRowLinearLayout;
    @BindView(R.id.color_row_second_linear_layout)
    LinearLayout secondColorRowLinearLayout;
}
