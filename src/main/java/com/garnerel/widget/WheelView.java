package com.garnerel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.garnerel.widget.adapters.WheelViewAdapter;

/**
 * Vertical wheel of items given by a WheelViewAdapter. The current item sits in the middle band;
 * dragging moves the items and on release the wheel settles on the nearest item.
 */
public class WheelView extends View {
	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	// Pixels the wheel is moved past the current item (positive: towards later items).
	private int offset = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	// Parent handed to the adapter when it makes item views; never shown itself.
	private final LinearLayout itemsParent;
	private final SparseArray<View> itemViews = new SparseArray<View>();
	private final Scroller scroller;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private float lastY;
	private final Paint bandPaint = new Paint();
	private final Paint linePaint = new Paint();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reload();
		}

		@Override
		public void onInvalidated() {
			reload();
		}
	};

	private final Runnable animator = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				setPosition(scroller.getCurrY());
				if (!scroller.isFinished()) {
					postOnAnimation(this);
					return;
				}
			}
			settle();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		bandPaint.setColor(0x3333B5E5);
		linePaint.setColor(0x9933B5E5);
		linePaint.setStrokeWidth(2);
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		reload();
	}

	/**
	 * Makes index the current item and tells the listeners. Without items the index is only
	 * remembered; it is brought into range once an adapter is set.
	 */
	public void setCurrentItem(int index) {
		stopScrolling();
		offset = 0;
		int count = getItemsCount();
		if (count > 0) {
			index = Math.max(0, Math.min(index, count - 1));
		}
		changeCurrent(index);
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void reload() {
		stopScrolling();
		itemViews.clear();
		offset = 0;
		int count = getItemsCount();
		if (count > 0 && currentItem >= count) {
			changeCurrent(count - 1);
		}
		requestLayout();
		invalidate();
	}

	private void changeCurrent(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private void stopScrolling() {
		scroller.forceFinished(true);
		removeCallbacks(animator);
	}

	private View getItemView(int index) {
		View view = itemViews.get(index);
		if (view == null) {
			view = viewAdapter.getItem(index, null, itemsParent);
			itemViews.put(index, view);
		}
		return view;
	}

	private int getItemHeight() {
		if (getHeight() > 0) {
			return Math.max(1, getHeight() / visibleItems);
		}
		return 1;
	}

	// Position of the wheel in pixels from the first item.
	private int getPosition() {
		return currentItem * getItemHeight() + offset;
	}

	private void setPosition(int position) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		position = Math.max(0, Math.min(position, (count - 1) * itemHeight));
		int item = (position + itemHeight / 2) / itemHeight;
		offset = position - item * itemHeight;
		changeCurrent(item);
		invalidate();
	}

	// Moves the wheel so that the current item sits exactly in the middle.
	private void settle() {
		if (offset != 0) {
			scroller.startScroll(0, getPosition(), 0, -offset, 200);
			removeCallbacks(animator);
			postOnAnimation(animator);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int itemHeight = 0;
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getItemsCount(); i++) {
			View view = getItemView(i);
			view.measure(spec, spec);
			width = Math.max(width, view.getMeasuredWidth());
			itemHeight = Math.max(itemHeight, view.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int itemHeight = getItemHeight();
		int centerTop = (getHeight() - itemHeight) / 2;
		canvas.drawRect(0, centerTop, width, centerTop + itemHeight, bandPaint);
		canvas.drawLine(0, centerTop, width, centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, width, centerTop + itemHeight, linePaint);
		int count = getItemsCount();
		int half = visibleItems / 2 + 1;
		int first = Math.max(0, currentItem - half);
		int last = Math.min(count - 1, currentItem + half);
		for (int i = first; i <= last; i++) {
			View view = getItemView(i);
			if (view.isLayoutRequested() || view.getWidth() != width || view.getHeight() != itemHeight) {
				view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
				view.layout(0, 0, width, itemHeight);
			}
			canvas.save();
			canvas.translate(0, centerTop + (i - currentItem) * itemHeight - offset);
			view.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopScrolling();
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (event.getY() - lastY);
			lastY += dy;
			setPosition(getPosition() - dy);
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			if (Math.abs(velocity) > minFlingVelocity) {
				scroller.fling(0, getPosition(), 0, -velocity, 0, 0, 0,
						(getItemsCount() - 1) * getItemHeight());
				postOnAnimation(animator);
			} else {
				settle();
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			settle();
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}
}
