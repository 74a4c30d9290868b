/*
 * Draws an image with rounded corners and a soft drop shadow around it. Whenever the frame
 * changes, setFrame sizes the full-view rects and the inner content bounds, which rebuilds the
 * corner shadow path and its gradient shaders. onDraw then paints four rotated corner pieces with
 * edge strips, optionally a white rounded rectangle, and finally the image. The image goes through
 * an offscreen bitmap: the ImageView's own drawing is composited with SRC_IN onto a black
 * rounded-rectangle mask, so only pixels inside the rounded shape remain. That bitmap is redrawn
 * when cacheValid is false or the view size differs from the cached size.
 */
package com.ixnorex.messenger.utility;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixnorex.messenger.R;

public class MaterialImageView extends ImageView {

	private int insetShadow; // Additional spacing to fit the shadows.

	/**
	 * Corner radius read from styled attribute index 1 (default 15); the mask drawable uses it
	 * directly and cornerRadius is its rounded value.
	 */
	private int borderRadius;
	private int shadowStartColor;
	private int shadowEndColor;

	/**
	 * When true, onDraw fills the content bounds with a white rounded rectangle between the shadow
	 * and the image.
	 */
	private boolean useRoundRect = false;
	/**
	 * The view rect inset by cornerPadding on the left and right and by 1.5 times that on the top
	 * and bottom; the shadow and the mask are both placed relative to it.
	 */
	private Rect contentBounds;
	private Rect viewBounds;

	private GradientDrawable background;
	private Paint maskPaint;

	private Bitmap cacheBitmap;
	private int cacheWidth;
	private int cacheHeight;
	private boolean cacheValid = false;
	/**
	 * Full-view rect in local coordinates used as the bounds of the masking layer in onDraw;
	 * setFrame keeps it current.
	 */
	private RectF layerRect = new RectF();

	// A path representing the shadow shape
	private Path shadowPath;

	// Shadow padding - difference the outer bounds and the shadowed content.
	// This padding is calculated from the configured max shadow size.
	private float maxShadow;

	// These are updated whenever the shadow size changes.
	private float cornerPadding; // Padding around card corners (not including shadow)
	private float edgeShadowSize; // Length of the shadow outside the content

	// Paints used to draw shadows
	private Paint cornerShadowPaint; // Paint for the rounded corners
	private Paint edgeShadowPaint; // Paint for the rectangular edges
	private Paint roundRectPaint;

	// The shadow size being used.
	private float shadowSize;

	/**
	 * borderRadius rounded to the nearest whole number, e.g. 15 gives (int) 15.5 = 15.
	 */
	float cornerRadius;

	public MaterialImageView(Context context) {
		this(context, null);
	}

	public MaterialImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaterialImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.contentBounds = new Rect();
		this.viewBounds = new Rect();

		this.initialize(context, attrs, context.getResources(), defStyle);
	}

	/**
	 * Builds a single top-left corner piece centred on the origin: a quarter ring between radius
	 * cornerRadius and cornerRadius + edgeShadowSize. drawShadow reuses this one path for every
	 * corner by rotating the canvas. The shaders are rebuilt here as well, because both depend on
	 * the same two sizes.
	 */
	private void updateShadowPaths() {

		float maxRadius = cornerRadius;

		RectF innerBounds = new RectF(-maxRadius, -maxRadius, maxRadius, maxRadius);
		RectF outerBounds = new RectF(innerBounds);
		outerBounds.inset(-edgeShadowSize, -edgeShadowSize);

		if (shadowPath == null) {
			shadowPath = new Path();
		} else {
			shadowPath.reset();
		}
		shadowPath.setFillType(Path.FillType.EVEN_ODD);

		// Draw top-left corner
		shadowPath.moveTo(-maxRadius, 0);

		// The path goes out from (-r, 0) to (-r - e, 0), follows the outer arc up to (0, -r - e),
		// and comes back along the inner arc to (-r, 0). This outlines the quarter ring in the
		// top-left quadrant.
		shadowPath.rLineTo(-edgeShadowSize, 0);
		shadowPath.arcTo(outerBounds, 180f, 90f, false);
		shadowPath.arcTo(innerBounds, 270f, -90f, false);

		// This is the straight part of the top left corner.
		shadowPath.close();

		// The radial fade holds the start color up to the inner radius and then fades to the end
		// color at the outer edge. For example, a radius of 15 and an edgeShadowSize of 14 give 15
		// / 29 ≈ 0.52. The edge gradient below runs vertically from -r + e to -r - e, so it is
		// still the start color at y = -r.
		float startRatio = maxRadius / (maxRadius + edgeShadowSize);
		cornerShadowPaint.setShader(new RadialGradient(0, 0, maxRadius + edgeShadowSize, new int[] { shadowStartColor, shadowStartColor, shadowEndColor },
				new float[] { 0f, startRatio, 1f }, Shader.TileMode.CLAMP));

		// We offset the content by padding/2, and start the curve position at 0.5 so that there will be no
		// area of the shadow not covered by the content.
		edgeShadowPaint.setShader(new LinearGradient(0, -maxRadius + edgeShadowSize, 0, -maxRadius - edgeShadowSize, new int[] { shadowStartColor,
				shadowStartColor, shadowEndColor }, new float[] { 0f, .5f, 1f }, Shader.TileMode.CLAMP));
		edgeShadowPaint.setAntiAlias(true);

	}

	/**
	 * With cornerPadding fixed at 20, the content is inset 20 px sideways and (int) 30 px
	 * vertically; a 200×100 view gives contentBounds (20, 30, 180, 70). The shadow path and
	 * shaders are first created through this call, so setFrame has to run before onDraw can draw
	 * the shadow.
	 */
	private void updateContentBounds(int viewWidth, int viewHeigth) {

		float contentPadding = cornerPadding;
		// Store the content bounds adjusted for the shadow padding
		int paddingLeft = 0;
		int paddingTop = 0;
		int paddingRight = 0;
		int paddingBottom = 0;

		// The vertical padding is 1.5 times the horizontal one,
		// since the shadow is drawn offset downwards
		contentPadding *= 1.5f;
		paddingLeft += (int) cornerPadding;
		paddingTop += (int) contentPadding;
		paddingRight += (int) cornerPadding;
		paddingBottom += (int) contentPadding;

		contentBounds.set(paddingLeft, paddingTop, viewWidth - paddingRight, viewHeigth - paddingBottom);

		updateShadowPaths();
	}

	/**
	 * Reads three styled attributes by index: shadow size (default 8), border radius (default 15)
	 * and the round-rect flag (default false). The mask color does not matter because SRC_IN keeps
	 * the image's color and uses only the mask's alpha. insetShadow must be loaded before
	 * setShadowSize, since edgeShadowSize and maxShadow are computed from it.
	 */
	private void initialize(Context context, AttributeSet attrs, Resources resources, int defStyle) {

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaterialImageView, defStyle, 0);

		int shadowSize = ta.getInt(0, 8);
		this.borderRadius = ta.getInt(1, 15);
		this.useRoundRect = ta.getBoolean(2, false);
		ta.recycle();

		this.background = new GradientDrawable();
		background.setShape(GradientDrawable.RECTANGLE);
		background.setColor(Color.BLACK);

		background.setCornerRadius(borderRadius);

		maskPaint = new Paint();
		// SRC_IN keeps the layer's pixels only where the destination, the black mask, is opaque;
		// this is what clips the image to the rounded shape.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		maskPaint.setAntiAlias(true);

		// A 1×1 placeholder, so the first resize in onDraw has a bitmap to recycle.
		this.cacheBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		this.roundRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		this.roundRectPaint.setColor(Color.WHITE);

		this.shadowStartColor = resources.getColor(R.color.shadow_start_color);
		this.shadowEndColor = resources.getColor(R.color.shadow_end_color);
		this.insetShadow = resources.getDimensionPixelSize(R.dimen.cardview_compat_inset_shadow);

		this.cornerRadius = (int) (borderRadius + .5f);

		cornerShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		cornerShadowPaint.setStyle(Paint.Style.FILL);
		cornerShadowPaint.setAntiAlias(true);

		// Copies the corner paint's flags and fill style; the shader is assigned separately in
		// updateShadowPaths.
		edgeShadowPaint = new Paint(cornerShadowPaint);
		edgeShadowPaint.setAntiAlias(true);

		this.setShadowSize(shadowSize);
	}

	/**
	 * inset = cornerRadius + insetShadow + shadowSize / 2, which puts the origin at each corner's
	 * circle centre. An edge strip is drawn only if the straight run (size - 2·inset) is positive.
	 * For example, a width of 160 with inset 21 gives a top strip 118 px long.
	 */
	private void drawShadow(Canvas canvas) {

		float edgeShadowTop = -cornerRadius - edgeShadowSize;
		float inset = cornerRadius + insetShadow + shadowSize / 2;
		boolean drawHorizontalEdges = contentBounds.width() - 2 * inset > 0;
		boolean drawVerticalEdges = contentBounds.height() - 2 * inset > 0;

		int saved = canvas.save();
		canvas.translate(contentBounds.left + inset, contentBounds.top + inset);

		if (drawHorizontalEdges) {
			canvas.drawRect(0, edgeShadowTop, contentBounds.width() - 2 * inset, -cornerRadius, edgeShadowPaint);
		}

		canvas.drawPath(shadowPath, cornerShadowPaint);
		canvas.restoreToCount(saved);

		saved = canvas.save();
		// Rotating by 270° turns the top-left piece into the bottom-left corner, and local +x now
		// runs up the left edge, so the strip covers that side.
		canvas.translate(contentBounds.left + inset, contentBounds.bottom - inset);
		canvas.rotate(270f);

		canvas.drawPath(shadowPath, cornerShadowPaint);
		if (drawVerticalEdges) {
			canvas.drawRect(0, edgeShadowTop, contentBounds.height() - 2 * inset, -cornerRadius, edgeShadowPaint);
		}

		canvas.restoreToCount(saved);

		saved = canvas.save();
		// Rotating by 90° gives the top-right corner, and the strip runs down the right edge.
		canvas.translate(contentBounds.right - inset, contentBounds.top + inset);
		canvas.rotate(90f);

		canvas.drawPath(shadowPath, cornerShadowPaint);
		if (drawVerticalEdges) {
			canvas.drawRect(0, edgeShadowTop, contentBounds.height() - 2 * inset, -cornerRadius, edgeShadowPaint);
		}

		canvas.restoreToCount(saved);

		saved = canvas.save();
		// Rotating by 180° gives the bottom-right corner. Its strip ends at -cornerRadius +
		// edgeShadowSize, which reaches edgeShadowSize further toward the content than the other
		// strips.
		canvas.translate(contentBounds.right - inset, contentBounds.bottom - inset);
		canvas.rotate(180f);

		canvas.drawPath(shadowPath, cornerShadowPaint);
		if (drawHorizontalEdges) {
			canvas.drawRect(0, edgeShadowTop, contentBounds.width() - 2 * inset, -cornerRadius + edgeShadowSize, edgeShadowPaint);
		}

		canvas.restoreToCount(saved);
	}

	/**
	 * Negative sizes throw and sizes above 20 are capped at 20. cornerPadding and maxShadow do not
	 * depend on size. edgeShadowSize rounds 1.5·size + insetShadow, e.g. size 8 with insetShadow 2
	 * gives (int)(14.5) = 14.
	 */
	private void setShadowSize(float size) {

		if (size < 0) {
			throw new IllegalArgumentException("invalid shadow size");
		}

		if (size > 20) {
			size = 20f;
		}

		this.shadowSize = size;
		this.cornerPadding = 20f;
		this.edgeShadowSize = (int) (size * 1.5f + insetShadow + .5f);
		this.maxShadow = 20f + insetShadow;

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Shifts everything down by half the shadow so the shadow sits lower than the content. If
		// useRoundRect is false, this shift is still in effect when the cached image is drawn
		// below.
		canvas.translate(0, shadowSize / 2);
		drawShadow(canvas);

		if (this.useRoundRect) {
			canvas.translate(0, -shadowSize / 2);
			canvas.drawRoundRect(new RectF(contentBounds.left, contentBounds.top, contentBounds.right, contentBounds.bottom), cornerRadius, cornerRadius,
					roundRectPaint);
		}

		canvas.translate(0, 0);

		if (viewBounds != null) {

			int w = viewBounds.width();
			int h = viewBounds.height();
			// A zero width or height returns before Bitmap.createBitmap, which rejects
			// non-positive sizes.
			if (w == 0 || h == 0) {
				return;
			}

			// A bitmap of the same size is reused and cleared to transparent; otherwise the old
			// one is recycled and a new one is allocated at the new size.
			if (!cacheValid || w != cacheWidth || h != cacheHeight) {
				if (w == cacheWidth && h == cacheHeight) {
					cacheBitmap.eraseColor(0);
				} else {
					cacheBitmap.recycle();
					cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					cacheWidth = w;
					cacheHeight = h;
				}
				Canvas cacheCanvas = new Canvas(cacheBitmap);
				if (background != null) {
					int saved = cacheCanvas.save();
					// Cancels the downward offset that setFrame gave the mask bounds, so the mask
					// lands exactly on contentBounds.
					cacheCanvas.translate(0, -shadowSize / 2);
					background.draw(cacheCanvas);
					// The ImageView draws into a separate layer; restoring it composites the layer
					// with maskPaint (SRC_IN) onto the mask. restoreToCount(saved) then pops both
					// the layer and the translation.
					cacheCanvas.saveLayer(layerRect, maskPaint, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG);
					super.onDraw(cacheCanvas);

					cacheCanvas.restoreToCount(saved);

				}

			}
			canvas.drawBitmap(cacheBitmap, viewBounds.left, viewBounds.top, null);
		}

	}

	/**
	 * Keeps viewBounds and layerRect in local 0..width/height coordinates, recomputes the content
	 * bounds and shadow, and offsets the mask down by half the shadow. cacheValid is cleared only
	 * when super reports a changed frame.
	 */
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {

		boolean ret = super.setFrame(l, t, r, b);
		viewBounds.set(0, 0, r - l, b - t);

		layerRect.set(0, 0, r - l, b - t);

		this.updateContentBounds(r - l, b - t);
		background.setBounds(contentBounds.left, contentBounds.top + (int) (shadowSize / 2), contentBounds.right, contentBounds.bottom + (int) (shadowSize / 2));
		if (ret) {
			cacheValid = false;
		}

		return ret;
	}

}
