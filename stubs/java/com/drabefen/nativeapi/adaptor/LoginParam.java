// Stands in for the maker's native meeting SDK (com.drabefen.nativeapi): the login parameters.
package com.drabefen.nativeapi.adaptor;

public class LoginParam {
    public boolean setServerAddr;
    public String lastServerAddr = "";
    public String userName = "";
    public String password = "";
    public long lastRoomId;
    public String lastRoomName = "";
    public long lastUserId;
    public String lastNickName = "";
    public boolean isNormalExit = true;

    public LoginParam copy() {
        LoginParam p = new LoginParam();
        p.setServerAddr = setServerAddr;
        p.lastServerAddr = lastServerAddr;
        p.userName = userName;
        p.password = password;
        p.lastRoomId = lastRoomId;
        p.lastRoomName = lastRoomName;
        p.lastUserId = lastUserId;
        p.lastNickName = lastNickName;
        p.isNormalExit = isNormalExit;
        return p;
    }
}
