/*
 * Marks itself changed first, because Observable otherwise skips notifyObservers.
 */
package tts.hypernote.dataModels;

import java.util.Observable;

public class CallChanges extends Observable {
	 public void callForChanges(Object data){
		 setChanged();
	        notifyObservers(data);
	    }
}
