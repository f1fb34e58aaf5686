/*
 * Holds a request address, which is not final and can be reassigned, and three fixed menu codes.
 */
package com.garrovio.freesdk.bean;

/**
 * 请求配置文件
 *
 */

public class YLConfigration {
    public static String GET_URL = "http://sdk.example//api.php/Index/getUrl";
    public static final String SWITCH_MENU_CODE = "M001";
    public static final String UPGRADE_MENU_CODE = "M002";
    public static final String SERVER_MENU_CODE = "M003";
}
