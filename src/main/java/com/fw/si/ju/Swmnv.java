/*
 * Hosts a fan menu of three grids (recent, favourite and tools lists) that sit a quarter turn
 * apart around a pivot at the docked bottom corner, with a Sindv tab strip marking the grid in
 * front. A vertical drag is taken from the grids by onInterceptTouchEvent, turned into angles by
 * computeAngle in onTouchEvent and applied to every grid; on release animateRotation snaps to the
 * next, previous or same grid. gridViews holds the grids by screen position and is reordered by
 * setSlideSide, while itemSources and gridAdapters keep the inflation order. Pivots, close-area
 * bounds and tab alignment all derive from slideSide. Showing a grid logs stats and may schedule a
 * gift animation.
 */
package com.fw.si.ju;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fw.app.R;
import com.fw.si.applock.AppInfo;
import com.fw.si.applock.BaseTile;
import com.fw.si.applock.FavoriteAddTile;
import com.fw.si.applock.AppProvider;
import com.fw.si.applock.AppProvider2;
import com.fw.si.applock.FanMenuAdapter;
import com.fw.si.applock.RecentAppProvider;
import com.fw.si.applock.SwipyPrefs;
import com.fw.si.applock.ToggleList;
import com.fw.si.applock.SwipeManager;
import com.fw.si.applock.SwipeCallback;
import com.fw.si.applock.SimpleMarker;
import com.fw.si.applock.HomeKeyReceiver;
import com.fw.si.applock.GiftAnimEndListener;
import com.fw.si.applock.AlphaUpdateListener;
import com.fw.si.applock.MenuRefreshRunnable;
import com.fw.si.applock.TriggerSideMapping;
import com.fw.si.applock.SlideChangeListener;
import com.fw.si.applock.FavoriteItemCallback;
import com.fw.si.applock.FavoriteLongClickListener;
import com.fw.si.applock.ItemEnabledChecker;
import com.fw.si.applock.SlideStateListener;
import com.fw.si.applock.IndexAnimUpdateListener;
import com.fw.si.applock.SlideAnimListener;
import com.fw.si.applock.GiftAnimStartTask;
import com.fw.si.applock.GridItemClickListener;
import com.fw.si.applock.GestureCallback;
import com.fw.si.applock.TriggerSide;
import com.fw.si.applock.AppQueries;
import com.fw.si.applock.DataHelper;
import com.fw.si.applock.StatsLogger;
import com.fw.si.applock.DisplayUtil;
import com.fw.si.applock.AnimationCompat;
import com.fw.si.applock.ViewTransformAnimation;
import com.fw.si.applock.ItemHolderBase;
import com.fw.si.ui.Fdgv;
import com.fw.si.ui.Sindv;

import java.util.List;

@SuppressLint("NewApi")
public class Swmnv extends FrameLayout {
	/**
	 * Last positive angle from computeAngle, returned instead whenever a new result is zero or
	 * negative.
	 */
	private float lastAngle;
	/**
	 * Degrees a release may differ from the press angle and still count as no turn, so the grids
	 * spring back.
	 */
	private static final float THRESHOLD = 4.0f;
	/**
	 * Milliseconds for a full 90-degree snap; shorter snaps get a proportional share of it.
	 */
	private static final int DURATION = 270;
	public int selectedIndex;
	private int ringWidth;
	private int ringStroke;
	private DrawFilter drawFilter;

	/**
	 * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so each attach
	 * must be matched by one detach.
	 */
	private BroadcastReceiver closeDialogReceiver = new HomeKeyReceiver(this);
	public Paint borderPaint;
	public float animProgress;

	private ObjectAnimator bounceAnimator;
	public Context context;
	public SwipyPrefs appConfig;
	private int slideViewHeight;



	public Swmnv(Context context) {
		super(context);
		this.slideSide = TriggerSide.LEFT;
		init(context);
	}

	public Swmnv(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.slideSide = TriggerSide.LEFT; // default values
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.appConfig = SwipyPrefs.getInstance();
		inflate(context, R.layout.swipy_slide_menu_view_layout, this);

		// Vertical movement, in pixels, a gesture must cover before onInterceptTouchEvent takes it
		// from the grids.
		this.touchSlop = DisplayUtil.dpToPx(context, 5);

		// Cached for computeAngle, which refetches them if either is still zero.
		this.screenWidth = DisplayUtil.getScreenWidth(context);
		this.screenHeight =DisplayUtil.getScreenHeight(context);

		this.tapSlop = DisplayUtil.dpToPx(context, 5);
		this.slideViewHeight = this.getResources().getDimensionPixelSize(
				R.dimen.swipy_slide_menu_view_height);

		this.placeholderItem = new FavoriteAddTile(this.context);

		this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		this.ringWidth = getResources().getDimensionPixelSize(
				R.dimen.swipy_drag_curve_ring_width);
		// The stroke is twice the ring width and is also subtracted when closeOffsetX and
		// closeOffsetY are derived.
		this.ringStroke = ringWidth * 2;
		this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setStrokeWidth(ringStroke);
		this.borderPaint.setColor(getResources().getColor(R.color.fan_bg_color));
		this.borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

	}

	/**
	 * initialize once layout xml inflated.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Child views exist only after inflation, so every lookup and listener wiring happens
		// here, not in init.
		this.slideInstructView = (Sindv) findViewById(R.id.slide_instruct_view);
		this.slideInstructView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		this.closeLayout = slideInstructView
				.findViewById(R.id.instruct_close_layout);

		this.recentGridView = (ItemHolderBase) this
				.findViewById(R.id.recent_curve_grid_view);
		this.favoriteGridView = (ItemHolderBase) this
				.findViewById(R.id.favorite_curve_grid_view);
		this.toolsGridView = (ItemHolderBase) this
				.findViewById(R.id.tools_curve_grid_view);
		this.recentGridView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		this.favoriteGridView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		this.toolsGridView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// init adapters supply real data items to each item gridview
		this.toolsAdapter = new ToggleList(1);
		this.favoriteAdapter = new AppProvider(1);
		this.recentAdapter = new RecentAppProvider(1);
		// various interactive operations will be triggered by the gridview rotation
		this.gridViews[0] = this.recentGridView;
		this.gridViews[1] = this.favoriteGridView;
		this.gridViews[2] = this.toolsGridView;

		this.itemSources[0] = this.recentAdapter;
		this.itemSources[1] = this.favoriteAdapter;
		this.itemSources[2] = this.toolsAdapter;

		// init ui
		this.setCurrentDragView(this.favoriteGridView);
		// setCurrentDragView has just run trackCurrentView while gridAdapters was still empty, so
		// that call skipped its logging; the favourite grid's index, 1, is recorded here.
		this.currentDragViewIndex = indexOfGridView(currentCurveView);
		this.selectedIndex = this.currentDragViewIndex;
		this.slideInstructView.selectItem(this.currentDragViewIndex);
		// rotate the grid views into place and highlight the selected tab
		this.selectCurveView(this.currentCurveView);

		// set adapters/click/touch/presskey event listener
		for (int i = 0; i < this.gridViews.length; i++) {
			ItemHolderBase gridView = this.gridViews[i];
			AnimationCompat.setPivotX(gridView, 0f);
			// viewHeight is still 0 before the first size pass; layoutViews resets the pivots once
			// onSizeChanged supplies the size.
			AnimationCompat.setPivotY(gridView, viewHeight);
			List<AppInfo> tileList = this.itemSources[i].getApps();
			// Only the favourites list gets the placeholder tile, and only while there is room for
			// it within the 9-item limit.
			if (this.itemSources[i] instanceof AppProvider) {
				if (tileList.size() < 9) {
					tileList.add(this.placeholderItem);
				}
			}
			// each grid shows at most 9 items
			if (tileList.size() > 9) {
				tileList = tileList.subList(0, 9);
			}
			// gridAdapters[i] pairs with itemSources[i]; GridItemClickListener gets the same index
			// so a click can be traced back to its source.
			this.gridAdapters[i] = new FanMenuAdapter(this.context, tileList);
			this.gridViews[i].setAdapter(this.gridAdapters[i]);
			this.gridViews[i]
					.setOnItemClickListener(new GridItemClickListener(this,i));
		}

		// set interactive listener
		this.slideInstructView.setOnToggleListener(new SlideChangeListener(this));
		// Index 1 is the favourites adapter here, because gridViews, itemSources and gridAdapters
		// share inflation order at this point.
		this.gridAdapters[1].checker = new FavoriteItemCallback(this);
		this.favoriteGridView.setOnItemLongClickListener(new FavoriteLongClickListener(this));
		this.favoriteGridView.setSteadyEvent(new ItemEnabledChecker(this));
		this.favoriteGridView.stopDrag();
		this.favoriteGridView.setOnRemoveRegionListener(new SlideStateListener(this));

	}

	
	public void setSpecificGridViewListener(GestureCallback l) {
		this.specificGridViewListener = l;
	}

	private GestureCallback specificGridViewListener;
	
	/**
	 * @param target
	 *            the real item hilighted.
	 * */
	public final void selectCurveView(ItemHolderBase target) {
		rotateViews(target, 0f, ROTATE_STATE_IDLE);
		// A target that matches no grid falls back to tab 0.
		int index = 0;
		for (int j = 0; j < this.gridViews.length; j++) {
			if (target == this.gridViews[j]) {
				index = j;
				break;
			}
		}
		Sindv.setViewSelected(
				this.slideInstructView.itemViews.get(index), true);
		for (int r = 0; r < this.slideInstructView.itemViews.size(); r++) {
			if (index != r) {
				Sindv.setViewSelected(
						this.slideInstructView.itemViews.get(r), false);
			}
		}
		this.slideInstructView.selectItem(index);
	}

	/**
	 * Rotation modes chosen on release and passed to rotateViews and the animation listener.
	 */
	private static final int ROTATE_STATE_IDLE = 12;
	private static final int ROTATE_STATE_CW = 10;
	private static final int ROTATE_STATE_CCW = 11;
	/**
	 * Values that TriggerSideMapping.cases yields for a slide side; every switch on the dock side
	 * compares against these.
	 */
	private static final int DOCK_POSITION_LEFT = 1;
	private static final int DOCK_POSITION_RIGHT = 2;
	public int rotationMode = ROTATE_STATE_IDLE;
	public ItemHolderBase recentGridView;
	public ItemHolderBase favoriteGridView;
	public ItemHolderBase toolsGridView;
	


	/**
	 * Sets the caller to currentAngle and keeps neighbours a quarter turn away: idle moves both
	 * neighbours, CW only the previous one and CCW only the next one, leaving the other side
	 * untouched.
	 */
	public final void rotateViews(ItemHolderBase caller, float currentAngle, int rotateState) {
		if (caller != null) {
			caller.setRotation(currentAngle);
			int index = indexOfGridView(caller);
			switch (rotateState) {
			case ROTATE_STATE_IDLE:
				// Neighbours wrap around; e.g. caller index 0 at 10 degrees in idle puts
				// gridViews[2] at -80 and gridViews[1] at 100.
				int prev = (index - 1) < 0 ? this.gridViews.length - 1
						: index - 1;
				int next = (index + 1) <= this.gridViews.length - 1 ? index + 1
						: 0;
				float targetAngle2 = 90f + currentAngle;
				this.gridViews[prev].setRotation(-90f + currentAngle);
				this.gridViews[next].setRotation(targetAngle2);
				break;
			case ROTATE_STATE_CW:
				int prev1 = (index - 1) < 0 ? this.gridViews.length - 1
						: index - 1;
				float targetAngle1 = -90f + currentAngle;
				this.gridViews[prev1].setRotation(targetAngle1);
				break;
			case ROTATE_STATE_CCW:
				int next1 = (index + 1) <= this.gridViews.length - 1 ? index + 1
						: 0;
				float targetAngle3 = 90f + currentAngle;
				this.gridViews[next1].setRotation(targetAngle3);
				break;
			}
		}
	}

	/**
	 * Matches by identity against gridViews positions; an unmatched or null caller yields 0, the
	 * same as the first grid.
	 */
	public final int indexOfGridView(ItemHolderBase caller) {
		int index = 0;
		if (caller == this.gridViews[0]) {
			index = 0;
		} else if (caller == this.gridViews[1]) {
			index = 1;
		} else if (caller == this.gridViews[2]) {
			index = 2;
		}
		return index;
	}

	/**
	 * Holds the Y of the last ACTION_DOWN, against which vertical movement is measured.
	 */
	private int touchStartIndex;
	private int touchSlop;
	private int screenWidth;
	private int screenHeight;

	/**
	 * Returns true on a move of at least touchSlop pixels vertically when no grid is dragging, or
	 * when the current grid is not, so taps and item drags stay with the grids.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int y = (int) ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchStartIndex = y;
			// downX and downY are recorded here because onTouchEvent may never see the ACTION_DOWN
			// of a gesture it takes over.
			this.downX = ev.getX();
			this.downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(y - touchStartIndex) >= touchSlop) {
				boolean isIdle = !this.recentGridView.dragging
						&& !this.favoriteGridView.dragging
						&& !this.toolsGridView.dragging;
				if (isIdle || !this.currentCurveView.dragging) {
					return true;
				}
			}
			break;
		}

		return false;
	}
	public ItemHolderBase currentCurveView;
	private AppProvider2 toolsAdapter;
	/**
	 * Kept in inflation order (recent, favourite, tools); setSlideSide does not reorder it.
	 */
	public AppProvider2[] itemSources = new AppProvider2[3];
	public FanMenuAdapter[] gridAdapters = new FanMenuAdapter[3];
	/**
	 * Ordered by screen position; on a right dock setSlideSide swaps the first and last entries.
	 */
	public ItemHolderBase[] gridViews = new ItemHolderBase[3];
	public BaseTile placeholderItem;
	public Sindv slideInstructView;
	private int viewWidth;
	private int viewHeight;
	public SwipeCallback itemClickListener;
	private int tapSlop;
	public boolean touchEnabled;
	public int currentDragViewIndex;
	/**
	 * Must be at least 1, since it indexes TriggerSideMapping.cases as slideSide - 1.
	 */
	public int slideSide = TriggerSide.LEFT;

	private View closeLayout;

	private int closeOffsetX;
	private int closeOffsetY;

	private float downX;
	private float downY;
	private int closeTop;
	public boolean dragEnabled = true;
	public float scale = 1f;
	private float startAngle;
	private float initialAngle;
	private long animDuration;
	private int closeLeft;
	private float touchX;
	private float touchY;
	private AppProvider2 favoriteAdapter;
	private AppProvider2 recentAdapter;
	public boolean touchLocked;

	/**
	 * Rotates all grids by the change in touch angle while the finger moves and, on release, picks
	 * a snap direction and its duration; returns false while touchLocked is set or when the press
	 * began in the close area.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchLocked) {
			// Close-area bounds are computed lazily because layoutViews may have run before the
			// close layout was measured, leaving them zero.
			if (closeLeft == 0 || closeTop == 0) {
				switch (TriggerSideMapping.cases[this.slideSide - 1]) {
				case DOCK_POSITION_LEFT:
					closeLeft = this.closeLayout.getMeasuredWidth();
					this.closeTop = this.slideInstructView.getTop()
							+ this.closeLayout.getTop();
					break;
				case DOCK_POSITION_RIGHT:
					closeLeft = this.viewWidth
							- this.closeLayout.getMeasuredWidth();
					this.closeTop = this.slideInstructView.getTop()
							+ this.closeLayout.getTop();
					break;
				}

			}
			// touches that started on the close button are not handled here
			switch (TriggerSideMapping.cases[this.slideSide - 1]) {
			case DOCK_POSITION_LEFT:
				// On a left dock the close area spans from the left edge to the close layout's
				// width and below its top; the right dock mirrors it.
				if (downX < closeLeft && downY > closeTop) {
					return false;
				}
				break;
			case DOCK_POSITION_RIGHT:
				if (downX > closeLeft && downY > closeTop) {
					return false;
				}
				break;
			}
			this.touchX = event.getX();
			this.touchY = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.startAngle = computeAngle(this.context, this.touchX,
						this.touchY);
				this.initialAngle = startAngle;
				break;
			case MotionEvent.ACTION_MOVE:
				float currentAngle = computeAngle(this.context, this.touchX,
						this.touchY);
				// A gesture taken over in onInterceptTouchEvent delivers no ACTION_DOWN here, so
				// the first move seeds both angles from the current one.
				if (startAngle == 0f) {
					startAngle = currentAngle;
					initialAngle = currentAngle;
				}
				// diffAngle is the step since the previous event, not since the press, so each
				// grid is turned by small increments.
				float diffAngle = currentAngle - startAngle;
				for (View x : gridViews) {
					// On legacy Android the rotation is kept in a ViewTransformAnimation holder
					// whose bounds are refreshed and parent invalidated only when the angle
					// actually changes.
					float finalAngle = (ViewTransformAnimation.LEGACY_ANDROID ? ViewTransformAnimation.get(x).rotationZ
							: x.getRotation()) + diffAngle;
					if (ViewTransformAnimation.LEGACY_ANDROID) {
						ViewTransformAnimation holder = ViewTransformAnimation
								.get(x);
						if (holder.rotationZ != finalAngle) {
							holder.refreshBounds();
							holder.rotationZ = finalAngle;
							holder.invalidateParent();
						}
					} else {
						x.setRotation(finalAngle);
					}

				}

				startAngle = currentAngle;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Total turn since the press, which decides the snap.
				float finalTargetOffset = computeAngle(this.context,
						this.touchX, this.touchY) - initialAngle;
				float endDegree = 90f;
				// Within ±4 degrees the grids return to 0; a release here can also close the menu.
				if (Math.abs(finalTargetOffset) <= THRESHOLD) {
					switch (TriggerSideMapping.cases[this.slideSide - 1]) {
					case DOCK_POSITION_LEFT:
						// A move of more than tapSlop towards the dock side and downward hides the
						// menu, e.g. on a left dock going from (200,300) to (150,400).
						if (downX - this.touchX > this.tapSlop
								&& this.touchY - downY > this.tapSlop) {
							SwipeManager.getInstance().hideSwipeMenu();
						}
						break;
					case DOCK_POSITION_RIGHT:
						if (this.touchX - downX > this.tapSlop
								&& this.touchY - downY > this.tapSlop) {
							SwipeManager.getInstance().hideSwipeMenu();
						}
						break;
					}
					rotationMode = ROTATE_STATE_IDLE;
					// Time is proportional to the angle left to cover; an offset of 3 degrees
					// gives 3/90*270 = 9 ms.
					this.animDuration = (long) (((Math
							.abs(finalTargetOffset))
							* 1.0f / (90f)) * DURATION);
					endDegree = 0f;
				} else if (finalTargetOffset > THRESHOLD) {
					// Past +4 degrees the grids finish the quarter turn; an offset of 30 leaves 60
					// degrees, so 60/90*270 = 180 ms.
					rotationMode = ROTATE_STATE_CW;
					this.animDuration = (long) (((90f - Math
							.abs(finalTargetOffset))
							* 1.0f / (90f)) * DURATION);
					endDegree = 90f;
				} else {
					// Below -4 degrees the grids turn to -90 with the same remaining-angle timing.
					rotationMode = ROTATE_STATE_CCW;
					this.animDuration = (long) (((90f - Math
							.abs(finalTargetOffset))
							* 1.0f / (90f)) * DURATION);
					endDegree = -90f;
				}
				// An offset beyond 90 degrees makes the remaining angle negative, e.g. 100 gives
				// -30 ms, so 135 ms is used instead.
				if (this.animDuration < 0) {
					animDuration = 3 * 45;
				}
				animateRotation(finalTargetOffset, endDegree, rotationMode,
						animDuration);
				// Clearing these lets the next gesture's first move reseed the angles and keeps an
				// old press point out of the close-area test.
				startAngle = 0f;
				initialAngle = 0f;
				downX = 0f;
				downY = 0f;
				touchX = 0f;
				touchY = 0f;
				break;
			}
			// Every event that gets past the lock and close-area checks is consumed.
			return true;
		}
		return false;

	}

	/**
	 * Animates the offset from its release value to 0, 90 or -90 with deceleration;
	 * IndexAnimUpdateListener receives the rotation mode for each frame.
	 */
	public final void animateRotation(float diff, final float target, final int type,
			final long duration) {
		ValueAnimator iv2 = ValueAnimator.ofFloat(diff, target);
		iv2.setDuration(duration);
		iv2.setInterpolator(new DecelerateInterpolator());
		iv2.addUpdateListener(new IndexAnimUpdateListener(this,type));
		iv2.addListener(new com.fw.si.applock.SlideAnimListener(this));
		iv2.start();
	}

	/**
	 * Angle in degrees of the touch point as seen from the docked bottom
	 * corner; a non-positive result is replaced by the last valid angle.
	 */
	private float computeAngle(Context context, float touchX, float touchY) {
		// Screen size may have been zero when init ran.
		if (screenHeight == 0 || this.screenWidth == 0) {
			screenWidth = DisplayUtil.getScreenWidth(context);
			screenHeight =DisplayUtil.getScreenHeight(context);
		}

		float angle1 = 0f;
		switch (TriggerSideMapping.cases[this.slideSide - 1]) {
		case DOCK_POSITION_LEFT:
			// Left dock: angle from vertical at the bottom-left corner; touchX 300 with 300 pixels
			// below the touch gives atan(1) = 45 degrees.
			angle1 = touchX / (this.screenHeight - touchY);
			break;
		case DOCK_POSITION_RIGHT:
			angle1 = (this.screenHeight - touchY) / (this.screenWidth - touchX);
			break;
		}
		float angle = (float) Math.toDegrees(Math.atan(angle1));
		// Points on or past the corner's axes give zero or negative values, so the previous angle
		// is reused to avoid jumps.
		if (angle <= 0f) {
			angle = this.lastAngle;
		} else {
			this.lastAngle = angle;
		}
		return angle;
	}

	/**
	 * Favourites stay in the middle; on a right dock tools and recent swap positions so the order
	 * mirrors the left dock.
	 */
	public void setSlideSide(int side) {
		this.slideSide = side;
		switch (TriggerSideMapping.cases[side - 1]) {
		case DOCK_POSITION_LEFT:
			this.gridViews[0] = this.recentGridView;
			this.gridViews[1] = this.favoriteGridView;
			this.gridViews[2] = this.toolsGridView;
			break;
		case DOCK_POSITION_RIGHT:
			this.gridViews[0] = this.toolsGridView;
			this.gridViews[1] = this.favoriteGridView;
			this.gridViews[2] = this.recentGridView;
			break;
		}
		this.layoutViews();
	}

	/**
	 * Back is handled on its first, uncancelled ACTION_DOWN and consumed; other back events and
	 * other keys go to the default handling.
	 */
	@Override
	@SuppressLint("NewApi")
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0 && !event.isCanceled()) {
				// With an item long-pressed, Back ends every grid's drag that is long-pressed
				// instead of closing the menu.
				if (this.currentCurveView.longPressed) {
					if (this.recentGridView.longPressed) {
						this.recentGridView.stopDrag();
					}
					if (this.favoriteGridView.longPressed) {
						this.favoriteGridView.stopDrag();
					}
					if (toolsGridView.longPressed) {
						this.toolsGridView.stopDrag();
					}
				} else {
					SwipeManager.getInstance().hideSwipeMenu();
				}
			} else {
				result = super.dispatchKeyEvent(event);
			}
			return result;
		default:
			break;
		}
		result = super.dispatchKeyEvent(event);
		return result;
	}

	/**
	 * target must be non-null; the previous grid loses its current flag before the new one gains
	 * it, then the switch is logged.
	 */
	public void setCurrentDragView(ItemHolderBase target) {
		if (currentCurveView != null) {
			currentCurveView.setCurrent(false);
		}
		this.currentCurveView = target;
		this.currentCurveView.setCurrent(true);
		trackCurrentView(false);
	}

	


	public int getCurrentDragViewIndex() {
		return this.currentDragViewIndex;
	}
	

	public ItemHolderBase getCurrentCurveView() {
		return currentCurveView;
	}

	/**
	 * Logs which curve view is shown and, for the favorites view, may start
	 * the gift animation.
	 */
	public final void trackCurrentView(Boolean quick) {

		// pos is a screen position, so which list it means depends on slideSide: recent is 0 on a
		// left dock and 2 on a right dock.
		int pos = indexOfGridView(this.currentCurveView);
		// Nothing is logged until gridAdapters has been filled.
		if (this.gridAdapters[this.currentDragViewIndex] != null) {
			if (DataHelper.instance == null) {
				throw new RuntimeException("DataHelper Hasn't been initialized");
			}
			DataHelper helper = DataHelper.instance;

			
			if ((this.slideSide == TriggerSide.LEFT && pos == 0)
					|| (this.slideSide == TriggerSide.RIGHT && pos == 2)) {
				StatsLogger.logSwitch("ds_rac",
						"ds_ras");
				if (helper.enabled) {
					helper.enabled = false;
				}
			} else if (pos == 1) {

				// Index of the slot machine entry in favourites, or -1, which blocks the gift
				// animation.
				int availableTag = findSlotMachineIndex();
				// With the defaults (last time 0, interval 6) the first check passes, and later
				// ones wait 6 * 3600000 = 21600000 ms after the stored time.
				SwipyPrefs config = this.appConfig;
				// the interval is stored in hours
				if (System.currentTimeMillis()
						- config.prefs.getLong("gift_box_ad_anim_show_last_time", 0L) >= config.prefs
								.getLong("gift_show_anim_interval", 6L) * 3600000L
						&& availableTag >= 0) {
					// Posted with a 100 ms delay on the favourites grid rather than started
					// directly.
					this.favoriteGridView.postDelayed(new GiftAnimStartTask(this, availableTag, quick), 100);
				}
				

				StatsLogger.logSwitch("ds_fac",
						"ds_fas");
				List<String> itemIds = this.appConfig.getFavorites();
				if (AppQueries.hasCurrentApp()) {
					if (itemIds.contains(SwipeManager.getInstance().searchSuggester.getId())) {
						boolean dbExists = TextUtils.isEmpty(SwipeManager.getInstance().searchSuggester.getText());
					}
				}
				
			} else if ((this.slideSide == TriggerSide.LEFT && pos == 2)
					|| (this.slideSide == TriggerSide.RIGHT && pos == 0)) {
	
				StatsLogger.logSwitch("ds_ssc",
						"ds_sss");
				// The tools source is assumed to be a ToggleList; each tracked toggle id present
				// adds its own stat.
				List<String> include = ((ToggleList) this.toolsAdapter).items;
				if (include.contains("search")) {
					StatsLogger.logSwitch("ds_tsk",
							"ds_tssv");
				}
				if (include.contains("camera")) {
					StatsLogger.logSwitch("ds_ssc",
							"ds_sscs");
				}
				if (include.contains("flashlight")) {
					StatsLogger.logSwitch("ds_ssc",
							"ds_ssfs");
				}
				if (helper.enabled) {
					helper.enabled = false;
				}
			}
		}
	}

	/**
	 * Moves the view up and back twice, with a pause between the two bounces; the duration
	 * argument replaces the 1800 ms set first.
	 */
	public final void bounceCloseButton(View castedView, long duration) {
		this.bounceAnimator = ObjectAnimator.ofFloat(castedView,
				"translationY", 0F, -50F, 0F, -25F, 0F, 0, 0, 0, -50f, 0F,
				-25F, 0F);
		this.bounceAnimator.setDuration(1800);
		this.bounceAnimator.setInterpolator(new AccelerateInterpolator());
		this.bounceAnimator.setDuration(duration);
		this.bounceAnimator.addListener(new GiftAnimEndListener(this));
		this.bounceAnimator.start();
	}

	/**
	 * First position of the "slotmachine" id in the stored favourites, or -1 if absent.
	 */
	private static int findSlotMachineIndex() {
		List<String> itemIds = SwipyPrefs.getInstance().getFavorites();
		for (int i = 0; i < itemIds.size(); i++) {
			if (itemIds.get(i).equals("slotmachine")) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Each attach resets scale, runs a 350 ms value animation from 0 to 1 with slight overshoot,
	 * and plays the scale-out animation for the dock side.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.scale = 1.0f;
		AnimatorSet set = new AnimatorSet();
		ValueAnimator iv2 = ValueAnimator.ofFloat(0, 1f);
		iv2.setInterpolator(new AnticipateOvershootInterpolator(0.1f));
		iv2.setDuration(350L);
		iv2.addUpdateListener(new AlphaUpdateListener(this));
		iv2.start();

		int side = TriggerSideMapping.cases[this.slideSide - 1];
		Animation animation = AnimationUtils.loadAnimation(getContext(),
				side == DOCK_POSITION_LEFT ? R.anim.scale_out_left
						: R.anim.scale_out_right);
		this.setAnimation(animation);
		animation.start();
		// Listens for the system's close-dialogs broadcast while attached.
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(closeDialogReceiver, filter);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregistering a receiver that was not registered throws, so this relies on the matching
		// registration in onAttachedToWindow.
		context.unregisterReceiver(closeDialogReceiver);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;
		this.layoutViews();
		// E.g. slideViewHeight 600, ringStroke 20 and width 1080 give closeOffsetX 600-20-54 = 526
		// and closeOffsetY 600-10 = 590.
		this.closeOffsetX = this.slideViewHeight - this.ringStroke
				- this.viewWidth / 20;
		this.closeOffsetY = this.slideViewHeight - this.ringStroke / 2;
	}

	/**
	 * Puts each grid's pivot at the bottom corner of the dock side, so rotation swings around that
	 * corner, then realigns the tab strip and reapplies the current rotations.
	 */
	private void layoutViews() {
		for (ItemHolderBase gridView : gridViews) {
			AnimationCompat.setPivotY(gridView, viewHeight);
			switch (TriggerSideMapping.cases[this.slideSide - 1]) {
			case DOCK_POSITION_LEFT:
				AnimationCompat.setPivotX(gridView, 0f);
				// Close-area bounds are refreshed here too, so onTouchEvent uses up-to-date values
				// after a side or size change.
				this.closeLeft = this.closeLayout.getMeasuredWidth();
				this.closeTop = this.slideInstructView.getTop()
						+ this.closeLayout.getTop();
				break;
			case DOCK_POSITION_RIGHT:
				AnimationCompat.setPivotX(gridView, viewWidth);
				closeLeft = this.viewWidth - this.closeLayout.getMeasuredWidth();
				this.closeTop = this.slideInstructView.getTop()
						+ this.closeLayout.getTop();
				break;
			}

		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.slideInstructView
				.getLayoutParams();
		switch (TriggerSideMapping.cases[this.slideSide - 1]) {
		case DOCK_POSITION_LEFT:
			// Passing 0 removes the opposite alignment rule, so the tab strip is never aligned to
			// both edges.
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			break;
		case DOCK_POSITION_RIGHT:
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		}
		this.slideInstructView.setLayoutParams(params);
		this.slideInstructView.setSlideSide(this.slideSide);
		for (int i = 0; i < this.gridViews.length; i++) {
			this.gridViews[i].setSlideSide(this.slideSide);
		}
		// Reapplies 0 and ±90 degree rotations against the possibly reordered gridViews.
		this.selectCurveView(this.currentCurveView);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		// On focus loss a MenuRefreshRunnable is posted to run after the current message.
		if (!hasWindowFocus) {
			this.post(new MenuRefreshRunnable(this));
		}
	}

	/**
	 * Called when the menu window opens: places the grids and logs the current one.
	 */
	public void show(Boolean quick) {
		// Resets rotations and tab highlight before logging, since a previous gesture may have
		// left the grids turned.
		selectCurveView(this.currentCurveView);
		trackCurrentView(quick);
	}

	/**
	 * Reloads the three grids from their sources (favourites and tools may have changed).
	 */
	public final void refreshItems() {
		for (int i = 0; i < this.gridViews.length; i++) {
			List<AppInfo> tileList = this.itemSources[i].getApps();
			// Same rules as at inflation: the placeholder tile is added only to the favourites
			// list under 9 items, and every list is cut to 9.
			if (this.itemSources[i] instanceof AppProvider && tileList.size() < 9) {
				tileList.add(this.placeholderItem);
			}
			if (tileList.size() > 9) {
				tileList = tileList.subList(0, 9);
			}
			FanMenuAdapter adapter = new FanMenuAdapter(this.context, tileList);
			// The favourites checker set at inflation is carried over so the new adapter keeps it.
			adapter.checker = this.gridAdapters[i].checker;
			this.gridAdapters[i] = adapter;
			// Source i keeps the grid (and click listener) it got at inflation; setSlideSide only
			// reorders gridViews by position.
			(i == 0 ? this.recentGridView : i == 1 ? this.favoriteGridView : this.toolsGridView).setAdapter(adapter);
		}
	}

	public void setOnSwipeMenuItemClickListener(SwipeCallback l) {
		this.itemClickListener = l;
	}

	/**
	 * favoriteGridView must be an Fdgv; any other view type makes this cast throw.
	 */
	public void setFavoriteViewTouchListener(SimpleMarker listener) {
		((Fdgv) this.favoriteGridView).setFavoriteViewTouchListener(listener);
	}

	

}
