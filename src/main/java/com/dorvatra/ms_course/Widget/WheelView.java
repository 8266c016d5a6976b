package com.dorvatra.ms_course.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A vertical picker. It draws the items around the current one, marks the current one with a band
 * and shows the label beside it; a drag or fling moves it (GestureListener, ScrollHandler) and it
 * then settles on the nearest item.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	// what ScrollHandler's messages mean: 0 fling or scroll, 1 justify
	static final int MESSAGE_SCROLL = 0;
	static final int MESSAGE_JUSTIFY = 1;
	private static final int CURRENT_COLOR = 0xff32a6e5;
	private static final int ITEM_COLOR = 0xff888888;

	WheelAdapter adapter;
	int currentItem;
	// How far the items are drawn below their places, in pixels; scrollBy keeps it within an item.
	int itemOffset;
	// The scroller's position at the last step; ScrollHandler applies the change since then.
	int scrollOffset;
	boolean isScrolling;
	boolean isCyclic;
	Scroller scroller;
	ScrollHandler scrollHandler;
	private final GestureDetector gestureDetector;
	private String label;
	private final ArrayList<WheelListener> listeners = new ArrayList<WheelListener>();
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	private final int itemHeight;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = DensityUtil.dpToPx(context, 40);
		itemPaint.setTextSize(DensityUtil.dpToPx(context, 18));
		itemPaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(0x2032a6e5);
		scroller = new Scroller(context);
		// ScrollHandler repeats each step at once; the steps are put one frame apart so that the
		// scroller's clock moves between them.
		scrollHandler = new ScrollHandler(this) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				return super.sendMessageAtTime(msg, uptimeMillis + 16);
			}
		};
		gestureDetector = new GestureDetector(context, new GestureListener(this));
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// a shorter list (fewer days in the month) keeps the current item on its last one
		if (currentItem >= adapter.getItemCount()) {
			currentItem = adapter.getItemCount() - 1;
		}
		itemOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(WheelListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Listeners hear the change only when the wheel is shown: a wheel being set up in onCreate
	 * does not call them (Ctdn_add's listeners would otherwise reset its date while it is set).
	 */
	public void setCurrentItem(int index) {
		itemOffset = 0;
		if (index != currentItem) {
			currentItem = index;
			if (isShown()) {
				notifyValueChanged();
			}
		}
		invalidate();
	}

	int getItemHeight() {
		return itemHeight;
	}

	private void notifyValueChanged() {
		for (WheelListener listener : listeners) {
			listener.onValueChanged(this);
		}
	}

	void onUserScroll() {
		isScrolling = true;
	}

	void stopScrolling() {
		scrollHandler.removeMessages(MESSAGE_SCROLL);
		scrollHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	void setNextMessage(int message) {
		stopScrolling();
		scrollHandler.sendEmptyMessage(message);
	}

	/**
	 * Moves the items by d pixels (positive: down, to earlier items), passing to the next or the
	 * previous item for each item height moved; at the ends of a non-cyclic wheel the items move at
	 * most one item height past the end.
	 */
	void scrollBy(int d) {
		int count = adapter.getItemCount();
		itemOffset += d;
		int steps = itemOffset / itemHeight;
		int pos = currentItem - steps;
		if (isCyclic && count > 0) {
			pos = (pos % count + count) % count;
		} else if (pos < 0) {
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		itemOffset = Math.max(-itemHeight, Math.min(itemHeight, itemOffset - steps * itemHeight));
		if (pos != currentItem) {
			currentItem = pos;
			notifyValueChanged();
		}
		for (WheelListener listener : listeners) {
			listener.onScrolling(this);
		}
		invalidate();
	}

	/**
	 * Scrolls to the nearest item.
	 */
	private void justify() {
		int d = -itemOffset;
		if (itemOffset > itemHeight / 2 && (isCyclic || currentItem > 0)) {
			d = itemHeight - itemOffset;
		} else if (itemOffset < -itemHeight / 2 && (isCyclic || currentItem < adapter.getItemCount() - 1)) {
			d = -itemHeight - itemOffset;
		}
		if (d == 0) {
			onJustifyFinished();
			return;
		}
		// ScrollHandler applies scrollOffset - currY, so the scroller runs from 0 to -d.
		scrollOffset = 0;
		scroller.startScroll(0, 0, 0, -d, 300);
		setNextMessage(MESSAGE_JUSTIFY);
	}

	void onScrollFinished() {
		justify();
	}

	void onJustifyFinished() {
		isScrolling = false;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (!gestureDetector.onTouchEvent(event) && (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int chars = (adapter == null ? 0 : adapter.getMaximumLength()) + (label == null ? 0 : label.length()) + 2;
		int width = (int) (chars * itemPaint.measureText("周")) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemCount();
		int centerY = getHeight() / 2;
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, bandPaint);
		float labelWidth = label == null ? 0 : itemPaint.measureText(label);
		float centerX = (getWidth() - labelWidth) / 2;
		Paint.FontMetrics metrics = itemPaint.getFontMetrics();
		float baseline = centerY + itemOffset - (metrics.ascent + metrics.descent) / 2;
		int range = centerY / itemHeight + 2;
		for (int i = -range; i <= range; i++) {
			int index = currentItem + i;
			if (isCyclic && count > 0) {
				index = (index % count + count) % count;
			}
			if (index >= 0 && index < count) {
				itemPaint.setColor(i == 0 ? CURRENT_COLOR : ITEM_COLOR);
				canvas.drawText(adapter.getItem(index), centerX, baseline + i * itemHeight, itemPaint);
			}
		}
		if (label != null) {
			itemPaint.setColor(CURRENT_COLOR);
			float x = centerX + (itemPaint.measureText(adapter.getItem(currentItem)) + labelWidth) / 2 + itemHeight / 10;
			canvas.drawText(label, x, centerY - (metrics.ascent + metrics.descent) / 2, itemPaint);
		}
	}
}
