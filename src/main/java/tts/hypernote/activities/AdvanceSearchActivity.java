/*
 * Collects search filters and returns them to the calling screen through the activity result: name
 * and number text, start and end dates, start and end times of day, a duration range, call type
 * (missed, received, dialled), SIM slot and known or unknown number. onCreate restores earlier
 * filters from two intent maps, the picker methods write into date_time_map and the raw date and
 * time strings, and changeLayoutBackground with enablingAndDisablingButtons repaints each section
 * and switches Search and the reset menu item on or off. Search rebuilds adv_search_map with
 * getSearchDataMap and goBackToFragement packs both maps into the result before finishing. Back,
 * the home arrow and reset go through onBackClicked and clearAllFields.
 */
package tts.hypernote.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.tts.tooltips.ToolTip;
import in.tts.tooltips.ToolTipView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import tts.hypernote.R;
import tts.hypernote.theme.ThemeButton;
import tts.hypernote.theme.ThemeTextView;
import tts.hypernote.theme.ThemeView;
import tts.hypernote.utilities.FontIcon;
import tts.hypernote.utilities.NumberTimePickerDiaglog;
import tts.hypernote.utilities.RangeTimePickerDialog;
import tts.hypernote.utilities.TelephonyInfo;
import tts.hypernote.utilities.TimePicker;
import tts.hypernote.utilities.Utilities;

/**
 * Registered as the TextWatcher of both text fields so every edit repaints the basic section and
 * re-evaluates the Search button, and as the tooltip click listener so tapping the help bubble
 * dismisses it.
 */
public class AdvanceSearchActivity extends SuperActivity implements TextWatcher, ToolTipView.OnToolTipViewClickedListener {
    /**
     * adv_search_map holds the last applied filters under keys such as "name", "strt_date" and
     * "missed_call"; the checkbox keys exist only for boxes that were checked. date_time_map holds
     * what the pickers chose, each date and time under a display key ("fomatted…") and a raw key
     * ("unformatted…") written and removed together, plus "duration_start_time" and
     * "duration_end_time".
     */
    private HashMap<String, String> adv_search_map = new HashMap<>(), date_time_map = new HashMap<>();
    /**
     * Copy of date_time_map as it arrived in the intent; the discard dialog in onBackClicked puts
     * it back so abandoned picker changes are not returned.
     */
    private HashMap<String, String> applied_date_time_map = new HashMap<>();
    /**
     * formatter parses the d-M-yyyy strings the date listeners build, convertedFormat produces the
     * button text, and tFrm parses a 24-hour "HH:mm" string that timeformatter turns into 12-hour
     * text with an AM/PM marker.
     */
    private SimpleDateFormat formatter, convertedFormat, timeformatter, tFrm;
    /**
     * Captured once in onCreate; both date dialogs open on its day when no date is stored, so they
     * show the day the screen was opened.
     */
    private Calendar calendar;
    private EditText nameEt, numEt;
    private Drawable enabledAdvancedSearch, disabledAdvancedSearch;
    /**
     * Raw values sent with the search: dates as yyyy-MM-dd and times as HH:mm, both zero-padded,
     * with "" meaning the bound is not set.
     */
    private String startSearchDate, endSearchDate, startSearchTime, endSearchTime;
    private ThemeButton strtDateBttn, endDateBttn, strtTimeBttn, endTimeBttn, searchBttn, searchDurTimeBttn, searchDurEndTimeBttn;
    private FontIcon font;
    /**
     * Size handed to FontIcon.getDrawable for the two variants of the reset menu icon.
     */
    private int imgFontSize = 28;
    private CheckBox missed_call, received_call, dialled_call, sim_one, sim_two, known_number, unknown_number;
    /**
     * Both date dialogs are rebuilt on every button click, so they always open with the current
     * stored dates and limits.
     */
    private DatePickerDialog from_datePickerDialog, to_datePickerDialog;
    /**
     * Rebuilt by from_timePicker and to_timePicker on each click; fields because the Set and Clear
     * handlers forward clicks to the dialog itself.
     */
    private RangeTimePickerDialog from_timePickerDialog, to_timePickerDialog;
    /**
     * Set buttons put these flags to true and Clear buttons put them to false, before forwarding
     * the click to the dialog's own handler, Clear as a Set click (the dialog's own Clear only
     * cancels). The set listener then reads the flag to store the picked value or drop the stored
     * one. The time dialogs' Set skips the handlers given here, so their Clear resets the flag.
     */
    private boolean startDateIsCancel = true, endDateIsCancel = true, startTimeIsCancel = true, endTimeIsCancel = true;
    /**
     * Replaced by from_datePicker and to_datePicker just before each dialog is built, since the
     * dialog constructor takes the listener.
     */
    private DatePickerDialog.OnDateSetListener from_dateListener, to_dateListener;
    /**
     * Null until onCreateOptionsMenu runs, which is why enablingAndDisablingButtons checks it
     * before touching the item.
     */
    private MenuItem reset_item;
    private Context context;
    private TelephonyInfo tInfo;
    /**
     * Section backgrounds and their title and icon views, painted with the disabled look while a
     * section holds no value and with the app theme once it does.
     */
    private ThemeView basicLayout, dateLayout, timeLayout, durationLayout;
    private ThemeTextView basicTView, dateTView, timeTView, durationTView, basicTVImage, dateTVImage, timeTVImage, durationTVImage;
    /**
     * Preference file "VERSION", used here only for the one-shot help flag
     * "ADVANCED_SEARCH_RESET".
     */
    private SharedPreferences pref;
    /**
     * Non-null while the help tooltip is on screen; the reset menu item then only removes the
     * tooltip and leaves the form alone.
     */
    private ToolTipView advSearchToolTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass runs first so the support action bar is available to the lines below.
        super.onCreate(savedInstanceState);
        context = this;
        // gettng the action bar controller
        ActionBar actionBar = getSupportActionBar();
        // Shows the up arrow without the app icon; its click arrives as android.R.id.home in
        // onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.adv_search_heading));
        actionBar.setDisplayUseLogoEnabled(false);
        // The layout has to be set before any findViewById call below, otherwise every lookup
        // would return null.
        setContentView(R.layout.advance_search_layout);
        pref = getSharedPreferences("VERSION", MODE_PRIVATE);
        strtDateBttn = (ThemeButton) findViewById(R.id.adv_search_start_date);
        endDateBttn = (ThemeButton) findViewById(R.id.adv_search_end_date);
        strtTimeBttn = (ThemeButton) findViewById(R.id.adv_search_start_time);
        endTimeBttn = (ThemeButton) findViewById(R.id.adv_search_end_time);
        searchDurTimeBttn = (ThemeButton) findViewById(R.id.adv_search_start_duration_time);
        searchDurEndTimeBttn = (ThemeButton) findViewById(R.id.adv_search_end_duration_time);
        nameEt = (EditText) findViewById(R.id.adv_search_name);
        numEt = (EditText) findViewById(R.id.adv_search_number);
        missed_call = (CheckBox) findViewById(R.id.adv_search_missed);
        received_call = (CheckBox) findViewById(R.id.adv_search_received);
        dialled_call = (CheckBox) findViewById(R.id.adv_search_dialed);
        sim_one = (CheckBox) findViewById(R.id.adv_search_sim1Chk);
        sim_two = (CheckBox) findViewById(R.id.adv_search_sim2Chk);
        known_number = (CheckBox) findViewById(R.id.adv_search_knownCheck);
        unknown_number = (CheckBox) findViewById(R.id.adv_search_unknownCheck);
        basicTView = (ThemeTextView) findViewById(R.id.basic_search);
        dateTView = (ThemeTextView) findViewById(R.id.date_search);
        timeTView = (ThemeTextView) findViewById(R.id.time_search);
        durationTView = (ThemeTextView) findViewById(R.id.duration_serach);
        basicLayout = (ThemeView) findViewById(R.id.theme_view_1);
        dateLayout = (ThemeView) findViewById(R.id.theme_view_2);
        timeLayout = (ThemeView) findViewById(R.id.theme_view_3);
        durationLayout = (ThemeView) findViewById(R.id.theme_view_4);
        basicTVImage = (ThemeTextView) findViewById(R.id.basic_search_image);
        dateTVImage = (ThemeTextView) findViewById(R.id.date_search_image);
        timeTVImage = (ThemeTextView) findViewById(R.id.time_search_image);
        durationTVImage = (ThemeTextView) findViewById(R.id.duration_serach_image);
        searchBttn = (ThemeButton) findViewById(R.id.adv_search_search_bttn);
        ThemeTextView callTypeTVImage, knownUnknownTVImage, slotTVImage;
        callTypeTVImage = (ThemeTextView) findViewById(R.id.call_type_search_image);
        knownUnknownTVImage = (ThemeTextView) findViewById(R.id.known_unknown_search_image);
        slotTVImage = (ThemeTextView) findViewById(R.id.slot_type_search_image);
        RelativeLayout simLayout = (RelativeLayout) findViewById(R.id.simlayout);
        // All four formatters use the default locale, so month names and the AM/PM marker on the
        // buttons follow the device language.
        formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        convertedFormat = new SimpleDateFormat("MMM dd yyyy", Locale.getDefault());
        timeformatter = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        tFrm = new SimpleDateFormat("HH:mm", Locale.getDefault());
        font = FontIcon.getInstance();
        // The four filter-section icons start in the disabled color and are repainted by
        // changeBasicLayoutBackground and changeLayoutBackground; the three checkbox-section icons
        // stay in the selected color because those sections always hold a choice.
        font.setIcon(basicTVImage, '\ue630', ThemeTextView.getTextColorValue(ThemeTextView.type_disableColor));
        font.setIcon(dateTVImage, '\ue60a', ThemeTextView.getTextColorValue(ThemeTextView.type_disableColor));
        font.setIcon(timeTVImage, '\ue60e', ThemeTextView.getTextColorValue(ThemeTextView.type_disableColor));
        font.setIcon(durationTVImage, '\ue639', ThemeTextView.getTextColorValue(ThemeTextView.type_disableColor));
        font.setIcon(callTypeTVImage, '\ue60b', ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
        font.setIcon(knownUnknownTVImage, '\ue63f', ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
        font.setIcon(slotTVImage, '\ue636', ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
        // The same glyph in two colors, swapped onto the reset menu item as the form moves between
        // default and edited.
        enabledAdvancedSearch = font.getDrawable('\ue603', imgFontSize, ThemeTextView.getTextColorValue(ThemeTextView.type_invertedColor));
        disabledAdvancedSearch = font.getDrawable('\ue603', imgFontSize, ThemeTextView.getTextColorValue(ThemeTextView.type_invertedDisabledColor));
        tInfo = TelephonyInfo.getInstance(this);
        // The SIM row is only made visible when the device reports two SIMs and both are ready;
        // any exception from those checks leaves the row as the layout defines it.
        if (tInfo.isDualSIM()) {
            try {
                if (tInfo.isSIM1Ready() && tInfo.isSIM2Ready()) {
                    simLayout.setVisibility(View.VISIBLE);
                    sim_one.setText(getResources().getString(R.string.simOne));
                    sim_two.setText(getResources().getString(R.string.simTwo));
                }
            }
            catch (Exception ignored) {}
        }
        // Empty strings mark every date and time bound as unset until a picker or fillMapDatas
        // writes one.
        endSearchDate = startSearchDate = endSearchTime = startSearchTime = "";
        nameEt.addTextChangedListener(this);
        numEt.addTextChangedListener(this);
        calendar = Calendar.getInstance();
        // The unchecked casts assume the caller put HashMap<String, String> objects under these
        // keys; when an extra is absent the empty maps created with the fields stay in use.
        if (getIntent().getSerializableExtra("search_map") != null) {
            adv_search_map = (HashMap<String, String>) getIntent().getSerializableExtra("search_map");
        }
        if (getIntent().getSerializableExtra("date_time_map") != null) {
            date_time_map = (HashMap<String, String>) getIntent().getSerializableExtra("date_time_map");
            // Snapshot taken before any picker can change date_time_map.
            applied_date_time_map.putAll(date_time_map);
        }
        // Only a non-empty earlier search is replayed into the form. showAdvanceSearchHelp reads
        // reset_item, which is set only in onCreateOptionsMenu, so the help is posted 500 ms later
        // instead of being shown here, and only while the preference flag is still true.
        if (!adv_search_map.isEmpty()) {
            fillMapDatas();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (pref.getBoolean("ADVANCED_SEARCH_RESET", true)) {
                        showAdvanceSearchHelp();
                    }
                }
            }, 500);
        }
        // Listeners are attached after fillMapDatas, so restoring the checkboxes above does not go
        // through the at-least-one rule installed there.
        handleAllClickEvents();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The reset item copies the Search button's state because onCreate may already have
        // enabled Search before the menu exists.
        getMenuInflater().inflate(R.menu.adv_search, menu);
        reset_item = menu.findItem(R.id.advSearc_reset_icon);
        if (searchBttn.isEnabled()) {
            reset_item.setEnabled(true);
            reset_item.setIcon(enabledAdvancedSearch);
        } else {
            reset_item.setIcon(disabledAdvancedSearch);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case returns true, so no menu selection is passed on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackClicked();
                break;
            case R.id.advSearc_reset_icon:
                // While the help tooltip shows, the first tap on reset only removes it; a second
                // tap clears the form.
                if (advSearchToolTip != null) {
                    advSearchToolTip.removeWithAnimation();
                    advSearchToolTip = null;
                } else {
                    clearAllFields();
                }
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Hardware back takes the same route as the up arrow, so leaving the screen always sets a
        // result.
        onBackClicked();
    }

    /**
     * Each checkbox group keeps at least one box checked: unchecking the last checked box shows
     * adv_error and checks it again. That re-check fires the same listener with isChecked true,
     * which then only refreshes the buttons. For example, with known checked and unknown
     * unchecked, unchecking known puts it straight back.
     */
    private void handleAllClickEvents() {
        known_number.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    if (!unknown_number.isChecked()) {
                        Utilities.showToast(R.string.adv_error);
                        known_number.setChecked(true);
                    }
                }
                enablingAndDisablingButtons();
            }
        });
        unknown_number.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    if (!known_number.isChecked()) {
                        Utilities.showToast(R.string.adv_error);
                        unknown_number.setChecked(true);
                    }
                }
                enablingAndDisablingButtons();
            }
        });
        // The three call-type boxes form one group, so a box is forced back on only when the other
        // two are both unchecked.
        missed_call.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    if (!received_call.isChecked() && !dialled_call.isChecked()) {
                        Utilities.showToast(R.string.adv_error);
                        missed_call.setChecked(true);
                    }
                }
                enablingAndDisablingButtons();
            }
        });
        received_call.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    if (!missed_call.isChecked() && !dialled_call.isChecked()) {
                        Utilities.showToast(R.string.adv_error);
                        received_call.setChecked(true);
                    }
                }
                enablingAndDisablingButtons();
            }
        });
        dialled_call.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    if (!missed_call.isChecked() && !received_call.isChecked()) {
                        Utilities.showToast(R.string.adv_error);
                        dialled_call.setChecked(true);
                    }
                }
                enablingAndDisablingButtons();
            }
        });
        // The SIM pair follows the same rule even while its row is hidden.
        sim_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    if (!sim_two.isChecked()) {
                        Utilities.showToast(R.string.adv_error);
                        sim_one.setChecked(true);
                    }
                }
                enablingAndDisablingButtons();
            }
        });
        sim_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    if (!sim_one.isChecked()) {
                        Utilities.showToast(R.string.adv_error);
                        sim_two.setChecked(true);
                    }
                }
                enablingAndDisablingButtons();
            }
        });
        // Time and duration buttons open dialogs that are built fresh on each click from the
        // values currently in date_time_map.
        strtTimeBttn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                from_timePicker();
            }
        });
        endTimeBttn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                to_timePicker();
            }
        });
        searchDurTimeBttn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                from_timeDuration();
            }
        });
        searchDurEndTimeBttn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                to_timeDuration();
            }
        });
        // The applied filters are replaced by the form's current state before leaving, and the
        // caller is told both to search and to reload.
        searchBttn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                adv_search_map.clear();
                adv_search_map.putAll(getSearchDataMap());
                goBackToFragement(true, true);
            }
        });
        // from_datePicker must run first because the dialog built below receives
        // from_dateListener, which that call creates.
        strtDateBttn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                from_datePicker();
                int day = AdvanceSearchActivity.this.calendar.get(Calendar.DAY_OF_MONTH);
                int month = AdvanceSearchActivity.this.calendar.get(Calendar.MONTH);
                int year = AdvanceSearchActivity.this.calendar.get(Calendar.YEAR);
                // The presence check uses the display key, but the value is read from the raw key,
                // which is written and removed at the same time. A raw value split as year, month,
                // day becomes the picker's arguments with the month minus one, since
                // DatePickerDialog counts months from zero: "-03-07" gives month 2, day 7.
                if (date_time_map.containsKey("fomattedStartDate")) {
                    String[] date_array = date_time_map.get("unformattedStartDate").split("-");
                    if (date_array.length == 3) {
                        year = Integer.parseInt(date_array[0]);
                        month = (Integer.parseInt(date_array[1]) - 1);
                        day = Integer.parseInt(date_array[2]);
                    }
                }
                AdvanceSearchActivity.this.from_datePickerDialog = new DatePickerDialog(AdvanceSearchActivity.this.context, AdvanceSearchActivity.this.from_dateListener, year, month, day);
                // A stored end date becomes the latest date the start picker allows. Calendar.set
                // changes only the date fields, so the limit falls on that day at the current
                // clock time; 0 means no limit.
                long maxDate = 0;
                if (date_time_map.containsKey("fomattedEndDate")) {
                    String[] date_array = date_time_map.get("unformattedEndDate").split("-");
                    if (date_array.length == 3) {
                        int startYear = Integer.parseInt(date_array[0]);
                        int startMonth = (Integer.parseInt(date_array[1]) - 1);
                        int startDay = Integer.parseInt(date_array[2]);
                        Calendar cal = Calendar.getInstance();
                        cal.set(startYear, startMonth, startDay);
                        maxDate = cal.getTimeInMillis();
                    }
                }
                // -1 is DialogInterface.BUTTON_POSITIVE. The replacement marks this as a real Set
                // and then hands the click to the dialog, which reads the picker and calls
                // from_dateListener.
                AdvanceSearchActivity.this.from_datePickerDialog.setButton(-1, AdvanceSearchActivity.this.getString(R.string.set), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AdvanceSearchActivity.this.startDateIsCancel = true;
                        AdvanceSearchActivity.this.from_datePickerDialog.onClick(dialog, which);
                    }
                });
                // -2 is DialogInterface.BUTTON_NEGATIVE, relabeled Clear. It forwards the click as
                // a positive one so the listener still runs, now with the flag telling it to drop
                // the start date.
                AdvanceSearchActivity.this.from_datePickerDialog.setButton(-2, AdvanceSearchActivity.this.getString(R.string.clear), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == -2) {
                            AdvanceSearchActivity.this.startDateIsCancel = false;
                            AdvanceSearchActivity.this.from_datePickerDialog.onClick(dialog, -1);
                        }
                    }
                });
                AdvanceSearchActivity.this.from_datePickerDialog.show();
                // DatePickerDialog.getDatePicker and DatePicker.setMaxDate need API 11; on older
                // devices from_dateListener rejects a start later than the end instead.
                if (maxDate > 0 && checkIfAPIIsGreaterOrEqualToEleven()) {
                    DatePicker picker = AdvanceSearchActivity.this.from_datePickerDialog.getDatePicker();
                    picker.setMaxDate(maxDate);
                }
            }
        });
        endDateBttn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same construction as the start button, with the roles of the two stored dates
                // swapped.
                AdvanceSearchActivity.this.to_datePicker();
                int day = AdvanceSearchActivity.this.calendar.get(Calendar.DAY_OF_MONTH);
                int month = AdvanceSearchActivity.this.calendar.get(Calendar.MONTH);
                int year = AdvanceSearchActivity.this.calendar.get(Calendar.YEAR);
                if (date_time_map.containsKey("fomattedEndDate")) {
                    String[] date_array = date_time_map.get("unformattedEndDate").split("-");
                    if (date_array.length == 3) {
                        year = Integer.parseInt(date_array[0]);
                        month = (Integer.parseInt(date_array[1]) - 1);
                        day = Integer.parseInt(date_array[2]);
                    }
                }
                AdvanceSearchActivity.this.to_datePickerDialog = new DatePickerDialog(AdvanceSearchActivity.this.context, AdvanceSearchActivity.this.to_dateListener, year, month, day);
                // The stored start date becomes the earliest selectable date, moved back by 1000
                // ms so the limit lies just before the moment computed from that day.
                long minDate = 0;
                if (date_time_map.containsKey("fomattedStartDate")) {
                    String[] date_array = date_time_map.get("unformattedStartDate").split("-");
                    if (date_array.length == 3) {
                        int startYear = Integer.parseInt(date_array[0]);
                        int startMonth = (Integer.parseInt(date_array[1]) - 1);
                        int startDay = Integer.parseInt(date_array[2]);
                        Calendar cal = Calendar.getInstance();
                        cal.set(startYear, startMonth, startDay);
                        minDate = cal.getTimeInMillis() - 1000;
                    }
                }
                if (minDate > 0 && checkIfAPIIsGreaterOrEqualToEleven()) {
                    DatePicker picker = AdvanceSearchActivity.this.to_datePickerDialog.getDatePicker();
                    picker.setMinDate(minDate);
                }
                // Unlike the start dialog, both replacement handlers here also check which before
                // forwarding.
                AdvanceSearchActivity.this.to_datePickerDialog.setButton(-1, AdvanceSearchActivity.this.getString(R.string.set), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == -1) {
                            AdvanceSearchActivity.this.endDateIsCancel = true;
                            AdvanceSearchActivity.this.to_datePickerDialog.onClick(dialog, which);
                        }
                    }
                });
                AdvanceSearchActivity.this.to_datePickerDialog.setButton(-2, AdvanceSearchActivity.this.getString(R.string.clear), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == -2) {
                            AdvanceSearchActivity.this.endDateIsCancel = false;
                            AdvanceSearchActivity.this.to_datePickerDialog.onClick(dialog, -1);
                        }
                    }
                });
                AdvanceSearchActivity.this.to_datePickerDialog.show();
            }
        });
    }

    /**
     * Shared by the date and time code: on API 11 and above the pickers get limits, below it the
     * listeners compare the chosen value against the other bound themselves.
     */
    public static boolean checkIfAPIIsGreaterOrEqualToEleven() {
        return Build.VERSION.SDK_INT >= 11;
    }

    /**
     * Puts both maps and the two flags into the result under result code 3006 and finishes, so
     * whatever the maps hold at this moment is what the caller receives.
     */
    private void goBackToFragement(boolean isSearchRequired, boolean needReload) {
        hideKeyBoard();
        Intent i = new Intent();
        i.putExtra("search_map", adv_search_map);
        i.putExtra("date_time_map", date_time_map);
        i.putExtra("isSearchRequired", isSearchRequired);
        i.putExtra("needReload", needReload);
        setResult(3006, i);
        finish();
    }

    /**
     * isSearchDataChanged is true when the form still equals adv_search_map. With Search enabled
     * and the form unchanged, the applied search is returned as is without a reload. With Search
     * enabled and the form edited, the user is asked whether to discard the edits. With the form
     * at its defaults, everything is cleared and no search is requested.
     */
    private void onBackClicked() {
        hideKeyBoard();
        if (searchBttn.isEnabled() && isSearchDataChanged()) {
            goBackToFragement(true, false);
        } else {
            if (searchBttn.isEnabled()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.context);
                alertDialogBuilder.setMessage(R.string.discard_search_message);
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Discarding keeps the previously applied filters: adv_search_map was
                        // never touched by the edits, and the picker state is rolled back to the
                        // snapshot before returning. With no earlier search there is nothing to
                        // restore, so the form is cleared instead.
                        if (!AdvanceSearchActivity.this.adv_search_map.isEmpty()) {
                            AdvanceSearchActivity.this.date_time_map.clear();
                            AdvanceSearchActivity.this.date_time_map.putAll(AdvanceSearchActivity.this.applied_date_time_map);
                            AdvanceSearchActivity.this.goBackToFragement(true, false);
                        } else {
                            AdvanceSearchActivity.this.doApadterChanges();
                        }
                    }
                });
                // No leaves the dialog and the form as they are.
                alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialogBuilder.show();
            } else {
                doApadterChanges();
            }
        }
    }

    /**
     * clearAllFields empties both maps in place, so the caller receives empty maps together with
     * the flag saying no search is needed.
     */
    private void doApadterChanges() {
        clearAllFields();
        goBackToFragement(false, false);
    }

    /**
     * The basic section counts as set when either the name or the number holds non-blank text;
     * whitespace alone keeps it disabled.
     */
    private void changeBasicLayoutBackground() {
        if (nameEt.getText().toString().trim().equals("") && numEt.getText().toString().trim().equals("")) {
            basicTVImage.setThemeTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_disableColor));
            basicTView.setThemeTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_disableColor));
            basicLayout.setThemeViewBackground(ThemeView.type_disableThemeBackground);
        } else {
            basicTVImage.setThemeTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
            basicTView.setThemeTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
            basicLayout.setThemeViewBackground(ThemeView.type_appThemeBackground);
        }
    }

    /**
     * A section stays in the disabled look only while both of its buttons still show their
     * placeholder text (str_1, str_2); one set value is enough to enable it. Each button then gets
     * style 2 when it shows a value and style 3 when it shows its placeholder, and finally Search
     * and reset are re-evaluated because a bound may have changed.
     */
    private void changeLayoutBackground(ThemeButton bttn_1, ThemeButton bttn_2, String str_1, String str_2, ThemeTextView textView, ThemeView themeLayout, ThemeTextView iconView) {
        if (bttn_1.getText().toString().trim().equals(str_1) && bttn_2.getText().toString().trim().equals(str_2)) {
            iconView.setThemeTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_disableColor));
            textView.setThemeTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_disableColor));
            themeLayout.setThemeViewBackground(ThemeView.type_disableThemeBackground);
        } else {
            iconView.setThemeTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
            textView.setThemeTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
            themeLayout.setThemeViewBackground(ThemeView.type_appThemeBackground);
        }
        if (!bttn_1.getText().toString().trim().equals(str_1)) {
            bttn_1.setThemeButtonStyle(2);
        } else {
            bttn_1.setThemeButtonStyle(3);
        }
        if (!bttn_2.getText().toString().trim().equals(str_2)) {
            bttn_2.setThemeButtonStyle(2);
        } else {
            bttn_2.setThemeButtonStyle(3);
        }
        enablingAndDisablingButtons();
    }

    /**
     * Search and reset are disabled only when the whole form is at its defaults: both text fields
     * blank, all six picker buttons showing their placeholders and all seven boxes checked. Any
     * single change enables them, for example unchecking SIM 2 alone or picking only an end time.
     */
    private void enablingAndDisablingButtons() {
        if (nameEt.getText().toString().trim().equals("") && numEt.getText().toString().trim().equals("") && strtDateBttn.getText().equals(getResources().getString(R.string.startDate)) && endDateBttn.getText().equals(getResources().getString(R.string.endDate))
                && strtTimeBttn.getText().equals(getResources().getString(R.string.startTime)) && endTimeBttn.getText().equals(getResources().getString(R.string.endTime))
                && searchDurTimeBttn.getText().equals(getResources().getString(R.string.startDur)) && searchDurEndTimeBttn.getText().equals(getResources().getString(R.string.endDuration)) && missed_call.isChecked()
                && received_call.isChecked() && dialled_call.isChecked() && known_number.isChecked() && unknown_number.isChecked() && sim_one.isChecked() && sim_two.isChecked()) {
            searchBttn.setEnabled(false);
            if (reset_item != null) {
                reset_item.setEnabled(false);
                reset_item.setIcon(disabledAdvancedSearch);
            }
        } else {
            searchBttn.setEnabled(true);
            if (reset_item != null) {
                reset_item.setEnabled(true);
                reset_item.setIcon(enabledAdvancedSearch);
            }
        }
    }

    /**
     * Every box is checked first so the unchecking below starts from the default. The text fields
     * are set next, which triggers the TextWatcher callbacks.
     */
    private void fillMapDatas() {
        missed_call.setChecked(true);
        received_call.setChecked(true);
        dialled_call.setChecked(true);
        sim_one.setChecked(true);
        sim_two.setChecked(true);
        known_number.setChecked(true);
        unknown_number.setChecked(true);
        nameEt.setText(adv_search_map.get("name"));
        numEt.setText(adv_search_map.get("number"));
        // Dates and times are restored from date_time_map rather than adv_search_map, so the raw
        // fields and button texts match what the pickers last stored.
        if (date_time_map.containsKey("fomattedStartDate")) {
            startSearchDate = date_time_map.get("unformattedStartDate");
            strtDateBttn.setText(date_time_map.get("fomattedStartDate"));
        }
        if (date_time_map.containsKey("fomattedEndDate")) {
            endSearchDate = date_time_map.get("unformattedEndDate");
            endDateBttn.setText(date_time_map.get("fomattedEndDate"));
        }
        if (date_time_map.containsKey("fomattedStartTime")) {
            startSearchTime = date_time_map.get("unformattedStartTime");
            strtTimeBttn.setText(date_time_map.get("fomattedStartTime"));
        }
        if (date_time_map.containsKey("fomattedEndTime")) {
            endSearchTime = date_time_map.get("unformattedEndTime");
            endTimeBttn.setText(date_time_map.get("fomattedEndTime"));
        }
        // The duration buttons take back the text getSearchDataMap copied from them, either a
        // "HH:mm:ss" value or the placeholder itself.
        if (!adv_search_map.get("strt_duration").equals(getResources().equals(R.string.startDur))) {
            searchDurTimeBttn.setText(adv_search_map.get("strt_duration"));
        }
        if (!adv_search_map.get("end_duration").equals(getResources().equals(R.string.endDuration))) {
            searchDurEndTimeBttn.setText(adv_search_map.get("end_duration"));
        }
        // A missing key means that box was unchecked when the search was applied, since
        // getSearchDataMap writes checkbox keys only for checked boxes.
        if (!adv_search_map.containsKey("missed_call")) {
            missed_call.setChecked(false);
        }
        if (!adv_search_map.containsKey("received_call")) {
            received_call.setChecked(false);
        }
        if (!adv_search_map.containsKey("dialled_call")) {
            dialled_call.setChecked(false);
        }
        if (!adv_search_map.containsKey("sim_one")) {
            sim_one.setChecked(false);
        }
        if (!adv_search_map.containsKey("sim_two")) {
            sim_two.setChecked(false);
        }
        if (!adv_search_map.containsKey("known_num")) {
            known_number.setChecked(false);
        }
        if (!adv_search_map.containsKey("unknown_num")) {
            unknown_number.setChecked(false);
        }
        // A group with none of its keys present is treated as unfiltered and fully checked again,
        // matching the at-least-one rule of the listeners.
        if (!adv_search_map.containsKey("missed_call") && !adv_search_map.containsKey("received_call") && !adv_search_map.containsKey("dialled_call")) {
            missed_call.setChecked(true);
            received_call.setChecked(true);
            dialled_call.setChecked(true);
        }
        if (!adv_search_map.containsKey("known_num") && !adv_search_map.containsKey("unknown_num")) {
            known_number.setChecked(true);
            unknown_number.setChecked(true);
        }
        if (!adv_search_map.containsKey("sim_one") && !adv_search_map.containsKey("sim_two")) {
            sim_one.setChecked(true);
            sim_two.setChecked(true);
        }
        // All four sections are repainted from the restored values; the last
        // changeLayoutBackground call also leaves Search and reset in the right state.
        changeBasicLayoutBackground();
        changeLayoutBackground(strtDateBttn, endDateBttn, getResources().getString(R.string.startDate), getResources().getString(R.string.endDate), dateTView, dateLayout, dateTVImage);
        changeLayoutBackground(strtTimeBttn, endTimeBttn, getResources().getString(R.string.startTime), getResources().getString(R.string.endTime), timeTView, timeLayout, timeTVImage);
        changeLayoutBackground(searchDurTimeBttn, searchDurEndTimeBttn, getResources().getString(R.string.startDur), getResources().getString(R.string.endDuration), durationTView, durationLayout, durationTVImage);
    }

    /**
     * Builds a new map from the current form. Text is trimmed, dates and times are the raw strings
     * ("" when unset), and durations are the button text, so an unset duration is sent as the
     * placeholder string. Each checked box adds its key with its label as the value, and unchecked
     * boxes add no key, which is what fillMapDatas relies on when restoring.
     */
    private HashMap<String, String> getSearchDataMap() {
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("name", nameEt.getText().toString().trim());
        tempMap.put("number", numEt.getText().toString().trim());
        tempMap.put("strt_date", startSearchDate);
        tempMap.put("end_date", endSearchDate);
        tempMap.put("strt_time", startSearchTime);
        tempMap.put("end_time", endSearchTime);
        tempMap.put("strt_duration", searchDurTimeBttn.getText().toString());
        tempMap.put("end_duration", searchDurEndTimeBttn.getText().toString());
        if (missed_call.isChecked()) {
            tempMap.put("missed_call", missed_call.getText().toString());
        }
        if (received_call.isChecked()) {
            tempMap.put("received_call", received_call.getText().toString());
        }
        if (dialled_call.isChecked()) {
            tempMap.put("dialled_call", dialled_call.getText().toString());
        }
        if (sim_one.isChecked()) {
            tempMap.put("sim_one", sim_one.getText().toString());
        }
        if (sim_two.isChecked()) {
            tempMap.put("sim_two", sim_two.getText().toString());
        }
        if (known_number.isChecked()) {
            tempMap.put("known_num", known_number.getText().toString());
        }
        if (unknown_number.isChecked()) {
            tempMap.put("unknown_num", unknown_number.getText().toString());
        }
        return tempMap;
    }

    /**
     * Compares by HashMap equality, so it is true only when the keys and all values match exactly,
     * including which checkbox keys are present.
     */
    private boolean isSearchDataChanged() {
        return getSearchDataMap().equals(adv_search_map);
    }

    /**
     * Clears both maps in place, which are the same objects goBackToFragement puts into the
     * result. Setting the texts triggers the watchers, and checking every box never trips the
     * at-least-one rule because nothing is unchecked.
     */
    public void clearAllFields() {
        adv_search_map.clear();
        date_time_map.clear();
        startSearchDate = endSearchDate = startSearchTime = endSearchTime = "";
        strtDateBttn.setText(getResources().getString(R.string.startDate));
        endDateBttn.setText(getResources().getString(R.string.endDate));
        strtTimeBttn.setText(getResources().getString(R.string.startTime));
        endTimeBttn.setText(getResources().getString(R.string.endTime));
        searchDurTimeBttn.setText(getResources().getString(R.string.startDur));
        searchDurEndTimeBttn.setText(getResources().getString(R.string.endDuration));
        nameEt.setText("");
        numEt.setText("");
        missed_call.setChecked(true);
        received_call.setChecked(true);
        dialled_call.setChecked(true);
        sim_one.setChecked(true);
        sim_two.setChecked(true);
        known_number.setChecked(true);
        unknown_number.setChecked(true);
        changeBasicLayoutBackground();
        changeLayoutBackground(strtDateBttn, endDateBttn, getResources().getString(R.string.startDate), getResources().getString(R.string.endDate), this.dateTView, this.dateLayout, this.dateTVImage);
        changeLayoutBackground(strtTimeBttn, endTimeBttn, getResources().getString(R.string.startTime), getResources().getString(R.string.endTime), this.timeTView, this.timeLayout, this.timeTVImage);
        changeLayoutBackground(searchDurTimeBttn, searchDurEndTimeBttn, getResources().getString(R.string.startDur), getResources().getString(R.string.endDuration), this.durationTView, this.durationLayout, this.durationTVImage);
        hideKeyBoard();
    }

    /**
     * Without a focused view there is no window token to hide the keyboard from, so nothing
     * happens.
     */
    public void hideKeyBoard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Opens the picker for the lower duration bound. A stored end duration "H:M:S" supplies both
     * the limit values and the initial value, then a stored start duration replaces the initial
     * value. Both default to 0 when nothing is stored or a value does not split into three parts.
     */
    public void from_timeDuration() {
        int hrs = 0, min = 0, sec = 0, min_max_hr = 0, min_max_min = 0, min_max_sec = 0;
        if (date_time_map.containsKey("duration_end_time")) {
            String[] dur_array = date_time_map.get("duration_end_time").split(":");
            if (dur_array.length == 3) {
                min_max_hr = hrs = Integer.parseInt(dur_array[0]);
                min_max_min = min = Integer.parseInt(dur_array[1]);
                min_max_sec = sec = Integer.parseInt(dur_array[2]);
            }
        }
        if (date_time_map.containsKey("duration_start_time")) {
            String[] time_array = date_time_map.get("duration_start_time").split(":");
            if (time_array.length == 3) {
                hrs = Integer.parseInt(time_array[0]);
                min = Integer.parseInt(time_array[1]);
                sec = Integer.parseInt(time_array[2]);
            }
        }
        // Passes the end-duration parts, the "MaxSet" tag and whether an end duration exists; how
        // they limit the choice is decided inside NumberTimePickerDiaglog. On set, the start
        // duration is stored and shown as zero-padded "HH:mm:ss", so 1, 5 and 9 give "01:05:09".
        NumberTimePickerDiaglog mTimePicker = new NumberTimePickerDiaglog(context, new NumberTimePickerDiaglog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                AdvanceSearchActivity.this.date_time_map.put("duration_start_time", new StringBuilder(String.valueOf(String.format("%02d", new Object[]{Integer.valueOf(hourOfDay)}))).append(":").append(String.format("%02d", new Object[]{Integer.valueOf(minute)})).append(":").append(String.format("%02d", new Object[]{Integer.valueOf(seconds)})).toString());
                AdvanceSearchActivity.this.searchDurTimeBttn.setText(new StringBuilder(String.valueOf(String.format("%02d", new Object[]{Integer.valueOf(hourOfDay)}))).append(":").append(String.format("%02d", new Object[]{Integer.valueOf(minute)})).append(":").append(String.format("%02d", new Object[]{Integer.valueOf(seconds)})).toString());
                AdvanceSearchActivity.this.changeLayoutBackground(AdvanceSearchActivity.this.searchDurTimeBttn, AdvanceSearchActivity.this.searchDurEndTimeBttn, AdvanceSearchActivity.this.getResources().getString(R.string.startDur), AdvanceSearchActivity.this.getResources().getString(R.string.endDuration), AdvanceSearchActivity.this.durationTView, AdvanceSearchActivity.this.durationLayout, AdvanceSearchActivity.this.durationTVImage);
            }
        }, hrs, min, sec, true, min_max_hr, min_max_min, min_max_sec, "MaxSet", date_time_map.containsKey("duration_end_time"));
        // The negative button is replaced after show(); the Clear handler drops the stored start
        // duration and puts the placeholder back, and the button view, which only exists once the
        // dialog is shown, is relabeled directly.
        mTimePicker.show();
        mTimePicker.setButton(-2, getString(R.string.clear), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == -2) {
                    if (AdvanceSearchActivity.this.date_time_map.containsKey("duration_start_time")) {
                        AdvanceSearchActivity.this.date_time_map.remove("duration_start_time");
                    }
                    AdvanceSearchActivity.this.searchDurTimeBttn.setText(AdvanceSearchActivity.this.getResources().getString(R.string.startDur));
                    AdvanceSearchActivity.this.changeLayoutBackground(AdvanceSearchActivity.this.searchDurTimeBttn, AdvanceSearchActivity.this.searchDurEndTimeBttn, AdvanceSearchActivity.this.getResources().getString(R.string.startDur), AdvanceSearchActivity.this.getResources().getString(R.string.endDuration), AdvanceSearchActivity.this.durationTView, AdvanceSearchActivity.this.durationLayout, AdvanceSearchActivity.this.durationTVImage);
                }
            }
        });
        mTimePicker.getButton(-2).setText(getString(R.string.clear));
    }

    /**
     * Mirror of from_timeDuration for the upper duration bound: the stored start duration becomes
     * the limit values and the default, overridden by a stored end duration, and the dialog gets
     * the "MinSet" tag.
     */
    public void to_timeDuration() {
        int hrs = 0, min = 0, sec = 0, min_max_hr = 0, min_max_min = 0, min_max_sec = 0;
        if (date_time_map.containsKey("duration_start_time")) {
            String[] dur_array = date_time_map.get("duration_start_time").split(":");
            if (dur_array.length == 3) {
                min_max_hr = hrs = Integer.parseInt(dur_array[0]);
                min_max_min = min = Integer.parseInt(dur_array[1]);
                min_max_sec = sec = Integer.parseInt(dur_array[2]);
            }
        }
        if (date_time_map.containsKey("duration_end_time")) {
            String[] time_array = date_time_map.get("duration_end_time").split(":");
            if (time_array.length == 3) {
                hrs = Integer.parseInt(time_array[0]);
                min = Integer.parseInt(time_array[1]);
                sec = Integer.parseInt(time_array[2]);
            }
        }
        NumberTimePickerDiaglog mTimePicker = new NumberTimePickerDiaglog(context, new NumberTimePickerDiaglog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                AdvanceSearchActivity.this.date_time_map.put("duration_end_time", new StringBuilder(String.valueOf(String.format("%02d", new Object[]{Integer.valueOf(hourOfDay)}))).append(":").append(String.format("%02d", new Object[]{Integer.valueOf(minute)})).append(":").append(String.format("%02d", new Object[]{Integer.valueOf(seconds)})).toString());
                AdvanceSearchActivity.this.searchDurEndTimeBttn.setText(new StringBuilder(String.valueOf(String.format("%02d", new Object[]{Integer.valueOf(hourOfDay)}))).append(":").append(String.format("%02d", new Object[]{Integer.valueOf(minute)})).append(":").append(String.format("%02d", new Object[]{Integer.valueOf(seconds)})).toString());
                AdvanceSearchActivity.this.changeLayoutBackground(AdvanceSearchActivity.this.searchDurTimeBttn, AdvanceSearchActivity.this.searchDurEndTimeBttn, AdvanceSearchActivity.this.getResources().getString(R.string.startDur), AdvanceSearchActivity.this.getResources().getString(R.string.endDuration), AdvanceSearchActivity.this.durationTView, AdvanceSearchActivity.this.durationLayout, AdvanceSearchActivity.this.durationTVImage);
            }
        }, hrs, min, sec, true, min_max_hr, min_max_min, min_max_sec, "MinSet", date_time_map.containsKey("duration_start_time"));
        mTimePicker.show();
        // Clear removes only the end duration and restores its placeholder; the start duration
        // keeps its value.
        mTimePicker.setButton(-2, getString(R.string.clear), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == -2) {
                    if (AdvanceSearchActivity.this.date_time_map.containsKey("duration_end_time")) {
                        AdvanceSearchActivity.this.date_time_map.remove("duration_end_time");
                    }
                    AdvanceSearchActivity.this.searchDurEndTimeBttn.setText(AdvanceSearchActivity.this.getResources().getString(R.string.endDuration));
                    AdvanceSearchActivity.this.changeLayoutBackground(AdvanceSearchActivity.this.searchDurTimeBttn, AdvanceSearchActivity.this.searchDurEndTimeBttn, AdvanceSearchActivity.this.getResources().getString(R.string.startDur), AdvanceSearchActivity.this.getResources().getString(R.string.endDuration), AdvanceSearchActivity.this.durationTView, AdvanceSearchActivity.this.durationLayout, AdvanceSearchActivity.this.durationTVImage);
                }
            }
        });
        mTimePicker.getButton(-2).setText(getString(R.string.clear));
    }

    /**
     * Opens at 00:00 unless a start time is stored as "HH:mm". The title view is inflated against
     * a throwaway LinearLayout without being attached, only so its layout parameters resolve.
     */
    public void from_timePicker() {
        int hour = 0, minutes = 0;
        if(date_time_map.containsKey("fomattedStartTime")) {
            String[] time_array = date_time_map.get("unformattedStartTime").split(":");
            if (time_array.length == 2) {
                hour = Integer.parseInt(time_array[0]);
                minutes = Integer.parseInt(time_array[1]);
            }
        }
        View custom_view = getLayoutInflater().inflate(R.layout.titlebar, new LinearLayout(context), false);
        TextView custom_title_tv = (TextView) custom_view.findViewById(R.id.text_title);
        custom_title_tv.setText(getResources().getString(R.string.time_title));
        from_timePickerDialog = new RangeTimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(android.widget.TimePicker timePicker, int selectedHour, int selectedMinute) {
                // A real Set stores the time and a forwarded Clear drops it. Below API 11 the
                // dialog has no limit, so a start later than the stored end is rejected with
                // startTimeError: with the end at 14:30, picking 14:45 fails because the hours are
                // equal and 45 > 30.
                if(startTimeIsCancel) {
                    boolean startTimeCheck = true;
                    if (!checkIfAPIIsGreaterOrEqualToEleven() && date_time_map.containsKey("fomattedEndTime")) {
                        String[] time_array = date_time_map.get("unformattedEndTime").split(":");
                        if (time_array.length == 2) {
                            int maxHours = Integer.parseInt(time_array[0]);
                            int maxMinutes = Integer.parseInt(time_array[1]);
                            if ((selectedHour > maxHours) || ((selectedHour == maxHours) && (selectedMinute > maxMinutes))) {
                                startTimeCheck = false;
                            }
                        }
                    }
                    if (startTimeCheck) {
                        // The raw value is 24-hour and zero-padded, so 9 and 5 give "09:05". It is
                        // parsed again with tFrm to produce the 12-hour button text, such as
                        // "09:05 AM"; if parsing fails the button keeps its text and an empty
                        // display string is stored.
                        startSearchTime = new StringBuilder(String.valueOf(String.format("%02d",
                                new Object[]{Integer.valueOf(selectedHour)}))).append(":").append(String.format("%02d", new Object[]{Integer.valueOf(selectedMinute)})).toString();
                        String fmtter = "";
                        try {
                            fmtter = timeformatter.format(tFrm.parse(new StringBuilder(String.valueOf(String.format("%02d",
                                    new Object[]{Integer.valueOf(selectedHour)}))).append(":").append(String.format("%02d", new Object[]{Integer.valueOf(selectedMinute)})).toString()));
                            strtTimeBttn.setText(fmtter);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        date_time_map.put("fomattedStartTime", fmtter);
                        date_time_map.put("unformattedStartTime", startSearchTime);
                        changeLayoutBackground(strtTimeBttn, endTimeBttn, getResources().getString(R.string.startTime), getResources().getString(R.string.endTime), timeTView, timeLayout, timeTVImage);
                    } else {
                        Utilities.showToast(R.string.startTimeError);
                    }
                } else {
                    // Clearing removes both keys together, so the presence check on the display
                    // key stays valid for the raw key everywhere else.
                    if (date_time_map.containsKey("fomattedStartTime")) {
                        date_time_map.remove("fomattedStartTime");
                        date_time_map.remove("unformattedStartTime");
                    }
                    startSearchTime = "";
                    strtTimeBttn.setText(getResources().getString(R.string.startTime));
                    changeLayoutBackground(strtTimeBttn, endTimeBttn, getResources().getString(R.string.startTime), getResources().getString(R.string.endTime), timeTView, timeLayout,timeTVImage);
                }
            }
        }, hour, minutes, false);
        from_timePickerDialog.setCustomTitle(custom_view);
        // A stored end time is passed to the dialog as its maximum.
        if(date_time_map.containsKey("fomattedEndTime")) {
            String[] time_array = date_time_map.get("unformattedEndTime").split(":");
            if (time_array.length == 2) {
                from_timePickerDialog.setMax(Integer.parseInt(time_array[0]), Integer.parseInt(time_array[1]));
            }
        }
        // Set marks the click as real and then lets the dialog deliver the time to the listener
        // above.
        from_timePickerDialog.setButton(-1, getString(R.string.set), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == -1) {
                    startTimeIsCancel = true;
                    from_timePickerDialog.onClick(dialog, which);
                }
            }
        });
        from_timePickerDialog.setButton(-2, getString(R.string.clear), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == -2) {
                    startTimeIsCancel = false;
                    from_timePickerDialog.onClick(dialog, -1);
                    startTimeIsCancel = true;
                }
            }
        });
        from_timePickerDialog.show();
    }

    /**
     * Opens at 23:59 when no end time is stored, so an untouched end bound starts at the last
     * minute of the day.
     */
    public void to_timePicker() {
        int hour = 23, minute = 59;
        if(date_time_map.containsKey("fomattedEndTime")) {
            String[] time_array = date_time_map.get("unformattedEndTime").split(":");
            if (time_array.length == 2) {
                hour = Integer.parseInt(time_array[0]);
                minute = Integer.parseInt(time_array[1]);
            }
        }
        View custom_view = getLayoutInflater().inflate(R.layout.titlebar, new LinearLayout(context), false);
        TextView custom_title_tv = (TextView) custom_view.findViewById(R.id.text_title);
        custom_title_tv.setText(getResources().getString(R.string.time_title));
        to_timePickerDialog = new RangeTimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(android.widget.TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Same flow as the start picker, except that below API 11 an end earlier than the
                // stored start is rejected with endTimeError: with a start of 10:30, picking 10:15
                // fails because the hours are equal and 15 < 30.
                if(endTimeIsCancel) {
                    boolean endTimeCheck = true;
                    if (!checkIfAPIIsGreaterOrEqualToEleven() && date_time_map.containsKey("fomattedStartTime")) {
                        String[] time_array = date_time_map.get("unformattedStartTime").split(":");
                        if (time_array.length == 2) {
                            int minHours = Integer.parseInt(time_array[0]);
                            int minMinutes = Integer.parseInt(time_array[1]);
                            if ((selectedHour < minHours) || ((selectedHour == minHours) && (selectedMinute < minMinutes))) {
                                endTimeCheck = false;
                            }
                        }
                    }
                    if (endTimeCheck) {
                        endSearchTime = new StringBuilder(String.valueOf(String.format("%02d",
                                new Object[]{Integer.valueOf(selectedHour)}))).append(":").append(String.format("%02d", new Object[]{Integer.valueOf(selectedMinute)})).toString();
                        String fmtter = "";
                        try {
                            fmtter = timeformatter.format(tFrm.parse(new StringBuilder(String.valueOf(String.format("%02d",
                                    new Object[]{Integer.valueOf(selectedHour)}))).append(":").append(String.format("%02d", new Object[]{Integer.valueOf(selectedMinute)})).toString()));
                            endTimeBttn.setText(fmtter);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        date_time_map.put("fomattedEndTime", fmtter);
                        date_time_map.put("unformattedEndTime", endSearchTime);
                        changeLayoutBackground(strtTimeBttn, endTimeBttn, getResources().getString(R.string.startTime), getResources().getString(R.string.endTime), timeTView, timeLayout, timeTVImage);
                    } else {
                        Utilities.showToast(R.string.endTimeError);
                    }
                } else {
                    if (date_time_map.containsKey("fomattedEndTime")) {
                        date_time_map.remove("fomattedEndTime");
                        date_time_map.remove("unformattedEndTime");
                    }
                    endSearchTime = "";
                    endTimeBttn.setText(getResources().getString(R.string.endTime));
                    changeLayoutBackground(strtTimeBttn, endTimeBttn, getResources().getString(R.string.startTime), getResources().getString(R.string.endTime), timeTView, timeLayout,timeTVImage);
                }
            }
        }, hour, minute, false);
        to_timePickerDialog.setCustomTitle(custom_view);
        // A stored start time is passed to the dialog as its minimum.
        if (date_time_map.containsKey("fomattedStartTime")) {
            String[] time_array = date_time_map.get("unformattedStartTime").split(":");
            if (time_array.length == 2) {
                to_timePickerDialog.setMin(Integer.parseInt(time_array[0]), Integer.parseInt(time_array[1]));
            }
        }
        to_timePickerDialog.setButton(-1, getString(R.string.set), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == -1) {
                    endTimeIsCancel = true;
                    to_timePickerDialog.onClick(dialog, which);
                }
            }
        });
        // Clear runs the listener with the flag false, which drops the end time, and then sets the
        // flag back to true right away.
        to_timePickerDialog.setButton(-2, getString(R.string.clear), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == -2) {
                    endTimeIsCancel = false;
                    to_timePickerDialog.onClick(dialog, -1);
                    endTimeIsCancel = true;
                }
            }
        });
        to_timePickerDialog.show();
    }

    /**
     * Only builds the listener; the start-date button then creates the dialog with it. The
     * picker's month counts from zero, so displayMonth adds one before any string is built.
     */
    public void from_datePicker() {
        from_dateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                if(startDateIsCancel) {
                    boolean startDateCheckFlag = true;
                    int displayMonth = month + 1;
                    // Below API 11 the picker has no maximum, so the chosen date and the stored
                    // end date are both written as d-M-yyyy, parsed with formatter and compared. A
                    // start after the end is rejected with startDateError, and an equal day is
                    // accepted.
                    if (!checkIfAPIIsGreaterOrEqualToEleven() && date_time_map.containsKey("fomattedEndDate")) {
                        String[] date_array = date_time_map.get("unformattedEndDate").split("-");
                        if (date_array.length == 3) {
                            //end date objects
                            int startYear = Integer.parseInt(date_array[0]);
                            int startMonth = Integer.parseInt(date_array[1]);
                            int startDay = Integer.parseInt(date_array[2]);

                            Date d1 = getDateObject(new StringBuilder(String.valueOf(dayOfMonth)).append("-").append(displayMonth).append("-").append(year).toString());
                            Date d2 = getDateObject(new StringBuilder(String.valueOf(startDay)).append("-").append(startMonth).append("-").append(startYear).toString());

                            if (d1.compareTo(d2) > 0) {
                                startDateCheckFlag = false;
                            }
                        }
                    }
                    if (startDateCheckFlag) {
                        // The button shows the MMM dd yyyy form from formattedDate. The raw value
                        // is year-month-day with month and day padded to two digits, so month 3
                        // and day 7 become "-03-07" after the year. Both forms go into
                        // date_time_map so a reopened dialog and fillMapDatas can restore them.
                        String dateInString = formattedDate(new StringBuilder(String.valueOf(dayOfMonth)).append("-").append(displayMonth).append("-").append(year).toString());
                        startSearchDate = new StringBuilder(String.valueOf(year)).append("-").append(String.format("%02d", new Object[]{Integer.valueOf(displayMonth)})).append("-").append(String.format("%02d", new Object[]{Integer.valueOf(dayOfMonth)})).toString();
                        strtDateBttn.setText(dateInString);
                        date_time_map.put("fomattedStartDate", dateInString);
                        date_time_map.put("unformattedStartDate", startSearchDate);
                        changeLayoutBackground(strtDateBttn, endDateBttn, getResources().getString(R.string.startDate), getResources().getString(R.string.endDate), dateTView, dateLayout, dateTVImage);
                    } else {
                        Utilities.showToast(R.string.startDateError);
                    }
                } else {
                    // Reached when Clear forwarded the click with the flag false: the stored start
                    // date is dropped and the placeholder returns, which may disable the date
                    // section if the end date is unset too.
                    if (date_time_map.containsKey("fomattedStartDate")) {
                        date_time_map.remove("fomattedStartDate");
                        date_time_map.remove("unformattedStartDate");
                    }
                    startSearchDate = "";
                    strtDateBttn.setText(getResources().getString(R.string.startDate));
                    changeLayoutBackground(strtDateBttn, endDateBttn,getResources().getString(R.string.startDate),getResources().getString(R.string.endDate),dateTView, dateLayout,dateTVImage);
                }
            }
        };
    }

    /**
     * Mirror of from_datePicker for the end date; its pre-API-11 check rejects an end strictly
     * before the stored start with endDateError.
     */
    public void to_datePicker() {
        to_dateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                if (endDateIsCancel) {
                    boolean endDateCheck = true;
                    int displayMonth = month + 1;
                    if (!checkIfAPIIsGreaterOrEqualToEleven() && date_time_map.containsKey("fomattedStartDate")) {
                        //start date objects
                        String[] date_array = date_time_map.get("unformattedStartDate").split("-");
                        if (date_array.length == 3) {
                            int startYear = Integer.parseInt(date_array[0]);
                            int startMonth = Integer.parseInt(date_array[1]);
                            int startDay = Integer.parseInt(date_array[2]);

                            // Both dates are rebuilt as d-M-yyyy strings so formatter can parse
                            // them; the stored start's month is already counted from one and is
                            // used unchanged.
                            Date d1 = getDateObject(new StringBuilder(String.valueOf(dayOfMonth)).append("-").append(displayMonth).append("-").append(year).toString());
                            Date d2 = getDateObject(new StringBuilder(String.valueOf(startDay)).append("-").append(startMonth).append("-").append(startYear).toString());

                            if (d1.compareTo(d2) < 0) {
                                endDateCheck = false;
                            }
                        }
                    }
                    if (endDateCheck) {
                        String dateInString = formattedDate(new StringBuilder(String.valueOf(dayOfMonth)).append("-").append(displayMonth).append("-").append(year).toString());
                        endSearchDate = new StringBuilder(String.valueOf(year)).append("-").append(String.format("%02d", new Object[]{Integer.valueOf(displayMonth)})).append("-").append(String.format("%02d", new Object[]{Integer.valueOf(dayOfMonth)})).toString();
                        endDateBttn.setText(dateInString);
                        date_time_map.put("fomattedEndDate", dateInString);
                        date_time_map.put("unformattedEndDate", endSearchDate);
                        changeLayoutBackground(strtDateBttn, endDateBttn, getResources().getString(R.string.startDate), getResources().getString(R.string.endDate), dateTView, dateLayout, dateTVImage);
                    } else {
                        Utilities.showToast(R.string.endDateError);
                    }
                } else {
                    if (date_time_map.containsKey("fomattedEndDate")) {
                        date_time_map.remove("fomattedEndDate");
                        date_time_map.remove("unformattedEndDate");
                    }
                    endSearchDate = "";
                    endDateBttn.setText(getResources().getString(R.string.endDate));
                    changeLayoutBackground(strtDateBttn, endDateBttn,getResources().getString(R.string.startDate),getResources().getString(R.string.endDate),dateTView, dateLayout,dateTVImage);
                }
            }
        };
    }

    /**
     * Reformats a d-M-yyyy string into the button's MMM dd yyyy text. formatter's dd and MM also
     * parse single digits, so unpadded parts are accepted; on a parse failure an empty string is
     * returned.
     */
    public String formattedDate(String date) {
        String s = "";
        try {
            Date d = formatter.parse(date);
            s = convertedFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Falls back to the current moment when parsing fails, so a bad string compares as today
     * instead of throwing.
     */
    public Date getDateObject(String date) {
        Date d = new Date();
        try {
            d = formatter.parse(date);
        } catch (Exception e) {}
        return d;
    }

    /**
     * Shared by both text fields; only the final text matters, so the other two callbacks do
     * nothing.
     */
    public void afterTextChanged(Editable s) {
        changeBasicLayoutBackground();
        enablingAndDisablingButtons();
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        memoryCleanUp();
    }

    /**
     * The two icon drawables may still hold the menu item's view as their callback; clearing it
     * keeps them from referencing views of a finished activity.
     */
    private void memoryCleanUp() {
        enabledAdvancedSearch.setCallback(null);
        disabledAdvancedSearch.setCallback(null);
    }

    /**
     * The reset item's view is found by the menu item's id and serves as the anchor for the
     * tooltip, which is added to the root RelativeLayout R.id.main. The flag is committed as false
     * even when no anchor view is found, so the check in onCreate skips the help on later
     * launches.
     */
    private void showAdvanceSearchHelp() {
        if (advSearchToolTip == null) {
            ToolTip toolTip = new ToolTip().withText(getResources().getString(R.string.reset_search_heading)).withColor(getResources().getColor(R.color.apptheme_color_blue)).withTextColor(getResources().getColor(R.color.white));
            int id = reset_item.getItemId();
            final View view = findViewById(id);
            if (view != null) {
                advSearchToolTip = new ToolTipView(this);
                advSearchToolTip.setToolTip(toolTip, view);
                advSearchToolTip.setOnToolTipViewClickedListener(this);
                final RelativeLayout parentView = (RelativeLayout) findViewById(R.id.main);
                parentView.addView(advSearchToolTip);
            }
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("ADVANCED_SEARCH_RESET", false);
        editor.commit();
    }

    /**
     * Removes the tooltip with its animation and nulls the field, so the reset item goes back to
     * clearing the form.
     */
    public void removeAdvanceSearchHelp() {
        if (advSearchToolTip != null) {
            advSearchToolTip.removeWithAnimation();
            advSearchToolTip = null;
        }
    }

    /**
     * A tap on the bubble itself dismisses it the same way.
     */
    public void onToolTipViewClicked(ToolTipView toolTipView) {
        removeAdvanceSearchHelp();
    }
}
