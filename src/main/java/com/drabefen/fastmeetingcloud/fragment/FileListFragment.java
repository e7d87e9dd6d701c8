/*
 * Document list screen fields bound by ButterKnife: back and close buttons, the document ListView,
 * and its title and toolbar.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;

/**
 * 文档列表页面
 */
public class FileListFragment extends Fragment {

    @BindView(R.id.file_list_back_btn)
    Button backButton;
    @BindView(R.id.file_list_close_btn)
    Button closeButton;
    @BindView(R.id.file_list)
    ListView docsListView;
    @BindView(R.id.file_list_title_tv)
    TextView titleTextView;
    @BindView(R.id.file_list_toolbar)
    Toolbar fileListToolbar;
}
