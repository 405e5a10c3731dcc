/*
 * Single-choice dialog listing the given strings. The row whose index equals call_group_by shows a
 * blue check glyph. Tapping a row puts that row's string into a one-element list and passes it to
 * the listener's onYesPressed. The dialog does not dismiss itself after a tap.
 */
package tts.hypernote.utilities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tts.hypernote.R;

public class GroupByDialog extends Dialog{

	private YesNoPressedListener yesNoPressedListener;
	/**
	 * Created in onCreate and reused on every tap, so the listener receives the same list object
	 * each time, holding only the latest choice.
	 */
	private ArrayList<String> selectedGroup;
	private List<String> list;
	private LayoutInflater mInflater;
	/**
	 * Row index of the current choice; a value outside the list's range marks no row.
	 */
	private int call_group_by;
	private Context context;
	private FontIcon fi;
	 
	public GroupByDialog(Context context, List<String> list, int call_group_by) {
		super(context);
		this.context= context;
		this.list = list;
		this.call_group_by = call_group_by;
		mInflater = LayoutInflater.from(context);
		fi = FontIcon.getInstance();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_numbers_dialog);
		
		selectedGroup = new ArrayList<String>();
		
		TextView mTitleTextView = (TextView)findViewById(R.id.dialog_title);
		mTitleTextView.setText(context.getResources().getString(R.string.contact_grouping));
		
		ListView groupList = (ListView) findViewById(R.id.numberList);
		GroupAdapter adp= new GroupAdapter();
		groupList.setAdapter(adp);
		
		groupList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long arg3) {
				selectedGroup.clear();
				selectedGroup.add(0, list.get(pos));
				// setYesNoPressedListener must be called before a row is tapped; otherwise this
				// call fails on a null listener.
				yesNoPressedListener.onYesPressed(selectedGroup);
			}
			
		});
	}

	public void setYesNoPressedListener(YesNoPressedListener yesNoPressedListener) {
		this.yesNoPressedListener = yesNoPressedListener;
	}
	
	private class GroupAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns no item and id 0; rows are read directly from list by position.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			String txt =  list.get(position);
			if (view == null) {
				view = mInflater.inflate(R.layout.phonelist_customrow, parent, false);
			}
			TextView text = ((TextView)view.findViewById(R.id.number));
			TextView tick = ((TextView)view.findViewById(R.id.tick));
			text.setText(txt);
			// Recycled rows can arrive with a visible tick, so visibility is set on both branches
			// each time a row is bound.
			if(call_group_by == position)
			{
				tick.setVisibility(View.VISIBLE);
				fi.setIcon(context, tick, fi.CHECK, R.color.apptheme_color_blue);
			}else {
				tick.setVisibility(View.INVISIBLE);
			}
			
			return view;
		}
	}
	
}
