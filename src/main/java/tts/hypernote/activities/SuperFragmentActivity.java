/*
 * Serves as the base for screens with the shared action-bar menu. It inflates the settings menu,
 * wires an expandable search box whose lowercased text goes to getSearchText, and routes item taps
 * to protected hooks that subclasses override. refreshOptionMenu runs each time the menu opens and
 * shows or hides items based on getCurrentTabCount and getCurrentTabSelected. Clearing call logs
 * goes through a choice dialog, a yes/no confirmation, DatabaseHelper and then the
 * callForCallLogDelete hook. onCreateOptionsMenu must run before menu taps, search callbacks or
 * onPause reach txtSearch.
 */
package tts.hypernote.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.inmobi.analytics.InMobiAnalytics;

import java.lang.reflect.Field;
import java.util.Locale;

import tts.hypernote.R;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.utilities.CustomEditText;
import tts.hypernote.utilities.Utilities;
import tts.hypernote.utilities.WebLinks;

/**
 * 
 * Parent class that handles the common option menu and search tasks.
 * 
 */

public class SuperFragmentActivity extends ActionBarActivity{
	
	/**
	 * Menu items captured in onCreateOptionsMenu; they stay null until the menu is inflated, which
	 * is why refreshOptionMenu checks clear_call_logs and sort_items first.
	 */
	public MenuItem call, message, clear_call_logs, contact_grouping, 
	share, like, addToContact, sort_items, viewInContactBook;
	
	/**
	 * Localized labels of the three delete options, loaded in onCreate; clearCallData lists them
	 * in this order, so positions 0, 1 and 2 map to all, keep 500 and keep 100.
	 */
	private String ALL, KEEP500, KEEP100;
	protected MenuItem search;
	protected MenuItem middlebutton;
	protected CustomEditText txtSearch;
	/**
	 * True until the first menu key press; onKeyDown uses it so the menu is rebuilt only once.
	 */
	private boolean mIsMenuFirstClick = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Opens an analytics section named after the concrete subclass; onDestroy ends the section
		// with the same name.
		InMobiAnalytics.beginSection(getClass().getSimpleName());
		super.onCreate(savedInstanceState);
		// Force the overflow menu even on devices with a hardware menu key
		try
		{
			// The private sHasPermanentMenuKey field is forced to false so the action bar draws
			// its overflow button; any reflection failure is swallowed and the platform default
			// stays.
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		}
		catch (Exception ex)
		{
			// Ignore
		}
		
		ALL = getResources().getString(R.string.clearAllLog);
		KEEP500 = getResources().getString(R.string.keep500);
		KEEP100 = getResources().getString(R.string.keep100);
		
		// Starts with no keyboard to restore; onPause sets this flag and onResume consumes it.
		this.keyboardFlag = false;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.settings, menu);

		clear_call_logs = menu.findItem(R.id.clear_call_logs);
		contact_grouping = menu.findItem(R.id.contact_grouping);
		
		like = menu.findItem(R.id.like);
		share = menu.findItem(R.id.share);
		viewInContactBook = menu.findItem(R.id.open_contact);
		
		sort_items = menu.findItem(R.id.sort);

		call = menu.findItem(R.id.menu_call);
		message = menu.findItem(R.id.menu_sms);
		
		addToContact = menu.findItem(R.id.add_to_contact);
		
		search = menu.findItem(R.id.action_search);
		middlebutton = menu.findItem(R.id.action_new);

        // Assumes the search item's action view holds a CustomEditText with id search_input; the
        // watcher, the expand listener, onOptionsItemSelected and onPause all share this field.
        txtSearch = (CustomEditText) MenuItemCompat.getActionView(search).findViewById(R.id.search_input);
        txtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit sends the whole current text lowercased with the device locale, so
				// typing "AbC" calls getSearchText("abc").
				String keyword = txtSearch.getText().toString().toLowerCase(Locale.getDefault());

				if (keyword != null)
					getSearchText(keyword);
			}
		});
        MenuItemCompat.setOnActionExpandListener(search,
				new MenuItemCompat.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {
						
						// While search is open the middle button drops to if-room so the search
						// field can take the bar; collapsing restores it to always.
						MenuItemCompat.setShowAsAction(middlebutton, MenuItem.SHOW_AS_ACTION_ALWAYS);
						
						//Soft Keypad hide when collapsed.
						txtSearch.setText("");
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(
								txtSearch.getWindowToken(), 0);
						
						// Setting the text to empty above has already gone through the watcher, so
						// getSearchText("") runs before this hook.
						collapse();
						
						return true; // Return true to collapse action view
					}

					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						txtSearch.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						// SHOW_FORCED opens the keyboard as soon as the field expands and takes
						// focus.
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
						MenuItemCompat.setShowAsAction(middlebutton, MenuItem.SHOW_AS_ACTION_IF_ROOM);
						
						expand(); 
						return true; // Return true to expand action view //
						
					}
       		
				});
		
		
		// Hands the middle button to subclasses once the menu and search wiring are done.
		sendMenuItemToCallList(middlebutton);
		return true;
	}
	
	protected void sendMenuItemToCallList(MenuItem middlebutton){
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Rebuild the options menu on the first menu key press
		if (mIsMenuFirstClick && keyCode == KeyEvent.KEYCODE_MENU)
		{
			// Invalidating makes the support library call onCreateOptionsMenu again, so every item
			// field is looked up anew; later menu presses go straight to default handling.
			mIsMenuFirstClick = false;
			switch(keyCode){
			case KeyEvent.KEYCODE_MENU: {
				supportInvalidateOptionsMenu();
			}
			break;
			}
		}
	    return super.onKeyDown(keyCode,event);
	}
	
	
	/*
	 * Shows or hides the menu items according to the current screen and tab
	 */
	public void refreshOptionMenu(){
		// In this base class both hooks return 0, so clear, grouping and sort stay hidden unless a
		// subclass overrides them.
		int count = getCurrentTabCount();
		int tabSelected = getCurrentTabSelected();
		
		if(clear_call_logs != null){
			
			// Compares simple class names, so this is true only when the running activity's class
			// is named HomeScreenActivity.
			boolean flag = this.getClass().getSimpleName().equals(HomeScreenActivity.class.getSimpleName());
			// If no item in Call History hide the clear and grouping options
			if(count > 0 && tabSelected == 2 && flag){
				setMenuIetmEnabled(clear_call_logs, true);
				setMenuIetmEnabled(contact_grouping, true);
			}
			else{
				setMenuIetmEnabled(clear_call_logs, false);
				setMenuIetmEnabled(contact_grouping, false);
			}
			
			if(flag){
				setMenuIetmEnabled(like, true);
				setMenuIetmEnabled(share, true);
			}
			else{
				setMenuIetmEnabled(like, false);
				setMenuIetmEnabled(share, false);	
			}
		}
		
		if(sort_items != null){
			// Sorting needs at least two items, so a count of 1 hides the sort item.
			if(count > 1){
				setMenuIetmEnabled(sort_items, true);
			}
			else{
				setMenuIetmEnabled(sort_items, false);
			}
		}
	}
	
	/*
	 * Item count of the current tab
	 */
	protected int getCurrentTabCount(){
		// Override inside child class
		return 0;
	}
	
	/*
	 * Index of the currently selected tab
	 */
	protected int getCurrentTabSelected(){
		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for request codes 111 or 222 that carry data also close this screen; settings is
		// started with 105, so returning from it never triggers this.
		if(( requestCode == 111 || requestCode == 222) && data != null)
			finish();

		super.onActivityResult(requestCode, resultCode, data);

	}
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every branch except action_new also empties and collapses the search box, and true is
		// returned even for unmatched ids, so no tap reaches the superclass handler.
		switch (item.getItemId())
		{
		case android.R.id.home:
			onBackPressed();
			txtSearch.setText("");
			collapseMenuItem();
			break;
		case R.id.action_new:
			performAction();
			break;
		case R.id.settings:
			Intent intentForSettings = new Intent(this,SettingsActivity.class);
			startActivityForResult(intentForSettings, 105);
			txtSearch.setText("");
			collapseMenuItem();
			break;
		case R.id.sort :
			sortData();
			txtSearch.setText("");
			collapseMenuItem();
			break;
		case R.id.contact_grouping :
			groupContact();
			txtSearch.setText("");
			collapseMenuItem();
			break;
		case R.id.clear_call_logs :
			clearCallData();
			txtSearch.setText("");
			collapseMenuItem();
			break;
		case R.id.menu_create_note_icon:
			launchCreateNoteActivity();
			txtSearch.setText("");
			collapseMenuItem();
			break;
		case R.id.menu_call:
			callToNumber();
			txtSearch.setText("");
			collapseMenuItem();
			break;
		case R.id.menu_sms:
			msgToNumber();
			txtSearch.setText("");
			collapseMenuItem();
			break;
		case R.id.like :
			like();
			txtSearch.setText("");
			collapseMenuItem();
			break;
		case R.id.share :
			shareApp();
			txtSearch.setText("");
			collapseMenuItem();
			break;
		case R.id.add_to_contact:
			addToAddressBook();
			txtSearch.setText("");
			collapseMenuItem();
			break;
		case R.id.open_contact:
			viewInContactBook();
			txtSearch.setText("");
			collapseMenuItem();
			break;
		}	
		return true;
	}
	
	/*
	 * Action of the middle menu button
	 */
	protected void performAction()
	{
		// Implement  inside child class
	}
	public void collapseMenuItem()
	{
		// Collapsing fires onMenuItemActionCollapse, which clears the text, hides the keyboard and
		// calls collapse().
		MenuItemCompat.collapseActionView(search);
	}
	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		// Visibility is recomputed on every menu open, so tab changes show up without rebuilding
		// the menu.
		refreshOptionMenu();
		return super.onMenuOpened(featureId, menu);
	}
	
	/**
	 * Opens a new DatabaseHelper and takes the row count once per call; that count drives the
	 * option checks and is passed on to deleteCalls.
	 */
	private void clearCallData() {
		final DatabaseHelper db = new DatabaseHelper(this);
		
		final int check = db.getCallLogTableCount(); 
		
		if(check > 0){
			
			 CharSequence list[] = new CharSequence[] { ALL, KEEP500, KEEP100 };
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 builder.setTitle(getResources().getString(R.string.delete_options));
			 builder.setItems(list, new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int position) {
			 switch (position) {
			 case 0:
				 deleteCalls(ALL,db,check);
				 break;
			 case 1: 
				 // A keep option proceeds only when the log holds more rows than it would keep;
				 // with 300 rows, keep 500 shows the no-records toast while keep 100 opens the
				 // confirmation.
				 if(check > 500)
					 deleteCalls(KEEP500, db, check);
				 else
					 Utilities.showToast(R.string.no_call_records);
				 break;
			 case 2:
				 if(check > 100)				 
					 deleteCalls(KEEP100,db,check);
				 else
					 Utilities.showToast(R.string.no_call_records);
				 break;
			 }
			 db.close();
		 }
		 }).show();
		}
		else
		{
			
			Utilities.showToast(R.string.empty_call_log);
			
		}
	
	}
	
	/**
	 * Asks for confirmation before deleting; only the yes button touches the database, and no or
	 * cancel leave the log as it is.
	 */
	private void deleteCalls(final String via, final DatabaseHelper db, final int totalCount)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this);
		alertDialogBuilder.setMessage(R.string.decision);		
		alertDialogBuilder.setIcon(0);
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// via is the localized label from clearCallData; the hook runs only when deletion
				// succeeds and the label equals one of the three literals below, with "All"
				// reported as "Clear Call".
				if (db.deleteMultipleCallLogs(via)) {
					if(via.equals("All")){
						callForCallLogDelete("Clear Call", totalCount);
					}
					else if(via.equals("Keep 1st 500")){
						callForCallLogDelete("Keep 1st 500", totalCount);
					}
					else if(via.equals("Keep 1st 100")){
						callForCallLogDelete("Keep 1st 100", totalCount);
					}
					
                } else {
                	Utilities.showToast(R.string.call_log_not_deleted);
                    
                }
			}
		});
		
		alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		
		alertDialogBuilder.show();
	}
	
	/**
	 * This toggles visibility, so a disabled item disappears from the menu rather than greying
	 * out.
	 */
	private void setMenuIetmEnabled(MenuItem menuItem, boolean flag){
		menuItem.setVisible(flag);
	}
	protected void sortData() {
		// To Override inside child class
	}
	
	protected void groupContact() {
		// To Override inside child class
	}
	
	/**
	 * Receives the tag of the delete mode and the row count taken before deletion.
	 */
	protected void callForCallLogDelete(String via, int totalCount) {
		// To Override inside child class
	}
	
	protected void callForAdvSearch() {
		// To Override inside child class
	}
	
	protected void launchCreateNoteActivity(){
		// To Override inside child class
	}
	
	protected void callToNumber(){
		// To Override inside child class
	}
	
	protected void msgToNumber(){
		// To Override inside child class
	}
	
	protected void getSearchText(String text){
		// To Filter data
	}
	
	
	@Override
	protected void onDestroy() {
		InMobiAnalytics.endSection(getClass().getSimpleName());
		super.onDestroy();
	}
	private void shareApp()
	{
		// Opens the system chooser for a plain-text share whose subject and body come from string
		// resources.
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.sharesubject));
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.sharebody));
		startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.sharevia)));
	}
	private void like()
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(WebLinks.FACEBOOK));
		startActivity(i);
	}
	protected void viewInContactBook(){
		
	}
	protected void addToAddressBook() {
		
	}
	public MenuItem getMiddlebutton() {
		return middlebutton;
	}
	protected void expand(){
		
	}
	protected void collapse(){
		
	}
	/**
	 * Set when onPause hides a keyboard that was accepting text, and cleared by the next onResume.
	 */
	private boolean keyboardFlag;

	@Override
	protected void onPause() {
		// When the activity is finishing, the keyboard is left alone and the flag stays false.
		if (!isFinishing()) {
			InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isAcceptingText()) {
				keyboardFlag = true;
				// Relies on txtSearch already being set by onCreateOptionsMenu, since its window
				// token is used to hide the keyboard.
				imm.hideSoftInputFromWindow(txtSearch.getWindowToken(),0);
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// A keyboard that was up at pause is asked to show again once; otherwise the window starts
		// with it hidden and pans rather than resizes for input.
		if (keyboardFlag) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			keyboardFlag = false;
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
		super.onResume();
	}
}
