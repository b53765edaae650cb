/*
 * Wraps one inflated layout so it can be placed into a FrameLayout host, removed again, or shown
 * as a centered modal PopupWindow, and supplies ready-made fade and slide animations for screen
 * transitions. The show methods record the host in parentLayout, and Hide and HideAll depend on
 * it, so both do nothing until parentLayout is set. The two-argument constructor fills contentView
 * and self, and every show method uses contentView.
 */
package com.garnerel.bting.frame;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

//窗口基类
public class BtingFrame {
	/**
	 * Duration in milliseconds shared by the four horizontal slides and the vertical one; the fade
	 * in goAnimation uses its own 500 ms.
	 */
	private static final int kTransitionDuration = 300;
	public FrameLayout parentLayout = null;
	public Context self = null;
	public View contentView = null;

	private PopupWindow popupWindow = null;

	/**
	 * Leaves self and contentView null, so they must be assigned before any show method is called.
	 */
	public BtingFrame() {
	}

	public BtingFrame(Context context, int layoutId) {

		this.self = context;
		LayoutInflater inflater = LayoutInflater.from(this.self);
		// Inflated with a null root, so the view has no parent yet and the XML root's layout
		// params are not applied; each show method supplies sized params instead.
		this.contentView = inflater.inflate(layoutId, null);
	}

	/**
	 * Clears every child of the host, not only this frame's view, so other views shown in the same
	 * layout disappear too.
	 */
	public void HideAll() {
		if (this.parentLayout != null && this.contentView != null) {

			this.parentLayout.removeAllViews();
		}
	}

	/**
	 * Removes only this frame's view; ShowInLayout calls it before re-adding so a repeat show on
	 * the same host does not add the view a second time.
	 */
	public void Hide() {
		if (this.parentLayout != null && this.contentView != null) {
			this.parentLayout.removeView(this.contentView);
		}
	}

	/**
	 * Adds the view on top of whatever the host already holds, without removing anything first.
	 */
	public void ShowOnly(FrameLayout layout) {
		this.parentLayout = layout;
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
				layout.getWidth(), layout.getHeight());
		para.setMargins(0, 0, 0, 0);
		layout.addView(this.contentView, para);
	}

	public void ShowInLayout(FrameLayout layout) {
		ShowInLayout(layout, false);
	}

	public void ShowInLayout(FrameLayout layout, Boolean removeAll) {
		this.parentLayout = layout;
		// With removeAll true the host is emptied first; otherwise only an earlier copy of this
		// view is removed and sibling views stay. A null Boolean throws on unboxing here.
		if (removeAll)
			layout.removeAllViews();
		else
			Hide();
		FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(layout
				.getWidth(), layout.getHeight());
		para.setMargins(0, 0, 0, 0);
		layout.addView(this.contentView, para);
		// A clickable view consumes taps, so they don't reach views stacked underneath it in the
		// FrameLayout; requesting focus moves key input to it.
		this.contentView.setClickable(true);
		this.contentView.requestFocus();
	}

	public void ShowDialog(int mainViewId, int wd, int ht) {
		// The popup is created once with the first call's width and height; later calls reuse it
		// and ignore new wd and ht. The true argument makes it focusable.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this.contentView, wd, ht, true);
		}

		LayoutInflater inflater = LayoutInflater.from(this.self);
		// This view is inflated only to hand showAtLocation a parent view; the popup itself shows
		// contentView centered with no offset.
		View v = inflater.inflate(mainViewId, null);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	public void CloseDialog() {
		// Does nothing if ShowDialog was never called.
		if (popupWindow != null)
			popupWindow.dismiss();
	}

	
	public static Animation goAnimation(){
		// Fades from 10% to full opacity over 500 ms.
		Animation go = new AlphaAnimation(0.1f, 1.0f);
		go.setDuration(500);
		return go;
	}

	
	public static Animation inFromRightAnimation() {

		// In RELATIVE_TO_PARENT units 1.0 is one full parent width, so the view starts just past
		// the right edge and slides to its normal x while y stays 0.
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f, 
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(kTransitionDuration);
		// AccelerateInterpolator starts slow and speeds up; all four horizontal slides use it.
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	public static Animation outToLeftAnimation() {
		// Moves from the view's own position to one parent width left, ending off-screen.
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, 
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, 
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(kTransitionDuration);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	public static Animation inFromLeftAnimation() {
		// Mirror of inFromRightAnimation: starts one parent width to the left and slides in to x
		// 0.
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f, 
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(kTransitionDuration);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	public static Animation outToRightAnimation() {
		// Mirror of outToLeftAnimation: ends one parent width to the right.
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, 
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, 
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(kTransitionDuration);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}

	public static Animation InTopRightAnimation() {
		// Only the y values change: the view drops from one parent height above into place, with x
		// fixed at 0.
		Animation inFromTop = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, 
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f, 
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromTop.setDuration(kTransitionDuration);
		inFromTop.setInterpolator(new AccelerateInterpolator());
		return inFromTop;
	}


}
