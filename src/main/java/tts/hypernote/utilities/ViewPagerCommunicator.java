package tts.hypernote.utilities;

import java.util.List;

import tts.hypernote.dataModels.NoteText;

/**
 * It is a communicator between the viewpager and activities and also Fragments
 *
 */
public interface ViewPagerCommunicator {

    /**
     * It is called when the table is changed from the activity and sets the data
     * in the fragments
     *
     * @param noteTextList - List that has data to update in the fragment.
     */
    public void setDataChange(List<NoteText> noteTextList);
}
