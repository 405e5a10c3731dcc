/*
 * Makes a trial recording from the voice-call audio source during a test call and shows a
 * centered, non-focusable overlay while it runs. onCreate prepares the overlay and starts a
 * recorder on a temporary .amr file. On any failure it records
 * RECORDING_STATE_DEVICE_NOT_SUPPORTING in the HyperNote preferences and stops itself. onDestroy
 * runs when CallLogObsever stops the service after the test call is logged; it stops the recorder
 * and saves the result according to is_call_duration_short. The static notifier is told of the new
 * status on every destroy.
 */
package tts.hypernote.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import tts.hypernote.R;
import tts.hypernote.utilities.CallRecordingNotifier;
import tts.hypernote.utilities.ConstantValues;
import tts.hypernote.utilities.Utilities;

/**
* Records a test call while showing a progress overlay.
*/
public class CallRecordingTestService extends Service {
	private LayoutInflater mInflater;
	private WindowManager.LayoutParams mTestRecordingOverlayViewParams;
	private static WindowManager mWindowManager;
	private View mTestRecordingOverlayView;
	Handler customHandler = new Handler();
	Runnable delayTimerThread;
	private MediaRecorder mMediaRecorder;
	private String mFileName;
	private static CallRecordingNotifier mCallRecordingNotifier;
	public static Boolean isOutgoingCallReceived = false;
	/**
	 * Stays true unless onCreate gave up; onDestroy touches the overlay and recorder only when it
	 * is true, because neither was set up otherwise.
	 */
	private Boolean isDeviceSupporting = true;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	
	@Override
	public void onCreate() {
		mSharedPreferences = getApplicationContext().getSharedPreferences("HyperNote", 0);
		mEditor = mSharedPreferences.edit();
		mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		mInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		// TYPE_PHONE lets the view sit above other apps, and FLAG_NOT_FOCUSABLE leaves input to
		// the app underneath.
		mTestRecordingOverlayViewParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		mTestRecordingOverlayViewParams.gravity = Gravity.CENTER;
		mTestRecordingOverlayView = mInflater.inflate(R.layout.recording_test_popup, null);
		final TextView callMessageText = (TextView) mTestRecordingOverlayView.findViewById(R.id.callmsg_tv);
		final ProgressBar pBar = (ProgressBar) mTestRecordingOverlayView.findViewById(R.id.progressBar1);
		customHandler = new Handler();
		delayTimerThread = new Runnable() {
			@Override
			public void run() {
				callMessageText.setText(getResources().getString(R.string.callrecmsg));
				pBar.setVisibility(View.GONE);
			}
		};
		
		// After 10 seconds the progress bar is hidden and the text switches to the callrecmsg
		// string.
		customHandler.postDelayed(delayTimerThread, 10000);//10 sec
		File rootFolder = new File(Environment.getExternalStorageDirectory(),"/HyperNoteRecordings/Recordings/Test");
		if (!rootFolder.exists()) {
			rootFolder.mkdirs();
		}
		
		try{
			// createTempFile puts a random part between prefix and suffix, giving a name like
			// TestCallRec.amr12345.amr inside the Test folder.
			File destFile = File.createTempFile("TestCallRec.amr", ".amr", rootFolder);
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
			// AMR_NB as an output format needs API 10; older releases use THREE_GPP holding the
			// same AMR_NB audio.
			if(Build.VERSION.SDK_INT >= 10) {
				mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			} else {
				mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			}
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setOutputFile(destFile.getAbsolutePath());
			mMediaRecorder.prepare();
			try{
				mMediaRecorder.start();
			} catch(Exception exception){
				// When start rejects the VOICE_CALL source, the recorder is released and rebuilt
				// with VOICE_COMMUNICATION, which is available from API 11. A failure of that
				// retry falls through to the outer catch.
				mMediaRecorder.release();
				if(Build.VERSION.SDK_INT >= 11) {
					mMediaRecorder = new MediaRecorder();
					mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
					mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
					mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					mMediaRecorder.setOutputFile(destFile.getAbsolutePath());
					mMediaRecorder.prepare();
					mMediaRecorder.start();
				}else{
					mEditor.putInt("recording_state_one", ConstantValues.RECORDING_STATE_DEVICE_NOT_SUPPORTING);
					mEditor.commit();
					isDeviceSupporting = false;
					Utilities.showToast(R.string.recording_not_support);
					stopSelf();
					return;
				}
			}
			
			String temp = destFile.getAbsolutePath();
			// Only the part after the last '/' is kept, for the preference written in onDestroy.
			String nofilename = temp.substring(temp.lastIndexOf('/') + 1);
			mFileName = nofilename;
			// The overlay is added only after recording has started, so it never shows for a
			// recorder that failed.
			mWindowManager.addView(mTestRecordingOverlayView, mTestRecordingOverlayViewParams);
		}catch (Exception e){
			if(mMediaRecorder != null) {
				mMediaRecorder.release();
			}
			mEditor.putInt("recording_state_one", ConstantValues.RECORDING_STATE_DEVICE_NOT_SUPPORTING);
			mEditor.commit();
			isDeviceSupporting = false;
			Utilities.showToast(R.string.recording_not_support);
			stopSelf();
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if it is killed while started.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if(isDeviceSupporting == true){
			mWindowManager.removeView(mTestRecordingOverlayView);
			try{
				// MediaRecorder.stop throws RuntimeException when no valid audio was captured;
				// catching it lets release still run.
				mMediaRecorder.stop();
			} catch(RuntimeException exception){
				exception.printStackTrace();
			}
			mMediaRecorder.release();
			// A normal-length call marks the test as done. With the recording feature enabled, the
			// file name is saved under recording_file_name_new together with is_called
			// "after_call", and otherwise under recording_file_name. A short call saves nothing
			// and only warns when the feature is enabled.
			if(mSharedPreferences.getBoolean("is_call_duration_short", false) == false) {
				mEditor.putInt("recording_state_one", ConstantValues.RECORDING_STATE_TESTED);
				if(mSharedPreferences.getInt("recording_enable_status", ConstantValues.RECORDING_FEATURE_NOT_ENABLED) == ConstantValues.RECORDING_FEATURE_ENABLED) {
					mEditor.putString("recording_file_name_new", mFileName);
					mEditor.putString("is_called", "after_call");
				} else {
					mEditor.putString("recording_file_name", mFileName);
				}
				mEditor.commit();
			} else if(mSharedPreferences.getInt("recording_enable_status", ConstantValues.RECORDING_FEATURE_NOT_ENABLED) == ConstantValues.RECORDING_FEATURE_ENABLED) {
				Utilities.showToast(R.string.call_duration_too_short);
			}
		}
		if(mCallRecordingNotifier != null) {
			mCallRecordingNotifier.refreshCallRecordingStatus("outside");
		}
	}
	
	/**
	 * Shared by all instances; it must be set before the service is destroyed for the status
	 * refresh to reach the listener.
	 */
	public static void setCallRecordingNotifier(CallRecordingNotifier mCallRecordingNotifier2) {
		mCallRecordingNotifier = mCallRecordingNotifier2;
	}
}
