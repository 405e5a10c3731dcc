package tts.hypernote.utilities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Search field of the action bar (R.id.search_input).
 */
public class CustomEditText extends EditText {

	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Releases the compound drawables so they keep no reference to this view; called from onDestroy.
	 */
	public void cleanCustomEditTextDrawable() {
		for (Drawable drawable : getCompoundDrawables()) {
			if (drawable != null) {
				drawable.setCallback(null);
			}
		}
		setCompoundDrawables(null, null, null, null);
	}
}
