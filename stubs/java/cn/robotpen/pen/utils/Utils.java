// Stand-in for the smart-pen SDK's cn.robotpen.pen.utils.Utils: only reverseMac.
package cn.robotpen.pen.utils;

public class Utils {

    /**
     * The pen reports its MAC address byte-reversed; this gives it back in display order
     * ("66:55:44:33:22:11" -> "11:22:33:44:55:66").
     */
    public static String reverseMac(String mac) {
        String[] parts = mac.split(":");
        StringBuilder builder = new StringBuilder();
        for (int i = parts.length - 1; i >= 0; i--) {
            builder.append(parts[i]);
            if (i > 0) {
                builder.append(':');
            }
        }
        return builder.toString();
    }
}
