/*
 * Builds the settings screen from the "HyperNote" shared preferences: it restores five spinners
 * and a call-recording switch, then writes each later change straight back through one shared
 * editor. onCreate must run first, because it creates the preference, the editor and the views
 * that every other method uses. Toggling the recording switch goes through confirmation dialogs in
 * showAlertDialog, which call enableRecording, disableRecording or
 * openTestRecordingOrLicenceAgrement. When a launched activity returns, onActivityResult resyncs
 * the switch from the stored flag. The other rows open web pages or an About screen, and the
 * options menu can reset the spinners to their default positions.
 */
package tts.hypernote.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.Spannable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.inmobi.analytics.InMobiAnalytics;

import java.io.File;
import java.util.ArrayList;

import tts.hypernote.R;
import tts.hypernote.adapters.CustomSpinnerAdapter;
import tts.hypernote.theme.ThemeTextView;
import tts.hypernote.utilities.ConstantValues;
import tts.hypernote.utilities.FontIcon;
import tts.hypernote.utilities.RecordingVerificationManager;
import tts.hypernote.utilities.Switch;
import tts.hypernote.utilities.Utilities;
import tts.hypernote.utilities.WebLinks;

/**
 * Application settings page that will handle the activity/intent for Help,
 * FAQ, Terms and Conditions, Privacy Policy, About and Reset.
 */
public class SettingsActivity extends SuperActivity implements
		android.view.View.OnClickListener {
	/**
	 * Clickable rows; onClick maps each row's view id to a web page or the About screen.
	 */
	private LinearLayout help, faq, terms, privacy, about;
	private SharedPreferences preference;
	/**
	 * Popup hide time in milliseconds, derived from the seconds spinner position; the on-call-end
	 * choice stores 0.
	 */
	int mTime;
	private TextView helpIcon, faqIcon, privacyPolicyIcon, termsIcon,
			versionicon;
	/**
	 * Each spinner position is turned into a stored preference int by the listeners in
	 * handleSpinnerItemSelected.
	 */
	private Spinner popup_bttn_spinner, show_popup_spinner,
			popup_display_seconds_spinner, show_popup_mode_spinner,
			show_contact_img_spinner;
	private Utilities mUtilities;
	/**
	 * Single editor, assigned in onCreate and shared by every callback; each write is followed by
	 * a synchronous commit.
	 */
	private SharedPreferences.Editor edit;
	private Switch mTestRecordButton;
	private Drawable reset_icon;
	/**
	 * Last value read from "license_agreement": 1 opens the recording test, 0 opens the agreement
	 * screen, and any other value opens nothing.
	 */
	int licenseAgreement;
	int imgSize = 22;
	/**
	 * Value of "is_recording_enabled" captured at creation; onBackPressed compares it with the
	 * current value to detect a change.
	 */
	private int recordingStatus;
	/**
	 * Set only when the user cancels the disable dialog, so that switching back on skips the
	 * enable dialog.
	 */
	private boolean disableCancelled = false;

	/**
	 * Called at first time activity creation
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every read and write in this class goes to this one private preferences file.
		preference = getApplicationContext().getSharedPreferences(
				"HyperNote",
				Context.MODE_PRIVATE);

		mUtilities = new Utilities(getApplicationContext());

		// The up arrow enabled here is handled in onOptionsItemSelected as a back press.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.settings));
		actionBar.setDisplayUseLogoEnabled(false);

		// Setting layout for settings
		setContentView(R.layout.settings_option_layout);
		/**
		 * Setting action bar title and initializing Settings values in their
		 * spinners
		 */

		/** Initialize spinner resource object */
		LinearLayout enable_rec_tv = (LinearLayout) this
				.findViewById(R.id.enable_recording_tv);
		Resources res = this.getResources();

		/** Add show seconds values to list for 10,30,60 and 0 secounds */
		ArrayList<String> secounds_list = new ArrayList<String>();
		// List order is the stored "position": 0 maps to 10000 ms, 1 to 30000, 2 to 60000 and 3 to
		// 0. onCreate and the seconds listener must both keep this order.
		secounds_list.add(0, res.getString(R.string.tensec));
		secounds_list.add(1, res.getString(R.string.thirtysec));
		secounds_list.add(2, res.getString(R.string.sixtysec));
		secounds_list.add(3, res.getString(R.string.onCallEnd));
		popup_display_seconds_spinner = (Spinner) this
				.findViewById(R.id.popup_time_spinner);
		CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(
				this, R.layout.spinner_rows, secounds_list, "SetSecounds");
		popup_display_seconds_spinner.setAdapter(customSpinnerAdapter);

		/** Add show popup call window decision values to list */
		ArrayList<String> show_list = new ArrayList<String>();
		// The selected index is stored unchanged as "show_always", so 0 is show always and 1 is
		// show only when notes exist.
		show_list.add(0, res.getString(R.string.show_always));
		show_list.add(1, res.getString(R.string.show_when_notes));
		show_popup_spinner = (Spinner) this
				.findViewById(R.id.show_popup_spinner);
		CustomSpinnerAdapter customSpinnerAdapter1 = new CustomSpinnerAdapter(
				this, R.layout.spinner_rows, show_list, "SetPopupShowing");
		show_popup_spinner.setAdapter(customSpinnerAdapter1);

		/** Add popup window display mode values to list */
		ArrayList<String> show_popup_mode_list = new ArrayList<String>();
		// The index is stored unchanged as "popup_show_status"; when nothing is stored, position 2
		// is selected.
		show_popup_mode_list.add(0, res.getString(R.string.always_maximize));
		show_popup_mode_list.add(1, res.getString(R.string.always_minimize));
		show_popup_mode_list.add(2, res.getString(R.string.default_mode));
		show_popup_mode_spinner = (Spinner) this
				.findViewById(R.id.show_popup_mode_spinner);
		CustomSpinnerAdapter customSpinnerAdapter2 = new CustomSpinnerAdapter(
				this, R.layout.spinner_rows, show_popup_mode_list,
				"SetPopupModeOfShowing", show_popup_mode_spinner);
		show_popup_mode_spinner.setAdapter(customSpinnerAdapter2);

		/** Set whether to show contact image in the popup window */
		ArrayList<String> image_show_list = new ArrayList<String>();
		// The stored flag is the inverse of the index: position 0 stores image_show_status 1, and
		// position 1 stores 0.
		image_show_list.add(0, res.getString(R.string.show_img));
		image_show_list.add(1, res.getString(R.string.no_img));
		show_contact_img_spinner = (Spinner) this
				.findViewById(R.id.show_contact_image_spinner);
		CustomSpinnerAdapter customSpinnerAdapter3 = new CustomSpinnerAdapter(
				this, R.layout.spinner_rows, image_show_list,
				"SetContactImage", show_contact_img_spinner);
		show_contact_img_spinner.setAdapter(customSpinnerAdapter3);

		/**
		 * Add dismiss options for the popup window: minimize or close.
		 */
		ArrayList<String> dismiss_popup_list = new ArrayList<String>();
		// Also inverted: position 0 (minimize) stores minimize_status 1, and position 1 (close)
		// stores 0.
		dismiss_popup_list.add(0, res.getString(R.string.minimize_popup));
		dismiss_popup_list.add(1, res.getString(R.string.close_popup));
		popup_bttn_spinner = (Spinner) this
				.findViewById(R.id.minimize_action_spinner);
		CustomSpinnerAdapter customSpinnerAdapter4 = new CustomSpinnerAdapter(
				this, R.layout.spinner_rows, dismiss_popup_list,
				"SetDismissImage", popup_bttn_spinner);
		popup_bttn_spinner.setAdapter(customSpinnerAdapter4);

		// adding different layouts to settingsActivity
		help = (LinearLayout) this.findViewById(R.id.help);
		faq = (LinearLayout) this.findViewById(R.id.faq);
		terms = (LinearLayout) this.findViewById(R.id.terms);
		privacy = (LinearLayout) this.findViewById(R.id.privacy);
		about = (LinearLayout) this.findViewById(R.id.about);

		versionicon = (TextView) this.findViewById(R.id.versionicon);
		faqIcon = (TextView) this.findViewById(R.id.faqIcon);
		helpIcon = (TextView) this.findViewById(R.id.help_setting_Icon);
		privacyPolicyIcon = (TextView) this
				.findViewById(R.id.privacy_policy_Icon);
		termsIcon = (TextView) this.findViewById(R.id.termsIcon);

		// setting font icon to widgets..
		FontIcon Font = FontIcon.getInstance();
		Font.setIcon(this, faqIcon, '\ue617');
		Font.setIcon(this, helpIcon, '\ue619');
		Font.setIcon(this, privacyPolicyIcon, '\ue629');
		Font.setIcon(this, termsIcon, '\ue63b');
		Font.setIcon(this, versionicon, '\ue600');

		TextView enavle_rec_lbl = (TextView) this
				.findViewById(R.id.enavle_rec_lbl);
		// Adds a " %1s" slot so String.format can place a red bold "New" marker; Html.fromHtml
		// turns it into styled text, which is then cast to Spannable.
		String title = getResources().getString(R.string.enable_recording)
				+ " %1s";
		Spannable span = (Spannable) Html.fromHtml(String.format(title,
				"<font color=\"#ff0000\"><b>New</b></font>"));

		int mRecordingEnableStatus = preference.getInt(
				"recording_enable_status",
				ConstantValues.RECORDING_FEATURE_NOT_ENABLED);

		// The marker appears only while "showFeature" is true (the default) and recording is not
		// enabled. If showFeature is true and recording is enabled, the label keeps the text from
		// its layout.
		if (preference.getBoolean("showFeature", true)) {
			if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_NOT_ENABLED)
				enavle_rec_lbl.setText(span);
		} else {
			enavle_rec_lbl.setText(getResources().getString(
					R.string.enable_recording));
		}
		mTestRecordButton = (Switch) this
				.findViewById(R.id.ss_recording_test_button);
		// Only the value 1 counts as on; an unset key or any other value leaves the switch
		// unchecked.
		recordingStatus = preference.getInt("is_recording_enabled", 0);

		// The change listener is attached further down, so restoring the switch here opens no
		// dialog.
		if (recordingStatus == 1) {
			mTestRecordButton.setChecked(true);
		} else {
			mTestRecordButton.setChecked(false);
		}

		// show the recording switch only if the recording test can be enabled.
		if (RecordingVerificationManager.canWeEnableRecordingTest()) {
			mTestRecordButton.setVisibility(View.VISIBLE);
			mTestRecordButton.setOnClickListener(this);
		} else {
			mTestRecordButton.setVisibility(View.GONE);
		}

		/* showAlerts when enabled/disabled recording. */
		mTestRecordButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Boolean isRecordingEnabledFirstTime = preference.getBoolean(
						"is_recording_enabled_first_time", true);
				if (isChecked) {

					if (isRecordingEnabledFirstTime) {
						showAlertDialog("FirstTime");
					} else {
						// disableCancelled is true only when the disable dialog was just cancelled and the
						// switch is being turned back on, so recording is restored without asking
						// a second time.
						if (!disableCancelled) {
							showAlertDialog("EnableRecording");
						} else {
							enableRecording();
							disableCancelled = false;
						}

					}

				} else {
					if (!isRecordingEnabledFirstTime) {
						showAlertDialog("DisableRecording");
					} else {
						disableRecording();
					}
				}
			}
		});

		// Tapping the label row opens the test or the agreement only when recording is already on;
		// otherwise it does nothing.
		enable_rec_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				/*
				 * open test recording Activity if the record test is already
				 * enabled.
				 */
				if (preference.getInt("is_recording_enabled", 0) == 1) {
					openTestRecordingOrLicenceAgrement();
				}
			}
		});

		// The editor is assigned after the listeners are registered; those listeners use it only
		// on later user events.
		edit = preference.edit();

		/**
		 * Initialize spinner selected values which are saved previously in the
		 * shared preference.
		 */
		
		/** 0: always maximized, 1: always minimized and 2: default mode */
		show_popup_mode_spinner.setSelection(preference.getInt(
				"popup_show_status", 2));
		show_popup_spinner.setSelection(preference.getInt(
				"show_always", 0));

		// A stored or default 0 selects position 1 (close); any other value selects position 0
		// (minimize).
		if (preference.getInt("minimize_status", 0) == 0) {
			popup_bttn_spinner.setSelection(1);
		} else {
			popup_bttn_spinner.setSelection(0);
		}

		/**
		 * Store seconds in the shared preference that we want to show the popup
		 * window for.
		 */
		int pos = preference.getInt("position", 0);
		switch (pos) {
		case 1:
			mTime = 30000;
			break;
		case 2:
			mTime = 60000;
			break;
		case 3:
			mTime = 0;
			break;
		default:
			mTime = 10000;
			break;
		}

		edit.putInt("popup_hide_time", mTime);
		edit.commit();
		popup_display_seconds_spinner.setSelection(pos);

		// When the key is unset, getImageShowStatus supplies the default. A value of 0 selects the
		// "no image" position 1.
		if (preference.getInt("image_show_status",
				mUtilities.getImageShowStatus()) == 0) {
			show_contact_img_spinner.setSelection(1);
		} else {
			show_contact_img_spinner.setSelection(0);
		}

		// setting listener to widgets...

		help.setOnClickListener(this);
		faq.setOnClickListener(this);
		privacy.setOnClickListener(this);
		terms.setOnClickListener(this);
		about.setOnClickListener(this);

		/**
		 * Set the spinner click listeners.
		 */
		handleSpinnerItemSelected();

	}

	/**
	 * Disable call recording and store the state.
	 */

	public void disableRecording() {
		// Writes both recording keys together, so "is_recording_enabled" and
		// "recording_enable_status" stay in step; enableRecording writes the opposite pair.
		Utilities.showToast(R.string.recording_disabled);
		edit.putInt("is_recording_enabled", 0);
		edit.putInt("recording_enable_status",
				ConstantValues.RECORDING_FEATURE_NOT_ENABLED);
		edit.commit();
	}

	/**
	 * Enable call recording and store the state.
	 */
	public void enableRecording() {
		Utilities.showToast(R.string.recording_enabled);
		edit.putInt("is_recording_enabled", 1);
		edit.putInt("recording_enable_status",
				ConstantValues.RECORDING_FEATURE_ENABLED);
		edit.commit();
	}

	/**
	 * Show alerts when enable and disabled recording, also check if user is
	 * taking recording test for the first time.
	 */
	public void showAlertDialog(String via) {

		// The via value selects the message and button labels. An unrecognised value gives an
		// empty message with yes and cancel buttons, and both buttons then do nothing.
		String message = "";

		int button1 = R.string.yes;
		int button2 = R.string.cancel;

		if (via.equals("FirstTime")) {
			message = getResources().getString(R.string.rec_firsttime);
			button1 = R.string.take_Test;
			button2 = R.string.cancel;
		}

		else if (via.equals("DisableRecording")) {
			message = getResources().getString(R.string.disable_recording);
			// Adds the absolute path of the recordings folder on external storage to the message;
			// the folder is not checked for existence.
			File recordingFile = new File(
					Environment.getExternalStorageDirectory(),
					"/HyperNoteRecordings/Recordings/");
			message += "\n\n"
					+ getResources().getString(R.string.rec_note) + " " + '"'
					+ recordingFile.getAbsolutePath() + '"' + ".";
			button1 = R.string.disable_anyway;
			button2 = R.string.cancel;

		} else if (via.equals("EnableRecording")) {
			message = getResources().getString(R.string.enable_rec);
			button1 = R.string.take_Test;
			button2 = R.string.enable_anyway;
		}
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(message);
		// Not cancelable: dismissing the dialog without a button would leave the switch toggled
		// while the stored flag stays unchanged.
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton(button1,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {

						// FirstTime opens the test or the agreement without storing an enabled
						// flag, and onActivityResult later sets the switch from whatever is
						// stored. EnableRecording stores the flag first, then opens the test.
						if (via.equals("FirstTime")) {
							openTestRecordingOrLicenceAgrement();
						} else if (via.equals("DisableRecording")) {
							disableRecording();
						} else if (via.equals("EnableRecording")) {
							enableRecording();
							openTestRecordingOrLicenceAgrement();
						}
					}
				});

		alertDialogBuilder.setNegativeButton(button2,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {

						// Unchecking the switch runs its listener again. If the first-time flag is
						// still true, that listener calls disableRecording and shows its toast.
						if (via.equals("FirstTime")) {
							mTestRecordButton.setChecked(false);
						} else if (via.equals("DisableRecording")) {
							// disableCancelled must be set before setChecked(true), so that the listener
							// re-enables recording instead of showing the enable dialog.
							disableCancelled = true;
							mTestRecordButton.setChecked(true);
						} else if (via.equals("EnableRecording")) {
							// Here the negative button means enable anyway, so recording is turned
							// on without taking the test.
							enableRecording();
						}

					}
				});
		alertDialogBuilder.show();
	}

	/*
	 * open test record activity if licence aggrement has been already agreed.
	 */
	public void openTestRecordingOrLicenceAgrement() {
		// The request codes 111 and 222 are not among the link codes 1 to 4, so onActivityResult
		// ends no analytics section for them.
		licenseAgreement = preference.getInt("license_agreement", 0);
		if (licenseAgreement == 1) {
			Intent intentOfCallRecordingTestActivity = new Intent(
					getApplicationContext(),
					CallRecordingTestActivity.class);
			startActivityForResult(intentOfCallRecordingTestActivity, 111);
			// "is_called" is set to "before_call" only on the test path, right after the test
			// activity is started.
			edit.putString("is_called", "before_call");
			edit.commit();
		} else if (licenseAgreement == 0) {
			// goto agreement activity.
			Intent intentOfLicenseAgreementActivity = new Intent(
					getApplicationContext(),
					LicenseAgreementActivity.class);
			startActivityForResult(intentOfLicenseAgreementActivity, 222);

		}
	}

	/**
	 * Handling user click for open firm website sections.
	 * 
	 */
	public void onClick(View v) {
		// Each link opens an analytics section and launches a view intent with request code 1 to
		// 4, which onActivityResult uses to close the matching section. About uses startActivity,
		// so it returns no result.
		Intent i = new Intent(Intent.ACTION_VIEW);
		switch (v.getId()) {
		case R.id.faq:
			i.setData(Uri.parse(WebLinks.HYPERNOTE_FAQS_URL));
			InMobiAnalytics.beginSection("OpenFaqsLink");
			startActivityForResult(i, 4);
			break;
		case R.id.privacy:
			i.setData(Uri.parse(WebLinks.HYPERNOTE_PRIVACY_URL));
			InMobiAnalytics.beginSection("OpenPrivacyLink");
			startActivityForResult(i, 3);
			break;

		case R.id.terms:
			i.setData(Uri.parse(WebLinks.HYPERNOTE_TERMS_URL));
			InMobiAnalytics.beginSection("OpenTermsLink");
			startActivityForResult(i, 2);
			break;

		case R.id.help:
			i.setData(Uri.parse(WebLinks.HYPERNOTE_SUPPORT_URL));
			InMobiAnalytics.beginSection("OpenSupportLink");
			startActivityForResult(i, 1);
			break;
		case R.id.about:
			Intent aboutintent = new Intent(SettingsActivity.this,
					About.class);
			startActivity(aboutintent);
			break;
		default:
			break;
		}

	}

	/**
	 * Callback for Intent.startActivityForResult, used to easily launch
	 * activity ,if any.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/* checking for record test status before taking recording test */
		if (preference.getInt("is_recording_enabled", 0) == 1) {
			mTestRecordButton.setChecked(true);
		} else {
			mTestRecordButton.setChecked(false);
		}
		// Any returned result with non-null data closes this screen; the analytics section below
		// still ends before the activity goes away.
		if (data != null) {
			finish();
		}
		
		// These codes must match those used in onClick, or a section is never ended.
		if(requestCode == 1) InMobiAnalytics.endSection("OpenSupportLink");
		else if(requestCode == 2) InMobiAnalytics.endSection("OpenTermsLink");
		else if(requestCode == 3) InMobiAnalytics.endSection("OpenPrivacyLink");
		else if(requestCode == 4) InMobiAnalytics.endSection("OpenFaqsLink");

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handle spinner select listener for storing selected value in shared
	 * preferences.
	 */
	private void handleSpinnerItemSelected() {
		/*** 0: show always, 1: show only when notes exist */
		show_popup_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parentView, View view,
							int position, long id) {
						// The index is written as is, so the list order in onCreate defines the
						// stored meaning.
						edit.putInt("show_always", position);
						edit.commit();
					}

					public void onNothingSelected(AdapterView<?> parentView) {
					}
				});

		popup_bttn_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parentView, View view,
							int position, long id) {
						// This inversion must mirror the check in onCreate, which selects position
						// 1 when minimize_status is 0.
						if (position == 0) {
							edit.putInt("minimize_status", 1);
						} else {
							edit.putInt("minimize_status", 0);
						}
						edit.commit();
					}

					public void onNothingSelected(AdapterView<?> parentView) {
					}
				});

		popup_display_seconds_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parentView, View view,
							int position, long id) {
						// Same mapping as in onCreate. Both the position and the derived time are
						// stored; for example, choosing position 3 stores popup_hide_time 0.
						switch (position) {
						case 0:
							mTime = 10000;
							break;
						case 1:
							mTime = 30000;
							break;
						case 2:
							mTime = 60000;
							break;
						case 3:
							mTime = 0;
							break;
						default:
							mTime = 10000;
							break;
						}
						edit.putInt("position", position);
						edit.putInt("popup_hide_time", mTime);
						edit.commit();
					}

					public void onNothingSelected(AdapterView<?> parentView) {
					}
				});

		show_popup_mode_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parentView, View view,
											   int position, long id) {
						edit.putInt("popup_show_status", position);
						edit.commit();
					}

					public void onNothingSelected(AdapterView<?> parentView) {
					}
				});

		show_contact_img_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parentView, View view,
							int position, long id) {
						// The flag is raised on every selection report, even when the stored value
						// does not change.
						Utilities.notifyImageFlag = true;
						if (position == 0) {
							edit.putInt("image_show_status", 1);
						} else {
							edit.putInt("image_show_status", 0);
						}
						edit.commit();
					}

					public void onNothingSelected(AdapterView<?> parentView) {
					}
				});
	}

	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_setting_menu,
				menu);

		MenuItem resetMenuIcon = menu.findItem(R.id.reset);

		FontIcon Font = FontIcon.getInstance();

		// The reset icon is drawn from a font glyph at imgSize (22), using the theme's inverted
		// text color.
		reset_icon = Font.getDrawable('\ue62f', imgSize,
				ThemeTextView.getTextColorValue(ThemeTextView.type_invertedColor));
		resetMenuIcon.setIcon(reset_icon);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		// Returns true for every item, so items handled by neither case are also reported as
		// consumed.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.reset:
			resetDefault();
			break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// If the recording flag changed while this screen was open, HomeScreenActivity is started
		// with CLEAR_TOP, which removes the activities above it in its task, before the normal
		// back handling runs.
		if (recordingStatus != preference.getInt(
				"is_recording_enabled", 0)) {
			Intent intent = new Intent(SettingsActivity.this,
					HomeScreenActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.onBackPressed();
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {

		return super.onMenuOpened(featureId, menu);
	}

	// //////------------reseting the settings to default state
	private void resetDefault() {
		// alertDialog to confirmed for reseting the settings to it default
		// state..
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// Reset changes only the spinner selections, and their listeners store the defaults:
		// 10-second hide time, show always, default mode, show image, and close (minimize_status
		// 0). The recording switch is not touched.
		alertDialogBuilder.setMessage(R.string.reset_default);
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						popup_display_seconds_spinner.setSelection(0);
						show_popup_spinner.setSelection(0);
						show_popup_mode_spinner.setSelection(2);
						show_contact_img_spinner.setSelection(0);
						popup_bttn_spinner.setSelection(1);
					}
				});

		alertDialogBuilder.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
		alertDialogBuilder.show();
	}

}
