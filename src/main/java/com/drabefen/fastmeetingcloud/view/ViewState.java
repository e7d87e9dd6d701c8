/*
 * Maps the local meeting user's speech, video, share and main-speaker flags onto UI state enums,
 * each carrying drawable, colour, label or toast resource ids for a toolbar. The speech and
 * main-speaker getters keep a static record of the last state they reported. A drop back to "none"
 * is therefore reported once as a DONE_TO_NONE or WAIT_TO_NONE value and as plain NONE on later
 * calls. The video and share getters are stateless and also read global receive and share
 * settings.
 */
package com.drabefen.fastmeetingcloud.view;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.share.ShareBeanManager;

public class ViewState {

    /**
     * Shared by every caller of getLocalMainSpeakerState for the life of the process; null until
     * the first WAIT or DONE is reported, so a user who starts without the right gets plain NONE.
     */
    private static MainSpeakerState lastMainSpeakerState = null;
    /**
     * Transition memory for getLocalSpeechState only, independent of lastMainSpeakerState; null at
     * start, which falls through to plain NONE.
     */
    private static SpeechState lastSpeechState = null;
    private ViewState() {
        throw new RuntimeException("This class could not create instance");
    }

    public static SpeechState getLocalSpeechState(BaseUser localUser) {
        // Transition checks come first so a drop from DONE or WAIT is reported once; resetting the
        // field makes the next call with the same user return NONE.
        if (localUser.isSpeechNone() && lastSpeechState == SpeechState.DONE) {
            lastSpeechState = SpeechState.NONE;
            return SpeechState.DONE_TO_NONE;
        } else if (localUser.isSpeechNone() && lastSpeechState == SpeechState.WAIT) {
            lastSpeechState = SpeechState.NONE;
            return SpeechState.WAIT_TO_NONE;
        } else if (localUser.isSpeechWait()) {
            lastSpeechState = SpeechState.WAIT;
            return SpeechState.WAIT;
        } else if (localUser.isSpeechNone()) {
            return SpeechState.NONE;
        } else {
            lastSpeechState = SpeechState.DONE;
            return SpeechState.DONE;
        }
    }

    /**
     * Stateless variant with no transition values, usable for any user; a user matching none of
     * the three checks falls back to NONE.
     */
    public static SpeechState getSpeechState(BaseUser localUser) {
        if (localUser.isSpeechNone()) {
            return SpeechState.NONE;
        } else if (localUser.isSpeechDone()) {
            return SpeechState.DONE;
        } else if (localUser.isSpeechWait()) {
            return SpeechState.WAIT;
        } else {
            return SpeechState.NONE;
        }
    }

    public static VideoState getLocalVideoState(BaseUser localUser) {
        // Reports NONE whenever video receiving is disabled globally, even if the user has video;
        // this getter never yields DISABLE or LOCAL_WATCH.
        if (localUser.isVideoNone() || !ReceiveDataRules.isReceiveVideoEnable()) {
            return VideoState.NONE;
        } else {
            return VideoState.DONE;
        }
    }

    public static ShareState getLocalShareState(BaseUser localUser) {
        // Sharing is shown only when the user holds the main-speaker right and ShareBeanManager
        // reports content; otherwise NONE.
        if (localUser.isMainSpeakerDone() && !ShareBeanManager.isEmpty()) {
            return ShareState.DONE;
        } else {
            return ShareState.NONE;
        }
    }

    /**
     * Same transition scheme as getLocalSpeechState: a drop to NONE is reported once as a
     * transition value, after which a user without the right gets plain NONE.
     */
    public static MainSpeakerState getLocalMainSpeakerState(BaseUser localUser) {
        // E.g. WAIT, then the user becomes none: this call returns WAIT_TO_NONE and stores NONE,
        // so the following call returns NONE.
        if (localUser.isMainSpeakerNone() && lastMainSpeakerState == MainSpeakerState.DONE) {
            lastMainSpeakerState = MainSpeakerState.NONE;
            return MainSpeakerState.DONE_TO_NONE;
        } else if (localUser.isMainSpeakerNone() && lastMainSpeakerState == MainSpeakerState.WAIT) {
            lastMainSpeakerState = MainSpeakerState.NONE;
            return MainSpeakerState.WAIT_TO_NONE;
        } else if (localUser.isMainSpeakerWait()) {
            lastMainSpeakerState = MainSpeakerState.WAIT;
            return MainSpeakerState.WAIT;
        } else if (localUser.isMainSpeakerNone()) {
            return MainSpeakerState.NONE;
        } else {
            lastMainSpeakerState = MainSpeakerState.DONE;
            return MainSpeakerState.DONE;
        }
    }

    /**
     * Both constants return 0 as the text id; only the drawable, colour and isSharingState differ.
     */
    public enum ShareState implements BasicState {

        NONE {
            @Override
            public boolean isSharingState() {
                return false;
            }

            @Override
            public int getTextId() {
                return 0;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_share_state;
            }
        },
        DONE {
            @Override
            public boolean isSharingState() {
                return true;
            }

            @Override
            public int getStateTextColorId() {
                return R.color.toolbar_item_applied_blue;
            }

            @Override
            public int getTextId() {
                return 0;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.toolbar_share2_background;
            }
        };


        /**
         * Default colour for constants that do not override it, here NONE.
         */
        @Override
        public int getStateTextColorId() {
            return R.color.toolbar_item_normal;
        }

        abstract public boolean isSharingState();
    }

    /**
     * DISABLE and NONE share the same drawable and the default colour, so they look identical on
     * the toolbar.
     */
    public enum VideoState implements BasicState {

        DISABLE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_camera_state;
            }

            @Override
            public int getTextId() {
                return 0;
            }
        },
        NONE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_camera_state;
            }

            @Override
            public int getTextId() {
                return 0;
            }
        },
        DONE {
            @Override
            public int getStateTextColorId() {
                return R.color.toolbar_item_applied_blue;
            }

            @Override
            public int getTextId() {
                return 0;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_camera_applied_state;
            }
        },
        LOCAL_WATCH {
            @Override
            public int getStateTextColorId() {
                return R.color.item_main_done_color;
            }

            @Override
            public int getTextId() {
                return 0;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_camera_watch_state;
            }
        };

        /**
         * Fallback colour used by DISABLE and NONE; DONE and LOCAL_WATCH supply their own.
         */
        public int getStateTextColorId() {
            return R.color.toolbar_item_normal;
        }

    }

    /**
     * Every constant supplies a label, toast and drawable; only DONE overrides the default text
     * colour.
     */
    public enum SpeechState implements BasicState {

        NONE {
            @Override
            public int getTextId() {
                return R.string.speech;
            }

            @Override
            public int getToastStrResId() {
                return R.string.speech_finish;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.toolbar_handup_off;
            }
        },
        /**
         * Same resources as NONE, so the toolbar looks the same either way; the separate value
         * lets callers tell a finished speech apart from an idle state.
         */
        DONE_TO_NONE {
            @Override
            public int getTextId() {
                return R.string.speech;
            }

            @Override
            public int getToastStrResId() {
                return R.string.speech_finish;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.toolbar_handup_off;
            }
        },
        WAIT {
            @Override
            public int getTextId() {
                return R.string.speech_giveup;
            }

            @Override
            public int getToastStrResId() {
                return R.string.speaking_applying;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.toolbar_handup_waiting;
            }
        },
        /**
         * Differs from NONE only in its toast, which reports a cancelled request rather than a
         * finished speech.
         */
        WAIT_TO_NONE {
            @Override
            public int getTextId() {
                return R.string.speech;
            }

            @Override
            public int getToastStrResId() {
                return R.string.cancel_speech;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.toolbar_handup_off;
            }
        },
        /**
         * The label here is the finish action, while the other states show the speech or give-up
         * action.
         */
        DONE {
            @Override
            public int getStateTextColorId() {
                return R.color.toolbar_item_applied_blue;
            }

            @Override
            public int getTextId() {
                return R.string.speech_finish;
            }

            @Override
            public int getToastStrResId() {
                return R.string.speaking;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.toolbar_handup_on;
            }
        };

        @Override
        public int getStateTextColorId() {
            return R.color.toolbar_item_normal;
        }

        abstract public int getToastStrResId();
    }

    /**
     * Does not implement BasicState; each constant only supplies the toast shown for that
     * main-speaker state.
     */
    public enum MainSpeakerState {

        NONE {
            @Override
            public int getToastResId() {
                return R.string.giveUpMainSpeaker;
            }
        },

        DONE_TO_NONE {
            @Override
            public int getToastResId() {
                return R.string.giveUpMainSpeaker;
            }
        },
        WAIT {

            @Override
            public int getToastResId() {
                return R.string.applyingSpeaker;
            }
        },

        WAIT_TO_NONE {
            @Override
            public int getToastResId() {
                return R.string.giveUpApplingSpeaker;
            }
        },

        DONE {
            @Override
            public int getToastResId() {
                return R.string.haveMainSpeakerRight;
            }
        };


        abstract public int getToastResId();
    }

    /**
     * Package-private contract shared by the toolbar state enums: a colour, a label and a drawable
     * resource id.
     */
    interface BasicState {

        int getStateTextColorId();

        int getTextId();

        int getStateDrawableResId();
    }
}
