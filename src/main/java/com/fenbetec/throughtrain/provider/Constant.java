/*
 * Collects shared constants: server endpoints, request type codes, preference keys and a log tag.
 * The endpoint strings are built once, when the class is first loaded. A server property must
 * therefore be set before any code touches Constant, or it has no effect.
 */
package com.fenbetec.throughtrain.provider;

public class Constant {
    /**
     * Also serves as the shared-preferences file name in SharePreference, so renaming it leaves
     * stored settings in the old file, out of reach.
     */
    public final static String MTR_TAG = "MTRTT";
    
    public final static String SERVER_IP_JSON = System.getProperty("throughtrain.server.json", "https://api.rail-service.example/rts");
    public final static String SERVER_IP_WEB  = System.getProperty("throughtrain.server.web", "https://www.rail-service.example");
    /**
     * The server bases are settings: the system properties throughtrain.server.json, .web and
     * .apn, the addresses above by default.
     *
     * Every endpoint is built from the two server bases, so changing a base moves all of the URLs
     * that use it.
     */
    public final static String JSON_URL_REALTIME = SERVER_IP_JSON + "/Service/RealTimeSchedule";
    public final static String JSON_URL_MAIN_SCREEN = SERVER_IP_WEB + "/b2c/servicePages/srvIphoneMainScreen.asp";
    public final static String JSON_URL_BANNER = SERVER_IP_WEB + "/b2c/servicePages/srvIphoneNews.asp";
    public final static String JSON_URL_SCROLL_TEXT = SERVER_IP_WEB + "/b2c/UserPage/sysIPhoneScrollTextContent.asp";
    public final static String JSON_URL_SPECIALCASE = SERVER_IP_WEB + "/b2c/UserPage/sysSpecialCase.asp";
    public final static String JSON_URL_MAIN_SCREEN_CONTROLLER = SERVER_IP_WEB + "/b2c/UserPage/sysSpecialAnnouncement.asp";
    public final static String JSON_URL_VERSIONCHECKING = SERVER_IP_WEB + "/B2C/ServicePages/srvAndroidVersion.asp";

    public final static String SPECIALCASE_URL = SERVER_IP_WEB + "/B2C/sp_mobile.asp";
    public final static String TICKETING_URL = SERVER_IP_WEB + "/B2C/iphone/oneway_departAndArrive.asp";

    /**
     * Request type codes run in sequence from 0, each the previous plus one, so main screen is 0
     * and real time is 6. Inserting a type in the middle shifts every code after it.
     */
    public final static int JSON_TYPE_MAIN_SCREEN = 0;
    public final static int JSON_TYPE_BANNER = JSON_TYPE_MAIN_SCREEN+1;
    public final static int JSON_TYPE_SCROLL_TEXT = JSON_TYPE_BANNER+1;
    public final static int JSON_TYPE_SPECIALCASE = JSON_TYPE_SCROLL_TEXT+1;
    public final static int JSON_TYPE_MAIN_SCREEN_CONTROLLER = JSON_TYPE_SPECIALCASE+1;
    public final static int JSON_TYPE_VERSIONCHECKING = JSON_TYPE_MAIN_SCREEN_CONTROLLER+1;
    public final static int JSON_TYPE_REALTIME = JSON_TYPE_VERSIONCHECKING +1;

    public static final String LanguageKey = "MTRTT_LANG";
    
    // push notification
    public final static String APN_REG_URL = System.getProperty("throughtrain.server.apn", "http://apn.rail-service.example") + "/apns.php";
    public static final String DeviceIDKey = "MTRTT_DeviceID";
    /**
     * Preference key read by GcmIntentService.sendNotification; when it is absent or false, no
     * notification or dialog is shown.
     */
    public static final String isPush = "MTRTT_PUSH";
    
    public final static String ISSHOWTNC = "isShowTnC";

}
