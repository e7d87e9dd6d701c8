/*
 * Pulls a link=server:port parameter from an incoming URI. When it differs from the saved server
 * settings, it saves the new address and wipes cached menu and login data. It reports back through
 * ILinkLaunchView whether or not anything changed, so the screen can relaunch.
 */
package com.drabefen.fastmeetingcloud.edu.launch;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.edu.EduInInfoManager;
import com.drabefen.fastmeetingcloud.util.XmlUtil;

import java.util.HashMap;

public class LinkLaunchPresenter {
    private ILinkLaunchView ilinkLaunchView;

    public void setLinkLaunchView(ILinkLaunchView ilinkLaunchView) {
        this.ilinkLaunchView = ilinkLaunchView;
    }

    public void parseAndSaveBaseUri(Context context, Uri intentUri) {
        String link = parseUri(intentUri).get("link");
        // The colon must exist and must not be the last character. host.example:8080 splits into
        // server host.example and port 8080, while host.example: is ignored. The port is
        // everything after the first colon.
        if (!TextUtils.isEmpty(link) && link.contains(":") && link.indexOf(':') < link.length()-1) {
            String curServer = link.substring(0, link.indexOf(':'));
            String curPort = link.substring(link.indexOf(':') + 1);
            String savedServer = XmlUtil.getEduServer(context.getApplicationContext());
            String savedPort = XmlUtil.getEduServerPort(context.getApplicationContext());
            if (!curServer.equals(savedServer) || !curPort.equals(savedPort)) {
                saveBaseUrl(context, curServer, curPort);
                cleanCache(context);
            }
        }

        if(ilinkLaunchView != null){
            ilinkLaunchView.onActionUriFinish();
        }
    }

    private HashMap<String, String> parseUri(Uri intentUri) {
        HashMap<String, String> params = new HashMap<>();
        String str = intentUri.toString();
        if (!TextUtils.isEmpty(str) && str.contains("//")) {
            String[] splits = str.split("//");
            // 以"//"结尾时split会丢弃末尾的空串
            String realData = splits.length > 1 ? splits[1] : "";
            if (!TextUtils.isEmpty(realData)) {
                parseParams(params, realData);
            }
        }

        return params;
    }

    /**
     * Splits on / and keeps segments that have both a key and a value around =, so link=a:1 maps
     * link to a:1. A segment like k= is dropped, and a later duplicate key overwrites an earlier
     * one.
     */
    private void parseParams(HashMap<String, String> params, String realData) {
        String[] splits = realData.split("/");
        for (int i = 0; i < splits.length; i++) {
            if (splits[i].contains("=")) {
                String[] pair = splits[i].split("=");
                if (pair.length > 1) {
                    params.put(pair[0], pair[1]);
                }
            }
        }
    }

    private void cleanCache(Context context) {
        EduInInfoManager.getInstatnce(context.getApplicationContext()).clearInfos();
        XmlUtil.setDjUserNamePasswd(context.getApplicationContext(), "", "");
        XmlUtil.setXmlMcuUser(context.getApplicationContext(), "");
    }

    private void saveBaseUrl(Context context, String server, String port) {
        XmlUtil.setEduServer(context.getApplicationContext(), server);
        XmlUtil.setEduServerPort(context.getApplicationContext(), port);

    }

    public void onActivityDestory() {
        ilinkLaunchView = null;
    }
}
