package com.libapi.recycle;

import com.libapi.recycle.config.ApiConfig;

/**
 * Addresses of the service's web pages (help, recycling flow, terms), under the server's base URL as
 * set when this class is first used.
 */
public class ApiConstants {
    public static final String HELP_URL = page("help");
    public static final String EVALUATE_HELP = page("evaluate_help");
    public static final String RECYCLE_FLOW_URL = page("recycle_flow");
    public static final String POST_TYPE_URL = page("post_type");
    public static final String MONEY_URL = page("money");
    public static final String QUALITY_STANDARD_URL = page("quality_standard");
    public static final String SECURITY_PRIVACY_URL = page("security_privacy");
    public static final String AFTER_SALE_URL = page("after_sale");
    public static final String HELP_CENTER_URL = page("help_center");
    public static final String TERMS_URL = page("terms");
    public static final String CUSTOM_SERVICE_URL = page("custom_service");

    private static String page(String name) {
        String base = ApiConfig.getBaseUrl();
        return (base != null ? base : "") + "/page/" + name;
    }
}
