/*
 * View filled with one of four theme background colors. Construction reads a type code from the
 * CustomTheme attributes (index 4, default 0). It refreshes the static colors when the saved
 * "theme" preference has changed since they were last loaded, then paints the matching color.
 * setThemeViewBackground switches the type later.
 */
package tts.hypernote.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import tts.hypernote.R;
import tts.hypernote.utilities.ConstantValues;

public class ThemeView extends View {
	/**
	 * Resolved colors shared by all instances, reloaded only when the saved theme changes.
	 */
	private static int appThemeBackground;
	private static int inverteThemeBackground;
	private static int disableThemeBackground;
	private static int lightBorderBackground;
	
	public static final int type_appThemeBackground = 0;
	public static final int type_inverteThemeBackground = 1;
	public static final int type_disableThemeBackground = 2;
	public static final int type_lightBorderBackground = 3;
	
	private static int currentTheme = -1;
	/**
	 * Per-instance code read from the layout, or the code last accepted by setThemeViewBackground.
	 */
	private int backgroundType;
	
	public ThemeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public ThemeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	
	private void init(AttributeSet attrs)
	{
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.CustomTheme);
		// A missing attribute yields 0, so an unstyled view gets the app theme background.
		backgroundType= typedArray.getInt(4, 0);
		typedArray.recycle();
		
		SharedPreferences pref = getContext().getSharedPreferences(
				"THEMEVALUE", Context.MODE_PRIVATE);
		if(pref != null)
		{
			final int themeValue = pref.getInt("theme",ConstantValues.DEFAULT_THEME);
			if(themeValue != currentTheme)
			{
				switch (themeValue) {
				case ConstantValues.THEME_BLUE:
					appThemeBackground = getResources().getColor(
							R.color.apptheme_color_blue);
					inverteThemeBackground = getResources().getColor(
							R.color.white);
					disableThemeBackground = getResources().getColor(
							R.color.greyText_color);
					lightBorderBackground = getResources().getColor(
							R.color.listdivider_blue);
					break;
				default:
					break;
				}
				currentTheme=themeValue;
			}
			
		}
		// Runs after the colors are loaded, so the first paint uses the current theme. An unknown
		// code paints -1, which as an ARGB int is opaque white.
		setBackgroundColor(getColorValue(backgroundType));
	}

	private int getColorValue(int backgroundType) {
		// -1 is returned for an unknown type.
		int color=-1;
		switch (backgroundType) {
			case type_appThemeBackground:
				color=appThemeBackground;
			break;
			case type_inverteThemeBackground:
				color=inverteThemeBackground;
			break;
			case type_disableThemeBackground:
				color=disableThemeBackground;
			break;
			case type_lightBorderBackground:
				color=lightBorderBackground;
			break;
			default:
				Log.w("ThemeView", "invalid background type");
		}
		return color;
	}
	
	/**
	 * For unknown types, both the background and backgroundType stay unchanged.
	 */
	public void setThemeViewBackground(int bType)
	{
		int color=getColorValue(bType);
		// The range check requires the four type_ constants to stay consecutive from 0 to 3.
		if(bType >= type_appThemeBackground && bType <= type_lightBorderBackground)
		{
			this.backgroundType=bType;
			setBackgroundColor(color);
		}
	}
	

}
