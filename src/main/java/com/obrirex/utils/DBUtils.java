/*
 * Keeps one shared static SQLiteDatabase handle for a database file that ships in the app's
 * assets, plus static helpers that read and write its tables. A DBUtils instance must be built
 * first because its constructor sets DB_PATH, which every static helper uses to reach the file.
 * createDb then copies the asset into place when no readable file exists or the stored app version
 * name has changed, and opens the shared handle. Most helpers reopen that handle through
 * openDataBase before each query, while the chat and conversation helpers go through DBInterface
 * instead. Errors are caught and printed, and callers get defaults such as 0, -1, an empty string,
 * an empty list or null.
 */
package com.obrirex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obrirex.database.DBInterface;
import com.obrirex.database.DatabaseColumns;
import com.obrirex.database.TableChatList;
import com.obrirex.database.TableChatMessages;
import com.obrirex.http.model.ChatData;
import com.obrirex.http.model.ConversationListDto;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Database access helpers for the app's tables.
 */

public class DBUtils extends SQLiteOpenHelper {
    /**
     * Shared by every static helper. openDataBase replaces it only when it is null or closed.
     * checkDb sets it to a handle it has already closed, or to null, so later callers rely on
     * openDataBase to reopen it.
     */
    public static volatile SQLiteDatabase db;
    public static final String DB_NAME = "obrirex.sqlite";
    /**
     * Assigned only in the constructor, so it stays null until a DBUtils instance exists, and
     * static helpers that build the file path depend on that having happened.
     */
    public static String DB_PATH;
    private Context context;
    private String DB_FULL_PATH = "";



    public DBUtils(Context context) {
        // The version is fixed at 1 and onCreate and onUpgrade do nothing, so tables reach the
        // device only through the asset copy in createDb.
        super(context, DB_NAME, null, 1);
        this.context = context;
        // For a package named "a.b" the full path becomes
        // "/data/data/a.b/databases/obrirex.sqlite".
        DB_PATH = "/data/data/" + this.context.getPackageName() + "/databases/";
        DB_FULL_PATH = DB_PATH + DB_NAME;
        Log.v("DB PATH", DB_FULL_PATH);
    }

    /**
     * Opens the shared handle before removing the file, so db still refers to the deleted database
     * afterwards. File.delete reports a missing or undeletable file by returning false rather than
     * throwing, and the log line records that boolean.
     */
    public static void deleteDb() {
        db = DBUtils.openDataBase();
        try {
            File db_file = new File(DB_PATH + DB_NAME);
            boolean boolDeleteStatus =  db_file.delete();
            Log.d("Database :","Old Data Base Deleted" + boolDeleteStatus);
        } catch (Exception e) {
            Log.e("Error:", e.getMessage());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * checkversion runs first on every call and always stores the current version name, so its
     * answer must be used right here. On a first install the stored name is null, changed is true,
     * and the asset is copied even if checkDb would also have failed.
     */
    public void createDb(boolean versionChange) {
        // A new app version brings its own bundled database, which replaces the stored one.
        boolean changed = checkversion();
        if (!checkDb() || changed) {
            this.copyDataBase();
        }
        db = DBUtils.openDataBase();
    }


    /**
     * Returns true when the installed version name differs from the one saved on the previous
     * call, and saves the new name either way. For example, stored "1.0" and installed "1.1" gives
     * true, and the next call then sees "1.1" and gives false. If the package lookup fails, it
     * returns false and leaves the preferences untouched.
     */
    public boolean checkversion() {
        boolean changeDBVersion = false;
        String MISC_PREFS = "MiscPrefsFile";
        PackageManager manager = this.context.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(this.context.getPackageName(), 0);
            String versionName = info.versionName;
            SharedPreferences miscPrefs = this.context.getSharedPreferences(MISC_PREFS, Context.MODE_PRIVATE);
            String currentVersion = miscPrefs.getString("Current Version", null);
            Log.v("getting version name", "getAppVersionToPrefs: got " + currentVersion);
            // Written with commit, which is synchronous, before the comparison. A crash between
            // this write and the asset copy would therefore make the next start see no version
            // change.
            miscPrefs.edit().putString("Current Version", versionName).commit();
            Log.v("settinf version name", "setAppVersionToPrefs: set app version to prefs" + versionName);
            // versionName is the receiver, so a null stored value counts as a change rather than
            // throwing.
            if (!versionName.equals(currentVersion)) {
                changeDBVersion = true;
            }

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return changeDBVersion;

    }

    /**
     * Opens without CREATE_IF_NECESSARY, so a missing or unreadable file throws. The exception is
     * caught and the result is false. A file that opens is closed at once, and the result is true.
     */
    public boolean checkDb() {
        db = null;

        try {
            db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (db != null) {
            db.close();
        }
        return db != null;
    }

    /**
     * Reopens only when the handle is null or closed, so repeated calls return the same open
     * connection. CREATE_IF_NECESSARY means a missing file yields a new empty database. If opening
     * fails, the exception is printed and the previous value of db, possibly null, is returned.
     */
    public static SQLiteDatabase openDataBase() throws SQLException {
        try {
            if (db == null) {
                db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            } else if (!db.isOpen()) {
                db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }

    /**
     * Streams the asset in 1024-byte chunks into the databases folder. FileOutputStream truncates
     * any existing file, so the stored database is fully replaced.
     */
    public void copyDataBase() {
        byte[] arrByte = new byte[1024];
        int length;
        try {
            InputStream in = this.context.getAssets().open(DB_NAME);
            File dbFolder = new File(DB_PATH);
            if (!dbFolder.exists()) {
                // mkdir creates only the last folder level, which is enough because the app's own
                // data folder already exists.
                dbFolder.mkdir();
            }
            OutputStream os = new FileOutputStream(DB_PATH + DB_NAME);
            // read returns -1 at end of stream, which ends the loop. The length argument keeps the
            // final short chunk from writing stale bytes left in the buffer.
            while ((length = in.read(arrByte)) > 0) {
                os.write(arrByte, 0, length);
            }
            os.flush();
            in.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the shared handle directly without calling openDataBase, so an earlier call must have
     * left it open. The where clause "1" is true for every row, so the three tables are emptied
     * before the new rows run. There is no transaction, so a failing line stops the loop with the
     * deletions and any earlier lines already applied.
     */
    public static void executeSql(String query) {
        db.delete("city_master", "1", null);
        db.delete("specialization_master", "1", null);
        db.delete("degree_master", "1", null);
        // Each line of query is run as its own statement, so callers must put exactly one complete
        // SQL statement per line.
        BufferedReader insertReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(query.getBytes())));
        String insertStmt;
        try {
            // For a reader over an in-memory byte stream, ready stays true while unread bytes
            // remain, so every line is read.
            while (insertReader.ready()) {
                insertStmt = insertReader.readLine();
                db.execSQL(insertStmt);
            }
            insertReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns id/name pairs of a table, ordered by name.
     *
     * @param tableName   table to read
     * @param column_Name column used as the id
     */
    public static ArrayList<HashMap<String, String>> getAutoSuggestData(String tableName, String column_Name) {
        ArrayList<HashMap<String, String>> dropDownArrayListData = new ArrayList<>();
        // The table name is concatenated into the SQL, and the table must have a "name" column
        // plus the column passed as column_Name. If either column is missing,
        // getColumnIndexOrThrow throws inside the loop, and the rows gathered so far are returned.
        String sqlQuery = "Select * from " + tableName + " order by name ASC";
        Cursor mCursor = null;
        try {
            db = DBUtils.openDataBase();
            mCursor = db.rawQuery(sqlQuery, null);
            while (mCursor.moveToNext()) {
                // Each row becomes its own map with the keys "ID" and "NAME", and the list keeps
                // the name order from the query.
                HashMap<String, String> particularData = new HashMap<>();
                particularData.put("ID", mCursor.getString(mCursor.getColumnIndexOrThrow(column_Name)));
                particularData.put("NAME", mCursor.getString(mCursor.getColumnIndexOrThrow("name")));
                dropDownArrayListData.add(particularData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return dropDownArrayListData;
    }


    /**
     * Inserts one row into doctor_qualification, then reads last_insert_rowid on the same
     * connection to get its row id. That id is the value deleteParticularData later expects. The
     * method returns 0 if anything throws before the id is read.
     */
    public static int insertQualification(int doc_Id, String end_Date, String join_Date, int college_Id,
                                          String college_Name, int degree_Id, String degree_Name, int currently_pursuing) {

        int rowId = 0;
        try {
            db = DBUtils.openDataBase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("id ", doc_Id);
            contentValues.put("join_date", join_Date);
            contentValues.put("end_date", end_Date);
            contentValues.put("college_id", college_Id);
            contentValues.put("college_name", college_Name);
            contentValues.put("degree_id", degree_Id);
            contentValues.put("degree_name", degree_Name);
            contentValues.put("currently_pursuing", currently_pursuing);
            db.insert("doctor_qualification", null, contentValues);

            // last_insert_rowid is tracked per connection, so this lookup must run on the same
            // shared handle that did the insert.
            String sqlQuery = "SELECT last_insert_rowid()";
            Cursor mCursor = db.rawQuery(sqlQuery, null);
            if (mCursor.moveToFirst()) {
                rowId = mCursor.getInt(mCursor.getColumnIndexOrThrow("last_insert_rowid()"));
            }
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }


    /**
     * Same insert-then-read-rowid sequence as insertQualification, applied to doctor_experience.
     * It returns 0 on failure.
     */
    public static int insertExperience(int doc_Id, String end_Date, String join_Date, int hospital_Id,
                                       String hospital_Name, int designation_Id, String designation_Name, int currently_working) {

        int rowId = 0;
        try {
            db = DBUtils.openDataBase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("id ", doc_Id);
            contentValues.put("join_date", join_Date);
            contentValues.put("end_date", end_Date);
            contentValues.put("hospital_id", hospital_Id);
            contentValues.put("hospital_name", hospital_Name);
            contentValues.put("designation_id", designation_Id);
            contentValues.put("designation_name", designation_Name);
            contentValues.put("currently_working", currently_working);
            db.insert("doctor_experience", null, contentValues);

            String sqlQuery = "SELECT last_insert_rowid()";
            Cursor mCursor = db.rawQuery(sqlQuery, null);
            if (mCursor.moveToFirst()) {
                rowId = mCursor.getInt(mCursor.getColumnIndexOrThrow("last_insert_rowid()"));

            }
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }


    /**
     * Deleting particular data
     *
     * @param tableName tablename
     * @param rowId     particular ID
     */

    public static void deleteParticularData(String tableName, int rowId) {
        try {
            db = DBUtils.openDataBase();
            String query = "Delete from " + tableName + " where rowid=" + rowId;
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adding doctor timings
     *
     * @param id          record ID
     * @param dayId       particular day id
     * @param firstShift  first shift timing
     * @param secondShift second shift timing
     */
    public static void addTimings(int id, int dayId, String firstShift, String secondShift) {
        try {
            db = DBUtils.openDataBase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", id);
            contentValues.put("day_id", dayId);
            contentValues.put("first_shift", firstShift);
            contentValues.put("second_shift", secondShift);
            db.insert("doc_timings", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deleting all doctor timings
     */
    public static void deleteTimings() {
        // No openDataBase call here, so the shared handle must already be open from an earlier
        // helper.
        try {
            String query = "Delete from  doc_timings";
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deleting the stored availability days
     */
    public static void deleteServerInfoTimings() {
        // Only rows whose field is this exact literal are removed, which is the same value the
        // caller must pass to insertDoctorsOtherDataServer and getDoctorOtherSeverData. Like
        // deleteTimings, it uses the shared handle without reopening it.
        try {
            String query = "Delete from  doctorServerInfo WHERE field='availibilityDays'";
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserting data for our chat sent by us.
     *
     * @param chatData
     * @param remoteUserId the user of the conversation the message belongs to
     * @param readStatus
     * @return the row ID for chat
     */
    public static long insertChat(ChatData chatData, int remoteUserId, int readStatus) {
        long rowId = -1;
        try {
            // Current milliseconds times 10000, so 1,500 ms becomes 15,000,000. For present-day
            // clocks the product stays well inside the long range. The same value serves as
            // message_id and, when the chat has no timestamp, as time.
            long timeInPubnubFormat = System.currentTimeMillis() * 10000L;
            ContentValues v = new ContentValues();
            v.put("message_id", timeInPubnubFormat);
            v.put("message", chatData.textChat);
            v.put("type", chatData.type);
            // A null or empty timestamp falls back to the generated value, stored as a decimal
            // string.
            if (chatData.pubNubTimeStamp != null && !chatData.pubNubTimeStamp.equals("")) {
                v.put("time", chatData.pubNubTimeStamp);
            } else {
                v.put("time", "" + timeInPubnubFormat);
            }
            v.put("remote_user_id", remoteUserId);
            v.put("transfer_status", Constants.MsgStatus.SENDING); // Inserted in DB, not sent yet
            v.put("read_status", readStatus);
            rowId = DBInterface.insert("ChatMessages", null, v, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * Inserting an incoming chat message
     *
     * @param messageText
     * @param senderId    the user who sent the message
     * @param messageId
     * @param status
     */
    public static long insertIncomingChat(String messageText, String senderId, String messageId,
                                          int status, int readStatus, int type, String pubnubTimetoken) {
        long rowId = 0;
        try {
            ContentValues v = new ContentValues();
            v.put("message", messageText);
            v.put("remote_user_id", senderId);
            v.put("message_id", messageId);
            v.put("transfer_status", status); // 1 - inserted in db, not sent yet; 4 - received
            v.put("read_status", readStatus);
            v.put("type", type);
            v.put("time", pubnubTimetoken);
            rowId = DBInterface.insert("ChatMessages", null, v, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * Update message status of particular message id
     *
     * @param msgId  particular message
     * @param status message Status
     */
    public static void updateMessageStatus(String msgId, int status) {
        // Works on the messages table, not ChatMessages. The status is concatenated into the SQL,
        // and the message id is bound as a parameter.
        try {
            db = DBUtils.openDataBase();
            String query = "UPDATE  messages SET status=" + status + " WHERE id=? ";
            db.execSQL(query, new Object[]{msgId});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Get the shared media messages of a user
     *
     * @param userId
     */
    public static ArrayList<String> getMediaSharedData(String userId) {
        // Collects only the message column of rows whose message_type is one of the two listed
        // values and whose sender matches. It returns an empty list when there is no match or when
        // an exception occurs.
        ArrayList<String> mediaList = new ArrayList<>();
        String query = "Select * from messages WHERE message_type IN ('download','filesharing') AND sender=?";
        try {
            db = DBUtils.openDataBase();
            Cursor cursor = db.rawQuery(query, new String[]{userId});
            while (cursor.moveToNext()) {
                mediaList.add(cursor.getString(cursor.getColumnIndex("message")));
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mediaList;
    }

    /**
     * Counts by loading the matching rows and reading the cursor's row count. An empty result
     * makes moveToFirst false, so the count is 0. Any error also returns 0.
     */
    public static int getCountUnReadMessage(String userid) {
        try {
            db = DBUtils.openDataBase();
            String countQuery = "SELECT  * FROM  messages Where readstatus=1 AND sender=?";
            Cursor cursor = db.rawQuery(countQuery, new String[]{userid});
            int count = cursor.moveToFirst() ? cursor.getCount() : 0;
            cursor.close();
            if (count > 0) {
                return count;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Getting list of unsent chats
     */
    public static ArrayList<ChatData> getUnsentChatList() {
        // Reads ChatMessages rows whose transfer_status is 1 through DBInterface and turns each
        // into a ChatData. No order clause is given, so rows come in whatever order SQLite returns
        // them. The stored time string goes into pubNubTimeStamp.
        ArrayList<ChatData> arrayList = new ArrayList<>();
        String[] columns = {"_id", "message_id", "remote_user_id", "message", "time", "type"};
        String selection = "transfer_status=1";// inserted in db but not sent
        Cursor mCursor = DBInterface.query(false, "ChatMessages", columns, selection, null, null,
                null, null, null);
        // moveToFirst guards the do-while, so an empty result gives an empty list instead of
        // reading a missing row.
        if (mCursor.moveToFirst()) {
            do {
                int localChatId = mCursor.getInt(mCursor.getColumnIndexOrThrow("_id"));
                String message_id = mCursor.getString(mCursor.getColumnIndexOrThrow("message_id"));
                int remoteUserId = mCursor.getInt(mCursor.getColumnIndexOrThrow("remote_user_id"));
                String messageText = mCursor.getString(mCursor.getColumnIndexOrThrow("message"));
                String message_time = mCursor.getString(mCursor.getColumnIndexOrThrow("time"));
                int type = mCursor.getInt(mCursor.getColumnIndexOrThrow("type"));
                ChatData chatData = new ChatData();
                chatData.localChatId = localChatId;
                chatData.textChat = messageText;
                chatData.chatMessageID = message_id;
                chatData.pubNubTimeStamp = message_time;
                chatData.type = type;
                chatData.remoteUserId = remoteUserId;

                arrayList.add(chatData);

            } while (mCursor.moveToNext());
        }
        return arrayList;
    }

    /**
     * Get specialities list
     */
    public static HashSet<Integer> getSpecialitiesList() {
        // Collecting into a HashSet drops repeated specialization ids.
        HashSet<Integer> set = new HashSet<>();
        String[] columns = {"specialization_id"};
        Cursor mCursor = DBInterface.query(false, "Specialization", columns, null, null, null,
                null, null, null);
        if (mCursor.moveToFirst()) {
            do {
                int specId = mCursor.getInt(mCursor.getColumnIndexOrThrow("specialization_id"));
                set.add(specId);
            } while (mCursor.moveToNext());
        }
        return set;
    }

    /**
     * Get favourite doctor ids
     */
    public static HashSet<Integer> getMyDoctorsList() {
        // Same pattern as getSpecialitiesList, over the user_id column of Favorites.
        HashSet<Integer> set = new HashSet<>();
        String[] columns = {"user_id"};
        Cursor myDoctorCursor = DBInterface.query(false, "Favorites", columns, null, null, null,
                null, null, null);
        if (myDoctorCursor.moveToFirst()) {
            do {
                int userId = myDoctorCursor.getInt(myDoctorCursor.getColumnIndex("user_id"));
                set.add(userId);
            } while (myDoctorCursor.moveToNext());
        }
        return set;
    }

    /**
     * Get my patient ids
     */
    public static HashSet<Integer> getMyPatientsList() {
        // Same pattern, over the user_id column of Patients.
        HashSet<Integer> set = new HashSet<>();
        String[] columns = {"user_id"};
        Cursor myPatientCursor = DBInterface.query(false, "Patients", columns, null, null, null,
                null, null, null);
        if (myPatientCursor.moveToFirst()) {
            do {
                int userId = myPatientCursor.getInt(myPatientCursor.getColumnIndex("user_id"));
                set.add(userId);
            } while (myPatientCursor.moveToNext());
        }
        return set;
    }
    /**
     * Removes the stored specialization ids from the given set
     */
    public static void removeSpecialities(HashSet<Integer> set) {
        String[] columns = {"specialization_id"};
        Cursor mCursor = DBInterface.query(false, "Specialization", columns, null, null, null,
                null, null, null);
        if (mCursor.moveToFirst()) {
            do {
                int specId = mCursor.getInt(mCursor.getColumnIndexOrThrow("specialization_id"));
                set.remove(specId);
            } while (mCursor.moveToNext());
        }
    }

    /**
     * Get chat using message Id
     *
     * @param msgId fetching particular chats
     */
    public static ChatData getChatUsingMessageId(String msgId) {
        // Only the first matching row is used. The method returns null when no row has that
        // message id, so callers must check for null. chatMessageID is filled from the argument
        // rather than read from the row.
        ChatData chatData = null;
        String[] columns = {"_id", "remote_user_id", "message", "time", "type", "transfer_status"};
        String selection = "message_id=?";
        String[] selectionArgs = {msgId};
        Cursor mCursor = DBInterface.query(false, "ChatMessages", columns, selection, selectionArgs,
                null, null, null, null);
        if (mCursor.moveToFirst()) {
            int localChatId = mCursor.getInt(mCursor.getColumnIndexOrThrow("_id"));
            int remoteUserId = mCursor.getInt(mCursor.getColumnIndexOrThrow("remote_user_id"));
            String messageText = mCursor.getString(mCursor.getColumnIndexOrThrow("message"));
            String message_time = mCursor.getString(mCursor.getColumnIndexOrThrow("time"));
            int type = mCursor.getInt(mCursor.getColumnIndexOrThrow("type"));
            chatData = new ChatData();
            chatData.localChatId = localChatId;
            chatData.textChat = messageText;
            chatData.chatMessageID = msgId;
            chatData.pubNubTimeStamp = message_time;
            chatData.type = type;
            chatData.remoteUserId = remoteUserId;
        }
        return chatData;
    }

    /**
     * getting remote User Id
     *
     * @param localChatId local chat id
     */
    public static String getRemoteUserIdForAChat(String localChatId) {
        // Reads sender from the messages table. It returns an empty string when no row matches or
        // an error occurs.
        String query = "SELECT sender from messages where id = ?";
        Cursor mCursor = null;
        String remoteUserId = "";
        try {
            db = DBUtils.openDataBase();
            mCursor = db.rawQuery(query, new String[]{localChatId});
            if (mCursor.moveToFirst()) {
                remoteUserId = mCursor.getString(mCursor.getColumnIndexOrThrow("sender"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return remoteUserId;
    }

    /**
     * Epoch milliseconds as a decimal string, the fallback value for last_updated.
     */
    private static String getDateTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Name and last_chat are added only when non-empty, so those columns are left out of the
     * insert for blank input. last_updated falls back to the current time. The method returns
     * DBInterface's row id, or -1 if an exception occurs.
     */
    public static long insertConversationList(ConversationListDto conversation) {
        long row_ID = -1;

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("user_id",
                    conversation.getUser_id());

            String name = conversation.getName();
            if (name != null && !name.equals(""))
                contentValues.put("user_name",
                        name);
            contentValues.put("photo_url",
                    conversation.getPhoto());
            contentValues.put("is_blocked",
                    conversation.getIs_blocked());

            String timeInMillis = conversation.getLast_updated();
            contentValues
                    .put("last_updated",
                            (timeInMillis != null && !timeInMillis.equals("")) ? timeInMillis
                                    : getDateTime());
            String lastChat = conversation.getLast_chat();
            if (lastChat != null && !lastChat.equals(""))
                contentValues.put("last_chat",
                        lastChat);

            row_ID = DBInterface.insert(
                    "ChatList", null,
                    contentValues, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return row_ID;
    }

    /**
     * The int user id is concatenated into the where clause. The method returns the number of
     * ChatList rows DBInterface reports as updated, or 0 on error. A blank time is replaced by the
     * current milliseconds.
     */
    public static int updateConversationDateTime(int userId, String timeInMillis) {
        int updateCount = 0;

        try {
            ContentValues contentValues = new ContentValues();
            contentValues
                    .put("last_updated",
                            (timeInMillis != null && !timeInMillis.equals("")) ? timeInMillis
                                    : getDateTime());

            String whrClause = DatabaseColumns.USER_ID + "=" + userId;
            updateCount = DBInterface.update(
                    "ChatList", contentValues,
                    whrClause, null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateCount;
    }


    /**
     * A blank photo URL is left out so the stored photo stays as it is, while last_chat is always
     * written, even when previewChat is null. It returns the count of updated rows, or 0 on error.
     */
    public static int updateChatList(int userId, String timeInMillis,
                                     String photoUrl, String previewChat) {
        int updateCount = 0;

        try {
            ContentValues contentValues = new ContentValues();
            contentValues
                    .put("last_updated",
                            (timeInMillis != null && !timeInMillis.equals("")) ? timeInMillis
                                    : getDateTime());
            if (photoUrl != null && !photoUrl.equals(""))
                contentValues.put("photo_url",
                        photoUrl);
            contentValues.put("last_chat",
                    previewChat);
            String whrClause = DatabaseColumns.USER_ID + "=" + userId;
            updateCount = DBInterface.update("ChatList",
                    contentValues, whrClause, null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateCount;
    }

    /**
     * Stores load_more in are_messages_left for that user's ChatList row. It returns the
     * updated-row count, or 0 on error.
     */
    public static int updateChatListForLoadMore(int userId, int load_more) {
        int updateCount = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(
                    "are_messages_left", load_more);
            String whrClause = DatabaseColumns.USER_ID + "=" + userId;
            updateCount = DBInterface.update(
                    "ChatList", contentValues,
                    whrClause, null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateCount;
    }

    /**
     * Runs asynchronously through DBInterface.updateAsync, so the result arrives through the
     * callback rather than a return value. The user id is bound as a where argument.
     */
    public static void blockUser(String userId, DBInterface.AsyncDbQueryCallback callback) {
        ContentValues valuesPost = new ContentValues();
        valuesPost.put("is_blocked", Constants.BlockedStatus.BLOCKED);
        String whereClause = DatabaseColumns.USER_ID + "=?";
        String[] whereArgs = {userId};
        DBInterface.updateAsync(
                303, null, valuesPost, "ChatList",
                valuesPost, whereClause, whereArgs, true, callback);
    }

    /**
     * The user id is quoted as a literal and is_blocked is compared with 1. The method returns
     * true as soon as one matching ChatList row exists, and false when none exists or an error
     * occurs.
     */
    public static boolean isUserBlocked(int userId) {
        boolean blocked = false;
        Cursor mCursor = null;
        String query = "SELECT * from " + TableChatList.NAME
                + " where " + DatabaseColumns.USER_ID
                + " = '" + userId + "' and is_blocked = "
                + "1";
        try {
            mCursor = DBInterface.rawQuery(query, null);
            if (mCursor.moveToFirst()) {
                if (mCursor.getCount() > 0) {
                    blocked = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }

        return blocked;
    }

    public static void increaseUnreadCount(String userId, String msg) {
        try {
            // quotes in the message and user id are doubled so the SQL literals stay intact
            String query = "update " + TableChatList.NAME
                    + " set " + DatabaseColumns.LAST_CHAT
                    + " = '" + String.valueOf(msg).replace("'", "''") + "', " + DatabaseColumns.UNREAD_COUNT
                    + " = " + DatabaseColumns.UNREAD_COUNT
                    + "+1 where " + DatabaseColumns.USER_ID
                    + " = '" + String.valueOf(userId).replace("'", "''") + "'";
            DBInterface.execSql(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A MAX aggregate without GROUP BY always yields one row, so with no received messages that
     * row holds NULL and getString returns null, not the empty string. The empty string comes back
     * only when an exception occurs.
     */
    public static String getLatestIncomingMessageTimestamp() {
        Cursor mCursor = null;
        String updatedTime = "";
        String query = "SELECT MAX(time) as time from " + TableChatMessages.NAME + " where " + DatabaseColumns.TRANSFER_STATUS + " = " + Constants.MsgStatus.RECEIVED;
        try {
            mCursor = DBInterface.rawQuery(query, null);
            if (mCursor.moveToFirst()) {
                updatedTime = mCursor.getString(mCursor
                        .getColumnIndexOrThrow("time"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return updatedTime;
    }

    /**
     * Both ids are bound as parameters, and the method returns true if at least one ChatMessages
     * row matches the pair. On any error it returns false.
     */
    public static boolean checkIfMessageExist(String message_id, String remote_user_id) {
        boolean doesExist = false;
        Cursor mCursor = null;
        String query = "SELECT * from " + TableChatMessages.NAME
                + " where " + DatabaseColumns.MESSAGE_ID
                + " = ? and " + DatabaseColumns.REMOTE_USER_ID
                + " = ?";
        try {
            mCursor = DBInterface.rawQuery(query, new String[]{message_id, remote_user_id});
            if (mCursor.moveToFirst()) {
                if (mCursor.getCount() > 0) {
                    doesExist = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return doesExist;
    }

    /**
     * Builds a ConversationListDto from the first ChatList row for the sender. The remaining
     * constructor arguments are filled with fixed empty strings, zeros and -1. It returns null
     * when no row exists or an error occurs.
     */
    public static ConversationListDto getConversationName(String senderId) {

        String sqlQuery = "SELECT * FROM " + TableChatList.NAME + " WHERE "
                + DatabaseColumns.USER_ID + "=? ";
        Cursor mCursor = null;
        ConversationListDto conversationListDto = null;
        try {
            mCursor = DBInterface.rawQuery(sqlQuery, new String[]{senderId});
            if (mCursor.moveToFirst()) {
                String user_id = mCursor.getString(mCursor.getColumnIndexOrThrow("user_id"));
                String name = mCursor.getString(mCursor.getColumnIndexOrThrow("user_name"));
                String photo = mCursor.getString(mCursor.getColumnIndexOrThrow("photo_url"));
                String time = mCursor.getString(mCursor.getColumnIndexOrThrow("last_updated"));
                String lastChat = mCursor.getString(mCursor.getColumnIndexOrThrow("last_chat"));
                int is_blocked = mCursor.getInt(mCursor.getColumnIndexOrThrow("is_blocked"));
                conversationListDto = new ConversationListDto(user_id, name, "", "", photo,
                        is_blocked, "", "", 0, 0, 0, -1,
                        time, lastChat);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }

        return conversationListDto;
    }


    /**
     * Works on the ConversationList table. The status is written as a quoted literal and rowId is
     * concatenated unquoted.
     */
    public static void updateConversationUser(String rowId, int status) {
        try {
            db = DBUtils.openDataBase();
            String query = "UPDATE ConversationList SET status='"
                    + status + "' where id=" + rowId;
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the status column of the sender's ChatList row. It returns 1 both when no row exists
     * and when the query throws, for example if that column is absent.
     */
    public static int getStatusOfUser(String senderId) {

        String sqlQuery = "SELECT * FROM "+TableChatList.NAME+" WHERE "+DatabaseColumns.USER_ID+"=? ";
        Cursor mCursor = null;
        try {
            db=DBUtils.openDataBase();
            mCursor=db.rawQuery(sqlQuery,new String[]{senderId});
            if(mCursor.moveToFirst()){
                int status=mCursor.getInt(mCursor.getColumnIndexOrThrow("status"));
                return status;
            }

        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return 1;
    }

    /**
     * Returns every id in ConversationList in query order. It returns an empty list on error.
     */
    public static ArrayList<Integer> getAllConversationIds() {
        ArrayList<Integer> conversationListIds = new ArrayList<>();
        try {
            String query = "Select id from ConversationList";
            db = DBUtils.openDataBase();
            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                conversationListIds.add(cursor.getInt(cursor.getColumnIndex("id")));
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conversationListIds;
    }


    /**
     * Only updates an existing DoctorDataServer row whose docId matches. When no such row exists,
     * nothing is written and no row is created.
     */
    public static void updateDoctorsDataServer(int docId, int price) {
        try{
            db=DBUtils.openDataBase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("docId ", docId);
            contentValues.put("normalCallChargesAfter", price);
            db.update("DoctorDataServer", contentValues, "docId=" + docId, null);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Always appends a new row and never replaces one. Repeated calls for the same field pile up,
     * while getDoctorOtherSeverData reads back only the first row it finds.
     */
    public static void insertDoctorsOtherDataServer(String field, String info) {
        try{
            db=DBUtils.openDataBase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("field ",field);
            contentValues.put("info", info);
            db.insert("doctorServerInfo", null, contentValues);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The field is concatenated inside quotes. Because only moveToFirst is read, the returned list
     * holds at most one value, and it is empty when nothing matches.
     */
    public static ArrayList<String> getDoctorOtherSeverData(String field)
    {
        String sqlQuery="SELECT * FROM doctorServerInfo WHERE field='"+field+"' ";
        Cursor mCursor=null;
        ArrayList<String> data=new ArrayList<>();
        try {
            db=DBUtils.openDataBase();
            mCursor=db.rawQuery(sqlQuery,null);
            if(mCursor.moveToFirst()){
                String value=mCursor.getString(mCursor.getColumnIndexOrThrow("info"));
                data.add(value);

            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return data;

    }

    /**
     * Sets favStatus to '0' on existing doctor_fav rows for that user, with the id concatenated.
     * No row is created when none exists, and addDoctorFavList is the reverse.
     */
    public static void deleteDoctorFavData(String rowId) {
        try {
            db = DBUtils.openDataBase();
            String query = "UPDATE doctor_fav SET favStatus='0' where userId=" + rowId;
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addDoctorFavList(String rowId) {
        try {
            db = DBUtils.openDataBase();
            String query = "UPDATE doctor_fav SET favStatus='1' where userId=" + rowId;
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no where clause, so every DoctorDataServer row gets the new normalCallCharges
     * value. The rate text is concatenated into the SQL as given.
     */
    public static void updateDoctorRate(String rate) {
        try {
            db = DBUtils.openDataBase();
            String query = "UPDATE DoctorDataServer SET normalCallCharges=" + rate;
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when at least one doctor_fav row for the user has favStatus 1. It returns false
     * when none matches or the query throws.
     */
    public static boolean checkFavDoctor(String userid) {
        try {
            db = DBUtils.openDataBase();
            String countQuery = "SELECT  * FROM  doctor_fav Where favStatus=1 AND userId=" + userid;
            Cursor cursor = db.rawQuery(countQuery, null);
            boolean found = cursor.moveToFirst();
            cursor.close();
            if (found) {
                return true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Splits seconds into minutes and seconds, and the second modulo 60 drops whole hours. For
     * example, 3725 seconds gives seconds 5, totalMinutes 62 and minutes 2, producing "2 min 5
     * sec".
     */
    private static String timeConversion(int totalSeconds) {
        final int SECONDS_IN_A_MINUTE = 60;
        int seconds = totalSeconds % SECONDS_IN_A_MINUTE;
        int totalMinutes = totalSeconds / SECONDS_IN_A_MINUTE;
        int minutes = totalMinutes % SECONDS_IN_A_MINUTE;
        return minutes + " min " + seconds + " sec";
    }
}
