// Stands in for the maker's native meeting SDK (com.drabefen.nativeapi): the client configuration.
package com.drabefen.nativeapi.adaptor;

public class ClientConfig {
    public RoomConfig config = new RoomConfig();
}
