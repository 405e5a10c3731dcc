package tts.hypernote.utilities;

import android.graphics.Color;

/**
 * Assigns a color code according to the hash code of a name.
 * 
 */
public class ColorCodeByName {

	private static String[] colors = { "#00963F", "#EF7C00", "#008AD2",
			"#7C6EB0", "#52A6B1", "#00963F" };

	/**
	 * To get corresponding color according to name string if string is null, it
	 * returns a default color.
	 * 
	 * @param name
	 *            as input string
	 * @return color value integer
	 */
	public static int getColoreByName(String name) {
		int colorvalue;

		if (name != null) {
			int hash = name.hashCode();

			// A negative hash gives a negative remainder, so abs keeps the index in 0..5. Entries
			// 0 and 5 are the same color, so only five colors appear.
			int index = Math.abs(hash%colors.length);
			
			colorvalue = Color.parseColor(colors[index]);
		} else {
			colorvalue = Color.parseColor(colors[0]);
		}
		return colorvalue;
	}

}
