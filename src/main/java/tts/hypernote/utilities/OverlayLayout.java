/*
 * A relative layout that tracks whether the overlay popup is in edit mode and reports touches and
 * button clicks to an OverlayScreenManagement, which must be set before the first touch because
 * neither path checks it for null. Outside edit mode every dispatched touch resets the manager's
 * auto delay; entering edit mode removes its callbacks instead, and leaving it resets the delay
 * again.
 */
package tts.hypernote.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import tts.hypernote.R;
import tts.hypernote.theme.ThemeRelativeLayout;

public class OverlayLayout extends ThemeRelativeLayout {

	private OverlayScreenManagement overlayScreenManagement;
	private boolean popupEditMode;

	public OverlayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public OverlayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOverlayScreenManagement(
			OverlayScreenManagement ovManagement) {
		overlayScreenManagement = ovManagement;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children handle the event first, and their result is returned unchanged.
		boolean returnVal = super.dispatchTouchEvent(ev);
		if (!popupEditMode)
			overlayScreenManagement.resetAutoDelay();
		return returnVal;

	}

	public void buttonsCallback(View view) {
		switch (view.getId()) {
		case R.id.cow_minimized_image:
			// The minimized image opens edit mode only when the manager reports no notes.
			if (overlayScreenManagement.mNoteCount == 0) {
				setPopupinEditMode(true);
			}
			break;
		case R.id.cow_note_label_layout:

			setPopupinEditMode(true);
			break;

		case R.id.cow_note_icon:

			setPopupinEditMode(true);
			break;

		case R.id.cancel:
			setPopupinEditMode(false);
			break;
		case R.id.save:
			setPopupinEditMode(false);
			break;
		case R.id.cow_edit_image:
			setPopupinEditMode(true);
			break;
		case R.id.cow_add_reminder:
			overlayScreenManagement.removeCallBacks();
			break;
		case R.id.car_custom_time:
			overlayScreenManagement.removeCallBacks();
			break;
		}

	}

	/**
	 * Stores the flag that dispatchTouchEvent reads, then tells the manager to enter or leave edit
	 * mode.
	 */
	private void setPopupAndDelayStatus(boolean flag) {
		popupEditMode = flag;
		overlayScreenManagement.launchOverlayViewInEditMode(flag);
	}

	public void setPopupinEditMode(boolean flag) {
		setPopupAndDelayStatus(flag);
		if (flag)
			overlayScreenManagement.removeCallBacks();
		else
			overlayScreenManagement.resetAutoDelay();
	}
}
