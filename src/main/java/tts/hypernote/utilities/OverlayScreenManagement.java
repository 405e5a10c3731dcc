/*
 * A single shared instance builds and drives the floating call windows that sit over other apps
 * during and after a phone call. These are a main popup with the caller's name, a pager of saved
 * notes, a note editor, recording and call controls, a bottom close target and a separate reminder
 * picker. createOverlayViews turns the number into contact ids, adds the windows through the
 * WindowManager and wires every control back to this object. onClick and onTouch then change the
 * windows in place, while notes, recordings and reminders go to DatabaseHelper and are announced
 * through the application observer as NotesOperation objects. Static flags, the receiver's static
 * number list and the shared preferences (window positions, display and recording settings) hold
 * state between calls. closeAllViews removes everything and cancels the auto-close timer, and most
 * other methods assume createOverlayViews has already found their views.
 */
package tts.hypernote.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inmobi.analytics.InMobiAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tts.hypernote.R;
import tts.hypernote.activities.NotesAndRecordingsActivity;
import tts.hypernote.activities.SettingsActivity;
import tts.hypernote.adapters.CallLogAdapterForOverlay;
import tts.hypernote.adapters.MultipleCallAdapter;
import tts.hypernote.async_tasks.GetNotesForViewPager;
import tts.hypernote.dataModels.CallLogBean;
import tts.hypernote.dataModels.ContactDetailsSingleton;
import tts.hypernote.dataModels.Note;
import tts.hypernote.dataModels.NoteText;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.date.time.TimeDateSetting;
import tts.hypernote.receivers.InCommingCallReceiver;
import tts.hypernote.services.OverlayScreenManagementService;
import tts.hypernote.theme.ThemeTextView;
import tts.lib.numberformat.PhoneNumberUtility;

/**
 * One instance serves every popup. It is its own click, touch, text and page listener, so every
 * control in the windows reports back to the methods below and shares their fields.
 */
@SuppressLint("SimpleDateFormat")
public class OverlayScreenManagement implements ViewPagerCommunicator, View.OnClickListener, TextWatcher,
		ViewPager.OnPageChangeListener, View.OnTouchListener {
	/**
	 * phoneBookId: Id of the person corresponding to incoming call.
	 */
	public String mPhonebookId;
	/**
	 * contactURIId:Id corresponding to phbookId in hypernote table.
	 */
	public String mContactURIId;
	/**
	 * mNumber: Displayed number of the incoming call, or "Unknown".
	 */
	public String mNumber;
	/**
	 * name: name of the person corresponding to incoming call, No name can be
	 * available.
	 */
	public String mName;
	/**
	 * mobileNumber: Phone number corresponding to incoming call.
	 */
	public String mMobileNumber;
	/**
	 * isUnknown: is set when contact is not present in user's contact list.
	 */
	public Boolean isUnknown = false;

	/**
	 * mIsMinimized Checks if the popup is minimized or not.
	 */
	public Boolean mIsMinimized;

	/**
	 * These views, like the other widget fields, are filled by findViewById in createOverlayViews,
	 * and only when the number maps to a non-empty contact URI id. Until then they are null.
	 */
	public TextView unknownperson, noNoteLog, name1, number1,
			updatedtime, setting, settingIcon;
	private TextView name, number, lastcall;

	public TextView callIcon;

	public TextView goBack, viewAll;

	/**
	 * Note containing the details of the running recording for insertion.
	 */
	private Note mRecordDetails;
	private LayoutInflater mInflater;

	/**
	 * Window parameters for the main popup, the close target and the reminder window. updateParams
	 * is later pointed at the same object as mMainOverlayViewParams, so a drag in onTouch and a
	 * move from code both edit one shared instance.
	 */
	private WindowManager.LayoutParams mMainOverlayViewParams,
			mCloseOverlayViewParams, mReminderViewParams, updateParams;

	private Utilities mUtilities;
	private TextView minimizedImageView;
	private TextView callIconMain;
	public RelativeLayout minimizedImageViewLayout;

	/** Layout shown when no notes exist */
	public RelativeLayout iconLinearLayout;

	/**
	 * Created in recordClick for each recording, then released either in stopRecording or in
	 * recordClick's failure path when start does not succeed.
	 */
	private MediaRecorder mMediaRecorder;
	private DatabaseHelper mDBHelper;

	/**
	 * mCustomHandler: Handler driving the timer on overlay view.
	 */
	private Handler mCustomHandler = new Handler();

	/**
	 * mStartTime: To get start time of recording.
	 */
	private long mStartTime = 0;
	/**
	 * mTimeInMilliseconds: Recording duration.
	 */
	private long mTimeInMilliseconds = 0;
	/**
	 * mTimeSwapBuff: To get prev duration of recording.
	 */
	private long mTimeSwapBuff = 0;
	/**
	 * mUpdatedTime: To get actual duration of recording.
	 */
	private long mUpdatedTime = 0;
	/**
	 * Length text of the last stopped recording, built by getTimeFormate (e.g. "1m 5s"). It is set
	 * back to "" when the popup is hidden, and when the call ends while the popup is hidden.
	 */
	private String lastRecordingDuration = "";

	/**
	 * Indexed directly by Calendar.MONTH, which counts from 0, so MONTH 0 shows "Jan" and MONTH 11
	 * shows "Dec".
	 */
	private String[] monthArray = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
			"Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	/**
	 * Set in onTouch when the minimized icon is released less than 1000 ms after it was pressed.
	 * The minimized-icon branch of onClick restores the popup only while this is true, so a drag
	 * does not count as a tap.
	 */
	private boolean minimize_click = false;
	/**
	 * Set after a reminder is saved. The next setDataChange then keeps the pager on mPagerPosition
	 * instead of jumping to the first note, and clears this flag.
	 */
	private boolean reminderFlag = false;
	/**
	 * True while the auto-close runnable is posted on mHandler. startAutoDelay will not post a
	 * second copy, and removeCallBacks removes it only when this is set.
	 */
	private boolean mIsHandlerExist = false;
	public RelativeLayout notelayout;
	/** Flag is set when overlay view is initiated. */

	public static Boolean isViewExist = false;
	/**
	 * Set once the view lookups in createOverlayViews are done. Nothing in this class sets it back
	 * to false.
	 */
	public static Boolean isInitialized = false;

	/**isViewVisible is set true when the whole overlay is shown but the flag is set false
	 *  when the MainOverlayview is set to inVisibility.
	 */
	public static Boolean isViewVisible = false;
	/**
	 * Fetched again on each createOverlayViews. Every addView, updateViewLayout and removeView for
	 * the three windows goes through it.
	 */
	private static WindowManager mWindowManager;
	/**
	 * Holder for the one instance, filled lazily by getInstance.
	 */
	private static OverlayScreenManagement overlayScreenManagement = null;

	/**
	 * boolean check whether notes is editable or not.
	 */
	private boolean isEdit = false;
	/**
	 * True while the main window is switched to focusable mode for typing (see
	 * launchOverlayViewInEditMode). While it is set, minimizeFromOutside does nothing and
	 * startAutoDelay posts no auto-close.
	 */
	private boolean isSoftInputMode = false;

	/**
	 * Private so that getInstance is the only way to get an instance.
	 */
	private OverlayScreenManagement() {
		// do nothing
	}

	/**
	 * Creates the instance on first use and loads its preferences then. Later calls return the
	 * same object, with all fields left as the last popup set them.
	 */
	public static OverlayScreenManagement getInstance() {
		if (overlayScreenManagement == null) {
			overlayScreenManagement = new OverlayScreenManagement();
			overlayScreenManagement.initializePreferences();
		}
		return overlayScreenManagement;
	}

	/**
	 * mSharedPreferences: Object of shared preferences to store/access file
	 * related to application.
	 */
	private SharedPreferences mSharedPreferences;

	/**
	 * Opens the app's private preference file (mode 0 is MODE_PRIVATE). It holds the popup and
	 * minimized-icon positions, display rules, recording status and the record index read
	 * throughout this class.
	 */
	public void initializePreferences() {

		mSharedPreferences = CustomApplication.getAppContext()
				.getSharedPreferences("HyperNote", 0);
	}

	/**
	 * mCloseOverlayView: Interface view of Close overlay window.
	 * mMainOverlayView: Interface view of overlay window.
	 */
	private View mCloseOverlayView, mMainOverlayView;
	/**
	 * Separate window for the reminder picker. It is added hidden, and shown in place of the main
	 * popup while a reminder is chosen.
	 */
	private View mReminderView;
	/**
	 * Root layout of the main popup. It gets a reference to this object, every click is forwarded
	 * to it, and it is told when the add-contact form puts the popup in edit mode.
	 */
	private OverlayLayout overlayBaseLayout;
	/** Close icon of the close overlay view. */
	public TextView mCloseImageView;
	/**
	 * mEditNoteImage: To edit existing note(s).<br>
	 * mDeleteNoteImage: To delete existing note(s).<br>
	 * mAddReminderImage: To add reminder.<br>
	 */
	public TextView mEditNoteImage, mDeleteNoteImage, mAddReminderImage;
	private TextView recordImageView, noteImageView, recordLabelLayout;
	private ThemeTextView popup_call_icon, popup_count_icon;
	private TextView minimizeImageView;
	public TextView noteLabelLayout;
	public RelativeLayout mainLinearLayout;
	/** To add reminder and modify its details. */
	private LinearLayout mReminderTimeLayout, mReminderDateLayout,
			mReminderCustomTimeLayout, mReminderIconsLayout,
			mCancelPickerLayout, mReminderBottomLayout;
	/**
	 * mCancelReminderText: To cancel set reminder pop up view<br>
	 * mCustomTimeText: Custom time setting button<br>
	 * mCancel: To cancel the custom time picker<br>
	 * mDone: To set the custom reminder<br>
	 */
	private Button mCancelReminderText, mCustomTimeText, mCancel, mDone;

	private TextView mFirstReminderImage, mSecondReminderImage,
			mThirdReminderImage;
	/** AM/PM buttons */
	private TextView txtAm, txtPm;
	private Button save, cancel;
	/** LinearLayout shown at bottom of popup in normal view */
	private LinearLayout bottom, blank;
	/** contact name to show in add reminder options */
	private TextView rmname, rmnumber;
	/** Date and Time at bottom to change it in add reminder window */
	private TextView mReminderTime, mReminderDate, hours, mins;
	private TextView upHours, downHours, upMinutes, downMinutes, txtDays,
			txtMonths, txtYears, upDays, downDays, upMonths, downMonths,
			upYears, downYears;
	/** Page dots of the fragemnt, incdicates the page in pager */
	private TextView pagetDotOne, pagetDotTwo, pagetDotThree, pagetDotFour;
	public TextView mLeftArrowImage, mRightArrowImage;
	/** Pager layout that contains the pager and dots to be visible */
	public RelativeLayout notesPagerLayout;
	/**
	 * Layout holding the note modification icons.
	 */
	public LinearLayout mModificationLayout;
	/** View Pager to cater all notes in small frame */
	public ViewPager notesViewPager;
	/**
	 * mNoteCount: Number of notes for particular number <br>
	 * mPagerPosition: current position of view pagger item index. <br>
	 * mNotesLinkId: note link id corresponding to particular number and
	 * contactURIId. <br>
	 * mUpdateNoteId: note id of particular item in view pagger. <br>
	 */
	public int mNoteCount = 0;
	/**
	 * Index and ids of the note on the current pager page. setDataChange and onPageSelected fill
	 * them from mUpdatedNotesList, and edit, delete and the reminder actions all act on this note.
	 */
	private int mPagerPosition, mNotesLinkId, mUpdateNoteId;
	public String mUpdateNoteText;
	/**
	 * Screen y of the close icon, read when the minimized icon is pressed. Dropping the icon at
	 * 100 px above it or lower hides or closes the popup.
	 */
	public int mCloseImageViewYposition;
	/**
	 * mCloseImageViewLocation: Location of close image in display.<br>
	 * floatingImageViewLocation: Location of floating image in display.<br>
	 * floatingImageViewYPosition: Y location of floating image.<br>
	 */
	private int initialX, initialY;
	/**
	 * Window position and raw touch point saved at ACTION_DOWN. Each ACTION_MOVE adds the finger's
	 * travel since then to the saved position.
	 */
	private float initialTouchX, initialTouchY;
	private int[] mCloseImageViewLocation = new int[2];
	/**
	 * Saved popup position read in createOverlayViews. When both are 0 the popup goes to a fixed
	 * spot 200 px below the top.
	 */
	public int x_offset = 0, y_offset = 0;
	/** mProgressbarRelativeLayout: Progress bar shown in bottom View pagger */
	public RelativeLayout mProgressbarRelativeLayout, mPopupRelativeLayout;
	/**
	 * mRecordClickStatus: Recording is running or not <br>
	 * mNoteClickStatus: Is note editing window enable? <br>
	 * recordExistImageView: icon shown at start time of recording to show
	 * recording is running. <br>
	 * mInsertMode: is new note inserted or existing item being updated??? <br>
	 */
	public int mRecordClickStatus = 0;
	/**
	 * Read from preferences when the popup is built. RECORDING_FEATURE_NOT_ENABLED keeps the
	 * record icon and label hidden wherever visibility is decided.
	 */
	private int mRecordingEnableStatus;
	/**
	 * 1 while the note editor is open. closeAllViews saves any non-empty text still in the editor
	 * when this is 1.
	 */
	private int mNoteClickStatus = 0;
	/**
	 * Mode passed to insertNote for a fresh save: 0 inserts a new note, 1 updates one. insertNote
	 * sets it back to 0 after an update.
	 */
	private int mInsertMode = 0;
	private ImageView recordExistImageView;
	/**
	 * Decides what the minimize icon does. ConstantValues.MINIMIZE collapses the popup to the
	 * small icon, and any other value hides the popup during a call or closes it after one. CLOSE
	 * also picks the close glyph.
	 */
	private int minimizeButtonStatus;
	/**
	 * When this equals RECORDING_STATE_FAILED on a non-tablet device, recordClick refuses to
	 * record until the speakerphone is on.
	 */
	private int recordingFeedback;
	/**
	 * Notes for this contact, delivered to setDataChange. A pager page index is also the index
	 * into this list.
	 */
	private List<NoteText> mUpdatedNotesList;
	/**
	 * mHandler and mRunnable form the auto-close timer. The runnable calls closeAllViews, and
	 * startAutoDelay and removeCallBacks post and cancel it.
	 */
	private Handler mHandler;
	private Runnable mRunnable;
	/**
	 * Working value of the reminder picker. Every arrow and AM/PM button changes it, and
	 * setReminderForNotes saves it.
	 */
	private Calendar mMyCalendar;
	private Time today;
	/**
	 * Width of the display in pixels, taken when the popup is built. Half of it is the default x
	 * of the minimized icon.
	 */
	private int minutes, screenWidth = 0;

	private EditText noteEditText;

	/**
	 * Call-log entries for this number, loaded once when the popup is built. Entry 0 fills the
	 * "Last call" labels and the extras sent by viewAllCallLog.
	 */
	List<CallLogBean> callogbinn;
	private ListView multiplecallList;
	private MultipleCallAdapter multiplecallAdapter;
	private Button skipAddContact;
	private Button addContact;
	String formatednumber;
	/**
	 * Raw number as received, used when a new phone contact is added from the popup.
	 */
	private String numberForSave;

	/**
	 * Builds all windows for one number. viaFrom "FromMutipleCalls" keeps the list of numbers in
	 * the current call, and any other value clears that list first. The main popup and its
	 * listeners are created only when the number maps to a non-empty contact URI id. Otherwise
	 * only the close target's removal is attempted and the hidden reminder window stays.
	 */
	public void createOverlayViews(String mobile, String viaFrom) {

		// The list is shared with the call receiver. Switching between numbers from the
		// multiple-call list must keep it, so only other callers reset it here.
		if (!viaFrom.equals("FromMutipleCalls"))
			InCommingCallReceiver.calling_ph_nums.clear();

		// Removes any earlier set of windows so that only one popup exists. closeAllViews also
		// cancels the auto-close timer, starts the service with the background action and drops
		// the call-log and note lists.
		closeAllViews("Before creating new View.");

		// Applies the blue theme to the application context before anything is inflated, so the
		// layouts below take its colors.
		CustomApplication.getAppContext().setTheme(R.style.AppTheme_Blue);

		mIsMinimized = false;
		mMobileNumber = mobile;
		// A number is added only once. updateMultipleCallListView refreshes the list adapter if
		// the list has already been built.
		if (!(mMobileNumber == null) && !mMobileNumber.equals("")
				&& !InCommingCallReceiver.calling_ph_nums.contains(mMobileNumber)) {

			InCommingCallReceiver.calling_ph_nums.add(mMobileNumber);
			updateMultipleCallListView();
		}

		mDBHelper = new DatabaseHelper(CustomApplication.getAppContext());
		mUtilities = new Utilities(CustomApplication.getAppContext());

		initializeHandler();

		mWindowManager = (WindowManager) CustomApplication.getAppContext()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(displaymetrics);

		screenWidth = displaymetrics.widthPixels;
		mInflater = (LayoutInflater) CustomApplication.getAppContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Full-width strip at the bottom of the screen. FLAG_NOT_FOCUSABLE keeps key input with
		// the app underneath.
		mCloseOverlayViewParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		mCloseOverlayViewParams.gravity = Gravity.BOTTOM;

		mCloseOverlayView = (View) mInflater.inflate(
				R.layout.close_overlay_window, null);

		mWindowManager.addView(mCloseOverlayView, mCloseOverlayViewParams);

		mCloseImageView = (TextView) mCloseOverlayView
				.findViewById(R.id.cow_close_icon);
		// Stays hidden until the minimized icon is pressed, then acts as the drop target in
		// onTouch.
		mCloseOverlayView.setVisibility(View.GONE);

		// The reminder window is centered on screen and added hidden. The add-reminder button
		// shows it and hides the main popup.
		mReminderViewParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		mReminderViewParams.gravity = Gravity.CENTER;
		mReminderView = (View) mInflater
				.inflate(R.layout.reminder_for_notes, null);
		mWindowManager.addView(mReminderView, mReminderViewParams);
		mReminderView.setVisibility(View.GONE);

		// Known contacts show their phone-book name with the formatted number in brackets. Unknown
		// numbers show the formatted number as the name, "Unknown" as the number, and phonebook id
		// "-1".
		if (!(mMobileNumber == null) && !mMobileNumber.equals("")) {
			PhoneNumberUtility pn = new PhoneNumberUtility();
			formatednumber = pn.getFormatedNumber(mMobileNumber,
					CustomApplication.getAppContext());
			numberForSave = mMobileNumber;
			mPhonebookId = mUtilities.getPhoneBookId(mMobileNumber);
			// A non-empty phone-book id means the number is in the user's contacts.
			if (mPhonebookId != null && !mPhonebookId.equals("")) {
				mName = mUtilities.getContactName(
						CustomApplication.getAppContext(), mPhonebookId);
				mNumber = "(" + formatednumber + ")";
				mContactURIId = mDBHelper.getContactURIId(mMobileNumber,
						mPhonebookId);
				isUnknown = false;

			} else {
				// A contact URI id of "-1" is replaced by a new one the first time a note is saved
				// or a recording starts (see insertNote and recordClick).
				mName = "" + formatednumber;
				mNumber = "Unknown";

				mContactURIId = mDBHelper.getContactURIId(mMobileNumber, "");
				mPhonebookId = "-1";
				isUnknown = true;

			}

		} else {
			// Without a number there is no contact id, so the branch below that builds the main
			// popup is skipped.
			mContactURIId = "";
		}
		// Everything that builds and wires the main popup depends on a usable contact URI id.
		if (!(mContactURIId == null) && !mContactURIId.equals("")) {
			mMainOverlayViewParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			// getInt throws if the stored value has another type. The catch then falls back to x 0
			// and the status bar estimate for y.
			try {
				x_offset = mSharedPreferences.getInt("popup_x_location", 0);
				y_offset = mSharedPreferences.getInt("popup_y_location",
						getstatusBarHeight());
			} catch (Exception e) {
				x_offset = 0;
				y_offset = getstatusBarHeight();
			}
			// 0,0 happens only when both values were stored as 0, because the y default is the
			// status bar estimate. In that case the popup goes top-center, 200 px down.
			if (x_offset == 0 && y_offset == 0) {

				mMainOverlayViewParams.x = 0;

				mMainOverlayViewParams.y = 200;
				mMainOverlayViewParams.gravity = Gravity.TOP
						| Gravity.CENTER_HORIZONTAL;
			} else {
				mMainOverlayViewParams.gravity = Gravity.CENTER_HORIZONTAL
						| Gravity.TOP;
				mMainOverlayViewParams.x = x_offset;
				mMainOverlayViewParams.y = y_offset;

			}

			// The inflated layout holds every panel: main content, call log, list of numbers and
			// add-contact form. Later methods switch between these panels by visibility.
			mMainOverlayView = mInflater.inflate(R.layout.call_overlay_window,
					null);
			overlayBaseLayout = (OverlayLayout) mMainOverlayView
					.findViewById(R.id.cow_base_relative_layout);
			// Lets the base layout call back into this object. onClick forwards every click to it
			// before handling the click.
			overlayBaseLayout.setOverlayScreenManagement(OverlayScreenManagement.this);

			name = (TextView) mMainOverlayView.findViewById(R.id.name);
			number = (TextView) mMainOverlayView.findViewById(R.id.number);
			mainLinearLayout = (RelativeLayout) mMainOverlayView
					.findViewById(R.id.cow_main_linear_layout);
			minimizedImageView = (TextView) mMainOverlayView
					.findViewById(R.id.cow_minimized_image);
			minimizedImageViewLayout = (RelativeLayout) mMainOverlayView
					.findViewById(R.id.cow_minimized_image_l);
			iconLinearLayout = (RelativeLayout) mMainOverlayView
					.findViewById(R.id.layout_no_note);
			notelayout = (RelativeLayout) mMainOverlayView
					.findViewById(R.id.notelayout);

			unknownperson = (TextView) mMainOverlayView
					.findViewById(R.id.unknown);

			noNoteLog = (TextView) mMainOverlayView
					.findViewById(R.id.no_note_last_call_time);
			name1 = (TextView) mMainOverlayView.findViewById(R.id.name1);
			number1 = (TextView) mMainOverlayView.findViewById(R.id.number1);

			settingIcon = (TextView) mMainOverlayView
					.findViewById(R.id.setting_icon);
			setting = (TextView) mMainOverlayView.findViewById(R.id.setting);
			recordImageView = (TextView) mMainOverlayView
					.findViewById(R.id.cow_record_icon);

			lastcall = (TextView) mMainOverlayView
					.findViewById(R.id.last_call_time);
			updatedtime = (TextView) mMainOverlayView
					.findViewById(R.id.updatedtime);

			noteImageView = (TextView) mMainOverlayView
					.findViewById(R.id.cow_note_icon);
			minimizeImageView = (TextView) mMainOverlayView
					.findViewById(R.id.cow_minimize_icon);

			noteLabelLayout = (TextView) mMainOverlayView
					.findViewById(R.id.cow_note_label_layout);
			recordLabelLayout = (TextView) mMainOverlayView
					.findViewById(R.id.cow_record_label_layout);

			callIconMain = (TextView) mMainOverlayView
					.findViewById(R.id.cow_call_icon);

			goBack = (TextView) mMainOverlayView.findViewById(R.id.go_back);
			viewAll = (TextView) mMainOverlayView.findViewById(R.id.view_all);

			save = (Button) mMainOverlayView.findViewById(R.id.save);
			cancel = (Button) mMainOverlayView.findViewById(R.id.cancel);
			skipAddContact = (Button) mMainOverlayView
					.findViewById(R.id.skip_add_contact);
			addContact = (Button) mMainOverlayView
					.findViewById(R.id.add_contact);

			popup_call_icon = (ThemeTextView) mMainOverlayView
					.findViewById(R.id.popup_call_icon);
			popup_count_icon = (ThemeTextView) mMainOverlayView
					.findViewById(R.id.popup_count_icon);

			skipAddContact.setOnClickListener(this);
			addContact.setOnClickListener(this);
			save.setOnClickListener(this);
			cancel.setOnClickListener(this);
			goBack.setOnClickListener(this);

			viewAll.setOnClickListener(this);

			noNoteLog.setOnClickListener(this);
			notesViewPager = (ViewPager) mMainOverlayView
					.findViewById(R.id.notes_view_pager);
			notesPagerLayout = (RelativeLayout) mMainOverlayView
					.findViewById(R.id.pagerlayout);
			mEditNoteImage = (TextView) mMainOverlayView
					.findViewById(R.id.cow_edit_image);
			mDeleteNoteImage = (TextView) mMainOverlayView
					.findViewById(R.id.cow_delete_image);
			mProgressbarRelativeLayout = (RelativeLayout) mMainOverlayView
					.findViewById(R.id.cow_notes_progressbar_layout);
			recordExistImageView = (ImageView) mMainOverlayView
					.findViewById(R.id.cow_recording_exist);

			bottom = (LinearLayout) mMainOverlayView.findViewById(R.id.bottom);
			blank = (LinearLayout) mMainOverlayView.findViewById(R.id.blank);

			// All three settings are read once per popup, so a change made while the popup is open
			// takes effect only on the next createOverlayViews.
			minimizeButtonStatus = mSharedPreferences.getInt("minimize_status",
					ConstantValues.RECORDING_FEATURE_NOT_ENABLED);
			mRecordingEnableStatus = mSharedPreferences.getInt(
					"recording_enable_status",
					ConstantValues.RECORDING_FEATURE_NOT_ENABLED);
			recordingFeedback = mSharedPreferences.getInt("recording_status",
					ConstantValues.RECORDING_STATE_FAILED);

			// Hides both record controls at once when recording is turned off, before the
			// note-count branch below decides on the label again.
			if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_NOT_ENABLED) {
				recordLabelLayout.setVisibility(View.GONE);
				recordImageView.setVisibility(View.GONE);
			}

			noteEditText = (EditText) mMainOverlayView
					.findViewById(R.id.cow_notes_input);

			callIcon = (TextView) mMainOverlayView
					.findViewById(R.id.call_label_layout);
			mModificationLayout = (LinearLayout) mMainOverlayView
					.findViewById(R.id.cow_label_modification_layout);
			mLeftArrowImage = (TextView) mMainOverlayView
					.findViewById(R.id.cow_previous_arrow);
			mRightArrowImage = (TextView) mMainOverlayView
					.findViewById(R.id.cow_next_arrow);
			/** get number of notes of specific user **/

			mNoteCount = mDBHelper.getActiveNotesCount(mContactURIId);

			mAddReminderImage = (TextView) mMainOverlayView
					.findViewById(R.id.cow_add_reminder);

			mCancelReminderText = (Button) mReminderView
					.findViewById(R.id.car_cancelReminderView);
			mFirstReminderImage = (TextView) mReminderView
					.findViewById(R.id.car_first_img);
			mSecondReminderImage = (TextView) mReminderView
					.findViewById(R.id.car_second_img);
			mThirdReminderImage = (TextView) mReminderView
					.findViewById(R.id.car_third_img);
			mCustomTimeText = (Button) mReminderView
					.findViewById(R.id.car_custom_time);
			mReminderCustomTimeLayout = (LinearLayout) mReminderView
					.findViewById(R.id.car_custom_time_layout);
			mReminderIconsLayout = (LinearLayout) mReminderView
					.findViewById(R.id.car_icon_linear_layout);

			mReminderTime = (TextView) mReminderView.findViewById(R.id.set_time);
			mReminderDate = (TextView) mReminderView.findViewById(R.id.set_date);

			hours = (TextView) mReminderView.findViewById(R.id.hrs);
			mins = (TextView) mReminderView.findViewById(R.id.mins);
			upHours = (TextView) mReminderView.findViewById(R.id.upHrs);
			upMinutes = (TextView) mReminderView.findViewById(R.id.upMins);
			downHours = (TextView) mReminderView.findViewById(R.id.downHrs);
			downMinutes = (TextView) mReminderView.findViewById(R.id.downMins);
			upDays = (TextView) mReminderView.findViewById(R.id.upDays);
			upMonths = (TextView) mReminderView.findViewById(R.id.upMonths);
			upYears = (TextView) mReminderView.findViewById(R.id.upYears);
			downDays = (TextView) mReminderView.findViewById(R.id.downDays);
			downMonths = (TextView) mReminderView.findViewById(R.id.downMonths);
			downYears = (TextView) mReminderView.findViewById(R.id.downYears);
			txtDays = (TextView) mReminderView.findViewById(R.id.days);
			txtMonths = (TextView) mReminderView.findViewById(R.id.months);
			txtYears = (TextView) mReminderView.findViewById(R.id.years);
			txtAm = (TextView) mReminderView.findViewById(R.id.am);
			txtPm = (TextView) mReminderView.findViewById(R.id.pm);

			mReminderBottomLayout = (LinearLayout) mReminderView
					.findViewById(R.id.car_bottom_layout);
			mReminderTimeLayout = (LinearLayout) mReminderView
					.findViewById(R.id.time_linear_layout);
			mReminderDateLayout = (LinearLayout) mReminderView
					.findViewById(R.id.date_linear_layout);
			rmname = (TextView) mReminderView.findViewById(R.id.name);
			rmnumber = (TextView) mReminderView.findViewById(R.id.number);
			mCancelPickerLayout = (LinearLayout) mReminderView
					.findViewById(R.id.cancel_picker);

			mCancel = (Button) mReminderView.findViewById(R.id.cancel_rm);
			mDone = (Button) mReminderView.findViewById(R.id.done);
			isInitialized = true;
			// Icons are glyphs from an icon font, chosen by character code and drawn into
			// TextViews.
			FontIcon font = FontIcon.getInstance();
			font.setIcon(CustomApplication.getAppContext(), mAddReminderImage,
					'\ue60d');
			font.setIcon(CustomApplication.getAppContext(), upMonths,
					'\ue640');
			font.setIcon(CustomApplication.getAppContext(), upMinutes,
					'\ue640');
			font.setIcon(CustomApplication.getAppContext(), upDays,
					'\ue640');
			font.setIcon(CustomApplication.getAppContext(), upHours,
					'\ue640');
			font.setIcon(CustomApplication.getAppContext(), upYears,
					'\ue640');
			font.setIcon(CustomApplication.getAppContext(), downMonths,
					'\ue614');
			font.setIcon(CustomApplication.getAppContext(), downMinutes,
					'\ue614');
			font.setIcon(CustomApplication.getAppContext(), downDays,
					'\ue614');
			font.setIcon(CustomApplication.getAppContext(), downHours,
					'\ue614');
			font.setIcon(CustomApplication.getAppContext(), downYears,
					'\ue614');
			font.setIcon(CustomApplication.getAppContext(),
					mFirstReminderImage,
					'\ue63c');
			font.setIcon(CustomApplication.getAppContext(),
					mSecondReminderImage,
					'\ue63d');
			font.setIcon(CustomApplication.getAppContext(), mThirdReminderImage,
					'\ue63e');

			font.setIcon(CustomApplication.getAppContext(), txtAm,
					'\ue607');
			font.setIcon(CustomApplication.getAppContext(), txtPm,
					'\ue628');
			font.setIcon(CustomApplication.getAppContext(), unknownperson,
					'\ue610');

			font.setIcon(CustomApplication.getAppContext(), noteImageView,
					'\ue602');

			font.setIcon(CustomApplication.getAppContext(), recordImageView,
					'\ue62b');

			font.setIcon(CustomApplication.getAppContext(), popup_call_icon,
					'\ue61f');

			// The minimize button's glyph matches what it does, as decided by minimizeButtonStatus
			// in onClick.
			if (minimizeButtonStatus == ConstantValues.CLOSE) {
				font.setIcon(CustomApplication.getAppContext(),
						minimizeImageView, '\ue60f');
			} else
				font.setIcon(CustomApplication.getAppContext(),
						minimizeImageView, '\ue61b');

			font.setIcon(CustomApplication.getAppContext(), mEditNoteImage,
					'\ue616');

			font.setIcon(CustomApplication.getAppContext(), mDeleteNoteImage,
					'\ue60c');

			font.setIcon(CustomApplication.getAppContext(), noteLabelLayout,
					'\ue602');
			font.setIcon(CustomApplication.getAppContext(), recordLabelLayout,
					'\ue62b');
			font.setIcon(CustomApplication.getAppContext(), minimizedImageView,
					'\ue608');
			font.setIcon(CustomApplication.getAppContext(), settingIcon,
					'\ue632');
			font.setIcon(CustomApplication.getAppContext(), callIcon,
					'\ue60b');
			font.setIcon(CustomApplication.getAppContext(), callIconMain,
					'\ue60b');

			// today is reset to now each time a reminder panel opens. mMyCalendar starts at the
			// current time so the picker never starts empty.
			today = new Time(Time.getCurrentTimezone());
			today.setToNow();

			mMyCalendar = Calendar.getInstance();
			setCalDate(mMyCalendar);
			name.setText(mName);
			number.setText(mNumber);
			name1.setText(mName);
			number1.setText(mNumber);
			rmname.setText(mName);
			rmnumber.setText(mNumber);
			noteEditText.setOnClickListener(this);
			// Looks up earlier calls by the normalized form of the formatted number.
			callogbinn = mDBHelper.getLastTimeCalled(PhoneNumberFormatter.getFormattedPhoneNumber(formatednumber));

			// Both last-call labels show the first entry as "Last call: <date> | <time>". With no
			// entries the label in the empty-notes layout becomes INVISIBLE, which keeps its
			// space.
			if (callogbinn.size() > 0) {
				lastcall.setText("Last call: " + callogbinn.get(0).getCallDate()
						+ " | " + callogbinn.get(0).getTime());
				noNoteLog.setText("Last call: " + callogbinn.get(0).getCallDate()
						+ " | " + callogbinn.get(0).getTime());
				lastcall.setVisibility(View.VISIBLE);
				noNoteLog.setVisibility(View.VISIBLE);
			} else {
				lastcall.setVisibility(View.GONE);
				noNoteLog.setVisibility(View.INVISIBLE);
			}

			// With saved notes the pager layout is shown and the notes are loaded in the
			// background from position 0. Without notes the empty layout and its note icon are
			// shown instead.
			if (mNoteCount > 0) {
				mDBHelper.getActiveNotesCount(mContactURIId);
				notelayout.setVisibility(View.VISIBLE);
				iconLinearLayout.setVisibility(View.GONE);
				noteLabelLayout.setVisibility(View.VISIBLE);

				if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_NOT_ENABLED) {
					recordLabelLayout.setVisibility(View.GONE);
				} else {
					recordLabelLayout.setVisibility(View.VISIBLE);

				}
				cancel.setVisibility(View.GONE);
				save.setVisibility(View.GONE);
				name.setVisibility(View.VISIBLE);
				number.setVisibility(View.VISIBLE);
				notesViewPager.setVisibility(View.VISIBLE);
				notesPagerLayout.setVisibility(View.VISIBLE);
				mModificationLayout.setVisibility(View.VISIBLE);
				// Loading runs asynchronously. mUpdateNoteId, mNotesLinkId and the reminder icon
				// are only filled when setDataChange receives the list.
				updateViewPager("initial");
				// With no ongoing call the call button in the notes layout is shown, and during a
				// call the other one is. The block near the end hides both again, and each click
				// re-evaluates callIcon.
				if (!InCommingCallReceiver.isCallExist) {
					callIcon.setVisibility(View.VISIBLE);
					callIconMain.setVisibility(View.GONE);
				} else {
					callIconMain.setVisibility(View.VISIBLE);
					callIcon.setVisibility(View.GONE);
				}

			} else {
				notelayout.setVisibility(View.GONE);
				iconLinearLayout.setVisibility(View.VISIBLE);
				noteLabelLayout.setVisibility(View.GONE);
				recordLabelLayout.setVisibility(View.GONE);

				cancel.setVisibility(View.GONE);
				save.setVisibility(View.GONE);
				notesViewPager.setVisibility(View.GONE);
				notesPagerLayout.setVisibility(View.GONE);
				name.setVisibility(View.GONE);
				number.setVisibility(View.GONE);
				mModificationLayout.setVisibility(View.GONE);
				callIcon.setVisibility(View.INVISIBLE);
			}

			pagetDotOne = (TextView) mMainOverlayView
					.findViewById(R.id.pager_dot_1);
			pagetDotTwo = (TextView) mMainOverlayView
					.findViewById(R.id.pager_dot_2);
			pagetDotThree = (TextView) mMainOverlayView
					.findViewById(R.id.pager_dot_3);
			pagetDotFour = (TextView) mMainOverlayView
					.findViewById(R.id.pager_dot_4);

			// set font to pager icons

			font.setIcon(CustomApplication.getAppContext(), mLeftArrowImage,
					'\ue61d');
			font.setIcon(CustomApplication.getAppContext(), pagetDotOne,
					'\ue613');
			font.setIcon(CustomApplication.getAppContext(), pagetDotTwo,
					'\ue613');
			font.setIcon(CustomApplication.getAppContext(), pagetDotThree,
					'\ue613');
			font.setIcon(CustomApplication.getAppContext(), pagetDotFour,
					'\ue613');
			font.setIcon(CustomApplication.getAppContext(), mRightArrowImage,
					'\ue61e');
			// Needs mNoteCount and the four dots found just above. It decides how many dots and
			// arrows show.
			setPagerDots();

			notesViewPager.setOnPageChangeListener(this);

			// The window is added only after every view is configured. The flags then record that
			// the popup exists and is visible, and not in typing mode.
			mWindowManager.addView(mMainOverlayView, mMainOverlayViewParams);
			isViewExist = true;
			isViewVisible = true;
			isSoftInputMode = false;

			// show_always = 1 with no notes hides the popup at once. The window stays attached and
			// the service is moved to the foreground.
			int show_always = 0;
			show_always = mSharedPreferences.getInt("show_always", 0);
			if (show_always == 1 && mNoteCount == 0) {
				hideOverLayViews();
			}
			// popup_show_status 1 always starts minimized. The default 2 starts minimized only
			// when there are no notes, and any other value starts open.
			int status = mSharedPreferences.getInt("popup_show_status", 2);
			if (status == 1) {
				minimizeFromOutside();
			} else if (status == 2 && mNoteCount == 0) {
				minimizeFromOutside();
			}

			minimizeImageView.setOnClickListener(this);
			minimizedImageView.setOnClickListener(this);
			noteImageView.setOnClickListener(this);
			noteLabelLayout.setOnClickListener(this);
			recordImageView.setOnClickListener(this);
			recordLabelLayout.setOnClickListener(this);
			setting.setOnClickListener(this);
			settingIcon.setOnClickListener(this);
			lastcall.setOnClickListener(this);
			minimizedImageView.setOnTouchListener(this);

		} else {
			// we don't have a valid contactURIId so we shouldn't show the popup
			closeView(mCloseOverlayView);
		}

		// Same condition as the block above. The remaining listeners need the views that block
		// found.
		if (!(mContactURIId == null) && !mContactURIId.equals("")) {
			noteEditText.addTextChangedListener(this);
			mEditNoteImage.setOnClickListener(this);
			mDeleteNoteImage.setOnClickListener(this);
			mLeftArrowImage.setOnClickListener(this);
			mRightArrowImage.setOnClickListener(this);

			mAddReminderImage.setOnClickListener(this);
			mCancelReminderText.setOnClickListener(this);
			mFirstReminderImage.setOnClickListener(this);
			mSecondReminderImage.setOnClickListener(this);
			mThirdReminderImage.setOnClickListener(this);

			mCustomTimeText.setOnClickListener(this);
			mReminderTime.setOnClickListener(this);
			mReminderDate.setOnClickListener(this);
			mCancel.setOnClickListener(this);
			mDone.setOnClickListener(this);
			upHours.setOnClickListener(this);
			downHours.setOnClickListener(this);
			upMinutes.setOnClickListener(this);
			downMinutes.setOnClickListener(this);
			upDays.setOnClickListener(this);
			upMonths.setOnClickListener(this);
			upYears.setOnClickListener(this);
			downDays.setOnClickListener(this);
			downMonths.setOnClickListener(this);
			downYears.setOnClickListener(this);
			txtPm.setOnClickListener(this);
			txtAm.setOnClickListener(this);

			callIconMain.setOnClickListener(this);
			// Both call buttons start hidden. The block at the end of onClick sets callIcon again
			// on every click, and notifyCallEnded shows them when the call ends.
			callIconMain.setVisibility(View.GONE);
			callIcon.setOnClickListener(this);
			callIcon.setVisibility(View.GONE);

			popup_call_icon.setOnClickListener(this);
			popup_count_icon.setOnClickListener(this);

			mMainOverlayView.setOnTouchListener(this);
			// From here on the drag code and the layout code share one parameters object.
			updateParams = mMainOverlayViewParams;
			// With more than one number in the current call, the popup shows the badge for
			// switching numbers.
			if(InCommingCallReceiver.calling_ph_nums.size()>1){
				changeGuiForHandlingMultipleCalls("");
			}

		}
	}


	/**
	 * Toggles between the list of numbers and the main content. The list is opened only when more
	 * than one number is known.
	 */
	public void multipleCallClick() {
		if (mMainOverlayView.findViewById(R.id.multiple_call_list)
				.getVisibility() == View.VISIBLE) {
			recordLabelLayout.setVisibility(View.VISIBLE);
			noteLabelLayout.setVisibility(View.VISIBLE);
			mMainOverlayView.findViewById(R.id.call_main_popup).setVisibility(
					View.VISIBLE);
			mMainOverlayView.findViewById(R.id.call_log_popup).setVisibility(
					View.GONE);
			mMainOverlayView.findViewById(R.id.multiple_call_list)
					.setVisibility(View.GONE);

		} else {
			// With a single number the click does nothing.
			if (InCommingCallReceiver.calling_ph_nums.size() > 1)
				callMultipleCallAdapter();
		}
	}

	/**
	 * Starts a recording when none is running (status 0) and stops it when one is (status 1).
	 * Start failures restore the controls and show a toast, so the status becomes 1 only after
	 * MediaRecorder.start succeeded.
	 */
	public void recordClick() {

		// The record index is committed only when the recording actually starts.
		SharedPreferences.Editor recClipNameEditor = mSharedPreferences.edit();

		if (mRecordClickStatus == 0) {
			InMobiAnalytics.tagEvent("StartRecording");
			// On phones where an earlier recording attempt was marked failed, recording needs the
			// speakerphone. Without it a toast appears and the method returns before any state
			// changes.
			if (!isTablet(CustomApplication.getAppContext())){
			if (recordingFeedback == ConstantValues.RECORDING_STATE_FAILED) {
				AudioManager audioManager = (AudioManager) (CustomApplication
						.getAppContext()
						.getSystemService(Context.AUDIO_SERVICE));
				if (!audioManager.isSpeakerphoneOn()) {
					if(isViewVisible)
						Utilities.showToastAtPosition(R.string.turn_on_speaker,mMainOverlayViewParams.x,mMainOverlayViewParams.y + mMainOverlayView.getHeight() /2 - 20);
					else
						Utilities.showToast(R.string.turn_on_speaker);
					return;
				}
			}
			}
			// Red label and icon mark a running recording. The failure path and stopRecording set
			// the colors back.
			recordLabelLayout.setTextColor(CustomApplication.getAppContext()
					.getResources().getColor(R.color.icon_red));
			recordImageView.setTextColor(CustomApplication.getAppContext()
					.getResources().getColor(R.color.icon_red));
			// Elapsed time uses uptimeMillis, which does not count deep sleep. mTimeSwapBuff stays
			// 0 in this class, so the display equals the time since start.
			mStartTime = SystemClock.uptimeMillis();
			mUpdateTimerThread = new Runnable() {

				public void run() {
					mTimeInMilliseconds = SystemClock.uptimeMillis() - mStartTime;
					mUpdatedTime = mTimeSwapBuff + mTimeInMilliseconds;
					// Converts milliseconds to mm:ss. For example, 125,400 ms gives 125 s, so 2
					// minutes and 5 seconds, shown as "02:05" in both number labels.
					int secs = (int) (mUpdatedTime / 1000);
					int mins = secs / 60;
					secs = secs % 60;
					number.setText("" + String.format("%02d", mins) + ":"
							+ String.format("%02d", secs));
					number1.setText("" + String.format("%02d", mins) + ":"
							+ String.format("%02d", secs));
					// The runnable reposts itself straight away. Only removeCallbacks with
					// mUpdateTimerThread, in stopRecording or the failure path below, stops the
					// loop.
					mCustomHandler.postDelayed(this, 0);
				}
			};
			// The first display update comes 100 ms after start.
			mCustomHandler.postDelayed(mUpdateTimerThread, 100);

			mMediaRecorder = new MediaRecorder();

			// An unknown caller's placeholder id "-1" is replaced by a newly created contact URI
			// id, so the recording has an owner row.
			if (mContactURIId.equals("-1"))
				mContactURIId = mDBHelper.insertNewContactURIId(mMobileNumber);

			// Recordings go to a fixed folder on external storage. The first time the folder is
			// created, an empty marker file is also written into it.
			File tempDir = new File(Environment.getExternalStorageDirectory(),
					"/HyperNoteRecordings/Recordings/");

			if (!tempDir.exists()) {
				tempDir.mkdirs();

				File file = new File(tempDir, "hypernote.nomedia");
				try {
					FileOutputStream outputStream = new FileOutputStream(file);
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// createTempFile adds unique digits between this prefix and ".amr", so every recording
			// gets a new file.
			String file_name = "Rec";
			// The index is raised by one and committed after a successful start. A stored 0
			// becomes 1 and a stored 1 becomes 2. It does not appear in the file name.
			int recordIndex = mSharedPreferences.getInt("record_index", 0);
			if (recordIndex == 0) {
				recClipNameEditor.putInt("record_index", recordIndex + 1);
			}

			boolean recordingStarted = false;
			try {
				recordIndex = recordIndex + 1;
				// The temp file is created before the recorder is set up, so a failure after this
				// point leaves an empty file in the folder.
				File audioFile = File.createTempFile(file_name, ".amr", tempDir);
				// The VOICE_CALL source is tried first; if start throws, that recorder is released
				// and a new one is built with VOICE_COMMUNICATION on the same file. A failure
				// there reaches the outer catches, and the recording is given up below.
				mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
				// SDK level 10 and above writes raw AMR-NB. Older levels use a 3GPP container. The
				// encoder is AMR-NB either way.
				if (Build.VERSION.SDK_INT >= 10)
					mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				else
					mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mMediaRecorder.setOutputFile(audioFile.getAbsolutePath());
				// MediaRecorder needs source, format, encoder and output set before prepare, and
				// prepare before start. The fallback below repeats the same order.
				mMediaRecorder.prepare();
				try {
					// Some devices reject the VOICE_CALL source only at start. That is why the
					// attempt is wrapped here and not around the setup calls.
					mMediaRecorder.start();
				} catch (Exception e) {
					// fall back to the voice communication source
					mMediaRecorder.release();
					mMediaRecorder = new MediaRecorder();
					mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
					mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
					mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					mMediaRecorder.setOutputFile(audioFile.getAbsolutePath());
					mMediaRecorder.prepare();
					mMediaRecorder.start();
				}

				String filePath = audioFile.getAbsolutePath();
				// Only the file name after the last '/' is stored as the note's path. For example
				// "/storage/.../Rec123.amr" gives "Rec123.amr".
				String tagName = filePath.substring(filePath.lastIndexOf('/') + 1);

				mRecordDetails = new Note();
				mRecordDetails.setContactURIId(mContactURIId);
				// The creation time is stored as a yyyyMMddHHmmss text in the default locale. The
				// reminder parsers in onClick use the same pattern.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
				Date curDate = Calendar.getInstance().getTime();
				mRecordDetails.setCreatedTime(sdf.format(curDate));
				mRecordDetails.setPath(tagName);

				recClipNameEditor.putInt("record_index", recordIndex);
				recClipNameEditor.commit();
				recordingStarted = true;

			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A recording that could not start stops its timer, frees the recorder and leaves the
			// popup as it was before the click.
			if (!recordingStarted) {
				mCustomHandler.removeCallbacks(mUpdateTimerThread);
				mMediaRecorder.release();
				recordLabelLayout.setTextColor(CustomApplication.getAppContext()
						.getResources().getColor(R.color.white));
				recordImageView.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
				Utilities.showToast(R.string.recording_not_support);
				return;
			}

			// Reached only after a successful start. From now on stopRecording, closeAllViews and
			// notifyCallEnded treat the recording as running.
			mRecordClickStatus = 1;
			// While the popup is hidden, the service is asked to move to the foreground during the
			// recording.
			if (!isViewVisible) {
				Context context = CustomApplication.getAppContext();
				Intent i = new Intent("com.example.android.apis.FOREGROUND");
				i.setClass(context, OverlayScreenManagementService.class);
				context.startService(i);

			}
		} else if (mRecordClickStatus == 1) {
			InMobiAnalytics.tagEvent("StopRecording");
			stopRecording();

		}
	}

	/**
	 * Returns false when removal throws, for example when the view is not attached to the window
	 * manager. A disabled view is not removed and still counts as success.
	 */
	public Boolean closeView(View viewName) {
		Boolean statusFlag = true;
		try {
			if (viewName.isEnabled()) {
				mWindowManager.removeView(viewName);
			}
		} catch (Exception e) {
			statusFlag = false;
			e.printStackTrace();
		}
		return statusFlag;
	}

	/**
	 * Pending editor text is saved first, as an update of the current note when editing or with
	 * mInsertMode otherwise. Then the windows are removed. Whatever happens there, the auto-close
	 * timer is cancelled, the service gets the background action and the lists are dropped.
	 */
	public void closeAllViews(String from) {
		if (isViewExist) {

			// Saves only when the editor is open and holds text. Cancel and a successful save both
			// reset mNoteClickStatus, so their text is not saved a second time.
			if (mNoteClickStatus == 1
					&& !noteEditText.getText().toString().equals("")
					&& noteEditText.getText().toString() != null) {
				if (isEdit)
					insertNote(1, mUpdateNoteId);
				else
					insertNote(mInsertMode, mUpdateNoteId);
			}

			// && stops early: if the main popup cannot be removed, the close target is not tried.
			// The remaining cleanup below runs only when both windows came off.
			if (closeView(mMainOverlayView) && closeView(mCloseOverlayView)) {

				closeView(mReminderView);
				isViewExist = false;
				if (mDBHelper != null)
					mDBHelper.close();
				if (mRecordClickStatus == 1)
					stopRecording();
				InCommingCallReceiver.mobileNumber = null;
			}

		}
		// Runs even when isViewExist was false, so a pending auto-close never fires after the
		// popup has gone.
		removeCallBacks();

		/** start background service */
		Context context = CustomApplication.getAppContext();
		Intent i = new Intent("com.example.android.apis.BACKGROUND");
		i.setClass(context, OverlayScreenManagementService.class);
		context.startService(i);
		// Only the list fields are cleared. Views, ids and the singleton stay until the next
		// createOverlayViews replaces them.
		destroyInstance();

	}

	/**
	 * Drops the call-log and notes lists so they can be garbage collected between calls.
	 */
	public void destroyInstance() {

		callogbinn = null;
		mUpdatedNotesList = null;
	}

	/**
	 * Collapses the open popup to the small icon. It acts only when exactly one number is in the
	 * call, a popup exists, the popup is not already minimized and no note is being typed.
	 */
	public void minimizeFromOutside() {
		if (InCommingCallReceiver.calling_ph_nums.size()==1 && isViewExist && !mIsMinimized
				&& !isSoftInputMode) {
			mMainOverlayViewParams.gravity = Gravity.TOP
					| Gravity.CENTER_HORIZONTAL;
			// 200,100 is the fallback if the preference read throws. Normally the saved icon
			// position wins, defaulting to half the screen width and the status bar estimate.
			mMainOverlayViewParams.x = 200;
			mMainOverlayViewParams.y = 100;
			try {
				mMainOverlayViewParams.x = mSharedPreferences.getInt(
						"p-x-offset", (screenWidth / 2));
				mMainOverlayViewParams.y = mSharedPreferences.getInt(
						"p-y-offset", getstatusBarHeight());
			} catch (Exception exception) {
				mMainOverlayViewParams.x = 200;
				mMainOverlayViewParams.y = 100;
			}
			mainLinearLayout.setVisibility(View.GONE);
			minimizedImageView.setVisibility(View.VISIBLE);
			minimizedImageViewLayout.setVisibility(View.VISIBLE);
			mWindowManager.updateViewLayout(mMainOverlayView,
					mMainOverlayViewParams);
			if (mRecordClickStatus == 1)
				recordExistImageView.setVisibility(View.VISIBLE);
			mIsMinimized = true;
		}
	}

	/**
	 * Finishes the recording, stores it as a note and puts the controls back. An
	 * IllegalStateException from any step ends the method at that step, with no further changes.
	 */
	public void stopRecording() {
		try {
			mMediaRecorder.stop();
			mMediaRecorder.release();
			mCustomHandler.removeCallbacks(mUpdateTimerThread);

			// Tag and duration come from the timer total. For example, 65,000 ms gives "Recording
			// of 1m 5s".
			mRecordDetails.setTagName("Recording of "
					+ this.getTimeFormate(mUpdatedTime));
			setLastRecordingDuration(this.getTimeFormate(mUpdatedTime));
			mRecordDetails.setDuration(mUpdatedTime);
			mRecordDetails.setContactNumber(mMobileNumber);
			recordExistImageView.setVisibility(View.GONE);
			mRecordClickStatus = 0;

			Boolean isRecordInserted = false;

			// The observer is notified only when the database confirms the insert, so other
			// screens never show a recording that was not stored.
			isRecordInserted = mDBHelper.insertRecord(mRecordDetails, mMobileNumber);

			// Other screens listen on the application observer. The operation marks an added
			// recording and carries the note.
			if (isRecordInserted) {
				CustomApplication customApplication = (CustomApplication)CustomApplication.getAppContext();
				NotesOperation notesOperation = new NotesOperation();
				notesOperation.setAdd(true);
				notesOperation.setRecording(true);
				notesOperation.setNote(mRecordDetails);
				customApplication.getObserver().setValue(notesOperation);
			}

			// While the popup is hidden, the service is asked for the foreground state again after
			// the recording stops.
			if (!isViewVisible) {
				Context context = CustomApplication.getAppContext();
				Intent i = new Intent("com.example.android.apis.FOREGROUND");
				i.setClass(context, OverlayScreenManagementService.class);
				context.startService(i);

			}
			recordLabelLayout.setTextColor(CustomApplication.getAppContext()
					.getResources().getColor(R.color.white));

			recordImageView.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));

			mCustomHandler.removeCallbacks(mUpdateTimerThread);
			number.setText(mNumber);
			number1.setText(mNumber);

			mRecordClickStatus = 0;
		} catch (IllegalStateException ise) {
			// do nothing
		}
	}

	/**
	 * Saves the editor text for this contact. Mode 0 inserts and mode 1 updates the note at
	 * updateNoteId, and any other mode saves nothing. Returns the database result, and returns 0
	 * when the text is empty.
	 */
	public long insertNote(int insertMode, int updateNoteId) {
		long insertFlag = 0;

		String noteText = noteEditText.getText().toString();
		Note note = new Note();
		CustomApplication customApplication = (CustomApplication)CustomApplication.getAppContext();
		NotesOperation notesOperation = new NotesOperation();
		note.setRecentNote(noteText);
		// An unknown caller's placeholder id is replaced by a new contact URI id, and the contact
		// cache is asked to sync again.
		if (mContactURIId.equals("-1")) {
			mContactURIId = mDBHelper.insertNewContactURIId(mMobileNumber);
			ContactDetailsSingleton.getInstance().reSyncData();
		}
		note.setContactURIId(mContactURIId);
		// Empty text saves nothing and leaves the editor open. The save button is disabled for
		// blank text anyway (see afterTextChanged).
		if (!note.getRecentNote().equals("")) {

			//insertMode = 0 means new note is inserted.
			if (insertMode == 0) {
				ArrayList<String> contactNumbers = new ArrayList<String>();
				contactNumbers.add(mMobileNumber);
				note.setContactNumbers(contactNumbers);
				insertFlag = mDBHelper.insertNote(note, "FromCallScreen", mMobileNumber);
				notesOperation.setAdd(true);

			} else if (insertMode == 1) {
				// After an update the next plain save inserts again.
				mInsertMode = 0;
				note.setContactNumber(mMobileNumber);
				note.setNoteId(updateNoteId);
				note.setNoteContactlinkId(mNotesLinkId);

				insertFlag = mDBHelper.updateNote(note);
				notesOperation.setUpdate(true);

			}
			// On success the editor closes and the pager layout returns, then the notes reload
			// from the first page.
			if (insertFlag > 0) {
				noteEditText.setText("");
				mNoteClickStatus = 0;
				noteLabelLayout.setVisibility(View.VISIBLE);
				if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_NOT_ENABLED) {
					recordLabelLayout.setVisibility(View.GONE);
				} else {
					recordLabelLayout.setVisibility(View.VISIBLE);
				}
				cancel.setVisibility(View.GONE);
				save.setVisibility(View.GONE);
				bottom.setVisibility(View.VISIBLE);
				noteEditText.setVisibility(View.GONE);
				notesViewPager.setVisibility(View.VISIBLE);

				notesPagerLayout.setVisibility(View.VISIBLE);
				mModificationLayout.setVisibility(View.VISIBLE);
				// Only an insert raises mNoteCount. setPagerDots just below relies on the new
				// count.
				if (insertMode == 0){
					updateViewPager("insert");
					mNoteCount++;
				}
				else if (insertMode == 1) {
					updateViewPager("update");
				}
				setPagerDots();
				note.setNoteId((int) insertFlag);
				notesOperation.setNote(note);
				notesOperation.setNoteTxt(true);
				customApplication.getObserver().setValue(notesOperation);
			}

		}
		return insertFlag;
	}

	/**
	 * Brings a hidden popup back open at its saved position, then gives the service the background
	 * action.
	 */
	public void showOverLay() {
		maximizeView();
		mMainOverlayView.setVisibility(View.VISIBLE);
		isViewVisible = true;
		Context context = CustomApplication.getAppContext();
		Intent i = new Intent("com.example.android.apis.BACKGROUND");

		i.setClass(context, OverlayScreenManagementService.class);

		context.startService(i);

	}

	/**
	 * Reopens the full popup at popup_x_location/popup_y_location, which default to 0 and 200. A
	 * running recording's red dot belongs to the minimized icon, so it is hidden here.
	 */
	public void maximizeView() {
		mIsMinimized = false;
		mMainOverlayViewParams.x = mSharedPreferences.getInt(
				"popup_x_location", 0);
		mMainOverlayViewParams.y = mSharedPreferences.getInt(
				"popup_y_location", 200);
		mMainOverlayViewParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		mWindowManager.updateViewLayout(mMainOverlayView,
				mMainOverlayViewParams);
		mainLinearLayout.setVisibility(View.VISIBLE);
		minimizedImageView.setVisibility(View.GONE);
		minimizedImageViewLayout.setVisibility(View.GONE);

		if (mRecordClickStatus == 1)
			recordExistImageView.setVisibility(View.GONE);
	}

	/**
	 * Receives the notes list through ViewPagerCommunicator and loads the current note's id, link
	 * id, text, time and reminder icon. An empty list changes nothing. Any exception, such as an
	 * index past the end, is swallowed and leaves the earlier values.
	 */
	@Override
	public void setDataChange(List<NoteText> updatedNotesList) {
		mUpdatedNotesList = updatedNotesList;
		int size = mUpdatedNotesList.size();
		try {
			FontIcon font;
			if (size > 0) {
				font = FontIcon.getInstance();
				// The icon is first set from the old position. It is set again below once the
				// final position is known.
				if (mUpdatedNotesList.get(mPagerPosition).getReminderStatus() == 0) {
					font.setIcon(CustomApplication.getAppContext(),
							mAddReminderImage,
							'\ue60d');

				} else {
					font.setIcon(CustomApplication.getAppContext(),
							mAddReminderImage,
							'\ue605');
				}
				updatedtime.setText(""
						+ ChangeDateFormat.changeDate(mUpdatedNotesList.get(
						mPagerPosition).getCreatedTime()));
				// After a reminder was saved the pager stays on the same note. Otherwise every
				// reload starts at the first note.
				if (reminderFlag) {
					notesViewPager.setCurrentItem(mPagerPosition);
					reminderFlag = false;
				} else {
					mPagerPosition = 0;
				}
				// These three fields decide which note the edit, delete and reminder buttons act
				// on.
				mNotesLinkId = mUpdatedNotesList.get(mPagerPosition)
						.getContactId();
				mUpdateNoteId = mUpdatedNotesList.get(mPagerPosition).getNoteId();
				mUpdateNoteText = mUpdatedNotesList.get(mPagerPosition).getNote();

				if (mUpdatedNotesList.get(mPagerPosition).getReminderStatus() == 0) {
					font.setIcon(CustomApplication.getAppContext(),
							mAddReminderImage,
							'\ue60d');

				} else {
					font.setIcon(CustomApplication.getAppContext(),
							mAddReminderImage,
							'\ue605');
				}

			}
		} catch (Exception e) {
		}

	}

	/**
	 * "delete" reloads at mPagerPosition, which the delete handler has already moved back one
	 * page. Every other operation reloads at 0.
	 */
	public void updateViewPager(String op) {
		int position;
		if (op.equals("delete")) {
			position = mPagerPosition;
		} else {
			position = 0;
		}
		// The loader gets the pager and this object. The results arrive later through
		// setDataChange.
		GetNotesForViewPager notesForViewPager = new GetNotesForViewPager(
				mContactURIId, CustomApplication.getAppContext(), mDBHelper,
				notesViewPager, this, position);
		notesForViewPager.execute();
	}

	/**
	 * Handles every button in the popup and the reminder window. Afterwards, for every click, it
	 * decides again whether the call and record controls show, based on the call state and the
	 * empty-notes layout.
	 */
	@Override
	public void onClick(View v) {
		// The base layout sees each click before the switch below runs.
		overlayBaseLayout.buttonsCallback(v);
		switch (v.getId()) {

			case R.id.cow_minimized_image:
				// Only a short tap (see onTouch) restores the popup. When the contact has no
				// notes, the editor also opens straight away with the keyboard-capable window.
				if (minimize_click) {
					mIsMinimized = true;
					try {
						mMainOverlayViewParams.x =
								mSharedPreferences.getInt("popup_x_location", 0);
						mMainOverlayViewParams.y =
								mSharedPreferences.getInt("popup_y_location", 100);
					} catch (Exception e) {
						mMainOverlayViewParams.x = 0;
						mMainOverlayViewParams.y = 100;
					}
					// This restore uses TOP|LEFT gravity with x and y defaulting to 0 and 100.
					// maximizeView uses top-center with a y default of 200.
					mMainOverlayViewParams.gravity = Gravity.TOP |
							Gravity.LEFT;

					mainLinearLayout.setVisibility(View.VISIBLE);
					minimizedImageView.setVisibility(View.GONE);
					minimizedImageViewLayout.setVisibility(View.GONE);
					mWindowManager.updateViewLayout(mMainOverlayView,
							mMainOverlayViewParams);

					if (mRecordClickStatus == 1) {
						recordExistImageView.setVisibility(View.GONE);
					}

					// With no notes there is nothing to page through, so restoring goes straight
					// to writing the first note.
					if (mNoteCount == 0) {
						notelayout.setVisibility(View.VISIBLE);
						name.setVisibility(View.VISIBLE);
						number.setVisibility(View.VISIBLE);
						iconLinearLayout.setVisibility(View.GONE);
						noteLabelLayout.setVisibility(View.GONE);
						cancel.setVisibility(View.VISIBLE);
						save.setVisibility(View.VISIBLE);
						save.setEnabled(false);
						notesViewPager.setVisibility(View.GONE);
						notesPagerLayout.setVisibility(View.GONE);
						mModificationLayout.setVisibility(View.GONE);
						noteEditText.setVisibility(View.VISIBLE);

						noteEditText.setText("");
						if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_NOT_ENABLED) {
							recordLabelLayout.setVisibility(View.GONE);
						} else {
							recordLabelLayout.setVisibility(View.VISIBLE);
						}
						noteLabelLayout.setVisibility(View.GONE);
						cancel.setVisibility(View.VISIBLE);
						save.setVisibility(View.VISIBLE);
						bottom.setVisibility(View.GONE);
						blank.setVisibility(View.GONE);

						mNoteClickStatus = 1;
						noteEditText.requestFocus();
						// Switches the window to FLAG_NOT_TOUCH_MODAL so the edit text can take
						// keyboard input. removeCallBacks stops auto-close while typing.
						this.launchOverlayViewInEditMode(true);
						removeCallBacks();
					}
				}
				break;

			case R.id.popup_count_icon:
			case R.id.popup_call_icon:
				multipleCallClick();
				break;
			case R.id.call_label_layout:
				makeCall(mMobileNumber);
				break;

			// Opens an empty editor for a new note. save stays disabled until afterTextChanged
			// sees non-blank text.
			case R.id.cow_note_label_layout:
				iconLinearLayout.setVisibility(View.GONE);
				name.setVisibility(View.VISIBLE);
				number.setVisibility(View.VISIBLE);
				noteLabelLayout.setVisibility(View.GONE);
				if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_NOT_ENABLED) {
					recordLabelLayout.setVisibility(View.GONE);
				} else {
					recordLabelLayout.setVisibility(View.VISIBLE);
				}
				cancel.setVisibility(View.VISIBLE);
				save.setVisibility(View.VISIBLE);
				save.setEnabled(false);
				notesViewPager.setVisibility(View.GONE);
				notesPagerLayout.setVisibility(View.GONE);
				mModificationLayout.setVisibility(View.GONE);
				noteEditText.setVisibility(View.VISIBLE);
				noteEditText.setText("");
				bottom.setVisibility(View.GONE);

				mNoteClickStatus = 1;
				noteEditText.requestFocus();

				break;
			// Recording is offered only while a call exists.
			case R.id.cow_record_label_layout:
				if (InCommingCallReceiver.isCallExist)
					recordClick();
				break;
			// In MINIMIZE mode the keyboard is hidden and the popup collapses to the icon at its
			// saved position, with the fallback of 200,100. In the other mode the popup is hidden
			// during a call and fully closed after one.
			case R.id.cow_minimize_icon:
				if (minimizeButtonStatus == ConstantValues.MINIMIZE) {

					InputMethodManager imm = (InputMethodManager) CustomApplication
							.getAppContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(noteEditText.getWindowToken(), 0);
					mIsMinimized = true;
					mMainOverlayViewParams.gravity = Gravity.TOP
							| Gravity.CENTER_HORIZONTAL;
					mMainOverlayViewParams.x = 200;
					mMainOverlayViewParams.y = 100;
					try {
						mMainOverlayViewParams.x = mSharedPreferences.getInt(
								"p-x-offset", (screenWidth / 2));
						mMainOverlayViewParams.y = mSharedPreferences.getInt(
								"p-y-offset", getstatusBarHeight());
					} catch (Exception exception) {
						mMainOverlayViewParams.x = 200;
						mMainOverlayViewParams.y = 100;
					}
					mainLinearLayout.setVisibility(View.GONE);
					minimizedImageView.setVisibility(View.VISIBLE);
					minimizedImageViewLayout.setVisibility(View.VISIBLE);
					mWindowManager.updateViewLayout(mMainOverlayView,
							mMainOverlayViewParams);
					if (mRecordClickStatus == 1) {
						recordExistImageView.setVisibility(View.VISIBLE);
					}
				} else {
					// During a call the windows stay attached so the popup can come back. After
					// the call everything is removed.
					if (InCommingCallReceiver.isCallExist)
						hideOverLayViews();
					else
						closeAllViews("when we closed explicitely by clicking close button on popup");
				}
				break;
			case R.id.no_note_last_call_time:
			case R.id.last_call_time:
				showCallLog();
				break;
			case R.id.cow_call_icon:
				makeCall(mMobileNumber);
				break;
			case R.id.cow_note_icon:
				notelayout.setVisibility(View.VISIBLE);
				name.setVisibility(View.VISIBLE);
				number.setVisibility(View.VISIBLE);
				iconLinearLayout.setVisibility(View.GONE);
				noteLabelLayout.setVisibility(View.GONE);
				cancel.setVisibility(View.VISIBLE);
				save.setVisibility(View.VISIBLE);
				save.setEnabled(false);
				notesViewPager.setVisibility(View.GONE);
				notesPagerLayout.setVisibility(View.GONE);
				mModificationLayout.setVisibility(View.GONE);
				noteEditText.setVisibility(View.VISIBLE);
				noteEditText.setText("");
				if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_NOT_ENABLED) {
					recordLabelLayout.setVisibility(View.GONE);
				} else {
					recordLabelLayout.setVisibility(View.VISIBLE);
				}
				noteLabelLayout.setVisibility(View.GONE);
				cancel.setVisibility(View.VISIBLE);
				save.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.GONE);
				blank.setVisibility(View.GONE);
				mNoteClickStatus = 1;
				noteEditText.requestFocus();
				break;
			case R.id.cow_record_icon:
				if (InCommingCallReceiver.isCallExist)
					recordClick();
				break;
			case R.id.setting_icon:
			case R.id.setting:
				viewSetting();
				break;
			// Throws away the editor text and moves the popup back to its saved spot. Then either
			// the empty layout or the pager layout returns, depending on mNoteCount.
			case R.id.cancel:
				isEdit = false;

				changeToCenter();
				if (mNoteCount == 0) {
					iconLinearLayout.setVisibility(View.VISIBLE);
					noteLabelLayout.setVisibility(View.GONE);
					recordLabelLayout.setVisibility(View.GONE);
					cancel.setVisibility(View.GONE);
					save.setVisibility(View.GONE);

					name.setVisibility(View.GONE);
					number.setVisibility(View.GONE);

				} else {
					name.setVisibility(View.VISIBLE);
					number.setVisibility(View.VISIBLE);
					notesViewPager.setVisibility(View.VISIBLE);
					notesPagerLayout.setVisibility(View.VISIBLE);
					mModificationLayout.setVisibility(View.VISIBLE);

					if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_NOT_ENABLED) {
						recordLabelLayout.setVisibility(View.GONE);
					} else {
						recordLabelLayout.setVisibility(View.VISIBLE);
					}
					noteLabelLayout.setVisibility(View.VISIBLE);
					cancel.setVisibility(View.GONE);
					save.setVisibility(View.GONE);

				}
				noteEditText.setVisibility(View.GONE);
				mNoteClickStatus = 0;
				bottom.setVisibility(View.VISIBLE);
				blank.setVisibility(View.VISIBLE);

				break;
			// Saves as an update when editing and as a new note otherwise. The new-note path also
			// turns off the add-note help flag in a separate "VERSION" preference file.
			case R.id.save:
				// The id is copied before insertNote, because insertNote replaces "-1" with a real
				// id. The copy lets the check below see that this was an unknown caller's first
				// note.
				String uri = new String(mContactURIId);
				if (isEdit) {
					insertNote(1, mUpdateNoteId);
					InMobiAnalytics.tagEvent("InsertedNoteFromPopup");
				} else {
					// the add-note help is not shown any more
					SharedPreferences.Editor editor = CustomApplication
							.getAppContext()
							.getSharedPreferences("VERSION",
									Context.MODE_PRIVATE).edit();
					editor.putBoolean("showAddNoteHelp", false);
					editor.commit();
					insertNote(mInsertMode, mUpdateNoteId);
					InMobiAnalytics.tagEvent("UpdatedNoteFromPopup");
				}
				isEdit = false;
				changeToCenter();
				// After the first note for an unknown number, a form appears offering to save the
				// number as a phone contact.
				if (uri.equals("-1") && this.isUnknown) {
					showAddContact();
				}
				break;
			// ViewPager clamps the index to the valid page range, so the arrows do nothing at
			// either end. onPageSelected then updates mPagerPosition.
			case R.id.cow_previous_arrow:
				notesViewPager.setCurrentItem(mPagerPosition - 1);
				break;
			case R.id.cow_next_arrow:
				notesViewPager.setCurrentItem(mPagerPosition + 1);
				break;

			// Opens the editor filled with the current note's text, cursor at the end and save
			// already enabled. isEdit makes save, and closeAllViews, update this note.
			case R.id.cow_edit_image:
				isEdit = true;
				notesViewPager.setVisibility(View.GONE);
				notesPagerLayout.setVisibility(View.GONE);
				mModificationLayout.setVisibility(View.GONE);
				noteEditText.setVisibility(View.VISIBLE);
				noteEditText.setText(mUpdateNoteText);
				noteLabelLayout.setVisibility(View.GONE);
				if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_NOT_ENABLED) {
					recordLabelLayout.setVisibility(View.GONE);
				} else {
					recordLabelLayout.setVisibility(View.VISIBLE);
				}
				cancel.setVisibility(View.VISIBLE);
				save.setVisibility(View.VISIBLE);
				save.setEnabled(true);
				bottom.setVisibility(View.GONE);
				bottom.setVisibility(View.GONE);
				int cursorPosition = noteEditText.length();
				Selection.setSelection(noteEditText.getText(), cursorPosition);
				mNoteClickStatus = 1;
				noteEditText.requestFocus();
				break;
			// Marks the current note "disable" in the database, tells observers about it and
			// reloads the pager one page earlier.
			case R.id.cow_delete_image:
				boolean deleteFlag = mDBHelper.changeNoteStatus(mNotesLinkId,
						"disable", isUnknown, mContactURIId, mUpdateNoteId);

				// Steps back so the pager does not point past the shortened list. At page 0 it
				// stays at 0.
				if (mPagerPosition > 0)
					mPagerPosition--;

				NotesOperation notesOperation = new NotesOperation();
				notesOperation.setDelete(true);

				Note noteTmp = new Note();
				noteTmp.setNoteContactlinkId(mNotesLinkId);
				noteTmp.setContactURIId(mContactURIId);
				noteTmp.setId(mUpdateNoteId);
				notesOperation.setNoteTxt(true);
				notesOperation.setNote(noteTmp);
				((CustomApplication) CustomApplication.getAppContext()).getObserver().setValue(
						notesOperation);

				updateViewPager("delete");
				// The count drops only when the database reports success. The branches below then
				// choose the empty layout (0 notes) or the pager layout.
				if (deleteFlag)
					mNoteCount--;
				if (mNoteCount == 1) {
					mRightArrowImage.setVisibility(View.INVISIBLE);
					mLeftArrowImage.setVisibility(View.INVISIBLE);
				} else if (mNoteCount == 0) {
					iconLinearLayout.setVisibility(View.VISIBLE);
					name.setVisibility(View.GONE);
					number.setVisibility(View.GONE);
					noteLabelLayout.setVisibility(View.GONE);
					recordLabelLayout.setVisibility(View.GONE);
					cancel.setVisibility(View.GONE);
					save.setVisibility(View.GONE);

					notesViewPager.setVisibility(View.GONE);
					notesPagerLayout.setVisibility(View.GONE);
					mModificationLayout.setVisibility(View.GONE);

				} else {
					name.setVisibility(View.VISIBLE);
					number.setVisibility(View.VISIBLE);
					mRightArrowImage.setVisibility(View.VISIBLE);
					mLeftArrowImage.setVisibility(View.INVISIBLE);
				}
				// setPagerDots sets the final dot and arrow visibility from the new mNoteCount.
				setPagerDots();
				InMobiAnalytics.tagEvent("CheckedNoteFromPopup");
				break;
			// Swaps the main popup for the reminder window. If the current note already has a
			// reminder, the custom picker opens on the stored time with the "update" label. A
			// stored date that cannot be parsed leaves the picker at the current time.
			case R.id.cow_add_reminder: {
				mMainOverlayView.setVisibility(View.GONE);
				mReminderView.setVisibility(View.VISIBLE);
				Note nb = mDBHelper.getNoteDetails(mNotesLinkId);
				today.setToNow();
				// Status 1 means a reminder is already set. Status 0 shows the three quick-time
				// icons first.
				if (nb.getReminderStatus() == 1) {
					mMyCalendar = null;
					mMyCalendar = Calendar.getInstance();
					DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
					Date date;
					try {
						date = (Date) formatter.parse(nb.getReminderDate());
						mMyCalendar.setTime(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					setCalDate(mMyCalendar);
					mDone.setText(R.string.update);
					mReminderCustomTimeLayout.setVisibility(View.VISIBLE);
					mReminderIconsLayout.setVisibility(View.GONE);
					mReminderBottomLayout.setVisibility(View.GONE);
					mReminderTimeLayout.setVisibility(View.VISIBLE);
					mCancelPickerLayout.setVisibility(View.VISIBLE);
					mReminderDate.setTextColor(ThemeTextView
							.getTextColorValue(ThemeTextView.type_listDetailColor));
					mReminderTime.setTextColor(ThemeTextView
							.getTextColorValue(ThemeTextView.type_selectedColor));
					mReminderTime.setSoundEffectsEnabled(false);
					// Selects the time tab by clicking it in code. Sound effects are off during
					// the click so the tap sound does not play.
					mReminderTime.performClick();
					mReminderTime.setSoundEffectsEnabled(true);
					setDateTime();
				}

				InMobiAnalytics.tagEvent("AddReminderFromPopup");
				break;
			}
			// Tapping into the editor moves the popup to the top of the screen, just below the
			// status bar estimate.
			case R.id.cow_notes_input:
				changeToTop();
				break;
			case R.id.go_back:
				hideCallLog();
				break;
			case R.id.view_all:
				viewAllCallLog();
				break;
			case R.id.skip_add_contact:
				hideAddContact();
				break;
			// A blank name shows an error on the field. Otherwise the contact is saved with the
			// raw number and the header switches from the unknown layout to the new name and the
			// bracketed number.
			case R.id.add_contact:
				EditText personname=(EditText) mMainOverlayView.findViewById(R.id.personname);
				if (personname.getText().toString().trim().equals("")) {
					personname.setError(CustomApplication.getAppContext()
							.getResources()
							.getString(R.string.empty_name));
				} else {
					AddContact addPerson = new AddContact();
					addPerson.addContact(CustomApplication.getAppContext(), personname
							.getText().toString(),numberForSave);
					this.hideAddContact();
					this.name.setText(personname
							.getText().toString());
					number.setText("(" + formatednumber + ")");
					this.number1.setText("(" + formatednumber + ")");
				}
				break;

			case R.id.set_time:
				mReminderDate.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));
				mReminderTime.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
				mReminderTimeLayout.setVisibility(View.VISIBLE);
				mReminderDateLayout.setVisibility(View.GONE);
				break;
			case R.id.set_date:
				mReminderTime.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));
				mReminderDate.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
				mReminderTimeLayout.setVisibility(View.GONE);
				mReminderDateLayout.setVisibility(View.VISIBLE);
				break;

			// Calendar.add carries into larger fields. For example, 11:00 PM plus one HOUR becomes
			// 12:00 AM on the next day, and the date and AM/PM labels follow through setCalDate.
			case R.id.upHrs:
				mMyCalendar.add(Calendar.HOUR, 1);
				setCalDate(mMyCalendar);
				setDateTime();
				break;
			case R.id.downHrs:
				mMyCalendar.add(Calendar.HOUR, -1);
				setCalDate(mMyCalendar);
				setDateTime();
				break;
			case R.id.upMins:
				mMyCalendar.add(Calendar.MINUTE, 1);
				setCalDate(mMyCalendar);
				setDateTime();
				break;
			case R.id.downMins:
				mMyCalendar.add(Calendar.MINUTE, -1);
				setCalDate(mMyCalendar);
				setDateTime();
				break;

			case R.id.downYears:
				mMyCalendar.add(Calendar.YEAR, -1);
				setCalDate(mMyCalendar);
				setDateTime();
				break;
			// Setting AM_PM keeps the 12-hour value and moves the time by 12 hours. For example,
			// 3:10 PM becomes 3:10 AM on the same day.
			case R.id.am:
				mMyCalendar.set(Calendar.AM_PM, Calendar.AM);
				setCalDate(mMyCalendar);
				setDateTime();
				break;
			case R.id.pm:
				mMyCalendar.set(Calendar.AM_PM, Calendar.PM);
				setCalDate(mMyCalendar);
				setDateTime();
				break;
			case R.id.upDays:
				mMyCalendar.add(Calendar.DAY_OF_MONTH, 1);
				setCalDate(mMyCalendar);
				setDateTime();
				break;
			case R.id.downDays:
				mMyCalendar.add(Calendar.DAY_OF_MONTH, -1);
				setCalDate(mMyCalendar);
				setDateTime();
				break;
			case R.id.upMonths:
				mMyCalendar.add(Calendar.MONTH, 1);
				setCalDate(mMyCalendar);
				setDateTime();
				break;
			case R.id.downMonths:
				mMyCalendar.add(Calendar.MONTH, -1);
				setCalDate(mMyCalendar);
				setDateTime();
				break;

			case R.id.upYears:
				mMyCalendar.add(Calendar.YEAR, 1);
				setCalDate(mMyCalendar);
				setDateTime();
				break;

			// The quick buttons set a reminder 15, 30 or 60 minutes from now without the
			// future-time checks of the custom picker.
			case R.id.car_first_img:
				minutes = 15;
				setReminderTime(minutes, mNotesLinkId);
				InMobiAnalytics.tagEvent("AddReminderFor15MinFromPopup");
				resetAutoDelay();
				break;
			case R.id.car_second_img:
				minutes = 30;
				setReminderTime(minutes, mNotesLinkId);
				InMobiAnalytics.tagEvent("AddReminderFor30MinFromPopup");
				resetAutoDelay();
				break;

			case R.id.car_third_img:
				minutes = 60;
				setReminderTime(minutes, mNotesLinkId);
				InMobiAnalytics.tagEvent("AddReminderFor60MinFromPopup");
				resetAutoDelay();
				break;

			// With a reminder already set, cancel closes the picker and returns to the main popup.
			// Without one, it goes back to the quick-time icons inside the reminder window.
			case R.id.cancel_rm:
				Note nb1 = mDBHelper.getNoteDetails(mNotesLinkId);
				if (nb1.getReminderStatus() == 1) {
					mReminderCustomTimeLayout.setVisibility(View.GONE);
					mReminderIconsLayout.setVisibility(View.VISIBLE);
					mReminderBottomLayout.setVisibility(View.VISIBLE);
					mReminderTimeLayout.setVisibility(View.GONE);
					mCancelPickerLayout.setVisibility(View.GONE);
					mReminderView.setVisibility(View.GONE);
					mMainOverlayView.setVisibility(View.VISIBLE);
				} else {
					mReminderCustomTimeLayout.setVisibility(View.GONE);
					mReminderTimeLayout.setVisibility(View.GONE);
					mReminderDateLayout.setVisibility(View.GONE);
					mCancelPickerLayout.setVisibility(View.GONE);
					mReminderIconsLayout.setVisibility(View.VISIBLE);
					mReminderBottomLayout.setVisibility(View.VISIBLE);
				}
				resetAutoDelay();
				break;

			// The pager reloads only when setReminderForNotes accepted the time, because only then
			// is reminderFlag set. A rejected time leaves the picker open with a toast.
			case R.id.done:
				setReminderForNotes(mNotesLinkId);
				if (reminderFlag) {
					updateViewPager("update");
				}
				break;

			case R.id.car_cancelReminderView:
				mReminderView.setVisibility(View.GONE);
				mMainOverlayView.setVisibility(View.VISIBLE);
				resetAutoDelay();
				break;

			// Opens the custom picker. It starts at the current time with the "set" label when the
			// note has no reminder, and at the stored reminder time otherwise.
			case R.id.car_custom_time: {
				Note nb2 = mDBHelper.getNoteDetails(mNotesLinkId);
				today.setToNow();
				if (nb2.getReminderStatus() == 0) {
					mMyCalendar = null;
					mMyCalendar = Calendar.getInstance();
					setCalDate(mMyCalendar);
					mDone.setText(R.string.set);
				} else {
					mMyCalendar = null;
					mMyCalendar = Calendar.getInstance();
					DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
					Date date;
					try {
						date = (Date) formatter.parse(nb2.getReminderDate());
						mMyCalendar.setTime(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					setCalDate(mMyCalendar);
				}

				mReminderCustomTimeLayout.setVisibility(View.VISIBLE);
				mReminderIconsLayout.setVisibility(View.GONE);
				mReminderBottomLayout.setVisibility(View.GONE);
				mReminderTimeLayout.setVisibility(View.VISIBLE);
				mCancelPickerLayout.setVisibility(View.VISIBLE);
				mReminderDate.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));
				mReminderTime.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
				setDateTime();
				InMobiAnalytics.tagEvent("AddReminderCustomTimeFromPopup");
				break;
			}
		}

		// callIcon shows only when no call is active and the empty-notes layout is not on screen.
		if (!InCommingCallReceiver.isCallExist && !iconLinearLayout.isShown()) {
			callIcon.setVisibility(View.VISIBLE);
		} else
			callIcon.setVisibility(View.INVISIBLE);

		// Record controls show only when the feature is enabled and a call is active. The label
		// also needs the notes layout to be showing.
		if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_ENABLED) {
			if (InCommingCallReceiver.isCallExist) {
				if (!iconLinearLayout.isShown())
					recordLabelLayout.setVisibility(View.VISIBLE);
				recordImageView.setVisibility(View.VISIBLE);
			} else {
				recordImageView.setVisibility(View.GONE);
				recordLabelLayout.setVisibility(View.GONE);
			}
		} else {
			recordImageView.setVisibility(View.GONE);
			recordLabelLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// nothing to do as of now
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// nothing to do as of now
	}

	/**
	 * Save stays disabled for blank text. For example, "   " trims to "" and keeps it off, while "
	 * a " turns it on.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (noteEditText.getText().toString().trim().equals("")
				|| noteEditText.getText().toString().trim() == null) {
			save.setEnabled(false);
		} else {
			save.setEnabled(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int page, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Makes the selected page's note the current note for edit, delete and reminder. Then it
	 * updates the page dots and, with more than four notes, the arrow colors.
	 */
	@Override
	public void onPageSelected(int page) {
		mPagerPosition = page;
		FontIcon font = FontIcon.getInstance();
		if (mUpdatedNotesList.get(mPagerPosition).getReminderStatus() == 0) {
			font.setIcon(CustomApplication.getAppContext(),
					mAddReminderImage, '\ue60d');

		} else {
			font.setIcon(CustomApplication.getAppContext(),
					mAddReminderImage, '\ue605');
		}
		updatedtime
				.setText(""
						+ ChangeDateFormat.changeDate(mUpdatedNotesList.get(
						mPagerPosition).getCreatedTime()));
		mNotesLinkId = mUpdatedNotesList.get(page).getContactId();
		mUpdateNoteId = mUpdatedNotesList.get(page).getNoteId();
		mUpdateNoteText = mUpdatedNotesList.get(page).getNote();
		// The dots follow the page index modulo 4: index 0 lights dot one, 1 dot two, 2 dot three,
		// and 3 dot four because (3 + 1) % 4 == 0.
		if ((mPagerPosition + 1) % 4 == 0) {
			pagetDotOne.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));
			pagetDotTwo.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));
			pagetDotThree.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));
			pagetDotFour.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
		}

		if ((mPagerPosition + 1) % 4 == 1) {
			pagetDotOne.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
			pagetDotTwo.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));
			pagetDotThree.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));
			pagetDotFour.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));
		}

		if ((mPagerPosition + 1) % 4 == 2) {
			pagetDotOne.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));
			pagetDotTwo.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
			pagetDotThree.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));
			pagetDotFour.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));
		}

		if ((mPagerPosition + 1) % 4 == 3) {
			pagetDotOne.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));
			pagetDotTwo.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));
			pagetDotThree.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
			pagetDotFour.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));
		}

		// This runs after the modulo checks, so from page index 3 onward dot four stays lit. For
		// example, page 5 first lights dot two (6 % 4 = 2), then this block moves the highlight to
		// dot four.
		if (mPagerPosition + 1 >= 4) {
			pagetDotOne.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));
			pagetDotTwo.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));
			pagetDotThree.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));
			pagetDotFour.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
		}

		// Arrows exist only with more than four notes. The left arrow dims on the first page and
		// the right arrow dims on the last.
		if (mNoteCount > 4) {
			if (mPagerPosition > 0)
				mLeftArrowImage
						.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
			else
				mLeftArrowImage
						.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));

			if (mPagerPosition + 1 == mNoteCount)
				mRightArrowImage.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));
			else
				mRightArrowImage.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
		}
	}

	/**
	 * The display-update runnable created in recordClick. It is kept in a field so stopRecording
	 * can remove it from mCustomHandler.
	 */
	private Runnable mUpdateTimerThread;

	/**
	 * Turns milliseconds into the shortest of "Xs", "Xm Ys" or "Xh Ym Zs", with hours taken modulo
	 * 24. For example, 3,725,000 ms gives 3725 s, which is 1 h, 2 m and 5 s, so "1h 2m 5s". One
	 * hour and five seconds gives "1h 0m 5s".
	 */
	public String getTimeFormate(long timeinmilis) {
		int secs = (int) (timeinmilis / 1000);
		secs = secs % 60;
		// Minutes are taken modulo 60, for example 3,725,000 / 60,000 = 62, leaving 2. The whole
		// hours appear in the hours field.
		int mins = (int) (timeinmilis / (60 * 1000) % 60);
		int hours = (int) (timeinmilis / (60 * 60 * 1000) % 24);
		String durationString = String.valueOf(secs) + "s";
		if (mins > 0) {
			durationString = String.valueOf(mins) + "m " + String.valueOf(secs)
					+ "s";
		}
		if (hours > 0) {
			durationString = String.valueOf(hours) + "h " + String.valueOf(mins)
					+ "m " + String.valueOf(secs) + "s";
		}

		return durationString;
	}

	/* Reminder Options */

	/**
	 * Method called from UI which set and update reminder for notes
	 *
	 * @param noteLinkId note link id of the note to remind
	 */
	public void setReminderForNotes(int noteLinkId) {

		// Saves the picker time for a note once it passes two checks: it must be later than now,
		// and if its minute-of-hour equals the current one it must be more than 5 minutes ahead.
		// Accepted times are written to the database, scheduled and announced with a toast.
		// Rejected ones show the "before_time" toast and leave the picker open.
		int day = mMyCalendar.get(Calendar.DAY_OF_MONTH);
		int month = mMyCalendar.get(Calendar.MONTH);
		int year = mMyCalendar.get(Calendar.YEAR);

		mMyCalendar.set(year, month, day);

		mMyCalendar.set(Calendar.HOUR, mMyCalendar.get(Calendar.HOUR));
		mMyCalendar.set(Calendar.MINUTE, mMyCalendar.get(Calendar.MINUTE));

		Calendar tmCal = Calendar.getInstance(Locale.ENGLISH);

		// The comparison uses the picker value with its seconds still in place. Seconds are set to
		// 0 only after the time is accepted.
		if (mMyCalendar.getTimeInMillis() > tmCal.getTimeInMillis()) {

			// A different minute-of-hour is accepted as soon as the time is in the future. For
			// example, now 10:07:30 and target 10:08:00 passes, even though it is only 30 s ahead.
			if (mMyCalendar.get(Calendar.MINUTE) != tmCal.get(Calendar.MINUTE)) {

				mMyCalendar.set(Calendar.SECOND, 0);

				TimeDateSetting dateSetting = new TimeDateSetting();
				long time = mMyCalendar.getTimeInMillis()
						- tmCal.getTimeInMillis();

				// Whole days ahead, by integer division. Up to 15 days the toast uses the relative
				// text from TimeDateSetting, and beyond that it shows the absolute "dd-MMM-yyyy
				// hh:mm a" date.
				long days = time / 86400000;

				if (days <= 15) {
					Utilities.showDynamicToast(dateSetting
							.messageForReminder(time));
				} else {
					SimpleDateFormat df2 = new SimpleDateFormat(
							"dd-MMM-yyyy hh:mm a");
					String formattedDate1 = df2.format(mMyCalendar.getTime());
					String date = CustomApplication.getAppContext()
							.getString(R.string.reminder,
									formattedDate1);
					Utilities.showDynamicToast(date);
				}
				// update reminder and its status and set it
				mDBHelper.updateReminder(noteLinkId, mMyCalendar);
				mDBHelper.updateReminderStatus(mNotesLinkId, 1);
				Utilities.setReminderForNote(mMyCalendar, noteLinkId);

				// refresh fragment list data
				setReminder(noteLinkId);

				mReminderCustomTimeLayout.setVisibility(View.GONE);
				mReminderIconsLayout.setVisibility(View.VISIBLE);
				mReminderBottomLayout.setVisibility(View.VISIBLE);
				mReminderTimeLayout.setVisibility(View.GONE);
				mCancelPickerLayout.setVisibility(View.GONE);
				mReminderView.setVisibility(View.GONE);
				mMainOverlayView.setVisibility(View.VISIBLE);
				reminderFlag = true;
				resetAutoDelay();

			} else {

				// Same minute-of-hour: the gap must be over 300,000 ms. For example, now 10:07:30
				// and target 11:07:00 is 59.5 minutes ahead and passes, while 10:07:50 is 20 s
				// ahead and is rejected.
				if ((mMyCalendar.getTimeInMillis() - tmCal.getTimeInMillis()) > 300000) {
					mMyCalendar.set(Calendar.SECOND, 0);

					TimeDateSetting dateSetting = new TimeDateSetting();
					long time = mMyCalendar.getTimeInMillis()
							- tmCal.getTimeInMillis();

					long days = time / 86400000;

					if (days <= 15) {
						Utilities.showDynamicToast(dateSetting
								.messageForReminder(time));
					} else {
						SimpleDateFormat df2 = new SimpleDateFormat(
								"dd-MMM-yyyy hh:mm a");
						String formattedDate1 = df2.format(mMyCalendar
								.getTime());
						String date = CustomApplication
								.getAppContext().getString(
										R.string.reminder, formattedDate1);
						Utilities.showDynamicToast(date);
					}

					// update reminder and its status and set it
					mDBHelper.updateReminder(noteLinkId, mMyCalendar);
					mDBHelper.updateReminderStatus(mNotesLinkId, 1);
					Utilities.setReminderForNote(mMyCalendar, noteLinkId);

					// refresh fragment list data
					setReminder(noteLinkId);

					mReminderCustomTimeLayout.setVisibility(View.GONE);
					mReminderIconsLayout.setVisibility(View.VISIBLE);
					mReminderBottomLayout.setVisibility(View.VISIBLE);
					mReminderTimeLayout.setVisibility(View.GONE);
					mCancelPickerLayout.setVisibility(View.GONE);
					mReminderView.setVisibility(View.GONE);
					mMainOverlayView.setVisibility(View.VISIBLE);
					resetAutoDelay();
					reminderFlag = true;

				} else {
					// show toast for five minute rule
					Utilities.showToast(R.string.before_time);
				}

			}
		} else {
			// show toast for wrong time set
			Utilities.showToast(R.string.before_time);
		}

	}

	/**
	 * Method to set reminder through one of the three methods
	 */
	public Calendar setReminderTime(int minutes, int mNotesLinkId) {
		// Quick reminder: now plus the given minutes, with seconds set to 0. For example, 14:52:40
		// plus 15 gives 15:07:00, about 14 min 20 s away. It is saved for the given link id,
		// scheduled and announced, then the popup returns and the pager reloads. The returned
		// calendar is the mMyCalendar field itself.
		mMyCalendar = Calendar.getInstance();
		resetAutoDelay();
		int day = mMyCalendar.get(Calendar.DAY_OF_MONTH);
		int month = mMyCalendar.get(Calendar.MONTH);
		int year = mMyCalendar.get(Calendar.YEAR);

		mMyCalendar.set(year, month, day);

		mMyCalendar.set(Calendar.HOUR, mMyCalendar.get(Calendar.HOUR));
		// Adding minutes carries into the hour and the day. For example, 23:50 plus 15 gives 00:05
		// on the next day.
		mMyCalendar.add(Calendar.MINUTE, minutes);
		mMyCalendar.set(Calendar.SECOND, 0);
		Calendar tmCal = Calendar.getInstance(Locale.ENGLISH);

		TimeDateSetting dateSetting = new TimeDateSetting();
		long time = mMyCalendar.getTimeInMillis() - tmCal.getTimeInMillis();
		Utilities.showDynamicToast(dateSetting.messageForReminder(time));

		// update reminder and set it
		mDBHelper.updateReminder(mNotesLinkId, mMyCalendar);
		Utilities.setReminderForNote(mMyCalendar, mNotesLinkId);

		// refresh fragment list data
		setReminder(mNotesLinkId);

		mReminderView.setVisibility(View.GONE);
		mMainOverlayView.setVisibility(View.VISIBLE);
		updateViewPager("update");
		reminderFlag = true;
		return mMyCalendar;
	}

	/**
	 * Method to set format of date to be seen
	 *
	 * @param myCalendar calendar holding the date to show
	 */
	public void setCalDate(Calendar myCalendar) {
		// Fills the picker labels: day, short month name, year, the 12-hour hour and two-digit
		// minutes. The active half of AM/PM is blue and the other grey.
		txtDays.setText(myCalendar.get(Calendar.DAY_OF_MONTH) + "");
		txtMonths.setText(monthArray[myCalendar.get(Calendar.MONTH)]);
		txtYears.setText(myCalendar.get(Calendar.YEAR) + "");

		// Calendar.HOUR runs 0 to 11, and 0 is shown as 12 in both halves. For example, 12:30 PM
		// has HOUR 0 and is shown as "12".
		int h = myCalendar.get(Calendar.HOUR);
		if (myCalendar.get(Calendar.AM_PM) == Calendar.PM) {
			txtPm.setTextColor(CustomApplication.getAppContext()
					.getResources().getColor(R.color.apptheme_color_blue));
			txtAm.setTextColor(CustomApplication.getAppContext()
					.getResources().getColor(R.color.greyText_color));
			if (h == 0) {
				h = 12;
			}
		} else {
			txtPm.setTextColor(CustomApplication.getAppContext()
					.getResources().getColor(R.color.greyText_color));
			txtAm.setTextColor(CustomApplication.getAppContext()
					.getResources().getColor(R.color.apptheme_color_blue));
			if (h == 0)
				h = 12;
		}

		hours.setText(h + "");

		// A single-digit minute gets a leading zero. For example, 5 is shown as "05".
		if ((mMyCalendar.get(Calendar.MINUTE) + "").length() < 2) {
			mins.setText("0" + myCalendar.get(Calendar.MINUTE));
		} else {
			mins.setText(myCalendar.get(Calendar.MINUTE) + "");
		}
	}

	/**
	 * Sets the reminder time text from today's hour and minute
	 */
	public void checkMinutes() {
		// Writes today's time as "hour:minute", padding only the minute. For example, 9:05 gives
		// "9:05".
		if ((today.minute + "").length() == 1) {
			mReminderTime.setText(today.hour + ":0" + today.minute);
		} else {
			mReminderTime.setText(today.hour + ":" + today.minute);
		}
	}

	/**
	 * Called when the call gets disconnected: starts the auto close delay,
	 * stops a running recording and updates the call and record icons
	 */
	public void notifyCallEnded() {

		// If the popup was hidden while still in typing mode, the window is made not focusable
		// again before the auto-close timer starts.
		if (isSoftInputMode && !isViewVisible) {
			this.launchOverlayViewInEditMode(false);
		}


		// startAutoDelay returns early while InCommingCallReceiver.isCallExist is true, so the
		// timer starts only if that flag is already false.
		startAutoDelay("call_end");

		if (mRecordClickStatus == 1)
			stopRecording();

		if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_ENABLED) {
			recordImageView.setVisibility(View.GONE);
			recordLabelLayout.setVisibility(View.GONE);
		}

		callIconMain.setVisibility(View.VISIBLE);
		if (!iconLinearLayout.isShown()) {
			callIcon.setVisibility(View.VISIBLE);
		}

		if (!isViewVisible) {
			Context context = CustomApplication.getAppContext();
			Intent i = new Intent("com.example.android.apis.FOREGROUND");
			i.setClass(context, OverlayScreenManagementService.class);
			i.putExtra("Call end", "end");
			context.startService(i);
			setLastRecordingDuration("");

		}

	}

	/**
	 * This method sets the no.of.page dots depending on the note count
	 * and resets the color of the page dots and arrows
	 */
	private void setPagerDots() {
		// Hides all dots and both arrows and resets their colors (dot one and the right arrow
		// active), then shows what fits mNoteCount. One note shows nothing, 2 to 4 notes show that
		// many dots, and more than 4 show four dots plus arrows. 0 notes matches no branch, so
		// everything stays hidden.
		mLeftArrowImage.setVisibility(View.GONE);
		pagetDotOne.setVisibility(View.GONE);
		pagetDotTwo.setVisibility(View.GONE);
		pagetDotThree.setVisibility(View.GONE);
		pagetDotFour.setVisibility(View.GONE);
		mRightArrowImage.setVisibility(View.GONE);
		mRightArrowImage.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
		pagetDotOne.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
		pagetDotTwo.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));
		pagetDotThree.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));
		pagetDotFour.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));
		mLeftArrowImage.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_listDetailColor));

		// With more than four notes the four dots are reused through onPageSelected's modulo rule,
		// and the arrows show that further pages exist.
		if (mNoteCount > 4) {
			mLeftArrowImage.setVisibility(View.VISIBLE);
			pagetDotOne.setVisibility(View.VISIBLE);
			pagetDotTwo.setVisibility(View.VISIBLE);
			pagetDotThree.setVisibility(View.VISIBLE);
			pagetDotFour.setVisibility(View.VISIBLE);
			mRightArrowImage.setVisibility(View.VISIBLE);
		} else {
			if (mNoteCount == 1) {
				pagetDotOne.setVisibility(View.GONE);
				pagetDotTwo.setVisibility(View.GONE);
				pagetDotThree.setVisibility(View.GONE);
				pagetDotFour.setVisibility(View.GONE);
				mLeftArrowImage.setVisibility(View.GONE);
				mRightArrowImage.setVisibility(View.GONE);
			} else if (mNoteCount == 2) {
				pagetDotOne.setVisibility(View.VISIBLE);
				pagetDotTwo.setVisibility(View.VISIBLE);
				pagetDotThree.setVisibility(View.GONE);
				pagetDotFour.setVisibility(View.GONE);
				mLeftArrowImage.setVisibility(View.GONE);
				mRightArrowImage.setVisibility(View.GONE);

			} else if (mNoteCount == 3) {
				pagetDotOne.setVisibility(View.VISIBLE);
				pagetDotTwo.setVisibility(View.VISIBLE);
				pagetDotThree.setVisibility(View.VISIBLE);
				pagetDotFour.setVisibility(View.GONE);
				mLeftArrowImage.setVisibility(View.GONE);
				mRightArrowImage.setVisibility(View.GONE);
			} else if (mNoteCount == 4) {
				pagetDotOne.setVisibility(View.VISIBLE);
				pagetDotTwo.setVisibility(View.VISIBLE);
				pagetDotThree.setVisibility(View.VISIBLE);
				pagetDotFour.setVisibility(View.VISIBLE);
				mLeftArrowImage.setVisibility(View.GONE);
				mRightArrowImage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Method to set date and time in respective textview
	 */
	public void setDateTime() {
		// Writes the picker value as "hh:mm" in 12-hour form and "dd-MM-yyyy". For example, HOUR 0
		// and minute 5 gives "12:05".
		String time;
		int tm;
		if (mMyCalendar.get(Calendar.HOUR) == 0)
			tm = 12;
		else
			tm = mMyCalendar.get(Calendar.HOUR);

		time = String.format("%02d", tm) + ":"
				+ String.format("%02d", mMyCalendar.get(Calendar.MINUTE));

		// Calendar.MONTH counts from 0, so 1 is added. For example, March (2) is shown as "03".
		String date = String.format("%02d", mMyCalendar.get(Calendar.DATE))
				+ "-"
				+ String.format("%02d", mMyCalendar.get(Calendar.MONTH) + 1)
				+ "-" + mMyCalendar.get(Calendar.YEAR);

		mReminderDate.setText(date);
		mReminderTime.setText(time);

	}

	/**
	 * The local updateParams refers to the same object as mMainOverlayViewParams, so this moves
	 * the stored parameters too. x becomes 0 and y the status bar estimate.
	 */
	void changeToTop() {
		WindowManager.LayoutParams updateParams = mMainOverlayViewParams;
		updateParams.x = 0;
		updateParams.y = getstatusBarHeight();
		mMainOverlayViewParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		mWindowManager.updateViewLayout(mMainOverlayView, updateParams);

	}

	/**
	 * Moves the popup back to its dragged position, with defaults 0 and 0, then hides the
	 * keyboard.
	 */
	void changeToCenter() {
		WindowManager.LayoutParams updateParams = mMainOverlayViewParams;
		updateParams.x = mSharedPreferences.getInt("popup_x_location", 0);
		updateParams.y = mSharedPreferences.getInt("popup_y_location", 0);
		mMainOverlayViewParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		mWindowManager.updateViewLayout(mMainOverlayView, updateParams);
		InputMethodManager inputMethodManager = (InputMethodManager) CustomApplication
				.getAppContext(). getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(noteEditText.getWindowToken(), 0);
	}

	/**
	 * An estimate from screen density, not a measured inset. For example, 480 dpi gives (int) 76.8
	 * = 76 px and 160 dpi gives 25 px.
	 */
	private int getstatusBarHeight() {
		DisplayMetrics dm = CustomApplication.getAppContext().getResources().getDisplayMetrics();
		return (int) (dm.densityDpi * 0.16);
	}

	/**
	 * Replaces the whole flags value. true sets FLAG_NOT_TOUCH_MODAL, which lets the window take
	 * focus for typing. false sets FLAG_NOT_FOCUSABLE again. isSoftInputMode follows the argument.
	 */
	void launchOverlayViewInEditMode(boolean editmode) {

		isSoftInputMode = editmode;
		if (editmode) {
			mMainOverlayViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			mWindowManager.updateViewLayout(mMainOverlayView, mMainOverlayViewParams);
		}
		else {
			mMainOverlayViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			mWindowManager.updateViewLayout(mMainOverlayView, mMainOverlayViewParams);
		}

	}


	/**
	 * Publishes a reminder-and-add operation carrying only the link id, so screens listening on
	 * the application observer reload that note.
	 */
	private void setReminder(int contactId) {
		// refresh fragment list data
		CustomApplication customApplication = (CustomApplication)CustomApplication.getAppContext();
		NotesOperation notesOperation = new NotesOperation();
		notesOperation.setReminder(true);
		notesOperation.setAdd(true);
		Note note = new Note();
		note.setNoteContactlinkId(contactId);
		notesOperation.setNote(note);
		customApplication.getObserver().setValue(notesOperation);
	}




	/**
	 * Replaces the main content with the call-log panel and fills its list from the call-log
	 * entries loaded when the popup was built. The list of numbers is hidden as well.
	 */
	private void showCallLog() {
		noteLabelLayout.setVisibility(View.GONE);
		name.setVisibility(View.VISIBLE);
		number.setVisibility(View.VISIBLE);
		mMainOverlayView.findViewById(R.id.call_main_popup).setVisibility(
				View.GONE);
		mMainOverlayView.findViewById(R.id.multiple_call_list).setVisibility(
				View.GONE);
		mMainOverlayView.findViewById(R.id.call_log_popup).setVisibility(
				View.VISIBLE);
		ListView logList = (ListView) mMainOverlayView
				.findViewById(R.id.logList);
		CallLogAdapterForOverlay callAdapter = new CallLogAdapterForOverlay(
				CustomApplication.getAppContext(), callogbinn);
		logList.setAdapter(callAdapter);
		logList.setScrollContainer(false);
	}

	private void hideCallLog() {
		noteLabelLayout.setVisibility(View.VISIBLE);
		if (mNoteCount<1){
			name.setVisibility(View.GONE);
			number.setVisibility(View.GONE);
		}
		mMainOverlayView.findViewById(R.id.call_log_popup).setVisibility(
				View.GONE);
		mMainOverlayView.findViewById(R.id.multiple_call_list).setVisibility(
				View.GONE);
		mMainOverlayView.findViewById(R.id.call_main_popup).setVisibility(
				View.VISIBLE);
	}

	/**
	 * Finishes any activity instance held in NotesAndRecordingsActivity.forOverlay, then opens
	 * that activity on its call tab for this contact from the application context. Afterwards the
	 * popup minimizes during a call and closes after one.
	 */
	private void viewAllCallLog() {
		try {
			if (NotesAndRecordingsActivity.forOverlay != null)
				NotesAndRecordingsActivity.forOverlay.finish();
		}
		catch(Exception e) {

		}
		Intent intentOfContactSpecificNotes = new Intent(
				CustomApplication.getAppContext(),
				NotesAndRecordingsActivity.class);
		intentOfContactSpecificNotes.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intentOfContactSpecificNotes.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentOfContactSpecificNotes.putExtra("contact_uri_id", mContactURIId);
		// get(0) needs at least one call-log entry. Entry 0 supplies the phone-book id, and for a
		// contact id of "-1" also both phone-number forms.
		intentOfContactSpecificNotes.putExtra("phonebook_id",callogbinn.get(0).getPhonebook_id());
		intentOfContactSpecificNotes.putExtra("opentab", "call");
		if (callogbinn.get(0).getContact_uri_id().equals(
				"-1")) {
			intentOfContactSpecificNotes.putExtra("phone_number", callogbinn
					.get(0).getFormattedPhoneNo());
			intentOfContactSpecificNotes.putExtra("full_phone_number",
					callogbinn.get(0).getUnformatedPhoneNo());

		}
		CustomApplication.getAppContext().startActivity(
				intentOfContactSpecificNotes);
		// During a call the popup only minimizes so it can return. After the call it is closed.
		if (InCommingCallReceiver.isCallExist)
			minimizeFromOutside();
		else
			closeAllViews("when we click on show all call log");
	}

	/**
	 * Shows the add-contact form in place of the main content. The button row becomes INVISIBLE so
	 * its space is kept, and the popup moves to the top.
	 */
	private void showAddContact() {
		mMainOverlayView.findViewById(R.id.call_main_popup).setVisibility(
				View.GONE);
		mMainOverlayView.findViewById(R.id.cow_label_linear_layout)
				.setVisibility(View.INVISIBLE);
		mMainOverlayView.findViewById(R.id.add_contact_view).setVisibility(
				View.VISIBLE);
		overlayBaseLayout.setPopupinEditMode(true);
		this.changeToTop();

	}

	/**
	 * Reverses showAddContact and moves the popup back to its saved position, hiding the keyboard.
	 */
	private void hideAddContact() {
		mMainOverlayView.findViewById(R.id.add_contact_view).setVisibility(
				View.GONE);
		mMainOverlayView.findViewById(R.id.cow_label_linear_layout)
				.setVisibility(View.VISIBLE);

		mMainOverlayView.findViewById(R.id.call_main_popup).setVisibility(
				View.VISIBLE);

		overlayBaseLayout.setPopupinEditMode(false);
		this.changeToCenter();
	}

	/*
	 * Methods related for timer
	 */
	private void initializeHandler() {
		// A fresh handler and runnable for each popup. When the runnable runs, it closes every
		// window.
		mHandler = new Handler();
		mRunnable = new Runnable() {
			@Override
			public void run() {
				closeAllViews("close after delay of the specified time.");
			}
		};
	}

	/**
	 * Restarts the full auto-close delay. Called after reminder actions.
	 */
	void resetAutoDelay() {
		removeCallBacks();
		startAutoDelay("touch_event");
	}

	/**
	 * Posts one auto-close using popup_hide_time (default 10,000 ms). A stored 0 becomes 10,000 ms
	 * for "touch_event", but for "call_end" it is posted with no delay, so the popup closes almost
	 * at once.
	 */
	private void startAutoDelay(String from) {

		// no auto close while a call exists, a delay is already pending or
		// the user is editing a note
		if(InCommingCallReceiver.isCallExist)
			return;

		if (!mIsHandlerExist) {
			if (isSoftInputMode)
				return;

			// The 0 check applies only to touch restarts, so a setting of 0 closes the popup at
			// call end and waits 10 s after a touch restart.
			if (mSharedPreferences.getInt("popup_hide_time", 10000) == 0
					&& from.equals("touch_event")) {
				mHandler.postDelayed(mRunnable, 10000);
				this.startCountDown(10000);
			}
			else {
				mHandler.postDelayed(mRunnable,
						mSharedPreferences.getInt("popup_hide_time", 10000));
				this.startCountDown(mSharedPreferences.getInt("popup_hide_time", 10000));
			}
			mIsHandlerExist = true;
		}
	}

	/**
	 * Starts a countdown of the given time with empty callbacks.
	 */
	void startCountDown( int timae){
		// Starts a timer that ticks every 1000 ms for the given length. Skipped when a call exists
		// and a note is being typed.
		if (InCommingCallReceiver.isCallExist && isSoftInputMode)
			return;
		CountDownTimer countdown = new CountDownTimer(timae, 1000){

			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
			}
		};
		countdown.start();
	}

	/**
	 * remove delayed time if number of calls are made during delay. In that
	 * case new call handle call backs and again start delayed time
	 */
	void removeCallBacks() {
		// Cancels the pending auto-close and clears the flag so that startAutoDelay can post
		// again.
		if (mIsHandlerExist) {
			mHandler.removeCallbacks(mRunnable);
			mIsHandlerExist = false;
		}
	}

	/**
	 * Method for the setting clicked on the call popup.
	 */
	private void viewSetting() {
		// Opens the settings screen as a new task from the application context. Then the popup
		// minimizes during a call or closes after one.
		Intent intent = new Intent(CustomApplication.getAppContext(),
				SettingsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		CustomApplication.getAppContext().startActivity(intent);
		if (InCommingCallReceiver.isCallExist) {
			minimizeFromOutside();

		} else {
			closeAllViews("when we click on show all call log");
		}
	}

	/**
	 * Hides the popup views and starts the service in foreground.
	 */
	private void hideOverLayViews() {
		// Windows stay attached and isViewExist stays true, so showOverLay can bring them back.
		// The service is moved to the foreground in the meantime.
		mMainOverlayView.setVisibility(View.GONE);
		mCloseOverlayView.setVisibility(View.GONE);
		isViewVisible = false;
		setLastRecordingDuration("");

		Context context = CustomApplication.getAppContext();
		Intent i = new Intent("com.example.android.apis.FOREGROUND");
		i.setClass(context, OverlayScreenManagementService.class);
		context.startService(i);
	}

	/**
	 * Screen location of the main view, read when a touch is released. Its y is compared against
	 * the close icon.
	 */
	int[] floatingImageViewLocation = new int[2];
	int floatingImageViewYPosition;
	/**
	 * Press time of the minimized icon, used to tell a tap from a drag.
	 */
	long startClickTime = 0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Drags the full popup or the minimized icon and saves where each was dropped. The icon
		// can also be dropped on the close target. It returns false so the same touches still
		// reach the click listeners.
		switch (v.getId()) {
			case R.id.cow_base_relative_layout:
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						initialX = updateParams.x;
						initialY = updateParams.y;
						initialTouchX = event.getRawX();
						// The status bar estimate is added here and again on move, so the two
						// cancel out. For example, start y 200 with the finger moving from 500 to
						// 560 gives y 260.
						initialTouchY = event.getRawY() + getstatusBarHeight();

						mCloseImageView.getLocationOnScreen(mCloseImageViewLocation);

						break;

					case MotionEvent.ACTION_UP:
						SharedPreferences.Editor editor = mSharedPreferences.edit();
						mMainOverlayView.getLocationOnScreen(floatingImageViewLocation);
						// The full popup's dropped position is stored separately from the
						// minimized icon's position (p-x-offset/p-y-offset).
						editor.putInt("popup_x_location", updateParams.x);
						editor.putInt("popup_y_location", updateParams.y);

						editor.commit();

						break;

					case MotionEvent.ACTION_MOVE:
						// New position = start position + finger travel, and the window is moved
						// on every move event.
						updateParams.x = initialX + (int) (event.getRawX() - initialTouchX);
						updateParams.y = initialY + (int) (event.getRawY() - initialTouchY + getstatusBarHeight());
						mWindowManager.updateViewLayout(mMainOverlayView, updateParams);
						break;

				}
				break;

			case R.id.cow_minimized_image:
				switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						minimize_click = false;
						startClickTime = Calendar.getInstance().getTimeInMillis();
						initialX = updateParams.x;
						initialY = updateParams.y;
						initialTouchX = event.getRawX();
						initialTouchY = event.getRawY() + getstatusBarHeight();
						mCloseOverlayView.setVisibility(View.VISIBLE);
						mCloseImageView.getLocationOnScreen(mCloseImageViewLocation);
						mCloseImageViewYposition = mCloseImageViewLocation[1];

						break;

					case MotionEvent.ACTION_UP:
						// This assures that it's perform click not
						// drag
						long upTime = Calendar.getInstance().getTimeInMillis();
						// Less than 1000 ms between press and release counts as a tap, and the
						// click listener then restores the popup.
						if (upTime - startClickTime < 1000) {
							minimize_click = true;
						}

						SharedPreferences.Editor editor = mSharedPreferences.edit();
						mMainOverlayView.getLocationOnScreen(floatingImageViewLocation);
						floatingImageViewYPosition = floatingImageViewLocation[1];
						// For example, with the close icon at y 1700, an icon top at 1600 or lower
						// on screen (y ≥ 1600) triggers it: the popup is hidden during a call and
						// closed otherwise. Higher drops save the icon position and hide the
						// target.
						if (floatingImageViewYPosition >= (mCloseImageViewYposition - 100)) {
							if (InCommingCallReceiver.isCallExist)
								hideOverLayViews();
							else
								closeAllViews("when we closed explicitely by dragging if call not exist");
						} else {
							editor.putInt("p-x-offset", updateParams.x);
							editor.putInt("p-y-offset", updateParams.y);
							editor.commit();
							mCloseOverlayView.setVisibility(View.GONE);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						updateParams.x = initialX + (int) (event.getRawX() - initialTouchX);
						updateParams.y = initialY + (int) (event.getRawY() - initialTouchY + getstatusBarHeight());
						mWindowManager.updateViewLayout(mMainOverlayView, updateParams);
						break;
				}
				break;

		}
		// Not consuming the event lets the click listeners still fire after a short tap.
		return false;
	}

	/**
	 * Shows the red "+ N" badge for extra numbers in the call. It is skipped while the
	 * test-recording-call preference is set, and any exception is swallowed.
	 */
	public void changeGuiForHandlingMultipleCalls(String from) {
		try {
			if (!mSharedPreferences.getBoolean("is_test_recording_call", false)) {
				int i = InCommingCallReceiver.calling_ph_nums.size();
				i--;

				if(popup_count_icon == null)
					popup_count_icon = (ThemeTextView) mMainOverlayView
						.findViewById(R.id.popup_count_icon);

				popup_count_icon.setVisibility(View.VISIBLE);
				// N is the number of other numbers. For example, three numbers in the list show "+
				// 2".
				popup_count_icon.setText("+ "+i + "");
				popup_count_icon.setBackgroundColor(CustomApplication
						.getAppContext().getResources()
						.getColor(R.color.icon_red));

				popup_count_icon.setGravity(Gravity.RIGHT | Gravity.TOP);
				popup_count_icon.setBackgroundResource(R.drawable.round_lable);

				name.setVisibility(View.VISIBLE);
				number.setVisibility(View.VISIBLE);
				// Only calls coming from the receiver shake the badge, which marks a newly added
				// number.
				if (from.equals("IncommingCallReceiver")) {
					shake(mMainOverlayView
							.findViewById(R.id.multiple_call_frame_layout));
				}
				mMainOverlayView.findViewById(R.id.multiple_call_layout)
						.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {

        }

	}

	public void shake(View view) {
		Animation shake = AnimationUtils.loadAnimation(
				CustomApplication.getAppContext(), R.anim.shake);
		view.clearAnimation();
		view.startAnimation(shake);
	}

	/**
	 * Replaces the main content with a list of every number in the current call, marking the one
	 * on screen. Tapping a row rebuilds the whole popup for that number.
	 */
	public void callMultipleCallAdapter() {

		if (!mSharedPreferences.getBoolean("is_test_recording_call", false)) {
			try {

				recordLabelLayout.setVisibility(View.GONE);
				noteLabelLayout.setVisibility(View.GONE);
				mMainOverlayView.findViewById(R.id.call_main_popup)
						.setVisibility(View.GONE);
				mMainOverlayView.findViewById(R.id.call_log_popup)
						.setVisibility(View.GONE);
				mMainOverlayView.findViewById(R.id.multiple_call_list)
						.setVisibility(View.VISIBLE);

				multiplecallList = (ListView) mMainOverlayView
						.findViewById(R.id.multiplecalllist);
				// The adapter gets the receiver's list itself and the position of this popup's
				// number, which is -1 if the number is not in the list.
				multiplecallAdapter = new MultipleCallAdapter(
						CustomApplication.getAppContext(),
						InCommingCallReceiver.calling_ph_nums,
						InCommingCallReceiver.calling_ph_nums
								.indexOf(mMobileNumber));
				multiplecallList.setAdapter(multiplecallAdapter);

				multiplecallList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {

						// "FromMutipleCalls" keeps the number list. Since the popup is rebuilt,
						// the visibility fixes below act on the new views.
						createOverlayViews(InCommingCallReceiver.calling_ph_nums.get(position),"FromMutipleCalls");
						if (InCommingCallReceiver.isCallExist) {
							callIcon.setVisibility(View.GONE);
							callIconMain.setVisibility(View.GONE);

						} else {
							if (!iconLinearLayout.isShown())
								callIcon.setVisibility(View.VISIBLE);
							callIconMain.setVisibility(View.VISIBLE);
						}

						if (mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_ENABLED) {
							if (InCommingCallReceiver.isCallExist) {
								if (!iconLinearLayout.isShown())
									recordLabelLayout.setVisibility(View.VISIBLE);
								recordImageView.setVisibility(View.VISIBLE);
							} else {
								recordImageView.setVisibility(View.GONE);
								recordLabelLayout.setVisibility(View.GONE);
							}
						} else {
							recordImageView.setVisibility(View.GONE);
							recordLabelLayout.setVisibility(View.GONE);
						}
					}
				});

			} catch (Exception e) {

			}

		}
	}

	/**
	 * Does nothing until callMultipleCallAdapter has built the list and its adapter.
	 */
	public void updateMultipleCallListView(){
		if(multiplecallList != null && multiplecallAdapter != null)
			multiplecallAdapter.notifyDataSetChanged();
	}
	/**
	 * Dials only when no call is in progress. ACTION_CALL needs the CALL_PHONE permission, and
	 * NEW_TASK is required when starting from the application context.
	 */
	public void makeCall(String number) {
		if (!InCommingCallReceiver.isCallExist) {
			Intent i = new Intent(Intent.ACTION_CALL);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setData(Uri.parse("tel:" + number));
			CustomApplication.getAppContext().startActivity(i);
		}
	}

	public String getLastRecordingDuration() {
		return lastRecordingDuration;
	}

	public void setLastRecordingDuration(String lastRecordingDuration) {
		this.lastRecordingDuration = lastRecordingDuration;
	}

	/**
	 * Screen-size bits of LARGE or above count as a tablet. Tablets skip the speakerphone check in
	 * recordClick.
	 */
	public static boolean isTablet(Context context)
	{
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}



}
