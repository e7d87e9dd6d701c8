package com.drabefen.fastmeetingcloud.fragment;

import android.support.v4.app.Fragment;

/**
 * 白板切换页面（会议页面只做类型判断）
 */
public class SwitchWhiteBoardFragment extends Fragment {
}
