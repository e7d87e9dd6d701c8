/*
 * Shows the participant list under a title that includes the count, and relays each new list from
 * the presenter to an optional listener. BaseFragment calls initViews, initValues and
 * initListeners in order, so the adapter exists before the first showUsers. The back text posts a
 * hide-popup BaseDto on the default EventBus. onDestroy also tears down the presenter.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.presenter.UserPresenterImpl;
import com.drabefen.fastmeetingcloud.view.UserItemViewHolder;
import com.drabefen.manager.model.BaseUser;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 参会人列表：每个参会人一行（UserItemViewHolder），返回关闭列表
 */
public class UserFragment extends BaseFragment {

    /**
     * 参会人列表更新
     */
    public interface OnUserListener {
        void onUsersGet(List<BaseUser> users);
    }

    private OnUserListener onUserListener;
    private UserPresenterImpl userPresenter;

    private TextView backTextView;
    private TextView titleTextView;
    private ListView userListView;
    private UserAdapter userAdapter;
    /**
     * Starts empty so the adapter and title work before any list arrives; onUsersGet replaces the
     * reference rather than the contents.
     */
    private List<BaseUser> users = new ArrayList<>();

    public void setOnUserListener(OnUserListener onUserListener) {
        this.onUserListener = onUserListener;
    }

    public void setPresenter(UserPresenterImpl userPresenter) {
        this.userPresenter = userPresenter;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    protected void initViews(View view) {
        backTextView = view.findViewById(R.id.user_back_textview);
        titleTextView = view.findViewById(R.id.user_title_textview);
        userListView = view.findViewById(R.id.user_listview);
    }

    @Override
    protected void initValues() {
        userAdapter = new UserAdapter();
        userListView.setAdapter(userAdapter);
        showUsers();
    }

    @Override
    protected void initListeners() {
        backTextView.setOnClickListener(v -> EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_POP_FRAGMENT)));
    }

    /**
     * Presenter 送来最新的参会人列表
     */
    public void onUsersGet(List<BaseUser> users) {
        // The list is kept by reference, not copied, so the adapter reads whatever the caller's
        // list holds afterwards.
        this.users = users;
        showUsers();
        // 会议界面已退会关闭时不再转给它（它的视频已释放）
        if (onUserListener != null && getActivity() != null && !getActivity().isFinishing()) {
            onUserListener.onUsersGet(users);
        }
    }

    private void showUsers() {
        // A list arriving before initValues creates the adapter is only stored, and initValues
        // shows it later.
        if (userAdapter == null) {
            return;
        }
        // The count fills the title format string: 3 users passes 3 into user_list_title.
        titleTextView.setText(getString(R.string.user_list_title, users.size()));
        userAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        if (userPresenter != null) {
            // Ends the presenter given through setPresenter together with this fragment.
            userPresenter.onDestroy();
        }
        super.onDestroy();
    }

    private class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public BaseUser getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are user ids, so a duplicate user id in the list gives two rows the same id.
            return users.get(position).getUserID();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserItemViewHolder holder;
            // A new row builds its holder with the user, while a recycled row reuses the holder
            // stored in its tag and only swaps the user.
            if (convertView == null) {
                holder = new UserItemViewHolder(getActivity(), getItem(position), parent);
                convertView = holder.getRootView();
                convertView.setTag(holder);
            } else {
                holder = (UserItemViewHolder) convertView.getTag();
                holder.setUserAndView(getItem(position));
            }
            return convertView;
        }
    }
}
