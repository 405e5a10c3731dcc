/*
 * Lists phone numbers for calls, showing the contact's name and number when
 * ContactDetailsSingleton knows the number, or the number and "Unknown" otherwise. The row at the
 * index given to the constructor is collapsed and hidden.
 */
package tts.hypernote.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tts.hypernote.R;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.dataModels.ContactDetailsSingleton;
import tts.hypernote.utilities.PhoneNumberFormatter;

/**
 * Adapter class for showing multiple call data
 */
public class MultipleCallAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private ArrayList<String> list;
	private int index;
	private ContactDetailsSingleton cdSingleton;
	/*
	 * Class Constructor
	 */
	public MultipleCallAdapter(Context appContext, ArrayList<String> imagelist, int index) {
		this.list = imagelist;
		this.index = index;
		mInflater = LayoutInflater.from(appContext);
		cdSingleton = ContactDetailsSingleton.getInstance();
	}
	/**
	 * override method getCount()
	 */
	@Override 
	public int getCount() { 
		return list.size(); 
	}
	/**
	 * override method getItem()
	 */
	@Override 
	public Object getItem(int position) { 
		return list.get(position); 
	}
	/**
	 * override method getItemId()
	 */
	@Override
	public long getItemId(int position) { 
		// Every row reports id 0.
		return 0;
	} 

	// ViewHolder Caching view in each row
	public class MultipleCallViewHolder { 
		TextView caller_name; 
		TextView caller_number; 
		RelativeLayout headerView;
		public MultipleCallViewHolder(View view) { 
			headerView = (RelativeLayout )view.findViewById(R.id.multiplecall_id);
			caller_name = (TextView) view.findViewById(R.id.multiple_call_name);
			caller_number = (TextView) view.findViewById(R.id.multiple_call_number);
		} 

	}

	/**
	 * override method getView()
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) { 
		MultipleCallViewHolder holder;
		if(view == null) { 
			view = mInflater.inflate(R.layout.multiple_call_item, parent, false);	
			holder = new MultipleCallViewHolder(view);
			view.setTag(holder); 
		} else { 
			holder = (MultipleCallViewHolder) view.getTag(); 
		}
		// The number is formatted before lookup so it matches the keys the singleton stores
		// phonebook ids under.
		String contact_id = cdSingleton.getPhoneBookID(PhoneNumberFormatter.getFormattedPhoneNumber(list.get(position)));
		
		if(contact_id == null){
			// With no phonebook id, the fallback key "unknown~" plus the raw number is tried.
			contact_id = "unknown~"+list.get(position);
		}
		
		Contact c = cdSingleton.getContactDetail(contact_id);
		if(c != null){
			holder.caller_name.setText(c.getContactName());
			holder.caller_number.setText(list.get(position));
		} else{
			holder.caller_name.setText(list.get(position));
			holder.caller_number.setText("Unknown");
		}
		
		// The row at index gets zero padding and all its views GONE. Other rows restore padding
		// and visibility, because views are recycled.
		if(index == position){
			holder.headerView.setPadding(0, 0, 0, 0);
			holder.headerView.setVisibility(View.GONE);
			holder.caller_name.setVisibility(View.GONE);
			holder.caller_number.setVisibility(View.GONE);
		} else {
			holder.headerView.setPadding(5, 5, 5, 5);
			holder.headerView.setVisibility(View.VISIBLE);
			holder.caller_name.setVisibility(View.VISIBLE);
			holder.caller_number.setVisibility(View.VISIBLE);
		}

		return view; 
	}
}
