// Stand-in for the phone's contacts (com.android.contacts) and call log (call_log) providers,
// kept in an in-memory SQLite database. Register it under both authorities; load() fills it.
package device;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PhoneProvider extends ContentProvider {

	// Odd codes are directories, even ones (but LOOKUP) end in an _id.
	private static final int LOOKUP = 0, RAW = 1, DATA = 3, PHONES = 5, CONTACTS = 7, CALLS = 9;
	private static final String[] TABLES = { "phone_lookup", "raw_contacts", "raw_contacts", "data", "data",
			"phones", "phones", "contacts", "contacts", "calls", "calls" };
	private static final Uri[] CONTACT_URIS = { ContactsContract.Contacts.CONTENT_URI,
			ContactsContract.RawContacts.CONTENT_URI, ContactsContract.Data.CONTENT_URI, Phone.CONTENT_URI };
	/**
	 * Only the paths registered below are matched, so any other Contacts or CallLog URI, such as
	 * Email.CONTENT_URI or Contacts.CONTENT_LOOKUP_URI, throws in match here, where the phone's
	 * providers answer it.
	 */
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		String c = ContactsContract.AUTHORITY;
		MATCHER.addURI(c, "phone_lookup/*", LOOKUP);
		MATCHER.addURI(c, "raw_contacts", RAW);
		MATCHER.addURI(c, "raw_contacts/#", RAW + 1);
		MATCHER.addURI(c, "data", DATA);
		MATCHER.addURI(c, "data/#", DATA + 1);
		MATCHER.addURI(c, "data/phones", PHONES);
		MATCHER.addURI(c, "data/phones/#", PHONES + 1);
		MATCHER.addURI(c, "contacts", CONTACTS);
		MATCHER.addURI(c, "contacts/#", CONTACTS + 1);
		MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
		MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALLS + 1);
	}

	private SQLiteOpenHelper helper;
	private final Set<Uri> pending = new LinkedHashSet<Uri>();
	private int batch;

	@Override
	public boolean onCreate() {
		// The null name gives an in-memory database, so every contact and call is gone once the
		// process ends, unlike the phone, which keeps them on disk.
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, "
						+ "display_name TEXT, version INTEGER DEFAULT 1, dirty INTEGER DEFAULT 1, "
						+ "deleted INTEGER DEFAULT 0, account_name TEXT, account_type TEXT)");
				// Data rows hold only data1 to data3 here, while the phone's data table also has
				// data4 to data15 and more, so naming those columns fails.
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, "
						+ "mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
				// Call rows hold only these four columns here; other CallLog.Calls columns, such
				// as CACHED_NAME, are missing.
				db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, "
						+ "duration INTEGER, type INTEGER)");
				// Photo columns are always null here, whereas the phone fills in a contact's
				// photo.
				db.execSQL("CREATE VIEW phones AS SELECT d._id AS _id, raw_contact_id, contact_id, mimetype, data1, "
						+ "data2, data3, display_name, NULL AS photo_uri, NULL AS photo_id, "
						+ "CAST(1 AS INTEGER) AS has_phone_number FROM data d JOIN raw_contacts r "
						+ "ON r._id = d.raw_contact_id WHERE deleted = 0 AND mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
				// Contacts rows carry only _id and display_name here, so a projection naming other
				// Contacts columns, such as lookup, fails; the phone provides them.
				db.execSQL("CREATE VIEW contacts AS SELECT contact_id AS _id, display_name FROM raw_contacts WHERE deleted = 0");
				db.execSQL("CREATE VIEW phone_lookup AS SELECT contact_id AS _id, display_name, data1 AS number, "
						+ "data2 AS type FROM phones");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static int match(Uri uri) {
		int code = MATCHER.match(uri);
		if (code < 0)
			throw new IllegalArgumentException("Unknown uri " + uri);
		return code;
	}

	private static boolean byId(int code) {
		return code > 0 && code % 2 == 0;
	}

	private static String where(int code, String sel) {
		return !byId(code) ? sel : "_id = ?" + (sel == null ? "" : " AND (" + sel + ")");
	}

	private static String[] args(int code, Uri uri, String[] args) {
		if (!byId(code))
			return args;
		String[] a = new String[args == null ? 1 : args.length + 1];
		a[0] = uri.getLastPathSegment();
		if (args != null)
			System.arraycopy(args, 0, a, 1, args.length);
		return a;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int code = match(uri);
		SQLiteDatabase db = helper.getReadableDatabase();
		if (code == LOOKUP) {
			// PhoneLookup matches numbers loosely, as the phone does.
			List<String> numbers = new ArrayList<String>();
			Cursor c = db.query("phones", new String[] { "data1" }, null, null, null, null, null);
			while (c.moveToNext())
				if (PhoneNumberUtils.compare(c.getString(0), uri.getLastPathSegment()))
					numbers.add(c.getString(0));
			c.close();
			selection = "number IN (" + TextUtils.join(",", Collections.nCopies(numbers.size(), "?")) + ")";
			selectionArgs = numbers.toArray(new String[0]);
		}
		Cursor c = db.query(TABLES[code], projection, where(code, selection), args(code, uri, selectionArgs),
				null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// Returns null for every URI here, while the phone's providers give the MIME type of each
		// directory or item.
		return null;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		int code = match(uri);
		SQLiteDatabase db = helper.getWritableDatabase();
		if (code != RAW && code != DATA && code != CALLS)
			throw new IllegalArgumentException("Insert not supported for " + uri);
		long id = db.insert(TABLES[code], null, values);
		// Each raw contact becomes its own contact with the same id here; the phone may instead
		// join several raw contacts into one contact.
		if (code == RAW) {
			ContentValues v = new ContentValues();
			v.put("contact_id", id);
			db.update("raw_contacts", v, "_id = ?", new String[] { String.valueOf(id) });
		} else if (code == DATA) {
			touch(db, values.getAsString("raw_contact_id"));
		}
		changed(code);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int code = match(uri);
		SQLiteDatabase db = helper.getWritableDatabase();
		selection = where(code, selection);
		selectionArgs = args(code, uri, selectionArgs);
		List<String> raws = rawIds(db, code, selection, selectionArgs);
		int n = db.update(TABLES[code], values, selection, selectionArgs);
		for (String raw : raws)
			touch(db, raw);
		changed(code);
		return n;
	}

	// A raw contact is only marked deleted, as the phone does for its own contacts; data and calls
	// rows are removed.
	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		int code = match(uri);
		SQLiteDatabase db = helper.getWritableDatabase();
		selection = where(code, selection);
		selectionArgs = args(code, uri, selectionArgs);
		List<String> raws = rawIds(db, code, selection, selectionArgs);
		int n;
		if (code == RAW || code == RAW + 1) {
			ContentValues v = new ContentValues();
			v.put("deleted", 1);
			n = db.update("raw_contacts", v, selection, selectionArgs);
		} else {
			n = db.delete(TABLES[code], selection, selectionArgs);
		}
		for (String raw : raws)
			touch(db, raw);
		changed(code);
		return n;
	}

	// Changes are told to observers once the whole batch is applied.
	@Override
	public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteDatabase db = helper.getWritableDatabase();
		batch++;
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
			batch--;
			changed(-1);
		}
	}

	private List<String> rawIds(SQLiteDatabase db, int code, String selection, String[] selectionArgs) {
		List<String> ids = new ArrayList<String>();
		if (code >= RAW && code <= DATA + 1) {
			Cursor c = db.query(TABLES[code], new String[] { code <= RAW + 1 ? "_id" : "raw_contact_id" },
					selection, selectionArgs, null, null, null);
			while (c.moveToNext())
				ids.add(c.getString(0));
			c.close();
		}
		return ids;
	}

	// A change to a raw contact raises its version and sets its display name from its name row,
	// or from its first other row (a number) when it has no name.
	private void touch(SQLiteDatabase db, String raw) {
		String name = null;
		Cursor c = db.query("data", new String[] { "mimetype", "data1", "data2", "data3" }, "raw_contact_id = ?",
				new String[] { raw }, null, null, "_id");
		while (c.moveToNext()) {
			if (StructuredName.CONTENT_ITEM_TYPE.equals(c.getString(0)))
				name = c.getString(1) != null ? c.getString(1)
						: ((c.getString(2) == null ? "" : c.getString(2)) + " " + (c.getString(3) == null ? "" : c.getString(3))).trim();
			else if (name == null)
				name = c.getString(1);
		}
		c.close();
		db.execSQL("UPDATE raw_contacts SET version = version + 1, dirty = 1, display_name = ? WHERE _id = ?",
				new Object[] { name, raw });
	}

	private void changed(int code) {
		if (code >= CALLS)
			pending.add(CallLog.Calls.CONTENT_URI);
		else if (code >= 0)
			Collections.addAll(pending, CONTACT_URIS);
		if (batch > 0)
			return;
		ContentResolver cr = getContext().getContentResolver();
		for (Uri uri : new ArrayList<Uri>(pending))
			cr.notifyChange(uri, null);
		pending.clear();
	}

	/**
	 * Fills the provider(s) registered for the two authorities from a JSON file:
	 * {"contacts": [{"name": ..., "numbers": [...]}],
	 *  "calls": [{"number": ..., "type": 1|2|3, "duration": seconds, "minutesAgo": ...}]}.
	 * Calls are inserted in file order, so list them oldest first.
	 */
	public static void load(ContentResolver cr, InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		JSONObject json = new JSONObject(out.toString("UTF-8"));
		JSONArray contacts = json.optJSONArray("contacts");
		for (int i = 0; contacts != null && i < contacts.length(); i++) {
			JSONObject contact = contacts.getJSONObject(i);
			ContentValues v = new ContentValues();
			v.putNull(ContactsContract.RawContacts.ACCOUNT_TYPE);
			v.putNull(ContactsContract.RawContacts.ACCOUNT_NAME);
			long raw = ContentUris.parseId(cr.insert(ContactsContract.RawContacts.CONTENT_URI, v));
			v = new ContentValues();
			v.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
			v.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			v.put(StructuredName.DISPLAY_NAME, contact.getString("name"));
			cr.insert(ContactsContract.Data.CONTENT_URI, v);
			JSONArray numbers = contact.getJSONArray("numbers");
			for (int j = 0; j < numbers.length(); j++) {
				v = new ContentValues();
				v.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
				v.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
				v.put(Phone.NUMBER, numbers.getString(j));
				v.put(Phone.TYPE, Phone.TYPE_MOBILE);
				cr.insert(ContactsContract.Data.CONTENT_URI, v);
			}
		}
		JSONArray calls = json.optJSONArray("calls");
		long now = System.currentTimeMillis();
		for (int i = 0; calls != null && i < calls.length(); i++) {
			JSONObject call = calls.getJSONObject(i);
			ContentValues v = new ContentValues();
			v.put(CallLog.Calls.NUMBER, call.getString("number"));
			v.put(CallLog.Calls.TYPE, call.getInt("type"));
			v.put(CallLog.Calls.DURATION, call.optInt("duration"));
			v.put(CallLog.Calls.DATE, now - call.getLong("minutesAgo") * 60000L);
			cr.insert(CallLog.Calls.CONTENT_URI, v);
		}
	}
}
