/*
 * Adapts a list of call-log entries to list rows inflated from the overlay item layout. Each row's
 * view holder is kept in its view tag so recycled rows can reuse it. getView chooses a coloured
 * glyph from the entry's call type string and fills the time and duration texts.
 */
package tts.hypernote.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tts.hypernote.R;
import tts.hypernote.dataModels.CallLogBean;
import tts.hypernote.utilities.FontIcon;

public class CallLogAdapterForOverlay extends BaseAdapter
{

	private Context mContext;
	private List<CallLogBean> callLog;
	private LayoutInflater mInflater;
	private FontIcon icon;

	public CallLogAdapterForOverlay(Context context, List<CallLogBean> callLog1)
	{
		this.mContext = context;
		this.callLog = callLog1;
		// The inflater and the shared FontIcon instance are fetched once here, so getView does not
		// look them up for each row.
		mInflater = LayoutInflater.from(mContext);
		icon = FontIcon.getInstance();
	}

	@Override
	public int getCount()
	{
		return callLog.size();
	}

	@Override
	public Object getItem(int position)
	{
		return callLog.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so the id does not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ContactViewHolder holder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// holder is stored as the tag.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.call_log_overlay_item, parent, false);

			holder = new ContactViewHolder(convertView);

			convertView.setTag(holder);

		}
		else
		{
			holder = (ContactViewHolder) convertView.getTag();
		}

		CallLogBean callLogbean = callLog.get(position);

		// Only types "1", "2" and "3" set an icon; any other type shows no icon.
		if (callLogbean.getCallType().equals("1"))
		{
			icon.setIcon(mContext, holder.type, '\uE61A', R.color.icon_blue);

		}
		else if (callLogbean.getCallType().equals("2"))
		{
			icon.setIcon(mContext, holder.type, '\uE624', R.color.icon_green);

		}
		else if (callLogbean.getCallType().equals("3"))
		{
			icon.setIcon(mContext, holder.type, '\uE61C', R.color.icon_red);
		}
		else
		{
			// The text is cleared because a recycled row may still show the glyph from an earlier
			// entry.
			holder.type.setText("");
		}
		// Joins date and time with " | ", so date D and time T show as "D | T".
		holder.time.setText(callLogbean.getCallDate() + " | " + callLogbean.getTime());
		holder.duration.setText(callLogbean.getDuration());

		return convertView;
	}

	/**
	 * Holds the three text views of one row. They are looked up once for each inflated row.
	 */
	public class ContactViewHolder
	{

		TextView	time;

		TextView	duration;

		TextView	type;

		/**
		 * Instantiates a new contact view holder.
		 *
		 * @param convertView
		 *            the convert view
		 */
		public ContactViewHolder(View convertView)
		{
			type = (TextView) convertView.findViewById(R.id.type);

			time = (TextView) convertView.findViewById(R.id.cow_list_time);

			duration = (TextView) convertView.findViewById(R.id.cow_list_duration);

		}

	}
}
