/*
 * Layout depends on two flags. While animating, the handle goes to animationPosition; otherwise
 * opened chooses between openedPosition and the bottom edge. startAnimation records the start and
 * the target and schedules MSG_ANIMATE. Each doAnimation step shifts both children with
 * offsetTopAndBottom and reschedules itself until it is within one step of the target, then
 * settles through open or close. handle and content exist only after onFinishInflate, so no other
 * method may run before it.
 */
package com.zennetec.agm28.a3interaction;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Drawer with two children named by the XML attributes handle and content. Closed, the handle
 * sits at the bottom and the content is hidden below it; open, the handle sits handleOffset below
 * the top and the content fills the space under it. animateOpen/animateClose slide both children
 * one step per DrawerHandler message MSG_ANIMATE.
 */
public class SlidingDrawer extends ViewGroup {

	// Mensaje de DrawerHandler para el siguiente paso de la animacion
	static final int MSG_ANIMATE = 1000;
	// Pasos de una animacion completa y milisegundos entre pasos
	private static final int ANIMATION_STEPS = 8;
	private static final int ANIMATION_FRAME_DELAY = 16;

	/**
	 * Resource ids from the handle and content attributes, 0 when an attribute is absent.
	 */
	private final int handleId;
	private final int contentId;
	private View handle;
	private View content;

	/**
	 * true: the content is measured to the full width and the height left under the handle.
	 */
	protected boolean contentResizable = true;
	/**
	 * Space kept above the handle when the drawer is open.
	 */
	protected int handleOffset;

	/**
	 * Set while an animation runs; DrawerClickListener ignores taps meanwhile.
	 */
	boolean locked;
	/**
	 * Set only by open and cleared by close. During animateOpen it turns true only when the
	 * animation ends.
	 */
	boolean opened;

	/**
	 * One handler per drawer. startAnimation and initDrawer remove its pending MSG_ANIMATE, so two
	 * animations never step at once.
	 */
	private final DrawerHandler handler = new DrawerHandler(this);
	private boolean animating;
	private boolean animatingOpen;
	/**
	 * animationPosition is the handle top the current step reached, animationTarget the final top,
	 * and animationStep the pixels moved per step.
	 */
	private int animationPosition;
	private int animationTarget;
	private int animationStep;

	private DrawerStateListener drawerStateListener;
	private AnimationEndListener animationEndListener;
	private PanelChangeListener panelChangeListener;

	public SlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingDrawer, defStyle, 0);
		handleId = a.getResourceId(R.styleable.SlidingDrawer_handle, 0);
		contentId = a.getResourceId(R.styleable.SlidingDrawer_content, 0);
		// Returns the TypedArray once both ids are read; it must not be used after this.
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		// The content starts hidden, matching the closed layout that onLayout uses while opened is
		// false.
		content.setVisibility(View.GONE);
	}

	public View getHandle() {
		return handle;
	}

	public View getContent() {
		return content;
	}

	public void setDrawerStateListener(DrawerStateListener listener) {
		drawerStateListener = listener;
	}

	public void setAnimationEndListener(AnimationEndListener listener) {
		animationEndListener = listener;
	}

	public void setPanelChangeListener(PanelChangeListener listener) {
		panelChangeListener = listener;
	}

	/**
	 * Starts the drawer closed and unlocked. A handle without a click listener of its own gets
	 * DrawerClickListener, so a tap toggles the drawer; a handle bound with android:onClick keeps
	 * it and the activity drives the drawer.
	 */
	public void initDrawer() {
		if (!handle.hasOnClickListeners()) {
			handle.setOnClickListener(new DrawerClickListener(this));
		}
		// Cancels any queued step so that an older animation cannot move the children after this
		// reset.
		handler.removeMessages(MSG_ANIMATE);
		animating = false;
		locked = false;
		// close also notifies PanelChangeListener, so a listener set earlier hears this initial
		// close.
		close();
	}

	public boolean isOpened() {
		return opened;
	}

	/**
	 * Opens at once, without animation.
	 */
	public void open() {
		opened = true;
		content.setVisibility(View.VISIBLE);
		// requestLayout makes onLayout place the handle at openedPosition now that opened is true.
		requestLayout();
		if (panelChangeListener != null) {
			panelChangeListener.onPanelChange();
		}
	}

	/**
	 * Closes at once, without animation.
	 */
	public void close() {
		opened = false;
		content.setVisibility(View.GONE);
		requestLayout();
		if (panelChangeListener != null) {
			panelChangeListener.onPanelChange();
		}
	}

	public void animateOpen() {
		if (drawerStateListener != null) {
			drawerStateListener.onOpenStart();
		}
		startAnimation(true, openedPosition());
	}

	public void animateClose() {
		if (drawerStateListener != null) {
			drawerStateListener.onCloseStart();
		}
		startAnimation(false, closedPosition());
	}

	private void startAnimation(boolean open, int target) {
		animatingOpen = open;
		// Starts from the handle's current top, so an animation begun halfway continues from where
		// the handle is.
		animationPosition = handle.getTop();
		animationTarget = target;
		// Example: from top 800 to a handleOffset of 0 gives 800 / 8 = 100 px per step. A distance
		// under 8 still moves 1 px per step, because a zero step would never change the position.
		animationStep = Math.max(1, Math.abs(target - animationPosition) / ANIMATION_STEPS);
		animating = true;
		locked = true;
		// The content is shown before the first step, so that when opening it slides in together
		// with the handle.
		content.setVisibility(View.VISIBLE);
		handler.removeMessages(MSG_ANIMATE);
		handler.sendEmptyMessageDelayed(MSG_ANIMATE, ANIMATION_FRAME_DELAY);
	}

	/**
	 * One animation step: moves handle and content one step towards the target and asks for the
	 * next step, or ends the animation in the open or closed state.
	 */
	void doAnimation() {
		int remaining = animationTarget - animationPosition;
		// Within one step of the target, the animation ends instead of overshooting. With steps of
		// 100 from 800, the handle reaches 700, 600 and so on down to 100, where the remaining 100
		// ends it.
		if (Math.abs(remaining) <= animationStep) {
			animating = false;
			// Clearing animating before open or close makes their requestLayout place the handle
			// at its resting position rather than at animationPosition.
			locked = false;
			if (animatingOpen) {
				open();
			} else {
				close();
			}
			if (animationEndListener != null) {
				animationEndListener.onAnimationEnd();
			}
			return;
		}
		animationPosition += remaining > 0 ? animationStep : -animationStep;
		// The delta is measured from the handle's actual top, so a layout pass in between does not
		// make the children drift.
		int delta = animationPosition - handle.getTop();
		handle.offsetTopAndBottom(delta);
		content.offsetTopAndBottom(delta);
		// Redraws at the new offsets without asking for a full layout pass.
		invalidate();
		handler.sendEmptyMessageDelayed(MSG_ANIMATE, ANIMATION_FRAME_DELAY);
	}

	private int openedPosition() {
		return handleOffset;
	}

	private int closedPosition() {
		// The handle's top when closed. Example: a drawer 900 px tall with a 100 px handle gives
		// 800, the same value onLayout uses when closed.
		return getHeight() - handle.getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		if (contentResizable) {
			// The height left under the handle at the open position. Example: 900 - 100 - 0 leaves
			// 800 px of content.
			int height = heightSpecSize - handle.getMeasuredHeight() - handleOffset;
			content.measure(MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		} else {
			measureChild(content, widthMeasureSpec, heightMeasureSpec);
		}
		// The drawer always takes the full size offered, whatever the spec mode.
		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int handleWidth = handle.getMeasuredWidth();
		int handleHeight = handle.getMeasuredHeight();
		int handleTop;
		if (animating) {
			handleTop = animationPosition;
		} else if (opened) {
			handleTop = openedPosition();
		} else {
			handleTop = (b - t) - handleHeight;
		}
		// El handle se centra en horizontal; el contenido va justo debajo
		int handleLeft = ((r - l) - handleWidth) / 2;
		handle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight);
		int contentTop = handleTop + handleHeight;
		// The content starts at the left edge with its measured width; unlike the handle, it is
		// not centred.
		content.layout(0, contentTop, content.getMeasuredWidth(), contentTop + content.getMeasuredHeight());
	}
}
