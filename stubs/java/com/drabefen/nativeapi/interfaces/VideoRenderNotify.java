// Stands in for the maker's native meeting SDK (com.drabefen.nativeapi): the renderer's frame callback.
package com.drabefen.nativeapi.interfaces;

public interface VideoRenderNotify {
    void onVideoRenderNotify(long userID, long videoID);
}
