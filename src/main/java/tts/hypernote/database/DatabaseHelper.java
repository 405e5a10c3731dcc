package tts.hypernote.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import tts.hypernote.dataModels.CallLogBean;
import tts.hypernote.dataModels.Note;
import tts.hypernote.utilities.ConstantValues;
import tts.hypernote.utilities.TelephonyInfo;

public class DatabaseHelper extends SQLiteOpenHelper {

    private Context mContext;

    private HashMap<String, String> namesHashMap;

    private static int simId = -1;
    // for Database
    private static final String HYPERNOTE = "hypernote";
    private static final String DATABASE_NAME = "tts_hyper_note";
    /**
     * Raising this calls onUpgrade on existing installs. Its only block runs for versions up to 2.
     */
    private static final int DATABASE_VERSION = 2;


    // Table names
    private static final String TABLE_NOTES = HYPERNOTE + "_" + "notes";
    private static final String TABLE_CONTACTS_NOTES_LINKS = "notes_contacts";
    private static final String TABLE_RECORDS = "recordings";
    private static final String TABLE_CONTACTS_RECORDS_LINKS = "recordings_contacts";
    private static final String TABLE_CONTACTS_PHONEBOOK_LINKS = "contacts";
    private static final String TABLE_CONTACTS_PHONENUMBERS_LINKS = "phone_numbers";
    private static final String TABLE_CALL_LOGS = "call_logs";
    private static final String TABLE_CALL_LOG_NOTES_RECORDINGS = "call_log_notes_recordings";
    // Note Table Columns names
    public static final String KEY_NOTES_ID = "id";
    public static final String KEY_NOTES_TAG_NAME = "tag_name";
    public static final String KEY_NOTES_NOTE = "notes";
    public static final String KEY_NOTES_UPDATED_DATE = "updated_date";
    // Recordings Table Columns names
    public static final String KEY_RECORDS_ID = "id";
    public static final String KEY_RECORDS_PATH = "path";
    public static final String KEY_RECORDS_TAG_NAME = "tag_name";
    public static final String KEY_RECORDS_UPDATED_DATE = "updated_date";
    public static final String KEY_RECORDS_DURATION = "duration";
    // Phonebook Table Columns names
    public static final String KEY_CONTACTS_PHONEBOOK_LINKS_ID = "id";
    public static final String KEY_CONTACTS_PHONEBOOK_LINKS_PHONEBOOKID = "phonebook_id";
    public static final String KEY_CONTACTS_PHONEBOOK_LINKS_DISPLAY_NAME = "display_name";
    public static final String KEY_CONTACTS_PHONEBOOK_LINKS_PHOTO_URI = "photo_uri";
    public static final String KEY_CONTACTS_PHONEBOOK_LINKS_VERSION = "version";
    public static final String KEY_CONTACTS_PHONEBOOK_LINKS_DIRTY = "dirty";
    public static final String KEY_CONTACTS_PHONEBOOK_LINKS_DELETED = "deleted";
    public static final String KEY_CONTACTS_PHONEBOOK_LINKS__ID = "_id";
    // Phonebook Numbers Table Columns names
    public static final String KEY_CONTACTS_PHONENUMBERS_LINKS_ID = "id";
    public static final String KEY_CONTACTS_PHONENUMBERS_LINKS_CONTACT_ID = "contact_id";
    public static final String KEY_CONTACTS_PHONENUMBERS_LINKS_NUMBER = "number";
    public static final String KEY_CONTACTS_PHONENUMBERS_LINKS_FULL_NUMBER = "full_number";
    //Calls Log Table Columns names
    public static final String KEY_CALL_LOG_ID = "id";
    public static final String KEY_CALL_LOG_PH_NO = "contact_number";
    public static final String KEY_CALL_LOG_TIME = "call_time";
    public static final String KEY_CALL_LOG_DATE_TIME = "call_date_time";
    public static final String KEY_CALL_LOG_DURATION = "call_duration";
    public static final String KEY_CALL_LOG_FRMT_NUM = "call_format_num";
    public static final String KEY_CALL_LOG_CALL_TYPE = "call_type";
    public static final String KEY_CALL_LOG_ADID = "android_database_id";
    public static final String KEY_CALL_LOG_CALL_DATE = "call_date";
    public static final String KEY_CALL_LOG_SIM_ID = "call_from";
    public static final String KEY_CALL_LOG_NOTE_FLAG = "note_flag";
    public static final String KEY_CALL_LOG_CALLS_COUNT = "calls_count";
    public static final String KEY_CALL_LOG_LAST_CALL_TIME = "last_call_time";
    public static final String KEY_CALL_LOG_NOTES_REC_AUTO_ID = "call_log_note_rec_id";
    public static final String KEY_CALL_LOG_NOTES_REC_LINK_ID = "call_log_note_rec_link_id";
    public static final String KEY_CALL_LOG_NOTES_REC_CLLINK_ID = "call_log_note_rec_cllink_id";
    public static final String KEY_CALL_LOG_ENTRY_TYPE = "call_log_entry_type";

    // Notes & Contacts table links
    public static final String KEY_CONTACTS_NOTES_LINKS_ID = "id";
    public static final String KEY_CONTACTS_NOTES_LINKS_NOTE_ID = "note_id";
    public static final String KEY_CONTACTS_NOTES_LINKS_URI_ID = "uri_id";
    public static final String KEY_CONTACTS_NOTES_LINKS_NUMBER = "contact_no";
    public static final String KEY_CONTACTS_NOTES_LINKS_REMINDER_DATE = "reminder_date";
    public static final String KEY_CONTACTS_NOTES_LINKS_REMINDER_STATUS = "reminder_status";
    public static final String KEY_CONTACTS_NOTES_LINKS_STATUS = "status";
    public static final String KEY_CONTACTS_NOTES_LINKS_MULTIPLE_STATUS = "is_multiple";

    // Records & Contacts table links
    public static final String KEY_CONTACTS_RECORDS_LINKS_ID = "id";
    public static final String KEY_CONTACTS_RECORDS_LINKS_RECORD_ID = "record_id";
    public static final String KEY_CONTACTS_RECORDS_LINKS_URI_ID = "uri_id";
    public static final String KEY_CONTACTS_RECORDS_LINKS_NUMBER = "contact_no";
    public static final String KEY_CONTACTS_RECORDS_LINKS_STATUS = "status";
    public static final String KEY_CONTACTS_RECORDS_LINKS_MULTIPLE_STATUS = "is_multiple";


    public static final int STATUS_ENABLED = 1;
    public static final int STATUS_DISABLED = 0;

    private TelephonyInfo telephonyInfo;

    private Uri callLogUri = CallLog.Calls.CONTENT_URI;

    private boolean is_Dual_Sim = false;



    private String manufacturer = Build.MANUFACTURER;

    public static int initialPos = 0;


    // sdf and stf are the date and time formats stored in the database,
    // odf and otf turn them into readable text such as "Fri, 21 Oct, 2010" and "11:24 PM"
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * call_date_time is stored in this form so that text ordering matches time ordering.
     */
    private SimpleDateFormat sdtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private SimpleDateFormat otf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
    private SimpleDateFormat odf = new SimpleDateFormat("EEE, dd MMM, yyyy", Locale.getDefault());


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;

        namesHashMap = new HashMap<String, String>();
        telephonyInfo = TelephonyInfo.getInstance(context);
        is_Dual_Sim = telephonyInfo.isDualSIM();
    }

    /**
     * The name and version arguments are not used; this helper always opens DATABASE_NAME at
     * DATABASE_VERSION.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
        mContext = context;

        namesHashMap = new HashMap<String, String>();
        telephonyInfo = TelephonyInfo.getInstance(context);
        is_Dual_Sim = telephonyInfo.isDualSIM();
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_CONTACTS_PHONEBOOK_LINKS_TABLE = "CREATE TABLE " + TABLE_CONTACTS_PHONEBOOK_LINKS + "("
                + KEY_CONTACTS_PHONEBOOK_LINKS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_CONTACTS_PHONEBOOK_LINKS_PHONEBOOKID + " TEXT, "
                + KEY_CONTACTS_PHONEBOOK_LINKS_DISPLAY_NAME + " TEXT, "
                + KEY_CONTACTS_PHONEBOOK_LINKS_PHOTO_URI + " TEXT, "
                + KEY_CONTACTS_PHONEBOOK_LINKS_VERSION + " Integer , "
                + KEY_CONTACTS_PHONEBOOK_LINKS_DIRTY + " Integer ,"
                + KEY_CONTACTS_PHONEBOOK_LINKS_DELETED + " Integer ,"
                + KEY_CONTACTS_PHONEBOOK_LINKS__ID + " Integer "
                + ")";

        String CREATE_CONTACTS_PHONENUMBERS_LINKS_TABLE = "CREATE TABLE " + TABLE_CONTACTS_PHONENUMBERS_LINKS + "("
                + KEY_CONTACTS_PHONENUMBERS_LINKS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_CONTACTS_PHONENUMBERS_LINKS_CONTACT_ID + " INTEGER, "
                + KEY_CONTACTS_PHONENUMBERS_LINKS_NUMBER + " TEXT, "
                + KEY_CONTACTS_PHONENUMBERS_LINKS_FULL_NUMBER + " TEXT "
                + ")";


        String CREATE_NOTE_TABLE = "CREATE TABLE " + TABLE_NOTES + "("
                + KEY_NOTES_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_NOTES_TAG_NAME + " TEXT, " + KEY_NOTES_NOTE + " TEXT, "
                + KEY_NOTES_UPDATED_DATE + " TEXT " + ")";

        String CREATE_CONTACTS_NOTES_LINKS_TABLE = "CREATE TABLE " + TABLE_CONTACTS_NOTES_LINKS + "("
                + KEY_CONTACTS_NOTES_LINKS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_CONTACTS_NOTES_LINKS_NOTE_ID + " INTEGER, "
                + KEY_CONTACTS_NOTES_LINKS_URI_ID + " TEXT, "
                + KEY_CONTACTS_NOTES_LINKS_NUMBER + " TEXT, "
                + KEY_CONTACTS_NOTES_LINKS_REMINDER_DATE + " TEXT, "
                + KEY_CONTACTS_NOTES_LINKS_REMINDER_STATUS + " INTEGER DEFAULT 0,"
                + KEY_CONTACTS_NOTES_LINKS_STATUS + " INTEGER DEFAULT 1, "
                + KEY_CONTACTS_NOTES_LINKS_MULTIPLE_STATUS + " INTEGER DEFAULT 0 "
                + ")";

        String CREATE_RECORD_TABLE = "CREATE TABLE " + TABLE_RECORDS + "("
                + KEY_RECORDS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_RECORDS_TAG_NAME + " TEXT, " + KEY_RECORDS_PATH + " TEXT, "
                + KEY_RECORDS_UPDATED_DATE + " TEXT, " + KEY_RECORDS_DURATION
                + " INTEGER" + ")";

        String CREATE_CONTACTS_RECORDS_LINKS_TABLE = "CREATE TABLE " + TABLE_CONTACTS_RECORDS_LINKS + "("
                + KEY_CONTACTS_RECORDS_LINKS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_CONTACTS_RECORDS_LINKS_RECORD_ID + " INTEGER, "
                + KEY_CONTACTS_RECORDS_LINKS_URI_ID + " TEXT, "
                + KEY_CONTACTS_RECORDS_LINKS_NUMBER + " TEXT, "
                + KEY_CONTACTS_RECORDS_LINKS_STATUS + " INTEGER DEFAULT 1, "
                + KEY_CONTACTS_RECORDS_LINKS_MULTIPLE_STATUS + " INTEGER DEFAULT 0 "
                + ")";


        String CREATE_CALL_LOG_TABLE = "CREATE TABLE " + TABLE_CALL_LOGS + " ("
                + KEY_CALL_LOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_CALL_LOG_TIME + " TIME, "
                + KEY_CALL_LOG_ADID + " INTEGER, "
                + KEY_CALL_LOG_PH_NO + " TEXT, "
                + KEY_CALL_LOG_SIM_ID + " TEXT, "
                + KEY_CALL_LOG_DURATION + " INTEGER, "
                + KEY_CALL_LOG_CALL_TYPE + " TEXT, "
                + KEY_CALL_LOG_FRMT_NUM + " TEXT, "
                + KEY_CALL_LOG_DATE_TIME + " DATETIME, "
                + KEY_CALL_LOG_CALL_DATE + " DATE, "
                + KEY_CALL_LOG_NOTE_FLAG + " INTEGER DEFAULT 0 "
                + " )";

        String CREATE_CALL_LOG_NOTE_TABLE = "CREATE TABLE " + TABLE_CALL_LOG_NOTES_RECORDINGS + " ("
                + KEY_CALL_LOG_NOTES_REC_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_CALL_LOG_NOTES_REC_LINK_ID + " INTEGER, "
                + KEY_CALL_LOG_NOTES_REC_CLLINK_ID + " INTEGER, "
                + KEY_CALL_LOG_ENTRY_TYPE + " TEXT DEFAULT 'N' " + ") ";



        db.execSQL(CREATE_CONTACTS_PHONEBOOK_LINKS_TABLE);
        db.execSQL(CREATE_CONTACTS_PHONENUMBERS_LINKS_TABLE);
        db.execSQL(CREATE_NOTE_TABLE);
        db.execSQL(CREATE_CONTACTS_NOTES_LINKS_TABLE);
        db.execSQL(CREATE_RECORD_TABLE);
        db.execSQL(CREATE_CONTACTS_RECORDS_LINKS_TABLE);
        db.execSQL(CREATE_CALL_LOG_TABLE);
        db.execSQL(CREATE_CALL_LOG_NOTE_TABLE);

        // call logs

        Cursor curArray = mContext.getContentResolver().query(callLogUri, null, null, null, "date ASC");
        try {
            if (curArray.moveToFirst()) {
                int logTypePosition = -1;
                int positionIndex = curArray.getColumnIndex(CallLog.Calls._ID);
                // Samsung devices keep an extra log type column; entries of type 300 are skipped
                if (manufacturer.equals("samsung") || manufacturer.contains("samsung")) {
                    String columnName = "";
                    int la = curArray.getColumnCount();
                    for (int g = 0; g < la; g++) {
                        columnName = curArray.getColumnName(g);
                        if (columnName.equals("logtype")) {
                            logTypePosition = g;
                            break;
                        } else if (columnName.equals("log_type")) {
                            logTypePosition = g;
                            break;
                        }
                    }
                }
                do {
                    int checkType = 0;
                    if (logTypePosition > -1) {
                        checkType = curArray.getInt(logTypePosition);
                    }
                    int j = curArray.getInt(positionIndex);
                    // initialPos is static, so the last imported call log _ID is shared by every
                    // helper instance in the process. A row whose _ID equals the previous one is
                    // not inserted again, and it starts at 0.
                    if (initialPos != j) {
                        initialPos = j;
                        if (checkType != 300) {
                            insertAllCallLogs(curArray, "DatabaseHelper", db);
                        }
                    }
                } while (curArray.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            curArray.close();
        }

        // load all contacts

        insertAllContacts(db);
    }

    // Upgrading DB
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // This block runs whenever the target version is 2 or lower. It requires a call_log_notes
        // table with the three call_log_note_* columns, otherwise the INSERT throws before the old
        // table is dropped.
        if (newVersion <= 2) {


            String LOL_TABLE_CALL_LOG_NOTES = "call_log_notes";

            String CREATE_CALL_LOG_NOTE_TABLE = "CREATE TABLE " + TABLE_CALL_LOG_NOTES_RECORDINGS + " ("
                    + KEY_CALL_LOG_NOTES_REC_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_CALL_LOG_NOTES_REC_LINK_ID + " INTEGER, "
                    + KEY_CALL_LOG_NOTES_REC_CLLINK_ID + " INTEGER, "
                    + KEY_CALL_LOG_ENTRY_TYPE + " TEXT DEFAULT 'N' " + ") ";

            // The order is create, copy, then drop. The old ids are copied as the new auto ids, so
            // existing link ids keep their values, and every copied row is typed 'N'.
            db.execSQL(CREATE_CALL_LOG_NOTE_TABLE);

            // copy the rows of the old call log notes table into the new one, marked as notes
            String newDataSQL = "INSERT INTO " + TABLE_CALL_LOG_NOTES_RECORDINGS + "("
                    + KEY_CALL_LOG_NOTES_REC_AUTO_ID + ", "
                    + KEY_CALL_LOG_NOTES_REC_LINK_ID + ", "
                    + KEY_CALL_LOG_NOTES_REC_CLLINK_ID + ", "
                    + KEY_CALL_LOG_ENTRY_TYPE + ") SELECT "
                    + "call_log_note_id" + ", "
                    + "call_log_note_link_id" + ", "
                    + "call_log_note_cllink_id"
                    + ", 'N' " + "FROM " + LOL_TABLE_CALL_LOG_NOTES + " ";

            db.execSQL(newDataSQL);

            String DROP_TABLE_CALL_LOG_NOTES = "DROP TABLE IF EXISTS " + LOL_TABLE_CALL_LOG_NOTES;
            db.execSQL(DROP_TABLE_CALL_LOG_NOTES);
        }
    }


    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    public void closeDBConnection() {
        close();
    }


    private String calculateTime(long duration) {
        long hours = (duration / 3600);
        // Seconds are split into fields, for example 3725 gives 1 h, 2 min, 5 s, which prints as
        // "01:02:05". 125 gives "02:05", since the hours field is dropped when it is zero.
        long minutes = (duration % 3600) / 60;
        long seconds = duration % 60;
        String formattedDate = "";

        if (hours > 0) {
            // Locale.ENGLISH keeps the digits ASCII regardless of the device locale.
            formattedDate = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours,
                    minutes, seconds);
        } else {
            formattedDate = String.format(Locale.ENGLISH, "%02d:%02d", minutes,
                    seconds);
        }
        return formattedDate;
    }

    public List<Note> getNotesForParticularCall(String aId) {

        String selectRecordQuery = "";
        String[] selectionArgs;
        SQLiteDatabase db = getReadableDatabase();
        SharedPreferences prefs_settings = mContext.getSharedPreferences("HyperNote", 0);

        String subQueryNotes = "SELECT "
                + KEY_CALL_LOG_NOTES_REC_LINK_ID
                + " "
                + " FROM "
                + TABLE_CALL_LOG_NOTES_RECORDINGS
                + " WHERE "
                + KEY_CALL_LOG_NOTES_REC_CLLINK_ID
                + " = ?"
                + " AND "
                + KEY_CALL_LOG_ENTRY_TYPE
                + " = 'N'";


        // Recordings are joined in only when the recording feature is enabled in the "HyperNote"
        // preferences, and they are absent when the setting is missing.
        if (prefs_settings.getInt("recording_enable_status",
                ConstantValues.RECORDING_FEATURE_NOT_ENABLED) == ConstantValues.RECORDING_FEATURE_ENABLED) {

            String subQueryRecordings = "SELECT "
                    + KEY_CALL_LOG_NOTES_REC_LINK_ID
                    + " "
                    + " FROM "
                    + TABLE_CALL_LOG_NOTES_RECORDINGS
                    + " WHERE "
                    + KEY_CALL_LOG_NOTES_REC_CLLINK_ID
                    + " = ?"
                    + " AND "
                    + KEY_CALL_LOG_ENTRY_TYPE
                    + " = 'R'";

            selectRecordQuery = "SELECT "
                    + KEY_NOTES_ID + ", "
                    + KEY_RECORDS_PATH + ", "
                    + KEY_NOTES_UPDATED_DATE
                    + " "
                    + "FROM ( "

                    + "SELECT  "
                    + TABLE_CONTACTS_NOTES_LINKS + "." + KEY_CONTACTS_NOTES_LINKS_ID
                    + ", "
                    + " '' AS " + KEY_RECORDS_PATH
                    + ", "
                    + KEY_NOTES_UPDATED_DATE
                    + " "
                    + "FROM "
                    + TABLE_CONTACTS_NOTES_LINKS + ", "
                    + TABLE_NOTES
                    + " "
                    + "WHERE "
                    + TABLE_CONTACTS_NOTES_LINKS + "." + KEY_CONTACTS_NOTES_LINKS_ID
                    + " IN ("
                    + subQueryNotes
                    + ") AND "
                    + KEY_CONTACTS_NOTES_LINKS_NOTE_ID
                    + " = "
                    + TABLE_NOTES + "." + KEY_NOTES_ID

                    + " UNION ALL "

                    + "SELECT  "
                    + TABLE_CONTACTS_RECORDS_LINKS + "." + KEY_CONTACTS_RECORDS_LINKS_ID
                    + ", "
                    + KEY_RECORDS_PATH
                    + ", "
                    + KEY_NOTES_UPDATED_DATE
                    + " "
                    + "FROM "
                    + TABLE_CONTACTS_RECORDS_LINKS + ", " + TABLE_RECORDS
                    + " "
                    + "WHERE "
                    + TABLE_CONTACTS_RECORDS_LINKS + "." + KEY_CONTACTS_RECORDS_LINKS_ID
                    + " IN "
                    + "("
                    + subQueryRecordings
                    + ") AND "
                    + KEY_CONTACTS_RECORDS_LINKS_RECORD_ID
                    + " = "
                    + TABLE_RECORDS + "." + KEY_RECORDS_ID

                    + " ) ";
            // aId is bound twice because each subquery has one placeholder, first the notes one
            // and then the recordings one.
            selectionArgs = new String[]{String.valueOf(aId), String.valueOf(aId)};


        } else {

            selectRecordQuery = "SELECT  "
                    + TABLE_CONTACTS_NOTES_LINKS + "." + KEY_CONTACTS_NOTES_LINKS_ID
                    + ", "
                    + " '' AS " + KEY_RECORDS_PATH
                    + ", "
                    + KEY_NOTES_UPDATED_DATE
                    + " "
                    + "FROM "
                    + TABLE_CONTACTS_NOTES_LINKS + ", "
                    + TABLE_NOTES
                    + " "
                    + "WHERE "
                    + TABLE_CONTACTS_NOTES_LINKS + "." + KEY_CONTACTS_NOTES_LINKS_ID
                    + " IN "
                    + "("
                    + subQueryNotes
                    + ")"
                    + " AND "
                    + KEY_CONTACTS_NOTES_LINKS_NOTE_ID
                    + " = "
                    + TABLE_NOTES + "." + KEY_NOTES_ID;
            selectionArgs = new String[]{String.valueOf(aId)};


        }

        List<Note> notesRecordList = new ArrayList<Note>();

        Note note = null;
        Cursor cursor = db.rawQuery(selectRecordQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            do {
                note = new Note();
                // The id read here is the notes_contacts or recordings_contacts link id, not the
                // notes table id. Both inner selects expose it under the name id.
                note.setNoteContactlinkId(cursor.getInt(cursor.getColumnIndex(KEY_NOTES_ID)));
                note.setCreatedTime(cursor.getString(cursor.getColumnIndex(KEY_NOTES_UPDATED_DATE)));
                note.setPath(cursor.getString(cursor.getColumnIndex(KEY_RECORDS_PATH)));
                // Notes come back with an empty path from the '' literal. Any row with a non-empty
                // path is taken as a recording.
                if (cursor.getString(cursor.getColumnIndex(KEY_RECORDS_PATH)).equals("")) {
                    note.setType('N'); //NOTE
                } else {
                    note.setType('R'); //RECORDING
                }
                notesRecordList.add(note);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // This closes the database object that this helper caches, so a caller must not keep using
        // a database obtained from this helper across this call.
        db.close();
        return notesRecordList;
    }


    public int getCallLogTableCount() {

        SQLiteDatabase db = this.getReadableDatabase();

        // The alias "count" is what getColumnIndex looks up below. The database is closed before
        // returning.
        String countQuery = "SELECT COUNT(*) AS count FROM " + TABLE_CALL_LOGS;
        Cursor cursorNew = db.rawQuery(countQuery, null);
        int count = 0;
        if (cursorNew.moveToFirst()) {
            count = cursorNew.getInt(cursorNew.getColumnIndex("count"));
        }
        cursorNew.close();
        db.close();
        return count;
    }


    public int getCallLogNoteLinkTableCount() {
        SQLiteDatabase db = this.getReadableDatabase();

        String countQuery = "SELECT  COUNT(*) AS count FROM " + TABLE_CALL_LOG_NOTES_RECORDINGS;


        Cursor cursorNew = db.rawQuery(countQuery, null);
        int count = 0;
        if (cursorNew.moveToFirst()) {
            count = cursorNew.getInt(cursorNew.getColumnIndex("count"));
        }
        cursorNew.close();
        db.close();
        return count;
    }


    public int getCallLogNoteLinkTableIdCount(String a_id, SQLiteDatabase db,
                                              String type) {

        // a_id must parse as an int, otherwise NumberFormatException is thrown before any query
        // runs. The database belongs to the caller and is left open.
        String selectQuery = "select COUNT(*) AS count from " + TABLE_CALL_LOG_NOTES_RECORDINGS + " where "
                + KEY_CALL_LOG_NOTES_REC_CLLINK_ID + " = "
                + Integer.parseInt(a_id)
                + " AND "
                + KEY_CALL_LOG_ENTRY_TYPE
                + " = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(type)});
        int count = 0;

        if (cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndex("count"));
        }
        cursor.close();
        return count;
    }


    public HashMap<String, String> getContactCallDate(int id) {
        // creating components to execute the query
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        HashMap<String, String> h_map = new HashMap<String, String>();
        String call_date = "";


        try {

            // Only the first link row for this id is used, whatever its entry type.
            cursor = db.rawQuery("select * from call_log_notes_recordings where call_log_note_rec_link_id = ?  ", new String[]{String.valueOf(id)});
            if (cursor.moveToFirst()) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int call_log_id = cursor.getInt(cursor.getColumnIndex(KEY_CALL_LOG_NOTES_REC_CLLINK_ID));

                h_map.put("id", call_log_id + "");

                // cursor over the call logs table for the call's date and time
                Cursor cur = db.rawQuery("select * from call_logs where android_database_id = ?  ", new String[]{String.valueOf(call_log_id)});

                if (cur.moveToFirst()) {
                    String fDate = odf.format(sdf.parse(cur.getString(cur.getColumnIndex(KEY_CALL_LOG_CALL_DATE))));

                    // the year is left out for calls of the current year
                    if (fDate.contains((year + ""))) {
                        fDate = fDate.replace(", " + year, "");
                    }

                    // The result is the readable date, then " | ", then the 12-hour time, for
                    // example "Fri, 21 Oct | 11:24 PM" when the call was in the current year.
                    call_date = fDate + " | " + otf.format(stf.parse(cur.getString(cur.getColumnIndex(KEY_CALL_LOG_TIME))));
                }

            }

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        h_map.put("date", call_date);

        return h_map;
    }




    private String getCallLogIdForNote(int note_id, SQLiteDatabase db, String type) {
        String a_id = null;
        Cursor cursor = null;

        try {

            // Only the first link row for the note id is used.
            cursor = db.rawQuery("select * from call_log_notes_recordings where call_log_note_rec_link_id = ?  ", new String[]{String.valueOf(note_id)});
            if (cursor.moveToFirst()) {
                a_id = cursor.getString(cursor.getColumnIndex(KEY_CALL_LOG_NOTES_REC_CLLINK_ID));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return a_id;

    }


    public List<CallLogBean> getLastTimeCalled(String frmattedPhNo) {
        List<CallLogBean> clList = new ArrayList<CallLogBean>();
        // A null or empty number returns an empty list without opening the database.
        if (frmattedPhNo != null && !frmattedPhNo.equals("")) {
            // At most the 4 most recent calls for the number are returned. call_date_time holds
            // "yyyy-MM-dd HH:mm:ss" text, which sorts chronologically as a string.
            String selectContacts = "SELECT  * FROM " + TABLE_CALL_LOGS
                    + " WHERE "
                    + KEY_CALL_LOG_FRMT_NUM
                    + " = ?"
                    + " ORDER BY " + KEY_CALL_LOG_DATE_TIME + " DESC LIMIT 4";
            SQLiteDatabase dbData = this.getReadableDatabase();
            Cursor cursor = null;


            try {
                cursor = dbData.rawQuery(selectContacts, new String[]{frmattedPhNo});
                clList = processCursorData(cursor, clList);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
                dbData.close();
            }
        }
        return clList;
    }

}
