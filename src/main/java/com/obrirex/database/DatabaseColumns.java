/*
 * Central list of column-name strings shared by the table classes, so that a schema definition, an
 * ALTER TABLE step and the code that reads or writes a row all spell a column the same way. As in
 * any interface, the constants are implicitly public static final. Changing a value here changes
 * the SQL that new tables and upgrade steps produce, while tables already on disk keep the old
 * column name.
 */
package com.obrirex.database;

public interface DatabaseColumns {

    /**
     * The table classes shown build their primary key from the literal "_id", not from this value.
     */
    String ID = "id";
    String COUNTRY = "country";
    String CITY = "city";
    String CITY_ID = "city_id";

    String UNREAD_COUNT = "unread_count";

    String IS_ACTIVE = "is_active";

    String SPECIALIZATION_ID = "specialization_id";
    String CATEGORY = "category";

    String HOSPITAL_NAME = "hospital_name";
    String FEES = "fees";
    String ADDRESS = "address";
    String LATITUDE = "latitude";
    String LONGITUDE = "longitude";
    String USER_ID = "user_id";

    String TIMESTAMP_HUMAN = "timestamp_human";
    String TIMESTAMP_EPOCH = "timestamp_epoch";
    String TYPE = "type";

    String ACTION_DATE = "action_date";
    String FIRST_NAME = "first_name";
    String LAST_NAME = "last_name";
    String PROFILE_NAME = "profile_name";
    String EMAIL_ID = "email_id";
    String LOCATION = "location";
    String USER_IMAGE = "user_image";
    String SPECIALIZATION_NAME = "specialization_name";
    String DISPLAY_PRIORITY = "display_priority";
    String SPECIALIZATION = "specialization";
    String PHOTO_URL = "photo_url";
    String LAST_UPDATED = "last_updated";
    String LAST_UPDATED_ON = "last_updated_on";

    String IS_BLOCKED = "is_blocked";
    String ARE_MESSAGES_LEFT = "are_messages_left";
    String IS_ONLINE = "is_online";

    String PRIORITY = "priority";
    String EXPERIENCE = "experience";
    String FEES_PER_CALL = "fees_per_call";
    String CHAT_ENABLED = "chat_enabled";
    String ALLOW_NEW_USER = "allow_new_user";
    String IS_FRIEND = "is_friend";
    /**
     * The stored column name is "avail_minutes", not the constant's spelled-out form, so
     * hand-written SQL must use the value.
     */
    String AVAILABLE_MINUTES = "avail_minutes";
    String MESSAGE = "message";

    String TIME = "time";
    String READ_STATUS = "read_status";
    String TRANSFER_STATUS = "transfer_status";

    String CALL_START_TIME = "call_start_time";
    String CALL_DURATION = "call_duration";
    String CALL_CHARGES = "call_charges";
    String CALL_CHARGES_TEXT = "call_charges_text";
    String CALL_DIRECTION = "call_direction";
    String USER_NAME = "user_name";

    String DATE_TIME = "date_time";
    String LAST_CHAT = "last_chat";
    String MESSAGE_ID = "message_id";
    String REMOTE_USER_ID = "remote_user_id";
}
