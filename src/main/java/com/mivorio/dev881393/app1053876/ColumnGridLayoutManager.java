/*
 * Grid layout manager that recomputes its span count once it is attached to a RecyclerView.
 * setSpanCount keeps the columns field equal to the span count last applied, and that value is the
 * starting point for each recomputation. If the view has no width yet, a one-shot global layout
 * listener recomputes after the next layout pass. The RecyclerView is held weakly and cleared on
 * detach.
 */
package com.mivorio.dev881393.app1053876;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager
		extends GridLayoutManager
{
	protected int columns;
	protected WeakReference<RecyclerView> recyclerRef
			= new WeakReference<RecyclerView>(null);

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	/**
	 * Only tablets are tuned. The method tries spans columns through columns+8 and keeps the one
	 * whose per-column width is nearest screenWidth/columns, stopping once the gap grows. For
	 * example, a 1200 px screen with 4 columns targets 300. In a 900 px view, span 4 gives a gap
	 * of 75 and span 5 gives 120, so the result is 4.
	 */
	protected final int computeSpanCount(int columns) {
		RecyclerView r = recyclerRef.get();

		if (r == null) {
			return columns;
		}

		if (r.getWidth() == 0) {
			// Layout not yet completed
			r.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(r));
			return columns;
		}

		final Context c = r.getContext();
		if (DeviceUtils.isTablet(c)) {
			// Get view width
			final int viewWidth = r.getWidth();
			// Get desired column width
			final int screenWidth = DeviceUtils.getScreenWidth(c);
			final int columnWidth = screenWidth / columns;

			// We want to adjust columns so that the width is closest to the desired width
			int result = columns;
			int previous = Integer.MAX_VALUE;
			int min = Integer.MAX_VALUE;
			for (int i = 0; i < 9; ++i) {
				final int span = columns + i;
				final int gap = Math.abs(viewWidth / span - columnWidth);

				if (gap < min) {
					result = span;
					min = gap;
				}
				else if (gap > previous) {
					// No point going any further
					return result;
				}

				previous = gap;
			}

			return result;
		}

		return columns;
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);

		// A weak reference keeps this manager from holding the view after it leaves the window.
		recyclerRef = new WeakReference<RecyclerView>(view);
		setSpanCount(computeSpanCount(columns));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);

		recyclerRef = new WeakReference<RecyclerView>(null);
	}

	@Override
	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		columns = spanCount;
	}

	protected final class SpanCountUpdater
			implements ViewTreeObserver.OnGlobalLayoutListener
	{
		private RecyclerView recyclerView;

		public SpanCountUpdater(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@Override
		public final void onGlobalLayout() {
			RecyclerView v = recyclerView;
			// removeOnGlobalLayoutListener only exists from Jelly Bean, so older releases use the
			// earlier name. Removing the listener first makes the recompute run once.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
			else {
				v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

			((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(columns));
		}
	}
}
