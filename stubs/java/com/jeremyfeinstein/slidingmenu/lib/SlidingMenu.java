// Stand-in for the SlidingMenu library's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib).
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the menu (behind) under the content (above). Opening the menu shows it and shifts the
 * content aside by the menu's width; a touch on the shifted content closes it. With
 * TOUCHMODE_MARGIN a swipe from the menu's screen edge opens it. There is no slide animation.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private int mBehindWidth;
	private int mShadowWidth;
	private Drawable mShadow;
	private boolean mOpen;
	private float mDownX = -1;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(INVISIBLE);
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		// Any value but RIGHT lays out as LEFT, where the library also takes LEFT_RIGHT and throws
		// IllegalStateException for other values.
		mMode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	/** The part of the content that stays visible when the menu is open. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		mBehindWidth = 0;
		requestLayout();
	}

	/** A fixed menu width, used instead of the offset. */
	public void setBehindWidth(int width) {
		mBehindWidth = width;
		requestLayout();
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
		invalidate();
	}

	/** Without a slide animation the menu is never partly shown, so there is nothing to fade. */
	public void setFadeDegree(float degree) {
	}

	public boolean isMenuShowing() {
		return mOpen;
	}

	public void showMenu() {
		mOpen = true;
		applyState();
	}

	public void showContent() {
		mOpen = false;
		applyState();
	}

	public void toggle() {
		if (mOpen) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void applyState() {
		mBehind.setVisibility(mOpen ? VISIBLE : INVISIBLE);
		int w = mBehind.getMeasuredWidth();
		mAbove.setTranslationX(mOpen ? (mMode == RIGHT ? -w : w) : 0);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		lp.width = mBehindWidth > 0 ? Math.min(mBehindWidth, width) : Math.max(width - mBehindOffset, 0);
		lp.gravity = mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		applyState();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mOpen && mShadow != null && mShadowWidth > 0) {
			int edge = (int) (mMode == RIGHT ? mAbove.getRight() + mAbove.getTranslationX()
					: mAbove.getLeft() + mAbove.getTranslationX());
			if (mMode == RIGHT) {
				mShadow.setBounds(edge, 0, edge + mShadowWidth, getHeight());
			} else {
				mShadow.setBounds(edge - mShadowWidth, 0, edge, getHeight());
			}
			mShadow.draw(canvas);
		}
	}

	/** Whether x lies on the content when the menu is open, or in the edge margin when it is closed. */
	private boolean isAboveTarget(float x) {
		if (mOpen) {
			float left = mAbove.getLeft() + mAbove.getTranslationX();
			return x >= left && x < left + mAbove.getWidth();
		}
		if (mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		int margin = (int) (48 * getResources().getDisplayMetrics().density);
		return mMode == RIGHT ? x >= getWidth() - margin : x < margin;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = isAboveTarget(ev.getX()) ? ev.getX() : -1;
			// While the menu is open, the shifted content only serves to close it.
			return mOpen && mDownX >= 0;
		case MotionEvent.ACTION_MOVE:
			return !mOpen && mDownX >= 0 && isOpeningSwipe(ev.getX());
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDownX < 0) {
			return false;
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && !mOpen && isOpeningSwipe(ev.getX())) {
			showMenu();
			mDownX = -1;
		} else if (action == MotionEvent.ACTION_UP && mOpen) {
			showContent();
			mDownX = -1;
		} else if (action == MotionEvent.ACTION_CANCEL) {
			mDownX = -1;
		}
		return true;
	}

	private boolean isOpeningSwipe(float x) {
		float dx = mMode == RIGHT ? mDownX - x : x - mDownX;
		return dx > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
}
