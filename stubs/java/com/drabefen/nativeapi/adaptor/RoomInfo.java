// Stands in for the maker's native meeting SDK (com.drabefen.nativeapi): the entered room.
package com.drabefen.nativeapi.adaptor;

public class RoomInfo {
    public static final int PRODUCT_NORMAL = 0;
    public static final int PRODUCT_EDU = 1;

    public long roomId;
    public String roomName = "";
    public int productType = PRODUCT_NORMAL;
    public boolean audioOnly;
}
