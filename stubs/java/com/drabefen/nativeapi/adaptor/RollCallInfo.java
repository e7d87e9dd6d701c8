// Stands in for the maker's native meeting SDK (com.drabefen.nativeapi): a roll call started in the room.
package com.drabefen.nativeapi.adaptor;

public class RollCallInfo {
    public int rollCallId;
    public long initiatorId;
    public String initiatorName = "";
    /** 点名持续秒数 */
    public int duration;
}
