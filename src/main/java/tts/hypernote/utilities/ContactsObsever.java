/*
 * Keeps the app's contact table in step with the device phonebook. A callback from the contacts
 * provider first compares a stored versions string with the current one from Utilities, and only a
 * difference triggers a full pass. getAllContactChange reads phone rows and then raw contacts,
 * building a map of device contacts keyed by raw contact id. It diffs that map against the one
 * from DatabaseHelper into new, edited and deleted id lists, hands them to contact_sync and tells
 * ContactDetailsSingleton to reload. onChangeOld is an alternate callback that inserts a
 * deduplicated contact list instead of diffing.
 */
package tts.hypernote.utilities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import tts.hypernote.dataModels.Contact;
import tts.hypernote.dataModels.ContactDetailsSingleton;
import tts.hypernote.dataModels.Phonebook;
import tts.hypernote.database.DatabaseHelper;

public class ContactsObsever extends ContentObserver {


	/**
	 * Kept for the observer's whole life and used for preferences, provider queries and
	 * DatabaseHelper.
	 */
	private Context mContext;

	public ContactsObsever(Context context) {
		// No Handler is passed, so onChange runs on the thread the framework dispatches the
		// notification from, not on a looper of this app.
		super(null);
		mContext = context;

	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);

		// The provider notifies on changes that may leave the versions as they were; comparing the
		// stored "contact_versions" string with a fresh one skips the full sync in that case.
		// Before any value has been stored, the default "no_contacts" is what gets compared.
		SharedPreferences shared = mContext.getSharedPreferences("HyperNote",
				Context.MODE_PRIVATE);
		Editor mEditor = shared.edit();
		String response = shared.getString("contact_versions", "no_contacts");
		Utilities u = new Utilities(mContext);
		String res2 = u.getCurrentContatcsVersions();
		if (!response.equals(res2)) {
			// The new string is committed before the sync runs, so a later callback with the same
			// versions returns without syncing again, whatever the sync's outcome.
			mEditor.putString("contact_versions", res2);
			mEditor.commit();
			getAllContactChange();
		}

	}

	/**
	 * Rebuilds the device view of contacts and reconciles it with the app database. Only the first
	 * raw contact seen for each contact id with a usable number is compared; other raw contacts of
	 * that contact still add their numbers to numbersMap.
	 */
	public void getAllContactChange() {
		int sdk_version = Build.VERSION.SDK_INT;
		Cursor phoneCursor;
		// From API 11 the query filters on HAS_PHONE_NUMBER and reads PHOTO_URI; older levels read
		// PHOTO_ID and take all phone rows.
		if (sdk_version >= 11) {
			phoneCursor = mContext.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI,
					new String[] { CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.RAW_CONTACT_ID,
							CommonDataKinds.Phone.PHOTO_URI, CommonDataKinds.Phone.DISPLAY_NAME,
							CommonDataKinds.Phone.CONTACT_ID },
					CommonDataKinds.Phone.HAS_PHONE_NUMBER + " > ? ", new String[] { "0" },
					CommonDataKinds.Phone.CONTACT_ID);
		} else {
			phoneCursor = mContext.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI,
					new String[] { CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.RAW_CONTACT_ID,
							CommonDataKinds.Phone.PHOTO_ID, CommonDataKinds.Phone.DISPLAY_NAME,
							CommonDataKinds.Phone.CONTACT_ID },
					null, null, CommonDataKinds.Phone.CONTACT_ID);
		}
		// These two lists grow together: index i of phone_conatct_list holds a contact id and the
		// same index of phone_raw_conatct_list the first raw id seen for it.
		ArrayList<Integer> phone_raw_conatct_list = new ArrayList<Integer>();
		ArrayList<Integer> phone_conatct_list = new ArrayList<Integer>();

		// This HAshMap Contains key = RawId and Value = Phone Number list
		HashMap<Integer, ArrayList<String>> numbersMap = new HashMap<Integer, ArrayList<String>>();
		// Raw contact id to photo URI string or null; a later row for the same raw id overwrites
		// an earlier one.
		HashMap<Integer, String> photoMap = new HashMap<Integer, String>();

		// A fresh cursor sits before the first row, so this moveToNext lands on row one or returns
		// false for an empty result.
		if (phoneCursor.moveToNext()) {
			do {
				String fullphoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
				Integer Contact_ID = phoneCursor.getInt(phoneCursor.getColumnIndex(Phone.CONTACT_ID));
				Integer raw_contact_id = phoneCursor.getInt(phoneCursor.getColumnIndex(Phone.RAW_CONTACT_ID));
				// Null or blank numbers and those containing * or # are skipped; inside a
				// do-while, continue still goes through the moveToNext condition, so the loop
				// advances.
				if (fullphoneNumber == null || fullphoneNumber.contains("*") || fullphoneNumber.contains("#")
						|| fullphoneNumber.trim().equals(""))
					continue;
				// Example: contact 5 with raw rows 10 and 11, both with numbers. Only 10 is
				// recorded here, so raw 11 never enters device_map, yet numbersMap gets entries
				// under both 10 and 11.
				if (phone_conatct_list.contains(Contact_ID) == false) {
					phone_conatct_list.add(Contact_ID);
					phone_raw_conatct_list.add(raw_contact_id);
				}

				if (numbersMap.containsKey(raw_contact_id)) {
					ArrayList<String> number_list = numbersMap.get(raw_contact_id);
					number_list.add(fullphoneNumber);
				} else {
					ArrayList<String> number_list = new ArrayList<String>();
					number_list.add(fullphoneNumber);
					numbersMap.put(raw_contact_id, number_list);
				}

				if (sdk_version >= 11) {
					// for api Level 11 or above
					photoMap.put(raw_contact_id,
							phoneCursor.getString(phoneCursor.getColumnIndex(Phone.PHOTO_URI)));
				} else {
					// for Api Level bellow 11
					if (phoneCursor.getString(phoneCursor.getColumnIndex(Phone.PHOTO_ID)) != null) {
						// Below API 11 a non-null PHOTO_ID becomes a URI built by
						// Utilities.getImageUri from the contact id; otherwise null is stored.
						photoMap.put(raw_contact_id, Utilities.getImageUri(String.valueOf(Contact_ID)));
					} else {
						photoMap.put(raw_contact_id,
								phoneCursor.getString(phoneCursor.getColumnIndex(Phone.PHOTO_ID)));

					}
				}

			} while (phoneCursor.moveToNext());
		}

		phoneCursor.close();

		// *********READING DEVICE PHONEBOOK **************

		phoneCursor = mContext.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
				new String[] { ContactsContract.RawContacts._ID, ContactsContract.RawContacts.VERSION,
						ContactsContract.RawContacts.DIRTY, ContactsContract.RawContacts.DELETED,
						ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY },
				null, null, null);

		HashMap<Integer, Phonebook> device_map = new HashMap<Integer, Phonebook>();
		Integer new_added_contact = 0;
		// Every raw contact row is read and given its photo, but rows whose id was not recorded
		// above are dropped at the contains check.
		if (phoneCursor.moveToFirst()) {
			do {
				Integer device_row_id = phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.RawContacts._ID));
				Phonebook phonebook = new Phonebook();
				phonebook.set_id(phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.RawContacts._ID)));
				phonebook.setVersion(phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.RawContacts.VERSION)));
				phonebook.setDirty(phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.RawContacts.DIRTY)));
				phonebook.setDeleted(
						phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.RawContacts.DELETED)));
				phonebook.setContact_id(
						phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID)));
				phonebook.setDisplay_name(phoneCursor
						.getString(phoneCursor.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY)));

				// If the photo map as a raw id equl the current device row id
				// then put phonebook object PhotoURI
				if (photoMap.get(device_row_id) != null) {
					phonebook.setPhotoURI(photoMap.get(device_row_id));
				}

				if (phone_raw_conatct_list.contains(device_row_id)) {
					device_map.put(device_row_id, phonebook);
				}

			} while (phoneCursor.moveToNext());
		}

		phoneCursor.close();
		DatabaseHelper db = new DatabaseHelper(mContext.getApplicationContext());
		HashMap<Integer, Phonebook> hypernote_map = db.getAppContacts();

		ArrayList<Integer> new_contact = new ArrayList<Integer>();
		ArrayList<Integer> delete_contact = new ArrayList<Integer>();
		ArrayList<Integer> edit_contact = new ArrayList<Integer>();

		// Example: device ids {10, 12} and app ids {10, 15}. Here 12 goes to new_contact, 10 goes
		// to edit_contact if its version differs, and the second loop puts 15 into delete_contact.
		Set<Integer> key = device_map.keySet();
		Iterator<Integer> itr = key.iterator();
		Integer _id;
		while (itr.hasNext()) {
			_id = itr.next();
			Phonebook device_contact = device_map.get(_id);
			if (!hypernote_map.containsKey(_id)) {
				new_contact.add(device_contact.get_id());
			} else {
				Phonebook hy_contact = hypernote_map.get(_id);
				// An id lands in both edit_contact and delete_contact when its version changed and
				// DELETED is 1.
				if (device_contact.getVersion() != hy_contact.getVersion()) {
					edit_contact.add(device_contact.get_id());
				}
				if (device_contact.getDeleted() == 1) {
					delete_contact.add(hy_contact.get_id());
				}

			}
		}

		// App contacts whose raw id is gone from the device, or that no longer have a usable
		// number, end up in delete_contact.
		Set<Integer> key2 = hypernote_map.keySet();
		itr = key2.iterator();
		while (itr.hasNext()) {
			_id = itr.next();
			Phonebook hy_contact = hypernote_map.get(_id);
			if (!device_map.containsKey(_id)) {
				delete_contact.add(hy_contact.get_id());
			}
		}

		// Update Database
		db.contact_sync(numbersMap, new_contact, delete_contact, edit_contact, device_map, hypernote_map);
		// contact_sync gets numbersMap for every raw id with numbers, not only those in
		// device_map; the singleton reload starts only after the helper is closed.
		db.close();
		ContactDetailsSingleton.getInstance().reSyncData();

	}

	/**
	 * Alternate path with the same versions check; it loads raw contact rows, then walks phone
	 * rows and inserts a list of Contact objects through insertNewContactsToDB instead of diffing.
	 */
	public void onChangeOld(boolean selfChange) {
		super.onChange(selfChange);
		SharedPreferences shared = mContext.getSharedPreferences("HyperNote",
				Context.MODE_PRIVATE);
		Editor mEditor = shared.edit();
		String response = shared.getString("contact_versions", "no_contacts");
		Utilities u = new Utilities(mContext);
		String res2 = u.getCurrentContatcsVersions();
		if (!response.equals(res2)) {
			mEditor.putString("contact_versions", res2);
			mEditor.commit();
			

			ArrayList<Contact> phonebookContactsList = new ArrayList<Contact>();
			try {
				ContentResolver mContentResolver = mContext.getContentResolver();

				Cursor cur = mContext.getContentResolver().query(
						ContactsContract.RawContacts.CONTENT_URI,
						new String[] { ContactsContract.RawContacts._ID, ContactsContract.RawContacts.VERSION,
								ContactsContract.RawContacts.DIRTY, ContactsContract.RawContacts.DELETED,
								ContactsContract.RawContacts.CONTACT_ID,
								ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY },
						null, null, null);

				HashMap<Integer, Phonebook> device_map = new HashMap<Integer, Phonebook>();

				if (cur.moveToFirst()) {
					do {
						Phonebook phonebook = new Phonebook();
						phonebook.set_id(cur.getInt(cur.getColumnIndex(ContactsContract.RawContacts._ID)));
						phonebook.setVersion(cur.getInt(cur.getColumnIndex(ContactsContract.RawContacts.VERSION)));
						phonebook.setDirty(cur.getInt(cur.getColumnIndex(ContactsContract.RawContacts.DIRTY)));
						phonebook.setDeleted(cur.getInt(cur.getColumnIndex(ContactsContract.RawContacts.DELETED)));
						phonebook.setContact_id(
								cur.getInt(cur.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID)));
						phonebook.setDisplay_name(
								cur.getString(cur.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY)));
						device_map.put(cur.getInt(cur.getColumnIndex(ContactsContract.RawContacts._ID)), phonebook);
					} while (cur.moveToNext());

				}
				cur.close();

				// This query uses PHOTO_URI and the HAS_PHONE_NUMBER filter with no API level
				// check.
				Cursor phoneCursor = mContentResolver.query(Phone.CONTENT_URI, new String[] { Phone.NUMBER,
						Phone.RAW_CONTACT_ID, Phone.PHOTO_URI, Phone.DISPLAY_NAME, Phone.CONTACT_ID },
						Phone.HAS_PHONE_NUMBER + " > ? ", new String[] { "0" }, Phone.CONTACT_ID);
				String phoneNumber = null;
				HashSet<String> phoneNumbersList = new HashSet<String>();
				// With no phone rows nothing is inserted and the singleton is not resynced.
				if (phoneCursor.getCount() > 0) {
					while (phoneCursor.moveToNext()) {
						String fullphoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
						if (fullphoneNumber == null || fullphoneNumber.contains("*") || fullphoneNumber.contains("#"))
							continue;

						phoneNumber = PhoneNumberFormatter.getFormattedPhoneNumber(fullphoneNumber);
						String phonebookId = phoneCursor
								.getString(phoneCursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));

						// The key joins the formatted number and the contact id, so one number
						// under two contacts yields two Contact objects, while a repeat under one
						// contact is dropped.
						if (phoneNumbersList.add(phoneNumber + "~" + phonebookId)) {
							Contact contact = new Contact();
							contact.setPhonebookId(phonebookId);
							contact.setContactNo(fullphoneNumber);
							contact.setContactName(
									phoneCursor.getString(phoneCursor.getColumnIndex(Phone.DISPLAY_NAME)));
							contact.setImageBitmapUrl(
									phoneCursor.getString(phoneCursor.getColumnIndex(Phone.PHOTO_URI)));
							// Version, dirty, deleted and _id are copied only when the row's raw
							// contact was read above; otherwise Contact keeps its own defaults.
							if (device_map.containsKey(
									phoneCursor.getInt(phoneCursor.getColumnIndex(Phone.RAW_CONTACT_ID)))) {
								Phonebook phonebook = device_map
										.get(phoneCursor.getInt(phoneCursor.getColumnIndex(Phone.RAW_CONTACT_ID)));
								contact.setVersion(phonebook.getVersion());
								contact.setDirty(phonebook.getDirty());
								contact.setDeleted(phonebook.getDeleted());
								contact.set_id(phonebook.get_id());
							}
							phonebookContactsList.add(contact);
						}
					}
					DatabaseHelper dbHelper = new DatabaseHelper(
							mContext);

					dbHelper.insertNewContactsToDB(phonebookContactsList);
					ContactDetailsSingleton.getInstance().reSyncData();
				}

				phoneCursor.close();

			} catch (Exception ex) {
				// Any exception restores the previous versions string, so the next callback sees a
				// difference and runs the pass again.
				ex.printStackTrace();
				mEditor.putString("contact_versions", response);
				mEditor.commit();
			}
		}

	}

}
