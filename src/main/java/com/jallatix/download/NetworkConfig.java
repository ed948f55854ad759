/*
 * Process-wide mutable network settings; the timeout defaults to 30 seconds.
 */
package com.jallatix.download;

public final class NetworkConfig {
   public static int timeoutMillis = 30 * 1000;
   public static boolean verbose = false;
   public static boolean enabled = true;
}
