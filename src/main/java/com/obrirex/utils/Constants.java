/*
 * Holds the app's shared keys and integer codes: the preferences file name and its keys, intent
 * extra keys, and codes for call direction, request status, message type and status, read and
 * block state, activity results, permission requests and wallets. Nested interfaces group the
 * codes, and their fields are implicitly public static final. SP_NAME and the two *_DATA_EXTRA
 * strings, unlike the rest, are mutable statics.
 */
package com.obrirex.utils;

public class Constants
{
    public static final String PACKAGE_NAME = "com.obrirex";

    /**
     * Result code paired with RESULT_DATA_KEY; 0 is the success value.
     */
    public static final int SUCCESS_RESULT = 0;

    /**
     * Resolves to "com.obrirex.RESULT_DATA_KEY".
     */
    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";

    /**
     * Not final: any assignment elsewhere would switch every later preference lookup to a
     * different file.
     */
    public static String SP_NAME = "ApplicationPreferences";

    /**
     * Resolves to "com.obrirex.LOCATION_EXTRA"; RECEIVER_DATA_EXTRA likewise becomes
     * "com.obrirex.RECEIVER_EXTRA".
     */
    public static String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_EXTRA";
    public static String RECEIVER_DATA_EXTRA = PACKAGE_NAME + ".RECEIVER_EXTRA";

    public interface CALL_DIRECTION
    {
        int IN = 1;
        int OUT = 2;
    }

    /**
     * Four distinct codes from 0 to 3; NOT_SENT is 0, the default of an unset int.
     */
    public interface CONSULTATION_REQUEST_STATUS
    {
        int NOT_SENT = 0;
        int ACCEPTED = 1;
        int PENDING = 2;
        int REJECTED = 3;
    }

    /**
     * Kept as the strings "1" and "0" rather than ints, so comparisons need equals, not ==.
     */
    public interface IS_DOCTOR
    {
        String YES = "1";
        String NO = "0";
    }

    /**
     * Preference key names; renaming a string orphans any value already saved under the old name.
     */
    public interface SPKeys
    {
        String APP_FIRST_TIME = "first_time";

        /**
         * Nested, so referenced as SPKeys.DoctorRegn.MRN and so on; the names are plain strings
         * with no prefix.
         */
        interface DoctorRegn
        {
            String MRN = "medical_regn_number";
            String EXP = "experience";
            String CITY = "city";
            String AREA = "area";
            String CALL_RATE = "call_rate";
        }

        /**
         * Each *_OLD constant is a second, differently spelled key for the same datum, such as
         * "auth_token" versus "AUTH_TOKEN"; preference keys are case-sensitive, so the two are
         * separate entries.
         */
        String AUTH_TOKEN = "auth_token";
        String AUTH_TOKEN_OLD = "AUTH_TOKEN";
        String USER_ID = "user_id";
        String USER_ID_OLD = "USER_ID";
        String USER_EMAIL_ID = "user_email_id";
        String USER_EMAIL_OLD = "USER_EMAIL";
        String USER_MOBILE_NO = "mobile_no";
        String USER_MOBILE_OLD = "USER_MOBILE";
        String USER_NAME = "user_name";
        String USER_NAME_OLD = "USER_NAME";
        String PHOTO_URL = "photo_url";
        String IMAGEURL_OLD = "IMAGEURL";
        String IS_APPROVED = "is_approved";
        String IS_APPROVED_OLD = "IS_APPROVED";
        String IS_DOCTOR = "is_doctor";
        String IS_DOCTOR_OLD = "IS_DOCTOR";
        String IS_LOGGED_IN = "logged_in";
        String REGISTRATION_COMPLETE = "registrationComplete";
        String PASSWORD_EXISTS = "password_exists";

        String IS_ONLINE = "is_online";
        String ONLINESTATUS_OLD = "ONLINESTATUS";

        String COMM_ID = "communication_id";

        String COUNTRY = "country";
        String COUNTRY_CODE = "country_code";
        String LOCATION = "location";

        String GOOGLE_TOKEN = "google_token";
        String GCM_TOKEN = "gcm_token";
        String LOGIN_TYPE = "login_type";
        String SOCIAL_USER_ID = "social_user_id";

        String SENT_TOKEN_TO_SERVER = "sent_token_to_server";
        String CITRUSTOKEN_SENT = "citrustoken_sent";
        String SENT_CIT_TOKEN_TO_SERVER = "sentCitTokenToServer";

        String IS_WALLET_LOGIN = "wallet_login";
        String PAYTM_NUMBER = "paytm_number";
        String AFTER_PAYTM_USER = "after_paytm_user";
        String IS_PAYTM_WALLET_LOGIN = "paytm_wallet_login";
        String WALLET_EMAIL_ID = "walletEmailId";

        String SAVE_CONTACT_FIRST = "save_contact_first";
        String SAVE_CONTACT_NEW = "save_contact_new";

        String IS_CLINIC = "is_clinic";
        String DO_LOGIN_LATER = "do_login_later";

        String PN_NEW_LOGIN = "pn_new_login";

        String PENDING_REQUESTS = "pending_requests";
        String REQUEST_COUNT = "request_count";
        String RATING_NOTIF_CLICKED = "rating_notification_clicked";

        String OWN_CITY = "own_city";
        String OWN_SPECIALITY = "own_speciality";

        String SELECTED_WALLET = "selected_wallet";
    }

    /**
     * Extra and argument keys; USER_ID, IS_ONLINE, USER_NAME and PHOTO_URL match their SPKeys
     * counterparts string for string, for example "user_id".
     */
    public interface Keys
    {
        String ONLY_SPECIALITY = "only_specialities";

        String USER_ID = "user_id";
        String IS_ONLINE = "is_online";

        String USER_NAME = "user_name";
        String PHOTO_URL = "photo_url";

        String AFTER_LOGIN = "after_login";
        String AFTER_LOGIN_INTN = "after_login_intn";
        String GO_TO_PROFILE_TAB = "go_to_profile_tab";

        String PROFILE_PIC_UPDATED = "profile_pic_updated";
        String NUMBER_UPDATED = "number_updated";
        String BALANCE_UPDATED = "balance_updated";

        String IMAGE_PATH = "image_path";
        String FROM_LOGIN_PAGE = "from_login_page";
        String LOGIN_REDIRECT = "login_redirect";
    }

    /**
     * Incoming types are odd and outgoing ones even (TEXT 1/2, IMAGE 3/4); LOAD_MORE 5 is neither.
     */
    public interface MsgType
    {
        int TEXT_IN = 1;
        int TEXT_OUT = 2;
        int IMAGE_IN = 3;
        int IMAGE_OUT = 4;
        int LOAD_MORE = 5;
    }

    /**
     * Six distinct codes, 1 to 6; none is 0.
     */
    public interface MsgStatus
    {
        int SENDING = 1;
        int SENT = 2;
        int DELIVERED = 3;
        int RECEIVED = 4;
        int DOWNLOADING = 5;
        int CAN_BE_DOWNLOADED = 6;
    }

    /**
     * READ is 0 and UNREAD is 1, the opposite of BlockedStatus, where the flagged state is 1.
     */
    public interface ReadStatus
    {
        int READ = 0;
        int UNREAD = 1;
    }

    public interface PicDialogOption
    {
        int GALLERY = 1;
        int CAMERA = 2;
    }

    public interface BlockedStatus
    {
        int UNBLOCKED = 0;
        int BLOCKED = 1;
    }

    /**
     * Request codes must stay distinct so results can be told apart; GALLERY 1 and CAMERA 2 share
     * their numbers with PicDialogOption.
     */
    public interface ActivityRequestCode
    {
        int REQUEST_GALLERY = 1;
        int REQUEST_CAMERA = 2;
        int REQUEST_CROP = 3;
        int GOOGLE_SIGN_IN = 4;
        int EDIT_PROFILE_ACTIVITY = 5;
        int CHANGE_EMAIL_INTENT = 6;
        int CREATE_PASSWORD = 7;
    }

    /**
     * Three distinct codes, 0 to 2; PENDING_DOCTOR sits between DOCTOR and USER.
     */
    public interface DOCTOR_USER
    {
        int DOCTOR = 0;
        int PENDING_DOCTOR = 1;
        int USER = 2;
    }

    public interface CONFIRM_CANCEL
    {
     int CANCEL = 0;
     int CONFIRM = 1;
    }

    /**
     * Values run 1 to 4 and then 6, with 5 unassigned; each must stay unique among permission
     * requests.
     */
    public interface PERMISSION_ID
    {
        int MY_PERMISSIONS_REQUEST_ACCESS_STORAGE = 1;
        int MY_PERMISSIONS_READ_SMS = 2;
        int MY_PERMISSIONS_REQUEST_CALL_PHONE = 3;
        int MY_PERMISSIONS_REQUEST_FOR_DOWNLOAD = 4;
        int MY_PERMISSIONS_LOCATION = 6;
    }

    /**
     * Only 1 and 3 are assigned; 2 matches no wallet here.
     */
    public interface WALLET_ID
    {
        int PAYTM = 1;
        int CITRUS = 3;
    }
}
