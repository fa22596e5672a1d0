/*
 * Image view that sizes itself to keep its drawable's intrinsic aspect ratio. The constructor
 * reads from XML which sides to adjust, an optional ancestor id and fractions of that ancestor's
 * size. onMeasure takes the content box offered by the specs and, if an ancestor is configured,
 * shrinks it to that ancestor's size times the fractions. It then derives the adjusted side or
 * sides from the drawable's width-to-height ratio and passes exact specs to ImageView.
 */
package com.mivorio.dev881393.app1053876;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView
		extends ImageView
{
	/**
	 * These are fixed at construction, so changing them needs a new view.
	 */
	private final boolean adjustWidth, adjustHeight;
	private final int parentId;
	/**
	 * These are fractions of the ancestor's size, read as floats and kept as doubles for the
	 * measuring arithmetic.
	 */
	private final double widthRatio, heightRatio;

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// The styled attributes are released by recycle() only after every value has been read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyleAttr, 0);

		// Bit 1 adjusts the width, bit 2 the height
		adjustWidth = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0 /* default */) & 1) == 1;
		// adjust is a bit mask, so a value of 3 adjusts both sides and 0 (the default) adjusts
		// neither.
		adjustHeight = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0 /* default */) & 2) == 2;
		// Both ratios default to 1.
		parentId = a.getResourceId(R.styleable.AspectRatioImageView_parentId, View.NO_ID);
		widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1f);
		heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1f);

		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		final int paddingWidth = getPaddingLeft() + getPaddingRight();
		final int paddingHeight = getPaddingTop() + getPaddingBottom();

		// These are the content width and height on offer, with padding removed; every later cap
		// and ratio works on content size, and padding is added back when the exact specs are
		// built.
		double left = (MeasureSpec.getSize(widthMeasureSpec)) - paddingWidth;
		double top = (MeasureSpec.getSize(heightMeasureSpec)) - paddingHeight;

		// The ancestor walk is skipped when both ratios are 1, even if an id is set.
		if (parentId != View.NO_ID && (widthRatio != 1.0 || heightRatio != 1.0)) {
			// Find parent
			ViewParent v = getParent();
			while (v != null) {
				View view = (View) v;
				if (view.getId() == parentId) {
					ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
					if (layoutParams != null) {
						// An explicit positive layout size takes precedence over the ancestor's
						// last measured size. For example, a width of 1000 px, widthRatio 0.5 and
						// 20 px of padding give maxWidth 480.
						double maxWidth =
								(layoutParams.width > 0
										? layoutParams.width
										: view.getMeasuredWidth())
										* widthRatio
										- paddingWidth;
						double maxHeight =
								(layoutParams.height > 0
										? layoutParams.height
										: view.getMeasuredHeight())
										* heightRatio
										- paddingHeight;
						// The cap only ever shrinks the box. A non-positive maximum, such as from
						// an ancestor measured at 0, is ignored.
						if (maxWidth > 0d && left > maxWidth) {
							left = maxWidth;
						}
						if (maxHeight > 0d && top > maxHeight) {
							top = maxHeight;
						}
					}
					break;
				}
				v = view.getParent();
			}
		}

		Drawable d = getDrawable();
		if (d != null) {
			if (adjustWidth && adjustHeight) {
				double w = d.getIntrinsicWidth();
				double h = d.getIntrinsicHeight();

				// Drawables without an intrinsic size report -1, so they fall through to the
				// default measuring.
				if (w > 0d && h > 0d) {
					// The smaller scale fits both sides. For example, a 400x200 drawable in a
					// 300x300 box gives min(0.75, 1.5) = 0.75, which yields 300x150.
					double ratio = Math.min(Math.abs(left/w), Math.abs(top/h));
					// Adding .5 before truncating rounds non-negative sizes to the nearest pixel.
					int l = (int)((w * ratio) + .5d);
					int t = (int)((h * ratio) + .5d);
					super.onMeasure(
							MeasureSpec.makeMeasureSpec(l + paddingWidth, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(t + paddingHeight, MeasureSpec.EXACTLY));
				}
				else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
			else if (adjustWidth) {
				double w = d.getIntrinsicWidth();
				double h = d.getIntrinsicHeight();

				if (w > 0d) {
					// The width spec is passed through unchanged, and the height is forced to
					// match it. For example, left 300 with a 400x200 drawable gives a content
					// height of 150, plus vertical padding.
					super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(left * h / w + .5d) + paddingHeight, MeasureSpec.EXACTLY));
				}
				else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
			else if (adjustHeight) {
				double w = d.getIntrinsicWidth();
				double h = d.getIntrinsicHeight();

				if (h > 0d) {
					// This mirrors the width case: the height spec is kept and the width is forced
					// from top times w/h.
					super.onMeasure(MeasureSpec.makeMeasureSpec((int)(top * w / h + .5d) + paddingWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
				}
				else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
			else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
