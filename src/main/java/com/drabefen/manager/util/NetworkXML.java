/*
 * Reads the outhId and outhValue attributes of the first network element in the asset config.xml
 * and caches them in static fields. Both getters trigger the same one-time load, and a missing
 * attribute becomes an empty string.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.util.Xml;

import com.drabefen.log.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 读取 assets/config.xml 中 network 节点的 OAuth2 客户端认证信息。
 */
public class NetworkXML {

    private static final String TAG = "NetworkXML";
    private static final String CONFIG_FILE = "config.xml";

    private static String outhId;
    private static String outhValue;

    public static String getOuthID(Context context) {
        load(context);
        return outhId;
    }

    public static String getOuthValue(Context context) {
        load(context);
        return outhValue;
    }

    private static synchronized void load(Context context) {
        // A non-null outhId means a load has already run, whether or not it found anything.
        if (outhId != null) {
            return;
        }
        // Set before reading, so a missing file or bad XML leaves empty strings, and later calls
        // return at once instead of reading again.
        outhId = "";
        outhValue = "";
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "network".equals(parser.getName())) {
                    outhId = valueOf(parser.getAttributeValue(null, "outhId"));
                    outhValue = valueOf(parser.getAttributeValue(null, "outhValue"));
                    // Only the first network element is read.
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
