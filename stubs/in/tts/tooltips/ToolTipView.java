// Stand-in for the tooltip library's ToolTipView: a bubble the screens add to a RelativeLayout,
// placed below its anchor (or beside it, left, when made with beside = true).
package in.tts.tooltips;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class ToolTipView extends TextView implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

	public interface OnToolTipViewClickedListener {
		void onToolTipViewClicked(ToolTipView toolTipView);
	}

	private final boolean beside;
	private View anchor;
	private OnToolTipViewClickedListener listener;

	public ToolTipView(Context context) {
		this(context, false);
	}

	public ToolTipView(Context context, boolean beside) {
		super(context);
		this.beside = beside;
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		setOnClickListener(this);
	}

	public void setToolTip(ToolTip toolTip, View anchor) {
		this.anchor = anchor;
		setText(toolTip.getText());
		setTextColor(toolTip.getTextColor());
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(toolTip.getColor());
		bg.setCornerRadius(getPaddingLeft());
		setBackground(bg);
	}

	public void setOnToolTipViewClickedListener(OnToolTipViewClickedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null)
			listener.onToolTipViewClicked(this);
	}

	public void remove() {
		if (getParent() != null)
			((ViewGroup) getParent()).removeView(this);
	}

	public void removeWithAnimation() {
		animate().alpha(0).setDuration(200).withEndAction(this::remove);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnGlobalLayoutListener(this);
		super.onDetachedFromWindow();
	}

	// Moves the bubble next to the anchor, using the anchor's place relative to the parent.
	@Override
	public void onGlobalLayout() {
		View parent = (View) getParent();
		if (anchor == null || parent == null)
			return;
		int[] a = new int[2], p = new int[2];
		anchor.getLocationInWindow(a);
		parent.getLocationInWindow(p);
		int x, y;
		if (beside) {
			x = a[0] - p[0] - getWidth();
			y = a[1] - p[1] + (anchor.getHeight() - getHeight()) / 2;
		} else {
			x = a[0] - p[0] + (anchor.getWidth() - getWidth()) / 2;
			y = a[1] - p[1] + anchor.getHeight();
		}
		x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
		y = Math.max(0, y);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
		if (lp.leftMargin != x || lp.topMargin != y) {
			lp.leftMargin = x;
			lp.topMargin = y;
			setLayoutParams(lp);
		}
	}
}
