/*
 * Callback that receives the note ids a yes press applies to.
 */
package tts.hypernote.utilities;

import java.util.ArrayList;

public interface YesNoPressedListener {

    public void onYesPressed(ArrayList<String> noteIdsList);
}
