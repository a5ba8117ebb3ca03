/*
 * Turns a long press on a tile into a drag. Touch down records the tile and schedules startDrag
 * after the system long-press timeout, and startDrag hides that tile through DragAdapter. Each
 * move onto another movable tile reports from and to to the listener, and up or cancel clears the
 * timer and ends the drag. dragPosition and dragging are shared between onTouchEvent and the
 * runnable on the same thread.
 */
package com.obvolia.bman.first;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * A GridView whose tiles are dragged to another place after a long press. Only the tiles before
 * the last position (the trailing "更多" tile) move; each move is reported to OnChangeListener.
 */
public class DragGridView extends GridView {

	public interface OnChangeListener {
		void onChange(int from, int to);
	}

	private OnChangeListener onChangeListener;
	/**
	 * Integer.MAX_VALUE until set, so until then every valid position counts as movable.
	 */
	private int lastPosition = Integer.MAX_VALUE;
	private int dragPosition = INVALID_POSITION;
	private boolean dragging;
	private final Handler handler = new Handler();
	private final Runnable startDrag = new Runnable() {
		@Override
		public void run() {
			if (isMovable(dragPosition)) {
				dragging = true;
				hideItem(dragPosition);
			}
		}
	};

	public DragGridView(Context context) {
		super(context);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		onChangeListener = listener;
	}

	/** Tiles from lastPosition - 1 on stay where they are. */
	public void setLastPosition(int position) {
		lastPosition = position;
	}

	private boolean isMovable(int position) {
		// With lastPosition 5, positions 0 to 3 move and 4 stays put. INVALID_POSITION, a touch
		// outside any tile, never moves.
		return position != INVALID_POSITION && position < lastPosition - 1;
	}

	private void hideItem(int position) {
		if (getAdapter() instanceof DragAdapter) {
			((DragAdapter) getAdapter()).setItemHide(position);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragPosition = pointToPosition(x, y);
			handler.postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				int to = pointToPosition(x, y);
				if (isMovable(to) && to != dragPosition) {
					if (onChangeListener != null) {
						onChangeListener.onChange(dragPosition, to);
					}
					// Later moves are reported from the new spot. For example, dragging from 0
					// over 1 to 2 reports (0,1) and then (1,2).
					dragPosition = to;
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Removing the pending startDrag means a press released before the timeout never
			// starts a drag.
			handler.removeCallbacks(startDrag);
			if (dragging) {
				dragging = false;
				hideItem(INVALID_POSITION);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
