// Stands in for the maker's native meeting SDK (com.drabefen.nativeapi): the room's media configuration.
package com.drabefen.nativeapi.adaptor;

public class RoomConfig {
    public int videoWidth = 1280;
    public int videoHeight = 720;
}
