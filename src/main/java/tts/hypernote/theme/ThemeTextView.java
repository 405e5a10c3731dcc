/*
 * Text view that colors its text and background from the saved theme. Each instance reads two
 * codes from the CustomTheme attributes and reloads the theme's resolved colors into static fields
 * when the saved "theme" preference differs from the last loaded one. It then maps the codes to
 * colors. Because the colors are static, getTextColorValue returns the most recently loaded
 * theme's colors to any caller once an instance has been built; before that it returns 0.
 */
package tts.hypernote.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import tts.hypernote.R;
import tts.hypernote.utilities.ConstantValues;

public class ThemeTextView extends TextView {
	private static int listBaseColor;
	private static int listDetailColor;
	private static int selectedColor;
	private static int disableColor;
	private static int invertedColor;
	private static int disabledInvertedColor;
	private static int listTimeColor;
	private static int listNumberColor;
	private static int countHeaderColor;
	private static int recordingFeatureTextColor;
	private static int appThemeColor;
	private static int inverteThemeColor;
	/**
	 * This holds -1 until a theme loads, while the other colors start at 0.
	 */
	private static int disableThemeColor = -1;

	/**
	 * Background codes read from the attribute. They overlap the text type_ codes numerically but
	 * are looked up only by getBackgroundColorValue.
	 */
	private static final int appThemeColor_id = 0;
	private static final int inverteThemeColor_id = 1;
	private static final int disableThemeColor_id = 2;
	/**
	 * Text color codes for getTextColorValue. Their values, not their order of declaration, define
	 * the mapping; selected is 2.
	 */
	public static final int type_selectedColor = 2;
	public static final int type_listBaseColor = 0;
	public static final int type_listDetailColor = 1;
	public static final int type_disableColor = 3;
	public static final int type_invertedColor = 4;
	public static final int type_invertedDisabledColor = 5;
	public static final int type_timeColor = 6;
	public static final int type_numberColor = 7;
	public static final int type_recordingFeatureTextColor = 8;
	public static final int type_countHeaderColor = 9;

	private static int currentTheme = -1;

	public ThemeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public ThemeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.CustomTheme);
		// Index 0 of the styleable holds the text color code and index 1 the background code. -1
		// means the attribute is absent, and the matching color is then left as the layout set it.
		int textColorType = typedArray.getInt(0, -1);
		int backgroundType = typedArray.getInt(1, -1);
		// The TypedArray must be recycled once read and is not touched afterwards.
		typedArray.recycle();

		SharedPreferences pref = getContext().getSharedPreferences(
				"THEMEVALUE", Context.MODE_PRIVATE);
		if (pref != null) {
			int themeValue = pref.getInt("theme",
					ConstantValues.DEFAULT_THEME);
			// Colors are resolved only when the saved theme differs from the cached one, so later
			// instances reuse them without reading resources again.
			if (themeValue != currentTheme) {
				switch (themeValue) {
				case ConstantValues.THEME_BLUE:
					listBaseColor = getResources().getColor(
							R.color.defaulttextcolor);
					listDetailColor = getResources().getColor(
							R.color.greyText_color);
					selectedColor = getResources().getColor(
							R.color.apptheme_color_blue);
					disableColor = getResources().getColor(
							R.color.greyText_color);
					invertedColor = getResources().getColor(R.color.white);
					disabledInvertedColor = getResources().getColor(
							R.color.diabledInvertColor);
					listTimeColor = getResources().getColor(
							R.color.listtimecolor_blue);
					listNumberColor = getResources().getColor(
							R.color.listnumbercolor_blue);
					countHeaderColor = getResources().getColor(
							R.color.counttextcolor_blue);
					appThemeColor = getResources().getColor(
							R.color.apptheme_color_blue);
					inverteThemeColor = getResources().getColor(
							R.color.white);
					disableThemeColor = getResources().getColor(
							R.color.greyText_color);
					recordingFeatureTextColor = getResources().getColor(
							R.color.recording_feature_text);
					break;
				default:
					break;
				}
				currentTheme = themeValue;
			}
		}
		if (textColorType != -1) {
			Log.w("Theme TextColor", "Color attribute not specified");
			setTextColor(getTextColorValue(textColorType));
		}
		if (backgroundType != -1) {
			setBackgroundColor(getBackgroundColorValue(backgroundType));
		}
	}

	/**
	 * Example: type_timeColor (6) returns listTimeColor. An unrecognized code such as 42 logs a
	 * warning and falls back to listBaseColor instead of failing.
	 */
	public static int getTextColorValue(int textType) {
		int color;
		switch (textType) {
		case type_listBaseColor:
			color = listBaseColor;
			break;
		case type_listDetailColor:
			color = listDetailColor;
			break;
		case type_selectedColor:
			color = selectedColor;
			break;
		case type_disableColor:
			color = disableColor;
			break;
		case type_invertedColor:
			color = invertedColor;
			break;
		case type_invertedDisabledColor:
			color = disabledInvertedColor;
			break;
		case type_timeColor:
			color = listTimeColor;
			break;
		case type_numberColor:
			color = listNumberColor;
			break;
		case type_countHeaderColor:
			color = countHeaderColor;
			break;
		case type_recordingFeatureTextColor:
			color = recordingFeatureTextColor;
			break;
		default:
			color = listBaseColor;
			Log.w("ThemeTextView", "invalid text color: " + textType);
			break;
		}
		return color;
	}

	/**
	 * Unknown codes yield 0, which as an ARGB int is fully transparent.
	 */
	private int getBackgroundColorValue(int bType) {
		int color = 0;
		switch (bType) {
		case appThemeColor_id:
			color = appThemeColor;
			break;
		case inverteThemeColor_id:
			color = inverteThemeColor;
			break;
		case disableThemeColor_id:
			color = disableThemeColor;
			break;
		default:
			break;

		}
		return color;
	}

	/**
	 * Takes a resolved color int, not a type code; pass getTextColorValue(code) to apply a themed
	 * color.
	 */
	public void setThemeTextColor(int value) {
		this.setTextColor(value);
	}

	public void setThemeBackgroundColor(int value) {
		this.setBackgroundColor(value);
	}
}
