/*
 * Builds expanding, fading circle views centred in a RelativeLayout from styled XML attributes.
 * parseAttributes reads colour, stroke width, radius, duration, count, scale and fill style,
 * prepares one centred layout size, and calls addRipple twice to add circle views with start
 * offsets of 0 and 200. Each addRipple call creates three objects through j.a for the view's
 * ScaleX, ScaleY and Alpha properties and collects them in animators, which is then passed to
 * animatorSet. The circle views start invisible and draw a filled or stroked circle inset by the
 * stroke width.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.c.a.a_2;
import com.c.a.c_2;
import com.c.a.j;
import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.ResourceTable;

import java.util.ArrayList;

public class RippleBackground extends RelativeLayout {
	private static final int DEFAULT_RIPPLE_COUNT = 6;
	private static final int DEFAULT_DURATION_TIME = 3000;
	private static final float DEFAULT_SCALE = 6.0f;
	private static final int DEFAULT_FILL_TYPE = 0;

	private int rippleColor;
	private float rippleStrokeWidth;
	private float rippleRadius;
	private int rippleDuration;
	private int rippleCount;
	private int rippleDelay;
	private float rippleScale;
	private int rippleStyle;
	private Paint ripplePaint;
	private c_2 animatorSet;
	private RelativeLayout.LayoutParams rippleParams;
	private boolean running = false;
	private boolean started = false;
	private ArrayList<RippleCircleView> rippleViews = new ArrayList<RippleCircleView>();
	private ArrayList<a_2> animators;

	/**
	 * Reads no attributes, so no circle views or paints are created and the fields keep their
	 * defaults.
	 */
	public RippleBackground(Context context) {
		super(context);
	}

	public RippleBackground(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(context, attrs);
	}

	public RippleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttributes(context, attrs);
	}

	/**
	 * Reads the ripple attributes and builds the ripple views and their
	 * animators.
	 */
	private void parseAttributes(Context context, AttributeSet attrs) {
		// In the layout editor nothing is read or built; outside it attributes are required and a
		// null set throws IllegalArgumentException.
		if (!isInEditMode()) {
			if (attrs == null) {
				throw new IllegalArgumentException(
						"Attributes should be provided to this view,");
			} else {
				TypedArray typedArray = context.obtainStyledAttributes(attrs,
						ResourceTable.Styleable.RippleBackground);
				// Styleable indices 1 through 7 are read in order, each falling back to a resource
				// or constant default when the attribute is absent.
				rippleColor = typedArray.getColor(
						1, getResources()
								.getColor(R.color.floatwindow_detail_rocket_bg));
				rippleStrokeWidth = typedArray.getDimension(
						2, getResources()
								.getDimension(R.dimen.margin_1));
				rippleRadius = typedArray.getDimension(
						3,
						getResources().getDimension(
								R.dimen.desktop_rippleRadius));
				rippleDuration = typedArray.getInt(
						4,
						DEFAULT_DURATION_TIME);
				rippleCount = typedArray.getInt(
						5,
						DEFAULT_RIPPLE_COUNT);
				rippleScale = typedArray.getFloat(
						6, DEFAULT_SCALE);
				rippleStyle = typedArray.getInt(
						7, DEFAULT_FILL_TYPE);
				typedArray.recycle();
				// Duration split evenly across the ripple count, e.g. 3000 / 6 = 500.
				rippleDelay = rippleDuration / rippleCount;
				ripplePaint = new Paint();
				ripplePaint.setAntiAlias(true);

				// Filled style draws no outline, so the stroke width is forced to 0 and the circle
				// inset in RippleCircleView disappears.
				if (rippleStyle == DEFAULT_FILL_TYPE) {
					rippleStrokeWidth = 0;
					ripplePaint.setStyle(Paint.Style.FILL);
				} else
					ripplePaint.setStyle(Paint.Style.STROKE);
				ripplePaint.setColor(rippleColor);

				// Every circle view shares these params: a square of side 2 × (radius + stroke),
				// centred in the parent. Example: radius 50 and stroke 2 give 104 px.
				rippleParams = new LayoutParams((int) (2 * (rippleRadius + rippleStrokeWidth)), (int) (2 * (rippleRadius + rippleStrokeWidth)));
				rippleParams.addRule(RelativeLayout.CENTER_IN_PARENT,
						RelativeLayout.TRUE);
				animatorSet = new c_2();
				animatorSet.a(new AccelerateDecelerateInterpolator());
				animators = new ArrayList<a_2>();
				int strokeColor = getResources().getColor(
						R.color.floatwindow_detail_ripple_stroke_color);

				// Both circles use a paint from createPaint in the stroke colour rather than
				// ripplePaint, with the same duration and scale; only their start offset differs.
				addRipple(rippleDuration, 0L, rippleScale,
						new LinearInterpolator(), createPaint(strokeColor));
				addRipple(rippleDuration, 200L, rippleScale,
						new LinearInterpolator(), createPaint(strokeColor));

				animatorSet.a(animators);
			}
		}
	}

	private Paint createPaint(int color) {
		Paint _ripplePaint;
		_ripplePaint = new Paint();
		_ripplePaint.setAntiAlias(true);

		if (rippleStyle == DEFAULT_FILL_TYPE) {
			// Repeats the fill-style rule from parseAttributes, so calling it also zeroes
			// rippleStrokeWidth for filled ripples.
			rippleStrokeWidth = 0;
			_ripplePaint.setStyle(Paint.Style.FILL);
		} else
			_ripplePaint.setStyle(Paint.Style.STROKE);
		_ripplePaint.setColor(color);
		return _ripplePaint;
	}

	private void addRipple(long duration, long startDelay, float scale,
			Interpolator interpolator, Paint _ripplePaint) {
		RippleCircleView rippleView = new RippleCircleView(getContext(),
				_ripplePaint);
		// The view joins the layout at once with the shared centred params, before any of its
		// property objects are built.
		this.addView(rippleView, rippleParams);
		this.rippleViews.add(rippleView);
		// ScaleX and ScaleY go from 1 to scale and Alpha from 1 to 0, each given the same
		// duration, interpolator and startDelay (stored in g), so a circle grows while it fades.
		j scaleXAnimator = j.a(rippleView, "ScaleX",
				new float[] { 1.0F, scale });
		scaleXAnimator.g = startDelay;
		scaleXAnimator.b(duration);
		scaleXAnimator.a(interpolator);
		this.animators.add(scaleXAnimator);

		j scaleYAnimator = j.a(rippleView, "ScaleY",
				new float[] { 1.0F, scale });
		scaleYAnimator.g = startDelay;
		scaleYAnimator.b(duration);
		scaleYAnimator.a(interpolator);
		this.animators.add(scaleYAnimator);

		j alphaAnimator = j.a(rippleView, "Alpha",
				new float[] { 1.0F, 0.0F });
		alphaAnimator.g = startDelay;
		alphaAnimator.b(duration);
		alphaAnimator.a(interpolator);
		this.animators.add(alphaAnimator);

	}

	private final class RippleCircleView extends View {
		private Paint paint;

		public RippleCircleView(Context context, Paint paint) {
			super(context);
			this.setVisibility(View.INVISIBLE);
			this.paint = paint;
		}

		@Override
		protected final void onDraw(Canvas canvas) {
			// Radius is half the smaller side, and the drawn radius subtracts the stroke width so
			// a stroked outline stays inside the view; e.g. 104 px and stroke 2 give a circle of
			// radius 50 at (52, 52).
			final int radius = Math.min(this.getWidth(), this.getHeight()) / 2;
			canvas.drawCircle(radius, radius, radius - rippleStrokeWidth,
					this.paint);
		}
	}
}
