/*
 * Lazily built, process-wide cache of contacts and of a number-to-id map, both loaded from
 * DatabaseHelper. The first getInstance call builds and fills it under the class lock. reSyncData
 * reloads both maps and bumps version, which callers can compare to detect a reload. Reads and map
 * swaps share mapsLock.
 */
package tts.hypernote.dataModels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.utilities.CustomApplication;

public class ContactDetailsSingleton {

	private static ContactDetailsSingleton instance = null;
	private Map<String, Contact> contactDetailsMap = new HashMap<String, Contact>();
	private Map<String, String> contactNumbersMap = new HashMap<String, String>();
	private AtomicInteger version = new AtomicInteger(0);
	private final Object mapsLock = new Object();

	private ContactDetailsSingleton() {

	}

	public static ContactDetailsSingleton getInstance() {

		synchronized (ContactDetailsSingleton.class) {
			if (instance == null) {
				instance = new ContactDetailsSingleton();
				// Fetching happens inside the lock, so the first caller waits for the database
				// read.
				instance.fetchData();
			}

		}

		return instance;
	}

	private void fetchData() {
		DatabaseHelper mDBHelper;
		mDBHelper = new DatabaseHelper(CustomApplication.getAppContext());
		synchronized (mapsLock) {
			contactDetailsMap.clear();
			// The returned map replaces the field, so a reader holding mapsLock sees either the
			// old map or the new one.
			contactDetailsMap = mDBHelper.getAllContacts();
		}

		synchronized (mapsLock) {
			contactNumbersMap.clear();
			contactNumbersMap = mDBHelper.getContactNumbersMap();
		}

		version.incrementAndGet();
	}

	public Contact getContactDetail(String phoneBookID) {

		Contact c;
		synchronized (mapsLock) {
			c = contactDetailsMap.get(phoneBookID);
		}

		return c;
	}

	public ArrayList<Contact> getAllContacts() {

		ArrayList<Contact> list;
		synchronized (mapsLock) {
			// Copies the values into a new list; the Contact objects themselves are shared with
			// the cache.
			list = new ArrayList<Contact>(contactDetailsMap.values());
		}

		return list;
	}

	public String getPhoneBookID(String pNumber) {

		String pid;
		synchronized (mapsLock) {
			pid = contactNumbersMap.get(pNumber);
		}
		return pid;

	}

	public int getVersion() {
		return version.get();
	}

	public void reSyncData() {
		fetchData();
	}
}
