/*
 * Fixes the build-time options for one edition: its config file name, main process name, version
 * names, feature flags that switch screens and services on or off, and service-contact fields.
 * Every field except IS_OEM is a final constant, so changing one needs a rebuild; IS_OEM can
 * change while running and starts as false.
 */
package com.dratelor;

/**
 * OEM
 *
 */
public class OEMConst {
    /**
     * 配置文件名
     */
    public final static String OEM_SHAREDPREFERENCE = "ZNHCONFIG";


    public final static String OEM_PROCESS_MAIN = "com.dratelor.znhome";

    public final static String OEM_VERSION_NAME = "ZnHome";
    public final static String OEM_VERSION_NAME_OLD = "";

    /**
     * These are compile-time constant booleans, so the compiler can drop branches guarded by them.
     */
    public final static boolean OEM_REGISTER = true;
    public final static boolean OEM_REGISTER_TERM = true;
    public final static boolean OEM_LEFT_HELP = true;
    public final static boolean OEM_CHECK_UPDATE = true;
    public final static boolean OEM_COPYRIGHT = true;
    public final static boolean OEM_PHONE_BIND = true;
    public final static boolean OEM_PW_RECOVERY = true;
    /**
     * 商城标签页
     */
    public final static boolean OEM_TAB_SHOP = true;
    /**
     * 客户自己的云服务支持
     */
    public final static boolean OEM_ICLOUD_SUPPORT = true;
    /**
     * 广告
     */
    public final static boolean OEM_AD_SPLASH = true;
    public final static boolean OEM_AD_PUSH = true;
    public final static boolean OEM_AD_BANNER = true;
    /**
     * 问题与建议
     */
    public final static boolean OEM_FEEDBACK = false;
    /**
     * QR sharing stays on even though OEM_FEEDBACK above is off.
     */
    public final static boolean OEM_QR_SHARE = true;


    // -------- Start OEM自己业务上的信息-----------//

    /**
     * 客服电话
     */
    public final static boolean OEM_HAS_CUSTOM_SERVICE = true;
    public final static String OEM_CUSTOM_SERVICE = "";
    /**
     * 官方网址
     */
    public final static boolean OEM_HAS_OFFICIAL_WEBSITE = true;
    public final static String OEM_OFFICIAL_WEBSITE = "";


    // -------- Show 运行中的信息-----------//

    public static boolean IS_OEM;
}
