package tts.hypernote.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import tts.hypernote.dataModels.CallLogBean;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.utilities.PhoneNumberFormatter;
import tts.hypernote.utilities.Utilities;

public class DatabaseHelper extends SQLiteOpenHelper {

    private Context mContext;

    /***************************************************************************
     * API to sync contacts
     * *************************************************************************/
    public synchronized void insertNewContactsToDB(ArrayList<Contact> phonebookContactsList) {

        SQLiteDatabase db = this.getWritableDatabase();
        Contact contact;
        Utilities utilities = new Utilities(mContext);
        String phonebookId, phoneNumber;
        Map<String, Contact> contactsMap = new HashMap<>();

        try {
            for (Contact c : phonebookContactsList) {

                phonebookId = c.getPhonebookId();
                String fullphoneNumber = c.getContactNo();

                // Only the first Contact seen for a phonebook id is kept. The final pass writes
                // display details from that entry alone, even when later entries with the same id
                // carry other numbers.
                if (!contactsMap.containsKey(phonebookId))
                    contactsMap.put(phonebookId, c);

                // Every lookup matches the formatted value in the number column. The unformatted
                // value is stored only in full_number.
                phoneNumber = PhoneNumberFormatter.getFormattedPhoneNumber(fullphoneNumber);

                //check contact is already exist or not
                String checkContactExistQuery  =     "select contacts.id FROM contacts , phone_numbers" +
                        " WHERE contacts.id = phone_numbers.contact_id AND contacts.phonebook_id = ?" +
                        " AND phone_numbers.number = ?";

                Cursor contactCursor = db.rawQuery(checkContactExistQuery,
                        new String[] {String.valueOf(phonebookId), String.valueOf(phoneNumber)});

                // The pair is already linked, so this entry needs no change.
                if (contactCursor.getCount() <= 0) {

                    // check whether a contact with this phonebook id exists
                    String checkPhonebookIdExistQuery  =     "select id FROM contacts WHERE phonebook_id = ?";

                    Cursor phonebookCursor = db.rawQuery(checkPhonebookIdExistQuery, new String[] {String.valueOf(phonebookId)});

                    // A contact with this phonebook id exists but without this number. The loop
                    // visits every contact row holding the id.
                    if (phonebookCursor.moveToFirst()) {

                        do {

                            // update the phonenumbers
                            ContentValues phonenumberLinks = new ContentValues();

                            String checkPhonenumberExistQuery  =     "SELECT phone_numbers.id, phonebook_id, full_number" +
                                    " FROM phone_numbers, contacts WHERE number = ?" +
                                    " AND contacts.id = phone_numbers.contact_id";

                            Cursor phonenumberCursor = db.rawQuery(checkPhonenumberExistQuery, new String[] {String.valueOf(phoneNumber)});

                            if (phonenumberCursor.moveToFirst()) {

                                // More than one row already holds this formatted number, so an
                                // extra link is added for this contact. With exactly one holder,
                                // that row is re-pointed to this contact, and the notes and
                                // recordings keyed by the number follow it.
                                if (phonenumberCursor.getCount() > 1) {

                                    // insert contact id and phone number
                                    phonenumberLinks.put("contact_id", String.valueOf(phonebookCursor.getInt(phonebookCursor.getColumnIndex("id"))));
                                    phonenumberLinks.put("number", phoneNumber);   // Inserting formatted phone number
                                    phonenumberLinks.put("full_number", fullphoneNumber);
                                    db.insert("phone_numbers", null, phonenumberLinks);
                                }
                                else {

                                    phonenumberLinks.put("contact_id", (phonebookCursor.getInt(phonebookCursor.getColumnIndex("id"))));
                                    db.update("phone_numbers", phonenumberLinks,
                                            "id = " +
                                                    phonenumberCursor.getInt(phonenumberCursor.getColumnIndex("id")), null);

                                    // update other contact id's in notes and recordings
                                    ContentValues notelinks = new ContentValues();
                                    notelinks.put("uri_id", String.valueOf(phonebookCursor.getInt(phonebookCursor.getColumnIndex("id"))));
                                    // This re-points every note link with this formatted number,
                                    // whatever uri_id it had before, not only the links of the
                                    // previous holder.
                                    db.update("notes_contacts", notelinks, "contact_no = ?", new String[] {String.valueOf(phoneNumber)});

                                    ContentValues recordlinks = new ContentValues();
                                    recordlinks.put("uri_id", (phonebookCursor.getInt(phonebookCursor.getColumnIndex("id"))));
                                    db.update("recordings_contacts", recordlinks, "contact_no = ?", new String[] {String.valueOf(phoneNumber)});
                                }
                            }
                            else {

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

                        if (phonenumberCursor.moveToFirst()) {

                            // No contact has this phonebook id, and several rows already hold the
                            // number, so a new contact is created instead of taking one of them
                            // over.
                            if (phonenumberCursor.getCount() > 1) {

                                // insert contacts and numbers
                                ContentValues phonebookLinks = new ContentValues();
                                phonebookLinks.put("phonebook_id", phonebookId);

                                // If the insert fails, SQLiteDatabase.insert returns -1, and that
                                // value becomes contact_id of the number row.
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

                                // The single holder has no phonebook id, so it is adopted by this
                                // entry rather than duplicated.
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

                                    // The holder already has a phonebook id. It is compared with
                                    // the value utilities.getPhoneBookId derives from the holder's
                                    // stored full_number. When they are equal, a separate contact
                                    // is created for this entry. When they differ, the holder's
                                    // phonebook details are cleared and it keeps the number with
                                    // this entry's full_number.
                                    String fullnumber = utilities.getPhoneBookId(phonenumberCursor.getString(phonenumberCursor.getColumnIndex("full_number")));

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
                                        // Empty strings, not null, mark a contact as having no
                                        // phonebook id. Every check here (142, 243, 483) treats
                                        // null and "" alike, so either form is read as unknown.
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

                    // Pairs with a phonebook id are checked against the phonebook. Pairs without
                    // one are unknown numbers.
                    if (dbPhonebookId != null && !dbPhonebookId.equals("")) {

                        if (!utilities.isContactExist(dbfullPhoneNumber, dbPhonebookId)) {

                            // get numbers count with contact id, to know whether the contact has other numbers
                            String getContactNumbersCount = "SELECT COUNT(*) AS count FROM phone_numbers WHERE contact_id = "
                                    + Integer.parseInt(contactURIId);

                            Cursor getContactNumbersCursor = db.rawQuery(getContactNumbersCount, null);
                            getContactNumbersCursor.moveToFirst();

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


        // Links count only when they match this exact number and contact id.
        if (notesFlag || recordsFlag) {

            if (contactType.equals("deleted_contact")) {

                // move the number to a new contact without phonebook id
                ContentValues phonebookLinks = new ContentValues();
                // The empty phonebook_id makes later passes treat the new contact as unknown.
                phonebookLinks.put("phonebook_id", "");
                long lastInsertContactId = db.insert("contacts", null, phonebookLinks);

                ContentValues phonenumberLinks = new ContentValues();
                phonenumberLinks.put("contact_id", lastInsertContactId);
                // Only this number's row moves. The old contact keeps its other numbers.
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

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor contactCursor = null;
        String contactURIId = "-1";

        try {

            String phoneNumber = PhoneNumberFormatter.getFormattedPhoneNumber(mobilenumber);

            // Both ids must match when a phonebook id is given. Otherwise the lookup falls back to
            // the formatted number alone.
            if (phonebookId != null && !phonebookId.equals("") && mobilenumber != null && !mobilenumber.equals("")) {

                String getContactURIIdQuery = "select contacts.id FROM contacts , phone_numbers" +
                        " WHERE contacts.id = phone_numbers.contact_id AND" +
                        " phonebook_id = ? AND number = ?";

                contactCursor = db.rawQuery(getContactURIIdQuery, new String[] {phonebookId, phoneNumber});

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

    /**
     * Deletes at most callsCount rows whose android_database_id is at least adbId and whose type
     * and number match, taking the lowest ids first. The subquery carries the ORDER BY and LIMIT
     * because plain SQLite DELETE does not accept them. Example: with callsCount 3, adbId 10 and
     * matching ids 10, 12, 15 and 20, rows 10, 12 and 15 go. Errors are swallowed.
     */
    public void deleteCallLog(String adbId, int callsCount, String callType, String phn_num) {

        SQLiteDatabase dbNew = this.getWritableDatabase();

        String selectQuery;

        try {
            // callsCount is concatenated into the SQL. In SQLite a negative LIMIT removes the
            // bound, so every matching row would then be deleted.
            selectQuery = "delete from call_logs where id IN (SELECT id FROM call_logs WHERE android_database_id >= ? AND call_type = ?" +
                    " AND call_format_num = ? ORDER BY android_database_id ASC LIMIT " + callsCount + " )";
            dbNew.execSQL(selectQuery, new Object[] {adbId, callType, phn_num});

        } catch (Exception e) {

        } finally {

            dbNew.close();
        }
    }

    /**
     * adbId is parsed before the try block, so a non-numeric value throws to the caller before the
     * database is opened. Rows are selected by id here, not by android_database_id.
     */
    public List<CallLogBean> getCallForGroup(String adbId, int count, String call_type, String frm_ph_num) {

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
            // Rows are read in ascending id order and then reversed, so the highest id comes
            // first. Example: ids 5 to 9 match, adbId is 5 and count is 3. Rows 5, 6 and 7 are
            // read and returned as 7, 6, 5.
            Collections.reverse(cBeanList);

        } catch (Exception e) {
        } finally {

            if (cData != null)
                cData.close();

            dbInstance.close();
        }

        return cBeanList;
    }
}
