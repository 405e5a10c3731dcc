/*
 * Pushes any value to registered observers; setChanged must come first, or notifyObservers does
 * nothing.
 */
package tts.hypernote.utilities;

import java.util.Observable;

public class AlertOvserver extends Observable {
	 public void setValue(Object obj) {
	        setChanged();
	        notifyObservers(obj);
	    }
}
