/*
 * Sets a RelativeLayout's background to one of three theme colours or to a shadow drawable, based
 * on a type from the layout attribute or from setThemeBackground. Its static colour cache and
 * currentTheme belong to this class alone, so it loads its own values when the "theme" preference
 * changes.
 */
package tts.hypernote.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import tts.hypernote.R;

public class ThemeRelativeLayout extends RelativeLayout{
    
    public static final int type_appThemeBackground = 0;
    public static final int type_inverteThemeBackground = 1;
    public static final int type_disableThemeBackground = 2;
    public static final int type_shadow = 5;
    
    private int backgroundType = -1;
    /**
     * Theme last loaded into this class's static colours; -1 makes the first instance load them.
     */
    private static int currentTheme = -1;
    private static int appThemeColor;
    private static int inverteThemeColor;
    private static int disableThemeColor;
    private static int shadow;
    
    public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }
    
    public ThemeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
    
    private void init(AttributeSet attrs){
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTheme);
        // Index 3 of the CustomTheme styleable, the same slot ThemeLinearLayout reads.
        backgroundType = a.getInt(3, -1);
        a.recycle();
        SharedPreferences pref = getContext().getSharedPreferences("THEMEVALUE", Context.MODE_PRIVATE);
        if(pref != null){
            int themeValue = pref.getInt("theme", 0); // 0 stands for BLUE THEME as its default color for theme
            // Only theme 0 sets values; another theme is still recorded as current, which leaves
            // the earlier values or zeros in place.
            if(themeValue != currentTheme){
                switch (themeValue) {
                    case 0:
                        appThemeColor = getResources().getColor(R.color.apptheme_color_blue);
                        inverteThemeColor = getResources().getColor(R.color.white);
                        disableThemeColor = getResources().getColor(R.color.greyText_color);
                        shadow = R.drawable.shadow;
                        break;
                        
                    default:
                        break;
                }
                currentTheme = themeValue;
            }
        }
        // Type 5 gives the shadow drawable. Types 3 and 4 have no case here, so they reach
        // getColorValue, log a warning and set -1, which is opaque white as ARGB.
        if(backgroundType == type_shadow){
        	setBackgroundResource(getDrawableValue(backgroundType));
        }else if(backgroundType != -1){
            setBackgroundColor(getColorValue(backgroundType));
        }
    }
    
    private int getDrawableValue(int bType){
    	int drawableValue = -1;
    	switch (bType) {
		case type_shadow:
			drawableValue = shadow;
			break;
		default:
			break;
		}
    	return drawableValue;
    }
    
    private int getColorValue(int bType){
        int color = -1;
        switch (bType) {
            case type_appThemeBackground:
                color = appThemeColor;
                break;
                
            case type_inverteThemeBackground:
                color = inverteThemeColor;
                break;
            
            case type_disableThemeBackground:
                color = disableThemeColor;
                break;

            default:
                Log.w("ThemeRelativeLayout", "invalid background type");
                break;
        }
        return color;
    }
    
    /**
     * Handles color types only. For type_shadow and unknown types the call is ignored.
     */
    public void setThemeBackground(int bType){
        int backgroundColor = getColorValue(bType);
        // Uses equality checks rather than a range, because the type numbers here jump from 2 to
        // 5.
        if(bType == type_appThemeBackground || bType == type_inverteThemeBackground
                || bType == type_disableThemeBackground){
            backgroundType = bType;
            setBackgroundColor(backgroundColor);
        }
    }
}
