package sw.alef.app.venders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the first visible item of a list to the edge where the list starts (the right edge in the
 * app's reversed right-to-left strips) instead of to the centre.
 */
public class StartSnapHelper extends LinearSnapHelper {

    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(layoutManager, targetView, getHorizontalHelper(layoutManager));
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(layoutManager, targetView, getVerticalHelper(layoutManager));
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return super.findSnapView(layoutManager);
        }
        OrientationHelper helper = layoutManager.canScrollHorizontally()
                ? getHorizontalHelper(layoutManager) : getVerticalHelper(layoutManager);
        return getStartView((LinearLayoutManager) layoutManager, helper);
    }

    /**
     * Distance from the view's leading edge to the edge where the list starts.
     */
    private static int distanceToStart(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
        if (startsAtEnd(layoutManager)) {
            return helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
        }
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    /**
     * The first visible item, or the next one when less than half of it is showing; null once the
     * last item is fully visible, so the end of the list is not pulled away from its edge.
     */
    private static View getStartView(LinearLayoutManager layoutManager, OrientationHelper helper) {
        int firstChild = layoutManager.findFirstVisibleItemPosition();
        if (firstChild == RecyclerView.NO_POSITION) {
            return null;
        }
        boolean isLastItem = layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
        View child = layoutManager.findViewByPosition(firstChild);
        if (child == null || isLastItem) {
            return null;
        }
        int visible;
        if (startsAtEnd(layoutManager)) {
            visible = helper.getEndAfterPadding() - helper.getDecoratedStart(child);
        } else {
            visible = helper.getDecoratedEnd(child) - helper.getStartAfterPadding();
        }
        int size = helper.getDecoratedMeasurement(child);
        if (size > 0 && visible >= size / 2) {
            return child;
        }
        return layoutManager.findViewByPosition(firstChild + 1);
    }

    /**
     * True when the first item sits at the far side of the helper's axis: a reversed layout, or a
     * horizontal one in a right-to-left view (either, not both).
     */
    private static boolean startsAtEnd(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return false;
        }
        LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
        boolean atEnd = linear.getReverseLayout();
        if (linear.getOrientation() == RecyclerView.HORIZONTAL
                && linear.getLayoutDirection() == ViewCompat.LAYOUT_DIRECTION_RTL) {
            atEnd = !atEnd;
        }
        return atEnd;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
