/*
 * Supplies spinner rows from a list of strings, using the same custom row for the closed spinner
 * and its dropdown. Each row shows the string on one line in the first text view and hides the
 * second. Both constructors behave the same; the flag and spinner arguments are not kept.
 */
package tts.hypernote.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

import tts.hypernote.R;
import tts.hypernote.theme.ThemeTextView;

// Spinner adapter showing one text line per item
public class CustomSpinnerAdapter extends ArrayAdapter<String> {
		private ArrayList<String> list; 
		private LayoutInflater inflater;
	public CustomSpinnerAdapter(Context context, int textViewResourceId,
			ArrayList<String> list, String flag) {
		super(context, textViewResourceId,list);
		this.list = list;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public CustomSpinnerAdapter(Context context, int textViewResourceId,
			ArrayList<String> list, String flag, Spinner mAddeNoteSpinner) {
		super(context, textViewResourceId,list);
		this.list = list;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	@Override
	public View getDropDownView(int position, View convertView,ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}
	public View getCustomView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call; convertView is not reused.
		View row=inflater.inflate(R.layout.spinner_rows, parent, false);
		String tempValues = list.get(position);
  
		ThemeTextView label=(ThemeTextView)row.findViewById(R.id.first_text);
		ThemeTextView sub=(ThemeTextView)row.findViewById(R.id.secound_text);
	
			label.setText(tempValues);
			label.setSingleLine();
			// The second line of spinner_rows is always hidden, so each row shows only the item
			// string.
			sub.setVisibility(View.GONE);
			
		return row;
	}
}
