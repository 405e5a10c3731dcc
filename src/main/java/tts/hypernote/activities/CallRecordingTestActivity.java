/*
 * Runs a test call recording. The screen shows an intro, lets the user redial the last number or
 * pick a contact, play the saved test recording and say which voices they heard, then saves that
 * feedback, turns recording on and clears the other test files. All state lives in the "HyperNote"
 * shared preferences, mainly "recording_state_one", "recording_enable_status", "is_called" and
 * "last_dialed_no". refreshUI wires the views and then calls refreshCallRecordingStatus, which
 * decides from those keys which sections show. The activity registers itself with
 * CallRecordingTestService as its CallRecordingNotifier, so that method can also be called from
 * outside with a source tag such as "outside".
 */
package tts.hypernote.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.Spannable;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.inmobi.analytics.InMobiAnalytics;

import java.io.File;

import tts.hypernote.R;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.dataModels.ContactDetailsSingleton;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.services.CallRecordingTestService;
import tts.hypernote.theme.ThemeView;
import tts.hypernote.utilities.CallRecordingNotifier;
import tts.hypernote.utilities.ConstantValues;
import tts.hypernote.utilities.FontIcon;
import tts.hypernote.utilities.PhoneNumberFormatter;
import tts.hypernote.utilities.Utilities;
import tts.lib.numberformat.PhoneNumberUtility;

/**
 * Acts as the single click listener for every interactive view, dispatching on view id in onClick.
 * It is also the CallRecordingNotifier handed to CallRecordingTestService in onCreate.
 */
public class CallRecordingTestActivity extends ActionBarActivity implements
		View.OnClickListener, CallRecordingNotifier {

	private TextView mPlayRecordingText;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	/**
	 * Clicking this field opens CallRecordingContactActivity instead of taking typed input;
	 * makeCall also uses its window token to hide the soft keyboard.
	 */
	public AutoCompleteTextView mPhoneNumber;
	/**
	 * Holds the message shown under the feedback choices. Each radio click replaces it, and submit
	 * saves it as "feedback_msg".
	 */
	StringBuilder msgForRecording;
	/**
	 * These three buttons are checked and unchecked by hand in onClick and
	 * refreshCallRecordingStatus, so at most one of them is checked after either runs.
	 */
	private RadioButton mLFMyVoiceRadioButtonOne,
			mLFOthersVoiceRadioButtonOne, mLFBothVoiceRadioButtonOne;
	private DatabaseHelper mDBHelper;
	private TextView mPlayButton;
	/**
	 * mLastDialednumber comes from "last_dialed_no" and is the number both redial views call.
	 * mTempFile is the recording last chosen for play or submit, and it is the one file kept when
	 * the test folder is cleared.
	 */
	private String mDialNumber, mLastDialednumber, mTempFile;
	/**
	 * recordingStatus starts as the saved status and is changed by the radio clicks, so submit
	 * without a click keeps it in step with the saved feedback.
	 */
	private int listeningFeedbackOne, recordingStatus;
	/**
	 * Used only to format the last dialed number for display.
	 */
	private PhoneNumberUtility pn = new PhoneNumberUtility();

	/**
	 * Icon and text views for the intro list, the last-call row and the feedback line; refreshUI
	 * sets their glyphs and styled text once.
	 */
	private TextView mAIone, mAItwo, mAIthree, mAIfour, mIntroRecordingIcon,
			mCallButton, mLastCallName, mLastCallNumber, mATone, mATtwo,
			mATthree, mATfour, mCallShortIcon, FdbTextIcon, mMsgEndableRec;
	private Button btnEnableRec;
	private FontIcon font;
	private ThemeView lineTwo, lineThree;
	private LinearLayout mRecordFeedbackLinearLayoutOne,
			mIntroductionTextLayout, mFeedbackTextLayout, mLastCallDetails,
			mLastCallFailedOne;
	private RelativeLayout mPlayRecordingLinearLayoutOne;
	private ScrollView mPageScroll;

	// isPlayed is used for indicating that the recording is played or not
	public Boolean isPlayed = false;

	/**
	 * Opens an analytics section that onDestroy closes. setContentView must come before refreshUI,
	 * because refreshUI looks up views from this layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		InMobiAnalytics.beginSection(this.getClass().getSimpleName());
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.callrecording));
		actionBar.setDisplayUseLogoEnabled(false);
		setContentView(R.layout.activity_call_recording_test);

		CallRecordingTestService.setCallRecordingNotifier(this);
		refreshUI();
	}

	/**
	 * The home (up) button behaves like back. The method returns true for every item, so nothing
	 * is passed on to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * Binds views and listeners, sets icons and intro texts, and loads preferences, then hands off
	 * to refreshCallRecordingStatus. The preferences and radio buttons must be assigned before
	 * that call, because it reads mSharedPreferences and sets the radios' checked state.
	 */
	private void refreshUI() {
		mDBHelper = new DatabaseHelper(getApplicationContext());
		mPhoneNumber = (AutoCompleteTextView) findViewById(R.id.crt_phone_number);
		mPageScroll = (ScrollView) findViewById(R.id.crt_scrollview);

		mCallButton = (TextView) findViewById(R.id.crt_last_call_button);
		mCallButton.setOnClickListener(this);
		mPlayButton = (TextView) findViewById(R.id.crt_play_recording);
		mPlayButton.setOnClickListener(this);
		FdbTextIcon = (TextView) findViewById(R.id.crt_feedback_text_icon);
		mMsgEndableRec = (TextView) findViewById(R.id.textViewMsg);
		btnEnableRec = (Button) findViewById(R.id.submitRecStatus);
		mPlayRecordingText = (TextView) findViewById(R.id.crt_play_recording_text);

		mLastCallName = (TextView) findViewById(R.id.crt_last_call_name);
		mLastCallNumber = (TextView) findViewById(R.id.crt_last_call_number);
		mLastCallDetails = (LinearLayout) findViewById(R.id.crt_last_call_details);
		mLastCallDetails.setOnClickListener(this);

		mAIone = (TextView) findViewById(R.id.crt_icon_one);
		mAItwo = (TextView) findViewById(R.id.crt_icon_two);
		mAIthree = (TextView) findViewById(R.id.crt_icon_three);
		mAIfour = (TextView) findViewById(R.id.crt_icon_four);
		mATone = (TextView) findViewById(R.id.crt_text_one);
		mATtwo = (TextView) findViewById(R.id.crt_text_two);
		mATthree = (TextView) findViewById(R.id.crt_text_three);
		mATfour = (TextView) findViewById(R.id.crt_text_four);
		mIntroRecordingIcon = (TextView) findViewById(R.id.crt_recording_icon);
		mCallShortIcon = (TextView) findViewById(R.id.crt_call_short_icon);

		// FontIcon draws a single glyph character on each TextView, with an optional color
		// resource.
		font = FontIcon.getInstance();
		font.setIcon(this, mCallButton, '\ue60b', R.color.icon_green);
		font.setIcon(this, mPlayButton, '\ue626', R.color.white);
		font.setIcon(this, FdbTextIcon, '\ue606');
		font.setIcon(this, mIntroRecordingIcon, '\ue62b');
		font.setIcon(this, mAIone, '\ue606', R.color.icon_red);
		font.setIcon(this, mAItwo, '\ue606', R.color.icon_red);
		font.setIcon(this, mAIthree, '\ue606', R.color.icon_red);
		font.setIcon(this, mAIfour, '\ue606', R.color.icon_red);
		font.setIcon(this, mCallShortIcon, '\ue606', R.color.white);

		// Each intro string resource takes two format arguments, an opening and a closing font
		// tag, which wrap the part to highlight. Html.fromHtml then turns the result into styled
		// text.
		String strRecText = getResources()
				.getString(R.string.rec_intro_line_one);
		String strRecTextFull = String.format(strRecText,
				"<font color='#006499'>", "</font>");
		Spannable boldStryOne = (Spannable) Html.fromHtml(strRecTextFull);
		mATone.setText(boldStryOne);

		strRecText = getResources().getString(R.string.rec_intro_line_two);
		strRecTextFull = String.format(strRecText, "<font color='#006499'>",
				"</font>");
		Spannable boldStryTwo = (Spannable) Html.fromHtml(strRecTextFull);
		mATtwo.setText(boldStryTwo);

		strRecText = getResources().getString(R.string.rec_intro_line_three);
		strRecTextFull = String.format(strRecText, "<font color='#006499'>",
				"</font>");
		Spannable boldStryThree = (Spannable) Html.fromHtml(strRecTextFull);
		mATthree.setText(boldStryThree);

		strRecText = getResources().getString(R.string.rec_intro_line_four);
		strRecTextFull = String.format(strRecText, "<font color='#006499'>",
				"</font>");
		Spannable boldStryFour = (Spannable) Html.fromHtml(strRecTextFull);
		mATfour.setText(boldStryFour);

		mRecordFeedbackLinearLayoutOne = (LinearLayout) findViewById(R.id.crt_record_feedback_layout_one);
		mPlayRecordingLinearLayoutOne = (RelativeLayout) findViewById(R.id.crt_play_recording_layout_one);
		mFeedbackTextLayout = (LinearLayout) findViewById(R.id.crt_feedback_text_layout);
		lineTwo = (ThemeView) findViewById(R.id.line2);
		lineThree = (ThemeView) findViewById(R.id.line3);

		mIntroductionTextLayout = (LinearLayout) findViewById(R.id.crt_introduction_text);
		mLastCallFailedOne = (LinearLayout) findViewById(R.id.crt_last_call_failed_one);

		// Getting Shared Preference
		mSharedPreferences = getApplicationContext().getSharedPreferences(
				"HyperNote", 0);
		// One editor serves the whole activity. Its changes reach storage only when makeCall or
		// the submit click calls commit.
		mEditor = mSharedPreferences.edit();

		// When no message has been saved yet, a single space is shown.
		msgForRecording = new StringBuilder(mSharedPreferences.getString(
				"feedback_msg", " "));
		mMsgEndableRec.setText(msgForRecording);

		btnEnableRec.setOnClickListener(this);
		mLFMyVoiceRadioButtonOne = (RadioButton) findViewById(R.id.crt_my_voice_radio_button_one);
		mLFOthersVoiceRadioButtonOne = (RadioButton) findViewById(R.id.crt_other_voice_radio_button_one);
		mLFBothVoiceRadioButtonOne = (RadioButton) findViewById(R.id.crt_both_voice_radio_button_one);
		// Passing "inside" means that, in the call-tried state without a usable result, the intro
		// is shown rather than the failed-call panel.
		refreshCallRecordingStatus("inside");
		mMsgEndableRec.setText(mSharedPreferences.getString(
				"feedback_msg", " "));
		mLFMyVoiceRadioButtonOne.setOnClickListener(this);
		mLFOthersVoiceRadioButtonOne.setOnClickListener(this);
		mLFBothVoiceRadioButtonOne.setOnClickListener(this);
		mPhoneNumber.setOnClickListener(this);

	}

	/**
	 * Redraws the page from preferences in four steps: section visibility by test state, the play
	 * button reset, the last-call row, and the saved feedback selection. A state value other than
	 * the four checked leaves section visibility as it was. The from argument matters only for the
	 * failed-call panel and the last-call row.
	 */
	@Override
	public void refreshCallRecordingStatus(String from) {
		int mRecordingTestStateOne;
		mRecordingTestStateOne = mSharedPreferences.getInt(
				"recording_state_one", ConstantValues.RECORDING_STATE_NOT_TESTED);

		// Hides the whole test flow. The failed-call panel and the last-call row are not touched
		// in this branch.
		if (mRecordingTestStateOne == ConstantValues.RECORDING_STATE_DEVICE_NOT_SUPPORTING) {
			mPlayRecordingLinearLayoutOne.setVisibility(View.GONE);
			mRecordFeedbackLinearLayoutOne.setVisibility(View.GONE);
			lineTwo.setVisibility(View.GONE);
			btnEnableRec.setVisibility(View.GONE);
			mIntroductionTextLayout.setVisibility(View.GONE);
			mFeedbackTextLayout.setVisibility(View.INVISIBLE);
			lineThree.setVisibility(View.INVISIBLE);
		} else if (mRecordingTestStateOne == ConstantValues.RECORDING_STATE_NOT_TESTED) {
			mIntroductionTextLayout.setVisibility(View.VISIBLE);
			mLastCallFailedOne.setVisibility(View.GONE);
			mPlayRecordingLinearLayoutOne.setVisibility(View.GONE);
			mRecordFeedbackLinearLayoutOne.setVisibility(View.GONE);
			lineTwo.setVisibility(View.GONE);
			btnEnableRec.setVisibility(View.GONE);
			mFeedbackTextLayout.setVisibility(View.INVISIBLE);
			lineThree.setVisibility(View.INVISIBLE);
		} else if (mRecordingTestStateOne == ConstantValues.RECORDING_STATE_TESTED) {
			btnEnableRec.setVisibility(View.VISIBLE);
			mFeedbackTextLayout.setVisibility(View.VISIBLE);
			lineThree.setVisibility(View.VISIBLE);
			mPlayRecordingLinearLayoutOne.setVisibility(View.VISIBLE);
			mRecordFeedbackLinearLayoutOne.setVisibility(View.VISIBLE);
			lineTwo.setVisibility(View.VISIBLE);
			mLastCallFailedOne.setVisibility(View.GONE);
			mIntroductionTextLayout.setVisibility(View.GONE);
		} else if (mRecordingTestStateOne == ConstantValues.RECORDING_STATE_CALL_TRIED) {
			if (mSharedPreferences.getInt(
					"recording_enable_status",
					ConstantValues.RECORDING_FEATURE_NOT_ENABLED) == ConstantValues.RECORDING_FEATURE_ENABLED
					|| mSharedPreferences.getString("is_called", "before_call")
							.equals("after_call")) {
				mLastCallFailedOne.setVisibility(View.GONE);
				mPlayRecordingLinearLayoutOne.setVisibility(View.VISIBLE);
				mRecordFeedbackLinearLayoutOne.setVisibility(View.VISIBLE);
				lineTwo.setVisibility(View.VISIBLE);
				btnEnableRec.setVisibility(View.VISIBLE);
				mFeedbackTextLayout.setVisibility(View.VISIBLE);
				lineThree.setVisibility(View.VISIBLE);

			} else {
				mPlayRecordingLinearLayoutOne.setVisibility(View.GONE);
				mRecordFeedbackLinearLayoutOne.setVisibility(View.GONE);
				lineTwo.setVisibility(View.GONE);
				btnEnableRec.setVisibility(View.GONE);
				mFeedbackTextLayout.setVisibility(View.INVISIBLE);
				lineThree.setVisibility(View.INVISIBLE);
				if (from.equals("outside")) {
					mLastCallFailedOne.setVisibility(View.VISIBLE);
					mIntroductionTextLayout.setVisibility(View.GONE);
				} else {
					mIntroductionTextLayout.setVisibility(View.VISIBLE);
					mLastCallFailedOne.setVisibility(View.GONE);
				}
			}

		}
		// Unless the short-call flag is set, the play button goes back to its first-time glyph and
		// label, and isPlayed is cleared. This is the only place isPlayed becomes false again.
		if (!mSharedPreferences.getBoolean("is_call_duration_short", false)) {
			font.setIcon(this, mPlayButton, '\ue626', R.color.white);
			mPlayRecordingText.setText(R.string.playtotest);
			isPlayed = false;
		}

		mLastDialednumber = mSharedPreferences
				.getString("last_dialed_no", "not_exist");
		// The last-call row shows when a number is saved and either the state is TESTED or
		// recording is enabled, or when the refresh comes from "outside". Example: a saved number,
		// state CALL_TRIED, not enabled and from "inside" hides the row.
		if ((!mLastDialednumber.equals("not_exist") && (mRecordingTestStateOne == ConstantValues.RECORDING_STATE_TESTED || mSharedPreferences
				.getInt("recording_enable_status",
						ConstantValues.RECORDING_FEATURE_NOT_ENABLED) == ConstantValues.RECORDING_FEATURE_ENABLED))
				|| (!mLastDialednumber.equals("not_exist") && from
						.equals("outside"))) {
			mLastCallDetails.setVisibility(View.VISIBLE);

			// The contact name is looked up by the formatted number; when no phone book id is
			// found, "Unknown" is shown.
			String phoneBookId = null;
			phoneBookId = ContactDetailsSingleton.getInstance().getPhoneBookID(
					PhoneNumberFormatter
							.getFormattedPhoneNumber(mLastDialednumber));
			if (phoneBookId != null) {
				Contact contact = ContactDetailsSingleton.getInstance()
						.getContactDetail(phoneBookId);
				mLastCallName.setText(contact.getContactName());
			} else
				mLastCallName.setText("Unknown");

			mLastCallNumber.setText(pn.getFormatedNumber(mLastDialednumber,
					getApplicationContext()));
		} else {
			mLastCallDetails.setVisibility(View.GONE);
		}

		// With no saved feedback, OUT_OF_RANGE falls through to the final else. recordingStatus
		// uses its own current value as the default, so a missing key keeps what is in memory (0
		// for a fresh instance).
		listeningFeedbackOne = mSharedPreferences.getInt(
				"listening_feedback", ConstantValues.OUT_OF_RANGE);
		recordingStatus = mSharedPreferences.getInt("recording_status",
				recordingStatus);

		// Each known feedback value checks its radio, shows the feedback line and enables submit.
		// Both-voices gets a different glyph from the two single-voice answers.
		if (listeningFeedbackOne == ConstantValues.LISTENING_FEEDBACK_MY_VOICE_ONLY) {
			mLFMyVoiceRadioButtonOne.setChecked(true);
			mLFOthersVoiceRadioButtonOne.setChecked(false);
			mLFBothVoiceRadioButtonOne.setChecked(false);
			mFeedbackTextLayout.setVisibility(View.VISIBLE);
			lineThree.setVisibility(View.VISIBLE);
			btnEnableRec.setEnabled(true);
			font.setIcon(this, FdbTextIcon, '\ue606');
		} else if (listeningFeedbackOne == ConstantValues.LISTENING_FEEDBACK_OTHERS_VOICE_ONLY) {
			mLFMyVoiceRadioButtonOne.setChecked(false);
			mLFOthersVoiceRadioButtonOne.setChecked(true);
			mLFBothVoiceRadioButtonOne.setChecked(false);
			mFeedbackTextLayout.setVisibility(View.VISIBLE);
			lineThree.setVisibility(View.VISIBLE);
			btnEnableRec.setEnabled(true);
			font.setIcon(this, FdbTextIcon, '\ue606');
		} else if (listeningFeedbackOne == ConstantValues.LISTENING_FEEDBACK_BOTH_VOICE) {
			mLFMyVoiceRadioButtonOne.setChecked(false);
			mLFOthersVoiceRadioButtonOne.setChecked(false);
			mLFBothVoiceRadioButtonOne.setChecked(true);
			mFeedbackTextLayout.setVisibility(View.VISIBLE);
			lineThree.setVisibility(View.VISIBLE);
			btnEnableRec.setEnabled(true);
			font.setIcon(this, FdbTextIcon, '\ue60c');
		} else {
			mLFMyVoiceRadioButtonOne.setChecked(false);
			mLFOthersVoiceRadioButtonOne.setChecked(false);
			mLFBothVoiceRadioButtonOne.setChecked(false);
			btnEnableRec.setEnabled(false);
			mFeedbackTextLayout.setVisibility(View.INVISIBLE);
			lineThree.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * This method is playing the particular recording identified by
	 * recordingFileName.
	 * 
	 * @param recordingFileName
	 */
	public void playRecording(String recordingFileName) {
		// Recordings are resolved inside the Test folder under external storage. If the file is
		// missing, a toast is shown and nothing else happens.
		File filePlay = new File(Environment.getExternalStorageDirectory()
				+ "/HyperNoteRecordings/Recordings/Test/" + recordingFileName);
		if (filePlay.exists()) {

			try {
				Intent mIntentForPlayRecording = new Intent();
				mIntentForPlayRecording.setAction(android.content.Intent.ACTION_VIEW);
				mIntentForPlayRecording.setDataAndType(Uri.fromFile(filePlay),
						"audio/*");
				mIntentForPlayRecording.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(mIntentForPlayRecording);
				// Only the first successful start switches the button to its replay look. Repeated
				// plays skip this until refreshCallRecordingStatus clears isPlayed.
				if (!isPlayed) {
					isPlayed = true;
					font.setIcon(this, mPlayButton, '\ue62e', R.color.white);
					mPlayButton
							.setBackgroundResource(R.drawable.blue_round_left);
					mPlayRecordingText.setText(R.string.play_again);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Utilities.showToast(R.string.file_not_exist);
		}

	}

	/**
	 * Marks a test call, stores the number and moves the state to CALL_TRIED, committing
	 * synchronously before dialing so the new state is on disk when the call starts. Then it hides
	 * the keyboard and places the call directly with ACTION_CALL, which needs the CALL_PHONE
	 * permission.
	 */
	public void makeCall(String dialNumber) {

		mEditor.putBoolean("is_test_recording_call", true);
		mEditor.putString("last_dialed_no", dialNumber);
		mEditor.putInt("recording_state_one",
				ConstantValues.RECORDING_STATE_CALL_TRIED);
		mEditor.commit();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mPhoneNumber.getWindowToken(), 0);
		Intent in;
		in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:\""
				+ dialNumber + "\""));
		// Needed because the call intent is started from the application context.
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(in);
	}

	/**
	 * Closes the analytics section begun in onCreate.
	 */
	@Override
	protected void onDestroy() {
		InMobiAnalytics.endSection(this.getClass().getSimpleName());
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Submit picks the recording to keep. After a call with recording enabled,
		// "recording_file_name_new" is promoted into "recording_file_name"; otherwise the existing
		// "recording_file_name" is used. Both fall back to "unknown_file.amr".
		case R.id.submitRecStatus:
			String mPlayTestFileName;
			if (mSharedPreferences.getString("is_called", "before_call").equals("after_call") && mSharedPreferences.getInt(
					"recording_enable_status",
					ConstantValues.RECORDING_FEATURE_NOT_ENABLED) == ConstantValues.RECORDING_FEATURE_ENABLED) {
				mEditor.putString(
						"recording_file_name",
						mSharedPreferences
								.getString("recording_file_name_new", "unknown_file.amr"));
				mPlayTestFileName = mSharedPreferences.getString(
						"recording_file_name_new", "unknown_file.amr");
				mTempFile = mPlayTestFileName;
			} else {
				mPlayTestFileName = mSharedPreferences.getString(
						"recording_file_name", "unknown_file.amr");
				mTempFile = mPlayTestFileName;
			}
			// Saves the shown message and marks the recording feature as enabled, whatever answer
			// was chosen.
			mEditor.putString("feedback_msg",
					msgForRecording.toString());
			mEditor.putInt("recording_enable_status",
					ConstantValues.RECORDING_FEATURE_ENABLED);
			// Runs only once, because the key defaults to true and is then written as false. The
			// enabled toast therefore appears only on the first submit.
			if (mSharedPreferences.getBoolean("is_recording_enabled_first_time", true)) {
				mEditor.putBoolean("is_recording_enabled_first_time", false);
				mEditor.putInt("is_recording_enabled", 1);
				Utilities.showToast(R.string.recording_enabled);
				mEditor.putBoolean("showFeature", false);
			}
			// These values come from the last radio click, or from the saved values restored by
			// refreshCallRecordingStatus.
			mEditor.putInt("recording_status", recordingStatus);
			mEditor.putInt("listening_feedback",
					listeningFeedbackOne);
			mEditor.commit();
			// Remove every test recording except the one that was kept
			File f = new File(Environment.getExternalStorageDirectory()
					+ "/HyperNoteRecordings/Recordings/Test/");
			// File.list returns null when the folder cannot be read; the catch below absorbs the
			// resulting exception, so finish still runs. Example: keeping a.amr deletes every
			// other entry in Test.
			try {
				if (f.isDirectory()) {
					String[] files = f.list();
					for (int i = 0; i < files.length; i++) {
						if (!mTempFile.equals(files[i])) {
							File theFile = new File(f, files[i]);
							theFile.delete();
						}
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			finish();
			break;
		// Opens the contact picker in place of typing a number.
		case R.id.crt_phone_number:
			Intent intentForRecording = new Intent(this,
					CallRecordingContactActivity.class);
			startActivity(intentForRecording);
			break;
		// Both the last-call row and its call button redial mLastDialednumber.
		case R.id.crt_last_call_details:
			makeCall(mLastDialednumber);
			break;
		case R.id.crt_last_call_button:

			makeCall(mLastDialednumber);
			break;
		// Chooses the file with the same rule as submit, so the recording played is the one that
		// submit keeps.
		case R.id.crt_play_recording:
			if (mSharedPreferences.getString("is_called", "before_call").equals("after_call") && mSharedPreferences.getInt(
					"recording_enable_status",
					ConstantValues.RECORDING_FEATURE_NOT_ENABLED) == ConstantValues.RECORDING_FEATURE_ENABLED) {
				mTempFile = mSharedPreferences.getString(
						"recording_file_name_new", "unknown_file.amr");
				playRecording(mTempFile);
			} else {
				mTempFile = mSharedPreferences.getString(
						"recording_file_name", "unknown_file.amr");
				playRecording(mTempFile);
			}

			break;

		// Hearing both voices counts as a successful recording. The message switches to the
		// supporting-recording text, and the page scrolls down so the feedback line is in view.
		case R.id.crt_both_voice_radio_button_one:
			InMobiAnalytics.tagEvent("CanListenBothVoice");
			mLFMyVoiceRadioButtonOne.setChecked(false);
			mLFOthersVoiceRadioButtonOne.setChecked(false);
			mLFBothVoiceRadioButtonOne.setChecked(true);
			recordingStatus = ConstantValues.RECORDING_STATE_SUCCESS;
			listeningFeedbackOne = ConstantValues.LISTENING_FEEDBACK_BOTH_VOICE;
			btnEnableRec.setEnabled(true);
			mFeedbackTextLayout.setVisibility(View.VISIBLE);
			lineThree.setVisibility(View.VISIBLE);
			msgForRecording = new StringBuilder(getResources().getString(
					R.string.support_recording));
			mMsgEndableRec.setText(msgForRecording);
			font.setIcon(this, FdbTextIcon, '\ue60c');
			mPageScroll.scrollTo(0, mPageScroll.getBottom());
			break;
		// Hearing only one side counts as failed and shows the both-side-recording message. Submit
		// is still enabled and still turns recording on.
		case R.id.crt_my_voice_radio_button_one:
			InMobiAnalytics.tagEvent("CanListenMyVoiceOnly");
			mLFMyVoiceRadioButtonOne.setChecked(true);
			mLFOthersVoiceRadioButtonOne.setChecked(false);
			mLFBothVoiceRadioButtonOne.setChecked(false);
			recordingStatus = ConstantValues.RECORDING_STATE_FAILED;
			listeningFeedbackOne = ConstantValues.LISTENING_FEEDBACK_MY_VOICE_ONLY;
			btnEnableRec.setEnabled(true);
			mFeedbackTextLayout.setVisibility(View.VISIBLE);
			lineThree.setVisibility(View.VISIBLE);
			msgForRecording = new StringBuilder(getResources().getString(
					R.string.both_side_recording));
			mMsgEndableRec.setText(msgForRecording);
			font.setIcon(this, FdbTextIcon, '\ue606');
			mPageScroll.scrollTo(0, mPageScroll.getBottom());
			break;
		// Same outcome as my-voice-only, except that the stored feedback value differs.
		case R.id.crt_other_voice_radio_button_one:
			InMobiAnalytics.tagEvent("CanListenOthersVoiceOnly");
			mLFMyVoiceRadioButtonOne.setChecked(false);
			mLFOthersVoiceRadioButtonOne.setChecked(true);
			mLFBothVoiceRadioButtonOne.setChecked(false);
			recordingStatus = ConstantValues.RECORDING_STATE_FAILED;
			listeningFeedbackOne = ConstantValues.LISTENING_FEEDBACK_OTHERS_VOICE_ONLY;
			btnEnableRec.setEnabled(true);
			mFeedbackTextLayout.setVisibility(View.VISIBLE);
			lineThree.setVisibility(View.VISIBLE);
			msgForRecording = new StringBuilder(getResources().getString(
					R.string.both_side_recording));
			mMsgEndableRec.setText(msgForRecording);
			font.setIcon(this, FdbTextIcon, '\ue606');
			mPageScroll.scrollTo(0, mPageScroll.getBottom());
			break;

		default:
			break;
		}

	}

}
