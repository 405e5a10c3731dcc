/*
 * Subclass of the platform Switch that adds no behaviour. Its three constructors only pass
 * through, so it can be inflated from XML under this package's name.
 */
package tts.hypernote.utilities;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The recording on/off switch of the settings screen.
 */
public class Switch extends android.widget.Switch {

	public Switch(Context context) {
		super(context);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
