/*
 * Builds a row of equal-width text tabs from a ViewPager's adapter and keeps the selected tab in
 * step with the pager in both directions. A tab tap sets the pager's page, and a page change marks
 * the matching tab. setViewPager must be called after the pager has its adapter, because the tabs
 * are built once from that adapter's count and titles. onDraw draws the underline beneath the
 * child whose index equals the pager's current item.
 */
package com.calnelor.video.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calnelor.video.utils.DimenUtils;

/** One tab per page of a ViewPager, titled from its adapter; the current one is underlined. */
public class SlidingTabLayout extends LinearLayout {
    public ViewPager viewPager;
    /**
     * The underline thickness in dp; fractions are dropped when drawn, so 2.7 draws as 2 dp, and 0
     * or less draws nothing.
     */
    public float indicatorHeight = 2;
    public final Paint indicatorPaint = new Paint();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; this turns drawing on so the underline appears.
        setWillNotDraw(false);
        indicatorPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Clears tabs from an earlier call, so only this adapter's pages are shown.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gets no tabs, but the page listener below is still added.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A final copy of i, so each tab's click handler captures its own page index.
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setPadding(DimenUtils.dp2px(12), 0, DimenUtils.dp2px(12), 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the row's width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Each call to setViewPager adds another listener to the pager it is given.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Marks the current page immediately, since onPageSelected fires only on later changes.
        select(pager.getCurrentItem());
    }

    /** In dp. */
    public void setIndicatorHeight(float height) {
        indicatorHeight = height;
        invalidate();
    }

    /**
     * The tab at position gets full opacity and the rest get 0.6; a position with no tab leaves
     * every tab at 0.6.
     */
    public void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null for an index with no tab, and then no underline is drawn.
        View tab = viewPager == null ? null : getChildAt(viewPager.getCurrentItem());
        if (tab != null && indicatorHeight > 0) {
            // At density 3 with a height of 2, the bar covers the bottom 6 px between the tab's
            // left and right edges.
            canvas.drawRect(tab.getLeft(), getHeight() - DimenUtils.dp2px((int) indicatorHeight), tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
