/*
 * A LinearLayout overlay holding zoom-in, zoom-out and key-dialog buttons, inflated from
 * R.layout.zoom_controls. Callers attach click listeners and enable or disable the zoom buttons
 * through setters, and they show or hide the overlay with a 500 ms alpha fade. The overlay
 * consumes every touch that reaches it and is never focusable itself. Its focus state is reported
 * only from the two zoom buttons.
 */
package android.zoomer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ZoomButton;

import remote.facenet.R;

/**
 * 此类实现一个蒙层, 包括一个"缩小"按钮, 一个"放大"按钮以及一个按键按钮.
 */
public class ZoomControls extends LinearLayout {
	// 放大按键
	private final ZoomButton zoomInButton;
	// 缩小按键
	private final ZoomButton zoomOutButton;
	// 按键对话框按键
	private final ImageButton zoomKeysButton;
	
	/**
	 * 使用真实的contexts构造
	 * 
	 * @param context
	 *            真实的contexts
	 * @param attrs
	 *            AttributeSet
	 */
	public ZoomControls(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 没有焦点.
		setFocusable(false);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is attached directly to this view, so the findViewById lookups below can only
		// succeed after this call.
		layoutInflater.inflate(R.layout.zoom_controls, this, true);

		// 查找内部的缩小放大按钮
		zoomInButton = (ZoomButton) findViewById(R.id.zoomIn);
		// The three buttons are looked up once and kept as final fields. Every setter below acts
		// on these same instances.
		zoomOutButton = (ZoomButton) findViewById(R.id.zoomOut);
		zoomKeysButton = (ImageButton) findViewById(R.id.zoomKeys);
	}

	/**
	 * 吃掉触屏事件
	 * 
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch on the overlay, including touches between the
		// buttons, so those touches never reach views underneath.
		return true;
	}

	/**
	 * 蒙层是不是有焦点, 只看放大和缩小按钮
	 */
	@Override
	public boolean hasFocus() {
		// zoomKeysButton is left out, so focus on the key button alone does not count as overlay
		// focus.
		return zoomInButton.hasFocus() || zoomOutButton.hasFocus();
	}

	/**
	 * 动态淡入淡出
	 * 
	 * @param visibility 蒙层可见值
	 * @param start 开始 alpha
	 * @param end 结束 alpha
	 */
	private void animateVisibility(int visibility, float start, float end) {
		AlphaAnimation anim = new AlphaAnimation(start, end);
		// 时长设置
		anim.setDuration(500);
		// The animation starts before visibility changes. For hide, the view becomes GONE right
		// after the fade begins.
		startAnimation(anim);
		setVisibility(visibility);
	}

	/**
	 * 显示蒙层
	 */
	public final void show() {
		animateVisibility(View.VISIBLE, 0, 1);
	}

	/**
	 * 隐藏蒙层
	 */
	public final void hide() {
		animateVisibility(View.GONE, 1, 0);
	}

	/**
	 * 实现放大Listener
	 * 
	 * @param listener OnClickListener
	 */
	public final void setZoomInListener(View.OnClickListener listener) {
		zoomInButton.setOnClickListener(listener);
	}

	/**
	 * 缩小实现Listener
	 * 
	 * @param listener OnClickListener
	 */
	public final void setZoomOutListener(View.OnClickListener listener) {
		zoomOutButton.setOnClickListener(listener);
	}

	/**
	 * 触发键对话框实现Listener
	 * 
	 * @param listener OnClickListener
	 */
	public final void setZoomKeysListener(View.OnClickListener listener) {
		zoomKeysButton.setOnClickListener(listener);
	}

	/**
	 * Enabled state is set per button, so zoom-in can be disabled while zoom-out stays usable.
	 */
	public final void setZoomInEnabled(boolean enabled) {
		zoomInButton.setEnabled(enabled);
	}

	public final void setZoomOutEnabled(boolean enabled) {
		zoomOutButton.setEnabled(enabled);
	}
}
