/*
 * Serves as the base for note screens. It builds share and reminder icons from an icon font,
 * inflates the settings menu with search and the middle button hidden, and sends share and
 * reminder taps to hooks for subclasses. The drawables exist from onCreate, but the menu-item
 * fields stay null until onCreateOptionsMenu runs, which setReminderIcon and
 * setReminderIconVisibility check for. onDestroy detaches the drawables' callbacks.
 */
package tts.hypernote.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;

import tts.hypernote.R;
import tts.hypernote.theme.ThemeTextView;
import tts.hypernote.utilities.FontIcon;

/**
 * 
 * Parent of the note screens; handles the share and reminder menu icons.
 * 
 */
public class SuperNoteActivity extends SuperActivity {
	
	private Drawable enabledShareDrawable;
	private Drawable enabledClockDrawable;
	private Drawable disabledClockDrawable;
	private MenuItem shareMenuItem;
	private MenuItem reminderMenuItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	 
		// Force the overflow menu even on devices with a hardware menu key
		try
		{
			// Setting sHasPermanentMenuKey to false makes the action bar show its overflow button;
			// this runs before super.onCreate, and failures are ignored.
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
		super.onCreate(savedInstanceState);
		// All three icons are 20.0F glyph drawables in the theme's inverted text color, built once
		// and reused by the setters.
		FontIcon fIcon = FontIcon.getInstance();
		// Share, clock and no-clock glyphs of the icon font
		enabledShareDrawable =  fIcon.getDrawable('\ue633',
				20.0F, ThemeTextView.getTextColorValue(ThemeTextView.type_invertedColor));
		enabledClockDrawable =  fIcon.getDrawable('\ue605',
				20.0F, ThemeTextView.getTextColorValue(ThemeTextView.type_invertedColor));
		
		disabledClockDrawable = fIcon.getDrawable('\ue60d',
				20.0F, ThemeTextView.getTextColorValue(ThemeTextView.type_invertedColor));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The settings menu is inflated here without calling the superclass setup, and search and
		// the middle button are pushed out of the bar and hidden.
		getMenuInflater().inflate(R.menu.settings, menu);
		MenuItem search = menu.findItem(R.id.action_search);
		MenuItem middlebutton = menu.findItem(R.id.action_new);
        MenuItemCompat.setShowAsAction(search, MenuItem.SHOW_AS_ACTION_NEVER);
        MenuItemCompat.setShowAsAction(middlebutton, MenuItem.SHOW_AS_ACTION_NEVER);
        search.setVisible(false);
        middlebutton.setVisible(false);
        shareMenuItem = menu.findItem(R.id.menu_share);
        reminderMenuItem = menu.findItem(R.id.menu_reminder_icon);
        // Positions 1 and 2 are hidden only when the title at position 1 is exactly "Sort", so a
        // translated title leaves them visible.
        if (menu.size() >= 3
				&& menu.getItem(1).getTitle().equals("Sort"))
		{
			menu.getItem(1).setVisible(false);
			menu.getItem(2).setVisible(false);
		}
        // Both icons start inactive and the reminder item starts visible; subclasses change them
        // later through the setters.
        setShareIcon(false);
        setReminderIcon(false);
        reminderMenuItem.setVisible(true);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every id, so unmatched items go no further; settings is started here
		// without a request code.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.settings:
			Intent intentForSettings = new Intent(this, SettingsActivity.class);
			startActivity(intentForSettings);
			break;
		case R.id.menu_share:
			shareSingleNote();
			break;
		case R.id.menu_reminder_icon:
			initiateRemainderActivity();
			break;
		}
		return true;
	}

	protected void setShareIcon(boolean active)
	{
		if (shareMenuItem != null)
		{
			if (active)
			{
				shareMenuItem.setIcon(enabledShareDrawable);
			}
			else
			{
				shareMenuItem.setIcon(enabledShareDrawable);
			}
		}
	}
	
	/**
	 * Shows the clock glyph when active and the no-clock glyph otherwise; does nothing before the
	 * menu exists.
	 */
	protected void setReminderIcon(boolean active)
	{
		if (reminderMenuItem != null)
		{
			if (active)
			{
				reminderMenuItem.setIcon(enabledClockDrawable);
			}
			else
			{
				reminderMenuItem.setIcon(disabledClockDrawable);
			}
		}
	}
	
	protected void initiateRemainderActivity(){}
	protected void shareSingleNote(){}
	
	protected void showShareIcon(){
		shareMenuItem.setVisible(true);
	}
	
	protected void hideShareIcon(){
		shareMenuItem.setVisible(false);
	}
	
	protected void setReminderIconVisibility(boolean active){
		if(reminderMenuItem != null)
		{
			if (active)
				reminderMenuItem.setVisible(true);
			else
				reminderMenuItem.setVisible(false);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		memoryCleanUp();
	}
	
	/**
	 * Detaching each drawable's callback drops its reference to the view that last hosted it once
	 * the activity is destroyed.
	 */
	private void memoryCleanUp()
	{
		enabledShareDrawable.setCallback(null);
		enabledClockDrawable.setCallback(null);
		disabledClockDrawable.setCallback(null);
	}
	
	protected MenuItem getReminderMenuItem(){
		return reminderMenuItem;
	}
}
