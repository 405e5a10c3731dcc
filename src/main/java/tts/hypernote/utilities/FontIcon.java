/*
 * Turns characters of an icon typeface into styled text views and bitmap drawables, and scales
 * sizes by screen density. The getInstance singleton loads the typeface into a static field and
 * creates one Paint, so it must run before any other member is used; until then the typeface is
 * null. The drawable builders each reconfigure that one Paint, render a single character onto a
 * fresh ARGB_8888 bitmap and wrap it with the application's resources. getPixelValue feeds most of
 * them, turning a base size into pixels for the current density.
 */
package tts.hypernote.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.TextView;

import tts.hypernote.theme.ThemeTextView;

public class FontIcon {

	/**
	 * Each constant is a character code that the shared typeface draws as an icon glyph; callers
	 * pass these to setIcon or to the drawable builders.
	 */
	public final char PRIVATE = 0xe642;
	public final char ABOUT = 0xe600;
	public final char ADD_CONTACT = 0xe601;
	public final char ADD_NOTE = 0xe602;
	public final char ADVANCED_SEARCH_1 = 0xe603;
	public final char ADVANCED_SEARCH_2 = 0xe604;
	public final char ALARM_DONE = 0xe605;
	public final char ALERT = 0xe606;
	public final char AM = 0xe607;
	public final char APP_ICON = 0xe608;
	public final char BACK = 0xe609;
	public final char CALENDAR = 0xe60a;
	public final char CALL = 0xe60b;
	public final char CHECK = 0xe60c;
	public final char CLOCK = 0xe60d;
	public final char CLOCK_CALL = 0xe60e;
	public final char CLOSE2 = 0xe60f;
	public final char CONTACT = 0xe610;
	public final char COPY = 0xe611;
	public final char DELETE = 0xe612;
	public final char DOT = 0xe613;
	public final char DOWN = 0xe614;
	public final char E = 0xe615;
	public final char EDIT = 0xe616;
	public final char FAQ = 0xe617;
	public final char H = 0xe618;
	public final char HELP = 0xe619;
	public final char INCOMING = 0xe61a;
	public final char MINIMIZE2 = 0xe61b;
	public final char MISSED = 0xe61c;
	public final char MOVELEFT = 0xe61d;
	public final char MOVERIGHT = 0xe61e;
	public final char MULTI_CALL_ICON = 0xe61f;
	public final char N = 0xe620;
	public final char NOTE = 0xe621;
	public final char NOTE_CIRCLE = 0xe622;
	public final char O = 0xe623;
	public final char OUTGOING = 0xe624;
	public final char P = 0xe625;
	public final char PLAY = 0xe626;
	public final char PLUS = 0xe627;
	public final char PM = 0xe628;
	public final char PRIVACY = 0xe629;
	public final char R = 0xe62a;
	public final char RECORD = 0xe62b;
	public final char RECORD_CIRCLE = 0xe62c;
	public final char REMOVE = 0xe62d;
	public final char REPLAY = 0xe62e;
	public final char RESET = 0xe62f;
	public final char SEARCH = 0xe630;
	public final char SELECT_CONTACT = 0xe631;
	public final char SETTING = 0xe632;
	public final char SHARE = 0xe633;
	public final char SIM1 = 0xe634;
	public final char SIM2 = 0xe635;
	public final char SLOT = 0xe636;
	public final char SMS = 0xe637;
	public final char SNOOZ = 0xe638;
	public final char STOP_WATCH = 0xe639;
	public final char T = 0xe63a;
	public final char TERMS = 0xe63b;
	public final char TIME1 = 0xe63c;
	public final char TIME2 = 0xe63d;
	public final char TIME3 = 0xe63e;
	public final char UNKNOWN = 0xe63f;
	public final char UP = 0xe640;
	public final char Y = 0xe641;
	
	/**
	 * One Paint reused by every drawing method, so each call overwrites the text size, color and
	 * typeface left by the previous call.
	 */
	private Paint paint;
	
	/**
	 * Set only by the first getInstance call and shared by all text views and drawables this class
	 * styles.
	 */
	public static Typeface typeface ;
	private static FontIcon fontIcon = null;
	
	private FontIcon()
	{		
	}
	
	public static FontIcon getInstance()
	{
		// Both the null check and the creation run under the class lock, so the typeface is loaded
		// and the paint created exactly once, even when threads race.
		synchronized (FontIcon.class) {			
			if(fontIcon == null)
			{
				fontIcon = new FontIcon();
				typeface = Typeface.createFromAsset(CustomApplication.getAppContext().getAssets(),"");
				fontIcon.paint = new Paint();
			}
		}
		return fontIcon;
	}
	
	public void setIcon(Context ctx, TextView icon, char iconname, int iconcolor) {
		icon.setTypeface(typeface);
		icon.setText(""+iconname);
		// iconcolor is a color resource id, not an ARGB value; it is resolved through the caller's
		// context.
		icon.setTextColor(ctx.getResources().getColor(iconcolor));
	}
	
	
	public void setActionBarLogo(Context ctx, TextView icon, int iconcolor) {
		icon.setTypeface(typeface);
		icon.setText("");
		icon.setTextColor(ctx.getResources().getColor(iconcolor));
	}
	
	public void setTitle(Context ctx, TextView icon) {
		icon.setTypeface(typeface);
		icon.setText("");
	}
	
	public String getActionBarTitle() {
		return "";
	}
	
	public void setIcon(Context ctx, TextView icon, char iconname) {
		icon.setTypeface(typeface);
		icon.setText(""+iconname);
	}
	
	public void setIcon(ThemeTextView icon, char iconname, int value) {
		icon.setTypeface(typeface);
		icon.setText(""+iconname);
		// value goes to the theme text view's own coloring instead of being resolved here as a
		// resource.
		icon.setThemeTextColor(value);
	}
	
	public void setIcon(Button icon, char iconname) {
		icon.setTypeface(typeface);
		icon.setText(""+iconname);
	}
	
	
	/**
	 * textSize is used directly in pixels, with no density scaling, and the bitmap is cropped
	 * tightly to the glyph.
	 */
	public Drawable getFixedDrawable(char text, float textSize, int textColor) {

		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTypeface(typeface);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);

		int width = (int) (paint.measureText(text + ""));

		// Truncating the baseline keeps the bitmap height whole: with an ascent of -30.4 and a
		// descent of 8.2, the baseline is 30 and the height 38.
		float baseline = (int) (-paint.ascent()); // ascent() is negative
		int height = (int) (baseline + paint.descent());

		// A glyph that measures zero wide or tall makes createBitmap throw here, because nothing
		// clamps the size to 1 as the three-argument getDrawable does.
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);

		canvas.drawText(text + "", 0, baseline, paint);

		Drawable d = new BitmapDrawable(CustomApplication.getAppContext().getResources(), image);
		return d;
	}
	
	/**
	 * Draws the glyph centered horizontally on a square canvas; both sizes are base values scaled
	 * by getPixelValue. At DENSITY_XHIGH an imgSize of 40 gives an 80 px square, and a glyph
	 * measuring 36 px starts at x = (80 - 36) / 2 = 22.
	 */
	public Drawable getDrawable(char text, float imgSize,  float textSize, int textColor) {
		
		int dp_imgSize = (int) getPixelValue(imgSize);
		float dp_textSize = getPixelValue(textSize);
		
		paint.setTextSize(dp_textSize);
		paint.setColor(textColor);
		paint.setTypeface(typeface);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);

		Bitmap image = Bitmap.createBitmap(dp_imgSize, dp_imgSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		
		int xPos = (canvas.getWidth() - (int)paint.measureText(text+""))/2;
		int txtHeight = (int) (paint.descent() - paint.ascent());
		// The baseline sits txtHeight below the top of the vertically centered text box.
		int yPos = txtHeight + (canvas.getHeight() - txtHeight)/2;
		
		canvas.drawText(text+"", xPos, yPos, paint);
		
		Drawable d = new BitmapDrawable(CustomApplication.getAppContext().getResources(), image);
		return d;
	}
	
	/**
	 * Like getFixedDrawable, but textSize is scaled for density first, so 12 becomes 24 px at
	 * DENSITY_XHIGH.
	 */
	public Drawable getDrawable(char text, float textSize, int textColor) {
		
		float dp_textSize = getPixelValue(textSize);
		paint.setTextSize(dp_textSize);
		paint.setColor(textColor);
		paint.setTypeface(typeface);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);

		int width =  (int) (paint.measureText(text+""));

		float baseline = (int) (-paint.ascent()); // ascent() is negative
		int height = (int) (baseline + paint.descent());

		// A paint without font metrics (as under Robolectric) measures 0; a bitmap needs 1 px.
		Bitmap image = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawText(text+"", 0, baseline, paint);
		
		Drawable d = new BitmapDrawable(CustomApplication.getAppContext().getResources(), image);
		return d;
	}
	
	public float convertPixelsToDp(float px, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // densityDpi / 160 is the pixels-per-dp factor: 90 px at 480 dpi gives 90 / 3 = 30 dp.
	    float dp = px / (metrics.densityDpi / 160f);
	    return dp;
	}
	
	
	/**
	 * Density is always read from the application context, whatever context the caller holds. The
	 * six standard buckets get fixed multipliers, so 16 at DENSITY_HIGH gives 24. Any other dpi
	 * value, such as 420, falls to the default and uses the display's own density factor.
	 */
	public float getPixelValue(float basePixelValue)
	{
		float resultPixel_densityBased = basePixelValue;
		
		switch (CustomApplication.getAppContext().getResources().getDisplayMetrics().densityDpi)
		{
		case DisplayMetrics.DENSITY_LOW:
			resultPixel_densityBased = (float) (basePixelValue * 0.75);
			break;

		case DisplayMetrics.DENSITY_MEDIUM:
			resultPixel_densityBased = basePixelValue;
			break;

		case DisplayMetrics.DENSITY_HIGH:
			resultPixel_densityBased = (float) (basePixelValue * 1.5);
			break;

		case DisplayMetrics.DENSITY_XHIGH:
			resultPixel_densityBased = (float) (basePixelValue * 2.0);
			break;

		case DisplayMetrics.DENSITY_XXHIGH:
			resultPixel_densityBased = (float) (basePixelValue * 3.0);
			break;

		case DisplayMetrics.DENSITY_XXXHIGH:
			resultPixel_densityBased = (float) (basePixelValue * 4.0);
			break;

		default:
			resultPixel_densityBased = basePixelValue * CustomApplication.getAppContext().getResources().getDisplayMetrics().density;
			break;
		}
		return resultPixel_densityBased;
	}
	
	public Drawable getDrawableForActionBarContact(char text, int textColor) {
		
		// Both contact helpers use the same 32 base pixels, which is 64 px at DENSITY_XHIGH.
		float size = getPixelValue(32);
		
		return getDrawableForContact(text, textColor, size);
	}
	
	public Drawable getDrawableForContextMenuContact(char text, int textColor) {
		float size = getPixelValue(32);
		
		return getDrawableForContact(text, textColor, size);
	}	

	/**
	 * Renders the character in white, centered on a block filled with textColor. The text is 10/16
	 * of the size for characters up to U+0100 and 9/16 above it, so a size of 64 gives 40 px or 36
	 * px. The block is size wide and size plus the descent tall.
	 */
	private Drawable getDrawableForContact(char text, int textColor, float size) {
		
		if(text <= '\u0100')
		paint.setTextSize((10*size)/16);
		else
		paint.setTextSize((9*size)/16);
		paint.setColor(Color.WHITE);
		paint.setTypeface(typeface);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);

		int width = (int) size;

		float baseline = size; 
		int height = (int) (baseline + paint.descent());

		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawColor(textColor);
		
		int xPos = (canvas.getWidth() - (int)paint.measureText(text+""))/2;
		// Subtracting half of descent + ascent centers the glyph box on the canvas middle;
		// subtracting the descent as well raises the text by that amount.
		int yPos = (int) ((canvas.getHeight() / 2) - (paint.descent() + paint.ascent() ) / 2 - paint.descent()) ; 
		
		canvas.drawText(text+"", xPos, yPos, paint);
		
		Drawable d = new BitmapDrawable(CustomApplication.getAppContext().getResources(), image);
		return d;
	}
	
	/**
	 * Loads the image at imgUri and scales it so its longer side equals 32 scaled pixels, keeping
	 * the aspect ratio. On DENSITY_XHIGH a 400 x 200 image gets multiplier 64 / 400 = 0.16 and
	 * becomes 64 x 32. Any exception, such as an unreadable URI, is swallowed and null is
	 * returned.
	 */
	public Drawable getActionBarImage(Uri imgUri, Context ctx) {
		Bitmap bp;
		BitmapDrawable drawable = null;
		try {
			bp = MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), imgUri);
			float size = getPixelValue(32);
			
			float multiplier;
			
			if (bp.getWidth() >= bp.getHeight())
				multiplier = size / (float) bp.getWidth();
			else
				multiplier = size / (float) bp.getHeight();

			Bitmap finalBitmap = Bitmap.createScaledBitmap(bp,
					(int) (bp.getWidth() * multiplier),
					(int) (bp.getHeight() * multiplier), false);
			drawable = new BitmapDrawable(ctx.getResources(), finalBitmap);
		} catch (Exception e) {}
		return drawable;
	}

	
}
