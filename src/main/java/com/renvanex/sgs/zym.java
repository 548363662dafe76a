/*
 * Forwards to StatisticsData.pt, so output appears only when DEBUG_SD is true.
 */
package com.renvanex.sgs;

public class zym {
    public static void pt(String text) {
        StatisticsData.getInstance().pt(text);
    }
}
