/*
 * Central table of app-wide constants: tab indices and tags, shared-preference keys, call-log
 * grouping modes, theme ids, recording test states, listening feedback choices and on/off flags.
 * The theme views read the "theme" preference with DEFAULT_THEME as fallback, and only THEME_BLUE
 * selects colors.
 */
package tts.hypernote.utilities;

public class ConstantValues {

	public static final int POPUP_DISAPPEAR_DEFAULT_TIME=10000;	// disappearing timer for popup window is a constant integer time 10 seconds.
	public static final int COTACT_SPECIFIC_TAB_NOTES=0;
	public static final int COTACT_SPECIFIC_TAB_RECORDING=1;
	public static final int COTACT_SPECIFIC_CALL_HISTORY=2;
	/**
	 * Character limits for note previews; the main list allows more characters than the inner
	 * list.
	 */
	public static final int MAIN_NOTES_CHAR_SHOW_LIMIT=15;
	/**
	 * Call log grouping modes, with distinct values 0 to 2.
	 */
	public static final int CONTACT_LOGS=0;
	public static final int GROUPING_LOGS=1;
	public static final int NORMAL_LOGS=2;
	/**
	 * Distinct indices 0 to 2 for the main screen tabs.
	 */
	public static final int RECENT_NOTE_TAB_ID = 0;
	public static final int PHONE_CONTACT_TAB_ID = 1;
	public static final int CALL_LOG_TAB_ID = 2;
	public static final int INNER_NOTE_CHAR_SHOW_LIMIT = 10;
	public static final String UNKNOWN = "Unknown";
	public static final String BEFORE_CALL = "before_call";
	public static final String AFTER_CALL = "after_call";
	public static final String TAB_NOTES="NOTES";
	public static final String TAB_RECORDINGS="RECORDINGS";
	public static final String TAB_CALL_HISTORY = "CALLHISTORY";
	public static final String TAB_CALL_LOG = "CALLLOG";
	public static final String TAB_CONTACTS = "CONTACTS";
	/**
	 * Keys into shared preferences. Changing one loses access to values already saved under the
	 * old key.
	 */
	public static final String SP_CALL_GROUP_TYPE = "call_group_type";
	public static final String SP_LAST_CALL_LOG_ID = "last_call_log_id";
	public static final String SP_MOBILE_NUMBER = "mobile_number";
	public static final String SP_IS_CALL_EXIST = "is_call_exist";
	public static final String SP_IS_INCOMING_CALL = "is_incoming_call";
	public static final String SP_LAST_CALL_STATE = "last_call_state";
	public static final String START_RECORDING_NOTIFICATION = "start recording";
	public static final String STOP_RECORDING_NOTIFICATION = "stop recording";
	/**
	 * The only theme value defined. The theme views leave their colors unchanged for any other
	 * saved value.
	 */
	public static final int THEME_BLUE = 0;
	public static final int DEFAULT_THEME = THEME_BLUE;
	public static final int LICENSE_AGREEMENT_ACCEPTED=1;
	public static final int LICENSE_AGREEMENT_NOT_ACCEPTED=0;
	public static final String SP_IS_INTRODUCTION_COMPLETED = "Introduction";
	public static final String SP_IS_NOTIFICATION_EXIST = "is_notification_exist";
	public static final String SP_LAST_DIALED_NUMBER = "last_dialed_no";
	public static final String SP_IS_RECORDING_ENABLED = "is_recording_enabled";
	public static final String SP_IS_RECORDING_ENABLED_FIRST_TIME = "is_recording_enabled_first_time";
	
	public static final boolean IN_PRODUCTION = true;
	
	/**
	 * These ints are not final, so any code can reassign them at runtime, and they cannot serve as
	 * switch case labels.
	 */
	public static int OUT_OF_RANGE = 100; 
	/**
	 * Recording test states form the sequence 0 to 5, and each value must stay distinct for state
	 * comparisons.
	 */
	public static int RECORDING_STATE_NOT_TESTED = 0;
	public static int RECORDING_STATE_DEVICE_NOT_SUPPORTING = 1;
	public static int RECORDING_STATE_CALL_TRIED = 2;
	public static int RECORDING_STATE_TESTED = 3;
	public static int RECORDING_STATE_SUCCESS = 4;
	public static int RECORDING_STATE_FAILED = 5;
	/**
	 * Listening feedback choices, with distinct values 0 to 2.
	 */
	public static int LISTENING_FEEDBACK_MY_VOICE_ONLY = 0;
	public static int LISTENING_FEEDBACK_OTHERS_VOICE_ONLY = 1;
	public static int LISTENING_FEEDBACK_BOTH_VOICE = 2;
	
	public static int CALLING_WITH_OUT_SPEAKER = 0;
	
	/**
	 * Final on/off flags: 1 for enabled and 0 for disabled.
	 */
	public static final int STATUS_ENABLED =1;
	public static final int STATUS_DISABLED = 0;
	
	public static final String INMOBI_APP_ENGAGEMENT_ID = "YOUR_INMOBI_APP_ENGAGEMENT_ID";
	
	public static int RECORDING_FEATURE_NOT_ENABLED = 0;
	public static int RECORDING_FEATURE_ENABLED = 1;
	
	/**
	 * Non-final codes that tell minimize (1) from close (0).
	 */
	public static int MINIMIZE = 1;
	public static int CLOSE = 0;
}
