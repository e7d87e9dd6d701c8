/*
 * Pushes the full participant list to the user fragment whenever the user model reports an update.
 * The constructor binds to the view and registers a listener for all update types. It then sends
 * the current list once, so the view is filled before the first event arrives. onDestroy removes
 * the listener and must be called when the fragment is destroyed.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.fragment.UserFragment;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;

/**
 * 参会人列表的 Presenter：用户进出或状态变化时把最新列表送给 UserFragment
 */
public class UserPresenterImpl {

    private UserFragment userView;
    private UserListListener userListListener;

    public UserPresenterImpl(UserFragment userView) {
        this.userView = userView;
        userView.setPresenter(this);
        userListListener = new UserListListener();
        UserModel.getInstance().addUserStateUpdateListener(userListListener);
        refreshUsers();
    }

    private void refreshUsers() {
        userView.onUsersGet(UserModel.getInstance().getUserList());
    }

    public void onDestroy() {
        UserModel.getInstance().removeUserStateUpdateListener(userListListener);
    }

    private class UserListListener extends UserHelper.UserStateUpdateListener {

        private UserListListener() {
            // UPDATE_ALL with MAIN delivery means every kind of change reaches onUserStateUpdate
            // on the main thread, so the view can be touched directly.
            super(UserHelper.UPDATE_ALL, ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int type, BaseUser user, BaseUser[] videoUsers) {
            // The update type and the users passed in are ignored; the whole list is re-read and
            // resent each time.
            refreshUsers();
        }
    }
}
