/*
 * Shows one page per note in a ViewPager, each a freshly inflated view with the note text and
 * clickable links. The page key is the view itself. getItemPosition always returns POSITION_NONE,
 * so each updatePagerView refresh makes the pager destroy and rebuild every page from the new
 * list.
 */
package tts.hypernote.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import tts.hypernote.R;
import tts.hypernote.dataModels.NoteText;

/**
 * Adapter class for showing notes data in view pager 
 */
public class NotesViewPagerAdapter extends PagerAdapter{

	private LayoutInflater mInflater;
	private List<NoteText> mNotesList;

	/*
	 * Class constructor
	 */
	public NotesViewPagerAdapter(Context appContext, List<NoteText> noteslist) {
		this.mNotesList = noteslist;
		mInflater = (LayoutInflater) appContext.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 *	override method getCount()
	 */
	@Override
	public int getCount() {
		return mNotesList.size();
	}
	/**
	 *	override method instantiateItem()	 
	 */ 
	@Override
	public Object instantiateItem(View collection, int position) {
		NoteText noteDetails = mNotesList.get(position);
		// Inflated without a parent, then added to the pager at child index 0.
		View convertView= mInflater.inflate(R.layout.view_pager_slide_screen, null);
		TextView noteTextView = (TextView) convertView.findViewById(R.id.vps_note_text);
		noteTextView.setText(noteDetails.getNote());
		// Makes web addresses, emails, phone numbers and map addresses in the note clickable.
		Linkify.addLinks(noteTextView, Linkify.ALL);
		((ViewPager) collection).addView(convertView,0);
		return convertView;
	}
	/**
	 *	override method destroyItem() 
	 */  
	@Override
	public void destroyItem (View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 *  override method isViewFromObject() 
	 */ 
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Matches because instantiateItem returns the page view itself as its key.
		return arg0 == ((View) arg1);
	}
	/**
	 *  override method saveState()
	 */
	@Override
	public Parcelable saveState() {
		// Returns null, so no pager state is saved.
		return null;
	} 
	/**
	 *  override method getItemPosition()
	 */
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every page as changed on refresh, so edited or removed notes never
		// leave stale pages.
		return POSITION_NONE;
	}
	/*
	 * Update NotesViewPager List
	 */
	public void updatePagerView(List<NoteText> noteslist) {
		this.mNotesList = noteslist;
		notifyDataSetChanged();
	}
	class NotesViewPagerViewHolder {

		TextView noteTextView;

		public NotesViewPagerViewHolder(View view) {
			noteTextView = (TextView) view.findViewById(R.id.vps_note_text);
		}

	}
}
