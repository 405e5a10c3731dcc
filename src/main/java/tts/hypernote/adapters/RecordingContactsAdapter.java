/*
 * Lists contacts in a ListView and narrows them by a query that may match a name or a contact's
 * search string. The list passed to the constructor is the one displayed, and filter clears and
 * refills it in place. A copy taken at construction is the full set that filter searches. filter
 * sets searchStringFilter and isNumberSearch before notifyDataSetChanged, and getView reads both
 * to choose between highlighting the name and showing a highlighted number line under it.
 */
package tts.hypernote.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tts.hypernote.R;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.theme.ThemeTextView;
import tts.hypernote.utilities.ConstantValues;
import tts.hypernote.utilities.CustomApplication;

@SuppressLint("NewApi")
public class RecordingContactsAdapter extends BaseAdapter {

	/**
	 * Caller's list, edited in place by filter.
	 */
	private List<Contact> mContactsList = null;
	private LayoutInflater mInflater;
	private TextView mNoContactsTextView, noContactMsg;
	/**
	 * True when any contact in the last filter matched only through its search string; it then
	 * applies to every row.
	 */
	private boolean isNumberSearch = false;

	private Context mContext;
	
	private String searchStringFilter = "";
	
	private SharedPreferences mSharedPreferences;
	
	int mRecordingEnableStatus;

	public ListView mContactListView;

	/**
	 * Full contact set searched by filter; addSearchList replaces entries in it.
	 */
	public ArrayList<Contact> mSearchArraylist;

	public RecordingContactsAdapter(List<Contact> mContactslist,
			ListView mContaListView, TextView mNoContactsTextID, TextView noContactMsg) {
		// Resources, preferences and the inflater all come from the application context rather
		// than from the list's Activity.
		this.mContext = CustomApplication.getAppContext();
		this.mContactsList = mContactslist;
		this.mContactListView = mContaListView;
		this.mInflater = LayoutInflater.from(mContext);

		this.mSearchArraylist = new ArrayList<Contact>();
		this.mSearchArraylist.addAll(mContactsList);

		this.mNoContactsTextView = mNoContactsTextID;
		this.noContactMsg = noContactMsg;

		mSharedPreferences = mContext
				.getSharedPreferences("HyperNote",
						Context.MODE_PRIVATE);
		mRecordingEnableStatus = mSharedPreferences.getInt(
				"recording_enable_status",
				ConstantValues.RECORDING_FEATURE_NOT_ENABLED);
	}

	public class ContactViewHolder {
		TextView contactName;
		TextView contactNumber;

		public ContactViewHolder(View v) {
			this.contactName = (TextView) v
					.findViewById(R.id.contact_name);
			this.contactNumber = (TextView) v
					.findViewById(R.id.contact_number);
		}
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

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ContactViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.recording_contacts_list_item, parent, false);
			viewHolder = new ContactViewHolder(convertView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ContactViewHolder) convertView.getTag();
		}

			Contact contact = mContactsList.get(position);
			String name = contact.getContactName();
			viewHolder.contactName.setText(name);

			// In number mode, a row whose search string contains the query splits it on '~' and
			// shows each matching part in the number line with the query in red. The loop does not
			// stop, so the last matching part is what remains. The name then takes 0.6 of the row
			// height and the number 0.4.
			if (isNumberSearch) {
				if (contact.getSearchString().contains(searchStringFilter)) {
					// search string holds the contact's numbers separated by '~'
					String[] numberarray = contact.getSearchString().split("~");

					for (String string : numberarray) {
						if (string.contains(searchStringFilter)) {
							SpannableString styledString = new SpannableString(
									string);

							// update color for the searched string
							int index = string.indexOf(searchStringFilter);
							if (index != -1) {
								styledString.setSpan(new ForegroundColorSpan(
										mContext.getResources().getColor(
												R.color.icon_red)), index, index
										+ searchStringFilter.length(), 0);
							}
							viewHolder.contactName
									.setLayoutParams(new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.6f));
							viewHolder.contactNumber
									.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.4f));
							viewHolder.contactNumber.setVisibility(View.VISIBLE);
							viewHolder.contactNumber.setText(styledString);

						}
					}

				} else {
					// Rows matched by name alone in number mode get the full height and no number
					// line.
					viewHolder.contactName
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
					viewHolder.contactNumber.setVisibility(View.GONE);
				}

			} else {
				// In name mode the number line is hidden and the name fills the row; with a query
				// the name is dimmed and its first match is colored red.
				viewHolder.contactName
						.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
				viewHolder.contactNumber.setVisibility(View.GONE);
				if (searchStringFilter.length() > 0) {
					viewHolder.contactName.setTextColor(ThemeTextView
							.getTextColorValue(ThemeTextView.type_disableColor));
					SpannableString styledString = new SpannableString(name);

					// update color for the searched string
					int index = name.toLowerCase(Locale.getDefault()).indexOf(
							searchStringFilter);
					if (index != -1) {
						styledString.setSpan(
								new ForegroundColorSpan(mContext
										.getResources().getColor(
												R.color.icon_red)), index,
								index + searchStringFilter.length(), 0);
					}
					viewHolder.contactName.setText(styledString);
				} else {
					// Reset because a recycled row may still hold the dimmed color.
					viewHolder.contactName.setTextColor(ThemeTextView
							.getTextColorValue(ThemeTextView.type_selectedColor));
				}

			}


		return convertView;
	}

	/**
	 * An empty list shows the no-match text when a query is active; otherwise it shows the
	 * no-contacts text plus the extra message.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (mContactsList.size() == 0) {
			if (searchStringFilter != null && searchStringFilter.length() > 0) {
				mNoContactsTextView.setText(R.string.no_match_found);
				noContactMsg.setVisibility(View.GONE);
			} else {
				mNoContactsTextView.setText(R.string.no_contacts);
				noContactMsg.setVisibility(View.VISIBLE);
			}
			mNoContactsTextView.setVisibility(View.VISIBLE);
		}else{
			mNoContactsTextView.setVisibility(View.GONE);
			noContactMsg.setVisibility(View.GONE);
		}
		super.notifyDataSetChanged();
	}

	/**
	 * A name match is checked first; only a contact matched through its search string sets number
	 * mode. Number mode is worked out again on every call.
	 */
	public void filter(String charText) {
		// A contact matching both ways counts as a name match. So with query "98", number mode is
		// set only by a contact such as "Ann" whose search string holds "98". Matches keep the
		// full set's order, and an empty query restores all contacts.
		charText = charText.toLowerCase(Locale.getDefault());
		mContactsList.clear();
		if (charText.length() != 0) {
			isNumberSearch = false;
			for (Contact contact : mSearchArraylist) {
				if (contact.getContactName()
						.toLowerCase(Locale.getDefault()).contains(charText)) {
					mContactsList.add(contact);
				}else if (contact.getSearchString()
						.toLowerCase(Locale.getDefault()).contains(charText)) {
					isNumberSearch = true;
					mContactsList.add(contact);
				}
			}

			searchStringFilter = charText;
		} else {
			mContactsList.addAll(mSearchArraylist);
			searchStringFilter = "";
			isNumberSearch = false;

		}

		notifyDataSetChanged();

	}


	/**
	 * Replaces the equal entry in the full set with c at the same position, so its order is kept.
	 * A contact not already present is not added, and the shown list changes only on the next
	 * filter.
	 */
	public void addSearchList(Contact c) {
		int index = this.mSearchArraylist.indexOf(c);
		if (index>=0) {
		this.mSearchArraylist.remove(index);
		this.mSearchArraylist.add(index, c);
		}
	}
}
