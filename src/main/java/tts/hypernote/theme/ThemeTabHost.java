/*
 * Styles a TabHost's tab indicators from the saved theme. Construction reads the "theme" int from
 * the "THEMEVALUE" preferences and fills static color resource ids that every instance shares.
 * Both addTabWithSelector overloads add a tab and then restyle all tabs with those ids: the text
 * version applies a selected/deselected text selector, and the icon version uses an icon selector
 * and selected-tab text color. Backgrounds are plain resources, not state lists, so
 * setBackgroundSelectedColor must be called again whenever the current tab changes.
 */
package tts.hypernote.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TabHost;
import android.widget.TextView;

import tts.hypernote.R;
import tts.hypernote.utilities.ConstantValues;
import tts.hypernote.utilities.FontIcon;

public class ThemeTabHost extends TabHost {
	/**
	 * These hold color resource ids, not resolved colors. They are static, so the ids loaded by
	 * one instance apply to all, and they stay 0 until a blue theme has been loaded.
	 */
	private static int selectedColor;
	private static int selectedColorTab;
	private static int deselectedColor;
	private static int bottomtabColorDeselected;
	private static int bottomtabColorSelected;

	/**
	 * Theme value the static ids were last loaded for. -1 forces the first instance to load them,
	 * and later instances skip the reload while the saved value is unchanged.
	 */
	private static int currentTheme = -1;

	public ThemeTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ThemeTabHost(Context context) {
		super(context);
		init();
	}

	private void init() {
		SharedPreferences pref = getContext().getSharedPreferences(
				"THEMEVALUE", Context.MODE_PRIVATE);
		if (pref != null) {
			int themeValue = pref.getInt("theme",
					ConstantValues.DEFAULT_THEME);
			if (themeValue != currentTheme) {
				switch (themeValue) {
				case ConstantValues.THEME_BLUE:
					selectedColor = R.color.apptheme_color_blue;
					selectedColorTab = R.color.white;
					deselectedColor = R.color.greyText_color;
					bottomtabColorDeselected=R.color.bottomtab_color_blue;
					bottomtabColorSelected=R.color.apptheme_color_blue;
					break;
				// Any other theme value leaves the ids as they were, but it is still recorded as
				// the current theme.
				default:
					break;
				}
				currentTheme = themeValue;
			}
		}
	}

	public void addTabWithSelector(String name, TabHost.TabSpec tabspec) {
		tabspec.setIndicator(name);
		addTab(tabspec);

		// Restyles every tab, not just the new one, so all tabs share the same look. The title
		// lookup requires the indicator layout to contain android.R.id.title.
		for (int i = 0; i < this.getTabWidget().getChildCount(); i++) {
			/* Normal tab */
			this.getTabWidget().getChildAt(i).setBackgroundResource(
					bottomtabColorDeselected);
			// selected text view
			TextView title = (TextView) this.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);
			title.setTextColor(getTextSelector());
			title.setTextSize(16);
			title.setPadding(0, 0, 0, 20);

		}
	}
	
	public void addTabWithSelector(String name, TabHost.TabSpec tabspec,char fontname) {
		tabspec.setIndicator(name,getDrawableSelector(fontname));
		addTab(tabspec);
		
		for (int i = 0; i < this.getTabWidget().getChildCount(); i++) {
			
			// Paints the current tab with the selected background and every other tab with the
			// deselected one.
			setBackgroundSelectedColor(getCurrentTab());
			// selected text view
			TextView title = (TextView) this.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);
			title.setTextColor(getTextSelectorTab());
			
			
		}
	}

	private StateListDrawable getDrawableSelector(char fontName2) {
		FontIcon font=FontIcon.getInstance();
		Drawable call_selectedIcon = font.getDrawable(fontName2, 32, 24, getResources().getColor(selectedColorTab));
		Drawable call_defaultIcon = font.getDrawable(fontName2, 32, 24, getResources().getColor(deselectedColor));
		StateListDrawable call_selector = new StateListDrawable();
		// The two entries cover complementary states, so their order does not change which icon is
		// drawn.
		call_selector.addState(new int[] { -android.R.attr.state_selected },call_defaultIcon);
		call_selector.addState(new int[] { android.R.attr.state_selected },call_selectedIcon);
		
		return call_selector;
		
	}

	private ColorStateList getTextSelector() {
		// ColorStateList uses the first spec that matches, so a selected title gets selectedColor
		// and any other title gets deselectedColor.
		ColorStateList colorStateList = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_selected }, // selected
				new int[] { -android.R.attr.state_selected }, // not selected
		}, new int[] { getResources().getColor(selectedColor),
				getResources().getColor(deselectedColor) });

		return colorStateList;
	}
	
	private ColorStateList getTextSelectorTab() {
		ColorStateList colorStateList = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_selected }, // selected
				new int[] { -android.R.attr.state_selected }, // not selected
		}, new int[] { getResources().getColor(selectedColorTab),
				getResources().getColor(deselectedColor) });

		return colorStateList;
	}

	public void setBackgroundSelectedColor(int pos) {
		for (int i = 0; i < this.getTabWidget().getChildCount(); i++) {
			/* Normal tab */
			if (i == pos) {
				this.getTabWidget().getChildAt(pos).setBackgroundResource(bottomtabColorSelected);
			} else {
				this.getTabWidget().getChildAt(i).setBackgroundResource(bottomtabColorDeselected);
			}

		}

	}

}
