/*
 * Carries one event as an int type code plus optional Integer, String and Boolean payloads, with
 * null marking a payload that was not supplied. The shorter constructors each fill one payload (or
 * none) and delegate to the four-argument constructor, so every instance starts from the same
 * assignment path. The type code and the first three payloads can be changed later through
 * setters.
 */
package com.drabefen.fastmeetingcloud.EventDto;

public class BaseDto {

    /**
     * Each code is a distinct int, and getType is the only thing that tells two events apart, so a
     * reused value would merge two event kinds.
     */
    public static final int OPEN_WHITE_BOARD = 101;
    public static final int UNREAD_CHAT_MSG_COUNT = 102;
    public static final int LOCAL_FILE_PATH = 103;
    public static final int NETWORK_CHANGED = 104;
    public static final int SWITCH_FRAGMENT_HIDDEN = 105;
    public static final int PHONE_STATE_CHANGED = 106;
    public static final int VIDEO_SCROLLVIEW_STATUS = 107;
    public static final int VIDEO_ENABLE_CHANGED = 108;
    public static final int REQUEST_SEND_VNC = 109;
    public static final int REQUEST_STOP_VNC = 111;
    public static final int MAIN_CLOSE_ALL_WB = 112;
    public static final int SCREEN_ROTATE_OPENED = 113;
    public static final int OPEN_BLUETOOTH_RESPONSE = 114;
    public static final int STOP_BLUETOOTH_RESPONSE = 115;

    /**
     * A second block of codes runs from 201 to 225; NETWORK_MOBILE_CONTINUE sits in it at 225
     * despite its different prefix.
     */
    public static final int MEETINGACTIVITY_TURN_TO_LAST_FRAGMENT = 201;
    public static final int MEETINGACTIVITY_TURN_TO_SWITCH_FRAGMENT = 202;
    public static final int MEETINGACTIVITY_TURN_TO_FILE_LIST_FRAGMENT = 203;
    public static final int MEETINGACTIVITY_SHARE_LOCAL_PHOTO = 204;
    public static final int MEETINGACTIVITY_TURN_TO_MARK_WHITE_BOARD_FRAGMENT = 205;
    public static final int MEETINGACTIVITY_TURN_TO_MORE_FRAGMENT = 206;
    public static final int MEETINGACTIVITY_TURN_TO_CHAT_FRAGMENT = 207;
    public static final int MEETINGACTIVITY_TURN_TO_USER_FRAGMENT = 208;
    public static final int MEETINGACTICITY_TURN_TO_DEFAULT_LAYOUT = 209;
    public static final int MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT = 210;
    public static final int MEETINGACTIVITY_TURN_TO_SHARE_SCREEN_FRAGMENT = 211;
    public static final int MEETINGACTIVITY_TAKE_PHOTO = 212;
    public static final int MEETINGACTIVITY_QUIT_ROOM_NORMAL = 213;
    public static final int MEETINGACTIVITY_CHANGE_TO_MAIN_SPEAKER_LAYOUT = 214;
    public static final int MEETINGACTIVITY_HIDE_POP_FRAGMENT = 215;
    public static final int MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT = 216;
    public static final int MEETINGACTIVITY_SHOW_TOOLBAR = 217;
    public static final int MEETINGACTIVITY_HIDE_TOOLBAR = 218;
    public static final int MEETINGACTIVITY_SHOW_EXIT_ROOM_DIALOG = 219;
    public static final int MEETINGACTIVITY_TURN_TO_MEDIA_SHARE_FRAGMENT = 220;
    public static final int MEETINGACTIVITY_TURN_TO_SEND_VNC_FRAGMENT = 221;
    public static final int MEETINGACTIVITY_EXIT = 222;
    public static final int MEETINGACTIVITY_OPERATE_SPEAKER = 223;
    public static final int MEETINGACTIVITY_MUTE = 224;
    public static final int NETWORK_MOBILE_CONTINUE = 225;

    /**
     * eventType is a primitive and always holds a code, while the payloads are boxed so they can
     * be null when absent.
     */
    private int eventType;
    private Integer intValue = null;
    private String stringValue = null;
    private Boolean boolValue = null;

    /**
     * The only constructor that can set more than one payload at once.
     */
    public BaseDto(int type, Integer intV, String str, Boolean boolV) {
        this.eventType = type;
        this.intValue = intV;
        this.stringValue = str;
        this.boolValue = boolV;
    }

    /**
     * For example, new BaseDto(MEETINGACTIVITY_EXIT) yields type 222 with all three payloads null.
     */
    public BaseDto(int type) {
        this(type, null, null, null);
    }

    /**
     * Passing a literal null as the second argument fails to compile, since it matches this, the
     * String and the Boolean overloads equally.
     */
    public BaseDto(int type, Integer intV) {
        this(type, intV, null, null);
    }

    public BaseDto(int type, String str) {
        this(type, null, str, null);
    }

    public BaseDto(int type, Boolean boolV) {
        this(type, null, null, boolV);
    }

    public int getType() {
        return eventType;
    }

    public void setType(int type) {
        this.eventType = type;
    }

    /**
     * Returns null when unset; unboxing that into an int throws NullPointerException.
     */
    public Integer getIntValue() {
        return intValue;
    }

    public void setIntValue(Integer intValue) {
        this.intValue = intValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    /**
     * Same null rule as getIntValue: unboxing an unset value into a boolean throws
     * NullPointerException.
     */
    public Boolean getBoolValue() {
        return boolValue;
    }
}
