/*
 * Gives a Button a themed background drawable and text colours, based on a style type taken from
 * the layout attribute or from setThemeButtonStyle. The resource ids for every style are kept in
 * static fields shared by all instances. They are reloaded only when the "theme" value in the
 * "THEMEVALUE" preferences differs from the theme last loaded. init reads both the type and the
 * theme, then getBackgroundStyle and getTextStyle map the type to the cached ids.
 */
package tts.hypernote.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import tts.hypernote.R;

public class ThemeButton extends Button{
    
    /**
     * Style type codes: the values read from the layout attribute and passed to
     * setThemeButtonStyle. Both lookup switches must list each one.
     */
    public static final int type_normalButtonStyle = 0;
    public static final int type_barButtonStyle = 1;
    public static final int type_borderButtonStyle = 2;
    public static final int type_disableBorderdButtonStyle = 3;
    public static final int type_disableButtonStyle = 4;
    public static final int type_invertedbutton = 5;
    public static final int type_invertDisableButtonStyle = 6;
    public static final int type_highlightButtonStyle = 7;
    public static final int type_whitebutton = 8;
    
    /**
     * -1 means no style was given, so the button keeps its default look.
     */
    private int buttonStyleType = -1;
    /**
     * Theme last loaded into the static table; -1 makes the first instance load it.
     */
    private static int currentTheme = -1;
    
    /** Style's int value **/
    private static int normalButtonBGStyle;
    /**
     * Resource ids per style, shared across instances; they stay 0 until a known theme is loaded.
     */
    private static int normalButtonTextStyle;
    private static int barButtonBGStyle;
    private static int barButtonTextStyle;
    private static int borderButtonBGStyle;
    private static int borderButtonTextStyle;
    private static int disabledBorderButtonBGStyle;
    private static int disabledButtonTextStyle;
    private static int disableNormalButtonBGStyle;
    private static int disableNormalButtonTextStyle;
    private static int invertedNormalButtonBGStyle;
    private static int invertedNormalButtonTextStyle;
    private static int invertedDisableButtonBGStyle;
    private static int invertedDisableButtonTextStyle;
    private static int highlightButtonBGStyle;
    private static int highlightButtonTextStyle;
    private static int whiteButtonBGStyle;
    
    
    public ThemeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }
    
    public ThemeButton(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(attrs);
    }
    
    private void init(AttributeSet attrs){
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTheme);
        // Index 2 of the CustomTheme styleable holds the style type, and -1 is returned when the
        // attribute is absent. The array is recycled at once because only this int is needed.
        buttonStyleType = a.getInt(2, -1);
        a.recycle();
        
        SharedPreferences pref = getContext().getSharedPreferences("THEMEVALUE", Context.MODE_PRIVATE);
        if(pref != null){
            int themeValue = pref.getInt("theme", 0); // 0 stands for BLUE THEME as its default color for theme
            // The table is rebuilt only on a theme change, and only theme 0 fills it. Any other
            // value leaves the previous ids (or zeros on first load) but is still recorded as
            // current, so later instances skip reloading.
            if(themeValue != currentTheme){
                switch (themeValue) {
                    case 0:
                        normalButtonBGStyle = R.drawable.buttonselector_blue;
                        normalButtonTextStyle = R.drawable.buttontextselector_blue;
                        barButtonBGStyle = R.drawable.buttonbar_blue;
                        barButtonTextStyle = R.drawable.buttontextselector_blue;
                        borderButtonBGStyle = R.drawable.buttonborder_blue;
                        borderButtonTextStyle = R.drawable.buttontextselector_blue;
                        disabledBorderButtonBGStyle = R.drawable.buttondisabledborder_blue;
                        disabledButtonTextStyle = R.drawable.buttondisabledtext_blue;
                        disableNormalButtonBGStyle = R.drawable.disablebuttonselector_blue;
                        disableNormalButtonTextStyle = R.drawable.buttondisabledtext_blue;
                        invertedNormalButtonBGStyle = R.drawable.invertedbutton_blue;
                        invertedNormalButtonTextStyle = R.drawable.invertbuttontextselector_blue;
                        invertedDisableButtonBGStyle = R.drawable.invertedbutton_blue;
                        invertedDisableButtonTextStyle = R.drawable.invertdisable_blue;
                        highlightButtonBGStyle = R.drawable.invertedbutton_blue;
                        highlightButtonTextStyle = R.drawable.highlightbuttontextselector_blue;
                        whiteButtonBGStyle = R.drawable.white_button;
                        break;

                    default:
                        break;
                }
                currentTheme = themeValue;
            }
        }
            
        // Text ids are loaded as a ColorStateList, so the colour can follow the button's state.
        if(buttonStyleType != -1){
            setBackgroundResource(getBackgroundStyle(buttonStyleType));
            setTextColor(getResources().getColorStateList(getTextStyle(buttonStyleType)));
        }
    }
    
    /**
     * Maps a style type to its cached background drawable id; an unknown type gives -1 and a
     * warning.
     */
    private int getBackgroundStyle(int backgroundType){
        int backgroundStyle = -1;
        switch (backgroundType) {
            case type_normalButtonStyle:
                backgroundStyle = normalButtonBGStyle;
                break;
                
            case type_barButtonStyle:
                backgroundStyle = barButtonBGStyle;
                break;
                
            case type_borderButtonStyle:
                backgroundStyle = borderButtonBGStyle;
                break;
                
            case type_disableBorderdButtonStyle:
                backgroundStyle = disabledBorderButtonBGStyle;
                break;
                
            case type_disableButtonStyle:
                backgroundStyle = disableNormalButtonBGStyle;
                break;
                
            case type_invertedbutton:
                backgroundStyle = invertedNormalButtonBGStyle;
                break;
                
            case type_invertDisableButtonStyle:
                backgroundStyle = invertedDisableButtonBGStyle;
                break;
                
            case type_highlightButtonStyle:
                backgroundStyle = highlightButtonBGStyle;
                break;
                
            // The white style uses a fixed drawable that does not change with the theme.
            case type_whitebutton:
            	backgroundStyle = whiteButtonBGStyle;
            	break;

            default:
                Log.w("ThemeButton", "invalid background style type");
                break;
        }
        return backgroundStyle;
    }
    
    private int getTextStyle(int textStyleType){
        int textStyle = -1;
        switch (textStyleType) {
            case type_normalButtonStyle:
                textStyle = normalButtonTextStyle;
                break;
                
            case type_barButtonStyle:
                textStyle = barButtonTextStyle;
                break;
                
            case type_borderButtonStyle:
                textStyle = borderButtonTextStyle;
                break;
                
            case type_disableBorderdButtonStyle:
                textStyle = disabledButtonTextStyle;
                break;
                
            case type_disableButtonStyle:
                textStyle = disableNormalButtonTextStyle;
                break;
                
            case type_invertedbutton:
                textStyle = invertedNormalButtonTextStyle;
                break;
                
            case type_invertDisableButtonStyle:
                textStyle = invertedDisableButtonTextStyle;
                break;
                
            case type_highlightButtonStyle:
                textStyle = highlightButtonTextStyle;
                break;
                
            // The white style reuses the normal text colours.
            case type_whitebutton:
            	textStyle = normalButtonTextStyle;
            break;

            default:
                Log.w("ThemeButton", "invalid text style type");
                break;
        }
        return textStyle;
    }
    
    /**
     * Applies a style at run time and remembers it. If either lookup returns -1, as it does for an
     * unknown type, the button is left unchanged.
     */
    public void setThemeButtonStyle(int type){
        int backgroundStyle = getBackgroundStyle(type);
        int textStyle = getTextStyle(type);
        if(backgroundStyle != -1 && textStyle != -1){
            buttonStyleType = type;
            setBackgroundResource(backgroundStyle);
            setTextColor(getResources().getColorStateList(textStyle));
        }
    }    
}
