/*
 * Sets a LinearLayout's background to a theme colour or, for the shadow type, to a drawable, based
 * on a type from the layout attribute or from setThemeBackground. Colours are resolved into static
 * fields shared by all instances, and only when the "theme" preference in "THEMEVALUE" changes.
 */
package tts.hypernote.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import tts.hypernote.R;

public class ThemeLinearLayout extends LinearLayout{
    
    public static final int type_appThemeBackground = 0;
    public static final int type_inverteThemeBackground = 1;
    public static final int type_disableThemeBackground = 2;
    public static final int type_searchBackground = 3;
    public static final int type_recordingFeature = 4;
    public static final int type_shadow = 5;
    
    /**
     * -1 means no type was given, and the background is left alone.
     */
    private int backgroundType = -1;
    private static int currentTheme = -1;
    private static int appThemeColor;
    private static int inverteThemeColor;
    private static int disableThemeColor;
    private static int searchBackgroundColor;
    private static int shadow;
    private static int recordingFeature;
    
    public ThemeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }
    
    public ThemeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
    
    private void init(AttributeSet attrs){
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTheme);
        // Index 3 of the CustomTheme styleable holds the background type.
        backgroundType = a.getInt(3, -1);
        a.recycle();
        SharedPreferences pref = getContext().getSharedPreferences("THEMEVALUE", Context.MODE_PRIVATE);
        if(pref != null){
            int themeValue = pref.getInt("theme", 0); // 0 stands for BLUE THEME as its default color for theme
            // Colours are resolved here to ARGB ints, while shadow stays a drawable id, so the two
            // are applied with different setters below. Only theme 0 fills in the values; any
            // other theme is still recorded as current.
            if(themeValue != currentTheme){
                switch (themeValue) {
                    case 0:
                        searchBackgroundColor = getResources().getColor(R.color.search_background);
                        appThemeColor = getResources().getColor(R.color.apptheme_color_blue);
                        inverteThemeColor = getResources().getColor(R.color.white);
                        disableThemeColor = getResources().getColor(R.color.greyText_color);
                        recordingFeature = getResources().getColor(R.color.advertise_color);
                        shadow = R.drawable.shadow;
                        break;
                        
                    default:
                        break;
                }
                currentTheme = themeValue;
            }
        }
            
        // Shadow is the only drawable type. Every other type given goes through getColorValue,
        // where an unknown type yields -1, which as an ARGB int is opaque white.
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
                
            case type_searchBackground:
                color = searchBackgroundColor;
                break;
                
            case type_recordingFeature:
            	color = recordingFeature;
            	break;

            default:
                Log.w("ThemeLinearLayout", "invalid background type");
                break;
        }
        return color;
    }
    
    /**
     * Handles color types only. For type_shadow and unknown types the call is ignored.
     */
    public void setThemeBackground(int bType){
        int backgroundColor = getColorValue(bType);
        // This range check relies on the colour types being numbered 0 to 4 without gaps; a new
        // colour type must fall inside it or the bound must be widened.
        if(bType >= type_appThemeBackground && bType <= type_recordingFeature){
            backgroundType = bType;
            setBackgroundColor(backgroundColor);
        }
    }
}
