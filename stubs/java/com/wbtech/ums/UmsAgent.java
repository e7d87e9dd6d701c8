// Stand-in for the analytics service SDK (com.wbtech.ums): logs the event instead of sending it.
package com.wbtech.ums;

import android.content.Context;
import android.util.Log;

public class UmsAgent {

    public static void onEvent(Context context, String eventId) {
        Log.i("UmsAgent", "onEvent " + eventId);
    }
}
