// Stands in for the maker's native meeting SDK (com.drabefen.nativeapi): the room's window (layout) state.
package com.drabefen.nativeapi.adaptor;

public class RoomWndState {

    public enum SplitStyle {
        SPLIT_STYLE_1,
        SPLIT_STYLE_4,
        SPLIT_STYLE_6
    }

    public static final int DATA_TYPE_NONE = 0;
    public static final int DATA_TYPE_WHITEBOARD = 1;
    public static final int DATA_TYPE_SHARE_SCREEN = 2;
    public static final int DATA_TYPE_MEDIA_SHARE = 3;

    public SplitStyle splitStyle = SplitStyle.SPLIT_STYLE_4;
    public int dataType = DATA_TYPE_NONE;

    public RoomWndState copy() {
        RoomWndState s = new RoomWndState();
        s.splitStyle = splitStyle;
        s.dataType = dataType;
        return s;
    }
}
