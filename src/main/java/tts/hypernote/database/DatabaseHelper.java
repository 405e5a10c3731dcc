/*
 * Keeps the app's SQLite store of calls, phonebook contacts and their numbers, notes, recordings
 * and the links among them, and answers the queries the screens make on that data. onCreate builds
 * eight tables and seeds them from the device call log and contacts providers. Later calls arrive
 * through insertAllCallLogs, which sets each call's note_flag (1 note, 2 recording, 3 both) and
 * drains the pending link maps held as static state on CallLogObsever. Notes and recordings are
 * stored once and reach contacts through notes_contacts and recordings_contacts rows, whose ids
 * are what call_log_notes_recordings ties to device call log ids with entry type 'N' or 'R'. The
 * contact sync methods keep contacts and phone_numbers in step with the phonebook and move note
 * and recording links when a number changes owner. Many public methods open the helper's database
 * and close it when done, while helpers and overloads that take an SQLiteDatabase work on the
 * caller's open handle and leave it open.
 */
package tts.hypernote.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import tts.hypernote.R;
import tts.hypernote.dataModels.CallLogBean;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.dataModels.ContactDetailsSingleton;
import tts.hypernote.dataModels.Note;
import tts.hypernote.dataModels.NoteText;
import tts.hypernote.dataModels.NotesAndRecordingsCount;
import tts.hypernote.dataModels.Phonebook;
import tts.hypernote.dataModels.RecordText;
import tts.hypernote.receivers.InCommingCallReceiver;
import tts.hypernote.services.CallLogObsever;
import tts.hypernote.utilities.ChangeDateFormat;
import tts.hypernote.utilities.ConstantValues;
import tts.hypernote.utilities.CustomApplication;
import tts.hypernote.utilities.PhoneNumberFormatter;
import tts.hypernote.utilities.TelephonyInfo;
import tts.hypernote.utilities.Utilities;
import tts.lib.numberformat.PhoneNumberUtility;

/**
 * As an SQLiteOpenHelper, the framework calls onCreate only when the database file does not exist
 * yet, onUpgrade when the stored version is lower than DATABASE_VERSION, and onOpen each time a
 * connection is opened.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Context used for the content resolver, the "HyperNote" shared preferences, string resources
     * and phone number display formatting; it is held for the helper's whole life.
     */
    private Context mContext;

    /**
     * Per-instance cache from phone number to display name used by getContactNameFromADB; only
     * successful lookups are stored, so a number with no contact is queried again on every call.
     */
    private HashMap<String, String> namesHashMap;

	/**
	 * Static, so it is shared by every helper in the process: -1 means the SIM column has not been
	 * resolved yet, -2 means no SIM value will be read, and any other value is the column index of
	 * the SIM column in the device call log cursor, as found by insertAllCallLogs.
	 */
	private static int simId = -1;
    // for Database
    private static final String HYPERNOTE = "hypernote";
    /**
     * Database file name; both constructors pass this, so every helper instance opens the same
     * file.
     */
    private static final String DATABASE_NAME = "tts_hyper_note";
    /**
     * Version 2 is the schema built in onCreate; a database still at version 1 goes through
     * onUpgrade, which moves the old call_log_notes rows into the combined link table.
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
    /**
     * One row per link between a device call log id and either a note link id (entry type 'N') or
     * a recording link id (entry type 'R').
     */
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
    /**
     * contact_number holds the number as read from the device call log, while call_format_num
     * holds the PhoneNumberFormatter output; the formatted value is the one matched against
     * phone_numbers.number and the link map keys.
     */
    public static final String KEY_CALL_LOG_PH_NO = "contact_number";
    public static final String KEY_CALL_LOG_TIME = "call_time";
    public static final String KEY_CALL_LOG_DATE_TIME = "call_date_time";
    public static final String KEY_CALL_LOG_DURATION = "call_duration";
    public static final String KEY_CALL_LOG_FRMT_NUM = "call_format_num";
    public static final String KEY_CALL_LOG_CALL_TYPE = "call_type";
    /**
     * The _ID of the entry in the device call log provider; the link table, note_flag updates and
     * deletions address calls by this value, not by the table's own autoincrement id.
     */
    public static final String KEY_CALL_LOG_ADID = "android_database_id";
    public static final String KEY_CALL_LOG_CALL_DATE = "call_date";
    /**
     * Holds the SIM value after the remapping in insertAllCallLogs, or the text "One Sim" when no
     * SIM column is read.
     */
    public static final String KEY_CALL_LOG_SIM_ID = "call_from";
    /**
     * 0 when nothing is linked, 1 for notes, 2 for recordings, 3 for both; insertAllCallLogs,
     * linkAllRecordings, insertNote and updateRecordings raise it and changeNoteStatus and
     * changeRecordStatus lower it.
     */
    public static final String KEY_CALL_LOG_NOTE_FLAG = "note_flag";
    /**
     * calls_count and last_call_time are not columns of call_logs; they are aliases produced by
     * the grouping queries in getAllCallLogs and getParticularContactLog, and processCursorData
     * reads calls_count only when the query supplies it.
     */
    public static final String KEY_CALL_LOG_CALLS_COUNT = "calls_count";
    public static final String KEY_CALL_LOG_LAST_CALL_TIME = "last_call_time";
    public static final String KEY_CALL_LOG_NOTES_REC_AUTO_ID = "call_log_note_rec_id";
    public static final String KEY_CALL_LOG_NOTES_REC_LINK_ID = "call_log_note_rec_link_id";
    public static final String KEY_CALL_LOG_NOTES_REC_CLLINK_ID = "call_log_note_rec_cllink_id";
    /**
     * The column defaults to 'N', so a link inserted without a type counts as a note link.
     */
    public static final String KEY_CALL_LOG_ENTRY_TYPE = "call_log_entry_type";

    // Notes & Contacts table links
    public static final String KEY_CONTACTS_NOTES_LINKS_ID = "id";
    public static final String KEY_CONTACTS_NOTES_LINKS_NOTE_ID = "note_id";
    public static final String KEY_CONTACTS_NOTES_LINKS_URI_ID = "uri_id";
    public static final String KEY_CONTACTS_NOTES_LINKS_NUMBER = "contact_no";
    public static final String KEY_CONTACTS_NOTES_LINKS_REMINDER_DATE = "reminder_date";
    public static final String KEY_CONTACTS_NOTES_LINKS_REMINDER_STATUS = "reminder_status";
    /**
     * 1 shows the note link as enabled and 0 as disabled (changeNoteStatus writes these); new
     * links take the default 1.
     */
    public static final String KEY_CONTACTS_NOTES_LINKS_STATUS = "status";
    public static final String KEY_CONTACTS_NOTES_LINKS_MULTIPLE_STATUS = "is_multiple";

    // Records & Contacts table links
    public static final String KEY_CONTACTS_RECORDS_LINKS_ID = "id";
    public static final String KEY_CONTACTS_RECORDS_LINKS_RECORD_ID = "record_id";
    public static final String KEY_CONTACTS_RECORDS_LINKS_URI_ID = "uri_id";
    public static final String KEY_CONTACTS_RECORDS_LINKS_NUMBER = "contact_no";
    public static final String KEY_CONTACTS_RECORDS_LINKS_STATUS = "status";
    public static final String KEY_CONTACTS_RECORDS_LINKS_MULTIPLE_STATUS = "is_multiple";


    /**
     * These match the literal 1 and 0 that changeNoteStatus and changeRecordStatus write into the
     * status columns.
     */
    public static final int STATUS_ENABLED = 1;
    public static final int STATUS_DISABLED = 0;

    private TelephonyInfo telephonyInfo;

    /**
     * Device call log provider queried once in onCreate to seed call_logs.
     */
    private Uri callLogUri = CallLog.Calls.CONTENT_URI;

    /**
     * Read once in the constructor; when false, insertAllCallLogs sets simId to -2 and every call
     * is stored with call_from "One Sim".
     */
    private boolean is_Dual_Sim = false;



    /**
     * Used in onCreate to decide whether to look for a log type column and in insertAllCallLogs to
     * choose how raw SIM values are remapped.
     */
    private String manufacturer = Build.MANUFACTURER;

    /**
     * Static device call log _ID last handed to insertAllCallLogs during onCreate; a row whose _ID
     * equals it is skipped, and because it is static the value also survives into later helper
     * instances.
     */
    public static int initialPos = 0;


    // sdf and stf are the date and time formats stored in the database,
    // odf and otf turn them into readable text such as "Fri, 21 Oct, 2010" and "11:24 PM"
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private SimpleDateFormat sdtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private SimpleDateFormat otf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
    private SimpleDateFormat odf = new SimpleDateFormat("EEE, dd MMM, yyyy", Locale.getDefault());


    /**
     * Constructing the helper does not open the database; the first getReadableDatabase or
     * getWritableDatabase call creates the file and runs onCreate if needed.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;

        namesHashMap = new HashMap<String, String>();
        telephonyInfo = TelephonyInfo.getInstance(context);
        is_Dual_Sim = telephonyInfo.isDualSIM();
    }

    /**
     * The name and version arguments are not passed on; DATABASE_NAME and DATABASE_VERSION are, so
     * this constructor opens the same file at the same version as the other one.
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
        // contacts.id is the app's own contact URI id, referenced as uri_id in the link tables and
        // as contact_id in phone_numbers; phonebook_id is the device contact id and is empty for
        // unknown numbers; _id holds the device raw contact id used by contact_sync and
        // getAppContacts.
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

        // A contact can own several rows here; number is the formatted form used for matching and
        // full_number the form shown on the device.
        String CREATE_CONTACTS_PHONENUMBERS_LINKS_TABLE = "CREATE TABLE " + TABLE_CONTACTS_PHONENUMBERS_LINKS + "("
                + KEY_CONTACTS_PHONENUMBERS_LINKS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_CONTACTS_PHONENUMBERS_LINKS_CONTACT_ID + " INTEGER, "
                + KEY_CONTACTS_PHONENUMBERS_LINKS_NUMBER + " TEXT, "
                + KEY_CONTACTS_PHONENUMBERS_LINKS_FULL_NUMBER + " TEXT "
                + ")";


        // updated_date is written by insertNote and updateNote as yyyyMMddHHmmss text, fourteen
        // digits that sort chronologically, which the ORDER BY updated_date clauses rely on.
        String CREATE_NOTE_TABLE = "CREATE TABLE " + TABLE_NOTES + "("
                + KEY_NOTES_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_NOTES_TAG_NAME + " TEXT, " + KEY_NOTES_NOTE + " TEXT, "
                + KEY_NOTES_UPDATED_DATE + " TEXT " + ")";

        // A note saved for several numbers gets one row per number (see insertNote), so these ids,
        // called note link ids, identify a note-and-number pair rather than a note.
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

        // getNotesForParticularCall tells recordings from notes by the path value: notes are given
        // an empty path there, recordings carry this column.
        String CREATE_RECORD_TABLE = "CREATE TABLE " + TABLE_RECORDS + "("
                + KEY_RECORDS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_RECORDS_TAG_NAME + " TEXT, " + KEY_RECORDS_PATH + " TEXT, "
                + KEY_RECORDS_UPDATED_DATE + " TEXT, " + KEY_RECORDS_DURATION
                + " INTEGER" + ")";

        // Same shape as notes_contacts but for recordings; its ids are the recording link ids
        // stored with entry type 'R'.
        String CREATE_CONTACTS_RECORDS_LINKS_TABLE = "CREATE TABLE " + TABLE_CONTACTS_RECORDS_LINKS + "("
                + KEY_CONTACTS_RECORDS_LINKS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_CONTACTS_RECORDS_LINKS_RECORD_ID + " INTEGER, "
                + KEY_CONTACTS_RECORDS_LINKS_URI_ID + " TEXT, "
                + KEY_CONTACTS_RECORDS_LINKS_NUMBER + " TEXT, "
                + KEY_CONTACTS_RECORDS_LINKS_STATUS + " INTEGER DEFAULT 1, "
                + KEY_CONTACTS_RECORDS_LINKS_MULTIPLE_STATUS + " INTEGER DEFAULT 0 "
                + ")";


        // SQLite gives TIME, DATETIME and DATE columns numeric affinity, but "HH:mm:ss" and
        // "yyyy-MM-dd" text is not a well-formed number, so it is kept as text and compared as
        // text.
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

        // The default 'N' matches the entry type given to migrated rows in onUpgrade.
        String CREATE_CALL_LOG_NOTE_TABLE = "CREATE TABLE " + TABLE_CALL_LOG_NOTES_RECORDINGS + " ("
                + KEY_CALL_LOG_NOTES_REC_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_CALL_LOG_NOTES_REC_LINK_ID + " INTEGER, "
                + KEY_CALL_LOG_NOTES_REC_CLLINK_ID + " INTEGER, "
                + KEY_CALL_LOG_ENTRY_TYPE + " TEXT DEFAULT 'N' " + ") ";



        // The tables must exist before seeding, because insertAllCallLogs and insertAllContacts
        // below write into them through this same db handle.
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
                // Stays -1 when no log type column is found, in which case checkType remains 0 and
                // no row is filtered by type.
                int logTypePosition = -1;
                int positionIndex = curArray.getColumnIndex(CallLog.Calls._ID);
                // Samsung devices keep an extra log type column; entries of type 300 are skipped
                if (manufacturer.equals("samsung") || manufacturer.contains("samsung")) {
                    String columnName = "";
                    int la = curArray.getColumnCount();
                    // Scans the column names for "logtype" or "log_type" and keeps the first
                    // match.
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
                    // A row with the same _ID as initialPos is skipped; since initialPos is
                    // static, a value left from earlier work in the process also causes a skip.
                    if (initialPos != j) {
                        initialPos = j;
                        if (checkType != 300) {
                            // The overload taking db is required here: calling getWritableDatabase
                            // from inside onCreate would re-enter the helper while the database is
                            // still being created, which SQLiteOpenHelper rejects with an
                            // IllegalStateException.
                            insertAllCallLogs(curArray, "DatabaseHelper", db);
                        }
                    }
                } while (curArray.moveToNext());
            }
        } catch (Exception e) {
            // Any exception stops seeding the call log but is swallowed, so the contacts seeding
            // after the finally block still runs.
            e.printStackTrace();
        } finally {
            // Closing the provider cursor in finally covers both normal completion and an
            // exception during the loop.
            curArray.close();
        }

        // load all contacts

        insertAllContacts(db);
    }

    // Upgrading DB
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // With DATABASE_VERSION at 2 every upgrade reaches this branch, which assumes the version
        // 1 table call_log_notes exists with its call_log_note_* columns.
        if (newVersion <= 2) {


            // Name of the version 1 table that held note-only call log links.
            String LOL_TABLE_CALL_LOG_NOTES = "call_log_notes";

            // Same definition as in onCreate, so upgraded and fresh databases end with the same
            // link table.
            String CREATE_CALL_LOG_NOTE_TABLE = "CREATE TABLE " + TABLE_CALL_LOG_NOTES_RECORDINGS + " ("
                    + KEY_CALL_LOG_NOTES_REC_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_CALL_LOG_NOTES_REC_LINK_ID + " INTEGER, "
                    + KEY_CALL_LOG_NOTES_REC_CLLINK_ID + " INTEGER, "
                    + KEY_CALL_LOG_ENTRY_TYPE + " TEXT DEFAULT 'N' " + ") ";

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

            // The copy keeps the old primary key values as call_log_note_rec_id, so existing link
            // ids stay the same after the upgrade; it runs before the drop below because it reads
            // from the old table.
            db.execSQL(newDataSQL);

            String DROP_TABLE_CALL_LOG_NOTES = "DROP TABLE IF EXISTS " + LOL_TABLE_CALL_LOG_NOTES;
            // Dropped only after its rows were copied; IF EXISTS keeps this statement from failing
            // if the old table is absent.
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

    /**
     * Delegates to SQLiteOpenHelper.close, which closes the helper's open database.
     */
    public void closeDBConnection() {
        close();
    }


    /**
     * Turns seconds into a clock string: 3725 gives hours 1, minutes 2, seconds 5, formatted
     * "01:02:05"; 125 gives hours 0, so only "02:05" is returned. Locale.ENGLISH keeps the digits
     * ASCII whatever the device locale.
     */
    private String calculateTime(long duration) {
        long hours = (duration / 3600);
        long minutes = (duration % 3600) / 60;
        long seconds = duration % 60;
        String formattedDate = "";

        if (hours > 0) {
            formattedDate = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours,
                    minutes, seconds);
        } else {
            formattedDate = String.format(Locale.ENGLISH, "%02d:%02d", minutes,
                    seconds);
        }
        return formattedDate;
    }

    /**
     * aId is a device call log id; the result lists the note links (and, with recording enabled,
     * recording links) attached to that call, and each Note's link id field receives the
     * notes_contacts or recordings_contacts id, not the note id.
     */
    public List<Note> getNotesForParticularCall(String aId) {

        String selectRecordQuery = "";
        String[] selectionArgs;
        SQLiteDatabase db = getReadableDatabase();
        // Mode 0 is Context.MODE_PRIVATE; the recording feature flag in this file is what decides
        // whether recordings are included.
        SharedPreferences prefs_settings = mContext.getSharedPreferences("HyperNote", 0);

        // Selects the note link ids tied to the call; the caller's aId binds to its placeholder.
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


        // Recordings are joined in only when the preference says the recording feature is enabled;
        // otherwise only notes are listed.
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

            // Both halves of the UNION ALL output the same three columns; notes get the literal ''
            // as path so the reading loop can tell the two kinds apart, and the outer select
            // renames nothing since the first inner column is already called id.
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
            // Two placeholders are bound, one for each subquery, both carrying the same call log
            // id.
            selectionArgs = new String[]{String.valueOf(aId), String.valueOf(aId)};


        } else {

            // Notes-only form of the same query, with a single placeholder.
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
        // The query has no ORDER BY, so rows come back in whatever order SQLite produces.
        Cursor cursor = db.rawQuery(selectRecordQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            do {
                note = new Note();
                note.setNoteContactlinkId(cursor.getInt(cursor.getColumnIndex(KEY_NOTES_ID)));
                note.setCreatedTime(cursor.getString(cursor.getColumnIndex(KEY_NOTES_UPDATED_DATE)));
                note.setPath(cursor.getString(cursor.getColumnIndex(KEY_RECORDS_PATH)));
                // An empty path marks a note, any other path a recording, matching the '' given to
                // note rows in the query.
                if (cursor.getString(cursor.getColumnIndex(KEY_RECORDS_PATH)).equals("")) {
                    note.setType('N'); //NOTE
                } else {
                    note.setType('R'); //RECORDING
                }
                notesRecordList.add(note);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The helper's database is closed before returning.
        db.close();
        return notesRecordList;
    }


    /**
     * Returns the number of rows in call_logs, or 0 when the cursor has no row.
     */
    public int getCallLogTableCount() {

        SQLiteDatabase db = this.getReadableDatabase();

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


    /**
     * Returns the number of link rows of both types in call_log_notes_recordings.
     */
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


    /**
     * Counts the links of one entry type still attached to a call. a_id must be a decimal integer
     * because it is parsed into the SQL text; the caller's db is used and left open.
     */
    public int getCallLogNoteLinkTableIdCount(String a_id, SQLiteDatabase db,
                                              String type) {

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


    /**
     * id is a note or recording link id; the query does not filter by entry type, so the first
     * link row with that id of either type is used. The map gets "id" (the device call log id)
     * only when a link exists, and "date" always, empty when no link, call row or parsable date is
     * found.
     */
    public HashMap<String, String> getContactCallDate(int id) {
        // creating components to execute the query
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        HashMap<String, String> h_map = new HashMap<String, String>();
        String call_date = "";


        try {

            cursor = db.rawQuery("select * from call_log_notes_recordings where call_log_note_rec_link_id = ?  ", new String[]{String.valueOf(id)});
            if (cursor.moveToFirst()) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                // The link row's cllink column holds the device call log id, which is then looked
                // up in call_logs by android_database_id.
                int call_log_id = cursor.getInt(cursor.getColumnIndex(KEY_CALL_LOG_NOTES_REC_CLLINK_ID));

                h_map.put("id", call_log_id + "");

                // cursor over the call logs table for the call's date and time
                Cursor cur = db.rawQuery("select * from call_logs where android_database_id = ?  ", new String[]{String.valueOf(call_log_id)});
                try {
                if (cur.moveToFirst()) {
                    // Parses the stored "yyyy-MM-dd" call date and re-renders it in the "EEE, dd
                    // MMM, yyyy" display form.
                    String fDate = odf.format(sdf.parse(cur.getString(cur.getColumnIndex(KEY_CALL_LOG_CALL_DATE))));

                    // the year is left out for calls of the current year
                    if (fDate.contains((year + ""))) {
                        fDate = fDate.replace(", " + year, "");
                    }

                    // The display date and the 12-hour call time are joined with " | "; a parse
                    // failure anywhere jumps to the empty catch, leaving call_date empty.
                    call_date = fDate + " | " + otf.format(stf.parse(cur.getString(cur.getColumnIndex(KEY_CALL_LOG_TIME))));
                }
                } finally {
                    cur.close();
                }

            }

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The database is closed even when parsing fails, since this sits in finally.
            db.close();
        }
        h_map.put("date", call_date);

        return h_map;
    }




    /**
     * Returns the device call log id, as a string, linked to the given link id and entry type, or
     * null when no link row exists; the caller's db stays open.
     */
    private String getCallLogIdForNote(int note_id, SQLiteDatabase db, String type) {
        String a_id = null;
        Cursor cursor = null;

        try {

            // Only the first link row for the note id and type is used.
            cursor = db.rawQuery("select * from call_log_notes_recordings where call_log_note_rec_link_id = ? and call_log_entry_type = ? ", new String[]{String.valueOf(note_id), String.valueOf(type)});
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


    /**
     * Returns up to four calls for the formatted number, newest first; a null or empty number
     * returns the empty list without opening the database.
     */
    public List<CallLogBean> getLastTimeCalled(String frmattedPhNo) {
        List<CallLogBean> clList = new ArrayList<CallLogBean>();
        if (frmattedPhNo != null && !frmattedPhNo.equals("")) {
            String selectContacts = "SELECT  * FROM " + TABLE_CALL_LOGS
                    + " WHERE "
                    + KEY_CALL_LOG_FRMT_NUM
                    + " = ?"
                    + " ORDER BY " + KEY_CALL_LOG_DATE_TIME + " DESC LIMIT 4";
            SQLiteDatabase dbData = this.getReadableDatabase();
            Cursor cursor = null;


            try {
                cursor = dbData.rawQuery(selectContacts, new String[]{frmattedPhNo});
                // processCursorData fills clList with one bean per row.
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

	/**
	 * Query the database for  the contact name
	 */
	public String getContactNameFromADB(String phoneNumber) {
		// Despite the comment above, the lookup goes to the contacts provider's PhoneLookup filter
		// URI, not to this helper's tables. It returns null when no contact matches, "Unknown"
		// when the provider gives no cursor, and only matches are cached.
		String contactName = null;
		if (namesHashMap.containsKey(phoneNumber)) {
			contactName = namesHashMap.get(phoneNumber);
		} else {
			ContentResolver cr = mContext.getContentResolver();
			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phoneNumber));
			Cursor cursor = cr.query(uri, new String[] { Contacts.DISPLAY_NAME }, null,
					null, null);
			if (cursor == null) {
				contactName = "Unknown";
			} else {
				if (cursor.moveToFirst()) {
					contactName = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
					namesHashMap.put(phoneNumber, contactName);
				}
				if (cursor != null)
					cursor.close();
			}
		}

		return contactName;    
	}


	/**
	 * We're requesting details from the call_logs table
	 * for the given formatted phone nos.
	 * Result returned has all columns from call_logs table.
	 */
	public List<CallLogBean> getFullDetails(List<String> formattedNumbers) {
		// Returns every call_logs row whose formatted number is in the list, newest first; an
		// empty list returns an empty result.
		SQLiteDatabase dbInstance = this.getReadableDatabase();
		String appendQry = "";
		int i;
		List<CallLogBean> cBeanList = new ArrayList<CallLogBean>();
		if (formattedNumbers.size() > 0) {
			List<String> numberArgs = new ArrayList<String>();
			// For two numbers appendQry grows to "? OR call_format_num = ?", so the full WHERE
			// reads "call_format_num = ? OR call_format_num = ?" with one bound argument per
			// number.
			for (i = 0; i < formattedNumbers.size(); i++) {
				if (!appendQry.equals("")) {
					appendQry += " OR " + "call_format_num" + " = ";
				}
				appendQry += "?";
				numberArgs.add(formattedNumbers.get(i));
			}
			String selQuery = "SELECT " + " * " + "FROM " + "call_logs"
					+ " WHERE " + "call_format_num" + " = " + appendQry 
					+ " ORDER BY " + "call_date_time" + " DESC";

			Cursor cData = dbInstance.rawQuery(selQuery, numberArgs.toArray(new String[0]));

			cBeanList = processCursorData(cData, cBeanList);

			cData.close();
			dbInstance.close();

			return cBeanList;
		}
		return cBeanList;

	}

    /**
	 * Function to calculate the total duration in seconds from the string format of 
	 * hours, minutes and seconds.
	 */
	public int calculateDuration(String dur) {
		// Expects "H:M:S" with three parts; "01:02:05" gives 1*3600 + 2*60 + 5 = 3725 seconds.
		// Fewer parts raise ArrayIndexOutOfBoundsException and non-numeric parts
		// NumberFormatException.
		int hour, min, sec;
		String h1[] = dur.split(":");
		hour = Integer.parseInt(h1[0]);
		min = Integer.parseInt(h1[1]);
		sec = Integer.parseInt(h1[2]);
		return (hour*3600)+(min*60)+sec;
	}



	/**
	 *Advanced Search By
	 */
	public List<CallLogBean> searchBy(HashMap<String, String> adv_hmap) {
		// The eight text keys read here must all be present in the map, since each value is
		// compared with equals; the call type, SIM and known/unknown options are tested by key
		// presence only.
		String appendQuery = "";
		String logDateTime = "";
		String sim_type = "";
		String call_type = "";
		String name = adv_hmap.get("name");
		String number = adv_hmap.get("number");
		String start_date = adv_hmap.get("strt_date");
		String end_date = adv_hmap.get("end_date");
		String start_time = adv_hmap.get("strt_time");
		String end_time = adv_hmap.get("end_time");
		String start_duration = adv_hmap.get("strt_duration");
		String end_duration = adv_hmap.get("end_duration");

		// Adding ":59" makes an end time such as "14:30" become "14:30:59", so the <= comparison
		// on HH:mm:ss text keeps calls made during that final minute.
		if(!end_time.equals("")){
			end_time += ":59";
		}

		// The picker's placeholder labels from resources mean no bound was chosen, so they are
		// turned into empty strings and skipped below.
		if(start_duration.equals(mContext.getResources().getString(R.string.startDur))){
			start_duration = "";
		}
		if(end_duration.equals(mContext.getResources().getString(R.string.endDuration))){
			end_duration = "";
		}

		List<String> selectionArgs = new ArrayList<String>();

		// checkFlag selects the joined query from getSQlForSearch, which is needed whenever the
		// filter uses display_name because only that join supplies the column; a number-only
		// search leaves it false and queries call_logs directly.
		boolean checkFlag = false;
		if(!name.equals("") && !number.equals("")){
			checkFlag = true;
			// Both texts are matched anywhere in the value through %...% LIKE patterns passed as
			// bound arguments.
			appendQuery = "display_name" + " LIKE " + "?" + " AND " + "contact_number" + " LIKE " + "?";
			selectionArgs.add("%" + name + "%");
			selectionArgs.add("%" + number + "%");
		} else if (!name.equals("")){
			checkFlag = true;
			appendQuery = "display_name" + " LIKE " + "?";
			selectionArgs.add("%" + name + "%");
		} else if(!number.equals("")){
			appendQuery = "contact_number" + " LIKE "  + "?";
			selectionArgs.add("%" + number + "%");
		}
		// The first matching combination of date and time bounds wins. Dates and times are
		// compared separately, so with both dates and both times given, each day in the date range
		// keeps only calls inside the time-of-day window, e.g. 09:00 to 17:00 on every day, rather
		// than one continuous span.
		if(!start_date.equals("") && !end_date.equals("") && !start_time.equals("") && !end_time.equals("")){
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_date" + " >= " + "?" + " AND " + "call_date" + " <= "  + "?" + " AND " + "call_time" + " >= " + "?" + " AND " + "call_time" + " <= "  + "?";
			selectionArgs.add(start_date);
			selectionArgs.add(end_date);
			selectionArgs.add(start_time);
			selectionArgs.add(end_time);
		} else if(!start_date.equals("") && !end_date.equals("") && !start_time.equals("")){
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_date" + " >= " + "?" + " AND " + "call_date" + " <= "  + "?" + " AND " + "call_time" + " >= " + "?";
			selectionArgs.add(start_date);
			selectionArgs.add(end_date);
			selectionArgs.add(start_time);
		} else if(!start_date.equals("") && !end_date.equals("") && !end_time.equals("")){
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_date" + " >= " + "?" + " AND " + "call_date" + " <= "  + "?" + " AND " + "call_time" + " <= " + "?";
			selectionArgs.add(start_date);
			selectionArgs.add(end_date);
			selectionArgs.add(end_time);
		}else if (!start_date.equals("") && !end_date.equals("")){
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_date" + " >= " + "?" + " AND " + "call_date" + " <= "  + "?";
			selectionArgs.add(start_date);
			selectionArgs.add(end_date);
		} else if (!start_time.equals("") && !end_time.equals("")){
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_time" + " >= " + "?" + " AND " + "call_time" + " <= "  + "?";
			selectionArgs.add(start_time);
			selectionArgs.add(end_time);
		} else if (!start_date.equals("") && !start_time.equals("")){
			// With only a start date and time, the two are joined into one "yyyy-MM-dd HH:mm:ss"
			// value and compared against call_date_time, giving a continuous lower bound.
			logDateTime = start_date + " " + start_time;
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_date_time" + " >= " + "?";
			selectionArgs.add(logDateTime);
		} else if (!end_date.equals("") && !end_time.equals("")){
			logDateTime = end_date + " " + end_time;
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_date_time" + " <= " + "?";
			selectionArgs.add(logDateTime);
		} else if (!start_date.equals("") && !end_time.equals("")){
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_date" + " >= " + "?" + " AND " + "call_time" + " <= " + "?";
			selectionArgs.add(start_date);
			selectionArgs.add(end_time);
		} else if (!end_date.equals("") && !start_time.equals("")){
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			// Arguments are added in placeholder order, time first and date second, which the
			// bound values must follow.
			appendQuery += "call_time" + " >= " + "?" + " AND " + "call_date" + " <= " + "?";
			selectionArgs.add(start_time);
			selectionArgs.add(end_date);
		} else if (!end_date.equals("")){
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_date" + " <=  " + "?";
			selectionArgs.add(end_date);
		} else if (!start_date.equals("")){
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_date" + " >=  " + "?";
			selectionArgs.add(start_date);
		} else if (!start_time.equals("")){
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_time" + " >= " + "?";
			selectionArgs.add(start_time);
		} else if (!end_time.equals("")){
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_time" + " <= " + "?";
			selectionArgs.add(end_time);
		}

		//CALL TYPE SEARCHING
		if (adv_hmap.containsKey("missed_call")) {
			call_type = "3";
		}
		if (adv_hmap.containsKey("received_call")) {
			if (!call_type.equals("")) {
				call_type += " , ";
			}
			call_type += "1";
		}
		if (adv_hmap.containsKey("dialled_call")) {
			if (!call_type.equals("")) {
				call_type += " , ";
			}
			call_type += "2";
		}
		if (!call_type.equals("")) {
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_type" +" IN( "+ call_type +")";
		}

		//SIM TYPE SEARCHING
		if (adv_hmap.containsKey("sim_one") && !adv_hmap.containsKey("sim_two")) {
			sim_type = " IN (0,3) ";
		} else if (!adv_hmap.containsKey("sim_one") && adv_hmap.containsKey("sim_two")) {
			sim_type = " IN (1,4) ";
		} 
		
		if (!sim_type.equals("")) {
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_from" + sim_type ;
		}

		//DURATION SEARCHING
		if (!start_duration.equals("")) {
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			// Durations go in as integer literals in seconds, e.g. a start duration "00:01:30"
			// becomes "call_duration >= 90".
			appendQuery += "call_duration" + " >= " + calculateDuration(start_duration);
		}
		if (!end_duration.equals("")) {
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += "call_duration" + " <= " + calculateDuration(end_duration);
		}

		// Known or unknown filtering tests display_name, which exists only in the joined query, so
		// checkFlag is forced on; when both or neither key is present no condition is added.
		if (adv_hmap.containsKey("known_num") && !adv_hmap.containsKey("unknown_num")) {
			checkFlag = true;
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += Contacts.DISPLAY_NAME + " not null";
		} 
		if (!adv_hmap.containsKey("known_num") && adv_hmap.containsKey("unknown_num")) {
			checkFlag = true;
			if(!appendQuery.equals("")){
				appendQuery += " AND ";
			}
			appendQuery += Contacts.DISPLAY_NAME + " is null";
		}

		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor;
		// The joined query always has a non-empty filter here because checkFlag is set only
		// together with a condition; the plain query() path with an empty filter returns every
		// call_logs row.
		if(checkFlag){
			String withNameQuery = getSQlForSearch()	+ " where " + appendQuery
					+ " ORDER BY " + "call_date_time" + " DESC";
			cursor = database.rawQuery(withNameQuery, selectionArgs.toArray(new String[0]));
		} else {
			cursor = database.query("call_logs", null, appendQuery, selectionArgs.toArray(new String[0]), null, null, "call_date_time" + " DESC");
		}
		List<CallLogBean> sortList = new ArrayList<CallLogBean>();
		
		sortList = processCursorData(cursor, sortList);
		
		cursor.close();
		database.close();

		return sortList;
	}



	/**
	 * To get the right query with name, we need to use the following SQL
	 * to ensure we don't have multiple records for same contact
	 * as 1 contact can have multiple phone numbers.
	 */
	public String getSQlForSearch() {
		// The inner query groups by stored number, and GROUP_CONCAT(distinct display_name) folds
		// the names of several contacts holding the same number into one text, so the LEFT OUTER
		// JOIN gives each call log row once; calls whose number matches no stored number get a
		// null display_name.
		return "Select " + "display_name" + ", Logs.*" + " from " + "call_logs" + " as Logs" + " Left Outer Join" 
				+ " (" + "Select number, min(_id), contact_id, GROUP_CONCAT(distinct " + "display_name" + ")  as " + "display_name" 
				+ " from " + "phone_numbers" + " as Numbers, " + "call_logs" + " as Logs"
				+ ", " + "contacts" + " as Contacts"
				+ " where " + "Logs." + "call_format_num" + " = Numbers.number"
				+ " and Contacts.id = Numbers.contact_id group by Numbers.number" + ") as Result On Result.number = Logs." + "call_format_num";
	}



	/*
	 *  insertCallDetails to CallLogsTable
	 *
	 */
	public synchronized void insertAllCallLogs(Cursor curArray,String via) {
		// Public entry point: opens the writable database, stores the cursor's current row and
		// closes the database again.
		SQLiteDatabase db = this.getWritableDatabase();
		insertAllCallLogs(curArray,via, db);
		db.close();
	}

	/*
	 * Inserts the cursor's current row into the call log table using the given database.
	 */

	private synchronized void insertAllCallLogs(Cursor curArray,String via, SQLiteDatabase db) {

		// Reads the cursor's current row only and never moves the cursor, so the caller positions
		// it and loops.
		ContentValues values = new ContentValues();

		String number = "";
		int aId,dur;
		String cType,stringTime,unFrmtNumber,stringDate,stringDateTime, simNo;

		int id = curArray.getColumnIndex(CallLog.Calls._ID);
		int type = curArray.getColumnIndex(CallLog.Calls.TYPE);
		int duration = curArray.getColumnIndex(CallLog.Calls.DURATION);
		int dateColumn = curArray.getColumnIndex(CallLog.Calls.DATE);

		int numberColumn = curArray.getColumnIndex(CallLog.Calls.NUMBER);

		aId = curArray.getInt(id);
		dur = curArray.getInt(duration);
		cType = curArray.getString(type);
		unFrmtNumber = curArray.getString(numberColumn);
		// CallLog.Calls.DATE holds epoch milliseconds; the same instant is rendered into the three
		// stored text forms.
		Date dateVal = new Date(curArray.getLong(dateColumn));
		stringTime = stf.format(dateVal);
		stringDate = sdf.format(dateVal);
		stringDateTime = sdtf.format(dateVal);

		// A null number or "-1" is stored as empty text in both number columns; if the formatter
		// throws, the formatted number simply stays "".
		if (unFrmtNumber != null && !(unFrmtNumber.equals("-1"))) {
			try {
				number = PhoneNumberFormatter.getFormattedPhoneNumber(unFrmtNumber);	
			} catch (Exception e) {

			}

		} else {
			number = "";
			unFrmtNumber = "";
		}
		// checking if device is dual sim,
		// if so, find the correct column name to fetch details from call log table.
		if (simId == -1) {
			if (is_Dual_Sim) {
				try {
					// Only when both SIMs report ready are the columns scanned, trying "simid",
					// then "sim_id", then any name containing "sim", keeping the first match. If
					// nothing matches, simId stays -1 and the scan is repeated for the next row.
					if (telephonyInfo.isSIM1Ready()
							&& telephonyInfo.isSIM2Ready()) {
						int len = curArray.getColumnCount();
						for (int i = 0; i < len; i++) {
							if (curArray.getColumnName(i).equals("simid")) {
								simId = i;
								break;
							} else if (curArray.getColumnName(i)
									.equals("sim_id")) {
								simId = i;
								break;
							} else if (curArray.getColumnName(i)
									.contains("sim")) {
								simId = i;
								break;
							}
						}
					} else {
						simId = -2;
					}
				} catch (Exception e) {
					simId = -2;
				}
			} else {
				simId = -2;
			}
		}

		// fetching sim details of the call from call log table.
		if (simId != -1 && simId != -2) {
			try {
				simNo = curArray.getString(simId);
				if (!simNo.equals("")) {
					if (manufacturer.equals("Micromax")) {
						if (simNo.equals("1")) {
							simNo = "1";
						} else if (simNo.equals("3")) {
							simNo = "0";
						}
					} else if (manufacturer.equals("LENOVO")) {
						if (simNo.equals("1")) {
							simNo = "0";
						} else if (simNo.equals("2")) {
							simNo = "1";
						}
					}

					if (simNo.equals("5")) {
						simNo = "0";
					}
				} else {
					// An empty SIM value switches SIM reading off for the rest of the process by
					// setting simId to -2, and this row is stored as "One Sim".
					simId = -2;
					simNo = "One Sim";
				}

			} catch (Exception e) {
				simId = -2;
				simNo = "One Sim";
			}
		} else {
			simNo = "One Sim";
		}
		
		// Inserting Row
		values.put("android_database_id", aId);
		values.put("call_time", stringTime);
		values.put("contact_number", unFrmtNumber);
		values.put("call_from", simNo);
		values.put("call_duration", dur);
		values.put("call_format_num", number);
		values.put("call_type", cType);
		values.put("call_date", stringDate);
		values.put("call_date_time", stringDateTime);
		 
		//to update new call logs if linked with Notes or Recordings in database
		if (via.equals("CallLogObserver")) {
			if (CallLogObsever.notesLinkMap.containsKey(number)
					&& CallLogObsever.recLinkMap.containsKey(number)) {
				values.put("note_flag", 3);
			} else if (CallLogObsever.notesLinkMap.containsKey(number)) {
				values.put("note_flag", 1);
			} else if (CallLogObsever.recLinkMap.containsKey(number)) {
				values.put("note_flag", 2);
			}
		}
		
		//insert new call details into call logs table
		long x = db.insert("call_logs", null, values);
		
		// storing the last android database id in shared preference
		if (x > -1) {		
			SharedPreferences sharedPreferences = mContext.getSharedPreferences("HyperNote", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			int last_call_log_id = sharedPreferences.getInt("last_call_log_id", 0);
			if (aId > last_call_log_id) {
				 editor.putInt("last_call_log_id", aId);
				 editor.commit();
			}
		}
		
		if(via.equals("CallLogObserver")) {

			 // Pending notes for this call's own number are linked to this call first;
			 // linkNoteTable also removes the map entry.
			 if (CallLogObsever.notesLinkMap.containsKey(number)) {			 
				 linkNoteTable(aId, number, db);
				 
			 }
			//linking all pending notes
			if (!InCommingCallReceiver.isCallExist
					&& CallLogObsever.notesLinkMap.size() > 0) {
				for (Map.Entry<String, String> entry : CallLogObsever.notesLinkMap
						.entrySet()) {
					String key = entry.getKey();
					key = PhoneNumberFormatter.getFormattedPhoneNumber(key);
					int android_call_id = getLatestAndroidDataBaseId(db, key);
					ContentValues call_log_value = new ContentValues();
					try {
						// note flag 3 when a recording is linked too
						if (CallLogObsever.recLinkMap.containsKey(key)) {
							call_log_value.put("note_flag", 3);
						} else {
							call_log_value.put("note_flag", 1);
						}
						db.update("call_logs", call_log_value,
								"android_database_id" + " = " + android_call_id, null);
					} catch (Exception e) {

					}
					// The observer receives "UpdateNoteFlag-" followed by the device call log id
					// so the shown list can refresh that entry.
					linkNoteTable(android_call_id, key, db);
					((CustomApplication) CustomApplication.getAppContext())
							.getCallChangesObserver().callForChanges(
									"UpdateNoteFlag-" + android_call_id);
				}
			}
	
			if (CallLogObsever.recLinkMap.containsKey(number)) {
				//link recording to table
				linkRecordingTable(aId, number);
			}
			// linking all pending recording links to table
			linkAllRecordings();

		}
	}


	
	/**
	 * Links all the recordings into the table
	 */
	private void linkAllRecordings() {
		// Linking the recordings to tables
		if (!InCommingCallReceiver.isCallExist
				&& CallLogObsever.recLinkMap.size() > 0) {
			SQLiteDatabase db = this.getWritableDatabase();
			for (Map.Entry<String, String> entry : CallLogObsever.recLinkMap
					.entrySet()) {
				String key = entry.getKey();
				key = PhoneNumberFormatter.getFormattedPhoneNumber(key);
				int android_call_id = getLatestAndroidDataBaseId(db, key);
				ContentValues call_log_value = new ContentValues();
				try {
					// Checking for the notes(note flag) is present then update
					// the call log
					// with note flag 3 for both recording and note status
					String checkFlag = getNotesAndRecordingFlagStatus(db,
							android_call_id);
					if (checkFlag.equals("1") || checkFlag.equals("0")) {
						if (checkFlag.equals("1")) {
							call_log_value.put(
									"note_flag", 3);
						} else if (checkFlag.equals("0")) {
							call_log_value.put(
									"note_flag", 2);
						}
						db.update("call_logs",
								call_log_value,
								"android_database_id"
										+ " = " + android_call_id, null);
					}
				} catch (Exception e) {

				}
				linkRecordingTable(android_call_id, key, db);
				((CustomApplication) CustomApplication.getAppContext())
						.getCallChangesObserver().callForChanges(
								"UpdateRecFlag-" + android_call_id);
			}

			db.close();

		}

	}


	/**
	 * Returns the call's note_flag as text, "" when no row matches or the query fails; the
	 * caller's db is used and left open.
	 */
	public String getNotesAndRecordingFlagStatus(SQLiteDatabase db,
												 int android_call_id) {
		String sql = "";
		String s = "";
		try {
			sql = "SELECT note_flag as noteFlag FROM call_logs WHERE android_database_id = "
					+ android_call_id + " ";
			Cursor cursor = db.rawQuery(sql, null);

			if (cursor.moveToFirst()) {
				s = cursor.getString(cursor.getColumnIndex("noteFlag"));
			}
			cursor.close();

		} catch (Exception e) {
			s = "";
		}
		return s;
	}

	public void linkNoteTable(int aId, String number, SQLiteDatabase db) {
		// Precondition: number must have an entry in notesLinkMap, or get returns null and
		// contains throws. The entry is removed after linking so the same ids are never linked
		// twice. Inserts go through the caller's open db, which stays open.
		String noteIdString = CallLogObsever.notesLinkMap.get(number);

		// Example: an entry "12 , 15" splits on "," into "12 " and " 15", which trim to link ids
		// 12 and 15, each stored as an 'N' link for aId.
		if (noteIdString.contains(",")) {
			String[] data = noteIdString.split(",");
			for (String element : data) {
				insertCallNoteTable(aId, element.trim(), "N", db);
			}
		} else {
			insertCallNoteTable(aId, noteIdString, "N", db);
		}

		CallLogObsever.notesLinkMap.remove(number);

	}

	/**
	 * Same splitting as linkNoteTable, but each recording link is inserted through the overload
	 * that opens and closes its own database; the map entry is removed afterwards.
	 */
	public void linkRecordingTable(int aId, String number) {
		String recIdString = CallLogObsever.recLinkMap.get(number);

		if (recIdString.contains(",")) {
			String[] data = recIdString.split(",");
			for (String element : data) {
				insertCallNoteTable(aId, element.trim(), "R");
			}
		} else {
			insertCallNoteTable(aId, recIdString, "R");
		}
		CallLogObsever.recLinkMap.remove(number);

	}

	/**
	 * Variant working on the caller's open db, which it leaves open; the pending map entry is
	 * removed after the inserts.
	 */
	public void linkRecordingTable(int aId, String number, SQLiteDatabase db) {
		String recIdString = CallLogObsever.recLinkMap.get(number);

		if (recIdString.contains(",")) {
			String[] data = recIdString.split(",");
			for (String element : data) {
				insertCallNoteTable(aId, element.trim(), "R", db);
			}
		} else {
			insertCallNoteTable(aId, recIdString, "R", db);
		}
		CallLogObsever.recLinkMap.remove(number);

	}

	/**
	 * Opens and closes its own writable database. nLinkId must be a decimal integer: it is parsed
	 * before the try, so a NumberFormatException goes to the caller, while insert errors only end
	 * the method early.
	 */
	public synchronized void insertCallNoteTable(int aId, String nLinkId,
												 String type) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues call_log_notes_value = new ContentValues();
		call_log_notes_value.put("call_log_note_rec_cllink_id", aId);
		call_log_notes_value.put("call_log_note_rec_link_id",
				Integer.parseInt(nLinkId));
		call_log_notes_value.put("call_log_entry_type", type);
		try {
			db.insert("call_log_notes_recordings", null,
					call_log_notes_value);
		} catch (Exception e) {
			return;
		} finally {
			db.close();
		}
	}

	/**
	 * Same insert on the caller's db; insert failures are swallowed and the db stays open, which
	 * lets the link helpers call it in a loop.
	 */
	public synchronized void insertCallNoteTable(int aId, String nLinkId,
												 String type, SQLiteDatabase db) {
		ContentValues call_log_notes_value = new ContentValues();
		call_log_notes_value.put("call_log_note_rec_cllink_id", aId);
		call_log_notes_value.put("call_log_note_rec_link_id",
				Integer.parseInt(nLinkId));
		call_log_notes_value.put("call_log_entry_type", type);
		try {
			db.insert("call_log_notes_recordings", null,
					call_log_notes_value);
		} catch (Exception e) {
		}
	}

	/**
	 * This function is used to get the call log entries from the database,
	 * either grouped by contact, grouped by consecutive identical calls or
	 * paged with limit and offset, depending on the group value
	 * 
	 * @return List<CallLogBean> which contains the call log entries
	 */
	public List<CallLogBean> getAllCallLogs(int offset, int group) {
		// group 0 gives one entry per contact or unknown number, group 1 consecutive identical
		// calls merged, group 2 a plain page of rows; offset and the limit only matter for group
		// 2.
		List<CallLogBean> clList = new ArrayList<CallLogBean>();
		String selectQuery = "";
		String limit;
		boolean multipleGrouping = false;
		// The first page holds 150 rows; any later offset uses the largest long as the limit, so a
		// call with offset 150 returns every row from the 151st onward.
		if (offset == 0) {
			limit = "150";
		} else {
			limit = "9223372036854775807";
		}
		switch (group) {
		case 0:
			// Groups by contact id, or by formatted number when the number belongs to no stored
			// contact. With a single max() aggregate SQLite fills the bare Logs.* columns from the
			// row holding that maximum, so each entry shows its newest call, with calls_count
			// giving the total.
			selectQuery = "Select display_name, ifnull(contact_id, call_format_num) as new_contact, max(call_date_time) as last_call_time, count(*) as calls_count, Logs.* from "
					+ "call_logs" + " as Logs "
					+ "Left Outer Join  "
					+ "(Select number, min(_id), contact_id , display_name "
					+ "from phone_numbers as Numbers, call_logs as Logs, contacts as Contacts where Logs.call_format_num = Numbers.number "
					+ "and  Contacts.id = Numbers.contact_id group by Numbers.number) "
					+ " as Result On Result.number = Logs.call_format_num "
					+ "group by new_contact ORDER BY call_date_time DESC ";
			break;
		case 1:
			// Every row newest first; merging of runs happens in processCursorForMultipleGrouping.
			selectQuery = "SELECT  * FROM call_logs  ORDER BY call_date_time DESC ";
			multipleGrouping = true;
			break;
		case 2:
			selectQuery = "SELECT  * FROM call_logs  ORDER BY call_date_time  DESC LIMIT "
					+ limit + " OFFSET " + offset;
			break;
		// Any other group value leaves selectQuery empty.
		default:
			break;
		}
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (multipleGrouping)
			clList = processCursorForMultipleGrouping(cursor, clList);
		else
			clList = processCursorData(cursor, clList);
		cursor.close();
		db.close();
		return clList;
	}

	/**
	 * Same grouping as group 0 of getAllCallLogs, restricted to Result.number = num, so num must
	 * be a formatted number stored in phone_numbers; a number with no stored contact returns an
	 * empty list.
	 */
	public List<CallLogBean> getParticularContactLog(String num) {
		List<CallLogBean> clList = new ArrayList<CallLogBean>();
		String selectQuery = "Select display_name, ifnull(contact_id, call_format_num) as new_contact, max (call_date_time) as last_call_time, count(*) as calls_count, Logs.* from "
				+ "call_logs"
				+ " as Logs "
				+ "Left Outer Join  "
				+ "(Select number, min(_id), contact_id , display_name "
				+ "from phone_numbers as Numbers, call_logs as Logs, contacts as Contacts where Logs.call_format_num = Numbers.number "
				+ "and  Contacts.id = Numbers.contact_id group by Numbers.number) "
				+ " as Result On Result.number = Logs.call_format_num "
				+ " where Result.number = ?"
				+ " group by new_contact ORDER BY call_date_time DESC ";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(num) });
		clList = processCursorData(cursor, clList);
		cursor.close();
		db.close();
		return clList;
	}

	/**
	 * id is a device call log id, so the list normally holds the single row just stored for that
	 * call.
	 */
	public List<CallLogBean> getNewlyAddedEntry(String id) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from call_logs"
				+ " where android_database_id = ?  ",
				new String[] { String.valueOf(id) });
		List<CallLogBean> clList = new ArrayList<CallLogBean>();
		clList = processCursorData(cursor, clList);
		cursor.close();
		db.close();
		return clList;
	}

	// Consecutive entries with the same number, call type and SIM are merged
	// into one entry whose calls count is incremented
	private List<CallLogBean> processCursorForMultipleGrouping(Cursor cursor,
															   List<CallLogBean> clList) {
		try {
			if (cursor.moveToFirst()) {
				// The bean fields are filled exactly as in processCursorData; only the merge step
				// at the end differs.
				PhoneNumberUtility pn = new PhoneNumberUtility();
				int numColumn, dateColumn, typeColumn, durColumn, idColumn,sIdColumn,timeColumn,incIdColumn,fmtNumColumn,isNoteAddedColumn,calls_count;
				numColumn = cursor.getColumnIndex("contact_number");
				dateColumn = cursor.getColumnIndex("call_date");
				int dateTimeColumn = cursor.getColumnIndex("call_date_time");
				typeColumn = cursor.getColumnIndex("call_type");
				durColumn = cursor.getColumnIndex("call_duration");
				idColumn = cursor.getColumnIndex("android_database_id");
				sIdColumn = cursor.getColumnIndex("call_from");
				timeColumn = cursor.getColumnIndex("call_time");
				incIdColumn = cursor.getColumnIndex("id");
				fmtNumColumn = cursor.getColumnIndex("call_format_num");
				isNoteAddedColumn = cursor.getColumnIndex("note_flag");
				// For group 1 the query is "SELECT *", which has no calls_count column, so the
				// index is -1 and the count is not read from the cursor.
				calls_count = cursor.getColumnIndex("calls_count");

				int year = Calendar.getInstance().get(Calendar.YEAR);
				CallLogBean logObj;
				ContactDetailsSingleton cdSingleton;
				Contact c;
				String img_uri, name,no,phonebookId,last_key;
				String new_key;
				cdSingleton = ContactDetailsSingleton.getInstance();
				int i=0;
				last_key = "";
				do {
					logObj = new CallLogBean();
					no = cursor.getString(fmtNumColumn);
					// Name and photo come from the ContactDetailsSingleton cache keyed by
					// formatted number; numbers not found there use the key "unknown~" plus the
					// number and the name "Unknown".
					phonebookId = cdSingleton.getPhoneBookID(no);
					if(phonebookId == null){
						phonebookId = "unknown~"+no;
					}
					c = cdSingleton.getContactDetail(phonebookId);
					if(c!=null){
						name = c.getContactName();
						img_uri = c.getImageBitmapUrl();
						logObj.setKnownOrUnknown(true);
					} else {
						name = "Unknown";
						img_uri = "";
						logObj.setKnownOrUnknown(false);
					}
					logObj.setContactName(name);
					logObj.setImgBitmapUrl(img_uri);
					logObj.setContact_uri_id("-1");
					logObj.setPhonebook_id(phonebookId);

					logObj.setFormattedPhoneNo(no);
					logObj.setDuration(calculateTime(cursor.getLong(durColumn)));
					logObj.setUnformatedPhoneNo(cursor.getString(numColumn));
					logObj.setCallType(cursor.getString(typeColumn));
					logObj.setSimId(cursor.getString(sIdColumn));
					logObj.setAdbId(cursor.getString(idColumn));
					logObj.setId(cursor.getString(incIdColumn));
					logObj.setIsNoteAdded(cursor.getString(isNoteAddedColumn));
					logObj.setInteger_duration(cursor.getInt(durColumn));
					logObj.setDateTime(cursor.getString(dateTimeColumn));
					logObj.setDisplayNumberWithFormat(pn.getFormatedNumber(
							cursor.getString(numColumn), mContext));
					if(calls_count >= 0)
						logObj.setCallsCount(cursor.getInt(calls_count));
					try {
						String fDate = odf.format(sdf.parse(cursor
								.getString(dateColumn)));
						if (fDate.contains(year + ""))
							fDate = fDate.replace(", " + year, "");
						logObj.setCallDate(fDate);
					} catch (Exception e) {
					}
					try {
						String fTime = otf.format(stf.parse(cursor
								.getString(timeColumn)));
						logObj.setTime(fTime);
					} catch (Exception e) {
					}

					// Key is number~~type~~SIM. Rows A-outgoing, A-outgoing, B-incoming (newest
					// first): the first A is added; the second matches, takes the first's count
					// plus one, replaces it and is added; B differs and is added. The list holds
					// two entries, and the kept A bean is built from the older call of the run.
					new_key = logObj.getFormattedPhoneNo()+"~~"+logObj.getCallType()+"~~"+logObj.getSimId();
					// On the first row last_key is still the empty literal, so nothing is merged.
					if (last_key!="" && last_key.equalsIgnoreCase(new_key)){
						logObj.setCallsCount(clList.get(i - 1).getCallsCount() +1);
						clList.remove(i - 1);
						i--;
					}
					last_key = new_key.toString();
					clList.add(logObj);
					i++;
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		}
		return clList;
	}

	/**
	 * Shared row mapper for most call log queries; columns the query does not select get index -1,
	 * and calls_count is read only when present.
	 */
	private List<CallLogBean> processCursorData(Cursor cursor,
			List<CallLogBean> clList) {
		try {
			if (cursor.moveToFirst()) {
				PhoneNumberUtility pn = new PhoneNumberUtility();
				int numColumn, dateColumn, typeColumn, durColumn, idColumn,sIdColumn,timeColumn,incIdColumn,fmtNumColumn,isNoteAddedColumn,calls_count;
				numColumn = cursor.getColumnIndex("contact_number");
				dateColumn = cursor.getColumnIndex("call_date");
				int dateTimeColumn = cursor.getColumnIndex("call_date_time");
				typeColumn = cursor.getColumnIndex("call_type");
				durColumn = cursor.getColumnIndex("call_duration");
				idColumn = cursor.getColumnIndex("android_database_id");
				sIdColumn = cursor.getColumnIndex("call_from");
				timeColumn = cursor.getColumnIndex("call_time");
				incIdColumn = cursor.getColumnIndex("id");
				fmtNumColumn = cursor.getColumnIndex("call_format_num");
				isNoteAddedColumn = cursor.getColumnIndex("note_flag");
				calls_count = cursor.getColumnIndex("calls_count");

				int year = Calendar.getInstance().get(Calendar.YEAR);
				CallLogBean logObj;
				ContactDetailsSingleton cdSingleton;
				Contact c;
				String img_uri, name,no,phonebookId;
				cdSingleton = ContactDetailsSingleton.getInstance();
				do {
					logObj = new CallLogBean();
					no = cursor.getString(fmtNumColumn);
					phonebookId = cdSingleton.getPhoneBookID(no);
					if(phonebookId == null){
						phonebookId = "unknown~"+no;
					}
					c = cdSingleton.getContactDetail(phonebookId);
					if(c!=null){
						name = c.getContactName();
						img_uri = c.getImageBitmapUrl();
						logObj.setKnownOrUnknown(true);
					} else {
						name = "Unknown";
						img_uri = "";
						logObj.setKnownOrUnknown(false);
					}
					logObj.setContactName(name);
					logObj.setImgBitmapUrl(img_uri);
					logObj.setContact_uri_id("-1");
					logObj.setPhonebook_id(phonebookId);

					logObj.setFormattedPhoneNo(no);
					logObj.setDuration(calculateTime(cursor.getLong(durColumn)));
					logObj.setUnformatedPhoneNo(cursor.getString(numColumn));
					logObj.setCallType(cursor.getString(typeColumn));
					logObj.setSimId(cursor.getString(sIdColumn));
					logObj.setAdbId(cursor.getString(idColumn));
					logObj.setId(cursor.getString(incIdColumn));
					logObj.setIsNoteAdded(cursor.getString(isNoteAddedColumn));
					logObj.setInteger_duration(cursor.getInt(durColumn));
					logObj.setDateTime(cursor.getString(dateTimeColumn));
					logObj.setDisplayNumberWithFormat(pn.getFormatedNumber(
							cursor.getString(numColumn), mContext));
					if(calls_count >= 0)
						logObj.setCallsCount(cursor.getInt(calls_count));
					try {
						String fDate = odf.format(sdf.parse(cursor
								.getString(dateColumn)));
						if (fDate.contains(year + ""))
							fDate = fDate.replace(", " + year, "");
						logObj.setCallDate(fDate);
					} catch (Exception e) {
					}
					try {
						String fTime = otf.format(stf.parse(cursor
								.getString(timeColumn)));
						logObj.setTime(fTime);
					} catch (Exception e) {
					}

					clList.add(logObj);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.w("hypernote", "Cursor exception raised - processCursorData - Database Helper"
					+e.getMessage());
		}
		return clList;
	}

	/**
	 * This function helps to delete a particular call log entry 
	 * @param logId android database id of the call log entry
	 * @return boolean type representing 1 or more rows deleted or not deleted 
	 */
	public synchronized boolean deleteCallLog(String logId) {
		// Deletes from the app's call_logs only, by device call log id; the device's own call log
		// is not touched. Returns true when at least one row was removed.
		boolean ischeckFlag = false;
		SQLiteDatabase dbNew = getWritableDatabase();
		int checkFlag = 0;
		try {
			checkFlag = dbNew.delete("call_logs", "android_database_id"
					+ " = ?", new String[] { logId });
		} catch (Exception e) {
		}

		dbNew.close();
		if (checkFlag > 0) {
			ischeckFlag = true;
		}
		return ischeckFlag;
	}

	/**
	 * This function helps to delete multiple call log entry at one time
	 * @param type which denotes the filter on which we have to delete the database
	 * @return boolean type representing 1 or more rows deleted or not deleted 
	 */
	public synchronized boolean deleteMultipleCallLogs(String type) {
		SQLiteDatabase db = this.getWritableDatabase();

		// checkFlag starts at 1, so the two "Keep" options and any unrecognised type return true;
		// only "All" takes its value from the delete count and returns false on an empty table.
		int checkFlag = 1;
		try {
			if (type.equals("All")) {
				checkFlag = db.delete("call_logs", null, null);

			} else {
				if (type.equals("Keep 1st 500")) {
					// Keeps the 500 newest rows by call_date_time and deletes the rest; the 100
					// variant below works the same way.
					String selectQuery = "delete from call_logs where id NOT IN (SELECT id from call_logs order by call_date_time desc  limit 500 )";
					db.execSQL(selectQuery);
				} else {
					if (type.equals("Keep 1st 100")) {
						String selectQuery = "delete from call_logs where id NOT IN (SELECT id from call_logs order by call_date_time desc  limit 100 )";
						db.execSQL(selectQuery);
					}
				}
			}

		} catch (Exception e) {
			String exp = e.getMessage();
		} finally {
			db.close();
		}

		if (checkFlag > 0) {
			return true;
		}
		return false;
	}

	/**
	 * This function is used to enter the Notes entry in the database. In this
	 * firstly Note information is stored in the Notes table and then we get the
	 * SQL inserted row id's and then these Inserted id's are stored in the
	 * notes contacts table where foreign key will be the row id of the Notes
	 * table. When the note comes from the call screen it is also linked to the
	 * call log entry. Finally we return the row id of the last inserted notes
	 * contacts entry
	 * 
	 * @param note
	 *            It is a object of Note class
	 * @return long which is the last inserted row id of the notes contacts table
	 */
	public synchronized long insertNote(Note note, String via, String ph_num) {
		// Returns the id of the last notes_contacts row inserted: 0 when the note has no numbers,
		// and -1 when that last insert failed, since SQLiteDatabase.insert returns -1 on error.
		long lastInsertNLinkId = 0;
		String tempString = "";
		SQLiteDatabase db = this.getWritableDatabase();
		String currentDate = "";
		boolean isUpdateNeeded = false;
		try {
			ContentValues note_values = new ContentValues();
			SimpleDateFormat sdfe = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.getDefault());
			Calendar c = Calendar.getInstance();
			// Fourteen-digit yyyyMMddHHmmss text, so updated_date sorts chronologically.
			currentDate = sdfe.format(c.getTime());
			note_values.put("notes", note.getRecentNote());
			note_values.put("updated_date", currentDate);
			// The note text is stored once; each of the note's numbers then gets its own link row.
			long lastInsertNoteId = db.insert("hypernote_notes", null,
					note_values);

			Iterator<String> it = note.getContactNumbers().iterator();
			while (it.hasNext()) {

				String unFormatedContactNumber = it.next();
				String contactNumber = PhoneNumberFormatter
						.getFormattedPhoneNumber(unFormatedContactNumber);
				ContentValues contact_values = new ContentValues();
				contact_values.put("note_id", lastInsertNoteId);
				contact_values.put("uri_id", note.getContactURIId());
				contact_values.put("contact_no", contactNumber);
				lastInsertNLinkId = db.insert("notes_contacts", null,
						contact_values);

				// The call screen path links every new link row to the call with ph_num, which may
				// differ from the loop's contact number.
				if (via.equals("FromCallScreen")) {
					String keyForMap = PhoneNumberFormatter
							.getFormattedPhoneNumber(ph_num);
					int android_call_id = 0;
					// When no call is in progress the call log row already exists, so the link is
					// made now; otherwise it is deferred through notesLinkMap.
					if (!InCommingCallReceiver.isCallExist) {
						isUpdateNeeded = true;
						android_call_id = getLatestAndroidDataBaseId(db,
								keyForMap);
						ContentValues call_log_value = new ContentValues();

						try {
							// A recording pending for the number means flag 3; otherwise flag 2
							// becomes 3 and 0 becomes 1, while 1, 3 or a missing row ("") skip the
							// update and the observer message.
							if (CallLogObsever.recLinkMap
									.containsKey(keyForMap)) {
								call_log_value.put("note_flag", Integer.valueOf(3));
							} else {
								String checkFlag = getNotesAndRecordingFlagStatus(
										db, android_call_id);

								if (checkFlag.equals("2")) {
									call_log_value.put("note_flag", Integer.valueOf(3));
								} else {
									if (checkFlag.equals("0")) {
										call_log_value.put("note_flag", Integer.valueOf(1));
									} else {
										isUpdateNeeded = false;
									}
								}

							}
							if(isUpdateNeeded)
								db.update("call_logs", call_log_value,
										"android_database_id = "
												+ android_call_id, null);

						} catch (Exception e) {
						}
						// The call link is inserted whether or not the flag changed, and the
						// number's pending note entry is then removed.
						insertCallNoteTable(android_call_id,
								String.valueOf(lastInsertNLinkId), "N", db);
						if(isUpdateNeeded){
							((CustomApplication)CustomApplication.getAppContext())
							.getCallChangesObserver().callForChanges("UpdateNoteFlag-"+android_call_id);
						}

						CallLogObsever.notesLinkMap.remove(keyForMap);

					} else {
						// The call is still going on, so the note is linked
						// once the call log entry exists
						if (CallLogObsever.notesLinkMap.containsKey(keyForMap)) {
							tempString = CallLogObsever.notesLinkMap
									.get(keyForMap);
							// Pending ids join with " , ": an existing "7" plus new link 9 gives
							// "7 , 9", which linkNoteTable later splits on "," and trims.
							tempString = tempString + " , "
									+ lastInsertNLinkId;

						} else {
							tempString = String.valueOf(lastInsertNLinkId);
						}
						CallLogObsever.notesLinkMap.put(keyForMap, tempString);
					}
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return lastInsertNLinkId;
	}

	/**
	 * Returns the highest device call log id stored for the formatted number, or 0 when none
	 * exists or the query fails; the caller's db stays open.
	 */
	public int getLatestAndroidDataBaseId(SQLiteDatabase db, String fNum) {
		int c = 0;
		String sql = "";
		try {
			sql = "SELECT android_database_id as aid FROM call_logs WHERE call_format_num = ?"
					+ " ORDER BY aid DESC LIMIT 1";
			Cursor cursor = db.rawQuery(sql, new String[] { fNum });

			if (cursor.moveToFirst()) {
				c = cursor.getInt(cursor.getColumnIndex("aid"));
			}
			cursor.close();
		} catch (Exception e) {
			c = 0;
		}

		return c;
	}

	/**
	 * This method checks for entry in contacts table is exist or not
	 * @param contactURIId
	 * @return true if contact is exist in table contacts else false
	 */
	public boolean isContactURIIdExist(String contactURIId) {

		// contactURIId must parse as an int since it goes into the SQL text; returns true when a
		// contacts row with that id exists.
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT COUNT(*) as count FROM contacts"
				+ " WHERE id = "
				+ Integer.parseInt(contactURIId);
		Cursor cursor = db.rawQuery(sql, null);
		Boolean flag = false;
		if (cursor.moveToFirst()) {
			int count = cursor.getInt(cursor.getColumnIndex("count"));
			if (count > 0) {
				flag = true;
			}
		}
		cursor.close();
		db.close();

		return flag;
	}


	/**
	 * Returns the android database id and the note flag of the latest call log
	 * entry for the given formatted number, or an empty list if there is none.
	 * */
	public synchronized ArrayList<Integer> getLatestInsertedCallLog(String formatedNum,SQLiteDatabase db) {

		// Returns [device call log id, note_flag] of the newest call by call_date_time for the
		// number, or an empty list; it uses the caller's db and leaves it open.
		ArrayList<Integer> tempList = new ArrayList<Integer>();
		String selectQuery = "SELECT  android_database_id, note_flag FROM call_logs WHERE call_format_num = ?"
				+ " ORDER BY call_date_time DESC LIMIT 1";

		Cursor cursor = null;

		try {
			// a null number is matched as the text "null"
			cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(formatedNum) });
			// A fresh cursor sits before the first row, so moveToNext reaches the first and only
			// row.
			if (cursor.moveToNext()) {
				tempList.add(0, cursor.getInt(cursor
						.getColumnIndex("android_database_id")));
				tempList.add(1,cursor.getInt(cursor
						.getColumnIndex("note_flag")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return tempList;
	}


	/**
	 * Insert Record & Contact Details
	 * 
	 * @return true if the record was inserted, else false
	 * */
	public synchronized boolean insertRecord(Note note, String mbNum) {
		// Stores the recording and one link row for the note's number, then queues the link id in
		// recLinkMap under mbNum's formatted form. Returns true only if every step ran without an
		// exception.
		SQLiteDatabase db = this.getWritableDatabase();
		Boolean successStaus = false;
		try {
			ContentValues record_values = new ContentValues();
			String currentDate = note.getCreatedTime();
			record_values.put("tag_name", note.getTagName());
			record_values.put("path", note.getPath());
			record_values.put("updated_date", currentDate);
			record_values.put("duration", note.getDuration());
			long lastInsertRecordId = db
					.insert("recordings", null, record_values);
	
			ContentValues contact_values = new ContentValues();
			contact_values.put("record_id", lastInsertRecordId);
			contact_values.put("uri_id", note.getContactURIId());
			String contactNumber = note.getContactNumber();
			contactNumber = PhoneNumberFormatter.getFormattedPhoneNumber(contactNumber);
			contact_values.put("contact_no", contactNumber);
			long lastInsertRLinkId = db.insert("recordings_contacts", null,
					contact_values);
			
			String recKey = PhoneNumberFormatter.getFormattedPhoneNumber(mbNum);
			String tempText;
			if(CallLogObsever.recLinkMap.containsKey(recKey))
			{
				tempText = CallLogObsever.recLinkMap.get(recKey);
				tempText = tempText+" , "+lastInsertRLinkId;
			}
			else
			{
				tempText = ""+lastInsertRLinkId;
			}
			CallLogObsever.recLinkMap.put(recKey, tempText);
			// When the observer marker holds -10, it is reset to -1 and the queued recordings for
			// this number are linked right away through updateRecordings instead of waiting for
			// the next call log change.
			if(CallLogObsever.callLogObserverCalledFirst == -10 )
			{
				CallLogObsever.callLogObserverCalledFirst = -1;
				if(CallLogObsever.recLinkMap.containsKey(recKey))
				{
					updateRecordings(recKey,db);
				}
			}
			successStaus = true;
		} catch(Exception e){}
		finally
		{	
			db.close();
		}
		return successStaus;
	}
	
	/**
	 * Update Recordings
	 * */
	public synchronized void updateRecordings(String recKey, SQLiteDatabase db) {
		
		// Links queued recordings to the newest call of the number. The device id used is the
		// larger of that call's id and CallLogObsever.initialPos: latest 40 with initialPos 42
		// gives 42.
		ArrayList<Integer> tempList = getLatestInsertedCallLog(recKey,db);
		if(tempList.size() >0)
		{
			int aId = tempList.get(0);
			if(CallLogObsever.initialPos > aId )
				aId = CallLogObsever.initialPos;
			// Nothing is linked when no call id above 0 is found, and the map entry then stays
			// queued.
			if(aId >0) 
			{
				linkRecordingTable(aId,recKey,db);
				try{
					String checkFlag = tempList.get(1).toString();
					// Flag 1 becomes 3 and 0 becomes 2, followed by an "UpdateRecFlag-" message;
					// flags 2 and 3 are left as they are.
					if(checkFlag.equals("1") || checkFlag.equals("0"))
					{
						ContentValues call_log_value = new ContentValues();
						if(checkFlag.equals("1"))
						{
							call_log_value.put("note_flag",3);
						} else if(checkFlag.equals("0")){
							call_log_value.put("note_flag",2);
						}
						db.update("call_logs", call_log_value, "android_database_id = " + String.valueOf(aId), null);
						((CustomApplication) CustomApplication.getAppContext()).getCallChangesObserver().callForChanges("UpdateRecFlag-"+aId);
					}
				}catch(Exception e){e.printStackTrace();}
			}
		}
	}
	

	/**
	 * Update Record Duration
	 * 
	 * @return true if update was successful, else false
	 * */
	public synchronized boolean updateRecordDuration(long duration, int recordId)
	{
		// Returns true whenever the update does not throw, even if no recording has recordId.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues recordValue = new ContentValues();
		Boolean updateFlag = false;
		try{
			recordValue.put("duration", duration);
			db.update("recordings", recordValue, "id = " + recordId, null);
			updateFlag = true;
		}catch (Exception e) {

		}
		finally
		{		
			db.close();
		}
		return updateFlag;
	}

	/**
	 * Update Note
	 * 
	 * @return the note contact link id, or 0 if the update failed
	 * */
	public synchronized long updateNote(Note note) {

		// Rewrites the note text and date, and the link row's number with its formatted form;
		// returns the note's link id, or 0 if any step throws.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues noteValue = new ContentValues();
		ContentValues noteLinkValue = new ContentValues();
		int noteContactlinkId;
		long lastInsertCLinkId = 0;
		try {

			String currentDate = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.getDefault()).format(Calendar.getInstance().getTime());

			noteValue.put("updated_date", currentDate);
			noteValue.put("notes", note.getRecentNote());
			// The note row is updated by note id, so every link sharing this note sees the new
			// text.
			db.update("hypernote_notes", noteValue, "id = " + note.getNoteId(), null);

			String contactNumber = note.getContactNumber();
			contactNumber = PhoneNumberFormatter.getFormattedPhoneNumber(contactNumber);
			noteLinkValue.put("contact_no", contactNumber);
			db.update("notes_contacts",
					noteLinkValue, "id = "
							+ note.getNoteContactlinkId(), null);
			noteContactlinkId = note.getNoteContactlinkId();
			lastInsertCLinkId = noteContactlinkId;
		} catch (Exception e) {
			Log.w("hypernote", "Exception raised while updateNote - Database Helper" + e.getMessage());

		}
		finally
		{
			db.close();
		}
		return lastInsertCLinkId;

	}

	/**
	 * Update Reminder Date
	 * 
	 * @return true if update was successful, else false
	 * */
	public synchronized boolean updateReminder(int contactLinkId, Calendar reminderDate) {
		// Stores the reminder as yyyyMMddHHmmss text with reminder_status 1; returns true when the
		// update does not throw.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues noteLinkValue = new ContentValues();
		Boolean updateFlag = false;
		String reminderDateInString = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault()).format(reminderDate.getTime());
		noteLinkValue.put("reminder_date", reminderDateInString);
		noteLinkValue.put("reminder_status", 1);
		try {
			db.update("notes_contacts", noteLinkValue,	"id = " + contactLinkId, null);
			updateFlag = true;
		} catch (Exception e) {
			Log.w("hypernote", "Exception raised - updateReminder - Database Helper" + e.getMessage());
		}
		finally
		{
			db.close();
		}
		return updateFlag;

	}

	/**
	 * Update ReminderStatus; a status of 0 also clears the reminder date
	 * 
	 * @return true if update was successful, else false
	 * */
	public synchronized boolean updateReminderStatus(int contactLinkId, int status) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues noteLinkValue = new ContentValues();
		Boolean updateFlag = false;
		noteLinkValue.put("reminder_status", status);
		// A status of 0 also blanks the stored reminder date.
		if(status == 0)
			noteLinkValue.put("reminder_date", "");
		try {
			db.update("notes_contacts", noteLinkValue, "id = " + contactLinkId, null);
			updateFlag = true;
		} catch (Exception e) {
			
		}
		finally
		{
			db.close();
		}
		return updateFlag;
	}

	/**
	 * Update NoteTag
	 * 
	 * @return true if update was successful, else false
	 * */
	public synchronized boolean updateNoteTag(String tag, int noteId) {
		// Returns true when the update does not throw, whether or not a row matched;
		// updateRecordTag below behaves the same way.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues noteValue = new ContentValues();
		Boolean updateFlag = false;
		try {
			noteValue.put("tag_name", tag);
			db.update("hypernote_notes", noteValue, "id = " + noteId, null);
			updateFlag = true;
		} catch (Exception ee) {
			
		}
		finally
		{
			db.close();
		}
		return updateFlag;
	}

	/**
	 * Update RecordTag
	 * 
	 * @return true if update was successful, else false
	 * */
	public synchronized boolean updateRecordTag(String tag, int recordId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues noteValue = new ContentValues();
		Boolean updateFlag = false;
		try {
			noteValue.put("tag_name", tag);
			db.update("recordings", noteValue, "id = " + recordId, null);
			updateFlag = true;
		} catch (Exception ee) {
		
		}
		finally
		{
			db.close();
		}
		
		return updateFlag;
	}

	/**
	 * Getting All Recordings & Notes
	 * */
	public Map<String, Note> getAllNotes() {

		// Builds one Note per contact URI id for the overview list; the LinkedHashMap keeps
		// contacts in order of their newest note or recording, because rows arrive ordered by
		// updated_date descending.
		SQLiteDatabase db = this.getReadableDatabase();
		String TAG_NAME = "tag_name";
		String TYPE = "type";
		String sql;
		
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("HyperNote", Context.MODE_PRIVATE);
		int enable_status = sharedPreferences.getInt("recording_enable_status",ConstantValues.RECORDING_FEATURE_NOT_ENABLED);
		
		if(enable_status == ConstantValues.RECORDING_FEATURE_ENABLED)
		{
			// Inner joins with contacts and phone_numbers drop any link whose uri_id or number has
			// no matching row; notes put their text in tag_name and an empty duration, and the
			// type column tells the kinds apart.
			sql = "\tSELECT uri_id , "
					+ TAG_NAME
					+ ", updated_date , duration , phonebook_id , contact_no , status, display_name, photo_uri, full_number , "
					+ TYPE
					+ " FROM (  SELECT  uri_id , "
					+ TAG_NAME
					+ ", updated_date , duration , phonebook_id , contact_no , status, display_name, photo_uri, full_number , 'R' AS "
					+ TYPE
					+ " FROM recordings_contacts , recordings , contacts, phone_numbers"
					+ " WHERE recordings.id = record_id"
					+ " AND recordings_contacts.uri_id = contacts.id"
					+ " AND recordings_contacts.uri_id = phone_numbers.contact_id"
					+ " AND recordings_contacts.contact_no = phone_numbers.number"
					+ " UNION ALL  SELECT  uri_id , notes AS "
					+ TAG_NAME
					+ ", updated_date , '' AS duration,  phonebook_id , contact_no , status, display_name, photo_uri, full_number , 'N' AS "
					+ TYPE
					+ " FROM notes_contacts , hypernote_notes , contacts, phone_numbers"
					+ " WHERE hypernote_notes.id = note_id"
					+ " AND notes_contacts.uri_id = contacts.id"
					+ " AND notes_contacts.uri_id = phone_numbers.contact_id"
					+ " AND notes_contacts.contact_no = phone_numbers.number  ) "
					+ " ORDER BY  updated_date DESC";
		} else {
			sql = " SELECT  uri_id , notes AS "
					+ TAG_NAME
					+ ", updated_date , '' AS duration,  phonebook_id , contact_no , status, display_name, photo_uri, full_number , 'N' AS "
					+ TYPE
					+ " FROM notes_contacts , hypernote_notes , contacts, phone_numbers"
					+ " WHERE hypernote_notes.id = note_id"
					+ " AND notes_contacts.uri_id = contacts.id"
					+ " AND notes_contacts.uri_id = phone_numbers.contact_id"
					+ " AND notes_contacts.contact_no = phone_numbers.number"
					+ " ORDER BY  updated_date DESC";	
		}
		
		Cursor contactsCursor = db.rawQuery(sql, null);

		Map<String, Note> recentDataMap = new LinkedHashMap<String, Note>();
		PhoneNumberUtility pn = new PhoneNumberUtility();
		if (contactsCursor.moveToFirst()) {
			do {
				String contactURIId = contactsCursor
						.getString(contactsCursor
								.getColumnIndex("uri_id"));
				
				StringBuilder searchString = new StringBuilder();
				
				// The first, newest row of a contact creates its Note and fills the shown fields
				// from that row.
				if (!recentDataMap.containsKey(contactURIId)) {
					Note note = new Note();
					ArrayList<String> notesList = new ArrayList<String>();
					note.setContactURIId(contactURIId);
					
					String phonebookId = contactsCursor
							.getString(contactsCursor
									.getColumnIndex("phonebook_id"));
					
					note.setDuration(contactsCursor
									.getLong(contactsCursor
											.getColumnIndex("duration")));

					
					if (contactsCursor.getString(contactsCursor
							.getColumnIndex(TYPE)).equals(
							"R")) {
						note.setTagName(contactsCursor
										.getString(contactsCursor.getColumnIndex(TAG_NAME)));
						searchString.append(note.getTagName());
						notesList.add(note.getTagName());
						note.setType('R');
						note.setRecordCount(note.getRecordCount() + 1);
						note.setRecentSet(true);
					} else {
						note.setRecentNote(contactsCursor
								.getString(contactsCursor
										.getColumnIndex(TAG_NAME)));
						searchString.append( note.getRecentNote());
						notesList.add(note.getRecentNote());
						note.setType('N');
						note.setStatus(contactsCursor
								.getInt(contactsCursor
										.getColumnIndex("status")));
						// Only an enabled note counts toward the note total and becomes the shown
						// entry; a disabled first row leaves recentSet false so a later row can
						// fill it.
						if (contactsCursor
								.getInt(contactsCursor
										.getColumnIndex("status")) == 1) {
							note.setRecentSet(true);
							note.setNotesCount(note.getNotesCount() + 1);
						}
					}
					searchString.append("~");
					// Unknown contacts get key "unknown~" plus the number and show the formatted
					// full number as their name.
					if (phonebookId == null || phonebookId.equals("")) {
							phonebookId = "unknown~"
							+ contactsCursor
									.getString(contactsCursor
											.getColumnIndex("contact_no"));
					
							note.setContactName(pn.getFormatedNumber(contactsCursor
									.getString(contactsCursor
											.getColumnIndex("full_number")), mContext));
							note.setImageBitmapUrl("");
						
							searchString.append(contactsCursor
									.getString(contactsCursor
											.getColumnIndex("full_number")));
							searchString.append("~");
					} else {							
							note.setContactName(contactsCursor
									.getString(contactsCursor
											.getColumnIndex("display_name")));
							note.setImageBitmapUrl(contactsCursor
									.getString(contactsCursor
											.getColumnIndex("photo_uri")));
							
							searchString.append(contactsCursor
									.getString(contactsCursor
											.getColumnIndex("contact_no")));
							searchString.append("~");
							searchString.append( note.getContactName());
							searchString.append("~");
						
					}
					
					note.setPhonebookId(phonebookId);
					note.setContactNumber(contactsCursor
							.getString(contactsCursor
									.getColumnIndex("contact_no")));
				
					// The type is taken again from the row's first character, 'R' or 'N'.
					note.setType(contactsCursor.getString(contactsCursor
							.getColumnIndex(TYPE)).charAt(0));
					if (contactsCursor.getString(contactsCursor
							.getColumnIndex(TYPE)).equals(
							"R")) {
						note.setDuration(contactsCursor
								.getLong(contactsCursor
										.getColumnIndex("duration")));
					} 
					
					note.setCreatedTime(contactsCursor
							.getString(contactsCursor
							.getColumnIndex("updated_date")));
					note.setFormatedCreatedTime(ChangeDateFormat.changeDate(contactsCursor
							.getString(contactsCursor
									.getColumnIndex("updated_date"))));
					
					searchString.append("~");
					searchString.append(ChangeDateFormat.changeDate(contactsCursor
							.getString(contactsCursor
									.getColumnIndex("updated_date"))));
					
					note.setSearchString(searchString.toString());
					
					note.setNotesList(notesList);
					recentDataMap.put(contactURIId, note);
				} else {
					
					// Later rows of the same contact update counts and fill the shown fields only
					// if no earlier row had set them.
					Note note = recentDataMap.get(contactURIId);
					if (contactsCursor.getString(contactsCursor
							.getColumnIndex(TYPE)).equals(
							"R")) {

						note.setRecordCount(note.getRecordCount() + 1);
						if(!note.isRecentSet())
						{
							note.setRecentSet(true);
							note.setTagName(contactsCursor
									.getString(contactsCursor
											.getColumnIndex(TAG_NAME)));
													
							note.setContactNumber(contactsCursor
									.getString(contactsCursor
											.getColumnIndex("full_number")));
							

							note.setDuration(contactsCursor
									.getLong(contactsCursor
											.getColumnIndex("duration")));
							
							note.setCreatedTime(contactsCursor
									.getString(contactsCursor
									.getColumnIndex("updated_date")));
							note.setFormatedCreatedTime(ChangeDateFormat.changeDate(contactsCursor
									.getString(contactsCursor
											.getColumnIndex("updated_date"))));
							note.setType('R');
						}
					} else {
						
						if (contactsCursor
								.getInt(contactsCursor
										.getColumnIndex("status")) == 1) {
							if(!note.isRecentSet())
							{
								note.setRecentSet(true);
								note.setRecentNote(contactsCursor
										.getString(contactsCursor
												.getColumnIndex(TAG_NAME)));

								note.setContactNumber(contactsCursor
										.getString(contactsCursor
												.getColumnIndex("contact_no")));
								
								note.setCreatedTime(contactsCursor
										.getString(contactsCursor
										.getColumnIndex("updated_date")));
								note.setFormatedCreatedTime(ChangeDateFormat.changeDate(contactsCursor
										.getString(contactsCursor
												.getColumnIndex("updated_date"))));
								
								note.setStatus(contactsCursor
										.getInt(contactsCursor
												.getColumnIndex("status")));
								note.setType('N');
							}
							// Only enabled notes are counted, matching the first-row rule.
							note.setNotesCount(note.getNotesCount() + 1);
						}
					}
					// Every row's text, including disabled notes, joins the list and the "~"
					// separated search string.
					ArrayList<String> notesList = note.getNotesList();
					notesList.add(contactsCursor
							.getString(contactsCursor
									.getColumnIndex(TAG_NAME)));
					
					searchString.append(note.getSearchString());
					searchString.append("~");
					searchString.append(contactsCursor
							.getString(contactsCursor
									.getColumnIndex(TAG_NAME)));
					note.setSearchString(searchString.toString());
				}

			} while (contactsCursor.moveToNext());
			
		}

		contactsCursor.close();
		db.close();
		return recentDataMap;
	}

	/**
	 * Getting List of ContactSpecific Notes
	 * */
	public List<NoteText> getContactSpecificNotes(String contactURIId, String from) {

		// from "inside" lists every note of the contact, any other value only notes with status
		// above 0. contactURIId is placed straight into the SQL text, so it must be a plain
		// number.
		SQLiteDatabase db = this.getReadableDatabase();
		List<NoteText> noteList = new ArrayList<NoteText>();
		String selectContactsQuery;
		if (from.equals("inside")) {
			selectContactsQuery = "SELECT  notes_contacts.id, note_id, status , notes ,updated_date, phone_numbers.full_number , reminder_status"
					+ " FROM notes_contacts, hypernote_notes, phone_numbers"
					+ " WHERE uri_id = " + contactURIId
					+ " AND note_id = hypernote_notes.id"
					+ " AND phone_numbers.number = notes_contacts.contact_no"
					+ " GROUP BY note_id ORDER BY updated_date DESC ";
		} else {
			selectContactsQuery = "SELECT  notes_contacts.id, note_id, status , notes ,updated_date, phone_numbers.full_number , reminder_status"
					+ " FROM notes_contacts, hypernote_notes, phone_numbers"
					+ " WHERE uri_id = " + contactURIId
					+ " AND status >  0 "
					+ " AND note_id = hypernote_notes.id"
					+ " AND phone_numbers.number = notes_contacts.contact_no"
					+ " GROUP BY note_id ORDER BY updated_date DESC";
		}

		Cursor contactsCursor = db.rawQuery(selectContactsQuery, null);
		try {
			if (contactsCursor.moveToFirst()) {
				do {
					NoteText simplenote = new NoteText();
					simplenote.setContactId(contactsCursor
							.getInt(contactsCursor
									.getColumnIndex("id")));
					simplenote.setNoteId(contactsCursor
							.getInt(contactsCursor
									.getColumnIndex("note_id")));
					simplenote.setDeleteStatus(contactsCursor
							.getInt(contactsCursor
									.getColumnIndex("status")));
					simplenote.setNote(contactsCursor
							.getString(contactsCursor
									.getColumnIndex("notes")));
					simplenote.setCreatedTime(contactsCursor
							.getString(contactsCursor
									.getColumnIndex("updated_date")));
					simplenote.setFormatedCreationTime(ChangeDateFormat.changeDate(contactsCursor
							.getString(contactsCursor
									.getColumnIndex("updated_date"))));
					simplenote.setContactNo(contactsCursor.getString(contactsCursor
							.getColumnIndex("full_number")));
					simplenote.setReminderStatus(contactsCursor.getInt(contactsCursor
							.getColumnIndex("reminder_status")));
					noteList.add(simplenote);
				} while (contactsCursor.moveToNext());
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		finally
		{	
			contactsCursor.close();
			db.close();
		}
		return noteList;
	}


	public List<RecordText> getContactSpecificRecords(String contactURIId) {

		// Open a database for reading only.
		SQLiteDatabase db = this.getReadableDatabase();

		// RecordText list which will be return as
		// result of this method to calling
		// function
		List<RecordText> recordList = new ArrayList<RecordText>();

		// Query will dynamically select contactURIId
		// passed as parameter
		// "GROUP BY record_id" : Grouping records which are marked in the
		// recordings_contacts table
		// ORDER BY updated_date DESC : It would return the most recently
		// updated
		// records
		String selectContactsQuery = "SELECT  recordings_contacts"
				+ ".id, record_id, status, tag_name, path, updated_date, "
				+ "duration, phone_numbers.full_number" + " FROM "
				+ "recordings_contacts, recordings, "
				+ "phone_numbers WHERE uri_id = ?"
				+ " AND record_id = recordings.id AND "
				+ "phone_numbers.number = recordings_contacts"
				+ ".contact_no GROUP BY record_id ORDER BY updated_date DESC ";
		// Building cursor for the select query
		Cursor contactsCursor = db.rawQuery(selectContactsQuery, new String[] { contactURIId });
		// Status is not filtered, so disabled recordings are listed too, each with its status in
		// deleteStatus.
		try {
			// Checking whether contactsCursor has any data
			if (contactsCursor.moveToFirst()) {

				do {
					// Instantiating a RecordText object and
					// storing return result of above select
					// query in RecordText object
					RecordText simpleRecord = new RecordText();

					// Storing return value in contactId property of RecordText
					// object. This is the id of recordings_contacts table
					simpleRecord.setContactId(contactsCursor.getInt(contactsCursor.getColumnIndex("id")));
					simpleRecord.setRecordId(contactsCursor.getInt(contactsCursor.getColumnIndex("record_id")));
					simpleRecord.setDeleteStatus(contactsCursor.getInt(contactsCursor.getColumnIndex("status")));
					simpleRecord.setTagName(contactsCursor.getString(contactsCursor.getColumnIndex("tag_name")));
					simpleRecord.setPath(contactsCursor.getString(contactsCursor.getColumnIndex("path")));
					simpleRecord.setCreatedTime(contactsCursor.getString(contactsCursor.getColumnIndex("updated_date")));
					simpleRecord.setDuration(contactsCursor.getLong(contactsCursor.getColumnIndex("duration")));
					simpleRecord.setFormatedDuration(ChangeDateFormat.getFormatedTime(contactsCursor.getLong(contactsCursor.getColumnIndex("duration"))));
					simpleRecord.setFormatedCreationTime(ChangeDateFormat.changeDate(contactsCursor.getString(contactsCursor.getColumnIndex("updated_date"))));
					simpleRecord.setContactNo(contactsCursor.getString(contactsCursor.getColumnIndex("full_number")));

					// Adding RecordText details to RecordText list
					recordList.add(simpleRecord);
				}
				// Move to next row
				while (contactsCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Close the cursor
			contactsCursor.close();
			// Close database
			db.close();
		}

		// Return record list
		return recordList;
	}

	/**
	 * This method verifies whether the contactURIId contains notes and
	 * recordings or only notes or only recordings and returns 'B' : Both notes
	 * and recordings 'N' : Only notes 'R' : Only recordings '0' : Neither notes
	 * nor recordings
	 */
	public char getExistsNotes_Recording(String contactURIId) {

		// Open a database for reading only.
		SQLiteDatabase db = this.getReadableDatabase();

		// Query to get notes count for the passed contactURIId
		String selectNotesContactURIIdsQuery = "SELECT  COUNT(*) AS count FROM "
				+ "notes_contacts"
				+ " WHERE uri_id = ?";

		// Building selectNotesContactURIIdsCursor using
		// selectNotesContactURIIdsQuery
		Cursor noteContactsCursor = db.rawQuery(selectNotesContactURIIdsQuery, new String[] { contactURIId });

		// Query to get recordings count for the passed contactURIId
		String selectRecordingContactURIIdsQuery = "SELECT COUNT(*) AS count FROM "
				+ "recordings_contacts WHERE  uri_id = ?";
		// Building selectRecordContactURIIdsCursor using
		// selectRecordContactURIIdsQuery
		Cursor recordingcontactsCursor = db.rawQuery(selectRecordingContactURIIdsQuery, new String[] { contactURIId });

		// Counts include links of every status.
		char result = '0';
		if (noteContactsCursor.moveToFirst()) {
			if (recordingcontactsCursor.moveToFirst()) {
				if (noteContactsCursor.getInt(noteContactsCursor.getColumnIndex("count")) > 0 
						&& recordingcontactsCursor.getInt(recordingcontactsCursor.getColumnIndex("count")) > 0) {
					result = 'B';
				} else if (noteContactsCursor.getInt(noteContactsCursor.getColumnIndex("count")) > 0) {
					result = 'N';
				} else if (recordingcontactsCursor.getInt(recordingcontactsCursor.getColumnIndex("count")) > 0) {
					result = 'R';
				}
			}
		}
		
		// Close noteContactsCursor and recordingcontactsCursor
		noteContactsCursor.close();
		recordingcontactsCursor.close();

		// Closing connection
		db.close();

		// Stays '0' when both counts are zero.
		return result;
	}

	/**
	 * Method to fetch all contacts URI Ids with existing notes from local
	 * database. It returns Map with key "contact_uri_id" and value as object of
	 * "NotesAndRecordingsCount" datamodel
	 */
	public Map<String, NotesAndRecordingsCount> getContactURIIdsForExistingNotes() {

		// Open a database for reading only.
		SQLiteDatabase db = this.getReadableDatabase();

		// Map which will hold the contact_uri_id as key and NotesAndRecordings
		// count datamodel object as
		// value
		Map<String, NotesAndRecordingsCount> contactURIIdsMap = new HashMap<String, NotesAndRecordingsCount>();

		String selectNotesAndRecordingsContactURIIdsQuery = null;

		// Query to fetch only those contact URI IDs which contain notes,
		// selecting the count with type "N" which represents notes
		// and, if enabled, the count with type "R" which represents recordings

		// Fetching value from Hypernote shared preferences to check if the
		// recording
		// feature is enabled and show/hide records accordingly
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("HyperNote", 0);
		// Mode 0 is Context.MODE_PRIVATE; the recording feature flag decides whether recording
		// counts are added.
		int recordingStatus = sharedPreferences.getInt("recording_enable_status", ConstantValues.RECORDING_FEATURE_NOT_ENABLED);

		// Notes count only links with status 1, while recordings are counted whatever their
		// status.
		if (recordingStatus == ConstantValues.RECORDING_FEATURE_ENABLED) {
			// Query to fetch notes and recording count
			selectNotesAndRecordingsContactURIIdsQuery = "SELECT  uri_id, count, type FROM ("
					+ " SELECT  uri_id, COUNT(*) AS count, 'N' AS type FROM "
					+ "notes_contacts WHERE status = 1 GROUP BY uri_id UNION ALL"
					+ " SELECT  uri_id, COUNT(*) AS count, 'R' AS type FROM "
					+ "recordings_contacts GROUP BY uri_id ) ";
		} else {
			// Query to fetch notes count
			selectNotesAndRecordingsContactURIIdsQuery = 
					"SELECT  uri_id, COUNT(*) AS count, 'N' AS type FROM "
							+ "notes_contacts WHERE status = 1 GROUP BY uri_id";
		}

		// Building cursor
		Cursor contactURIIdsCursor = db.rawQuery(selectNotesAndRecordingsContactURIIdsQuery, null);

		try {
			if (contactURIIdsCursor.moveToFirst()) {

				do {
					// Variable to store contact_uri_id value
					String contactURIId = contactURIIdsCursor.getString(contactURIIdsCursor.getColumnIndex("uri_id"));
					// Instance of NotesAndRecordingsCount data model class
					NotesAndRecordingsCount notesAndRecordingsCount = null;

					// The first row for a contact sets its type; a second row means both kinds
					// exist. A contact with rows N 3 then R 2 ends with notes 3, recordings 2 and
					// type 'B'.
					if (!contactURIIdsMap.containsKey(contactURIId)) {

						notesAndRecordingsCount = new NotesAndRecordingsCount();

						// Checking if the type is Recording
						if (contactURIIdsCursor.getString(contactURIIdsCursor.getColumnIndex("type")).equals("R")) {
							notesAndRecordingsCount.setRecordingCount(contactURIIdsCursor.getInt(contactURIIdsCursor.getColumnIndex("count")));
							notesAndRecordingsCount.setType('R');
						} else {
							notesAndRecordingsCount.setNotesCount(contactURIIdsCursor.getInt(contactURIIdsCursor.getColumnIndex("count")));
							notesAndRecordingsCount.setType('N');
						}

					} else {

						// Fetching already inserted record for contact_uri_id
						notesAndRecordingsCount = contactURIIdsMap.get(contactURIId);
						// Updating type to Both("B")
						notesAndRecordingsCount.setType('B');

						// Checking if the type is Recording
						if (contactURIIdsCursor.getString(contactURIIdsCursor.getColumnIndex("type")).equals("R")) {
							notesAndRecordingsCount.setRecordingCount(contactURIIdsCursor.getInt(contactURIIdsCursor.getColumnIndex("count")));
						} else {
							notesAndRecordingsCount.setNotesCount(contactURIIdsCursor.getInt(contactURIIdsCursor.getColumnIndex("count")));
						}
					}

					// updating contactURIIdsMap with value
					contactURIIdsMap.put(contactURIId, notesAndRecordingsCount);

				} while (contactURIIdsCursor.moveToNext());
			}

		} catch (Exception e) {
			Log.w("hypernote", "Exception raised - getContactURIIdsForExistingNotes - Database Helper" + e.getMessage());
		} finally {
			// Closing cursor and connection
			contactURIIdsCursor.close();
			db.close();
		}

		// returning contactURIIdsMap to calling function
		return contactURIIdsMap;

	}

	/**
	 * Method to get number of notes available for contact_uri_id passed
	 * parameter
	 */
	public int getNotesCount(String contactURIId) {
		// Counts distinct notes linked to the contact, whatever their status.
		int noteCount = 0;
		// Open a database for reading only.
		SQLiteDatabase db = this.getReadableDatabase();

		// Response cursor
		Cursor contactsCursor = null;

		try {
			// Query to get notes count for contact_uri_id passed as parameter
			String selectContactsQuery = "SELECT  COUNT(DISTINCT note_id) "
					+ "AS count FROM notes_contacts"
					+ " WHERE uri_id = ?";

			// building cursor for the query execution
			contactsCursor = db.rawQuery(selectContactsQuery, new String[] { contactURIId });
			if (contactsCursor.moveToFirst()) {
				// setting notesCount value to return result of count column
				noteCount = contactsCursor.getInt(contactsCursor.getColumnIndex("count"));
			}

			contactsCursor.close();

		} catch (Exception e) {

		} finally {
			// Close cursor
			if (contactsCursor != null)
				contactsCursor.close();
			// Closing connection
			db.close();
		}

		return noteCount;
	}

	/**
	 * Method to get active number of notes available for contact_uri_id passed
	 * parameter
	 */
	public int getActiveNotesCount(String contactURIId) {
		// Counts note links with status above 0, i.e. enabled ones.
		int noteCount = 0;
		// Open a database for reading only.
		SQLiteDatabase db = this.getReadableDatabase();

		// Response cursor
		Cursor contactsCursor = null;

		try {
			// Query to get notes count for contact_uri_id passed as parameter
			String selectContactsQuery = "SELECT  COUNT(*) AS count FROM "
					+ "notes_contacts WHERE uri_id = ?"
					+ " AND status > 0 ";

			// building cursor for the query execution
			contactsCursor = db.rawQuery(selectContactsQuery, new String[] { contactURIId });
			if (contactsCursor.moveToFirst()) {
				// setting notesCount value to return result of count column
				noteCount = contactsCursor.getInt(contactsCursor.getColumnIndex("count"));
			}

			contactsCursor.close();

		} catch (Exception e) {

		} finally {
			// Close cursor
			if (contactsCursor != null)
				contactsCursor.close();
			// Closing connection
			db.close();
		}

		return noteCount;
	}

	/**
	 * Method to get number of recordings with non-negative status available
	 * for contact_uri_id passed parameter
	 */
	public int getRecordsCount(String contactURIId) {
		// Counts recording links whose status is 0 or more.
		int recordCount = 0;
		// Open a database for reading only.
		SQLiteDatabase db = this.getReadableDatabase();

		// Response cursor
		Cursor contactsCursor = null;

		try {
			// Query to get records count for contact_uri_id passed as parameter
			String selectContactsQuery = "SELECT  COUNT(*) AS count FROM "
					+ "recordings_contacts WHERE uri_id = ?"
					+ " AND status >= 0 ";

			// building cursor for the query execution
			contactsCursor = db.rawQuery(selectContactsQuery, new String[] { contactURIId });
			if (contactsCursor.moveToFirst()) {
				// setting recordCount value to return result of count column
				recordCount = contactsCursor.getInt(contactsCursor.getColumnIndex("count"));
			}

			contactsCursor.close();

		} catch (Exception e) {

		} finally {
			// Close cursor
			if (contactsCursor != null)
				contactsCursor.close();
			// Closing connection
			db.close();
		}

		return recordCount;
	}

	/**
	 * Method to change status of the given note link id.
	 *
	 * "enable" sets status to 1, "disable" sets status to 0 and "delete"
	 * removes the note link, its call log link and, if no other link uses it,
	 * the parent note.
	 */
	public synchronized boolean changeNoteStatus(int noteLinkId, String statusValue, Boolean isUnknown, String contactURIId, int noteId) {

		// Open a database for writing.
		SQLiteDatabase db = this.getWritableDatabase();

		// Object for Content Values
		ContentValues contactValue = new ContentValues();

		// statusValue is matched ignoring case; an unrecognised value changes nothing yet still
		// returns true, and false means an exception occurred.
		Boolean updateFlag = false;
		try {

			if (statusValue.equalsIgnoreCase("disable")) {
				contactValue.put("status", 0);
				// Building where condition and finally updating Status value in
				// notes_contacts table
				db.update("notes_contacts", contactValue, "id = "
						+ noteLinkId, null);
			} else if (statusValue.equalsIgnoreCase("delete")) {

				// Deleting the note link from notes_contacts table
				db.delete("notes_contacts", "id=" + noteLinkId, null);

				/* Now checking for note in the call_logs table and modify note_flag */
				// storing android_database_id in aId
				// (call log id)
				String aId = getCallLogIdForNote(noteLinkId, db, "N");

				// The call lookup above runs after the notes_contacts row is gone but before the
				// call_log_notes_recordings row is deleted here, which is why it still finds the
				// call.
				if (aId != null) {

					// deleting entries based on the note link id from
					// call_log_notes_recordings table
					db.execSQL("DELETE FROM call_log_notes_recordings"
							+ " WHERE call_log_note_rec_link_id = "
							+ noteLinkId + " AND call_log_entry_type = 'N'");

					// Counts the note links still attached to that call after this delete.
					int i = getCallLogNoteLinkTableIdCount(aId, db, "N");

					// count is 0
					if (i == 0) {

						ContentValues call_log_value = new ContentValues();
						try {
							String checkFlag = getNotesAndRecordingFlagStatus(db, Integer.parseInt(aId));

							// With no note left on the call, flag 3 drops to 2 and 1 drops to 0,
							// followed by a "DecrementNoteFlag-" message; other flags are left
							// alone.
							if (checkFlag.equals("3") 
									|| checkFlag.equals("1")) {

								if (checkFlag.equals("3")) {
									call_log_value.put("note_flag", 2);
								} else if (checkFlag.equals("1")) {
									call_log_value.put("note_flag", 0);
								}

								db.update("call_logs", call_log_value, "android_database_id = " + aId, null);
								((CustomApplication) CustomApplication.getAppContext()).getCallChangesObserver().callForChanges("DecrementNoteFlag-"	+ aId);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// Query to get notes count from notes_contacts table
				// based on note ID passed as parameter
				String getNotesCountByNoteIdQuery = "SELECT  COUNT(*) AS "
						+ "count FROM notes_contacts WHERE note_id = "
						+ noteId;

				// Building cursor for getNotesCountByNoteId
				Cursor getNotesCountByNoteIdCursor = db.rawQuery(getNotesCountByNoteIdQuery, null);

				// Checking for other notes with same note id and deleting
				// parent note, if no other notes
				// with same note id
				int noteCountByNoteId = 0;

				// The note row itself is deleted only when no link uses it: a note saved for two
				// numbers keeps one link after deleting the other, so it stays.
				if (getNotesCountByNoteIdCursor.moveToFirst()) {
					// setting notesCount value to return result of count column
					noteCountByNoteId = getNotesCountByNoteIdCursor.getInt(getNotesCountByNoteIdCursor.getColumnIndex("count"));
				}

				getNotesCountByNoteIdCursor.close();

				// If noteCount is less than 1, then deleting parent note
				// from hypernote_notes table
				if (noteCountByNoteId < 1) {
					// Deleting parent note
					db.delete("hypernote_notes", "id=" + noteId, null);
				}

			} else if (statusValue.equalsIgnoreCase("enable")) {
				contactValue.put("status", 1);
				// Building where condition and finally updating Status value in
				// notes_contacts table
				db.update("notes_contacts", contactValue, "id = "
						+ noteLinkId, null);
			}

			updateFlag = true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Close connection
			db.close();
		}

		return updateFlag;
	}

	/**
	 * Method to change status of the given recording link id (contactId).
	 * contactURIId : Contact URI ID
	 *
	 * "disable" sets status to 0 and "delete" removes the recording link, its
	 * call log link, the contact entries of an unknown contact without notes
	 * and recordings and, if no other link uses it, the parent recording.
	 */
	public synchronized boolean changeRecordStatus(int contactId, String statusValue, Boolean isUnknown, String contactURIId, int recordId) {

		// Open a database for writing.
		SQLiteDatabase db = this.getWritableDatabase();

		// Object for Content Values
		ContentValues contactValue = new ContentValues();

		// Handles "disable" and "delete" only; any other value changes nothing and still returns
		// true.
		Boolean updateFlag = false;
		try {

			if (statusValue.equalsIgnoreCase("disable")) {
				contactValue.put("status", 0);
				// Building where condition and finally updating Status value in
				// recordings_contacts table
				db.update("recordings_contacts", contactValue, "id = " + contactId, null);
			} else if (statusValue.equalsIgnoreCase("delete")) {

				// Deleting the recording link from recordings_contacts table
				db.delete("recordings_contacts", "id=" + contactId, null);

				/* Now checking for recording in the call_logs table */

				// storing android_database_id in aId
				String aId = getCallLogIdForNote(contactId, db, "R");

				if (aId != null) {

					// deleting entries based on the recording link id from
					// call_log_notes_recordings table
					db.execSQL("DELETE FROM call_log_notes_recordings"
							+ " WHERE call_log_note_rec_link_id = "
							+ contactId + " AND call_log_entry_type = 'R'");

					// Counts the recording links still attached to the call after this delete.
					int i = getCallLogNoteLinkTableIdCount(aId, db, "R");
					// count is 0
					if (i == 0) {

						ContentValues call_log_value = new ContentValues();

						try {
							String checkFlag = getNotesAndRecordingFlagStatus(db, Integer.parseInt(aId));
							// With no recording left on the call, flag 3 drops to 1 and 2 drops to
							// 0, followed by a "DecrementRecordFlag-" message.
							if (checkFlag.equals("3") 
									|| checkFlag.equals("2")) {

								if (checkFlag.equals("3")) {
									call_log_value.put("note_flag", 1);
								} else if (checkFlag.equals("2")) {
									call_log_value.put("note_flag", 0);
								}

								db.update("call_logs", call_log_value, "android_database_id"
										+ " = " + aId, null);
								((CustomApplication) CustomApplication.getAppContext()).getCallChangesObserver().callForChanges("DecrementRecordFlag-" + aId);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				int noteCount = 0;
				int recordCount = 0;

				// If unknown is true, then we don't need entries in
				// phone_numbers, contacts table once no notes and recordings
				// are left

				if (isUnknown) {

					// Query to get notes count for contact_uri_id passed as
					// parameter
					String getNotesCountQuery = "SELECT COUNT(*) AS count FROM notes_contacts"
							+ " WHERE uri_id = ?";

					// building cursor for the query execution
					Cursor getNotesCountCursor = db.rawQuery(getNotesCountQuery, new String[] { contactURIId });
					// For unknown contacts both counts include every status; when both are 0, the
					// contact's phone_numbers rows and contacts row are deleted. contactURIId must
					// parse as an int.
					if (getNotesCountCursor.moveToFirst()) {
						// setting noteCount value to return result of count
						// column
						noteCount = getNotesCountCursor.getInt(getNotesCountCursor.getColumnIndex("count"));
					}

					// closing cursor
					getNotesCountCursor.close();

					// Query to get recordings count for contact_uri_id passed
					// as parameter
					String getRecordsCountQuery = "SELECT COUNT(*) AS count FROM "
							+ "recordings_contacts WHERE uri_id = ?";

					// building cursor for the query execution
					Cursor getRecordsCountCursor = db.rawQuery(getRecordsCountQuery, new String[] { contactURIId });
					if (getRecordsCountCursor.moveToFirst()) {
						// setting recordCount value to return result of count
						// column
						recordCount = getRecordsCountCursor.getInt(getRecordsCountCursor.getColumnIndex("count"));
					}

					// closing cursor
					getRecordsCountCursor.close();

					// If there is no note and recording for this contact URI
					// Id, then deleting related contact entries from
					// phone_numbers and contacts table
					if (noteCount < 1 && recordCount < 1) {
						// Converting contact_uri_id
						int convertedContactURIId = Integer.parseInt(contactURIId);
						// Deleting from phone_numbers table
						db.delete("phone_numbers", "contact_id = " + convertedContactURIId, null);
						// Finally deleting from contacts table
						db.delete("contacts", "id = " + convertedContactURIId, null);
					}
				}

				/* Deleting recording if no other links are related to it */

				int recordCountByRecordId = 0;
				// Query to get recordings count from recordings_contacts table
				// based on record ID passed as parameter
				String getRecordsCountByRecordIdQuery = "SELECT  COUNT(*) AS "
						+ "count FROM recordings_contacts WHERE record_id = "
						+ recordId;

				// Building cursor for getRecordsCountByRecordId
				Cursor getRecordsCountByRecordIdCursor = db.rawQuery(getRecordsCountByRecordIdQuery, null);
				// The recording row is deleted only when no other link uses it.
				if (getRecordsCountByRecordIdCursor.moveToFirst()) {
					// setting recordCountByRecordId value to return result of count column
					recordCountByRecordId = getRecordsCountByRecordIdCursor.getInt(getRecordsCountByRecordIdCursor.getColumnIndex("count"));
				}
				// Closing cursor
				getRecordsCountByRecordIdCursor.close();

				// If recordCountByRecordId is less than 1, then deleting parent
				// recording from recordings table
				if (recordCountByRecordId < 1) {
					// Deleting parent recording
					db.delete("recordings", "id=" + recordId, null);
				}

			}

			updateFlag = true;

		} catch (Exception e) {

		} finally {

			// Close connection
			db.close();
		}
		return updateFlag;
	}

	/**
	 * Method to get details of the most recently updated note of the given
	 * contactURIId, preferring active notes over inactive ones.
	 */
	public Note getRecentNoteDetails(String contactURIId) {
		// Open a database for reading only.
		SQLiteDatabase db = this.getReadableDatabase();

		// Picks the newest enabled note link of the contact and, if none, the newest link of any
		// status, then loads its details through getNoteDetails.
		Note recentNote = new Note();

		String sqlQueryForActiveNote = 
				"SELECT  notes_contacts.id FROM notes_contacts, "
				+ "hypernote_notes WHERE uri_id = ? AND note_id = "
				+ "hypernote_notes.id AND status = 1 ORDER BY updated_date DESC LIMIT 1" ;
		
		// Response cursor
		Cursor cursor_act = db.rawQuery(sqlQueryForActiveNote, new String[] { contactURIId });
		
		// When the contact has no notes, -1 reaches getNoteDetails, which matches no row and
		// returns a Note carrying only type 'N'.
		int note_link_id = -1; //initial value of note_link_id
		
		if (cursor_act.moveToFirst()) {
			// Fetching link id of the recent active note
				note_link_id = cursor_act.getInt(cursor_act.getColumnIndex("id"));
		} else {
			String sqlQueryForInActiveNote = 
					"SELECT  notes_contacts.id FROM notes_contacts, "
					+ "hypernote_notes WHERE uri_id = ? AND note_id = "
					+ "hypernote_notes.id ORDER BY updated_date DESC LIMIT 1" ;
			Cursor cursor_inact = db.rawQuery(sqlQueryForInActiveNote, new String[] { contactURIId });
			if (cursor_inact.moveToFirst()) {
				note_link_id = cursor_inact.getInt(cursor_inact.getColumnIndex("id"));
			}
			cursor_inact.close();
		}
		cursor_act.close();
		db.close();
		
		return getNoteDetails(note_link_id);
	}


	/**
     * Getting the details of a single note link
     *
	 * @param noteLinkId
     */
    public Note getNoteDetails(int noteLinkId) { 
        // The query needs matching contacts and phone_numbers rows for the link, otherwise the
        // returned Note carries only type 'N'; a link id identifies one row, so the loop normally
        // runs once.
        SQLiteDatabase db = this.getReadableDatabase();
        Note note = new Note();
        NoteText noteText = new NoteText();
        
        note.setType('N');
        
        String selectContactsQuery = "SELECT  " +
        		"notes_contacts.id, note_id, uri_id, " +
        		"contact_no, status, " +
        		"full_number, phonebook_id, " + 
        		"notes, updated_date, " + 
        		"reminder_date, reminder_status" +
        		" FROM notes_contacts" +
				", hypernote_notes, " +
				"contacts, phone_numbers" + 
				" WHERE notes_contacts.id = " + noteLinkId +
				" AND note_id = hypernote_notes.id" + 
				" AND notes_contacts.uri_id = " + 
				"contacts.id" +
				" AND notes_contacts.uri_id = " + 
				"phone_numbers.contact_id" + 
				" AND notes_contacts.contact_no" +
				" = phone_numbers.number";
        
        Cursor contactsCursor = db.rawQuery(selectContactsQuery, null);
        try{
            if (contactsCursor.moveToFirst()) {
	             StringBuilder searchString = new StringBuilder();
	             PhoneNumberUtility pn = new PhoneNumberUtility();
	             do {               
	                 note.setRecentNote(contactsCursor.getString(contactsCursor.getColumnIndex("notes")));
	                 searchString.append(note.getRecentNote());
	                 note.setNoteContactlinkId(contactsCursor.getInt(contactsCursor.getColumnIndex("id")));
	                 note.setNoteId(contactsCursor.getInt(contactsCursor.getColumnIndex("note_id")));
                     note.setContactURIId(contactsCursor.getString(contactsCursor.getColumnIndex("uri_id")));
                     note.setStatus(contactsCursor.getInt(contactsCursor.getColumnIndex("status")));
                     String phonebookId = contactsCursor.getString(contactsCursor.getColumnIndex("phonebook_id"));
                     String fullPhoneNumber = contactsCursor.getString(contactsCursor.getColumnIndex("full_number"));

		             // A known contact's name and photo come from ContactDetailsSingleton, not
		             // from the contacts row.
		             if(phonebookId != null && !phonebookId.equals("")){
		            	 Contact contact = new Contact();
		            	 contact = ContactDetailsSingleton.getInstance().getContactDetail(phonebookId);
		            	 note.setContactName(contact.getContactName());
		            	 note.setImageBitmapUrl(contact.getImageBitmapUrl());
		            	 searchString.append("~");
		            	 searchString.append(contactsCursor.getString(contactsCursor.getColumnIndex("contact_no")));
		            	 searchString.append("~");
		            	 searchString.append(note.getContactName());
		             }
		             else{
		            	 phonebookId = "unknown"+"~"+contactsCursor.getString(contactsCursor.getColumnIndex("contact_no"));
		            	 note.setContactName(pn.getFormatedNumber(fullPhoneNumber, mContext));
		            	 note.setImageBitmapUrl("");
		            	 searchString.append("~");
		            	 searchString.append(contactsCursor.getString(contactsCursor.getColumnIndex("full_number")));
		             }
	            
		             note.setPhonebookId(phonebookId);
		             note.setContactNumber(contactsCursor.getString(contactsCursor.getColumnIndex("contact_no")));
		             note.setCreatedTime(contactsCursor.getString(contactsCursor.getColumnIndex("updated_date")));
		             note.setFormatedCreatedTime(ChangeDateFormat.changeDate(contactsCursor.getString(
		            		 contactsCursor.getColumnIndex("updated_date"))));
		             searchString.append("~");
		             searchString.append(ChangeDateFormat.changeDate(contactsCursor.getString(
		            		 contactsCursor.getColumnIndex("updated_date"))));
		             searchString.append("~");
		             note.setSearchString(searchString.toString());
		             // getSearchString then appends every note text and recording tag of the
		             // contact, so the search string covers all of them.
		             note = getSearchString(note);
		             note.setReminderDate(contactsCursor.getString(contactsCursor.getColumnIndex("reminder_date")));
		             note.setReminderStatus(contactsCursor.getInt(contactsCursor.getColumnIndex("reminder_status")));
		             
		             noteText.setContactId(note.getNoteContactlinkId());
		             noteText.setNoteId(note.getNoteId());
		             noteText.setNote(note.getRecentNote());
		             noteText.setContactNo(contactsCursor.getString(contactsCursor.getColumnIndex("full_number")));
		             noteText.setCreatedTime(note.getCreatedTime());
		             noteText.setFormatedCreationTime(ChangeDateFormat.changeDate(
		            		 contactsCursor.getString(
		            				 contactsCursor.getColumnIndex("updated_date"))));
		             noteText.setDeleteStatus(note.getStatus());
		             noteText.setReminderStatus(note.getReminderStatus());
		             
		             // The NoteText copy carries the same link, note, status and reminder values
		             // for list views.
		             note.setNoteText(noteText);
		            
	             } while (contactsCursor.moveToNext());
	         }
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			contactsCursor.close();
			db.close();
		}
        return note;   
    }
    
    /**
     * Getting recent recording details by uri id
     * 
     * @param contactURIId
     * @return
     */
    public synchronized Note getRecentRecordingDetails(String contactURIId){
    	 // Select query
        SQLiteDatabase db = this.getReadableDatabase();
        // Picks the contact's recording link with the highest recordings.id, i.e. the newest
        // stored recording rather than the newest updated_date; contactURIId goes straight into
        // the SQL text and -1 means none.
        Note note = new Note();
        
        String sqlQuery = "SELECT  " +
        		"recordings_contacts.id" +
				" FROM recordings_contacts" +
				", recordings" +
				" WHERE uri_id" + 
				" = " + contactURIId + 
				" AND record_id = recordings.id" +
				" ORDER BY recordings.id" +
				" DESC LIMIT 1";
			
			Cursor cursor = db.rawQuery(sqlQuery, null);
			int record_link_id = -1;
			if (cursor.moveToFirst()) {                
                record_link_id = cursor.getInt(cursor.getColumnIndex("id"));
            }
			cursor.close();
			db.close();
			note = getRecordingDetails(record_link_id);
    	return note;
    	
    }
    
    /**
     * Getting recording details
     * @param recordigLinkId
     * @return The note holding the recording.
     */
    public synchronized Note getRecordingDetails(int recordigLinkId){
    	 // Select query
        SQLiteDatabase db = this.getReadableDatabase();
        // Mirrors getNoteDetails for a recording link; the contact number here is set to
        // full_number, whereas getNoteDetails sets the formatted contact_no.
        Note note = new Note();
        RecordText recordText = new RecordText();
        
        note.setType('R');
        
        String selectContactsQuery = "SELECT  " +
        		"recordings_contacts.id, record_id, uri_id, " +
        		"contact_no, status, duration, " +
        		"full_number, phonebook_id, " + 
        		"tag_name, path, updated_date" + 
        		" FROM recordings_contacts" + 
        		", recordings, contacts" + 
        		", phone_numbers" + 
        		" WHERE recordings_contacts.id = " + recordigLinkId + 
        		" AND record_id = recordings.id" + 
        		" AND recordings_contacts.uri_id = " + 
        		"contacts.id" + 
        		" AND recordings_contacts.uri_id = " + 
        		"phone_numbers.contact_id" + 
        		" AND recordings_contacts.contact_no" + 
        		" = phone_numbers.number";
        	
        Cursor contactsCursor = db.rawQuery(selectContactsQuery, null);
        try{
            if (contactsCursor.moveToFirst()) {
	             StringBuilder searchString = new StringBuilder();
	             PhoneNumberUtility pn = new PhoneNumberUtility();
	             do {               
                     note.setRecordContactlinkId(contactsCursor.getInt(contactsCursor.getColumnIndex("id")));
                     note.setContactURIId(contactsCursor.getString(contactsCursor.getColumnIndex("uri_id")));
                     note.setStatus(contactsCursor.getInt(contactsCursor.getColumnIndex("status")));
                     String phonebookId = contactsCursor.getString(contactsCursor.getColumnIndex("phonebook_id"));
                     String fullPhoneNumber = contactsCursor.getString(contactsCursor.getColumnIndex("full_number"));
                     if(phonebookId != null && !phonebookId.equals("")){
	            		 Contact contact = new  Contact();
	            		 contact = ContactDetailsSingleton.getInstance().getContactDetail(phonebookId);
		            	 note.setContactName(contact.getContactName());
		            	 note.setImageBitmapUrl(contact.getImageBitmapUrl());
		            	 searchString.append("~");
		            	 searchString.append(contactsCursor.getString(contactsCursor.getColumnIndex("full_number")));
		            	 searchString.append("~");
		            	 searchString.append(note.getContactName());
                     }
                     else{
                    	 phonebookId = "unknown"+"~"+contactsCursor.getString(contactsCursor.getColumnIndex("contact_no"));
                    	 note.setContactName(pn.getFormatedNumber(fullPhoneNumber, mContext));
		            	 note.setImageBitmapUrl("");
		            	 searchString.append("~");
		            	 searchString.append(contactsCursor.getString(contactsCursor.getColumnIndex("full_number")));
                     }
                     note.setPhonebookId(phonebookId);
                     note.setContactNumber(fullPhoneNumber);
                     note.setTagName(contactsCursor.getString(contactsCursor.getColumnIndex("tag_name")));
                     note.setCreatedTime(contactsCursor.getString(contactsCursor.getColumnIndex("updated_date")));
                     note.setFormatedCreatedTime(ChangeDateFormat.changeDate(contactsCursor.getString(
                    		 contactsCursor.getColumnIndex("updated_date"))));
                     searchString.append("~");
                     searchString.append(ChangeDateFormat.changeDate(contactsCursor.getString(
                    		 contactsCursor.getColumnIndex("updated_date"))));
                     searchString.append("~");
                     
                     note.setSearchString(searchString.toString());
                     note = getSearchString(note);
                     
                     recordText.setContactId(note.getRecordContactlinkId());
                     recordText.setRecordId(contactsCursor.getInt(contactsCursor.getColumnIndex("record_id")));
                     recordText.setTagName(note.getTagName());
                     recordText.setPath(contactsCursor.getString(contactsCursor.getColumnIndex("path")));
                     recordText.setCreatedTime(note.getCreatedTime());
                     recordText.setFormatedCreationTime(ChangeDateFormat.changeDate(
                    		 contactsCursor.getString(
                    				 contactsCursor.getColumnIndex("updated_date"))));
                     recordText.setDeleteStatus(note.getStatus());
                     recordText.setDuration(contactsCursor.getInt(contactsCursor.getColumnIndex("duration")));
                     recordText.setFormatedDuration(ChangeDateFormat.getFormatedTime(
                    		 contactsCursor.getLong(contactsCursor.getColumnIndex("duration"))));
                     recordText.setContactNo(contactsCursor.getString(contactsCursor.getColumnIndex("full_number")));
                     
                     note.setRecordText(recordText);
                    
	             } while (contactsCursor.moveToNext());
            }
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			contactsCursor.close();
			db.close();
		}
        return note;
    }
    
    /**
     * Appends the contact's notes and recording tags to the note's search string.
     * @param note
     * @return Note
     */
    public Note getSearchString(Note note){
    	// Appends, newest first, every note text and recording tag of the note's contact to its
    	// search string and replaces its notes list with the same texts: two notes "a", "b" and a
    	// tag "c" in that date order give "...~a~b~c" and the list [a, b, c].
    	SQLiteDatabase db = this.getReadableDatabase();
    	String contactURIId = note.getContactURIId();
        ArrayList<String> notesAndRecordingsList = new ArrayList<String>();
        String SEARCH_KEY = "SEARCH_KEY";
        StringBuilder searchString = new StringBuilder();
        searchString.append(note.getSearchString());
        
        String getSearchStringQuery = "SELECT " + SEARCH_KEY + " FROM ( SELECT  notes AS " + SEARCH_KEY +
				", updated_date FROM notes_contacts, hypernote_notes" +
				" WHERE notes_contacts.uri_id = " + contactURIId +
				" AND note_id = hypernote_notes.id" +
				" UNION ALL" +
				" SELECT  tag_name AS " + SEARCH_KEY + 
				", updated_date FROM recordings_contacts, recordings" +
				" WHERE recordings_contacts.uri_id = " + contactURIId +
				" AND record_id = recordings.id" +
				" ) ORDER BY  updated_date DESC";
			
			Cursor searchStringCursor = db.rawQuery(getSearchStringQuery, null);
			if (searchStringCursor.moveToFirst()) {    
				do{
					searchString.append("~");
					searchString.append(searchStringCursor.getString(
							searchStringCursor.getColumnIndex(SEARCH_KEY)));
					notesAndRecordingsList.add(searchStringCursor.getString(
							searchStringCursor.getColumnIndex(SEARCH_KEY)));
				}while(searchStringCursor.moveToNext());
            }
			searchStringCursor.close();
			db.close();
			
		note.setSearchString(searchString.toString());
		note.setNotesList(notesAndRecordingsList);
    	return note;
    }
    
    
    /**
	 * Inserting all device contacts and their phone numbers
	 */
	 private synchronized void insertAllContacts(SQLiteDatabase db) {
		  
			// Seeds contacts and phone_numbers from the device contacts provider on the db passed
			// by onCreate, which stays open.
			String phoneNumber ="";
			String fullphoneNumber ="";
			String phonebookId ="";

			Cursor cursor = null;
			int sdk_version = Build.VERSION.SDK_INT;
			try {
				ContentResolver mContentResolver = mContext.getContentResolver();
				cursor = mContext.getContentResolver().query(
						ContactsContract.RawContacts.CONTENT_URI, 
						new String[]{
						ContactsContract.RawContacts._ID,
						ContactsContract.RawContacts.VERSION,
						ContactsContract.RawContacts.DIRTY,
						ContactsContract.RawContacts.DELETED,
						ContactsContract.RawContacts.CONTACT_ID,
						ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY
						}, null, null, null);
				
				// Maps each raw contact id to its version, dirty, deleted and contact id values,
				// used when contacts rows are stored below.
				HashMap<Integer, Phonebook> device_map = new HashMap<Integer, Phonebook>();
				if (cursor.moveToFirst()) {
					do {
						Phonebook phonebook = new Phonebook();
						phonebook.set_id(cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts._ID)));
						phonebook.setVersion(cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts.VERSION)));
						phonebook.setDirty(cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts.DIRTY)));
						phonebook.setDeleted(cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts.DELETED)));
						phonebook.setContact_id(cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID)));
						phonebook.setDisplay_name(cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY)));
						device_map.put(cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts._ID)), phonebook);
					}while(cursor.moveToNext());
				}
					
				cursor.close();
				
				// PHOTO_URI only exists from API 11, so older releases read PHOTO_ID instead and
				// skip the HAS_PHONE_NUMBER filter.
				if(sdk_version >= 11)
					cursor = mContentResolver.query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
				            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
				            ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
				            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				            ContactsContract.CommonDataKinds.Phone.CONTACT_ID},
				            ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " > ? ",
				            new String[]{"0"}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
				else
					cursor = mContentResolver.query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
				            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
				            ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
				            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				            ContactsContract.CommonDataKinds.Phone.CONTACT_ID},
				            null,
				            null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
				        	
				HashSet<String> phoneNumberSet = new HashSet<String>();
				HashMap<String, String> contactIdsMap = new HashMap<String, String>();
				if (cursor.getCount() > 0) {
					// The cursor starts before the first row, so moveToNext visits each row once.
					while (cursor.moveToNext()) {
						fullphoneNumber = cursor.getString(cursor.getColumnIndex(
								ContactsContract.CommonDataKinds.Phone.NUMBER));
						// Numbers containing '*' or '#', and blank ones, are not stored.
						if(fullphoneNumber != null && !fullphoneNumber.contains("*") && (!fullphoneNumber.contains("#")) && 
								(!fullphoneNumber.trim().equals(""))){
							phoneNumber = PhoneNumberFormatter.getFormattedPhoneNumber(fullphoneNumber);
							phonebookId = cursor.getString(cursor.getColumnIndex(
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
							// Each number is stored only once per phonebook contact
							if(phoneNumberSet.add(phoneNumber+"~"+phonebookId)){
								ContentValues values;
								long lastInsertedId;
								// The first number of a phonebook contact creates its contacts
								// row; later numbers reuse that id through contactIdsMap. A
								// contact with numbers X and Y gets row 7 with X, then Y is added
								// under 7.
								if(!contactIdsMap.containsKey(phonebookId)){
									values = new ContentValues();
									values.put("phonebook_id", phonebookId);
									values.put("display_name", cursor.getString(
										cursor.getColumnIndex(
											ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
									
									if(sdk_version >= 11)
										values.put("photo_uri", cursor.getString(cursor.getColumnIndex(
											ContactsContract.CommonDataKinds.Phone.PHOTO_URI)));
									else{
										// On older releases a photo id leads to an image URI built
										// from the phonebook id; otherwise the null PHOTO_ID value
										// is stored.
										if(cursor.getString(cursor.getColumnIndex(
											ContactsContract.CommonDataKinds.Phone.PHOTO_ID)) != null)
											values.put("photo_uri", Utilities.getImageUri(phonebookId) );
										else
											values.put("photo_uri", cursor.getString(cursor.getColumnIndex(
													ContactsContract.CommonDataKinds.Phone.PHOTO_ID)));
									}
									
									// version, dirty, deleted and _id are filled only when the
									// phone row's raw contact was returned by the first query.
									if(device_map.containsKey(cursor.getInt(cursor.getColumnIndex(
													ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID)))){
										Phonebook phonebook = device_map.get(cursor.getInt(cursor.getColumnIndex(
														ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID)));
										values.put("version", phonebook.getVersion());
										values.put("dirty", phonebook.getDirty());
										values.put("deleted", phonebook.getDeleted());
										values.put("_id", phonebook.get_id());
									}
									
									// Inserting Row
									lastInsertedId = db.insert("contacts", null, values);
									String contactURIId = String.valueOf(lastInsertedId);
									contactIdsMap.put(phonebookId, contactURIId);
									
									values = new ContentValues();
									values.put("contact_id", lastInsertedId);
									values.put("number", phoneNumber);
									values.put("full_number", fullphoneNumber);
									// Inserting Row
									db.insert("phone_numbers", null, values);
								}
								else{
									lastInsertedId = Long.parseLong(contactIdsMap.get(phonebookId));
									values = new ContentValues();
									values.put("contact_id", lastInsertedId);
									values.put("number", phoneNumber);
									values.put("full_number", fullphoneNumber);
									// Inserting Row
									db.insert("phone_numbers", null, values);
								}
							}
						}
					}
				}
					
			Utilities utilities = new Utilities(mContext);
			SharedPreferences sharedPreferences = mContext.getSharedPreferences("HyperNote", 0);
			SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
			// Stores the phonebook versions text from Utilities under "contact_versions" once
			// seeding finishes.
			prefsEditor.putString("contact_versions", utilities.getCurrentContatcsVersions());
			prefsEditor.commit();
			
		} catch (Exception e) {
		e.printStackTrace();
		}finally{
		/** close the cursor if its not null */
		if (cursor != null) {
		cursor.close();
		}
		}
	}
	 
	/**
	 * Getting all contacts with their phone numbers, keyed by phonebook id
	 * @return
	 */
	public Map<String,Contact> getAllContacts(){
		//Getting Readable database 
    	SQLiteDatabase db = this.getReadableDatabase();
    	// Returns known contacts keyed by phonebook id, each with all its formatted numbers and a
    	// search string "name~num1~num2".
    	Map<String,Contact> contactsMap = new HashMap<String, Contact>();
        
        // Select query
        String getContactsQuery = "SELECT contacts.id , phonebook_id , "
        		+ "display_name, photo_uri" + 
				", number" +
				" FROM contacts" + 
				" , phone_numbers WHERE contacts.id" +
				" = phone_numbers.contact_id";
		Cursor contactsCursor = db.rawQuery(getContactsQuery, null);
		try{
	        // Looping through all rows and adding to list
			if (contactsCursor.moveToFirst()) {
					do {
						String phonebookId = contactsCursor.getString(
								contactsCursor.getColumnIndex("phonebook_id"));
						// Rows without a phonebook id (unknown numbers) are left out.
						if(phonebookId != null && !phonebookId.equals("")){
							StringBuilder searchString = new StringBuilder();
							ArrayList<String> contactNumbers = new ArrayList<String>();
							if(!contactsMap.containsKey(phonebookId)){
								Contact contact = new Contact();
								contact.setContactURIId(contactsCursor.getString(contactsCursor.getColumnIndex("id")));
								contact.setPhonebookId(phonebookId);
								contact.setContactName(contactsCursor.getString(contactsCursor.getColumnIndex("display_name")));
								contact.setImageBitmapUrl(contactsCursor.getString(contactsCursor.getColumnIndex("photo_uri")));
								contactNumbers.add(contactsCursor.getString(contactsCursor.getColumnIndex("number")));
								contact.setContactNumbers(contactNumbers);
								searchString.append(contactsCursor.getString(contactsCursor.getColumnIndex("display_name")));
								searchString.append("~");
								searchString.append(contactsCursor.getString(contactsCursor.getColumnIndex("number")));
								contact.setSearchString(searchString.toString());
								contactsMap.put(phonebookId, contact);
							}else{
								Contact contact = contactsMap.get(phonebookId);
								ArrayList<String> contactNumbers1 = contact.getContactNumbers();
								contactNumbers1.add(contactsCursor.getString(contactsCursor.getColumnIndex("number")));
								searchString.append(contact.getSearchString());
								searchString.append("~");
								searchString.append(contactsCursor.getString(contactsCursor.getColumnIndex("number")));
								contact.setContactNumbers(contactNumbers1);
								contact.setSearchString(searchString.toString());
							}
							
						}
					} while (contactsCursor.moveToNext());
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				contactsCursor.close();
				db.close();
			}
        return contactsMap;  
	}
	
	
	/**
	 * Returns formatted numbers of stored contacts whose display name contains the text anywhere.
	 */
	public ArrayList<String> getContancNumbersByName(String searchString){
		//Getting Readable database 
    	SQLiteDatabase db = this.getReadableDatabase();  
    	ArrayList<String> contactNumbers = new ArrayList<String>();
        // Select query
    	String getContactURIIdQuery = "SELECT number" +
				" FROM contacts" + 
				" , phone_numbers WHERE contacts.id" +
				" = phone_numbers.contact_id AND display_name" + 
				" LIKE ?";
		Cursor contactsCursor = db.rawQuery(getContactURIIdQuery, new String[]{"%"+searchString+"%"});
		try{
	        // Looping through all rows and adding to list
			if (contactsCursor.moveToFirst()) {
					do {
						contactNumbers.add(contactsCursor.getString(contactsCursor.getColumnIndex("number")));
					} while(contactsCursor.moveToNext());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			contactsCursor.close();
			db.close();
		}
	 
        return contactNumbers;  
	}

	public Map<String, String> getContactNumbersMap() {
		SQLiteDatabase db = getReadableDatabase();
		Map<String, String> contactNumbersMap = new HashMap<String, String>();
		// Ordered by raw contact id, so when several contacts hold a number the first in that
		// order wins; unknown contacts are skipped.
		String getContactURIIdQuery = "select contacts.id , phonebook_id, number FROM contacts , phone_numbers WHERE contacts.id = phone_numbers.contact_id ORDER BY _id";
		Cursor contactsCursor = db.rawQuery(getContactURIIdQuery, null);
		try {
			if (contactsCursor.moveToFirst()) {
				do {
					 String phonebookId = contactsCursor.getString(contactsCursor.getColumnIndex("phonebook_id"));
					 String phoneNumber = contactsCursor.getString( contactsCursor.getColumnIndex("number"));
					if((!contactNumbersMap.containsKey(phoneNumber)) && (phonebookId != null ) && (!phonebookId.equals(""))){
						contactNumbersMap.put(phoneNumber,contactsCursor.getString(contactsCursor.getColumnIndex("phonebook_id")));
					}
				} while (contactsCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			contactsCursor.close();
			db.close();
		}
		return contactNumbersMap;
	}

	public ArrayList<String> getContactNumbers(String contactURIId) {
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<String> contactNumbers = new ArrayList<String>();
		 // Returns the device-form numbers of the contact; contactURIId is parsed before the try,
		 // so a non-numeric value throws NumberFormatException to the caller, as in the two
		 // methods below.
		 String getContactNumbersQuery = "SELECT * FROM phone_numbers WHERE contact_id = "+Integer.parseInt(contactURIId)+"";
		Cursor contactsNumbersCursor = db.rawQuery(getContactNumbersQuery,null);
		try {
			if (contactsNumbersCursor.moveToFirst()) {
				do {
					contactNumbers.add(contactsNumbersCursor.getString(contactsNumbersCursor.getColumnIndex("full_number")));
				} while (contactsNumbersCursor.moveToNext());
			}
		} catch (Exception e) {
			
		} finally {
			contactsNumbersCursor.close();
			db.close();
		}
		return contactNumbers;
	}
	
	public ArrayList<String> getContactUniqueNumbers(String contactURIId) {
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<String> contactNumbers = new ArrayList<String>();
		 String getContactNumbersQuery = "SELECT * FROM phone_numbers WHERE contact_id = "+Integer.parseInt(contactURIId)+"";
		Cursor contactsNumbersCursor = db.rawQuery(getContactNumbersQuery,null);
		try {
			if (contactsNumbersCursor.moveToFirst()) {
				do {
					// Formatted numbers, the form stored in call_format_num, which
					// deleteCallForContactLog matches against.
					contactNumbers.add(contactsNumbersCursor.getString(contactsNumbersCursor.getColumnIndex("number")));
				} while (contactsNumbersCursor.moveToNext());
			}
		} catch (Exception e) {
			
		} finally {
			contactsNumbersCursor.close();
			db.close();
		}
		return contactNumbers;
	}
	
	public ArrayList<String> getContactFormattedNumbers(String contactURIId) {
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<String> contactNumbers = new ArrayList<String>();
		PhoneNumberUtility pn = new PhoneNumberUtility();
		String getContactNumbersQuery = "SELECT * FROM phone_numbers WHERE contact_id = "+Integer.parseInt(contactURIId)+"";
		Cursor contactsNumbersCursor = db.rawQuery(getContactNumbersQuery,null);
		try {
			if (contactsNumbersCursor.moveToFirst()) {
				do {
					// Numbers formatted for display through PhoneNumberUtility.
					contactNumbers.add(pn.getFormatedNumber(contactsNumbersCursor.getString(contactsNumbersCursor.getColumnIndex("full_number")),mContext));
				} while ((contactsNumbersCursor.moveToNext()));
			}
		} catch (Exception e) {
			
		} finally {
			contactsNumbersCursor.close();
			db.close();
		}
		return contactNumbers;
	}
	
	

	/** Insert new Contact */

	public synchronized String insertNewContactURIId(String fullphoneNumber) {
		// Creates a contact for a number with no phonebook entry and returns its id as text: "-1"
		// if the insert failed, "" if an exception came first.
		SQLiteDatabase db = getWritableDatabase();
		String contactURIId = "";
		try {
			ContentValues phonebookLinks = new ContentValues();
			String phoneNumber = fullphoneNumber;
			phoneNumber = PhoneNumberFormatter.getFormattedPhoneNumber(phoneNumber);
			phonebookLinks.put("phonebook_id", "");
			phonebookLinks.put("display_name", "");
			phonebookLinks.put("photo_uri", "");
			// -1 in version, dirty, deleted and _id marks the contact as app-created;
			// getAppContacts leaves out rows with _id -1.
			phonebookLinks.put("version", -1);
			phonebookLinks.put("dirty", -1);
			phonebookLinks.put("deleted", -1);
			phonebookLinks.put("_id",-1);
			long lastInsertContactId = db.insert("contacts", null, phonebookLinks);
			contactURIId = String.valueOf(lastInsertContactId);

			ContentValues phonenumberLinks = new ContentValues();
			phonenumberLinks.put("contact_id", lastInsertContactId);
			phonenumberLinks.put("number",phoneNumber);
			phonenumberLinks.put("full_number",fullphoneNumber);
			db.insert("phone_numbers", null, phonenumberLinks);
			} catch(Exception e ){
			e.printStackTrace();
		} finally{
			db.close();
		}
		return contactURIId;
	}
	
	
	
	/**
	 * Returns the stored phonebook contacts keyed by raw contact id (_id), each carrying the app's
	 * own contact id for contact_sync.
	 */
	public HashMap<Integer,Phonebook> getAppContacts(){
		SQLiteDatabase sqlite = this.getReadableDatabase();
		String sql = "SELECT * FROM contacts where _id != -1";
		Cursor cursor = sqlite.rawQuery(sql, null);
		HashMap<Integer,Phonebook> hypernote_map = new HashMap<Integer,Phonebook>();
		if (cursor.moveToFirst()) {
			do {
				Phonebook phonebook = new Phonebook();
				phonebook.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				phonebook.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
				phonebook.setDirty(cursor.getInt(cursor.getColumnIndex("dirty")));
				phonebook.setDeleted(cursor.getInt(cursor.getColumnIndex("deleted")));
				// phonebook_id is text in the table but read here as an int.
				phonebook.setContact_id(cursor.getInt(cursor.getColumnIndex("phonebook_id")));
				phonebook.setDisplay_name(cursor.getString(cursor.getColumnIndex("display_name")));
				phonebook.setAppContactID(cursor.getInt(cursor.getColumnIndex("id")));
				hypernote_map.put(cursor.getInt(cursor.getColumnIndex("_id")), phonebook);
			} while (cursor.moveToNext());
		}

		cursor.close();
		sqlite.close();
		return hypernote_map;
	}
	
	
	public void contact_sync(HashMap<Integer,ArrayList<String>> numbersMap,ArrayList<Integer> new_contact,ArrayList<Integer> delete_contact,ArrayList<Integer> edit_contact,HashMap<Integer,Phonebook> device_map,HashMap<Integer,Phonebook> hypernote_map){
		SQLiteDatabase db = getWritableDatabase();
		Iterator<Integer> itr;
		// New device contacts: for each number, an unknown contact (empty phonebook id) already
		// holding it is adopted; otherwise a contacts row is created once for the raw contact and
		// the number added.
		if(new_contact != null && new_contact.size() > 0){
			itr = new_contact.iterator();
		while (itr.hasNext()) {
				Integer raw_contact_id = itr.next();
				Phonebook phonebook = device_map.get(raw_contact_id);
				ArrayList<String> number_list = numbersMap.get(raw_contact_id);
				if(number_list != null){
				Iterator<String> itr2 = number_list.iterator();
				long lastInsertContactId = 0;
				while (itr2.hasNext()){
					String fullphoneNumber = itr2.next();
					String phoneNumber = PhoneNumberFormatter.getFormattedPhoneNumber(fullphoneNumber);
					String sql = "select contact_id , phonebook_id, display_name from contacts, phone_numbers where contacts.id = contact_id and number = ?  and (phonebook_id is null or phonebook_id == '')";
					Cursor cur = db.rawQuery(sql, new String[] { phoneNumber });
				if(cur.getCount() == 0){
					// lastInsertContactId 0 means this raw contact has no row yet, so the first
					// number that needs one creates it.
					if(lastInsertContactId == 0 ){
					ContentValues phonebookLinks = new ContentValues();
					phonebookLinks.put("phonebook_id", phonebook.getContact_id());
					phonebookLinks.put("display_name", phonebook.getDisplay_name());
					phonebookLinks.put("photo_uri", phonebook.getPhotoURI());
					phonebookLinks.put("version", phonebook.getVersion());
					phonebookLinks.put("dirty", phonebook.getDirty());
					phonebookLinks.put("deleted", phonebook.getDeleted());
					phonebookLinks.put("_id", phonebook.get_id());
					lastInsertContactId = db.insert("contacts", null, phonebookLinks);
					}
					ContentValues phonenumberLinks = new ContentValues();
					phonenumberLinks.put("contact_id", lastInsertContactId);
					phonenumberLinks.put("number",phoneNumber);
					phonenumberLinks.put("full_number",fullphoneNumber);
					db.insert("phone_numbers", null, phonenumberLinks);
				}else{
					if ((cur.moveToFirst())) {
						do {
							// The first unknown holder found becomes the phonebook contact by
							// overwriting its row; after that, matches are merged into it.
							if(lastInsertContactId == 0 ){
							lastInsertContactId = cur.getInt(0);
							ContentValues phonebookLinks = new ContentValues();
							phonebookLinks.put("phonebook_id", phonebook.getContact_id());
							phonebookLinks.put("display_name", phonebook.getDisplay_name());
							phonebookLinks.put("photo_uri", phonebook.getPhotoURI());
							phonebookLinks.put("version", phonebook.getVersion());
							phonebookLinks.put("dirty", phonebook.getDirty());
							phonebookLinks.put("deleted", phonebook.getDeleted());
							phonebookLinks.put("_id", phonebook.get_id());
							db.update("contacts", phonebookLinks, "id = " + cur.getInt(0), null);
							}else{
							// Later matches move their number, notes and recordings from the
							// unknown contact to the adopted one.
							ContentValues phonenumberLinks = new ContentValues();
							phonenumberLinks.put("contact_id", lastInsertContactId);
							db.update("phone_numbers", phonenumberLinks, "contact_id = "+ cur.getInt(0) + " AND number = ?", new String[] { phoneNumber });
							ContentValues notelinks = new ContentValues();
							notelinks.put("uri_id", String.valueOf(lastInsertContactId));
							db.update("notes_contacts", notelinks, "uri_id = '"+cur.getInt(0)+"'  AND contact_no = ?", new String[] { phoneNumber });
							ContentValues recordlinks = new ContentValues();
							recordlinks.put("uri_id", String.valueOf(lastInsertContactId));
							db.update("recordings_contacts", recordlinks, "uri_id = '"+cur.getInt(0)+"'  AND contact_no = ?", new String[] { phoneNumber });
							}
							} while (cur.moveToNext());
						}
						}	
					cur.close();
				}		
			}
		}
		}
		// Edited contacts: the row's details are refreshed by phonebook id, then stored numbers
		// are compared with the device's formatted numbers.
		if(edit_contact != null && edit_contact.size() > 0){
			itr = edit_contact.iterator();
			while (itr.hasNext()) {
				Integer raw_contact_id = itr.next();
				ArrayList<String> number_list = numbersMap.get(raw_contact_id);
				Phonebook phonebook = device_map.get(raw_contact_id);
				ContentValues phonebookLinks = new ContentValues();
				phonebookLinks.put("display_name", phonebook.getDisplay_name());
				phonebookLinks.put("photo_uri", phonebook.getPhotoURI());
				phonebookLinks.put("version", phonebook.getVersion());
				phonebookLinks.put("dirty", phonebook.getDirty());
				phonebookLinks.put("deleted", phonebook.getDeleted());
				phonebookLinks.put("_id", phonebook.get_id());
				db.update("contacts", phonebookLinks, "phonebook_id = " + phonebook.getContact_id(), null);
				Phonebook phonebook1 = hypernote_map.get(raw_contact_id);
				ArrayList<String> formated_number_list = new ArrayList<String>();
				Iterator<String> itr2;
				if(number_list != null){
				 itr2 = number_list.iterator();
				while (itr2.hasNext()){
					formated_number_list.add(PhoneNumberFormatter.getFormattedPhoneNumber(itr2.next()));
				}
				}
				
				// hypernote_map must hold this raw contact id, and its app contact id selects the
				// stored numbers.
				String sql = "select id , number from phone_numbers where contact_id = "+phonebook1.getAppContactID();
				Cursor cur_sql = db.rawQuery(sql, null);
				ArrayList<String> hy_number_list = new ArrayList<String>();
				if ((cur_sql.moveToFirst())) {
					do {
						hy_number_list.add( cur_sql.getString(1));
						// A stored number no longer on the device (checked only when the device
						// list is not empty) loses its call links, which also reset those calls'
						// note_flag to 0, and its notes and recordings move to the first device
						// number before the number row is deleted.
						if(!formated_number_list.contains(cur_sql.getString(1)) && formated_number_list.size() > 0){
							
						String call_log_note = "SELECT log.call_log_note_rec_id, log.call_log_note_rec_cllink_id FROM notes_contacts as note, "
				    						+"call_log_notes_recordings as log  where note.id = log.call_log_note_rec_link_id and  note.uri_id = '"+phonebook1.getAppContactID()
				    						+"' and note.contact_no = ?";
						Cursor call_Log_cur = db.rawQuery(call_log_note, new String[] { cur_sql.getString(1) });
						if ((call_Log_cur.moveToFirst())) {
							do {
								db.delete("call_log_notes_recordings", "call_log_note_rec_id = "+call_Log_cur.getInt(0),null);
								ContentValues notelinks = new ContentValues();
								notelinks.put("note_flag", 0);
								db.update("call_logs", notelinks, "android_database_id = " + call_Log_cur.getInt(1),null);
							}while(call_Log_cur.moveToNext());
						}
						call_Log_cur.close();
								
							ContentValues notelinks = new ContentValues();
							notelinks.put("contact_no",formated_number_list.get(0));
							db.update("notes_contacts", notelinks,"uri_id = '"+phonebook1.getAppContactID()+"' AND contact_no = ?", new String[] { cur_sql.getString(1) });
							ContentValues recordlinks = new ContentValues();
							recordlinks.put("contact_no",formated_number_list.get(0));
							db.update("recordings_contacts", recordlinks,"uri_id = '"+phonebook1.getAppContactID()+"' AND contact_no = ?", new String[] { cur_sql.getString(1) });
							db.delete("phone_numbers","contact_id = "+phonebook1.getAppContactID()+" AND number = ?", new String[] { cur_sql.getString(1) });
					}
				}while(cur_sql.moveToNext());
				}
				cur_sql.close();
				 // Then each device number not stored yet is added, or taken over from an unknown
				 // contact together with all that contact's numbers, notes and recordings.
				 itr2 = (number_list != null ? number_list : new ArrayList<String>()).iterator();
				while (itr2.hasNext()) {
				String fullphoneNumber = itr2.next();
				String phoneNumber = PhoneNumberFormatter.getFormattedPhoneNumber(fullphoneNumber);
				if(!hy_number_list.contains(phoneNumber)){
				String num_sql = "select contact_id , phonebook_id, display_name from contacts, phone_numbers where contacts.id = contact_id and number = ?  and (phonebook_id is null or phonebook_id == '')";
				
				Cursor cur = db.rawQuery(num_sql, new String[] { phoneNumber });
				if (cur.getCount() == 0){
					ContentValues phonenumberLinks = new ContentValues();
					phonenumberLinks.put("contact_id", phonebook1.getAppContactID());
					phonenumberLinks.put("number",phoneNumber);
					phonenumberLinks.put("full_number",fullphoneNumber);
					db.insert("phone_numbers", null, phonenumberLinks);
				}else{
					if ((cur.moveToFirst())) {
						String old_contact_id = cur.getString(0);
						do {
							ContentValues phonenumberLinks = new ContentValues();
							phonenumberLinks.put("contact_id", phonebook1.getAppContactID());
							db.update("phone_numbers", phonenumberLinks, "contact_id = "+ old_contact_id, null);
							ContentValues notelinks = new ContentValues();
							notelinks.put("uri_id", String.valueOf(phonebook1.getAppContactID()));
							db.update("notes_contacts", notelinks, "uri_id = '"+old_contact_id+"'", null);
							ContentValues recordlinks = new ContentValues();
							recordlinks.put("uri_id", String.valueOf(phonebook1.getAppContactID()));
							db.update("recordings_contacts", recordlinks, "uri_id = '"+old_contact_id+"'", null);
							} while (cur.moveToNext());
						}
						}	
					cur.close();
				}		
			}
		}
		}
		// Deleted contacts: each number moves to an unknown contact, a new blank one if none holds
		// it, together with its notes and recordings; finally the contacts row with that _id is
		// removed.
		if(delete_contact != null && delete_contact.size() > 0){
			itr = delete_contact.iterator();
			while (itr.hasNext()) {
				Integer raw_contact_id = itr.next();
				String sql = "SELECT N.number,  N.full_number, N.contact_id FROM contacts as C, phone_numbers as N  where C.id = N.contact_id and C._id = "+raw_contact_id;
				Cursor cur = db.rawQuery(sql, null);
				if ((cur.moveToFirst())) {
					do {
						String num_sql = "select contact_id , phonebook_id, display_name from contacts, phone_numbers where contacts.id = contact_id and number = ?  and (phonebook_id is null or phonebook_id == '')";
						Cursor num_cur = db.rawQuery(num_sql, new String[] { cur.getString(0) });
						if (num_cur.getCount() == 0){
							ContentValues phonebookLinks = new ContentValues();
							phonebookLinks.put("phonebook_id", "");
							phonebookLinks.put("photo_uri", "");
							phonebookLinks.put("display_name", "");
							phonebookLinks.put("version", "");
							phonebookLinks.put("dirty", "");
							phonebookLinks.put("deleted", "");
							phonebookLinks.put("_id", "");
							long lastInsertContactId =  db.insert("contacts", null, phonebookLinks);
							ContentValues phonenumberLinks = new ContentValues();
							phonenumberLinks.put("contact_id", lastInsertContactId);
							db.update("phone_numbers", phonenumberLinks, "contact_id = "+ cur.getInt(2) + " AND number = ?", new String[] { cur.getString(0) });
							ContentValues notelinks = new ContentValues();
							notelinks.put("uri_id", lastInsertContactId);
							db.update("notes_contacts", notelinks, "uri_id = '"+cur.getInt(2)+"' AND contact_no = ?", new String[] { cur.getString(0) });
							ContentValues recordlinks = new ContentValues();
							recordlinks.put("uri_id", lastInsertContactId);
							db.update("recordings_contacts", recordlinks, "uri_id = '"+cur.getInt(2)+"' AND contact_no = ?", new String[] { cur.getString(0) });
							} else{
							// An unknown contact already holds the number, so links move to it and
							// this contact's copy of the number is deleted.
							num_cur.moveToFirst();
							do {
								ContentValues notelinks = new ContentValues();
								notelinks.put("uri_id", num_cur.getString(0));
								db.update("notes_contacts", notelinks, "uri_id = '"+cur.getInt(2)+"' AND contact_no = ?", new String[] { cur.getString(0) });
								ContentValues recordlinks = new ContentValues();
								recordlinks.put("uri_id", num_cur.getString(0));
								db.update("recordings_contacts", recordlinks, "uri_id = '"+cur.getInt(2)+"' AND contact_no = ?", new String[] { cur.getString(0) });
								db.delete("phone_numbers", "contact_id = '"+cur.getInt(2)+"' AND number = ?", new String[] { cur.getString(0) });
							} while (num_cur.moveToNext());
						}
						num_cur.close();
					} while (cur.moveToNext());
				}
				cur.close();
				db.delete("contacts", "_id = "+raw_contact_id, null);
			}
		}
		db.close();
	}

    /***************************************************************************
     * API to sync contacts
     * *************************************************************************/
    public synchronized void insertNewContactsToDB(ArrayList<Contact> phonebookContactsList) {

        // Syncs the phonebook list into contacts and phone_numbers in three passes: add or
        // re-point each contact-number pair, then reconcile stored numbers whose phonebook entry
        // is gone, then refresh display details per phonebook id.
        SQLiteDatabase db = this.getWritableDatabase();
        Contact contact;
        Utilities utilities = new Utilities(mContext);
        String phonebookId, phoneNumber;
        Map<String, Contact> contactsMap = new HashMap<>();

        try {
            for (Contact c : phonebookContactsList) {

                phonebookId = c.getPhonebookId();
                String fullphoneNumber = c.getContactNo();

                // The first Contact seen for a phonebook id provides the details written in the
                // final pass.
                if (!contactsMap.containsKey(phonebookId))
                    contactsMap.put(phonebookId, c);

                phoneNumber = PhoneNumberFormatter.getFormattedPhoneNumber(fullphoneNumber);

                //check contact is already exist or not
                String checkContactExistQuery  =     "select contacts.id FROM contacts , phone_numbers" +
                        " WHERE contacts.id = phone_numbers.contact_id AND contacts.phonebook_id = ?" +
                        " AND phone_numbers.number = ?";

                Cursor contactCursor = db.rawQuery(checkContactExistQuery,
                        new String[] {String.valueOf(phonebookId), String.valueOf(phoneNumber)});

                // A pair already stored (same phonebook id and formatted number) needs no work.
                if (contactCursor.getCount() <= 0) {

                    // check whether a contact with this phonebook id exists
                    String checkPhonebookIdExistQuery  =     "select id FROM contacts WHERE phonebook_id = ?";

                    Cursor phonebookCursor = db.rawQuery(checkPhonebookIdExistQuery, new String[] {String.valueOf(phonebookId)});

                    // A contacts row with this phonebook id exists, so the number is attached to
                    // it.
                    if (phonebookCursor.moveToFirst()) {

                        do {

                            // update the phonenumbers
                            ContentValues phonenumberLinks = new ContentValues();

                            String checkPhonenumberExistQuery  =     "SELECT phone_numbers.id, phonebook_id, full_number" +
                                    " FROM phone_numbers, contacts WHERE number = ?" +
                                    " AND contacts.id = phone_numbers.contact_id";

                            Cursor phonenumberCursor = db.rawQuery(checkPhonenumberExistQuery, new String[] {String.valueOf(phoneNumber)});

                            if (phonenumberCursor.moveToFirst()) {

                                // More than one holder of the number: a new phone_numbers row is
                                // added under this contact and the others are left alone.
                                if (phonenumberCursor.getCount() > 1) {

                                    // insert contact id and phone number
                                    phonenumberLinks.put("contact_id", String.valueOf(phonebookCursor.getInt(phonebookCursor.getColumnIndex("id"))));
                                    phonenumberLinks.put("number", phoneNumber);   // Inserting formatted phone number
                                    phonenumberLinks.put("full_number", fullphoneNumber);
                                    db.insert("phone_numbers", null, phonenumberLinks);
                                }
                                else {

                                    // Exactly one holder: its number row is re-pointed to this
                                    // contact, and every note and recording link on that number is
                                    // moved along.
                                    phonenumberLinks.put("contact_id", (phonebookCursor.getInt(phonebookCursor.getColumnIndex("id"))));
                                    db.update("phone_numbers", phonenumberLinks,
                                            "id = " +
                                                    phonenumberCursor.getInt(phonenumberCursor.getColumnIndex("id")), null);

                                    // update other contact id's in notes and recordings
                                    ContentValues notelinks = new ContentValues();
                                    notelinks.put("uri_id", String.valueOf(phonebookCursor.getInt(phonebookCursor.getColumnIndex("id"))));
                                    db.update("notes_contacts", notelinks, "contact_no = ?", new String[] {String.valueOf(phoneNumber)});

                                    ContentValues recordlinks = new ContentValues();
                                    recordlinks.put("uri_id", (phonebookCursor.getInt(phonebookCursor.getColumnIndex("id"))));
                                    db.update("recordings_contacts", recordlinks, "contact_no = ?", new String[] {String.valueOf(phoneNumber)});
                                }
                            }
                            else {

                                // No holder yet, so the number is simply inserted under this
                                // contact.
                                phonenumberLinks.put("contact_id", (phonebookCursor.getInt(phonebookCursor.getColumnIndex("id"))));
                                phonenumberLinks.put("number", phoneNumber);   // Inserting formatted phone number
                                phonenumberLinks.put("full_number", fullphoneNumber);
                                db.insert("phone_numbers", null, phonenumberLinks);
                            }

                            phonenumberCursor.close();

                        } while (phonebookCursor.moveToNext());
                    }
                    else {

                        // look up the contacts already holding this number
                        String checkPhonenumberExistQuery  =     "SELECT phone_numbers.id, contact_id, phonebook_id, full_number" +
                                " FROM phone_numbers, contacts WHERE number = ?" +
                                " AND contacts.id = phone_numbers.contact_id";

                        Cursor phonenumberCursor = db.rawQuery(checkPhonenumberExistQuery, new String[] {String.valueOf(phoneNumber)});

                        // No contact with this phonebook id: check who already holds the number.
                        if (phonenumberCursor.moveToFirst()) {

                            // Several holders: a new contact with the phonebook id and this number
                            // is created.
                            if (phonenumberCursor.getCount() > 1) {

                                // insert contacts and numbers
                                ContentValues phonebookLinks = new ContentValues();
                                phonebookLinks.put("phonebook_id", phonebookId);

                                long lastInsertContactId = db.insert("contacts", null, phonebookLinks);

                                // insert contact id and phone number
                                ContentValues phonenumberLinks = new ContentValues();
                                phonenumberLinks.put("contact_id", lastInsertContactId);
                                phonenumberLinks.put("number", phoneNumber);   // Inserting formatted phone number
                                phonenumberLinks.put("full_number", fullphoneNumber);
                                db.insert("phone_numbers", null, phonenumberLinks);
                            }
                            else {

                                String dbPhonebookId = phonenumberCursor.getString(phonenumberCursor.getColumnIndex("phonebook_id"));

                                // The single holder is unknown, so it takes this phonebook id and
                                // the device form of the number.
                                if (dbPhonebookId == null || dbPhonebookId.equals("")) {

                                    ContentValues phonebookLinks = new ContentValues();
                                    phonebookLinks.put("phonebook_id", phonebookId);
                                    db.update("contacts", phonebookLinks,
                                            "id = " +
                                                    phonenumberCursor.getInt(phonenumberCursor.getColumnIndex("contact_id")), null);

                                    // update the full phone number
                                    ContentValues phonenumberLinks = new ContentValues();
                                    phonenumberLinks.put("full_number", fullphoneNumber);
                                    db.update("phone_numbers", phonenumberLinks, "contact_id = " + phonenumberCursor.getInt(phonenumberCursor.getColumnIndex("contact_id")) +
                                            " AND number = ?", new String[] {String.valueOf(phoneNumber)});
                                }
                                else {

                                    String fullnumber = utilities.getPhoneBookId(phonenumberCursor.getString(phonenumberCursor.getColumnIndex("full_number")));

                                    // The holder's phonebook id is compared with the one Utilities
                                    // derives from its full number; when equal, a separate contact
                                    // is created for this entry.
                                    if (dbPhonebookId.equals(fullnumber)) {

                                        // insert contacts
                                        ContentValues phonebookLinks = new ContentValues();
                                        phonebookLinks.put("phonebook_id", phonebookId);

                                        long lastInsertContactId = db.insert("contacts", null, phonebookLinks);

                                        // insert contact id and phone number
                                        ContentValues phonenumberLinks = new ContentValues();
                                        phonenumberLinks.put("contact_id", lastInsertContactId);
                                        phonenumberLinks.put("number", phoneNumber);   // Inserting formatted phone number
                                        phonenumberLinks.put("full_number", fullphoneNumber);
                                        db.insert("phone_numbers", null, phonenumberLinks);
                                    }
                                    else {

                                        // clear the phonebook details of the contact and update the phone number
                                        ContentValues phonebookLinks = new ContentValues();
                                        // Otherwise the holder's phonebook details are cleared and
                                        // its stored full number replaced.
                                        phonebookLinks.put("phonebook_id", "");
                                        phonebookLinks.put("display_name", "");
                                        phonebookLinks.put("photo_uri", "");
                                        db.update("contacts", phonebookLinks,
                                                "id = " +
                                                        phonenumberCursor.getInt(phonenumberCursor.getColumnIndex("contact_id")), null);

                                        // update the full phone number
                                        ContentValues phonenumberLinks = new ContentValues();
                                        phonenumberLinks.put("full_number", fullphoneNumber);
                                        db.update("phone_numbers", phonenumberLinks, "contact_id = " + phonenumberCursor.getInt(phonenumberCursor.getColumnIndex("contact_id")) +
                                                " AND number = ?", new String[] {String.valueOf(phoneNumber)});
                                    }
                                }
                            }

                        }
                        else {

                            // insert contacts and numbers
                            ContentValues phonebookLinks = new ContentValues();
                            // Nobody holds the number: a new contact and number row are created.
                            phonebookLinks.put("phonebook_id", phonebookId);

                            long lastInsertContactId = db.insert("contacts", null, phonebookLinks);

                            // insert contact id and phone number
                            ContentValues phonenumberLinks = new ContentValues();
                            phonenumberLinks.put("contact_id", lastInsertContactId);
                            phonenumberLinks.put("number", phoneNumber);   // Inserting formatted phone number
                            phonenumberLinks.put("full_number", fullphoneNumber);
                            db.insert("phone_numbers", null, phonenumberLinks);
                        }

                        phonenumberCursor.close();
                    }

                    phonebookCursor.close();
                }

                contactCursor.close();
            }

            /*
             * Check deleted and unknown contacts and update their numbers,
             * notes and recordings with the contact URI ids.
             */

            String getDBContactsQuery = "SELECT contacts.id , phonebook_id, phone_numbers.number, phone_numbers.full_number" +
                    " FROM contacts , phone_numbers" +
                    " WHERE contacts.id = phone_numbers.contact_id";

            Cursor contactsCursor  = null;

            contactsCursor = db.rawQuery(getDBContactsQuery, null);

            if (contactsCursor.moveToFirst()) {

                do {

                    String dbPhonebookId = contactsCursor.getString(contactsCursor.getColumnIndex("phonebook_id"));
                    String dbPhoneNumber = contactsCursor.getString(contactsCursor.getColumnIndex("number"));
                    String dbfullPhoneNumber = contactsCursor.getString(contactsCursor.getColumnIndex("full_number"));
                    String contactURIId = contactsCursor.getString(contactsCursor.getColumnIndex("id"));

                    // Stored contacts with a phonebook id whose number no longer exists in the
                    // phonebook are passed to updateContactURIIds; numbers of unknown contacts
                    // always are.
                    if (dbPhonebookId != null && !dbPhonebookId.equals("")) {

                        if (!utilities.isContactExist(dbfullPhoneNumber, dbPhonebookId)) {

                            // get numbers count with contact id, to know whether the contact has other numbers
                            String getContactNumbersCount = "SELECT COUNT(*) AS count FROM phone_numbers WHERE contact_id = "
                                    + Integer.parseInt(contactURIId);

                            Cursor getContactNumbersCursor = db.rawQuery(getContactNumbersCount, null);
                            getContactNumbersCursor.moveToFirst();

                            // A contact with more numbers is handled as "deleted_contact", the
                            // last number as "one_deleted_contact".
                            if (getContactNumbersCursor.getInt(getContactNumbersCursor.getColumnIndex("count")) > 1) {

                                updateContactURIIds(dbPhoneNumber, dbfullPhoneNumber, "deleted_contact", contactURIId);
                            }
                            else {

                                updateContactURIIds(dbPhoneNumber, dbfullPhoneNumber, "one_deleted_contact", contactURIId);
                            }

                            getContactNumbersCursor.close();
                        }
                    }
                    else {

                        // update notes_contacts and recordings contacts for unknow phone numbers
                        updateContactURIIds(dbPhoneNumber, dbfullPhoneNumber, "unknown_contact", contactURIId);
                    }

                } while (contactsCursor.moveToNext());
            }

            contactsCursor.close();

            // update the contacts with phonebook id
            for (Map.Entry<String, Contact> currentEntry : contactsMap.entrySet()) {

                // Display fields are refreshed on every contacts row carrying the phonebook id,
                // from the first Contact seen for it.
                phonebookId = currentEntry.getKey();
                contact = currentEntry.getValue();

                ContentValues phonebookLinks = new ContentValues();
                phonebookLinks.put("display_name", contact.getContactName());
                phonebookLinks.put("photo_uri", contact.getImageBitmapUrl());
                phonebookLinks.put("version", contact.getVersion());
                phonebookLinks.put("dirty", contact.getDirty());
                phonebookLinks.put("deleted", contact.getDeleted());
                phonebookLinks.put("_id", contact.get_id());

                db.update("contacts", phonebookLinks, "phonebook_id = ?", new String[] {String.valueOf(phonebookId)});
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            db.close();
        }
    }

    /***************************************************************************
     * Updates the links of a number whose contact was deleted or is unknown:
     * 1. Without linked notes or recordings, the number is deleted, and for an unknown
     *    or single-number deleted contact the contact as well.
     * 2. For a deleted contact with more numbers, the number, its notes and recordings
     *    are moved to a new contact without phonebook id.
     * 3. For a single-number deleted contact, its phonebook details are cleared.
     * **************************************************************************/
    public synchronized void updateContactURIIds(String phoneNumber, String fullphoneNumber, String contactType, String contactURIId) {

        // Note and recording checks match both the number and the contact, so links of the same
        // number under other contacts do not count.
        SQLiteDatabase db = this.getWritableDatabase();

        Boolean notesFlag = false, recordsFlag = false;

        // check whether notes are linked to this number and contact
        String checkNotesExistQuery =    "SELECT * FROM notes_contacts" +
                " WHERE contact_no = ?" +
                " AND uri_id = ?";

        Cursor notesCursor  = db.rawQuery(checkNotesExistQuery,
                new String[] {String.valueOf(phoneNumber), String.valueOf(contactURIId)});

        if (notesCursor.getCount() > 0)
            notesFlag = true;

        notesCursor.close();

        // check whether recordings are linked to this number and contact
        String checkRecordsExistQuery =    "SELECT * FROM recordings_contacts" +
                " WHERE contact_no = ?" +
                " AND uri_id = ?";

        Cursor recordsCursor  = db.rawQuery(checkRecordsExistQuery,
                new String[] {String.valueOf(phoneNumber), String.valueOf(contactURIId)});

        if (recordsCursor.getCount() > 0)
            recordsFlag = true;

        recordsCursor.close();


        if (notesFlag || recordsFlag) {

            if (contactType.equals("deleted_contact")) {

                // move the number to a new contact without phonebook id
                ContentValues phonebookLinks = new ContentValues();
                phonebookLinks.put("phonebook_id", "");
                // The new contact gets only an empty phonebook id, the other columns stay null,
                // and the number with its links moves to it.
                long lastInsertContactId = db.insert("contacts", null, phonebookLinks);

                ContentValues phonenumberLinks = new ContentValues();
                phonenumberLinks.put("contact_id", lastInsertContactId);
                db.update("phone_numbers", phonenumberLinks, "number = ?"
                        + " AND contact_id = " + Integer.parseInt(contactURIId), new String[] {String.valueOf(phoneNumber)});

                String lastContactURIId = String.valueOf(lastInsertContactId);

                if (notesFlag) {

                    ContentValues noteLinks = new ContentValues();
                    noteLinks.put("uri_id", lastContactURIId);
                    db.update("notes_contacts", noteLinks, "contact_no = ?" +
                            " AND uri_id = ?",
                            new String[] {String.valueOf(phoneNumber), String.valueOf(contactURIId)});
                }

                if (recordsFlag) {

                    ContentValues recordLinks = new ContentValues();
                    recordLinks.put("uri_id", lastContactURIId);
                    db.update("recordings_contacts", recordLinks, "contact_no = ?" +
                                                                             " AND uri_id = ?",
                            new String[] {String.valueOf(phoneNumber), String.valueOf(contactURIId)});
                }
            }

            if (contactType.equals("one_deleted_contact")) {

                // clear the phonebook details of the contact
                ContentValues phonebookLinks = new ContentValues();
                phonebookLinks.put("phonebook_id", "");
                phonebookLinks.put("display_name", "");
                phonebookLinks.put("photo_uri", "");
                db.update("contacts", phonebookLinks, "id = " + Integer.parseInt(contactURIId), null);
            }
        }
        else {

            // delete account / device number
            db.delete("phone_numbers", "number = ?" +
                    " AND contact_id = " + Integer.parseInt(contactURIId), new String[] {String.valueOf(phoneNumber)});


            if (contactType.equals("unknown_contact") || contactType.equals("one_deleted_contact"))
                //delete one_deleted contact or unknown contact
                db.delete("contacts", "id = " + Integer.parseInt(contactURIId), null);
        }

        db.close();
    }

    /***************************************************************************
     * Obtains the contact URI id of a phone number, with the phonebook id if given.
     * *************************************************************************/
    public String getContactURIId(String mobilenumber, String phonebookId) {

        // Returns "-1" when nothing matches; with a phonebook id both id and number must match,
        // otherwise the number alone is used.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor contactCursor = null;
        String contactURIId = "-1";

        try {

            String phoneNumber = PhoneNumberFormatter.getFormattedPhoneNumber(mobilenumber);

            if (phonebookId != null && !phonebookId.equals("") && mobilenumber != null && !mobilenumber.equals("")) {

                String getContactURIIdQuery = "select contacts.id FROM contacts , phone_numbers" +
                        " WHERE contacts.id = phone_numbers.contact_id AND" +
                        " phonebook_id = ? AND number = ?";

                contactCursor = db.rawQuery(getContactURIIdQuery, new String[] {phonebookId, phoneNumber});

                // When several rows match, the last one read wins.
                if (contactCursor.moveToFirst())
                    do {
                        contactURIId = String.valueOf(contactCursor.getInt(0));
                    } while (contactCursor.moveToNext());
            }
            else if (mobilenumber != null && !mobilenumber.equals("")) {

                // get contact id from phonenumber
                String getContactURIIdByNumberQuery = "select contact_id FROM phone_numbers WHERE number = ?";

                contactCursor = db.rawQuery(getContactURIIdByNumberQuery, new String[] {phoneNumber});

                if (contactCursor.moveToFirst())
                    do {
                        contactURIId = String.valueOf(contactCursor.getInt(0));
                    } while (contactCursor.moveToNext());

            }
        }
        catch (Exception e) {
        }
        finally {

            if (contactCursor != null)
                contactCursor.close();

            db.close();
        }

        return contactURIId;
    }

    /***************************************************************************
     * Obtains the phonebook id stored for a contact URI id.
     * *************************************************************************/

    public String getPhonebookId(String contactURIId) {

        // Returns "-1" when the contact id is not found.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor contactCursor = null;
        String phonebookId = "-1";

        try {

            String getContactURIIdQuery = "select phonebook_id FROM contacts WHERE id = ?";

            contactCursor = db.rawQuery(getContactURIIdQuery, new String[] {contactURIId});

            if (contactCursor.moveToFirst()) {

                do {

                    phonebookId = contactCursor.getString(0);

                } while (contactCursor.moveToNext());

                contactCursor.close();

                // An empty phonebook id is returned as "unknown~" plus the contact's first full
                // number.
                if (phonebookId == null || phonebookId.equals("")) {

                    String getContactURIIdQuery1 = "select full_number FROM phone_numbers WHERE contact_id = "
                            + Integer.parseInt(contactURIId);

                    contactCursor = db.rawQuery(getContactURIIdQuery1, null);

                    if (contactCursor.moveToFirst())
                        phonebookId = "unknown~" + contactCursor.getString(0);

                    contactCursor.close();

                }
                else {

                    ContentValues updatePhonebookLinks = new ContentValues();
                    db.update("contacts", updatePhonebookLinks, "id = " + Integer.parseInt(contactURIId), null);

                    String getContactURIIdQuery1 = "select full_number FROM phone_numbers WHERE contact_id = "
                            + Integer.parseInt(contactURIId);

                    contactCursor = db.rawQuery(getContactURIIdQuery1, null);

                    if (contactCursor.moveToFirst()) {
                        phonebookId = "unknown~" + contactCursor.getString(0);
                        contactCursor.close();
                    }
                }
            }

        } catch (Exception e) {

        }
                finally {

                    if (contactCursor != null)
                        contactCursor.close();

                    db.close();
                }

        return phonebookId;
    }


    /***************************************************************************
     * Obtains full phone number of a contact.
     * *************************************************************************/
    public String getFullPhoneNumber(String phonenumber, String contactURIId) {

        // Returns "" when no row matches or contactURIId does not parse.
        SQLiteDatabase db = this.getReadableDatabase();

        String fullPhonenumber = "";

        try {

            String getContactURIIdQuery = "select full_number FROM phone_numbers WHERE number = ? AND contact_id = "
                    + Integer.parseInt(contactURIId);

            Cursor contactCursor = db.rawQuery(getContactURIIdQuery, new String[] {phonenumber});

            if (contactCursor.moveToFirst())
                fullPhonenumber = contactCursor.getString(0);

            contactCursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            db.close();
        }

        return fullPhonenumber;
    }

    /**
     * Walks every notes_contacts row without reading any value, so the only effect is opening and
     * closing the cursor and database; the two methods below work the same way.
     */
    public void displayContactsTable() {

        SQLiteDatabase db = this.getReadableDatabase();
        String selectNotesQuery = "SELECT  * FROM notes_contacts";
        Cursor contactsCursor = db.rawQuery(selectNotesQuery, null);

        try {

            if (contactsCursor.moveToFirst()){
                do {
                    // Nothing to do
                }
                while (contactsCursor.moveToNext());
            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            contactsCursor.close();
            db.close();
        }
    }

    public void displayPhoneBookNumbers() {

        SQLiteDatabase db = this.getReadableDatabase();

        String getContactURIIdQuery = "select contacts.id , phonebook_id , display_name" +
                ", photo_uri, contact_id , number FROM contacts , phone_numbers" +
                " WHERE contacts.id = phone_numbers.contact_id";

        Cursor contactsCursor = db.rawQuery(getContactURIIdQuery, null);

        try {

            if (contactsCursor.moveToFirst()){
                do {
                    // Nothing to do;
                }
                while (contactsCursor.moveToNext());
            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            contactsCursor.close();
            db.close();
        }
    }

    public void displayNotesTable() {

        // Select All Query
        String selectNotesQuery = "SELECT  * FROM hypernote_notes";

        Cursor notesCursor = null;
        SQLiteDatabase db = this.getReadableDatabase();

        // Getting Notes...
        notesCursor = db.rawQuery(selectNotesQuery, null);

        try {

            if (notesCursor.moveToFirst()){
                do {
                    //Nothing to do
                }
                while (notesCursor.moveToNext());
            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            notesCursor.close();
            db.close();
        }
    }

    public void deleteCallLog(String adbId, int callsCount, String callType, String phn_num) {

        SQLiteDatabase dbNew = this.getWritableDatabase();

        String selectQuery;

        try {
            // Deletes the rows behind one grouped entry: at most callsCount rows of the same type
            // and number, lowest device id first, from adbId upward. adbId 100 and count 3 removes
            // the three lowest matching ids at or above 100.
            selectQuery = "delete from call_logs where id IN (SELECT id FROM call_logs WHERE android_database_id >= ? AND call_type = ?" +
                    " AND call_format_num = ? ORDER BY android_database_id ASC LIMIT " + callsCount + " )";
            dbNew.execSQL(selectQuery, new Object[] {adbId, callType, phn_num});

        } catch (Exception e) {

        } finally {

            dbNew.close();
        }
    }

    public List<CallLogBean> getCallForGroup(String adbId, int count, String call_type, String frm_ph_num) {

        // adbId must parse as an int; the bound applies to the table's own id column, and rows are
        // read oldest first, then reversed to newest first.
        int id = Integer.parseInt(adbId);
        SQLiteDatabase dbInstance = this.getReadableDatabase();
        List<CallLogBean> cBeanList = new ArrayList<>();
        Cursor cData = null;

        try {

            String selQuery = "SELECT  * FROM call_logs WHERE id" +
                              " >= " + id + " AND call_type = ?" +
                              " AND call_format_num = ? ORDER BY id" +
                              " ASC LIMIT " + count;

            cData = dbInstance.rawQuery(selQuery, new String[] {call_type, frm_ph_num});

            cBeanList = processCursorData(cData, cBeanList);
            Collections.reverse(cBeanList);

        } catch (Exception e) {
        } finally {

            if (cData != null)
                cData.close();

            dbInstance.close();
        }

        return cBeanList;
    }

	public int getTotalCountForANumber(String phoneNumber) {
		// Counts stored calls for one formatted number; returns 0 on any exception.
		String selectQuery = "SELECT  count(*) as count FROM call_logs WHERE call_format_num = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = db.rawQuery(selectQuery, new String[] { phoneNumber });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(cursor.getColumnIndex("count"));
			}
		} catch (Exception e) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			db.close();
		}
		return count;
	}

	public void deleteCallForContactLog(String contactKey, String accountId) {
		try{
			if (contactKey.contains("unknown~")) {
				SQLiteDatabase db = this.getWritableDatabase();
				// "unknown~12345" splits into "" and "12345", and the second part is the formatted
				// number whose calls are deleted.
				String[] segmentedContact = contactKey.split("unknown~");
				if(segmentedContact.length==2 && !segmentedContact[1].equals("")){
					String deleteQuery2 = "delete from call_logs where call_format_num = ?";
					db.execSQL(deleteQuery2, new Object[] { segmentedContact[1] });
					db.close();
				}
				return;
			} 
			else {
				// A known contact's key is looked up in ContactDetailsSingleton to get its contact
				// URI id, whose formatted numbers select the calls to delete.
				Contact contact= ContactDetailsSingleton.getInstance().getContactDetail(contactKey);
				String contactURIId = contact.getContactURIId();

				ArrayList<String> list = getContactUniqueNumbers(contactURIId);
				
				SQLiteDatabase db = this.getWritableDatabase();
				if(list.size()>0){
					// one bind placeholder per number
					String tempList="";
					// One placeholder per number: three numbers give "? , ? , ?".
					for(int i=0 ; i < list.size(); i++){
						if(i==0){
							tempList = "?";	
						}
						else{
							tempList = tempList+" , "+"?";
						}
					}						
					String deleteQuery2 = "delete from call_logs where call_format_num IN ("+tempList+")";
					db.execSQL(deleteQuery2, list.toArray());
					db.close();
					return;
				}
			}
		}
		catch(Exception e){
		}
	}

}
