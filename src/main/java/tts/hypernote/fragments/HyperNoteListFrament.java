/*
 * Gives list fragments empty hook methods and a zero list count for subclasses to override. Its
 * final helpers open and close an InMobi analytics section named after the runtime class's simple
 * name. As a result, startSection and endSection on one fragment always use the same subclass
 * name.
 */
package tts.hypernote.fragments;

import android.support.v4.app.ListFragment;
import android.view.MenuItem;

import com.inmobi.analytics.InMobiAnalytics;

import tts.hypernote.utilities.CustomEditText;

public class HyperNoteListFrament extends ListFragment {
	public void checkIfAdvSearchIsEnabled() {}

	public void performSorting() {}

	public void resetMultiSelectionList() {}

	public void openSearchPopUp(CustomEditText search_editText) {}

	public void groupContactData(int tagId) {}

	public void openAdvSearchActivity(CustomEditText search_editText) {}

	public void setAdvSearchMenuItem(MenuItem middlebutton) {}

	public void callForFilter(String string) {}

	public void deleteCallLogs(String addType, int count) {}

	public void callForNotifyDataSetChange() {}

	public int getFragmentListviewCount() {
		return 0;
	}

	public final void startSection() {
		InMobiAnalytics.beginSection(getClass().getSimpleName());
	}

	public final void endSection() {
		InMobiAnalytics.endSection(getClass().getSimpleName());
	}
}
