/*
 * Draws one thin bar per page of a ViewPager's adapter and colours the bar of the current page
 * blue, the rest grey. setViewPager builds the bars from the adapter's page count and marks the
 * first one; after that, the owner must call onPageSelected with each new page index, because this
 * view registers no page listener itself. Call setViewPager again whenever the page count changes.
 */
package tts.hypernote.utilities;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import tts.hypernote.R;

public class ViewPagerIndicator extends LinearLayout {
    private Context mContext;
    private ViewPager mPager;

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(context);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewPagerIndicator(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Does nothing when the pager or its adapter is null. Otherwise it removes all children first,
     * so calling it again replaces the bars rather than adding more.
     */
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        if (mPager != null && mPager.getAdapter() != null) {
            removeAllViews();
            int childCount = mPager.getAdapter().getCount();
            for (int i = 0; i < childCount; i++) {
                View textView = new View(mContext);
                // Sizes are raw pixels (90 wide, 6 high) and are not scaled for screen density.
                LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(90, 6);
                viewLayoutParams.setMargins(8, 0, 8, 0);
                textView.setLayoutParams(viewLayoutParams);
                this.addView(textView);
                textView.setBackgroundColor(getResources().getColor(R.color.greyText_color));
                // by default first item is selected.
                if (i == 0) {
                    textView.setBackgroundColor(getResources().getColor(R.color.apptheme_color_blue));
                }
            }
        }
    }

    /**
     * Recolours every child. For example, index 2 of 4 pages turns the third bar blue and the
     * other three grey; an index out of range leaves every bar grey.
     */
    public void onPageSelected(int index) {
        int childCount = this.getChildCount();
        View childTextView;
        for (int i = 0; i < childCount; i++) {
            childTextView = this.getChildAt(i);
            if (i == index) {
                childTextView.setBackgroundColor(getResources().getColor(R.color.apptheme_color_blue));
            } else {
                childTextView.setBackgroundColor(getResources().getColor(R.color.greyText_color));
            }
        }
    }
}
