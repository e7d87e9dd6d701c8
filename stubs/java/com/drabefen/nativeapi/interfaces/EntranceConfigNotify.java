// Stand-in for the maker's native meeting SDK (com.drabefen.nativeapi.interfaces.EntranceConfigNotify):
// the callback of the native entrance-config (config center) query. Only the members the app calls.
package com.drabefen.nativeapi.interfaces;

public interface EntranceConfigNotify {

    void onEntranceConfigRep(String type, String address);

    void onEntranceConfigFailed(int error);
}
