package com.ralvivel.video.recap;

/**
 * Paging links of the last listing page read; empty while there is no such page.
 */
public class AppConstants {
    public static String NEXT = "";
    public static String PREVIOUS = "";
}
