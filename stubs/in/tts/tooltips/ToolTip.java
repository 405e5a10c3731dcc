// Stand-in for the tooltip library's ToolTip: the text and colours of one tooltip.
package in.tts.tooltips;

public class ToolTip {

	private String text;
	private int color;
	private int textColor;

	public ToolTip withText(String text) {
		this.text = text;
		return this;
	}

	public ToolTip withColor(int color) {
		this.color = color;
		return this;
	}

	public ToolTip withTextColor(int textColor) {
		this.textColor = textColor;
		return this;
	}

	public String getText() {
		return text;
	}

	public int getColor() {
		return color;
	}

	public int getTextColor() {
		return textColor;
	}
}
