/*
 * Keeps the meeting's video tiles in step with the shared video list. It observes VideoModel,
 * merges each pushed list into its own, and reorders it so that a main speaker, or else an empty
 * placeholder, sits at index 0. It then updates a list of VideoScreenView tiles whose index 0 is
 * the big tile and whose other entries are scroll tiles. Each observer message is dispatched by
 * type to an add, remove, reposition, full-screen, receive-state or render handler, and these
 * report tile changes through a single VideoScreenChangeListener. Tile i is meant to show
 * videoInfos entry i: checkVideoPosition restores that by moving tiles, and updateSpeechState
 * relies on it when setting sound icons. The constructor opens the camera and registers listeners,
 * which releaseObj undoes.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.Context;
import android.hardware.Camera;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.edu.SwitchLog;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.fastmeetingcloud.view.ViewState;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoInfo;
import com.drabefen.manager.model.VideoModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 视频管理类
 */
public class VideoController implements Observer,
        CameraDeviceController.PreviewSizeListener {

    private static final String TAG = "VideoController";

    /**
     * Replaced wholesale by copyVideoInfoList and reorderVideoInfos, never edited in place there, so a
     * caller holding the old list keeps a stale snapshot.
     */
    private List<VideoInfo> videoInfos = new ArrayList<VideoInfo>();

    /**
     * Tile list: index 0 is the big tile and the rest are scroll tiles. Handlers may replace it
     * with a new list (adjustBigVideoScreenView), so callers should re-read it after a change.
     */
    private ArrayList<VideoScreenView> videoScreenViews = new ArrayList<VideoScreenView>();
    /**
     * Scratch list for removeEmptyVideoScreenView, cleared at the start of every call so that
     * tiles are collected first and removed afterwards.
     */
    private ArrayList<VideoScreenView> emptyScreenViews = new ArrayList<VideoScreenView>();
    private Context context;
    /**
     * May be null; each handler checks it before reporting, so without a listener the tiles still
     * change but no layout is told.
     */
    private VideoScreenChangeListener videoChangeListener;
    private VideoModel videoModel;
    private UserModel userModel;
    private UserHelper.UserStateUpdateListener nickNameChangedListener;

    /**
     * Shows the own camera on its own while the local user's video is not placed in the grid;
     * onVideoAdd closes it and onVideoRemove reopens it.
     */
    private VideoScreenView localVideoScreenView;
    /**
     * Starts as the info filled by videoModel.createLocalVideoInfo and is replaced by the grid's
     * info once the local user's video is added.
     */
    private VideoInfo localVideoInfo;

    /**
     * Set together with users by onUserStateChange; updateSpeechState applies the users once and
     * then clears both, so later update calls do nothing until the next user change.
     */
    private boolean isUpdatedSpeechState = false;
    private List<BaseUser> users;

    /**
     * Starts as the four-tile layout to match the four tiles the constructor creates; its value is
     * the tile count onVideoRemove tops the list back up to.
     */
    private LayoutMark layoutMark = LayoutMark.VideoLayoutFour;

    /* 布局区域更改依据,值为该布局需要的图块数量 */
    private enum LayoutMark {
        /**
         * Each value is the number of tiles its layout needs: 1, 3 or 4.
         */
        CultivateLayoutOne(1), CultivateLayoutThree(3), VideoLayoutFour(4);

        private int value = 0;

        private LayoutMark(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Registers as a VideoModel observer and a nickname listener before any view exists, so
     * releaseObj must be called to unregister them again.
     */
    public VideoController(Context context) {
        this.context = context;
        userModel = UserModel.getInstance();
        videoModel = VideoModel.getInstance();
        videoModel.addObserver(this);
        // The camera is opened only when MeetingUtils.isNeedOpenCamera says so; a return of -1
        // shows a toast, but construction goes on and the preview listener is still set.
        if (MeetingUtils.isNeedOpenCamera()) {
            if (CameraDeviceController.getInstance().openCameraOnEnter(context) == -1) {
                ToastUtils.longToast(R.string.open_camera_failed);
            }
            CameraDeviceController.getInstance().setPreviewSizeListener(this);
            // The camera is disabled while receiving video is switched off in ReceiveDataRules,
            // and enabled otherwise.
            CameraDeviceController.getInstance().disableCameraAffectedByVnc(
                    !ReceiveDataRules.isReceiveVideoEnable());
        }
        // 关注昵称变更
        nickNameChangedListener = getNickNameChangedListener();
        userModel.addUserStateUpdateListener(nickNameChangedListener);

        // Four empty tiles, matching the default VideoLayoutFour; tiles are filled later by
        // onVideoAdd.
        for (int i = 0; i < 4; i++) {
            VideoScreenView videoScreenView = new VideoScreenView(context);
            videoScreenViews.add(videoScreenView);
        }

        // The local preview tile is built after the grid tiles and is not clickable, so it shows
        // the camera before any remote list arrives.
        localVideoScreenView = new VideoScreenView(context);
        initLocalVideoScreenView();
    }

    private void initLocalVideoScreenView() {
        createLocalVideoInfo();
        localVideoScreenView.attachVideoInfoAndOpenVideo(localVideoInfo);
        localVideoScreenView.setClickable(false);
    }

    /**
     * Replaces localVideoInfo with a fresh VideoInfo that videoModel fills in as the local user's
     * info.
     */
    private void createLocalVideoInfo() {
        localVideoInfo = new VideoInfo();
        videoModel.createLocalVideoInfo(localVideoInfo);
    }

    /**
     * The listener is called only for the UPDATE_NICKNAME flag, and on the main thread, so tiles
     * can be renamed directly.
     */
    private UserHelper.UserStateUpdateListener getNickNameChangedListener() {
        // 1024: 昵称变更标志
        return new UserHelper.UserStateUpdateListener(
                UserHelper.UPDATE_NICKNAME,
                UserHelper.UserStateUpdateListener.ThreadMode.MAIN) {
            @Override
            public void onUserStateUpdate(int updateFlag, BaseUser updateUser,
                                          BaseUser[] updateUsers) {
                for (VideoScreenView view : videoScreenViews) {
                    if (view.getVideoInfo() == null) {
                        // An empty slot, such as the empty big tile, is skipped; the views after it
                        // are still renamed.
                        continue;
                    } else {
                        // Matching is by user id only, so every tile of that user is renamed,
                        // whatever its media id.
                        if (view.getVideoInfo().getUserId() == updateUser
                                .getUserID()) {
                            view.updateUserName(updateUser.getNickName());
                        }
                    }
                }
            }
        };
    }

    /**
     * Rebuilds videoInfos in the order of the incoming list. Each incoming entry that equals an
     * existing one is stored as videoInfo.copyTo(existing); entries with no equal existing one are
     * added as they are. Entries that are no longer in the incoming list are dropped. Returns
     * changeVideoInfo, replaced by changeVideoInfo.copyTo(existing) when an existing entry equal
     * to it is reached by the scan.
     */
    private VideoInfo copyVideoInfoList(List<VideoInfo> videoInfos,
                                        VideoInfo changeVideoInfo) {
        SwitchLog.debug("copyVideoInfoList:"
                + (changeVideoInfo == null ? null : changeVideoInfo.toString()));
        List<VideoInfo> temp = new ArrayList<VideoInfo>();
        for (VideoInfo videoInfo : videoInfos) {
            boolean add = false;
            for (VideoInfo info : this.videoInfos) {
                // This check sits inside the inner loop before its break, so it only sees the
                // existing entries scanned up to each incoming entry's match.
                if (info.equals(changeVideoInfo)) {
                    changeVideoInfo = changeVideoInfo.copyTo(info);
                }

                if (videoInfo.equals(info)) {
                    temp.add(videoInfo.copyTo(info));
                    add = true;
                    break;
                }
            }
            if (!add) {
                temp.add(videoInfo);
            }
        }
        // The field gets a new list rather than being edited in place; see the field's comment.
        this.videoInfos = temp;
        return changeVideoInfo;
    }

    @Override
    public void update(Observable observable, Object data) {
        // data must be a VideoObserverMessage; any other payload fails the cast with a
        // ClassCastException.
        VideoModel.VideoObserverMessage message = (VideoModel.VideoObserverMessage) data;
        VideoInfo changeVideoInfo = message.getChangedVideoInfo();

        // On the first message, or after the list has emptied, the message's list is adopted
        // directly with nothing to merge.
        if (videoInfos == null || videoInfos.size() == 0) {
            videoInfos = message.getMessage();
        } else {
            changeVideoInfo = copyVideoInfoList(message.getMessage(),
                    changeVideoInfo);
        }

        // Reordering comes before dispatch, so every handler already sees the main speaker or the
        // empty placeholder at index 0.
        boolean hasMainSpeaker = reorderVideoInfos();

        switch (message.getMessageType()) {
            case VIDEO_ADD:
                SwitchLog.debug("VideoController.update.VIDEO_ADD");
                onVideoAdd(hasMainSpeaker, changeVideoInfo);
                break;
            case VIDEO_REMOVE:
                SwitchLog.debug("VideoController.update.VIDEO_REMOVE");
                onVideoRemove(changeVideoInfo);
                break;
            case VIDEO_CHANGE_POS:
                SwitchLog.debug("VideoController.update.VIDEO_CHANGE_POS");
                onVideoPositionChange();
                break;
            case VIDEO_FULL_SCREEN:
                SwitchLog.debug("VideoController.update.VIDEO_FULL_SCREEN");
                onVideoFullScreen(changeVideoInfo);
                break;
            case VIDEO_UPDATE_RECEIVE_STATE:
                SwitchLog.debug("VideoController.update.VIDEO_UPDATE_RECEIVE_STATE");
                // This message type needs a changed info; it is dereferenced without a null check.
                onVideoUpdateReceiveState(changeVideoInfo.isReceiveVideo());
                break;
            case VIDEO_OPEN_RENDER:
                SwitchLog.debug("VideoController.update.VIDEO_OPEN_RENDER");
                onOpenRemoteVideo(changeVideoInfo);
                break;
            default:
                SwitchLog.debug("VideoController.update.default");
                break;
        }
        // Runs after every message, so a user change stored by onUserStateChange is applied to the
        // tiles as they are after this message.
        updateSpeechState();
        Logger.debug(TAG, "==========================");
        for (VideoInfo info : videoInfos) {
            Logger.debug(TAG, info.toString());
        }
    }

    /**
     * Finds the first tile whose info equals the given one and asks it to open remote rendering;
     * with no such tile only an error is logged.
     */
    private void onOpenRemoteVideo(VideoInfo videoInfo) {
        VideoScreenView open = null;
        for (VideoScreenView screenView : videoScreenViews) {
            VideoInfo screenInfo = screenView.getVideoInfo();
            if (screenInfo != null && screenInfo.equals(videoInfo)) {
                open = screenView;
                break;
            }
        }
        if (open == null) {
            Logger.error(TAG, "onOpenRemoteVideo: no tile shows " + videoInfo);
            return;
        }
        open.onOpenRemoteVideo();
    }

    /**
     * True when any entry's video user is the local user; a null list, or entries with no video
     * user, give false.
     */
    public boolean hasLocalUser() {
        if (videoInfos != null) {
            boolean hasLocalUser = false;
            for (int index = 0, size = videoInfos.size(); index < size; index++) {
                if (videoInfos.get(index).getVideoUser() != null
                        && videoInfos.get(index).getVideoUser().isLocalUser()) {
                    hasLocalUser = true;
                    break;
                }
            }
            return hasLocalUser;
        }

        return false;
    }

    /**
     * Scans the current list rather than using reorderVideoInfos' result, so it reflects changes
     * made after the last reorder; a null list gives false.
     */
    public boolean hasMainSpeaker() {
        if (videoInfos != null) {
            boolean hasMainSpeaker = false;
            for (int index = 0, size = videoInfos.size(); index < size; index++) {
                if (videoInfos.get(index).getVideoUser() != null
                        && videoInfos.get(index).getVideoUser()
                        .isMainSpeakerDone()) {
                    hasMainSpeaker = true;
                    break;
                }
            }
            return hasMainSpeaker;
        }

        return false;
    }

    /**
     * Picks a tile for the new video. With a main speaker every tile may be used. Without one,
     * tile 0 stays the empty big tile, and the search and the position offset start at 1. If there
     * are fewer tiles than infos, a new tile is appended instead. Example without a speaker: with
     * tiles [empty, A, empty, empty] and three infos, a video at position 1 would start from tile
     * 2, and the search from index 1 finds tile 2 empty and uses it.
     */
    private void onVideoAdd(boolean hasMainSpeaker, VideoInfo videoInfo) {
        SwitchLog.debug("onVideoAdd:" + videoInfo.toString());
        VideoScreenView screenView = null;

        if (hasMainSpeaker()) {
            if (videoScreenViews.size() >= videoInfos.size()) {
                // get throws IndexOutOfBoundsException if the video's position is not below the
                // tile count. The tile found here is kept only when no empty tile exists.
                screenView = videoScreenViews.get(videoInfo.getPosition());

                if (screenView != null) {
                    for (int index = 0; index < videoScreenViews.size(); index++) {
                        VideoScreenView view = videoScreenViews.get(index);
                        if (view.getVideoInfo() == null) {
                            screenView = view;
                            break;
                        }
                    }
                }

            } else {
                screenView = new VideoScreenView(context);
                videoScreenViews.add(screenView);
            }
        } else {
            // The position + 1 bound keeps the shifted index inside the list; otherwise a new tile
            // is appended.
            if (videoScreenViews.size() >= videoInfos.size()
                    && (videoInfo.getPosition() + 1 < videoScreenViews.size())) {
                screenView = videoScreenViews.get(videoInfo.getPosition() + 1);

                if (screenView != null) {
                    for (int index = 1; index < videoScreenViews.size(); index++) {
                        VideoScreenView view = videoScreenViews.get(index);
                        if (view.getVideoInfo() == null) {
                            screenView = view;
                            break;
                        }
                    }
                }

            } else {
                screenView = new VideoScreenView(context);
                videoScreenViews.add(screenView);
            }
        }

        SwitchLog.debug("1onVideoAdd.hasMainSpeaker:" + hasMainSpeaker() + ",videoScreenViews" + videoScreenViews.size() + ",videoInfos:" + videoInfos.size());
        SwitchLog.debug("1videoScreenViews.get(0):" + videoScreenViews.get(0).getVideoInfo());

        // A tile that already shows a video is never overwritten; attaching happens only to an
        // empty one.
        if (screenView != null && screenView.getVideoInfo() == null) {
            screenView.attachVideoInfoAndOpenVideo(videoInfo);
        }

        SwitchLog.debug("2onVideoAdd.hasMainSpeaker:" + hasMainSpeaker() + ",videoScreenViews" + videoScreenViews.size() + ",videoInfos:" + videoInfos.size());
        SwitchLog.debug("2videoScreenViews.get(0):" + videoScreenViews.get(0).getVideoInfo());

        if (videoChangeListener != null && screenView != null) {

            SwitchLog.debug("3onVideoAdd.hasMainSpeaker:" + hasMainSpeaker() + ",videoScreenViews" + videoScreenViews.size() + ",videoInfos:" + videoInfos.size());
            SwitchLog.debug("3videoScreenViews.get(0):" + videoScreenViews.get(0).getVideoInfo());
            videoChangeListener.onVideoScreenAdd(screenView);

            SwitchLog.debug("4onVideoAdd.hasMainSpeaker:" + hasMainSpeaker() + ",videoScreenViews" + videoScreenViews.size() + ",videoInfos:" + videoInfos.size());
            SwitchLog.debug("4videoScreenViews.get(0):" + videoScreenViews.get(0).getVideoInfo());

            // While some video is full screen the layout is left alone and the new tile is paused
            // instead.
            if (!videoModel.hasVideoFullScreen()) {
                videoChangeListener.onVideoPositionChange(videoScreenViews);

                SwitchLog.debug("5onVideoAdd.hasMainSpeaker:" + hasMainSpeaker() + ",videoScreenViews" + videoScreenViews.size() + ",videoInfos:" + videoInfos.size());
                SwitchLog.debug("5videoScreenViews.get(0):" + videoScreenViews.get(0).getVideoInfo());
            } else {
                screenView.pauseOrPlayVideo(true, true);

                SwitchLog.debug("6onVideoAdd.hasMainSpeaker:" + hasMainSpeaker() + ",videoScreenViews" + videoScreenViews.size() + ",videoInfos:" + videoInfos.size());
                SwitchLog.debug("6videoScreenViews.get(0):" + videoScreenViews.get(0).getVideoInfo());
            }

        }
        // Once the local user's video is in the grid, the standalone preview is closed,
        // switchRearAndFrontCamera(true) is called, and localVideoInfo points at the grid's info.
        if (videoInfo.isLocalUser()) {
            localVideoScreenView.detachVideoInfoAndCloseVideo();
            CameraDeviceController.getInstance().switchRearAndFrontCamera(true);
            localVideoInfo = videoInfo;
        }

        SwitchLog.debug("7onVideoAdd.hasMainSpeaker:" + hasMainSpeaker() + ",videoScreenViews" + videoScreenViews.size() + ",videoInfos:" + videoInfos.size());
        SwitchLog.debug("7videoScreenViews.get(0):" + videoScreenViews.get(0).getVideoInfo());

        Logger.debug(TAG, "videoScreenViews size : " + videoScreenViews.size());
    }

    /**
     * Same tile choice as the main-speaker branch of the two-argument version: first empty tile
     * from index 0, or a new tile when there are fewer tiles than infos.
     */
    private void onVideoAdd(VideoInfo videoInfo) {
        SwitchLog.debug("0onVideoAdd:" + videoInfo.toString() + ",videoInfos:" + videoInfos.size() + ",videoScreenViews:" + videoScreenViews.size());
        VideoScreenView screenView = null;

        if (videoScreenViews.size() >= videoInfos.size()) {
            screenView = videoScreenViews.get(videoInfo.getPosition());

            if (screenView != null) {
                for (int index = 0; index < videoScreenViews.size(); index++) {
                    VideoScreenView view = videoScreenViews.get(index);
                    if (view.getVideoInfo() == null) {
                        screenView = view;
                        break;
                    }
                }
            }

        } else {
            screenView = new VideoScreenView(context);
            videoScreenViews.add(screenView);
        }

        SwitchLog.debug("1onVideoAdd:" + videoInfo.toString() + ",videoInfos:" + videoInfos.size() + ",videoScreenViews:" + videoScreenViews.size());

        if (screenView != null && screenView.getVideoInfo() == null) {
            screenView.attachVideoInfoAndOpenVideo(videoInfo);
        }

        SwitchLog.debug("2onVideoAdd:" + videoInfo.toString() + ",videoInfos:" + videoInfos.size() + ",videoScreenViews:" + videoScreenViews.size());

        if (videoChangeListener != null && screenView != null) {
            videoChangeListener.onVideoScreenAdd(screenView);

            if (!videoModel.hasVideoFullScreen()) {
                videoChangeListener.onVideoPositionChange(videoScreenViews);
            } else {
                screenView.pauseOrPlayVideo(true, true);
            }
        }
        SwitchLog.debug("3onVideoAdd:" + videoInfo.toString() + ",videoInfos:" + videoInfos.size() + ",videoScreenViews:" + videoScreenViews.size());

        if (videoInfo.isLocalUser()) {
            localVideoScreenView.detachVideoInfoAndCloseVideo();
            CameraDeviceController.getInstance().switchRearAndFrontCamera(true);
            localVideoInfo = videoInfo;
        }

        SwitchLog.debug("4onVideoAdd:" + videoInfo.toString() + ",videoInfos:" + videoInfos.size() + ",videoScreenViews:" + videoScreenViews.size());

        Logger.debug(TAG, "videoScreenViews size : " + videoScreenViews.size());
    }


    /**
     * With a main speaker, the empty placeholder that reorderVideoInfos puts at index 0 is no longer
     * wanted. A placeholder is recognised by user id 0 and no video user.
     */
    private void removePlaceholderInfos() {
        if (hasMainSpeaker()) {
            for (int index = 0; index < videoInfos.size(); index++) {
                VideoInfo info = videoInfos.get(index);
                if (info != null && info.getUserId() == 0 && info.getVideoUser() == null) {
                    videoInfos.remove(index);
                }
            }
            // With a single entry left, the tiles are re-sorted and re-reported so the big tile
            // matches it.
            if (videoInfos.size() == 1) {
                onVideoPositionChange();
            }
        }
    }

    /**
     * Closes and removes the first tile showing the removed video, then lets
     * adjustBigVideoScreenView restore or drop the empty big tile. The listener is told of the
     * removal and, when no video is full screen, of the new positions.
     */
    private void onVideoRemove(VideoInfo videoInfo) {
        for (int index = 0; index < videoScreenViews.size(); index++) {
            VideoScreenView screenView = videoScreenViews.get(index);
            if (screenView.getVideoInfo() == null) {
                SwitchLog.debug("onVideoRemove.screenView.getVideoInfo().i:" + index + "videoScreenViews.size:" + videoScreenViews.size());
                continue;
            }

            // Matching uses user id and media id, not equals.
            if (screenView.getVideoInfo().getUserId() == videoInfo.getUserId()
                    && screenView.getVideoInfo().getMediaId() == videoInfo
                    .getMediaId()) {
                screenView.detachVideoInfoAndCloseVideo();
                videoScreenViews.remove(screenView);
                adjustBigVideoScreenView();
                if (videoChangeListener != null) {
                    videoChangeListener.onVideoScreenRemove(screenView);
                    if (!videoModel.hasVideoFullScreen()) {
                        videoChangeListener.onVideoPositionChange(videoScreenViews);
                    }
                }
                break;
            }
        }
        // 图块数量少于当前布局所需数量时,补一个空的screenView
        if (videoScreenViews.size() < layoutMark.getValue()) {
            addVideoScreenViews(1);
        }

        // When the local user's video leaves the grid, the standalone preview shows it again.
        if (videoInfo.isLocalUser()) {
            localVideoScreenView.attachVideoInfoAndOpenVideo(videoInfo);
        }
        Logger.debug(TAG, "videoScreenViews size : " + videoScreenViews.size());
    }

    /**
     * Re-sorts tiles to follow videoInfos, then reports the positions unless a video is full
     * screen.
     */
    private void onVideoPositionChange() {
        SwitchLog.debug("onVideoPositionChange.videoScreenViews:" + videoScreenViews.size());
        checkVideoPosition();

        if (videoChangeListener != null) {
            if (!videoModel.hasVideoFullScreen()) {
                videoChangeListener.onVideoPositionChange(videoScreenViews);
            }
        }
        for (VideoScreenView videoScreenView : videoScreenViews) {
            if (videoScreenView.getVideoInfo() != null) {
                Logger.debug(TAG,
                        "videoScreenView : getVideoInfo: "
                                + videoScreenView.getVideoInfo().toString());
            }
        }
    }

    /**
     * Moves tiles so that tile i shows videoInfos entry i. With a main speaker, an empty tile 0 is
     * dropped and an empty tile is appended, so the speaker's tile can move to the front. Pairs
     * where the info or the tile is null are skipped, so an empty tile is never filled here.
     */
    private void checkVideoPosition() {
        SwitchLog.debug("checkVideoPosition.videoInfos:" + videoInfos.size() + ",videoScreenViews:" + videoScreenViews.size());
        if (hasMainSpeaker() && videoScreenViews.get(0).getVideoInfo() == null) {
            videoScreenViews.remove(0);
            addVideoScreenViews(1);
        }

        List<VideoInfo> temp = new ArrayList<VideoInfo>();
        temp.addAll(videoInfos);

        // Loops over a copy of videoInfos and stops at whichever of the two lists is shorter.
        for (int i = 0; i < temp.size() && i < videoScreenViews.size(); i++) {
            VideoInfo info = temp.get(i);
            VideoScreenView screenView = videoScreenViews.get(i);

            if (info == null || screenView.getVideoInfo() == null) {
                continue;
            }
            if (info.getUserId() != screenView.getVideoInfo().getUserId()
                    || info.getMediaId() != screenView.getVideoInfo()
                    .getMediaId()) {
                for (int j = 0; j < temp.size() && j < videoScreenViews.size(); j++) {
                    VideoScreenView view = videoScreenViews.get(j);
                    if (view != null && view.getVideoInfo() != null
                            && view.getVideoInfo().getUserId() == temp.get(i)
                            .getUserId()
                            && view.getVideoInfo().getMediaId() == temp.get(i)
                            .getMediaId()) {
                        // Example: with infos [A, B] and tiles [B, A], at i = 0 the tile at j = 1
                        // shows A; remove(1) leaves [B] and add(0, A) gives [A, B].
                        videoScreenViews.add(i, videoScreenViews.remove(j));
                        Logger.debug(TAG, j + "--------->" + i);
                    }
                }
            }
        }
    }

    /**
     * Builds a new list. The first entry whose user is the main speaker goes first, followed by
     * the other entries that have a video user. Without a speaker, an empty VideoInfo comes first
     * and then every entry with a video user. Entries with no video user are dropped in both
     * cases. Example: [A, B(speaker), C] gives [B, A, C], and [A, B] with no speaker gives [empty,
     * A, B]. Returns whether a speaker was found.
     */
    private boolean reorderVideoInfos() {
        boolean hasMainSpeaker = false;
        if (videoInfos != null) {
            List<VideoInfo> temp = new ArrayList<VideoInfo>();
            VideoInfo mainSpeaker = null;
            for (int index = 0; index < videoInfos.size(); index++) {
                mainSpeaker = videoInfos.get(index);

                SwitchLog.debug("reorderVideoInfos:" + mainSpeaker.toString() + ",isMainSpeaker:"
                        + (mainSpeaker == null || mainSpeaker.getVideoUser() == null ? null
                        : mainSpeaker.getVideoUser().isMainSpeakerDone()));
                if (mainSpeaker.getVideoUser() != null
                        && mainSpeaker.getVideoUser().isMainSpeakerDone()) {
                    hasMainSpeaker = true;
                    temp.add(mainSpeaker);
                    break;
                }
            }
            if (!hasMainSpeaker) {
                // 没有主讲时,首位留空给大图块
                if (videoInfos.size() > 0
                        && videoInfos.get(0).getVideoUser() != null) {
                    temp.add(new VideoInfo());
                }
                for (int index = 0; index < videoInfos.size(); index++) {
                    VideoInfo info = videoInfos.get(index);
                    if (videoInfos.get(index).getVideoUser() != null) {
                        temp.add(info);
                    }
                }
            } else {
                for (int i = 0; i < videoInfos.size(); i++) {
                    VideoInfo info = videoInfos.get(i);
                    // The speaker is skipped by equals so it is not listed twice.
                    if (mainSpeaker.equals(info))
                        continue;
                    if (info.getVideoUser() != null) {
                        temp.add(info);
                    }
                }
            }
            videoInfos = temp;
        }
        SwitchLog.debug("reorderVideoInfos.hasMainSpeaker:" + hasMainSpeaker);

        return hasMainSpeaker;
    }

    /**
     * Without a main speaker, an empty tile is put in front when tile 0 holds a video, so the big
     * tile stays free. With a speaker and a non-empty info list, an empty tile 0 is dropped.
     * Either way videoScreenViews becomes a new list.
     */
    private void adjustBigVideoScreenView() {
        ArrayList<VideoScreenView> temp = new ArrayList<VideoScreenView>();
        if (!hasMainSpeaker()) {
            if (videoScreenViews.size() > 0) {
                if (videoScreenViews.get(0).getVideoInfo() != null) {
                    temp.add(new VideoScreenView(context));
                }
            }
        } else {
            if (videoInfos.size() > 0) {
                if (videoScreenViews.get(0).getVideoInfo() == null) {

                    videoScreenViews.remove(0);

                }

            }
        }
        temp.addAll(videoScreenViews);
        videoScreenViews = temp;

    }

    /**
     * A video marked full screen but not received is sent back to the model as not full screen.
     * Otherwise its tile is handed to the listener and pauseOrPlayVideo(false, false) is called on
     * it. On leaving full screen, the tiles are re-sorted and the positions re-reported.
     */
    private void onVideoFullScreen(VideoInfo videoInfo) {
        SwitchLog.debug("onVideoFullScreen");
        if (!videoInfo.isReceiveVideo() && videoInfo.isFullScreen()) {
            videoModel.broadcastVideoFullScreen(videoInfo, false);
        } else {
            VideoScreenView screenView = findVideoViewByVideoInfo(videoInfo);

            if (videoChangeListener != null && screenView != null) {
                videoChangeListener.onVideoFullScreen(screenView);

                screenView.pauseOrPlayVideo(false, false);

                if (!videoInfo.isFullScreen()) {
                    checkVideoPosition();
                    videoChangeListener.onVideoPositionChange(videoScreenViews);
                }
            }
        }
    }

    private void onVideoUpdateReceiveState(boolean isReceive) {
        SwitchLog.debug("onVideoUpdateReceiveState");
        // Audio meetings ignore receive-state changes entirely.
        if (!MeetingModel.getInstance().isAudioMeeting()) {
            CameraDeviceController.getInstance().disableCameraAffectedByVnc(
                    !isReceive);
            // When receiving stops, any full-screen tile is broadcast as not full screen, but only
            // while a listener is set.
            if (!isReceive) {
                VideoScreenView fullScreenView = getFullScreenView();
                if (fullScreenView != null && videoChangeListener != null) {
                    videoModel.broadcastVideoFullScreen(
                            fullScreenView.getVideoInfo(), false);
                }
            }
            if (videoChangeListener != null) {
                videoChangeListener.onVideoRecStateChanged(isReceive,
                        videoScreenViews);
            }
        }
    }

    /**
     * First tile whose info equals the given one, or null; empty tiles are skipped.
     */
    private VideoScreenView findVideoViewByVideoInfo(VideoInfo vInfo) {
        for (VideoScreenView view : videoScreenViews) {
            VideoInfo info = view.getVideoInfo();
            if (info != null && info.equals(vInfo)) {
                return view;
            }
        }

        return null;
    }

    /**
     * First tile whose info is flagged full screen, or null.
     */
    private VideoScreenView getFullScreenView() {
        SwitchLog.debug("getFullScreenView");
        for (VideoScreenView videoScreenView : videoScreenViews) {
            if (videoScreenView != null) {
                if (videoScreenView.getVideoInfo() != null) {
                    if (videoScreenView.getVideoInfo().isFullScreen()) {
                        return videoScreenView;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The same flag is passed as both arguments; empty tiles and the full-screen tile are left
     * alone.
     */
    public void pauseOrPlayVideosExcludeFullVideo(boolean closeAudio) {
        for (VideoScreenView view : videoScreenViews) {
            if (view != null) {
                if (view.getVideoInfo() != null
                        && !view.getVideoInfo().isFullScreen()) {
                    view.pauseOrPlayVideo(closeAudio, closeAudio);
                }
            }
        }
    }

    public void setVideoHideFlagExcludeFullVideo(boolean hide) {
        for (VideoScreenView view : videoScreenViews) {
            if (view != null) {
                if (view.getVideoInfo() != null
                        && !view.getVideoInfo().isFullScreen()) {
                    view.setHideFlag(hide);
                }
            }
        }
    }

    /**
     * Tiles that report isBigVideoView, and empty tiles, are not touched.
     */
    public void hideOrShowScrollVideos(boolean hide) {
        for (VideoScreenView view : videoScreenViews) {
            if (!view.isBigVideoView() && view.getVideoInfo() != null) {
                view.hideOrShowVideo(hide);
            }
        }
    }

    public VideoScreenView getBigVideoScreenView() {
        // 列表为空时返回null
        if (videoScreenViews.size() == 0) {
            return null;
        }

        // Tile 0 may be the empty placeholder when no main speaker exists.
        if (videoScreenViews != null && videoScreenViews.size() > 0) {
            SwitchLog.debug("getBigVideoScreenView:" + videoScreenViews.get(0).getVideoInfo());
            return videoScreenViews.get(0);
        }

        return null;
    }

    public VideoScreenView getLocalVideoScreenView() {
        return localVideoScreenView;
    }

    public VideoInfo getLocalVideoInfo() {
        return localVideoInfo;
    }

    /**
     * Returns a new list holding tiles 1 onward, so changing it does not change the controller's
     * tiles.
     */
    public ArrayList<VideoScreenView> getScrollVideoScreenViews() {
        return subVideoScreenViews(videoScreenViews);
    }

    /* 移除第一个大图块,其余为小图块 */
    private ArrayList<VideoScreenView> subVideoScreenViews(
            ArrayList<VideoScreenView> screenViews) {
        ArrayList<VideoScreenView> subScreenViews = new ArrayList<VideoScreenView>();
        for (int index = 1; index < screenViews.size(); index++) {
            subScreenViews.add(screenViews.get(index));
        }
        return subScreenViews;
    }

    /**
     * Views are cleared and the observer and nickname listener removed before the camera is closed.
     * The preview listener and the receive-video camera flag are reset even when the camera was
     * never opened here.
     */
    public void releaseObj() {
        videoScreenViews.clear();
        VideoModel.getInstance().deleteObserver(this);
        userModel.removeUserStateUpdateListener(nickNameChangedListener);
        if (MeetingUtils.isNeedOpenCamera()) {
            CameraDeviceController.getInstance().closeCamera();
        }
        CameraDeviceController.getInstance().setPreviewSizeListener(null);
        CameraDeviceController.getInstance().disableCameraAffectedByVnc(false);
    }

    /**
     * 添加Listener
     *
     * @param videoChangeListener
     */
    public void setVideoScreenChangeListener(
            VideoScreenChangeListener videoChangeListener) {
        this.videoChangeListener = videoChangeListener;
    }

    /**
     * 调整为4宫格布局
     */
    public void adjustVideoLayoutFourScreens() {
        SwitchLog.debug("adjustVideoLayoutFourScreens");
        layoutMark = LayoutMark.VideoLayoutFour;

        /* 调整ScreenView数量 */
        int screenViewSize = removeEmptyVideoScreenView();
        if (screenViewSize <= 4) {
            addVideoScreenViews(4 - screenViewSize);
        }

        if (videoChangeListener != null) {
            // Unlike the three- and one-tile layouts, positions are not reported while a video is
            // full screen.
            if (!videoModel.hasVideoFullScreen()) {
                videoChangeListener.onVideoPositionChange(videoScreenViews);
            }
        }
    }

    /**
     * 调整为课中三区域布局
     */
    public void adjustCultivateLayoutThreeScreens() {
        SwitchLog.debug("adjustCultivateLayoutThreeScreens");
        layoutMark = LayoutMark.CultivateLayoutThree;

        int screenViewSize = removeEmptyVideoScreenView();
        if (screenViewSize <= 3) {
            addVideoScreenViews(3 - screenViewSize);
        }

        if (videoChangeListener != null) {
            // Positions are reported even while a video is full screen.
            videoChangeListener.onVideoPositionChange(videoScreenViews);
        }
    }

    /**
     * 调整为课中一图块布局
     */
    public void adjustCultivateLayoutOneScreens() {
        SwitchLog.debug("adjustCultivateLayoutOneScreens");
        layoutMark = LayoutMark.CultivateLayoutOne;

        int screenViewSize = removeEmptyVideoScreenView();
        // Tops up to one tile only when all tiles were removed; occupied tiles beyond one are
        // kept.
        if (screenViewSize <= 1) {
            addVideoScreenViews(1 - screenViewSize);
        }

        if (videoChangeListener != null) {
            videoChangeListener.onVideoPositionChange(videoScreenViews);
        }
    }

    /**
     * 增加VideoScreenView
     *
     * @param addNum 增加的个数
     * @return ScreenView列表中ScreenView的数量
     */
    private int addVideoScreenViews(int addNum) {
        SwitchLog.debug("addVideoScreenViews");
        VideoScreenView screenView;
        // An addNum of zero or less adds nothing. Each new tile is empty and is reported to the
        // listener.
        for (int index = 0; index < addNum; index++) {
            screenView = new VideoScreenView(context);
            videoScreenViews.add(screenView);
            if (videoChangeListener != null) {
                videoChangeListener.onVideoScreenAdd(screenView);
            }
        }
        return videoScreenViews.size();
    }

    /**
     * 移除空承载视频的ScreenView
     *
     * @return ScreenView列表中ScreenView的数量
     */
    private int removeEmptyVideoScreenView() {
        SwitchLog.debug("removeEmptyVideoScreenView");
        /* 移除空承载视频的ScreenView */
        emptyScreenViews.clear();

        // Without a main speaker, tile 0 is the big placeholder and is kept even when it is empty.
        int beginIndex = !hasMainSpeaker() ? 1 : 0;
        for (int index = beginIndex; index < videoScreenViews.size(); index++) {
            SwitchLog.debug("removeEmptyVideoScreenView:" + index);
            VideoScreenView videoScreenView = videoScreenViews.get(index);
            if (videoScreenView != null && videoScreenView.getVideoInfo() == null) {
                // The list is not changed during this loop, so this only stops collection when
                // there is a single tile.
                if (videoScreenViews.size() > 1) {
                    SwitchLog.debug("removeEmptyVideoScreenView:" + index);
                    emptyScreenViews.add(videoScreenView);
                }
            }
        }
        // Removal happens after the scan so that the list is not changed while it is being
        // indexed.
        for (VideoScreenView emptyScreenView : emptyScreenViews) {
            videoScreenViews.remove(emptyScreenView);
            if (videoChangeListener != null) {
                videoChangeListener.onVideoScreenRemove(emptyScreenView);
            }
        }
        return videoScreenViews.size();
    }

    /**
     * Tiles stay in the list and only lose their video; the local preview is closed too if it
     * holds one.
     */
    public void removeAllVideos() {
        SwitchLog.debug("removeAllVideos");
        for (VideoScreenView view : videoScreenViews) {
            if (view.getVideoInfo() == null) {
                continue;
            }
            view.detachVideoInfoAndCloseVideo();
        }
        if (localVideoScreenView != null && localVideoScreenView.getVideoInfo() != null) {
            localVideoScreenView.detachVideoInfoAndCloseVideo();
        }
    }

    @Override
    public void onPreviewSizeChanged(Camera.Size previewSize) {
        // Only acts when the local video is shown in a grid tile; the standalone preview is not
        // searched.
        VideoScreenView localVideoView = findVideoViewByVideoInfo(localVideoInfo);

        if (localVideoView != null) {
            localVideoView.resetBigSurfaceViewParamsIfNeed();
        }
    }

    /**
     * Implemented by the layout; every callback runs on whatever thread the triggering call came
     * from.
     */
    public interface VideoScreenChangeListener {
        /**
         * 当有视频放大时的回调
         */
        void onVideoFullScreen(VideoScreenView videoScreenView);

        /**
         * 当接收到图像状态发生变化
         */
        void onVideoRecStateChanged(boolean isReceive,
                                    ArrayList<VideoScreenView> currVideoViews);

        /**
         * 图块位置变动时的回调
         *
         * @param videoScreenViews 图块列表
         */
        void onVideoPositionChange(ArrayList<VideoScreenView> videoScreenViews);

        /**
         * 增加VideoView
         */
        void onVideoScreenAdd(VideoScreenView videoScreenView);

        /**
         * 移除VideoView
         */
        void onVideoScreenRemove(VideoScreenView emptyScreenView);
    }

    /**
     * Drops the placeholder when a main speaker now exists, then stores the users for a one-time
     * sound-icon update.
     */
    public void onUserStateChange(List<BaseUser> baseUsers) {
        removePlaceholderInfos();
        isUpdatedSpeechState = true;
        users = baseUsers;
        updateSpeechState();
    }

    /**
     * For each stored user, sets the sound icon on tile j for every entry j with that user id.
     * This relies on tile j matching entry j, as checkVideoPosition arranges. Nothing happens
     * unless onUserStateChange stored users since the last run.
     */
    private void updateSpeechState() {
        SwitchLog.debug("updateSpeechState.videoInfos:" + videoInfos.size() + ",videoScreenViews:" + videoScreenViews.size() + ",first:" + videoScreenViews.get(0).getVideoInfo());
        if (videoInfos != null && users != null && isUpdatedSpeechState) {
            for (int i = 0; i < users.size(); i++) {
                BaseUser user = users.get(i);
                long id = user.getUserID();

                for (int j = 0; j < videoInfos.size(); j++) {
                    if (id == videoInfos.get(j).getUserId()) {
                        ViewState.SpeechState speechState = ViewState.getSpeechState(user);
                        videoScreenViews.get(j).setSoundIv(speechState);
                    }
                }
            }
            // The users are cleared after one pass, so each user change is applied once.
            isUpdatedSpeechState = false;
            users = null;
        }
    }
    /**
     * Counts entries in videoInfos, including the empty placeholder when one is present.
     */
    public int getVideoSize(){
        if(videoInfos!=null){
            return videoInfos.size();
        }
        return 0;
    }

}
