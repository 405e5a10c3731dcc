package tts.hypernote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;

import tts.hypernote.activities.HomeScreenActivity;
import tts.hypernote.activities.NotesAndRecordingsActivity;
import tts.hypernote.dataModels.Contact;
import tts.hypernote.dataModels.ContactDetailsSingleton;
import tts.hypernote.dataModels.Note;
import tts.hypernote.database.DatabaseHelper;

public class ContactScreenTest extends AppTestCase {

	static void dump(android.view.View v, String in) {
		if (v.getVisibility() != 0) return;
		System.out.println(in + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), in + "  ");
	}

	private Contact contact(String name) {
		for (Contact c : ContactDetailsSingleton.getInstance().getAllContacts())
			if (c.getContactName().equals(name)) return c;
		throw new AssertionError(name);
	}

	private long note(Contact c, String text) {
		Note n = new Note();
		n.setRecentNote(text);
		n.setContactURIId(c.getContactURIId());
		n.setContactNumbers(new ArrayList<>(c.getContactNumbers()));
		return new DatabaseHelper(app).insertNote(n, "", "");
	}

	@Test
	public void explore() throws Exception {
		startHome();
		Contact asha = contact("Asha Rao");
		System.out.println("asha " + asha.getContactURIId() + " " + asha.getPhonebookId() + " " + asha.getContactNumbers());
		note(asha, "first");
		note(asha, "second");
		HomeScreenActivity home = startHome();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		System.out.println("rows " + list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		NotesAndRecordingsActivity screen = followStartedActivity();
		idle(1000);
		dump(screen.getWindow().getDecorView(), "");
	}
}
