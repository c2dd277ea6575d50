/*
 * Paints the rules in onDrawOver, after the children are drawn, so each rule lies on top of
 * anything that reaches below its item; the paint and the rule height are fixed when the
 * decoration is built.
 */
package sw.alef.app.venders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import sw.alef.app.R;

/**
 * Draws a thin line in R.color.divider under every item of a list except the last.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public SimpleDividerItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.divider));
        paint.setStyle(Paint.Style.FILL);
        // One dp in whole pixels and never below one: density 0.75 rounds to 1 px and density
        // 2.625 rounds to 3 px.
        height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // Bounded by the attached children, not by the adapter, so the lowest child on screen gets
        // no rule even in the middle of the list.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
