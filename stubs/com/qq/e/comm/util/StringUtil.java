/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by any registry): plain, called members only; no ad network is reached. */
package com.qq.e.comm.util;

public class StringUtil {

    /** The parts joined with the separator between them; "" for no parts. */
    public static String join(String separator, String[] parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                sb.append(parts[i]);
            }
        }
        return sb.toString();
    }
}
