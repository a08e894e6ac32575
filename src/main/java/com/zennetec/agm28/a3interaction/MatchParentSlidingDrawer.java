/*
 * Makes a sliding drawer fill exactly the size its parent offers, measuring the handle first and,
 * for resizable content, giving the content the full width and the height left under the handle.
 */
package com.zennetec.agm28.a3interaction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MatchParentSlidingDrawer extends SlidingDrawer {

	public MatchParentSlidingDrawer(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public MatchParentSlidingDrawer(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	/* (non-Javadoc)
	 * @see com.zennetec.agm28.a3interaction.SlidingDrawer#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// UNSPECIFIED specs carry no size to fill, so measuring throws instead.
		if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException("SlidingDrawer cannot have UNSPECIFIED dimensions");
		}

		final View handle = getHandle();
		final View content = getContent();
		// The handle is measured first because its measured height feeds the content height below.
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);

		if (contentResizable) {
			// El contenido ocupa todo el ancho y el alto restante bajo el handle
			final int height = heightSpecSize - handle.getMeasuredHeight() - handleOffset;
			// For example, an 800px height spec, 60px handle and 10px offset give the content
			// exactly 730px.
			content.measure(MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}

		// The full spec sizes are reported whatever the mode, so AT_MOST is treated like EXACTLY.
		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}
}
