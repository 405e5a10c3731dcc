/*
 * Renders the phone-book contact list and filters and sorts it in place. The displayed list is the
 * same list object the fragment passes in, so filter and sortValues change the caller's list
 * directly. A copy taken at construction is the source that filter rebuilds from. filter stores
 * the lowercased query and whether any match came through a contact's search string, and getView
 * reads both to highlight matches. Tapping a row's note or recording counter opens
 * NotesAndRecordingsActivity through the fragment with request code 102.
 */
package tts.hypernote.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import tts.hypernote.activities.NotesAndRecordingsActivity;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.fragments.PhoneCantactsListFragment;
import tts.hypernote.image_cache.CustomImageLazyLoad;
import tts.hypernote.theme.ThemeTextView;
import tts.hypernote.utilities.ColorCodeByName;
import tts.hypernote.utilities.ConstantValues;
import tts.hypernote.utilities.FontIcon;
import tts.hypernote.utilities.Utilities;

/**
 * Custom Adapter class for the tabs of Contacts from phone book
 *
 */
@SuppressLint("NewApi")
public class PhoneContactsAdapter extends BaseAdapter {
	public ListView mContactListView;
	/**
	 * Set by filter when at least one contact matched through its search string rather than its
	 * name. It applies to the whole current result, not to single rows.
	 */
	private boolean isNumberSearch = false;
	/**
	 * Caller's list object: getView and getCount read it, filter clears and refills it, and
	 * sortValues reorders it.
	 */
	private List<Contact> mContactsList = null;
	private LayoutInflater mInflater;
	private Context mContext;
	private SharedPreferences mSharedPreferences;
	private CustomImageLazyLoad lazyLoad;
	private TextView mNoContactsTextView, noContactMsg, contactIcon;
	private FontIcon icon;
	/**
	 * Full copy of the starting contacts, kept apart from mContactsList so filter can rebuild the
	 * shown list after clearing it.
	 */
	public ArrayList<Contact> mSearchArraylist;
	/**
	 * Set each time a row is inflated, so it reflects the layout of the most recently inflated
	 * row.
	 */
	private boolean imgStatus = true;
	public static enum SortMode {
		NAME, NOTES
	};
	/**
	 * Lowercased query from the last filter call; it is empty when no search is active.
	 */
	private String searchStringFilter = "";
	int mRecordingEnableStatus;
	private PhoneCantactsListFragment phoneCantactsListFragment;

	/**
	 * Needs the fragment to be attached to an activity that is a FragmentActivity, since its
	 * activity is used as the context and cast to both Activity and FragmentActivity.
	 */
	public PhoneContactsAdapter(PhoneCantactsListFragment phoneCantactsListFragment,List<Contact> list,
			TextView noContactsTextView, ListView contactListView, TextView noContactMsg, TextView contactIcon) {
		mContext = phoneCantactsListFragment.getActivity();
		this.phoneCantactsListFragment=phoneCantactsListFragment;
		mContactsList = list;
		mContactListView = contactListView;
		mNoContactsTextView = noContactsTextView;
		this.contactIcon = contactIcon;
		this.noContactMsg = noContactMsg;
		mInflater = LayoutInflater.from(mContext);
		mSearchArraylist = new ArrayList<Contact>();
		mSearchArraylist.addAll(mContactsList);
		lazyLoad = new CustomImageLazyLoad(mContext,
				getListPreferredItemHeight());
		lazyLoad.addImageCache(
				((FragmentActivity) mContext).getSupportFragmentManager(), 0.1f);
		icon = FontIcon.getInstance();
		mSharedPreferences = mContext.getSharedPreferences(
				"HyperNote", 0);
		// Read once here from the "HyperNote" preferences, with RECORDING_FEATURE_NOT_ENABLED as
		// the default.
		mRecordingEnableStatus = mSharedPreferences.getInt(
				"recording_enable_status",
				ConstantValues.RECORDING_FEATURE_NOT_ENABLED);
	}

	@Override
	public int getCount() {
		return mContactsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mContactsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the current filtered list, so they shift after filtering or
		// sorting.
		return position;
	}

	/**
	 * Creates views depending on whether contact images are shown or not
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;
		// The layout, with or without an image, is chosen only when a row is inflated. Recycled
		// rows keep whichever layout they were built with.
		if (convertView == null) {
			Utilities mUtilities = new Utilities(mContext);
			if (mUtilities.getImageShowStatus() == 0) {
				convertView = mInflater.inflate(
						R.layout.contacts_list_item_without_image, parent,
						false);
				imgStatus = false;
			} else {
				convertView = mInflater.inflate(R.layout.contacts_list_item,
						parent, false);
				imgStatus = true;
			}
			holder = new ContactViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		final Contact contact = mContactsList.get(position);
		String name = contact.getContactName();
		holder.contactName.setText(name);
		/**
		 * Checks search req is from number or not.If from number sets the
		 * matched number in contact UI
		 */
		if (isNumberSearch && contact.getSearchString().contains(searchStringFilter)) {
			if (contact.getSearchString().contains(searchStringFilter)) {
				String[] numberarray = contact.getSearchString().split("~");
				for (String string : numberarray) {
					if (string.contains(searchStringFilter)) {
						SpannableString styledString = new SpannableString(
								string);
						int index = string.indexOf(searchStringFilter);
						if (index != -1)
							styledString.setSpan(
									new ForegroundColorSpan(mContext
											.getResources().getColor(
													R.color.icon_red)), index,
									searchStringFilter.length() + index, 0);
						// Name and number share the row height 0.6 to 0.4 by weight.
						LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.6f);
						holder.contactName.setLayoutParams(params0);
						LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.4f);
						holder.contactNumber.setLayoutParams(params1);
						holder.contactNumber.setVisibility(View.VISIBLE);
						holder.contactNumber.setText(styledString);
					}
				}
			}
		} else {
			// Gives the name the full weight and hides the number row, because a recycled row may
			// still show a number from an earlier bind.
			LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
			holder.contactName.setLayoutParams(params0);
			holder.contactNumber.setVisibility(View.GONE);
			/**
			 * Highlights contact search string in contact UI
			 */
			if (searchStringFilter.length() > 0) {
				holder.contactName
						.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_disableColor));
				SpannableString styledString = new SpannableString(name);
				int index = name.toLowerCase(Locale.getDefault()).indexOf(
						searchStringFilter);
				if (index != -1)
					styledString.setSpan(
							new ForegroundColorSpan(mContext.getResources()
									.getColor(R.color.icon_red)), index,
							searchStringFilter.length() + index, 0);
				holder.contactName.setText(styledString);
			} else {
				holder.contactName
						.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
			}
		}
		/**
		 * Sets initial letter if contact has no image url
		 */
		if (imgStatus) {
			if (contact.getImageBitmapUrl() != null
					&& !contact.getImageBitmapUrl().equals("")) {

				lazyLoad.loadImage(contact.getImageBitmapUrl(),
						holder.contactImage);
				holder.initialLetter.setVisibility(View.GONE);
				holder.contactImage.setVisibility(View.VISIBLE);
			} else {
				// '#' stays when reading the first character throws, for example on an empty name.
				char alphabet = '#';
				try {
					alphabet = contact.getContactName().toUpperCase(
							Locale.ENGLISH).charAt(0);
				} catch (Exception e) {
				}
				holder.initialLetter.setText("" + alphabet);
				// The background color is derived from the contact name by ColorCodeByName.
				holder.initialLetter.setBackgroundColor(ColorCodeByName
						.getColoreByName(contact.getContactName()));
				holder.initialLetter.setVisibility(View.VISIBLE);
				holder.contactImage.setVisibility(View.GONE);
			}
		}
		/**
		 * To set note count and recording count
		 */
		String noteCount =contact.getNotesCount() > 0 ? contact.getNotesCount() + "" : "-";
		String recrdCount = contact.getRecordingCount() > 0 ? contact
				.getRecordingCount() + "" : "-";
		// Font icon glyphs for the note and recording counters
		icon.setIcon(mContext, holder.noteImage, '\ue621');
		icon.setIcon(mContext, holder.recordImage, '\ue62b');
		holder.noteLayout.setVisibility(contact.getNoteVisibility());
		holder.recordLayout.setVisibility(contact.getRecordVisibility());
		holder.notecount.setText(noteCount);
		holder.recordCount.setText(recrdCount);
		// Listeners are set again on every bind, so a recycled row opens the contact it shows now
		// rather than the one it was built for.
		holder.noteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intentOfContactSpecificNotes = new Intent(mContext,
						NotesAndRecordingsActivity.class);
				intentOfContactSpecificNotes.putExtra(
						"contact_uri_id",
						contact.getContactURIId());
				intentOfContactSpecificNotes.putExtra(
						"phonebook_id", contact.getPhonebookId());
				intentOfContactSpecificNotes.putExtra(
						"tab", "NOTES");
				// Started through the fragment so the result goes to the fragment's
				// onActivityResult under code 102. The "tab" extra picks the notes tab.
				phoneCantactsListFragment.startActivityForResult(intentOfContactSpecificNotes,
						102);
				
			}
		});
		holder.recordLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				Intent intentOfContactSpecificNotes = new Intent(mContext,
						NotesAndRecordingsActivity.class);
				intentOfContactSpecificNotes.putExtra(
						"contact_uri_id",
						contact.getContactURIId());
				intentOfContactSpecificNotes.putExtra(
						"phonebook_id", contact.getPhonebookId());
				// Same launch as the notes counter, except the "tab" extra picks the recordings
				// tab.
				intentOfContactSpecificNotes.putExtra("tab",
						"RECORDINGS");
				phoneCantactsListFragment.startActivityForResult(intentOfContactSpecificNotes,
						102);
			}
		});
		return convertView;
	}

	/**
	 * To show no contacts message in contact tab
	 */
	@Override
	public void notifyDataSetChanged() {
		// With no rows, an active search shows the no-match text and hides the extra icon and
		// message. With no search, it shows the no-contacts text together with the icon and
		// message.
		if (mContactsList.size() == 0) {
			if (searchStringFilter != null && searchStringFilter.length() > 0) {
				mNoContactsTextView.setText(R.string.no_match_found);
				noContactMsg.setVisibility(View.GONE);
				contactIcon.setVisibility(View.GONE);
			} else {
				mNoContactsTextView.setText(R.string.no_contacts);
				contactIcon.setVisibility(View.VISIBLE);
				noContactMsg.setVisibility(View.VISIBLE);
			}
			mNoContactsTextView.setVisibility(View.VISIBLE);
		} else {
			mNoContactsTextView.setVisibility(View.GONE);
			noContactMsg.setVisibility(View.GONE);
			contactIcon.setVisibility(View.GONE);
		}
		// Called after the empty-state views are updated so the list redraws against the new
		// contents.
		super.notifyDataSetChanged();
	}

	/**
	 * Filters the list of matching contacts with a search string
	 * 
	 * @param charText
	 *            search string
	 */
	public void filter(String charText) {
		// The query is lowercased with the default locale, matching how names and search strings
		// are lowercased below. A null query throws here.
		charText = charText.toLowerCase(Locale.getDefault());
		mContactsList.clear();
		if (charText.length() != 0) {
			isNumberSearch = false;
			// A name match is checked first. Only contacts whose names miss are tested against
			// their search string, and each such hit turns on isNumberSearch.
			for (Contact note : mSearchArraylist) {
				if (note.getContactName()
						.toLowerCase(Locale.getDefault())
						.contains(charText)) {
					mContactsList.add(note);
				} else if (note.getSearchString()
						.toLowerCase(Locale.getDefault()).contains(charText)) {
					isNumberSearch = true;
					mContactsList.add(note);
				}
			}
			searchStringFilter = charText;
		} else {
			// An empty query restores the snapshot in its stored order, which drops any sort
			// applied earlier.
			mContactsList.addAll(mSearchArraylist);
			searchStringFilter = "";
			isNumberSearch = false;
		}
		notifyDataSetChanged();
	}

	/**
	 * Sorts contacts by name or by note and recording visibility
	 * 
	 * @param sortMode
	 *            sort order to apply
	 */
	public void sortValues(SortMode sortMode) {
		// Sorts only the currently shown list. A later filter rebuilds it from the unsorted
		// snapshot.
		if (sortMode == SortMode.NAME) {
			Collections.sort(mContactsList, new Comparator<Contact>() {

				@Override
				public int compare(Contact lhs, Contact rhs) {
					// Name order ignores case, so "alice" and "Alice" compare equal.
					return lhs.getContactName().compareToIgnoreCase(
							rhs.getContactName());
				}
			});
		} else if (sortMode == SortMode.NOTES) {
			Collections.sort(mContactsList, new Comparator<Contact>() {

				@Override
				public int compare(Contact lhs, Contact rhs) {
					// Visibility values are View constants (VISIBLE is 0). Contacts with a visible
					// note or recording layout move toward the top. Pairs in the same group fall
					// back to a case-sensitive name comparison.
					int lhsKey = (lhs.getRecordVisibility() == View.VISIBLE
							|| lhs.getNoteVisibility() == View.VISIBLE) ? 0 : 1;
					int rhsKey = (rhs.getRecordVisibility() == View.VISIBLE
							|| rhs.getNoteVisibility() == View.VISIBLE) ? 0 : 1;
					if (lhsKey != rhsKey) {
						// Both keys are 0 or 1, so this difference is -1, 0 or 1. For example, a
						// contact with notes (key 0) against one without (key 1) gives -1 and
						// sorts first.
						return lhsKey - rhsKey;
					}
					return lhs.getContactName().compareTo(rhs.getContactName());
				}
			});
		}
		notifyDataSetChanged();
	}

	/**
	 * Holds the row's child views, looked up once per inflated row and reused through the view tag
	 * on each later bind.
	 */
	public class ContactViewHolder {
		public ImageView contactImage;
		public TextView contactName, initialLetter, notecount, recordCount,
				noteImage, recordImage, contactNumber;
		public RelativeLayout noteLayout, recordLayout;

		public ContactViewHolder(View view) {
			this.contactImage = (ImageView) view
					.findViewById(R.id.contact_image);
			this.contactName = (TextView) view.findViewById(R.id.contact_name);
			this.initialLetter = (TextView) view.findViewById(R.id.first_letter);
			this.noteImage = (TextView) view.findViewById(R.id.note_image);
			this.notecount = (TextView) view
					.findViewById(R.id.contact_note_count);
			this.recordImage = (TextView) view.findViewById(R.id.record_image);
			this.recordCount = (TextView) view
					.findViewById(R.id.contact_record_count);
			this.noteLayout = (RelativeLayout) view
					.findViewById(R.id.contact_list_note_layout);
			this.recordLayout = (RelativeLayout) view
					.findViewById(R.id.contact_list_record_layout);
			this.contactNumber = (TextView) view
					.findViewById(R.id.contact_number);
		}
	}

	/**
	 * To fetch preferred list item height for lazy load image
	 */
	private int getListPreferredItemHeight() {
		// Resolves the theme's listPreferredItemHeight and converts it to pixels with the display
		// metrics. The result sizes images for the lazy loader.
		final TypedValue typedValue = new TypedValue();
		mContext.getTheme().resolveAttribute(
				android.R.attr.listPreferredItemHeight, typedValue, true);
		final DisplayMetrics metrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		return (int) typedValue.getDimension(metrics);
	}

	public void addSearchList(Contact contactObj) {
		// The lookup depends on Contact.equals. A contact already in the snapshot is replaced at
		// the same position, and a contact not found leaves the snapshot unchanged. Only the
		// snapshot changes here; the shown list picks up the change on the next filter call.
		int index = mSearchArraylist.indexOf(contactObj);
		if (index >= 0) {
			mSearchArraylist.remove(index);
			mSearchArraylist.add(index, contactObj);
		}
	}
}
