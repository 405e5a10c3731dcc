/*
 * Runs a sticky background service that keeps a status-bar notification for the app and copies
 * contact and call-log changes into its database. onCreate registers two content observers and
 * copies call-log rows newer than the stored last id through DatabaseHelper. It also reopens the
 * call overlay if a call was in progress, then finds the foreground API by reflection. Each start
 * command either leaves the foreground (ACTION_BACKGROUND) or builds a notification from the
 * recording setting and overlay state and enters the foreground with it. Whether the notification
 * is up is kept in the "is_notification_exist" preference of the "HyperNote" file, so later
 * instances can read it.
 */
package tts.hypernote.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.inmobi.analytics.InMobiAnalytics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import tts.hypernote.R;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.receivers.InCommingCallReceiver;
import tts.hypernote.utilities.ConstantValues;
import tts.hypernote.utilities.ContactsObsever;
import tts.hypernote.utilities.CustomApplication;
import tts.hypernote.utilities.OverlayScreenManagement;
import tts.hypernote.utilities.Utilities;

@SuppressLint("NewApi")
public class OverlayScreenManagementService extends Service {

    /**
     * Intent actions read by handleCommand. Only ACTION_BACKGROUND is tested; any other action,
     * including ACTION_FOREGROUND and ACTION_REMINDER, builds and shows the notification.
     */
    public static final String ACTION_FOREGROUND = "com.example.android.apis.FOREGROUND";
    public static final String ACTION_BACKGROUND = "com.example.android.apis.BACKGROUND";
    public static final String ACTION_REMINDER = "com.example.android.apis.ACTION_REMINDER";

    private NotificationManager mNM;
    /**
     * Fixed id used for both posting and cancelling, so each new notification replaces the one
     * already shown instead of stacking.
     */
    private final int NOTIFICATION_ID = 1;

    /**
     * Resolved once in onCreate. Either the start and stop methods are both set, or both are null
     * and mSetForegroundMethod is set instead.
     */
    private Method mSetForegroundMethod;
    private Method mStartForegroundMethod;
    private Method mStopForegroundMethod;
    /**
     * Argument arrays reused across calls and filled in just before each invokeMethod; their
     * lengths match the signatures below.
     */
    private Object[] mSetForegroundArgs = new Object[1];
    private Object[] mStartForegroundArgs = new Object[2];
    private Object[] mStopForegroundArgs = new Object[1];

    /**
     * Parameter types passed to getMethod. They must match the framework signatures exactly, e.g.
     * startForeground(int, Notification), or the lookup throws NoSuchMethodException.
     */
    private static final Class<?>[] mSetForegroundSignature = new Class[] {
    	boolean.class};
    private static final Class<?>[] mStartForegroundSignature = new Class[] {
    	int.class, Notification.class};
    private static final Class<?>[] mStopForegroundSignature = new Class[] {
        boolean.class};

    private ContactsObsever mContactsObsever;
    private CallLogObsever mCallLogObsever;

    public static Boolean isTestRecordingCall = false;
    /**
     * Boxed flag mirrored from the "is_notification_exist" preference. It is null until
     * loadSharedPreferences runs, which is why readers load it first before unboxing.
     */
    private Boolean isForeGroundRunning;
    /**
     * True when the notification is built without the record action button; it is set on every
     * command that builds a notification.
     */
    private Boolean showNormalUI = false;
    
    /**
     * Calls the resolved method on this service. A failure is only logged, so callers carry on as
     * if the call had worked.
     */
    void invokeMethod(Method method, Object[] args) {
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            Log.w("ApiDemos", "Unable to invoke method", e);
        } catch (IllegalAccessException e) {
            Log.w("ApiDemos", "Unable to invoke method", e);
        }
    }
    
    /**
     * Marks the service as foreground and persists that before the call, so a later instance
     * reading the preference sees it. It uses startForeground when that was found; otherwise it
     * sets the legacy foreground flag and posts the notification itself.
     */
    void startForegroundCompat(int id, Notification notification) {
    	isForeGroundRunning = true;
    	saveSharedPreferences();
    	if (mStartForegroundMethod != null) {
            mStartForegroundArgs[0] = Integer.valueOf(id);
    		mStartForegroundArgs[1] = notification;
            invokeMethod(mStartForegroundMethod, mStartForegroundArgs);
            return;
        }
        // setForeground takes no notification, so on this path the notification is posted
        // separately under the same id.
        mSetForegroundArgs[0] = Boolean.TRUE;
        invokeMethod(mSetForegroundMethod, mSetForegroundArgs);
        mNM.notify(id, notification);
    }

    /**
     * The notification is cancelled first, so it is removed on both paths; on the stopForeground
     * path the argument true also asks the system to remove it.
     */
    void stopForegroundCompat(int id) {
        mNM.cancel(id);
        isForeGroundRunning = false;
        if (mStopForegroundMethod != null) {
            mStopForegroundArgs[0] = Boolean.TRUE;
            invokeMethod(mStopForegroundMethod, mStopForegroundArgs);
            return;
        }
        saveSharedPreferences();
        mSetForegroundArgs[0] = Boolean.FALSE;
        invokeMethod(mSetForegroundMethod, mSetForegroundArgs);
    }
    
    /**
     * Order matters here: the foreground flag is loaded first, and mNM is assigned before the
     * reflection lookup. The lookup comes last because it may throw and abort creation.
     */
    @Override
    public void onCreate() {
        InMobiAnalytics.beginSection(getClass().getSimpleName());
        loadSharedPreferences();
        // Both observers are registered on the application context with notifyForDescendants true,
        // so changes under the contacts or call-log URI reach them. onDestroy unregisters these
        // same instances.
        mContactsObsever = new ContactsObsever(CustomApplication.getAppContext());
        mCallLogObsever = new CallLogObsever(CustomApplication.getAppContext());
        CustomApplication.getAppContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mContactsObsever);
        CustomApplication.getAppContext().getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mCallLogObsever);
        // Copies rows whose id is above the stored last id, so entries not yet recorded are picked
        // up at startup.
        reSyncCallLog();
        SharedPreferences sharedPreferences = CustomApplication.getAppContext()
        		.getSharedPreferences("HyperNote", Context.MODE_PRIVATE);
        // Restores the call overlay only when the stored flag says a call was in progress and a
        // call is still active. The receiver's saved state is reloaded before the overlay is
        // created for the stored number; a missing number skips the overlay.
        if(sharedPreferences.getBoolean("is_call_exist", false)
        		&& Utilities.isCallActive(CustomApplication.getAppContext())){
        	InCommingCallReceiver.loadSharedPreferences(sharedPreferences);
        	String mobileNumber = sharedPreferences.getString("mobile_number", null);
        	if(mobileNumber != null){
        	OverlayScreenManagement.getInstance().createOverlayViews(mobileNumber, "FromOverScreenManagementService");
        	}
        }
        
        mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        try {
            // getMethod finds public methods, inherited ones included. If either startForeground
            // or stopForeground is missing, both are cleared and the older setForeground is tried;
            // if that is missing too, service creation fails with IllegalStateException.
            mStartForegroundMethod = getClass().getMethod("startForeground",
                    mStartForegroundSignature);
            mStopForegroundMethod = getClass().getMethod("stopForeground",
                    mStopForegroundSignature);
        } catch (NoSuchMethodException e) {
            mStopForegroundMethod = null;
            mStartForegroundMethod = null;
            try {
                mSetForegroundMethod = getClass().getMethod("setForeground",
                        mSetForegroundSignature);
            } catch (NoSuchMethodException e2) {
                throw new IllegalStateException(
                        "OS doesn't have Service.startForeground OR Service.setForeground!");
            }
        }
    }
    
    /**
     * Copies call-log rows with an id above "last_call_log_id" into the database, in ascending id
     * order. A stored id of 0, which is also the default when unset, skips the sync entirely.
     * Example: with a stored id of 40 and rows 41 and 42 present, both rows are inserted unless
     * their type column reads 300.
     */
    private void reSyncCallLog(){
        SharedPreferences sharedPreferences = CustomApplication.getAppContext().getSharedPreferences(
			    "HyperNote", Context.MODE_PRIVATE);
        int lastCallLogId = sharedPreferences.getInt("last_call_log_id", 0);
        if(lastCallLogId > 0){
        	Cursor cur = null;
        	try{
        		cur = CustomApplication.getAppContext().getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
        				CallLog.Calls._ID+" > ? ", new String[] {""+lastCallLogId},
        				android.provider.CallLog.Calls._ID);        		
        		if (cur.moveToFirst()) {
        			int id;
        			int log_type_id;
        			int check_type = 0;
        			DatabaseHelper db = new DatabaseHelper(CustomApplication.getAppContext());
        			do {
        				//Retrive each call
        				id = cur.getInt(cur.getColumnIndex(CallLog.Calls._ID));
        				// The stored id is read again for every row rather than kept from before
        				// the query, so each comparison uses the value stored at that moment.
        				lastCallLogId = sharedPreferences.getInt("last_call_log_id", 0);
        				if(id > lastCallLogId){
        					// checkIfSms yields a column index, or -1 when there is none. With -1,
        					// check_type stays 0 and the row is inserted.
        					log_type_id = CallLogObsever.checkIfSms(cur);
        					check_type = 0;
        					if(log_type_id > -1)
        						check_type = cur.getInt(log_type_id);
        					if(check_type != 300)
        						db.insertAllCallLogs(cur, "CallLogObserver");
        				}
        			} while(cur.moveToNext());
        		}
        	}catch(Exception e){
        		
        	}
        	// Any exception in the query or loop, including one from a null cursor, ends the sync
        	// silently. Rows already inserted stay, and the cursor is closed here outside the try.
        	if(cur != null){
        		cur.close();
        	}
        }
    }
    
    /**
     * Unregisters the observers added in onCreate, then reloads the persisted flag and leaves the
     * foreground only if the flag says the notification is showing.
     */
    @Override
    public void onDestroy() {
        InMobiAnalytics.endSection(getClass().getSimpleName());
        CustomApplication.getAppContext().getContentResolver().unregisterContentObserver(mContactsObsever);
        CustomApplication.getAppContext().getContentResolver().unregisterContentObserver(mCallLogObsever);
        loadSharedPreferences();
        if (isForeGroundRunning) {
            stopForegroundCompat(NOTIFICATION_ID);
        }
    }

    /**
     * Legacy entry point; unlike onStartCommand, it passes the intent on without a null check.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        handleCommand(intent);
    }
    
    /**
     * A null intent is skipped because handleCommand reads its action. START_STICKY asks the
     * system to recreate the service after it is killed, and such restarts can deliver a null
     * intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null){
        	handleCommand(intent);
        }
        return START_STICKY;
    }

    /**
     * ACTION_BACKGROUND leaves the foreground if the stored flag says it is active. Every other
     * intent rebuilds the notification and enters the foreground with it again.
     */
    void handleCommand(Intent intent) {
    	Context context = CustomApplication.getAppContext();
		SharedPreferences mSharedPreferences = context.getSharedPreferences("HyperNote", Context.MODE_PRIVATE);
		// Defaults to not enabled when the setting was never saved, which selects the plain
		// notification.
		int mRecordingEnableStatus = mSharedPreferences.getInt("recording_enable_status", ConstantValues.RECORDING_FEATURE_NOT_ENABLED);
        if (ACTION_BACKGROUND.equals(intent.getAction())) {
        	loadSharedPreferences();
            if (isForeGroundRunning) {
                stopForegroundCompat(NOTIFICATION_ID);
            }
        }else {
			PendingIntent contentIntent = null;		
			String subTitle = null;
			String mActionText = null;
			// Both intents broadcast the same "SWITCH_EVENT" action. They differ by request code
			// (0 for tapping the notification, 1 for the action button) and by the "action" extra.
			Intent lIntent = new Intent("SWITCH_EVENT");
			Intent bIntent = new Intent("SWITCH_EVENT");
			PendingIntent bButton = null;
			Notification notification = null;
			int currentapiVersion = Build.VERSION.SDK_INT;
			contentIntent = PendingIntent.getBroadcast(context, 0, lIntent, 0);
			Bitmap bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification);		
			if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_ENABLED) {				
				// With recording enabled, any extras on the intent select the plain layout. The
				// foreground is dropped first and entered again at the end with the new
				// notification.
				if(intent.getExtras() != null){
					this.showNormalUI = true;
					stopForegroundCompat(NOTIFICATION_ID);
				}
				else{
					this.showNormalUI = false;
	                // A status of 1 selects the stop-recording button and text; any other value
	                // selects start-recording.
	                if(OverlayScreenManagement.getInstance().mRecordClickStatus == 1){
	                	bIntent.putExtra("action", "stop recording");
	                	// FLAG_UPDATE_CURRENT replaces the extra on the existing request-code-1
	                	// PendingIntent, so the button always sends the action chosen most
	                	// recently.
	                	bButton = PendingIntent.getBroadcast(context, 1, bIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	                	mActionText = getResources().getString(R.string.stoprec);
	                	subTitle = getResources().getString(R.string.recordingprocess);
	                }else{
	                	bIntent.putExtra("action", "start recording");
	                	bButton = PendingIntent.getBroadcast(context, 1, bIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	                	mActionText = getResources().getString(R.string.startrec);
	                	// A last duration that is blank after trimming falls back to the generic
	                	// prompt rather than showing an empty duration.
	                	if(OverlayScreenManagement.getInstance().getLastRecordingDuration().trim().length() > 0){
	                		subTitle = getResources().getString(R.string.lastcallrecord
		                		, OverlayScreenManagement.getInstance().getLastRecordingDuration());
	                	}
	                	else{
	                		subTitle = getResources().getString(R.string.clickToProcess);
	                	}
	                }
				}
			}
			else{
				this.showNormalUI = true;
				subTitle = getResources().getString(R.string.clickToProcess);
			}
			// The builder depends on the API level. Level 16 and up uses build() and may add the
			// action button; 11 to 15 uses getNotification() with no button; below 11 uses
			// NotificationCompat.
			if(currentapiVersion >= 16) {
				if(this.showNormalUI){
					// The plain layout ignores subTitle and always shows the generic prompt text.
					notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.notification)
					.setLargeIcon(bitMap)
					.setWhen(System.currentTimeMillis())
					.setContentIntent(contentIntent)
					.setContentTitle(OverlayScreenManagement.getInstance().mName)
					.setContentText(getResources().getString(R.string.clickToProcess))
					.build();
				}
				else{
					notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.notification)
					.setLargeIcon(bitMap)
					.setWhen(System.currentTimeMillis())
					.addAction(0, mActionText, bButton)
					.setContentTitle(OverlayScreenManagement.getInstance().mName)
					.setContentText(subTitle)
					.setContentIntent(contentIntent)
					.setTicker(getResources().getString(R.string.clickToProcess))
					.build();
					// Maximum priority is set only in the action-button layout.
					notification.priority = Notification.PRIORITY_MAX;
				}
			}
			else if((currentapiVersion < 16) && (currentapiVersion >= 11)) {
				notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.notification)
				.setLargeIcon(bitMap)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(contentIntent)
				.setContentTitle(OverlayScreenManagement.getInstance().mName)
				.setContentText(subTitle)
				.getNotification();
			}
			else {
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
			    .setSmallIcon(R.drawable.notification)
			    .setContentTitle(OverlayScreenManagement.getInstance().mName)
			    .setContentText(subTitle);
				mBuilder.setContentIntent(contentIntent);
				notification = mBuilder.build();
			}			
			// FLAG_AUTO_CANCEL is added on every path before the notification is handed to the
			// foreground call.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			startForegroundCompat(NOTIFICATION_ID, notification);			
		}
    }    
    
    /**
     * Binding is not supported, so null is returned; the service is only started.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    /**
     * Reads the foreground flag from the "HyperNote" preferences and treats a missing value as
     * false.
     */
    public void loadSharedPreferences(){
    	SharedPreferences sharedPreferences = CustomApplication.getAppContext().getSharedPreferences(
			    "HyperNote", Context.MODE_PRIVATE);
    	this.isForeGroundRunning = sharedPreferences.getBoolean("is_notification_exist", false);
    }
    
    /**
     * commit() writes synchronously, so the value is stored before the method returns. The flag
     * must be non-null here, because it is unboxed.
     */
    public void saveSharedPreferences(){
    	SharedPreferences sharedPreferences = CustomApplication.getAppContext().getSharedPreferences(
			    "HyperNote", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("is_notification_exist", this.isForeGroundRunning);
		editor.commit();
    }
}
