package com.lannotor.pillpopper.android.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin line under each row of a list but the last, inset from the left edge.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
	private final int heightPx;
	private final int leftInsetPx;
	private final Paint paint = new Paint();

	/**
	 * @param heightDp the line's thickness
	 * @param leftInsetDp the gap between the list's left edge and the line
	 */
	public ListDividerDecoration(Context context, int heightDp, int leftInsetDp) {
		float density = context.getResources().getDisplayMetrics().density;
		this.heightPx = Math.max(1, Math.round(heightDp * density));
		this.leftInsetPx = Math.round(leftInsetDp * density);
		paint.setColor(0x1F000000);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(0, 0, 0, heightPx);
	}

	@Override
	public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		int right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount() - 1; i++) {
			View child = parent.getChildAt(i);
			int top = child.getBottom();
			canvas.drawRect(parent.getPaddingLeft() + leftInsetPx, top, right, top + heightPx, paint);
		}
	}
}
