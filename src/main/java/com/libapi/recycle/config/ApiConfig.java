package com.libapi.recycle.config;

/**
 * Where and as whom the client calls the recycling service. The server's base URL is a setting: set
 * with setBaseUrl, or else the system property libapi.server.url (e.g. http://127.0.0.1:8090); with
 * neither, every call fails as a server that can't be reached.
 */
public class ApiConfig {
    public static final String SERVER_URL_PROPERTY = "libapi.server.url";

    private static String productId = "";
    private static String channelId = "";
    private static String baseUrl;

    public static void setProductId(String id) {
        productId = id;
    }

    public static String getProductId() {
        return productId;
    }

    public static void setChannelId(String id) {
        channelId = id;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** The server's base URL without a trailing slash, or null when none is set. */
    public static String getBaseUrl() {
        String url = baseUrl != null ? baseUrl : System.getProperty(SERVER_URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            return null;
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
