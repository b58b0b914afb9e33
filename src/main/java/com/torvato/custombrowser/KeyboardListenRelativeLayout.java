/*
 * Detects the soft keyboard appearing and disappearing by comparing the layout's bottom edge with
 * the visible screen height on each layout pass, and reports the states to a listener. The first
 * onLayout sends INIT. Every pass then calls updateScreen, so setAc must be called before the
 * first layout, because updateScreen reads the activity window. mHasKeyboard makes SHOW and HIDE
 * alternate rather than repeat.
 */
package com.torvato.custombrowser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * 需要布局中的主布局使用，输出当前键盘相关的state
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {
	/**
	 * Negative byte codes, widened to int when passed to onKeyboardStateChanged.
	 */
	public static final byte KEYBOARD_STATE_INIT = -1;
	public static final byte KEYBOARD_STATE_HIDE = -2;
	public static final byte KEYBOARD_STATE_SHOW = -3;
	
	private boolean mHasInit = false;
	private boolean mHasKeyboard = false;
	private int mHeight;
	private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;
	private Context mContext = null;
	private Activity mAc = null;
	
	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public KeyboardListenRelativeLayout(Context context) {
		super(context);
		mContext = context;
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	// 传入当前页面的上下文
	public void setAc(Activity ac) {
		mAc = ac;
	}
	
	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener onKeyboardStateChangedListener) {
		this.onKeyboardStateChangedListener = onKeyboardStateChangedListener;
	}
	
	public void updateScreen() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Display height minus the visible frame's top gives the height the layout has without a
		// keyboard. For example, 1920 − 72 = 1848; a layout bottom of 1848 means no keyboard,
		// while 1100 means SHOW.
		mHeight = wm.getDefaultDisplay().getHeight();
		Rect frame = new Rect();
		mAc.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		mHeight -= frame.top;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!mHasInit) {
			mHasInit = true;
			if (onKeyboardStateChangedListener != null) {
				// INIT is sent only once per view instance, before any SHOW or HIDE check.
				onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
			}
		}
		
		updateScreen();
		// A bottom edge above the visible height means the keyboard took space; SHOW fires once
		// until the keyboard is hidden again.
		if (mHasInit && !mHasKeyboard && mHeight > b) {
			mHasKeyboard = true;
			if (onKeyboardStateChangedListener != null) {
				onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
			}
		}
		
		// HIDE needs the bottom to return exactly to mHeight; a partial change leaves the keyboard
		// state as shown.
		if (mHasInit && mHasKeyboard && mHeight == b) {
			mHasKeyboard = false;
			if (onKeyboardStateChangedListener != null) {
				onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
			}
		}
	}
	
	public interface IOnKeyboardStateChangedListener {
		public void onKeyboardStateChanged(int state);
	}
	
	/**
	 * Only portrait returns true; landscape and undefined orientations return false.
	 */
	public boolean isScreenOrientationPortrait() {  
	    return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
