/*
 * Shows a filterable list of contacts, matching typed text against each contact's name and,
 * failing that, against its search string of numbers. The constructor keeps the passed list as the
 * shown list and copies it into mSearchArraylist, which every filter pass searches.
 * performFiltering sets isNumberSearch and searchStringFilter as it runs, and getView reads both
 * to decide whether to highlight part of the name or show the matching number under it. When the
 * typed text looks like a phone number, publishResults puts an "Unknown" entry for it at the top.
 */
package tts.hypernote.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import tts.hypernote.R;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.theme.ThemeTextView;

@SuppressLint("NewApi")
public class SearchContactsAdapter extends BaseAdapter implements Filterable {
	
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * The list that getCount and getView read. It is the caller's list object, so each published
	 * filter clears and refills it in place.
	 */
	public ArrayList<Contact> mContactsList;
	/**
	 * Copy of all contacts taken once in the constructor. Filtering always starts from it, so
	 * contacts added to the caller's list later are not searched.
	 */
	public ArrayList<Contact> mSearchArraylist;
	/**
	 * Set by the last filter pass. It is true when the last matching contact matched only by its
	 * search string, or when the input passes isValidPhoneNumber.
	 */
	private boolean isNumberSearch = false;
	/**
	 * The lowercased input of the last filter pass, or empty when that input was empty; getView
	 * highlights this substring.
	 */
	private String searchStringFilter = "";
	public SearchContactsAdapter(Context context,
			ArrayList<Contact> contacts) {
		mContext = context;
		mContactsList = contacts;
		mInflater = LayoutInflater.from(context);
		mSearchArraylist = new ArrayList<Contact>();
		mSearchArraylist.addAll(mContactsList);
	}

	@Override
	public int getCount() {
		return mContactsList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)

	{
		ContactViewHolder holder;

		Contact contact = mContactsList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.search_contacts_list_item, parent, false);
			
			holder = new ContactViewHolder(convertView);
			convertView.setTag(holder);
		

		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		
		String name = contact.getContactName();
		holder.contactName.setText(name);
		// Each branch first resets the name to full weight with padding and hides the number row,
		// because a recycled row may still carry the 0.6/0.4 split from an earlier number match.
		if(isNumberSearch){
			holder.contactName.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
			holder.contactName.setPadding(10, 10, 10, 10);
			holder.contactNumber.setVisibility(View.GONE);
			
			// Each number that contains the filter sets the number row, so with several matches
			// the last one is shown. For example, filter "55" over "555~123" highlights characters
			// 0 to 2 of "555".
			if (contact.getSearchString().contains(searchStringFilter)) {
				// the search string holds the contact's numbers separated by '~'
				String []numberarray = contact.getSearchString().split("~");
				for (String string : numberarray) {
					if(string.contains(searchStringFilter)){
						SpannableString styledString = new SpannableString(string);
						int index = string.indexOf(searchStringFilter);
						if (index != -1) {
							styledString.setSpan(new ForegroundColorSpan(mContext.getResources()
									.getColor(R.color.icon_red)), index, index+searchStringFilter.length(), 0);
						}
						
						holder.contactName.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.6f));
						holder.contactNumber.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.4f));
						holder.contactNumber.setVisibility(View.VISIBLE);
						holder.contactName.setPadding(0, 0, 0, 0);
						holder.contactNumber.setText(styledString);
					}
					
				}
				
			}
			
			
			
		}else {
			holder.contactName.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
			holder.contactName.setPadding(10, 10, 10, 10);
			holder.contactNumber.setVisibility(View.GONE);
			// In name mode, filter "ann" on "Joanna" is found at index 2 of the lowercased name,
			// so characters 2 to 5 turn red and the rest uses the disabled colour. With no filter
			// the whole name uses the selected colour.
			if (searchStringFilter.length() >0) {
				holder.contactName.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_disableColor));
				SpannableString styledString = new SpannableString(name);
				int index = name.toLowerCase(Locale.getDefault()).indexOf(searchStringFilter);
				if (index != -1) {
					styledString.setSpan(new ForegroundColorSpan(mContext.getResources()
					.getColor(R.color.icon_red)), index, index+searchStringFilter.length(), 0);
				}
				holder.contactName.setText(styledString);
			}else {
				holder.contactName.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
			}
			
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		Filter myFilter = new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();

				if (constraint != null) {
					constraint = constraint.toString().toLowerCase(Locale.getDefault());
					// getCount and getView read mContactsList on the UI thread, so matches are
					// collected here and copied into it in publishResults.
					ArrayList<Contact> filteredList = new ArrayList<Contact>();
					
					// Name matches take priority, so a contact whose search string also matches
					// still counts as a name match. isNumberSearch ends up reflecting only the
					// last matching contact, and is then forced true when the input looks like a
					// phone number.
					if (constraint.length() != 0) {
						for (Contact contact : mSearchArraylist) {
							if (contact.getContactName().toLowerCase(Locale.getDefault())
									.contains(constraint)) {
								filteredList.add(contact);
								isNumberSearch = false;
							}
							else if (contact.getSearchString().toLowerCase(Locale.getDefault()).contains(constraint)) {
								filteredList.add(contact);
								isNumberSearch = true;
							}
						}
						searchStringFilter = constraint.toString();
						if (isValidPhoneNumber(constraint)) {
						isNumberSearch = true;
						}
					} else {
						// Empty input restores the full copy and clears the highlight state.
						filteredList.addAll(mSearchArraylist);
						searchStringFilter = "";
						isNumberSearch = false;
					}

					
					

					filterResults.values = filteredList;
					filterResults.count = filteredList.size();

				}
				return filterResults;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence contraint,
					FilterResults results) {
				// A null constraint yields no values, so the shown list is left as it is.
				if (results != null && results.values != null) {
					mContactsList.clear();
					mContactsList.addAll((ArrayList<Contact>) results.values);
					// Runs after the list is refilled, so the Unknown entry sits above all
					// matches.
					if (isValidPhoneNumber(contraint)) {
						addUnknown(contraint.toString().toLowerCase(Locale.getDefault()));
					}
					notifyDataSetChanged();
				}
			}
		};
		return myFilter;
	}
	
	/**
	 * Reports whether the input matches Patterns.PHONE. Inputs of up to three characters are
	 * tested with "12" appended, so "98" is checked as "9812". Null or empty input gives false.
	 */
	private boolean isValidPhoneNumber(CharSequence phoneNumber) {
        boolean isValid = false;
        
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (phoneNumber.length() <= 3) {
            	// pad short input so that partial numbers can match the phone pattern
            	StringBuilder testValidNumber = new StringBuilder();
            	testValidNumber.append(phoneNumber);
            	testValidNumber.append("12");
                isValid = Patterns.PHONE.matcher(testValidNumber).matches();
            } else {
                isValid = Patterns.PHONE.matcher(phoneNumber).matches();
            }
        }
        return isValid;
    }
	
	/**
	 * Inserts a placeholder contact named "Unknown" at position 0, whose only number and search
	 * string are the typed text. It is skipped when the first shown contact already has exactly
	 * that number; no other contacts are checked.
	 */
	void addUnknown(String number) {
		   if (mContactsList.size() > 0) {
		      for (String phoneNumber : mContactsList.get(0).getContactNumbers()) {
		         if (number.equals(phoneNumber))
		            return;
		      }
		   }

		   Contact uknownNumber = new Contact();
		   uknownNumber.setSearchString(""+number);
		   uknownNumber.setContactName("Unknown");
		   ArrayList<String> contactNumber = new ArrayList<String>();
		   contactNumber.add(number);
		   uknownNumber.setContactNumbers(contactNumber);
		   mContactsList.add(0, uknownNumber);
	}
	/**
	 * Caches a row's two text views, so recycled rows skip findViewById.
	 */
	public class ContactViewHolder {
		TextView contactName ,contactNumber ;
		public ContactViewHolder(View view) {
			contactName = ((TextView) view.findViewById(R.id.contact_name));
			contactNumber = ((TextView) view.findViewById(R.id.contact_number));
		}
	}

	@Override
	public Object getItem(int position) {
		return mContactsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the current filtered list, so the same contact can get a different
		// id after filtering.
		return position;
	}

}
