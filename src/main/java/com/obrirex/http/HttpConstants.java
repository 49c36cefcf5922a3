/*
 * Gathers the fixed values the HTTP layer shares: numeric codes that tag each API request, base
 * addresses for the backend and for external services, and string keys for social profile fields.
 * RetroCallback stores one of the request codes and switches on it to choose how a response is
 * handled. The backend address is read from a system property with a built-in default, and the
 * other getters return their constants unchanged.
 */
package com.obrirex.http;

@SuppressWarnings("unused")
public class HttpConstants {

    /**
     * Environment selected among the Server values, starting at DEV.
     */
    private static Server SERVER = Server.DEV;

    /**
     * Each code names one API request, and RetroCallback switches on it to decide what is stored
     * before the listener is told, so every value must stay unique. Codes run from 100 to 165,
     * with 141 and 142 left unassigned. A new request needs only a new value here unless it also
     * needs its own case in RetroCallback.
     */
    public interface ApiRequestCodes {

        int GET_SPECIALITIES = 100;
        int GET_USER_LOGGED_IN = 101;
        int GET_NUMBER_VERIFIED = 102;
        int GET_DOCTORS_LIST = 103;
        int GET_DOC_REGD = 104;
        int GET_SEARCH_RESULT = 105;
        int GET_DOCTOR_PROFILE = 106;
        int GET_CALL_DETAILS = 107;
        int CREATE_USER = 108;
        int SOCIAL_LOGIN = 109;
        int MAKE_CALL = 110;
        int GET_DEGREE = 111;
        int GET_CITY = 112;
        int SEND_CITRUS_TOKEN = 113;
        int FORGOT_PASSWORD = 114;
        int PUT_DOCTOR_STATUS = 115;
        int EDIT_USER = 116;
        int UPLOAD_IMAGE = 117;
        int PROMO_CODE = 118;
        int APP_REGN= 119;
        int SET_SETTINGS = 120;
        int GET_SETTINGS = 121;
        int IS_DOCTOR_STATUS = 122;
        int GET_FAVORITES = 123;
        int DELETE_FAV = 124;
        int ADD_FAV = 125;
        int LOG_OUT = 126;
        int APP_UPDATE = 127;
        int GET_DOCTOR_SCROLL_LIST = 128;
        int GET_CALL_STATUS = 129;
        int SUBMIT_RATING = 130;
        int BLOCK_USER = 131;
        int GET_BLOCK_USER_LIST = 132;
        int POST_APP_INFO = 133;

        int SEND_FRIEND_REQUEST = 134;
        int GET_PENDING_PATIENTS = 135;
        int REQUEST_RESPONSE = 136;
        int GET_CALLING_FLAGS = 137;
        int FETCH_BALANCE = 138;
        int PROMO_CODE_LOCAL = 139;
        int CASH_WITHDRAWL_DETAILS = 140;

        //Blog
        int GET_BLOG_LISTING = 143;
        int GET_BLOG = 144;

        //Callback
        int GET_CALLBACK = 145;
        int GET_CALLBACK_DOCTOR_RESPONSE = 146;
        int GET_CALLBACK_USER_RESPONSE = 147;
        int MAKE_CALLBACK = 148;
        int GET_PAYTM_OTP = 149;
        int VERIFY_OTP = 150;
        int GET_PAYTM_BALANCE = 151;
        int ADD_MONEY_PAYTM = 152;
        int GET_USER_TYPE = 153;
        int REMOVE_PAYTM = 154;
        int GENERATE_OTP = 155;
        int VERIFY_OBRIREX_OTP = 156;
        int DOES_USER_EXIST = 157;
        int SIGN_IN_MOBILE = 158;
        int CREATE_USER_MOBILE = 159;
        int CREATE_PASSWORD = 160;
        int CREATE_EMAIL = 161;
        int GET_PAYPAL_TOKEN = 162;
        int SEND_NOUNCE = 163;
        int GET_AVAIL_TALKTIME = 164;

        //Patient scroll List
        int GET_PATIENTS = 165;
    }

    /**
     * Pairs each environment with its base address, held in the public field mUrl.
     */
    private enum Server {
        DEV("https://dev-api.app-backend.example"),
        PRODUCTION("https://api.app-backend.example/");

        public final String mUrl;

        Server(String url) {
            mUrl = url;
        }
    }

    /**
     * Reads the JVM system property obrirex.server on every call, so a value given at launch or
     * set later with System.setProperty replaces the built-in address. When the property is
     * absent, the default host is returned.
     */
    public static String getServerApiBaseUrl() {
        return System.getProperty("obrirex.server", "https://api.app-backend.example");
    }

    /**
     * For KNOWLARITY
     */
    public static final String KNOWLARITY_BASE_URL = "http://etsdom.kapps.in/";

    /**
     * Returns the constant as it is; callers can use either this getter or the public field.
     */
    public static String getKnowlarityBaseUrl() {
        return KNOWLARITY_BASE_URL;
    }


    /**
     * Google URL shortener api
     */
    public static final String GOOGLE_API_SHORTENER_BASE_URL = "https://www.googleapis.com/urlshortener/v1";

    public static String getGoogleUrlShortenerApiUrl() {
        return GOOGLE_API_SHORTENER_BASE_URL;
    }

    /**
     * Google Geocode api
     */
    public static final String GOOGLE_GEOCODE_API_BASE_URL = "https://maps.googleapis.com/maps/api/";

    public static String getGoogleGeocodeApiBaseUrl() {
        return GOOGLE_GEOCODE_API_BASE_URL;
    }

    /**
     * Google get user info
     */
    public static final String GOOGLE_USERINFO_API_BASE_URL = "https://www.googleapis.com/oauth2/v1";

    public static String getGoogleUserInfoBaseUrl() {
        return GOOGLE_USERINFO_API_BASE_URL;
    }

    /**
     * Keys for profile fields, kept as constants in an interface so any class can refer to them
     * without an instance.
     */
    public interface FaceBookConstants {
        String BIO = "bio";
        String WORK = "work";
        String ABOUT = "about";
        String PICTURE = "picture";
        String NAME = "name";
        String EMAIL = "email";
        String ID = "id";

    }

}
