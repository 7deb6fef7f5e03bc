package com.melnero.gpad;

/**
 * Stands in for the app's constants class, which the first commit uses but does not hold.
 * The quote server addresses are settings: Java system properties "gpad.quote.hosts" (start-up
 * race) and "gpad.quote.servers" (first quote server), each a comma-separated list of
 * "host:port"; "gpad.web.host" is the "host:port" of the web pages (all of UrlConfig). They
 * default to this machine.
 */
public final class Constants {
    /**
     * Refresh intervals in seconds, one row per setting (TIME_LIST, TIME_ZOU_SHI, TIME_DA_PAN),
     * one column per button of the settings popup (5, 10, 15 and 20 s).
     */
    public static int[][] limitLevels = {{5, 10, 15, 20}, {5, 10, 15, 20}, {5, 10, 15, 20}};
    public static String[] hosts = System.getProperty("gpad.quote.hosts", "127.0.0.1:8661").split(",");
    public static String[] serverAddresses = System.getProperty("gpad.quote.servers",
            System.getProperty("gpad.quote.hosts", "127.0.0.1:8661")).split(",");
    public static String webHost = System.getProperty("gpad.web.host", "127.0.0.1:8661");
    /** First-run content of the my-stock and recent lists. */
    public static String[] defaultStockCodes = {"SH000001", "SZ399001", "SH600000", "SZ000001"};
    /** Server addresses ("addr:port") of the broker in use. */
    public static String[] shortKeys;
}
