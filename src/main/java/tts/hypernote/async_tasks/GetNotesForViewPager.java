/*
 * Loads one contact's notes off the main thread and shows them in a view pager. onPreExecute puts
 * the overlay into a loading state: the pager and modification layout are hidden, progress is
 * shown and the controls are unclickable. doInBackground queries the database. onPostExecute then
 * restores the controls, builds the pager adapter when notes exist and passes the list to the
 * communicator. updateview reruns the same loading cycle on the existing adapter for a new list.
 */
package tts.hypernote.async_tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

import tts.hypernote.adapters.NotesViewPagerAdapter;
import tts.hypernote.dataModels.NoteText;
import tts.hypernote.database.DatabaseHelper;
import tts.hypernote.utilities.OverlayScreenManagement;
import tts.hypernote.utilities.ViewPagerCommunicator;

public class GetNotesForViewPager extends AsyncTask<Void, Void, List<NoteText>>{

	private List<NoteText> noteLists;
	private String mContactURIId;
	private Context mContext;
	private DatabaseHelper mDBHelper;
	private OverlayScreenManagement mOverlayScreenManagement;
	private NotesViewPagerAdapter mNotesViewPagerAdapter;
	/**
	 * Same object as mOverlayScreenManagement, seen through the ViewPagerCommunicator type.
	 */
	private ViewPagerCommunicator mViewPagerCommunicator;
	/**
	 * Page selected once the adapter is set.
	 */
	private int mCurrentPosition;
	private ViewPager myPager;
	
	public GetNotesForViewPager(String mContactURIId,Context mcontext,DatabaseHelper mDBHelper,
			ViewPager myPager,OverlayScreenManagement mOverlayScreenManagement,int mCurrentPosition) {
		this.mContactURIId = mContactURIId;
		this.mContext = mcontext;
		this.mDBHelper = mDBHelper;
		this.myPager = myPager;
		mViewPagerCommunicator = mOverlayScreenManagement;
		this.mOverlayScreenManagement = mOverlayScreenManagement;
		this.mCurrentPosition = mCurrentPosition;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mOverlayScreenManagement.notesViewPager.setVisibility(View.GONE);
		mOverlayScreenManagement.mModificationLayout.setVisibility(View.GONE);
		mOverlayScreenManagement.mProgressbarRelativeLayout.setVisibility(View.VISIBLE);
		mOverlayScreenManagement.noteLabelLayout.setClickable(false);
		mOverlayScreenManagement.mEditNoteImage.setClickable(false);
		mOverlayScreenManagement.mDeleteNoteImage.setClickable(false);
		mOverlayScreenManagement.mLeftArrowImage.setClickable(false);
		mOverlayScreenManagement.mRightArrowImage.setClickable(false);
		
	}
	
	@Override
	protected List<NoteText> doInBackground(Void... params) {
		try {
			// Any exception is swallowed, which leaves noteLists null and passes null to
			// onPostExecute.
			noteLists = mDBHelper.getContactSpecificNotes(mContactURIId, "outside");
		} catch (Exception e) {
			
		}
		return noteLists;
	}

	@Override
	protected void onPostExecute(List<NoteText> result) {
		super.onPostExecute(result);
		try {
			// Controls are re-enabled before the size check, so they come back even when the
			// result is null and the next line throws.
			endLoading();
			
			// With no notes the pager stays hidden and no adapter is created, so updateview cannot
			// be used afterwards.
			if (result.size() >0) {
				mNotesViewPagerAdapter = new NotesViewPagerAdapter(mContext,result);		
				myPager.setAdapter(mNotesViewPagerAdapter);	
				myPager.setCurrentItem(mCurrentPosition);
				mOverlayScreenManagement.notesViewPager.setVisibility(View.VISIBLE);	
			}
			
			
		
			// Runs for empty lists too. A null result never reaches it, because result.size()
			// throws first and the catch below handles it.
			mViewPagerCommunicator.setDataChange(result);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		
	}
	/**
	 * Needs the adapter that onPostExecute creates only when notes were found. Reruns the
	 * loading-state UI and restores it once the pager is updated.
	 */
	public void updateview(List<NoteText> result){
		onPreExecute();
		mNotesViewPagerAdapter.updatePagerView(result);
		endLoading();
		if (result.size() > 0) {
			mOverlayScreenManagement.notesViewPager.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Undoes onPreExecute's loading state: the controls are clickable again and the progress bar
	 * gives way to the modification layout.
	 */
	private void endLoading() {
		mOverlayScreenManagement.noteLabelLayout.setClickable(true);
		mOverlayScreenManagement.mEditNoteImage.setClickable(true);
		mOverlayScreenManagement.mDeleteNoteImage.setClickable(true);
		mOverlayScreenManagement.mLeftArrowImage.setClickable(true);
		mOverlayScreenManagement.mRightArrowImage.setClickable(true);
		mOverlayScreenManagement.mProgressbarRelativeLayout.setVisibility(View.GONE);
		mOverlayScreenManagement.mModificationLayout.setVisibility(View.VISIBLE);
	}
	

}
