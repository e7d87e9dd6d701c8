// Stand-in for the maker's native meeting SDK (com.drabefen.nativeapi.interfaces.ClientUpdate): the native
// client-update check against an old private meeting server. Plain stand-in: there is no meeting server, so
// the check always answers "no newer version". Only the members the app calls.
package com.drabefen.nativeapi.interfaces;

public class ClientUpdate {

    public ClientUpdate() {
    }

    /**
     * 检查更新：没有更新服务器，回调“无需更新”。
     *
     * @return 0 请求已受理
     */
    public int checkUpdate(ClientUpdateNotify notify) {
        if (notify != null) {
            notify.onNotNeedUpdate();
        }
        return 0;
    }

    public void stop() {
    }

    public void release() {
    }
}
