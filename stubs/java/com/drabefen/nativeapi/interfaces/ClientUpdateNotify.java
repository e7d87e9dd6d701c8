// Stand-in for the maker's native meeting SDK (com.drabefen.nativeapi.interfaces.ClientUpdateNotify):
// the callback of the native client-update check. Only the members the app calls.
package com.drabefen.nativeapi.interfaces;

public interface ClientUpdateNotify {

    void onCheckUpdateFail(int code);

    void onNotNeedUpdate();

    void onNeedUpdate(boolean mustBeUpdate, String strUpgradeVersion, String[] lsDownloadUrl);
}
