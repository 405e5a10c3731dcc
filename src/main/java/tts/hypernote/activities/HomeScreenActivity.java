/*
 * Hosts three list pages (notes, phone contacts, call log) in a ViewPager and keeps a tab host in
 * step with it: a tab change moves the pager, and a page change selects the tab and starts that
 * page's section while ending the other two. The toolbar's middle button changes its icon and
 * title per page, and first-time tooltips anchored on it are shown, hidden or dismissed, with
 * their "show" flags kept in the "VERSION" preferences. Search text from the superclass goes to
 * the current page's fragment, and note or recording changes from the application's observable
 * update the notes and contacts lists. On creation it may also show a recording-feature banner, a
 * rate dialog, a background version check and a first-launch popup.
 */
package tts.hypernote.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.inmobi.analytics.InMobiAnalytics;

import in.tts.tooltips.ToolTip;
import in.tts.tooltips.ToolTipView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

import tts.hypernote.R;
import tts.hypernote.adapters.FragmentsViewPagerAdapter;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.dataModels.Note;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.fragments.CallLogListFragment;
import tts.hypernote.fragments.HyperNoteListFrament;
import tts.hypernote.fragments.PhoneCantactsListFragment;
import tts.hypernote.fragments.RecentNotesListFragment;
import tts.hypernote.image_cache.ImageCache;
import tts.hypernote.theme.ThemeTabHost;
import tts.hypernote.utilities.ConnectionDetector;
import tts.hypernote.utilities.ConstantValues;
import tts.hypernote.utilities.CustomApplication;
import tts.hypernote.utilities.CustomEditText;
import tts.hypernote.utilities.FontIcon;
import tts.hypernote.utilities.NotesOperation;
import tts.hypernote.utilities.RateThisApp;
import tts.hypernote.utilities.Utilities;
import tts.hypernote.utilities.WebLinks;

public class HomeScreenActivity extends SuperFragmentActivity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener, Observer, ToolTipView.OnToolTipViewClickedListener {

    /**
     * Pages in a fixed order: index 0 notes, 1 contacts, 2 call log. pageSelectedEvent, update and
     * navigateToPhoneContact cast entries by these indices, so the order must match the tabs.
     */
    public List<Fragment> fragments;
    private ThemeTabHost mTabHost;
    public ViewPager mViewPager;
    private FragmentsViewPagerAdapter mPagerAdapter;
    /**
     * Index of the page last reported to onPageSelected, starting at 0. getCurrentselectedfragment
     * and getCurrentTabSelected read this value, not the pager's current item.
     */
    private int mPageSelected = 0;
    /**
     * Set to true by getSearchText on any non-null keyword, and no shown code sets it back, so it
     * stays true for the rest of the activity's life.
     */
    private Boolean isSearchStarted = false;
    /**
     * Kept so onDestroy can cancel the version check. A cancelled task skips its result in
     * onPostExecute.
     */
    private GetVersionTask task;
    /**
     * True while the search action view is expanded. onTabChanged uses it to pick setMenus, which
     * shows no tooltips, over setPopup.
     */
    private boolean isExpand = false;
    /**
     * Keys in the "VERSION" preferences. They are read with a default of true, so each popup or
     * tooltip counts as pending until its key is written false.
     */
    private static String SHOW_POPUP = "showpopup";
    private static String SHOW_ADD_NOTE = "showAddNoteHelp";
    private static String SHOW_ADD_CONTACT = "showAddContactHelp";
    private static String SHOW_ADV_SEARCH = "showAdvanceSearchHelp";
    /**
     * Each tooltip field is null while its tooltip is not on screen. The show methods create one
     * only when the field is null, so at most one of each kind exists.
     */
    private ToolTipView addNoteToolTip;
    private ToolTipView addCntctToolTip;
    private ToolTipView advSearchToolTip;
    /**
     * The "VERSION" preferences hold the tooltip and popup flags and the last version offered by
     * GetVersionTask. editor comes from this file and is used only by that task.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private DatabaseHelper mDBHelper;
    /**
     * The "HyperNote" preferences, read for appInUse, recording_enable_status and showFeature.
     */
    SharedPreferences preference;
    private LinearLayout recordingLayout;
    private TextView rcloseicon, ricon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Change the home icon postion */
        if (Build.VERSION.SDK_INT >= 11) {
            // On API 11 and above, finds the platform home icon and shrinks the width of its
            // parent's first child to 15 pixels. Nothing changes when the icon is absent.
            ImageView view = (ImageView) findViewById(android.R.id.home);
            if (view != null && view.getParent() instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup)view.getParent();
                View upView = viewGroup.getChildAt(0);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) upView.getLayoutParams();
                layoutParams.width = 15;
                upView.setLayoutParams(layoutParams);
            }
        }
        
        //set actionbar to show tab at top level       
        ActionBar actionBar = super.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // The layout must be set before initialiseTabHost and intialiseViewPager, which look up
        // their views by id.
        setContentView(R.layout.activity_home_screen);
        initialiseTabHost();
        mDBHelper = new DatabaseHelper(this);
        CustomApplication customApplication = (CustomApplication) getApplication();
        // Registers for the application's change notifications, which arrive in update. onDestroy
        // removes the registration.
        customApplication.getObserver().addObserver(this);
        // Built after the tab host because onPageSelected and onTabChanged use both mTabHost and
        // mViewPager.
        intialiseViewPager();
        // Restoring the saved tag runs onTabChanged, which moves the pager. The next line runs
        // after it, so the pager ends on the intent's item_position, or page 0 when the extra is
        // absent.
        if (savedInstanceState != null) {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab")); //set the tab as per the saved state
        }
        mViewPager.setCurrentItem(getIntent().getIntExtra("item_position", 0));
        // pref and editor must exist before checkForAppUpdate, collapse and showPopup read them.
        pref = getSharedPreferences("VERSION", 0);
        editor = pref.edit();

        preference = getApplicationContext().getSharedPreferences("HyperNote", 0);
        int value = preference.getInt("appInUse", 0);
        int mRecordingEnableStatus = preference.getInt("recording_enable_status",
				ConstantValues.RECORDING_FEATURE_NOT_ENABLED);
        boolean status = preference.getBoolean("showFeature", true);
        // The banner appears only if it has not been dismissed, recording is still not enabled,
        // and appInUse is above 2. For example, 3 shows it and 2 does not.
        if (status && mRecordingEnableStatus == ConstantValues.RECORDING_FEATURE_NOT_ENABLED
        		&& value > 2) {
        	showRecordingFeature();
		}
        // The rate check runs before the network version check, so both dialogs can be requested
        // in one launch.
        checkForAppRate();
        checkForAppUpdate();
        // Starts the section of the page the pager shows and ends the other two.
        pageSelectedEvent(mViewPager.getCurrentItem());
        showPopup(); //show what's new popup

    }

    /**
     * Makes the recording banner visible and wires it up. Tapping the banner opens the dialog, and
     * the close icon slides the banner away. Both paths write showFeature false, so onCreate will
     * not offer the banner again.
     */
    private void showRecordingFeature() {
        recordingLayout = (LinearLayout) findViewById(R.id.recording_layout);
        ricon = (TextView) findViewById(R.id.recording_icon);
        rcloseicon = (TextView)findViewById(R.id.close_recording_icon);
    
        FontIcon font = FontIcon.getInstance();
        // Fills the two TextViews with glyphs from the icon font.
        font.setIcon(this, ricon, '\ue62b');
        font.setIcon(this, rcloseicon, '\ue60f');
        
	    recordingLayout.setVisibility(View.VISIBLE);
	    recordingLayout.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	        	showAlertDialog();
	    		SharedPreferences.Editor editor = preference.edit();
				editor.putBoolean("showFeature", false);
				editor.commit();
	        }
	    }); 
	    
	    rcloseicon.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View v) {
				 Animation slideUp = AnimationUtils.loadAnimation(HomeScreenActivity.this, R.anim.up_from_bottom);
				 slideUp.setAnimationListener(new Animation.AnimationListener(){
		  			public void onAnimationStart(Animation animation) {
			        }
			 		public void onAnimationRepeat(Animation animation) {
			        }
					@Override
					public void onAnimationEnd(Animation animation) {
						recordingLayout.setVisibility(View.GONE);
						SharedPreferences.Editor editor = preference.edit();
						editor.putBoolean("showFeature", false);
						editor.commit();
					}
			   	});
			    // Drops any animation still running before starting the slide, so a repeated tap
			    // restarts it cleanly.
			    recordingLayout.clearAnimation();
			    recordingLayout.startAnimation(slideUp);
			}
		});
    }

    /**
     * Shows a non-cancelable dialog, so the user must press a button. Both buttons hide the
     * banner, and the positive one also opens LicenseAgreementActivity.
     */
    public void showAlertDialog() {
		int mResourceNo = R.string.rec_firsttime;
		String text = getResources().getString(mResourceNo);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(text);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton(R.string.take_Test, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent intentOfLicenseAgreementActivity = new Intent(
						getApplicationContext(),
						LicenseAgreementActivity.class);
				startActivity(intentOfLicenseAgreementActivity);
				recordingLayout.setVisibility(View.GONE);
			}
		});
		alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				recordingLayout.setVisibility(View.GONE);
			}
		});
		alertDialogBuilder.show();
	} 

    /**
     * Called when the search view collapses. It restores the middle button for the pager's current
     * page and shows that page's tooltip if its flag is still true. pos holds a single value, so
     * at most one of the three branches runs.
     */
    @Override
    protected void collapse() {
        isExpand = false;

        int pos = mViewPager.getCurrentItem();
        if (pos == 0) {
            middlebutton.setIcon(getResources().getDrawable(R.drawable.addnote_icon));
            middlebutton.setTitle(getResources().getString(R.string.create_note_activity_title1));
            if (pref.getBoolean(SHOW_ADD_NOTE, true)) //to display add note help
            {
                showAddNoteHelp();
            }
        } 
        if (pos == 1) {
            middlebutton.setIcon(getResources().getDrawable(R.drawable.addcontact_icon));
            middlebutton.setTitle(getResources().getString(R.string.create_contact));
            if (pref.getBoolean(SHOW_ADD_CONTACT, true)) //to display add contact help
            {
                showAddContactHelp();
            }
        } 
        if (pos == 2) {
            middlebutton.setIcon(getResources().getDrawable(R.drawable.advsearch_icon));
            middlebutton.setTitle(getResources().getString(R.string.adv_search_heading1));
            if (pref.getBoolean(SHOW_ADV_SEARCH, true)) //to display advanced search help
            {
                showAdvanceSearchHelp();
            }
        } 

    }

    /**
     * Called when the search view expands. It removes the current page's tooltip without writing
     * its flag, so the add-note tooltip can return at the next collapse.
     */
    @Override
    protected void expand() {
        isExpand = true;
        int pos = mViewPager.getCurrentItem();


        if (pos == 0) {
            hideAddNoteHelp();
        } 
        if (pos == 1) {
            hideAddContactHelp();

        } 
        if (pos == 2) {
            hideAdvSearchHelp();
        } 

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is built by the superclass first, which makes middlebutton available to
        // setPopup below.
        boolean b = super.onCreateOptionsMenu(menu);
        final Handler handler = new Handler();
        // The add-note tooltip needs the middle button's view, and findViewById returns null until
        // that view exists. The 500 ms delay gives the view time to appear. If setPopup already
        // created the tooltip, the runnable adds nothing because the field is no longer null.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (pref.getBoolean(SHOW_ADD_NOTE, true) && getCurrentTabSelected() == 0) {
                    showAddNoteHelp();
                }
            }
        };
        handler.postDelayed(runnable, 500);
        setPopup(getCurrentTabSelected()); 
        return b;
    }

    @Override
    protected void sendMenuItemToCallList(MenuItem middlebutton) {
        // The current fragment gets the menu item before the superclass handles it.
        getCurrentselectedfragment().setAdvSearchMenuItem(middlebutton);
        super.sendMenuItemToCallList(middlebutton);
    }

    /**
     * Handles the middle button. On notes it jumps to contacts, on contacts it opens the system
     * contact editor, and on call log it opens advanced search. It picks the branch by the tab
     * host's current tab, not by mPageSelected.
     */
    @Override
    protected void performAction() {
        // Reads the search field from the search item's action view before any branch uses it.
        txtSearch = (CustomEditText)MenuItemCompat.getActionView(search).findViewById(R.id.search_input);
        int pos = this.mTabHost.getCurrentTab();
        if (pos == 0) {
            navigateToPhoneContact();
        } else if (pos == 1) {
            removeAddContactHelpWithAnimation();
            // Once any search has run, this branch is chosen and passes the current text, which
            // may be empty, as the new contact's name.
            if (isSearchStarted && txtSearch.getText().toString() != null) {
                String nEditText = txtSearch.getText().toString();
                AddToContactWithName(nEditText);

            } else {
                AddToContact();
            }
        } else if (pos == 2) {
            // Skipped while finishing, so no activity is started from an activity that is going
            // away.
            if (!isFinishing()) {
                removeAdvSearchHelpWithAnimation();
                getCurrentselectedfragment().openAdvSearchActivity(txtSearch);
            }

        }
        super.performAction();
    }

    /**
     * @function used to check for app upgrades
     */
    private void checkForAppUpdate() {
        // The update check starts only when the connection detector reports internet. Otherwise no
        // task is created and task stays null.
        ConnectionDetector connectionDetector = new ConnectionDetector(this);
        boolean isInternetPresent = connectionDetector.isConnectingToInternet();

        String url = WebLinks.UPDATE_PROJECT_URL;
        if (isInternetPresent) {
            task = new GetVersionTask(url);
            task.execute(new Void[]{null});
        }
    }

    /**
     * @function used to check for rating the app
     */
    private void checkForAppRate() {
        // RateThisApp.onStart runs before showRateDialogIfNeeded, so the second call sees the
        // state updated for this launch.
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes onPostExecute skip its work, so no dialog is built for a destroyed
        // activity.
        if (task != null) {
            task.cancel(true);
        }
        //stop sending data to inmobi
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            InMobiAnalytics.endSessionManually();
        }

        CustomApplication customApplication = (CustomApplication) getApplication();
        // Unregisters from the application's observable so it stops calling update on this
        // destroyed activity.
        customApplication.getObserver().deleteObserver(this);

        if (ImageCache.getInstanceToCleanup() != null) {
            ImageCache.getInstanceToCleanup().clearMemoryCache(); //drawable cache is cleared
        }
        txtSearch.cleanCustomEditTextDrawable();
        super.onDestroy();
    }

    //save and restore the state of view pager
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the tag ("Tab1" to "Tab3") that onCreate passes back to setCurrentTabByTag.
        outState.putString("tab", mTabHost.getCurrentTabTag());
        super.onSaveInstanceState(outState);
    }

    /**
     * Creates the three fragments, adds them to the shared list at fixed indices, and gives that
     * list to the adapter. This activity listens for page changes.
     */
    private void intialiseViewPager() {
        this.fragments = new Vector<Fragment>();
        this.mViewPager = (ViewPager)super.findViewById(R.id.hs_fragment_viewpager);
        RecentNotesListFragment recentNotesListFragment = new RecentNotesListFragment();
        PhoneCantactsListFragment phoneCantactsListFragment = new PhoneCantactsListFragment();
        CallLogListFragment callLogListFragment = new CallLogListFragment();
        this.fragments.add(0, recentNotesListFragment);
        this.fragments.add(1, phoneCantactsListFragment);
        this.fragments.add(2, callLogListFragment);
        this.mPagerAdapter = new FragmentsViewPagerAdapter(super.getSupportFragmentManager(), fragments);
        this.mViewPager.setAdapter(this.mPagerAdapter);
        this.mViewPager.setOnPageChangeListener(this);
    }

    private void initialiseTabHost() {
        // setup() must be called on a TabHost found with findViewById before tabs are added to it.
        mTabHost = (ThemeTabHost)findViewById(android.R.id.tabhost);
        mTabHost.setup();
        FontIcon font = FontIcon.getInstance();
        // Tab tags and their order (notes, contacts, call log) match the fragment indices, so tab
        // index and page index are the same number.
        TabHost.TabSpec notes = mTabHost.newTabSpec("Tab1");
        TabHost.TabSpec contactsTabView = mTabHost.newTabSpec("Tab2");
        TabHost.TabSpec callLogTabView = mTabHost.newTabSpec("Tab3");

        addTab(HomeScreenActivity.this, mTabHost, notes, getResources().getString(R.string.notes), '\ue621');
        addTab(HomeScreenActivity.this, mTabHost, contactsTabView, getResources().getString(R.string.contacts), 
                '\ue610');
        addTab(HomeScreenActivity.this, mTabHost, callLogTabView, getResources().getString(R.string.calllog), 
                '\ue60b');
        mTabHost.setOnTabChangedListener(this);

    }

    /**
     * Gives each tab an empty content view from TabFactory, because the pager shows the real page.
     * The tab's label and icon glyph are passed to the themed tab host.
     */
    private void addTab(HomeScreenActivity activity, ThemeTabHost tabHost, TabHost.TabSpec tabSpec, String name, 
            char fontname) {
        tabSpec.setContent(activity.new TabFactory(activity));
        tabHost.addTabWithSelector(name, tabSpec, fontname);
    }

    //show currently selected tab based on selection or swiping
    @Override
    public void onTabChanged(String tag) {
        // Moving the pager runs onPageSelected, which sets the same tab again. TabHost ignores
        // selecting the tab that is already current, so the two listeners do not loop.
        int pos = this.mTabHost.getCurrentTab();
        mTabHost.setBackgroundSelectedColor(pos); //set background of selected tab
        this.mViewPager.setCurrentItem(pos);
        InputMethodManager inputMethodManager = 
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard whenever the tab changes.
        inputMethodManager.hideSoftInputFromWindow(mViewPager.getWindowToken(), 0);
        // middlebutton is null until the options menu is built, so tooltips and button updates
        // wait until then.
        if (middlebutton != null) {
            if (!isExpand) {
                setPopup(pos);
            } else {
                setMenus(pos);
            }
        }
    }

    @Override
    protected void onResume() {
        // Reapplies non-empty search text to the current page when the activity returns, so the
        // list comes back filtered.
        if (txtSearch != null) {
            if (txtSearch.getText().length() != 0) {
                getSearchText(txtSearch.getText().toString());
            }
        }
        super.onResume();
    }

    /**
     * function to show the tooltip for the add UI button in the app
     */

    private void showAddNoteHelp() {
        if (addNoteToolTip == null) {
            ToolTip toolTip = new ToolTip()
            .withText(getResources().getString(R.string.addNotes))
            .withColor(getResources().getColor(R.color.apptheme_color_blue))
            .withTextColor(getResources().getColor(R.color.white));
            int id = middlebutton.getItemId();
            View view = findViewById(id);
            if(view !=null) {
                addNoteToolTip = new ToolTipView(this);
                addNoteToolTip.setToolTip(toolTip, view);
                addNoteToolTip.setOnToolTipViewClickedListener(this);
                RelativeLayout parentView = (RelativeLayout)findViewById(R.id.main);
                parentView.addView(addNoteToolTip);
            }
        }
    }
    /**
     * function to show the tooltip for the add contact button in the app
     */
    private void showAddContactHelp() {
        // Creates the tooltip only when the anchor view is found.
        if (addCntctToolTip == null) {
            ToolTip toolTip = new ToolTip()
            .withText(getResources().getString(R.string.add_contact_tooltip))
            .withColor(getResources().getColor(R.color.apptheme_color_blue))
            .withTextColor(getResources().getColor(R.color.white));
            int id = middlebutton.getItemId();
            View view = findViewById(id);
            if(view != null) {
                addCntctToolTip = new ToolTipView(this);
                addCntctToolTip.setToolTip(toolTip, view);
                addCntctToolTip.setOnToolTipViewClickedListener(this);
                RelativeLayout parentView = (RelativeLayout)findViewById(R.id.main);
                parentView.addView(addCntctToolTip);
            }
        }
        // The flag is written false on every call, whether or not a tooltip was created, so flag
        // checks offer this tooltip only once.
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(SHOW_ADD_CONTACT, false);
        editor.commit();
    }
    /**
     * function to show the tooltip for the advanced search button in the app
     */

    private void showAdvanceSearchHelp() {
        if (advSearchToolTip == null) {
            ToolTip toolTip = new ToolTip()
            .withText(getResources().getString(R.string.adv_search))
            .withColor(getResources().getColor(R.color.apptheme_color_blue))
            .withTextColor(getResources().getColor(R.color.white));
            int id = middlebutton.getItemId();
            View view = findViewById(id);
            if(view != null) {
                advSearchToolTip = new ToolTipView(this);
                advSearchToolTip.setToolTip(toolTip, view);
                advSearchToolTip.setOnToolTipViewClickedListener(this);
                RelativeLayout parentView = (RelativeLayout)findViewById(R.id.main);
                parentView.addView(advSearchToolTip);
            }
        }
        // Like the add-contact help, the flag is cleared on every call, even when no anchor view
        // was found.
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(SHOW_ADV_SEARCH, false);
        editor.commit();
    }

    /**
     * Clears the add-note flag for good, then removes the tooltip at once if it is showing.
     */
    public void removeAddNoteHelp() {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(SHOW_ADD_NOTE, false);
        editor.commit();
        if (addNoteToolTip != null) {
            hideAddNoteHelp();
        }
    }

    /**
     * Same as removeAddNoteHelp, except the tooltip leaves with an animation and the field is
     * nulled right away.
     */
    public void removeAddNoteHelpWithAnimation() {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(SHOW_ADD_NOTE, false);
        editor.commit();
        if (addNoteToolTip != null) {
            addNoteToolTip.removeWithAnimation();
            addNoteToolTip = null;
        }
    }

    /**
     * hide methods only take the view off screen and null the field. The flags stay as they are,
     * so setPopup or collapse can show the tooltip again.
     */
    private void hideAddNoteHelp() {
        if (addNoteToolTip != null) {
            addNoteToolTip.remove();
            addNoteToolTip = null;
        }
    }

    /**
     * The add-contact flag was already cleared when the tooltip was shown, so only the view needs
     * removing here.
     */
    public void removeAddContactHelpWithAnimation() {
        if (addCntctToolTip != null) {
            addCntctToolTip.removeWithAnimation();
            addCntctToolTip = null;
        }
    }

    private void hideAddContactHelp() {
        if (addCntctToolTip != null) {
            addCntctToolTip.remove();
            addCntctToolTip = null;
        }
    }

    public void removeAdvSearchHelpWithAnimation() {
        if (advSearchToolTip != null) {
            advSearchToolTip.removeWithAnimation();
            advSearchToolTip = null;
        }
    }

    private void hideAdvSearchHelp() {
        if (advSearchToolTip != null) {
            advSearchToolTip.remove();
            advSearchToolTip = null;
        }
    }

    @Override
    public void onToolTipViewClicked(ToolTipView ttVw) {
        if (ttVw == addNoteToolTip) {
            removeAddNoteHelpWithAnimation();
        } else if (ttVw == addCntctToolTip) {
            removeAddContactHelpWithAnimation();
        } else if (ttVw == advSearchToolTip) {
            removeAdvSearchHelpWithAnimation();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    //to show selected tab in the tab bar
    @Override
    public void onPageSelected(int position) {
        // If the tab differs, this runs onTabChanged, which sets the pager to this same position
        // and updates the middle button.
        mTabHost.setCurrentTab(position);
        // mPageSelected still holds the page being left until it is updated below, so the filter
        // is reset on the previous page's fragment. The search text is cleared on every page
        // change once a search has run.
        if (isSearchStarted && txtSearch.getText().toString() != null) {
            if (position == 1 && (txtSearch.getText().length()) > 0) {
                getCurrentselectedfragment().callForFilter("");
            }
            txtSearch.setText("");
        }
        // Page 2 is cast from the adapter's item and asked to check its advanced search state each
        // time it is selected.
        if (position == 2) {
            ((HyperNoteListFrament) mPagerAdapter.getItem(position)).checkIfAdvSearchIsEnabled();
        }
        // This must stay after the filter reset above, which reads the old value through
        // getCurrentselectedfragment().
        mPageSelected = position;
        // The new page's section is started only after mPageSelected holds the new index.
        pageSelectedEvent(position);
    }

    /**
     * For position p, ends the other two pages' sections and then starts p's. For example, p = 1
     * ends pages 0 and 2, then starts page 1. Positions outside 0 to 2 do nothing, and all three
     * fragments must be HyperNoteListFrament subclasses for the casts to hold.
     */
    public void pageSelectedEvent(int position) {
        switch (position) {
        case 0:
            ((HyperNoteListFrament)fragments.get(position + 1)).endSection(); //contacts tab
            ((HyperNoteListFrament)fragments.get(position + 2)).endSection(); //calllog tab
            ((HyperNoteListFrament)fragments.get(position)).startSection(); //notes tab
            break;
        case 1:
            ((HyperNoteListFrament)fragments.get(position - 1)).endSection(); //notes tab
            ((HyperNoteListFrament)fragments.get(position + 1)).endSection(); //calllog tab
            ((HyperNoteListFrament)fragments.get(position)).startSection(); //contacts tab
            break;
        case 2:            
            ((HyperNoteListFrament)fragments.get(position - 2)).endSection(); //notes tab
            ((HyperNoteListFrament)fragments.get(position - 1)).endSection(); //contacts tab
            ((HyperNoteListFrament)fragments.get(position)).startSection(); //calllog tab
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected int getCurrentTabSelected() {
        // Gives the superclass the index last set in onPageSelected.
        return mPageSelected;
    }

    @Override
    public void onBackPressed() {
        // While the search field has text, back clears it. Only a second press, with the field
        // empty, reaches the default back handling.
        if (txtSearch != null && txtSearch.getText().length() != 0) {
            txtSearch.setText("");
        } else {
            super.onBackPressed();
        }
    }

    // to filter data as typed in search bar

    @Override
    protected void getSearchText(String keyword) {
        // Null keywords are ignored. Notes and contacts filter through their own updateSearchList,
        // and call log goes through the shared callForFilter.
        if (keyword != null) {
            isSearchStarted = true;
            // The switch uses the pager's current item, while case 2 reaches its fragment through
            // mPageSelected. The two agree once onPageSelected has run for the page.
            int currntSel = mViewPager.getCurrentItem();

            switch (this.mViewPager.getCurrentItem()) {
            case 0:
                ((RecentNotesListFragment)fragments.get(currntSel)).updateSearchList(keyword);
                break;
            case 1:
                ((PhoneCantactsListFragment)fragments.get(currntSel)).updateSearchList(keyword);
                break;
            case 2:
                getCurrentselectedfragment().callForFilter(keyword);
                break;
            }
        }
    }

    @Override
    protected void sortData() {
        getCurrentselectedfragment().performSorting();
    }

    protected void clearCallLogDatas() {
    }

    @Override
    protected void callForCallLogDelete(String via, int totalCount) {
        getCurrentselectedfragment().deleteCallLogs(via, totalCount);

    }

    //to get the current selected fragment based on tab clicks or swiping
    private HyperNoteListFrament getCurrentselectedfragment() {
        // Returns null when the adapter's item at mPageSelected is not a HyperNoteListFrament.
        return ((mPagerAdapter.getItem(mPageSelected) instanceof HyperNoteListFrament) ? 
                (HyperNoteListFrament)mPagerAdapter.getItem(mPageSelected) : null);
    }

    @Override
    protected int getCurrentTabCount() {
        return getCurrentselectedfragment().getFragmentListviewCount();
    }

    /**
     * Dismisses the add-note tooltip for good and switches to contacts. isExpand is set first, so
     * the onTabChanged that the switch causes uses setMenus and does not pop the contact tooltip.
     */
    public void navigateToPhoneContact() {
        isExpand = true;
        removeAddNoteHelpWithAnimation();
        mViewPager.setCurrentItem(1);
        PhoneCantactsListFragment phoneCantactsListFragment = (PhoneCantactsListFragment) fragments.get(1);
        ArrayList<Contact> mLocalContactsList = phoneCantactsListFragment.mLocalContactsList;
        // With contacts loaded, shows a hint and expands search so the user can pick one.
        // Otherwise it undoes the expand state and hides the keyboard.
        if (mLocalContactsList != null && mLocalContactsList.size() > 0) {
            Utilities.showToastAtCenter(R.string.add_note_msg);
            MenuItemCompat.expandActionView(search);
        } else {
            isExpand = false;
            InputMethodManager inputMethodManager = 
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mViewPager.getWindowToken(), 0);
        }
    }

    @Override
    public void collapseMenuItem() {
        MenuItemCompat.collapseActionView(search);
    }

    @Override
    public void onClick(View v) {

    }

    private String getPackageVersionName() {
        // Returns the installed version name, or "" when the package lookup fails.
        String vName = "";
        PackageManager manager = this.getPackageManager();

        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            vName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", "");
            vName = "";
        }
        return vName;
    }

    // add contact with the typed name
    private void AddToContactWithName(String msg) {
        // ACTION_INSERT with the Contacts content type opens the system contact editor, prefilled
        // with the typed name.
        Intent addContactIntent = new Intent(Intent.ACTION_INSERT);
        addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        addContactIntent.putExtra(ContactsContract.Intents.Insert.NAME, msg);
        startActivity(addContactIntent);

    }
    //add contact to phnoe contact list

    private void AddToContact() {
        // Opens the same editor with no prefilled fields.
        Intent addContactIntent = new Intent(Intent.ACTION_INSERT);
        addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        startActivity(addContactIntent);
    }

    /**
     * this Async task is responsible for checking the latest app 
     * version published at the update URL
     */
    private class GetVersionTask extends AsyncTask<Void, Void, String> {
        /**
         * Connection timeout of 3,000 ms. WAIT_TIMEOUT (30,000 ms) limits both socket reads and
         * the wait for a pooled connection.
         */
        private static final int REGISTRATION_TIMEOUT = 3 * 1000;
        private static final int WAIT_TIMEOUT = 30 * 1000;

        /**
         * Address fetched by doInBackground, set once by the constructor.
         */
        private String URL = null;private GetVersionTask(String url) {
            this.URL = url;
        }

        @Override
        protected String doInBackground(Void... param) {
            // Returns the response body on HTTP 200. Any other status closes the body and throws,
            // so the catch blocks return the exception message instead, which may be null. The
            // finally block shuts down the client's connection manager on every path.
            String responseMessage = "";
            HttpClient httpclient = null;

            try {
                httpclient = new DefaultHttpClient();

                final HttpParams params = httpclient.getParams();
                HttpConnectionParams.setConnectionTimeout(params, REGISTRATION_TIMEOUT);
                HttpConnectionParams.setSoTimeout(params, WAIT_TIMEOUT);
                ConnManagerParams.setTimeout(params, WAIT_TIMEOUT);

                HttpGet httpGet = new HttpGet(URL);
                HttpResponse response = httpclient.execute(httpGet);
                StatusLine statusLine = response.getStatusLine();
                if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    out.close();
                    responseMessage = out.toString();
                } else {
                    //Closes the connection.
                    Log.w("HTTP1:", statusLine.getReasonPhrase());
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }
            } catch (ClientProtocolException e) {
                Log.w("HTTP2:", e);
                responseMessage = e.getMessage();
            } catch (IOException e) {
                Log.w("HTTP3:", e);
                responseMessage = e.getMessage();
            } catch (Exception e) {
                Log.w("HTTP4:", e);
                responseMessage = e.getMessage();
            } finally {
                if (httpclient != null) {
                    httpclient.getConnectionManager().shutdown();
                }
            }
            return responseMessage;
        }

        @Override
        protected void onPostExecute(String result) {

            // A cancelled task or a null message does nothing. Error text that is not JSON makes
            // parsing fail, which leaves latestVersion null, so no dialog appears.
            if (!isCancelled() && result != null) {

                JSONObject json;
                String latestVersion = null;
                try {
                    json = new JSONObject(new String(result));
                    latestVersion = json.getString("version");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The version is compared with the last one offered, or with the installed version
                // name if none was stored. For example, installed "1.0" and server "1.1" show the
                // dialog. After "1.1" is stored, the next launch with server "1.1" shows nothing.
                String versionName = pref.getString("versionName", getPackageVersionName());
                if (latestVersion != null && !latestVersion.equals(versionName)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreenActivity.this);
                    builder.setTitle(getResources().getString(R.string.app_name));
                    builder.setMessage(getResources().getString(R.string.newerVersion, latestVersion))
                    .setPositiveButton(getResources().getString(R.string.update), 
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) { //launch the Google Play store based on the relevant URI
                            // The market URI is tried first. If no activity handles it,
                            // ActivityNotFoundException sends the user to the store's web page
                            // instead.
                            final String appPackageName = getPackageName();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, 
                                        Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, 
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), 
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    // When the activity is finishing, neither the version is stored nor the dialog
                    // shown, so the same version is offered on a later launch.
                    if (!isFinishing()) {
                        editor.putString("versionName", latestVersion);
                        editor.commit(); //remember the offered version so the dialog is not shown again for it

                        builder.create().show();

                    }
                }
            }
        }
    }

    //run when data of the database is changed
    @Override
    public void update(Observable observable, Object data) {
        // Only NotesOperation payloads are handled. Text changes and recording changes each load
        // the contact's latest note with their own DatabaseHelper query.
        if (data instanceof NotesOperation) {
            NotesOperation notesOperation = (NotesOperation)data;

            Note note = null;
            RecentNotesListFragment recentNotesListFragment = (RecentNotesListFragment) fragments.get(0);
            PhoneCantactsListFragment phoneCantactsListFragment = (PhoneCantactsListFragment) fragments.get(1);

            if (notesOperation.isNoteTxt() || notesOperation.isRecording()) {
                if (notesOperation.isNoteTxt()) { //note data is changed
                    note = mDBHelper.getRecentNoteDetails(notesOperation.getNote().getContactURIId());
                } else if (notesOperation.isRecording()) { //recording data is changed
                    note = mDBHelper.getRecentRecordingDetails(notesOperation.getNote().getContactURIId());
                }
                // An add goes to both lists, and an edit only to the recent notes list.
                if (notesOperation.isAdd()) { //a new contact with notes is added
                    recentNotesListFragment.updateData(note, true, "add");
                    phoneCantactsListFragment.updateData(note);
                } else if (notesOperation.isUpdate()) {//edit an exsisting contact with notes
                    recentNotesListFragment.updateData(note, true, "edit");
                } else if (notesOperation.isDelete()) { //delete a contact with notes
                    // On delete, the active-note count is recounted from the database and set on
                    // the note before the notes list disables that entry.
                    int count = mDBHelper.getActiveNotesCount((((NotesOperation)data).getNote().getContactURIId()));
                    notesOperation.getNote().setNotesCount(count);
                    recentNotesListFragment.updateData(notesOperation.getNote(), true, "disable");

                    ArrayList<Contact> mLocalContactsList = phoneCantactsListFragment.mLocalContactsList;
                    // Builds a probe with only the contact URI id. indexOf finds the contact only
                    // if Contact.equals matches this probe.
                    Contact contactTmp = new Contact();
                    contactTmp.setContactURIId((((NotesOperation)data).getNote().getContactURIId()));
                    int id = mLocalContactsList.indexOf(contactTmp);
                    if (id != -1) {
                        mLocalContactsList.get(id).setNotesCount(count);
                        // A count of 0 hides the contact's note indicator. notifyDataSetChanged
                        // then redraws the list with the new count.
                        if (count == 0) {
                            mLocalContactsList.get(id).setNoteVisibility(View.GONE);
                        }
                        phoneCantactsListFragment.mContactsAdapter.notifyDataSetChanged();
                    }

                }

            }
        }

    }

	@Override
	protected void groupContact() {
		// Groups the current page's data with argument 0 before the superclass handles the
		// grouping.
		getCurrentselectedfragment().groupContactData(0);
		super.groupContact();
	}

	public void clearSearch() {
		// Acts only when the search field has text: it clears the field and collapses the search
		// view.
		if (txtSearch.length() > 0) {
            txtSearch.setText("");
            collapseMenuItem();
		}
	}

	public void hideSearch() {
		
	}

	public void showSearch() {
		
	}
    
    /**
     * Sets only the middle button's icon and title for the page. No tooltip is shown or hidden.
     */
    private void setMenus(int pos) {
        if (pos == (0)) {
            middlebutton.setIcon(getResources().getDrawable(R.drawable.addnote_icon));
            middlebutton.setTitle(getResources().getString(R.string.create_note_activity_title1));
        } else if (pos == (1)) {
            middlebutton.setIcon(getResources().getDrawable(R.drawable.addcontact_icon));
            middlebutton.setTitle(getResources().getString(R.string.create_contact));
        } else if (pos == (2)) {
            middlebutton.setIcon(getResources().getDrawable(R.drawable.advsearch_icon));
            middlebutton.setTitle(getResources().getString(R.string.adv_search_heading1));
        } 
        
    }

	/**
	 * Sets the middle button for the page, hides the other two pages' tooltips (their flags stay
	 * as they are), and shows this page's tooltip if its flag is true. For example, pos 1 hides
	 * the note and search tooltips, then shows the contact tooltip once.
	 */
	private void setPopup(int pos) {
		if (pos == (0)) {
            middlebutton.setIcon(getResources().getDrawable(R.drawable.addnote_icon));
            middlebutton.setTitle(getResources().getString(R.string.create_note_activity_title1));
            if (addCntctToolTip != null) {
                hideAddContactHelp();
            }
            if (advSearchToolTip != null) {
                hideAdvSearchHelp();
            }
            if (pref.getBoolean(SHOW_ADD_NOTE, true)) { //to display add note help
                showAddNoteHelp();
            }
        } else if (pos == (1)) {
            middlebutton.setIcon(getResources().getDrawable(R.drawable.addcontact_icon));
            middlebutton.setTitle(getResources().getString(R.string.create_contact));
            if (addNoteToolTip != null) {
                hideAddNoteHelp();
            }
            if (advSearchToolTip != null) {
                hideAdvSearchHelp();
            }
            if (pref.getBoolean(SHOW_ADD_CONTACT, true)) { //to display add contact help
                showAddContactHelp();
            }
        } else if (pos == (2)) {
            middlebutton.setIcon(getResources().getDrawable(R.drawable.advsearch_icon));
            middlebutton.setTitle(getResources().getString(R.string.adv_search_heading1));
            if (addNoteToolTip != null) {
                hideAddNoteHelp();
            }
            if (addCntctToolTip != null) {
                hideAddContactHelp();
            }
            if (pref.getBoolean(SHOW_ADV_SEARCH, true)) { //to display advsearch help
                showAdvanceSearchHelp();
            }
        }
    }

	void showPopup() {
		// StartPopupActivity opens on the first launch only, because the flag is written false
		// right after starting it.
		if (pref.getBoolean(SHOW_POPUP, true)) { //to display popup on the firt launch 
			Intent i = new Intent(this, StartPopupActivity.class);
			startActivity(i);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(SHOW_POPUP, false);
			editor.commit();
		}
	}
	
	//using this factory class to make sure that the content view of the tabs
    // is empty
    class TabFactory implements TabHost.TabContentFactory
    {
        private final Context mContext;
        
        public TabFactory(Context context) { 
            mContext = context;
        }
        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
        
    }        

}
