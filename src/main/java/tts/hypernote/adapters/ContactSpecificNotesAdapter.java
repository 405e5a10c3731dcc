/*
 * Adapts one contact's notes to list rows. Each row shows a reminder icon, a strike-through for
 * deactivated notes and search highlighting, plus a button that deactivates an active note or,
 * after confirmation, deletes a deactivated one. Status changes go through DatabaseHelper, and
 * results return to the host activity through NotesAndRecordsCommunicator, including active-note
 * counts. filter keeps a snapshot of the full list while a query is active. The overridden
 * notifyDataSetChanged updates the empty-state views and re-sorts the list with active notes
 * first, so every refresh re-sorts. Multi-select actions read row positions from the fragment's
 * listSelectionMap.
 */
package tts.hypernote.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.tts.tooltips.ToolTip;
import in.tts.tooltips.ToolTipView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import tts.hypernote.R;
import tts.hypernote.activities.NotesAndRecordingsActivity;
import tts.hypernote.dataModels.NoteText;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.fragments.NoteListFragment;
import tts.hypernote.theme.ThemeButton;
import tts.hypernote.theme.ThemeTextView;
import tts.hypernote.utilities.ChangeDateFormat;
import tts.hypernote.utilities.FontIcon;
import tts.hypernote.utilities.NotesAndRecordsCommunicator;
import tts.hypernote.utilities.Utilities;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class ContactSpecificNotesAdapter extends BaseAdapter implements ToolTipView.OnToolTipViewClickedListener
{
	// Stored without copying and changed in place by filter, sorting and deletions.
	private List<NoteText>					mNotesList;							// The Notes List to be adapted to ListView

	// Full list captured on the first filter call and kept while a query is active. It is null
	// otherwise.
	private List<NoteText>					mSearchArraylist				= null;

	private LayoutInflater					mInflater;							// Inflater

	private DatabaseHelper					mDBHelper;							// Instance of Database Helper Class Object

	private Context							mContext;							// Instance of UI Thread Context

	private String							mContactURIId;						// The contact URI id

	private NotesAndRecordsCommunicator		mNotesAndRecordsCommunicator;

	private TextView						mNoNotesTextView;

	public ListView							mContactSpecificListView;

	// Passed to every changeNoteStatus call made by this adapter.
	private Boolean							isUnknown						= false;

	private NotesAndRecordingsActivity		mNotesAndRecordingsActivity;

	private NoteListFragment				mNoteListFragment;

	private SharedPreferences				pref;

	private ToolTipView						helpToolTip;

	TextView								noNoteIcon;

	ImageView								noNote;

	ActionMode								mActionMode;

	// Static, so all instances share it. On tab 0, notifyDataSetChanged alternates between
	// clearing it and removing the tooltip.
	public static boolean					istooltip						= true;

	public boolean							hidden;

	// The raw last query given to filter. notifyDataSetChanged uses it to choose between the
	// no-match and no-notes messages.
	public String							text;

	public enum SortMode
	{
		NOTE, TIME
	}

	// Read by sortValues on every refresh and replaced through callSort.
	private SortMode	DEFAULTSORT		= SortMode.TIME;

	// The lowercased query that getView highlights. It is empty whenever isSearch is false.
	private String		searchStringFilter	= "";

	private boolean		isSearch			= false;

	/**
	 * CONSTRUCTOR FOR THIS ADAPTER CLASS
	 * 
	 * 1: Instantiating All Variables
	 * 2: Making Inflater
	 * 3: Instantiating DataBase Helper Object
	 * 4: Reading the Contact URI id from the activity intent
	 * 
	 * */

	public ContactSpecificNotesAdapter(Context context, List<NoteText> notelist, FragmentActivity activity, NoteListFragment noteListFragment, TextView noNotesTextView, ListView listView, TextView noNoteIcon, ImageView noNote)
	{

		// These preferences hold the "deactivatenotehelp" flag that limits the deactivate tooltip
		// to one showing.
		pref = context.getSharedPreferences("VERSION", Context.MODE_PRIVATE);

		// The activity must implement NotesAndRecordsCommunicator and also be a
		// NotesAndRecordingsActivity; otherwise these casts throw ClassCastException.
		this.mNotesAndRecordsCommunicator = (NotesAndRecordsCommunicator) activity;

		this.mNotesAndRecordingsActivity = (NotesAndRecordingsActivity) activity;

		this.mNoteListFragment = noteListFragment;

		this.mContactSpecificListView = listView;

		this.mContext = context;

		this.mNotesList = notelist;

		this.mInflater = LayoutInflater.from(mContext);

		this.mDBHelper = new DatabaseHelper(mContext);

		this.mNoNotesTextView = noNotesTextView;

		// The intent must carry a "phonebook_id" extra, because contains is called on its value.
		if (mNotesAndRecordingsActivity.getIntent().getStringExtra("phonebook_id").contains("unknown"))
			this.isUnknown = true;

		this.noNoteIcon = noNoteIcon;

		this.noNote = noNote;

		// The contact URI id is sent with every status change made from this adapter.
		mContactURIId = mNotesAndRecordingsActivity.getIntent().getStringExtra("contact_uri_id");

	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	/**
	 * This method returns the number of Rows that this ListView have
	 * Equal to number of Notes
	 */
	@Override
	public int getCount()
	{
		return mNotesList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position)
	{
		return mNotesList.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		final ContactSpecificNoteViewHolder holder;

		// New rows get a holder stored as their tag, and recycled rows reuse that holder.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.note_list_item, parent, false);

			// *** HOLDER LOGIC ***
			holder = new ContactSpecificNoteViewHolder(convertView);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ContactSpecificNoteViewHolder) convertView.getTag();
		}

		FontIcon fontIcon = FontIcon.getInstance();
		fontIcon.setIcon(mContext, holder.themeTextView,'\ue60d');

		/*************** HOLDER LOGIC ENDS ***********************************/

		final NoteText noteText = mNotesList.get(position);

		// The reminder icon is visible only when the reminder status is 1.
		if (noteText.getReminderStatus() == 1)
		{
			holder.themeTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.themeTextView.setVisibility(View.GONE);
		}

		// Selected rows hide the sidebar and delete button. containsKey is checked first because
		// get returns null for an absent key, and unboxing null would throw.
		if (mNoteListFragment.listSelectionMap.containsKey(position) && mNoteListFragment.listSelectionMap.get(position))
		{
			holder.sidebar.setVisibility(View.INVISIBLE);
			holder.deleteNoteIcon.setVisibility(View.INVISIBLE);

		}
		else
		{
			holder.sidebar.setVisibility(View.VISIBLE);
			holder.deleteNoteIcon.setVisibility(View.VISIBLE);
		}

		holder.note.setText(noteText.getNote());

		// Deactivated notes are struck through
		if (noteText.getDeleteStatus() == 0)
		{
			// Status 0 marks a deactivated note, which gets the disabled colour, the
			// strike-through flag, its own glyph and button style 4.
			holder.note.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_disableColor));
			holder.note.setPaintFlags(holder.note.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			fontIcon.setIcon(holder.deleteNoteIcon, '\uE612');


			// Hides the reminder icon set above, so a deactivated note never shows one.
			holder.themeTextView.setVisibility(View.GONE);

			holder.deleteNoteIcon.setThemeButtonStyle(4);
		}
		else
		{
			holder.note.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
			// The flag is cleared because a recycled row may still carry strike-through from a
			// deactivated note.
			holder.note.setPaintFlags(holder.note.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

			fontIcon.setIcon(holder.deleteNoteIcon, '\uE60C');


			holder.deleteNoteIcon.setThemeButtonStyle(7);
		}

		holder.createdTime.setText(ChangeDateFormat.changeDate(noteText.getCreatedTime()));

		if (isSearch)
		{
			// Only rows whose lowercased note contains the query replace the plain text set above
			// with a highlighted span.
			if (noteText.getNote().toLowerCase(Locale.getDefault()).contains(searchStringFilter))
			{
				Spannable wordToSpan = new SpannableString(noteText.getNote());

				int diff = 0;

				int start = noteText.getNote().toLowerCase(Locale.getDefault()).indexOf(searchStringFilter);

				if (start != -1)
				{
					// Show the note from the tens boundary before the match
					if (start > 10)
					{
						// The text is cut at the tens boundary before the match. For example, a
						// match at 27 gives diff 20, so the note shows from index 20. A match at
						// 10 or earlier keeps diff at 0.
						diff = (start / 10) * 10;
					}

					String noteFinal = noteText.getNote().substring(diff);

					wordToSpan = new SpannableString(noteFinal);

					// The index is found again in the cut string so the red span covers the match
					// itself; with start 27 and diff 20 it becomes 7.
					start = noteFinal.toLowerCase(Locale.getDefault()).indexOf(searchStringFilter);

					wordToSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.icon_red)), start, start + searchStringFilter.length(), 0);

					// For deactivated notes, a strike-through span covers all of the shown text.
					if (noteText.getDeleteStatus() == 0)
						wordToSpan.setSpan(new StrikethroughSpan(), 0, noteFinal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					else
						holder.note.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_disableColor));

					holder.note.setText(wordToSpan);
				}
			}

			// A match in the formatted creation time is highlighted the same way, without cutting.
			if (noteText.getFormatedCreationTime().toLowerCase(Locale.getDefault()).contains(searchStringFilter))
			{
				Spannable wordToSpan = new SpannableString(noteText.getFormatedCreationTime());

				int start = noteText.getFormatedCreationTime().toLowerCase(Locale.getDefault()).indexOf(searchStringFilter);

				wordToSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.icon_red)), start, start + searchStringFilter.length(), 0);

				holder.createdTime.setText(wordToSpan);
			}

		}
		else
		{
			if(noteText.getDeleteStatus()!=0)
			holder.note.setTextColor(ThemeTextView.getTextColorValue(ThemeTextView.type_selectedColor));
		}

		// The tooltip is offered only on row 0, only for an active note, and only while the
		// preference flag is still true. showDoneHelp then clears the flag.
		if (position == 0 && noteText.getDeleteStatus() != 0 && pref.getBoolean("deactivatenotehelp", true))
		{
			showDoneHelp(holder.deleteNoteIcon, holder.main);

		}

		// Captured so the confirm-dialog callback can animate this row.
		final View view = convertView;

		// Active notes are deactivated directly, deactivated notes are deleted after confirmation
		holder.deleteNoteIcon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{

				if (noteText.getDeleteStatus() == 1)
				{

					// The list row changes, and the activity is told, only when the database
					// update returns true.
					if (mDBHelper.changeNoteStatus(noteText.getContactId(), "disable", isUnknown, mContactURIId, noteText.getNoteId()))
					{
						updateNotesListView(position, "disable");

						Utilities.showDynamicToast(mContext.getString(R.string.note_disabled));

						mNotesAndRecordsCommunicator.noteUpdate(noteText, false, false);
					}

				}
				else
				{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getRootView().getContext());

					// set dialog message
					alertDialogBuilder.setMessage(R.string.decision);
					alertDialogBuilder.setCancelable(true);
					alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{

							// The status is checked again on confirm. The note leaves the list
							// only when the delete animation ends.
							if (noteText.getDeleteStatus() == 0)
							{

								if (mDBHelper.changeNoteStatus(noteText.getContactId(), "delete", isUnknown, mContactURIId, noteText.getNoteId()))
								{

									try
									{
										startDeleteAnimation(position, view);
									}
									catch (Exception e)
									{

									}

								}
							}
						}
					});
					alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{

						}
					});
					alertDialogBuilder.show();

				}

			}
		});

		return convertView;
	}

	// Plays the slide-out animation on the row and removes the note in onAnimationEnd, so the list
	// does not change while the row is still moving. The position is the one captured when the row
	// was bound.
	private void startDeleteAnimation(final int position, final View view)
	{
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out);
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{

				updateNotesListView(position, "delete");

			}
		});
		view.startAnimation(animation);
	}

	// Holds the row's views, looked up once for each inflated row.
	public class ContactSpecificNoteViewHolder
	{
		/** The text. */
		TextView		note;

		TextView		createdTime;

		ThemeTextView	themeTextView;

		/** The text linear layout. */
		LinearLayout	textLinearLayout;

		ThemeButton		deleteNoteIcon;

		View			sidebar;

		RelativeLayout	main;

		/**
		 * Instantiates a new contact view holder.
		 * 
		 * @param convertView
		 *            the convert view
		 */
		public ContactSpecificNoteViewHolder(View convertView)
		{

			sidebar = convertView.findViewById(R.id.sidebar);

			note = (TextView) convertView.findViewById(R.id.csn_note_view);

			createdTime = (TextView) convertView.findViewById(R.id.csn_note_created_time);

			textLinearLayout = (LinearLayout) convertView.findViewById(R.id.csn_text_linear_layout);

			deleteNoteIcon = (ThemeButton) convertView.findViewById(R.id.csn_delete_note_icon);

			themeTextView = (ThemeTextView) convertView.findViewById(R.id.sn_add_reminder_notes);

			main = (RelativeLayout) convertView.findViewById(R.id.main);

		}

	}

	// Filter notes by note text or creation time
	public void filter(String charText)
	{
		// Stores the query before lowercasing, for notifyDataSetChanged.
		this.text = charText;

		charText = charText.toLowerCase(Locale.getDefault());

		// The snapshot is taken only once per search. Later queries therefore filter the full
		// list, not the last result: "ab" followed by "a" still finds notes that "ab" excluded.
		if (mSearchArraylist == null)
		{
			mSearchArraylist = new ArrayList<NoteText>();
			mSearchArraylist.addAll(mNotesList);
		}

		// The same list object is cleared and refilled, so the adapter stays bound to it.
		mNotesList.clear();

		if (charText.length() != 0)
		{
			for (NoteText wp : mSearchArraylist)
			{
				// A note matches when its text or its formatted creation time contains the query,
				// using default-locale lowercasing.
				if (wp.getNote().toLowerCase(Locale.getDefault()).contains(charText) || wp.getFormatedCreationTime().toLowerCase(Locale.getDefault()).contains(charText))
				{
					mNotesList.add(wp);
				}
			}

			isSearch = true;

			searchStringFilter = charText;

		}
		else
		{
			// An empty query restores the full list and drops the snapshot, which ends the search.
			mNotesList.addAll(mSearchArraylist);

			mSearchArraylist = null;

			isSearch = false;

			searchStringFilter = "";

		}

		notifyDataSetChanged();

	}

	// Update List View
	public void updateNotesListView(int position, String changeStatus)
	{

		// The note is fetched before any removal so it can be reported and removed from the
		// snapshot.
		NoteText noteText = mNotesList.get(position);

		if (changeStatus.equalsIgnoreCase("disable"))
		{

			// Disabling sets status 0 in place. The note stays in the list and moves below active
			// notes when notifyDataSetChanged re-sorts.
			noteText.setDeleteStatus(0);

			mNotesList.set(position, noteText);

			mNotesAndRecordsCommunicator.noteCountChange(mNotesAndRecordingsActivity.getActiveNoteCount(mNotesList));

		}
		else if (changeStatus.equalsIgnoreCase("delete"))
		{

			mNotesList.remove(position);
			
			if(mSearchArraylist!=null)
			{
				 // Removing the note from the snapshot stops it from coming back when the search
				 // is cleared.
				 mSearchArraylist.remove(noteText);
			}
			
			mNotesAndRecordsCommunicator.noteCountChange(mNotesAndRecordingsActivity.getActiveNoteCount(mNotesList));

			if (mNotesList.size() == 0)
			{
				mNoNotesTextView.setVisibility(View.VISIBLE);
			}

			mNotesAndRecordsCommunicator.noteUpdate(noteText, false, true);

		}

		mNotesAndRecordingsActivity.changesInNotesRecording = true;

		notifyDataSetChanged();
		// Runs after the re-sort, so indexOf finds the note's new row.
		scrolltoRowAfterNoteStatusChanged(noteText, changeStatus);

	}

	/**
	 * Sort values, active notes first.
	 * 
	 * @param sortMode
	 *            the sort mode
	 */
	private void sortValues(SortMode sortMode)
	{

		if (sortMode == SortMode.NOTE)

		{
			Collections.sort(mNotesList, new Comparator<NoteText>()
			{
				@Override
				public int compare(NoteText lhs, NoteText rhs)
				{
					int comparison = 0;

					// Notes with a non-zero status (active) sort before status 0, and ties compare
					// trimmed text ignoring case. For example, active "b", deactivated "a" and
					// active "A" sort to "A", "b", "a".
					if (lhs.getDeleteStatus() != 0 && rhs.getDeleteStatus() == 0)
					{
						comparison = -1;
					}
					else if (lhs.getDeleteStatus() == 0 && rhs.getDeleteStatus() != 0)
					{
						comparison = 1;
					}
					else
					{

						comparison = lhs.getNote().trim().compareToIgnoreCase(rhs.getNote().trim());

					}

					return comparison;
				}
			});
		}
		else if (sortMode == SortMode.TIME)
		{
			Collections.sort(mNotesList, new Comparator<NoteText>()
			{
				@Override
				public int compare(NoteText lhs, NoteText rhs)
				{
					int comparison = 0;

					if (lhs.getDeleteStatus() != 0 && rhs.getDeleteStatus() == 0)
					{
						comparison = -1;
					}
					else if (lhs.getDeleteStatus() == 0 && rhs.getDeleteStatus() != 0)
					{
						comparison = 1;
					}
					else
					{
						/** for sorting by time */

						comparison = rhs.getCreatedTime().compareTo(lhs.getCreatedTime());

					}

					return comparison;
				}
			});

		}
	}

	/*
	 * this is used for multi copy
	 * and paste the String formatted to system new line
	 */
	public String getFormattedNotes()
	{
		String temp, noteTextString;

		StringBuilder returnedString = new StringBuilder();

		// Keys are row positions in mNotesList, and only keys mapped to true are included. Each
		// note is followed by the platform line separator.
		for (int positionSelected : mNoteListFragment.listSelectionMap.keySet())
		{
			if (mNoteListFragment.listSelectionMap.get(positionSelected))
			{

				noteTextString = mNotesList.get(positionSelected).getNote();

				temp = noteTextString + System.getProperty("line.separator");
				returnedString.append(temp);

			}

		}
		return returnedString.toString();
	}

	/*
	 * this is used for multi delete
	 */

	public void delMultiNotes()
	{
		ArrayList<NoteText> selectedNotes = new ArrayList<>();

		// Notes are collected first and then found again with indexOf, because each delete shifts
		// the positions of later rows.
		for (int positionSelected : mNoteListFragment.listSelectionMap.keySet())
		{
			if (mNoteListFragment.listSelectionMap.get(positionSelected))
			{
				selectedNotes.add(mNotesList.get(positionSelected));

			}

		}
		 
		for(int i=0;i<selectedNotes.size();i++)
		{
			NoteText noteObj = selectedNotes.get(i);

			int delPosition = mNotesList.indexOf(noteObj);

			mDBHelper.changeNoteStatus(noteObj.getContactId(), "delete", isUnknown, mContactURIId, noteObj.getNoteId());

			updateNotesListView(delPosition, "delete");

		}

	}

	/**
	 * When Note status changes
	 * Scroll to selected row!!
	 */
	public void scrolltoRowAfterNoteStatusChanged(NoteText noteText, String changeStatus)
	{
		// Deletes do not scroll; only a note that is still listed is scrolled to.
		if (changeStatus.equalsIgnoreCase("disable") || changeStatus.equalsIgnoreCase("enable"))
		{
			if (mNotesList.contains(noteText))
			{
				final int pos = mNotesList.indexOf(noteText);

				mNoteListFragment.getListView().smoothScrollToPosition(pos);

				// The 500 ms delay lets the smooth scroll finish before the shake. getChildAt
				// counts only visible children, so the first visible position is subtracted.
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						mNoteListFragment.onShake(mContactSpecificListView.getChildAt(pos - mNoteListFragment.getListView().getFirstVisiblePosition()));

					}

				}, 500L);

			}

		}

	}


	/**
	 * setDefault Sorting!!
	 */
	public void callSort(SortMode sortBy)
	{
		// Only the mode is stored here; the sort itself runs inside notifyDataSetChanged.
		DEFAULTSORT = sortBy;

		notifyDataSetChanged();

	}

	@Override
	public void notifyDataSetChanged()
	{
		if (mNotesList.size() == 0)
		{
				// A non-empty query with no results shows the no-match text without the icon or
				// image. Otherwise the no-notes text appears with both.
				if(text!=null &&text.length()>0)
				{
					mNoNotesTextView.setText(R.string.no_match_found);
					noNote.setVisibility(View.GONE);
					noNoteIcon.setVisibility(View.GONE);
				}
				else
				{
				mNoNotesTextView.setText(R.string.no_notes);
				noNote.setVisibility(View.VISIBLE);
				noNoteIcon.setVisibility(View.VISIBLE);

				}
				mNoNotesTextView.setVisibility(View.VISIBLE);
			
		}
		else
		{
			mNoNotesTextView.setVisibility(View.GONE);
			noNote.setVisibility(View.GONE);
			noNoteIcon.setVisibility(View.GONE);

		}

		if (!istooltip)
		{
			removeToolTip();
			istooltip = true;
		}
		else
		{
			if (mNotesAndRecordingsActivity.getCurrentTabSelected() == 0)
			{
				istooltip = false;

			}
		}

		// Sorting runs before super so the list redraws in sorted order.
		sortValues(DEFAULTSORT);

		super.notifyDataSetChanged();

	}

	private void showDoneHelp(View view, RelativeLayout main)
	{

		// The tooltip is built only when none exists, and is added only when an anchor view is
		// given.
		if (helpToolTip == null)
		{
			ToolTip currentToolTip = new ToolTip().withText(mContext.getResources().getString(R.string.deactivate_tooltip)).withColor(mContext.getResources().getColor(R.color.apptheme_color_blue)).withTextColor(
					mContext.getResources().getColor(R.color.white));

			if (view != null)
			{
				helpToolTip = new ToolTipView(mContext, true);

				helpToolTip.setToolTip(currentToolTip, view);

				
				helpToolTip.setOnToolTipViewClickedListener(this);
				
				
				
				main.addView(helpToolTip);

			}
		}
		/** mark the deactivate help as shown so it is not shown again **/

		SharedPreferences.Editor editor = pref.edit();

		// The flag is cleared even when no tooltip was added, so the help is not offered again.
		editor.putBoolean("deactivatenotehelp", false);

		editor.commit();
	}

	public void removeToolTip()
	{

		if (helpToolTip != null)
		{
			helpToolTip.removeWithAnimation();
			// Reset to null so that showDoneHelp can build a new tooltip.
			helpToolTip = null;
		}
	}
	
	@Override
	public void onToolTipViewClicked(ToolTipView toolTipView)
	{
		removeToolTip();
	}

}
