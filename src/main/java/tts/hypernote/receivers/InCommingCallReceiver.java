/*
 * Follows phone calls through outgoing-call and phone-state broadcasts and drives the call
 * overlay, but only after the introduction flag is set. Static fields hold the last state, the
 * call direction, the number and whether a call is active. They are loaded from the "HyperNote"
 * preferences on the first broadcast in a process and written back after changes, so tracking
 * continues if the process restarts between broadcasts. Each new number is added to a shared list,
 * and once the list holds more than one the overlay switches to its multiple-call layout.
 * onCallStateChanged compares each new state with the last one to choose start, missed or ended
 * handling.
 */
package tts.hypernote.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

import tts.hypernote.services.CallRecordingTestService;
import tts.hypernote.utilities.OverlayScreenManagement;

public class InCommingCallReceiver extends BroadcastReceiver {
	/**
	 * A new receiver object may be created for each broadcast, so call tracking is kept in static
	 * fields rather than instance fields.
	 */
	private static int lastState = TelephonyManager.CALL_STATE_IDLE;
	private static boolean isIncoming = false;
	public static String mobileNumber = null;
	public static Boolean isCallExist = false;
	private static boolean isFirstTime = true;
	public static ArrayList<String> calling_ph_nums = new ArrayList<String>();
	public static boolean lastCallCut = false;
	private OverlayScreenManagement mOverlayScreenManagement = null;
	private static SharedPreferences mSharedPreferences;
	private static SharedPreferences.Editor mEditor;

	@Override
	public void onReceive(Context mContext, Intent pIntent) {
		// Runs once per process; after that the static preferences and editor are reused.
		if (isFirstTime) {
			mSharedPreferences = mContext.getSharedPreferences("HyperNote", Context.MODE_PRIVATE);
			mEditor = mSharedPreferences.edit();
			loadSharedPreferences(mSharedPreferences);
			isFirstTime = false;
		}
		
		if (mSharedPreferences.getBoolean("Introduction", false)) {
			mOverlayScreenManagement = OverlayScreenManagement.getInstance();

			if (pIntent.getAction()
					.equals("android.intent.action.NEW_OUTGOING_CALL")) {
				// outgoing
				mobileNumber = pIntent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);

				// The number is recorded only once, and the overlay's call list is refreshed only
				// when a new number is added.
				if (!calling_ph_nums.contains(mobileNumber)) {
					calling_ph_nums.add(mobileNumber);
					mOverlayScreenManagement.updateMultipleCallListView();
				}

			} else {
				// incoming
				String str_callState = pIntent.getExtras().getString(TelephonyManager.EXTRA_STATE);
				String str_number = pIntent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

				// Phone-state broadcasts can carry no number, so only a non-empty one is recorded.
				if (str_number != null && !str_number.equals("")) {
					if (!calling_ph_nums.contains(str_number)) {
						calling_ph_nums.add(str_number);
						mOverlayScreenManagement.updateMultipleCallListView();
					}
				}

				// CALL_STATE_IDLE is 0, so an unrecognised state string is treated as idle.
				int state = 0;
				if (str_callState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
					state = TelephonyManager.CALL_STATE_IDLE;
				} else if (str_callState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
					state = TelephonyManager.CALL_STATE_OFFHOOK;
				} else if (str_callState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
					state = TelephonyManager.CALL_STATE_RINGING;
				}

				onCallStateChanged(mContext, state, str_number);
			}

			if (calling_ph_nums.size() > 1) {
				mOverlayScreenManagement.changeGuiForHandlingMultipleCalls("IncommingCallReceiver");
			}

			// The reference is dropped after each broadcast, so createOverlay and closeView only
			// work when called during onReceive.
			mOverlayScreenManagement = null;
		}
	}

	public void onCallStateChanged(Context pContext, int pState,
			String pIncomingNumber) {
		// A repeated state is ignored; for example, a second IDLE broadcast will not end the call
		// again.
		if (lastState == pState) {
			return;
		} else {
			switch (pState) {
			// incoming call started
			case TelephonyManager.CALL_STATE_RINGING:
				isIncoming = true;
				mobileNumber = pIncomingNumber;
				// Saved before lastState changes so the direction and number are kept even if the
				// process dies now.
				saveSharedPreferences();
				onIncomingCallStarted(pContext, pIncomingNumber);
				break;

			// incoming or outgoing call started
			case TelephonyManager.CALL_STATE_OFFHOOK:

				// OFFHOOK right after RINGING means an incoming call was answered, and nothing
				// happens; otherwise it is an outgoing call whose number came from the
				// NEW_OUTGOING_CALL broadcast.
				if (lastState != TelephonyManager.CALL_STATE_RINGING) {
					isIncoming = false;
					mEditor.putBoolean("is_incoming_call", false);
					mEditor.commit();
					onOutgoingCallStarted(pContext, mobileNumber);
				}
				break;

			// call ended
			case TelephonyManager.CALL_STATE_IDLE:
				// missed call
				if (lastState == TelephonyManager.CALL_STATE_RINGING) {
					// IDLE straight after RINGING means the call was never answered.
					onMissedCall(pContext, mobileNumber);
				} else if (isIncoming) {
					onIncomingCallEnded(pContext, mobileNumber);
				} else {
					onOutgoingCallEnded(pContext, mobileNumber);
				}
				break;
			}

			// Updated only after the handlers have run, because they read the previous state.
			lastState = pState;
			saveSharedPreferences();
		}
	}

	private void onIncomingCallStarted(Context pContext, String pNumber) {
		createOverlay(pContext, pNumber);
	}

	private void onOutgoingCallStarted(Context pContext, String pNumber) {
		// While a test recording is flagged, the overlay is skipped and CallRecordingTestService
		// gets the number instead.
		if (!mSharedPreferences.getBoolean("is_test_recording_call", false)) {
			createOverlay(pContext, pNumber);
		} else {
			isCallExist = true;
			saveSharedPreferences();
			Intent intent = new Intent();
			intent.putExtra("phone_number", pNumber);
			intent.setClass(pContext, CallRecordingTestService.class);
			pContext.startService(intent);
		}
	}

	private void onMissedCall(Context pContext, String pNumber) {
		closeView(pContext, "MissedCall");
	}

	private void onIncomingCallEnded(Context pContext, String pNumber) {
		closeView(pContext, "IncommingCallEnd");
	}

	private void onOutgoingCallEnded(Context pContext, String pNumber) {
		closeView(pContext, "OutgoingCall");
	}

	// onMissedCall, onIncomingCallEnd, OutgoingCall,
	private void closeView(Context pContext, String pVia) {
		// Does nothing unless a call was marked active. lastCallCut stays false only for a missed
		// call while more than one number is listed; every other ending sets it true.
		if (isCallExist) {
			if (pVia.equals("MissedCall")) {
				if (calling_ph_nums.size() > 1) {
					lastCallCut = false;
				} else {
					lastCallCut = true;
				}
			} else {
				lastCallCut = true;
			}
			isCallExist = false;
			removeSharedPreferences();

			if (!mSharedPreferences.getBoolean("is_test_recording_call", false)) {
				// Only an overlay that has been initialized is told the call ended.
				if (OverlayScreenManagement.isInitialized) {
					mOverlayScreenManagement.notifyCallEnded();
				}
			}
		}
	}

	private void createOverlay(Context pContext, String pPhoneNumber) {
		// A null number closes all overlay views. isCallExist stops a second overlay from being
		// created while one call is active.
		if (pPhoneNumber != null) {
			if (!isCallExist) {
				isCallExist = true;
				saveSharedPreferences();
				mOverlayScreenManagement.createOverlayViews(pPhoneNumber, "FromIncommingCallReceiver");
			}
		} else {
			mOverlayScreenManagement.closeAllViews("on Incoming / Outgoing CallStarted");
		}
	}

	/**
	 * Missing keys default to no active call, an outgoing direction, no number and the idle state.
	 */
	public static void loadSharedPreferences(SharedPreferences pSharedPreferences){
		isCallExist = pSharedPreferences.getBoolean("is_call_exist", false);
		isIncoming = pSharedPreferences.getBoolean("is_incoming_call", false);
		mobileNumber = pSharedPreferences.getString("mobile_number", null);
		lastState = pSharedPreferences.getInt("last_call_state", TelephonyManager.CALL_STATE_IDLE);
	}
	
	private void saveSharedPreferences() {
		mEditor.putBoolean("is_call_exist", isCallExist);
		mEditor.putBoolean("is_incoming_call", isIncoming);
		mEditor.putString("mobile_number", mobileNumber);
		mEditor.putInt("last_call_state", lastState);
		mEditor.commit();
	}
	
	private void removeSharedPreferences() {
		mEditor.remove("is_call_exist");
		mEditor.remove("is_incoming_call");
		mEditor.remove("mobile_number");
		mEditor.remove("last_call_state");
		mEditor.commit();
	}
}
