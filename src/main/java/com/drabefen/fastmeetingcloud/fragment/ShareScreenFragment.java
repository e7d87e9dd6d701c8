package com.drabefen.fastmeetingcloud.fragment;

import android.support.v4.app.Fragment;

/**
 * 屏幕共享页面（会议页面只做类型判断）
 */
public class ShareScreenFragment extends Fragment {
}
