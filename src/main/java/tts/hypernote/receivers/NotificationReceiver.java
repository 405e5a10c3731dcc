/*
 * Routes a tap on the app's notification. While the overlay view and a call both exist, it only
 * acts on the overlay: a broadcast carrying extras records, and one without extras shows the
 * overlay. Otherwise it closes all overlay views, starts OverlayScreenManagementService, and opens
 * a note screen chosen from the OverlayScreenManagement singleton's shared state. It opens
 * CreateNoteActivity when the note count is below one, and otherwise NotesAndRecordingsActivity
 * for the contact of the most recent note. All contact details come from that singleton, so it
 * must already hold the current call's fields.
 */
package tts.hypernote.receivers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import tts.hypernote.activities.CreateNoteActivity;
import tts.hypernote.activities.NotesAndRecordingsActivity;
import tts.hypernote.dataModels.Note;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.services.OverlayScreenManagementService;
import tts.hypernote.utilities.OverlayScreenManagement;
import tts.hypernote.utilities.PhoneNumberFormatter;

@SuppressLint("InlinedApi")
public class NotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
			// Both flags are static fields read when the broadcast arrives; if either is false,
			// the tap opens the notes screens instead of acting on the overlay.
			if(OverlayScreenManagement.isViewExist && InCommingCallReceiver.isCallExist){
				if (bundle != null) 
	            {
	                // Whether an extras bundle is present, not what it contains, decides between
	                // recording and showing the overlay.
	                OverlayScreenManagement.getInstance().recordClick();
	            } 
	            else{
	            	OverlayScreenManagement.getInstance().showOverLay();
	            }
		}
		else{
		 // Overlays are closed before a full-screen activity is launched beneath them.
		 OverlayScreenManagement.getInstance().closeAllViews("when u click on notification");
         Intent serviceIntent = new Intent("com.example.android.apis.BACKGROUND");
         serviceIntent.setClass(context, OverlayScreenManagementService.class);
         context.startService(serviceIntent);
		 // A count below one leads to creating a note; any other value opens the list of notes and
		 // recordings.
		 if (OverlayScreenManagement.getInstance().mNoteCount < 1) 
         {
        	Intent intentOfCreateNoteActivity = new Intent(context, CreateNoteActivity.class);
        	// For an unknown caller the phonebook id is built from the number. With contact URI id
        	// "-1" it becomes "unknown~" plus the raw mMobileNumber (e.g. "unknown~5551234"). With
        	// a URI id but phonebook id "-1" it uses the formatted number, and otherwise the
        	// stored phonebook id is kept.
        	if(OverlayScreenManagement.getInstance().isUnknown) {
        		if(OverlayScreenManagement.getInstance().mContactURIId.equals("-1")) {
        			intentOfCreateNoteActivity.putExtra("contact_uri_id",OverlayScreenManagement.getInstance().mContactURIId);
        			intentOfCreateNoteActivity.putExtra("phonebook_id","unknown~" + OverlayScreenManagement.getInstance().mMobileNumber);
        		}else {
        			if(OverlayScreenManagement.getInstance().mPhonebookId.equals("-1")) {
        				intentOfCreateNoteActivity.putExtra("contact_uri_id",OverlayScreenManagement.getInstance().mContactURIId);
                		intentOfCreateNoteActivity.putExtra("phonebook_id","unknown~" + PhoneNumberFormatter.getFormattedPhoneNumber(OverlayScreenManagement.getInstance().mMobileNumber));
        			}else {
        				intentOfCreateNoteActivity.putExtra("contact_uri_id",OverlayScreenManagement.getInstance().mContactURIId);
        				intentOfCreateNoteActivity.putExtra("phonebook_id",OverlayScreenManagement.getInstance().mPhonebookId);
        			}
        		}
        		intentOfCreateNoteActivity.putExtra("phone_number",PhoneNumberFormatter.getFormattedPhoneNumber(OverlayScreenManagement.getInstance().mNumber));
        		intentOfCreateNoteActivity.putExtra("full_phone_number",OverlayScreenManagement.getInstance().mMobileNumber);
        	}else {
        		intentOfCreateNoteActivity.putExtra("contact_uri_id",OverlayScreenManagement.getInstance().mContactURIId);
        		intentOfCreateNoteActivity.putExtra("phonebook_id",OverlayScreenManagement.getInstance().mPhonebookId);
            	intentOfCreateNoteActivity.putExtra("phone_number",PhoneNumberFormatter.getFormattedPhoneNumber(OverlayScreenManagement.getInstance().mNumber));
            	intentOfCreateNoteActivity.putExtra("full_phone_number",OverlayScreenManagement.getInstance().mMobileNumber);
        	}
        	// callFromPopup set to true marks this entry path for the receiving activity, as in
        	// the notes-list branch.
        	intentOfCreateNoteActivity.putExtra("callFromPopup",true);
        	// NEW_TASK is required because a receiver's Context is not an Activity; CLEAR_TASK
        	// drops any activities already in that task so this screen starts alone.
        	intentOfCreateNoteActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intentOfCreateNoteActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        	context.startActivity(intentOfCreateNoteActivity);
         }
         else{
		 DatabaseHelper mDBHelper = new DatabaseHelper(context);
		 // The note found by contact URI id supplies the ids passed on, while the display name
		 // still comes from the singleton.
		 Note note = mDBHelper.getRecentNoteDetails(OverlayScreenManagement.getInstance().mContactURIId);
         Intent intentOfContactSpecificNotes = new Intent(context,NotesAndRecordingsActivity.class);
         intentOfContactSpecificNotes.putExtra("contact_uri_id",note.getContactURIId());
         intentOfContactSpecificNotes.putExtra("phonebook_id", note.getPhonebookId());
         intentOfContactSpecificNotes.putExtra("callFromPopup",true);
         intentOfContactSpecificNotes.putExtra("name",OverlayScreenManagement.getInstance().mName);
         intentOfContactSpecificNotes.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         intentOfContactSpecificNotes.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
         context.startActivity(intentOfContactSpecificNotes);
         }
		}
	}
}
