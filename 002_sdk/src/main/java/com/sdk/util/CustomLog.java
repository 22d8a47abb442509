/*
 * Prints debug messages to standard output when a static flag is set.
 */
package com.sdk.util;

public class CustomLog {
    private static boolean isDebug = true;

    public static void ShowLog(String msg) {
        if (isDebug) {
            // println adds its own newline, so each message is followed by a blank line.
            System.out.println(msg + "\n");
        }
    }
}
