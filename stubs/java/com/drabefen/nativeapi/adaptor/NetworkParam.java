// Stands in for the maker's native meeting SDK (com.drabefen.nativeapi): the network parameters.
package com.drabefen.nativeapi.adaptor;

public class NetworkParam {
    public boolean setServerPort;
    public long serverPort = 1089;

    public NetworkParam copy() {
        NetworkParam p = new NetworkParam();
        p.setServerPort = setServerPort;
        p.serverPort = serverPort;
        return p;
    }
}
