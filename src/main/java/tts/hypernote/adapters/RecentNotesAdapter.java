/*
 * Shows notes in a ListView and narrows them by a search string. The list given to the constructor
 * is the one displayed, and it is edited in place. A copy taken at construction is the full set
 * that filter draws from; addToSearchList and removeFromSearchList edit only that copy. filter
 * rebuilds the shown list and records the lowercased query. notifyDataSetChanged then toggles the
 * empty-state views, re-sorts by the current sort mode and redraws, and getView uses the recorded
 * query to dim rows and mark matches in red.
 */
package tts.hypernote.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import tts.hypernote.R;
import tts.hypernote.dataModels.Note;
import tts.hypernote.image_cache.CustomImageLazyLoad;
import tts.hypernote.theme.ThemeTextView;
import tts.hypernote.utilities.ColorCodeByName;
import tts.hypernote.utilities.ConstantValues;
import tts.hypernote.utilities.FontIcon;
import tts.hypernote.utilities.Utilities;

public class RecentNotesAdapter extends BaseAdapter {
	public String text;
	/**
	 * Same list object the caller passed in, so filter's clear and add calls and every sort change
	 * the caller's list too.
	 */
	private List<Note> mNotesList = null;
	/**
	 * Full set of notes that filter searches; only the constructor, addToSearchList and
	 * removeFromSearchList change it.
	 */
	public List<Note> mSearchArraylist;
	private LayoutInflater mInflater;
	private CustomImageLazyLoad lazyLoad;
	private TextView mNoNotesTextView;
	private Context mContext;
	private FontIcon fi;
	private SharedPreferences mSharedPreferences;
	/**
	 * View.GONE or View.VISIBLE for each row's recording count, read from preferences once in the
	 * constructor, so a later change of the preference shows only in a new adapter.
	 */
	private int recordingVisibility;
	public static enum SortMode {
		NAME, TIME
	};

	/**
	 * Mode applied by sortValues on every notifyDataSetChanged; it stays TIME until callSort
	 * changes it.
	 */
	private SortMode DEFAULTSORT = SortMode.TIME;
	/**
	 * Lowercased query set by filter; it is empty, with isSearch false, when no search is active.
	 */
	private String searchStringFilter = "";
	private boolean isSearch = false;
	LinearLayout feature ;
	TextView mNoNotessTextViewIcon;

	public ListView mNoteListView;

	/**
	 * Layout choice of the most recent inflation; each holder keeps its own copy in showImage.
	 */
	private boolean imgStatus = true;

	/**
	 * The context must be a FragmentActivity, since it is cast for the image cache and, in
	 * getListPreferredItemHeight, to Activity.
	 */
	public RecentNotesAdapter(Context context, List<Note> mNotesArrayList,
			TextView mNoNotesTextView, ListView mNoteListView, LinearLayout feature, TextView mNoNotessTextViewIcon) {
		this.mContext = context;
		this.mNotesList = mNotesArrayList;
		this.mNoteListView = mNoteListView;
		this.mNoNotesTextView = mNoNotesTextView;
		this.mInflater = LayoutInflater.from(mContext);
		this.fi = FontIcon.getInstance();

		this.mSearchArraylist = new ArrayList<Note>();
		this.mSearchArraylist.addAll(mNotesArrayList);

		// The image loader is sized to the theme's preferred list row height in pixels.
		this.lazyLoad = new CustomImageLazyLoad(context,
				getListPreferredItemHeight());
		lazyLoad.addImageCache(((FragmentActivity) context)
				.getSupportFragmentManager(), 0.1f);
		mSharedPreferences = mContext.getSharedPreferences(
				"HyperNote", Context.MODE_PRIVATE);
		if (mSharedPreferences.getInt(
				"recording_enable_status",
				ConstantValues.RECORDING_FEATURE_NOT_ENABLED) == ConstantValues.RECORDING_FEATURE_NOT_ENABLED) {
			recordingVisibility = View.GONE;
		} else {
			recordingVisibility = View.VISIBLE;
		}
		this.feature = feature;
		this.mNoNotessTextViewIcon = mNoNotessTextViewIcon;
	}

	/**
	 * Caches a row's child views so a recycled row skips findViewById; showImage records which of
	 * the two row layouts was inflated.
	 */
	public class NoteViewHolder {
		TextView contactName, recentNote, createdTime, initialLetter;

		ImageView contactImage;

		TextView noteImage, recordImage;
		TextView notecount, recordCount;
		RelativeLayout noteLayout, recordLayout;
		boolean showImage;

		public NoteViewHolder(View v) {
			this.contactName = (TextView) v
					.findViewById(R.id.rn_contact_name);
			this.initialLetter = (TextView) v
					.findViewById(R.id.rn_first_letter);
			this.recentNote = (TextView) v.findViewById(R.id.rn_recent_note);

			this.createdTime = (TextView) v
					.findViewById(R.id.rn_note_created_time);

			this.contactImage = (ImageView) v
					.findViewById(R.id.rn_contact_image);
			this.noteImage = (TextView) v
					.findViewById(R.id.recent_note_list_note_image);
			this.notecount = (TextView) v
					.findViewById(R.id.recent_note_list_note_count);
			this.recordImage = (TextView) v
					.findViewById(R.id.recent_note_list_record_image);
			this.recordCount = (TextView) v
					.findViewById(R.id.recent_note_list_record_count);
			this.noteLayout = (RelativeLayout) v
					.findViewById(R.id.recent_note_list_note_layout);
			this.recordLayout = (RelativeLayout) v
					.findViewById(R.id.recent_note_list_record_layout);
		}
	}

	@Override
	public int getCount() {
		return mNotesList.size();
	}

	@Override
	public Object getItem(int position) {
		return mNotesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		NoteViewHolder viewHolder;
		// A new row's layout depends on the image-show setting at that moment; recycled rows keep
		// their layout, so a setting change reaches only freshly inflated rows.
		if (convertView == null) {
			Utilities mUtilities = new Utilities(mContext);
			if (mUtilities.getImageShowStatus() == 0) {
				convertView = mInflater.inflate(
						R.layout.recent_notes_list_item_without_image, parent,
						false);
				imgStatus = false;
			} else {
				convertView = mInflater.inflate(R.layout.recent_notes_list_item,
						parent, false);
				imgStatus = true;
			}
			viewHolder = new NoteViewHolder(convertView);
			viewHolder.showImage = imgStatus;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NoteViewHolder) convertView.getTag();
		}
		Note singleNote = mNotesList.get(position);

		viewHolder.contactName.setText(singleNote.getContactName());
		// Type 'N' rows show the note text, struck through when status is 0; other rows show the
		// tag name. The flag is cleared explicitly in the other cases because a recycled row may
		// still carry it.
		if (singleNote.getType() == 'N') {
			viewHolder.recentNote.setText(singleNote.getRecentNote());
			if (singleNote.getStatus() == 0) {
				viewHolder.recentNote.setPaintFlags(viewHolder.recentNote
						.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				viewHolder.recentNote.setPaintFlags(viewHolder.recentNote
						.getPaintFlags()
						& (~Paint.STRIKE_THRU_TEXT_FLAG));
			}
		} else {
			viewHolder.recentNote.setText(singleNote.getTagName());
			viewHolder.recentNote.setPaintFlags(viewHolder.recentNote
					.getPaintFlags()
					& (~Paint.STRIKE_THRU_TEXT_FLAG));
		}
		viewHolder.createdTime.setText(singleNote.getFormatedCreatedTime());

		// During a search every row is dimmed, and each field containing the query gets a red span
		// over its first match; a match in the contact number replaces the note line with the
		// number.
		if (isSearch) {

			viewHolder.contactName.setTextColor(ThemeTextView
					.getTextColorValue(ThemeTextView.type_disableColor));
			viewHolder.recentNote.setTextColor(ThemeTextView
					.getTextColorValue(ThemeTextView.type_disableColor));

			if (singleNote.getContactName().toLowerCase(Locale.getDefault())
					.contains(searchStringFilter)) {
				SpannableString styledString = new SpannableString(
						singleNote.getContactName());

				// update color for the searched string
				int index = singleNote.getContactName()
						.toLowerCase(Locale.getDefault())
						.indexOf(searchStringFilter);
				if (index != -1) {
					styledString
							.setSpan(new ForegroundColorSpan(mContext
									.getResources().getColor(R.color.icon_red)),
									index,
									index + searchStringFilter.length(), 0);
				}

				viewHolder.contactName.setText(styledString);
			}

			if (singleNote.getContactNumber().toLowerCase(Locale.getDefault())
					.contains(searchStringFilter)) {
				SpannableString styledString = new SpannableString(
						singleNote.getContactNumber());

				// update color for the searched string
				int index = singleNote.getContactNumber()
						.toLowerCase(Locale.getDefault())
						.indexOf(searchStringFilter);
				if (index != -1) {
					styledString
							.setSpan(new ForegroundColorSpan(mContext
									.getResources().getColor(R.color.icon_red)),
									index,
									index + searchStringFilter.length(), 0);
				}

				viewHolder.recentNote.setText(styledString);
			}

			if (singleNote.getFormatedCreatedTime()
					.toLowerCase(Locale.getDefault())
					.contains(searchStringFilter)) {
				SpannableString styledString = new SpannableString(
						singleNote.getFormatedCreatedTime());

				// update color for the searched string
				int index = singleNote.getFormatedCreatedTime()
						.toLowerCase(Locale.getDefault())
						.indexOf(searchStringFilter);
				if (index != -1) {
					styledString
							.setSpan(new ForegroundColorSpan(mContext
									.getResources().getColor(R.color.icon_red)),
									index,
									index + searchStringFilter.length(), 0);
				}

				viewHolder.createdTime.setText(styledString);
			}

			// Only the first stored note containing the query is shown, and it overrides any
			// number set above.
			for (String notes : singleNote.getNotesList()) {
				if (notes.toLowerCase(Locale.getDefault()).contains(
						searchStringFilter)) {
					int index = notes.toLowerCase(Locale.getDefault())
							.indexOf(searchStringFilter);
					if (index != -1) {
						int trim = 0;
						// Long leading text is cut so the match stays visible: the cut point is
						// the match index rounded down to a multiple of 10, so index 37 gives trim
						// 30 and the match starts at position 7. An index of 15 or less is not
						// trimmed.
						if (index > 15) {
							trim = index / 10 * 10;
						}

						notes = notes.substring(trim);

						SpannableString styledString = new SpannableString(
								notes);

						// update color for the searched string
						int mindex = notes.toLowerCase(Locale.getDefault())
								.indexOf(searchStringFilter);
						styledString
								.setSpan(new ForegroundColorSpan(mContext
										.getResources().getColor(
												R.color.icon_red)), mindex,
										mindex + searchStringFilter.length(), 0);

						viewHolder.recentNote.setText(styledString);
					}
					break;
				}
			}

		} else {
			// Without a search the colors are reset, because a recycled row may still hold the
			// dimmed colors.
			viewHolder.contactName.setTextColor(ThemeTextView
					.getTextColorValue(ThemeTextView.type_selectedColor));
			viewHolder.recentNote.setTextColor((ThemeTextView
					.getTextColorValue(ThemeTextView.type_listBaseColor)));

		}

		// Rows inflated without an image skip the avatar entirely.
		if (viewHolder.showImage) {
			if (singleNote.getImageBitmapUrl() != null && !singleNote.getImageBitmapUrl().equals("")) {
				lazyLoad.loadImage(singleNote.getImageBitmapUrl(),
						viewHolder.contactImage);
				viewHolder.initialLetter.setVisibility(View.INVISIBLE);
				viewHolder.contactImage.setVisibility(View.VISIBLE);
			} else {
				// Without an image URL, the avatar is an icon on a fixed color for unknown
				// contacts; otherwise it is the uppercase first letter of the name on a color
				// picked from the name.
				if (singleNote.getPhonebookId().contains("unknown")) {
					fi.setIcon(mContext, viewHolder.initialLetter,
							'\ue610');
					viewHolder.initialLetter.setBackgroundColor(ColorCodeByName
							.getColoreByName("Unknown"));
				} else {
					char firstChar = '#';
					// A null or empty name throws here, which leaves '#'.
					try {
						firstChar = singleNote.getContactName()
								.toUpperCase(Locale.ENGLISH).charAt(0);
					} catch (Exception e) {
						// no usable contact name: keep '#'
					}
					
					viewHolder.initialLetter.setText(firstChar + "");
					viewHolder.initialLetter
							.setBackgroundColor(ColorCodeByName
									.getColoreByName(singleNote
											.getContactName()));
				}
				viewHolder.initialLetter.setVisibility(View.VISIBLE);
				viewHolder.contactImage.setVisibility(View.GONE);
			}
		}
		String note = null;
		String record = null;
		// Counts of zero or less show the dash string instead of a number.
		if (singleNote.getNotesCount() > 0) {
			note = singleNote.getNotesCount() + "";
		} else {
			note = mContext.getResources().getString(R.string.dash);
		}
		if (singleNote.getRecordCount() > 0) {
			record = singleNote.getRecordCount() + "";
		} else {
			record = mContext.getResources().getString(R.string.dash);
		}

		FontIcon icon = FontIcon.getInstance();
		icon.setIcon(mContext, viewHolder.noteImage,
				'\ue621');

		icon.setIcon(mContext, viewHolder.recordImage,
				'\ue62b');

		viewHolder.notecount.setText(note);
		viewHolder.recordCount.setText(record);
		viewHolder.recordLayout.setVisibility(recordingVisibility);

		return convertView;
	}

	/**
	 * Rebuilds the shown list from mSearchArraylist with a lowercase contains test on each note's
	 * search string, keeping their order until notifyDataSetChanged sorts them. An empty query
	 * restores all notes and ends search mode. text keeps the raw query, which
	 * notifyDataSetChanged reads to pick the empty message. A null query throws.
	 */
	public void filter(String charText) {

		text = charText;
		charText = charText.toLowerCase(Locale.getDefault());
		mNotesList.clear();
		if (charText.length() != 0) {
			for (Note note : mSearchArraylist) {

				if (note.getSearchString().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					mNotesList.add(note);
				}
			}

			isSearch = true;
			searchStringFilter = charText;
		} else {
			mNotesList.addAll(mSearchArraylist);
			searchStringFilter = "";
			isSearch = false;

		}

		notifyDataSetChanged();
	}

	/**
	 * Turns milliseconds into minutes and seconds without zero padding: 125000 gives dur 125, so
	 * "2 : 5". Any part below one second is dropped.
	 */
	public String getTimeFormate(long duration) {
		int dur = (int) (duration / 1000);
		int mins = dur / 60;
		int sec = dur % 60;
		String timings = String.valueOf(mins) + " : " + String.valueOf(sec);
		return timings;
	}

	/**
	 * NAME sorts by contact name ascending, ignoring case. TIME reverses the natural order of
	 * getCreatedTime, so the largest value comes first. The shown list is sorted in place.
	 */
	private void sortValues(SortMode mode) {
		if (mode == SortMode.NAME) {
			Collections.sort(mNotesList, new Comparator<Note>() {
				@Override
				public int compare(Note note1, Note note2) {
					return note1.getContactName().compareToIgnoreCase(
							note2.getContactName());
				}
			});
		} else if (mode == SortMode.TIME) {
			Collections.sort(mNotesList, new Comparator<Note>() {
				@Override
				public int compare(Note note1, Note note2) {
					return note2.getCreatedTime()
							.compareTo(note1.getCreatedTime());
				}
			});
		}
	}

	/**
	 * Resolves the theme's listPreferredItemHeight and converts it to pixels with the display
	 * metrics; the context must be an Activity.
	 */
	private int getListPreferredItemHeight() {
		final TypedValue typedValue = new TypedValue();

		mContext.getTheme().resolveAttribute(
				android.R.attr.listPreferredItemHeight, typedValue, true);
		final DisplayMetrics metrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int value = (int) typedValue.getDimension(metrics);
		return value;

	}

	/**
	 * Edits only the full set; the shown list picks up the change at the next filter call. index
	 * must lie between 0 and the set's size, or add throws.
	 */
	public void addToSearchList(Note note, int index) {
		this.mSearchArraylist.add(index, note);
	}

	/**
	 * Removes the first note equal to the argument from the full set and reports whether one was
	 * found; the shown list is untouched until filter runs.
	 */
	public boolean removeFromSearchList(Note note) {
		return this.mSearchArraylist.remove(note);

	}

	/**
	 * Stores the mode only; the sort itself happens inside notifyDataSetChanged.
	 */
	public void callSort(SortMode sortmode) {
		DEFAULTSORT = sortmode;
		this.notifyDataSetChanged();
	}

	/**
	 * When the list is empty, the swipe hint, its icon and the feature layout appear only if the
	 * last filter query was empty. Before any filter call text is null, so an empty list shows the
	 * no-match message. Sorting happens here, before the base notify, so every refresh, including
	 * filter's, reorders the list by DEFAULTSORT.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (mNotesList.size() > 0) {
			mNoNotesTextView.setVisibility(View.GONE);
			mNoNotessTextViewIcon.setVisibility(View.GONE);
			feature.setVisibility(View.GONE);
		} else {
			if (text != null && text.length()==0) {
				mNoNotesTextView.setText(R.string.no_note_swipe);
				mNoNotessTextViewIcon.setVisibility(View.VISIBLE);
				feature.setVisibility(View.VISIBLE);
			} else {
				mNoNotesTextView.setText(R.string.no_match_found);
				mNoNotessTextViewIcon.setVisibility(View.GONE);
				feature.setVisibility(View.GONE);
			}
			mNoNotesTextView.setVisibility(View.VISIBLE);
		}
		sortValues(DEFAULTSORT);
		super.notifyDataSetChanged();
	}
}
