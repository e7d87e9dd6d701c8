/*
 * Chat screen fields bound by ButterKnife from view ids: the message input and list, the send and
 * emoji controls, and the toolbar with its back image and title. ViewHolder carries the two text
 * views of a message row.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.emoji.EmotionEditText;

/**
 * 聊天页面
 */
public class ChatFragment extends Fragment {

    @BindView(R.id.send_msg_imagebutton)
    ImageView sendMsgImageButton;
    @BindView(R.id.msg_edittext)
    EmotionEditText msgEditText;
    @BindView(R.id.msg_listview)
    ListView msgListView;
    @BindView(R.id.back_imageview)
    ImageView backImageView;
    @BindView(R.id.title_textview)
    TextView titleTextView;
    @BindView(R.id.nav_toolbar)
    Toolbar chatToolBar;
    @BindView(R.id.emoji_layout)
    ViewGroup emojiLayout;
    @BindView(R.id.chat_emoji_switcher)
    ImageButton emojiSwitcher;

    /**
     * Static, so a holder keeps no reference to the fragment.
     */
    static class ViewHolder {
        @BindView(R.id.tv_chatobj)
        TextView msgTitle;
        @BindView(R.id.tv_chatcontent)
        TextView msgContent;
    }
}
