/*
 * Image view that sizes itself to its drawable's aspect ratio. When the width is bounded, the
 * height follows the width and is capped by the available height. Otherwise the width is derived
 * from the height, less the grandparent's vertical padding. The listener is only stored and
 * returned.
 */
package com.ixnorex.messenger.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ScaleImageView extends ImageView {
	
	/**
	 * Type of the listener held by setImageChangeListener.
	 */
	public interface ImageChangeListener {
	}

	private boolean exactWidth = false;
	private ImageChangeListener imageChangeListener;
	
	public ScaleImageView(Context context) {
		super(context);
		configureScaleType();
	}
	
	public ScaleImageView(Context context, AttributeSet attrs){
		super(context, attrs);
		configureScaleType();
	}
	
	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configureScaleType();
	}
	
	private void configureScaleType(){
		setScaleType(ScaleType.CENTER_INSIDE);
	}
	
	public ImageChangeListener getImageChangeListener() {
		return imageChangeListener;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSize  = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// A bounded width wins over a bounded height; if both specs are UNSPECIFIED, measuring
		// throws.
		if( widthMode   == MeasureSpec.EXACTLY || widthMode   == MeasureSpec.AT_MOST ) {
		    exactWidth = true;
		} else if( heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST ) {
		    exactWidth = false;
		} else {
		    throw new IllegalStateException("width or height needs to be set to match_parent or a specific dimension");
		}
		
		// With no drawable or an intrinsic width of 0, measuring falls back to ImageView's
		// default, which also avoids dividing by zero below.
		if(getDrawable() != null && getDrawable().getIntrinsicWidth() != 0){
			if(exactWidth) {
				int imageWidth = getDrawable().getIntrinsicWidth();
				int imageHeight = getDrawable().getIntrinsicHeight();
				
				// Integer math, for example a width of 300 for a 600×400 image gives 200. If
				// heightSize is 150, the width becomes 150·600/400 = 225 and the height becomes
				// 150.
				int scaledHeight = (widthSize * imageHeight) / (imageWidth);

				if( heightSize > 0 && scaledHeight > heightSize){
				    widthSize  = (heightSize * imageWidth) / imageHeight;
				    scaledHeight = heightSize;
				}
				
				int currentImageWidth = widthSize;
				int currentImageHeight = scaledHeight;
				
				// The measured box already has the image's aspect ratio, so CENTER_CROP fills it
				// without visible cropping beyond rounding.
				setScaleType(ScaleType.CENTER_CROP);
				setMeasuredDimension(currentImageWidth, currentImageHeight);
				
			} else {
				
				int padding = 0;
				
				// The grandparent must be a RelativeLayout, or the cast throws.
				if (getParent() != null && getParent().getParent() != null){
					RelativeLayout parent = (RelativeLayout) getParent().getParent();
					int paddingTop = parent.getPaddingTop();
					padding = padding + paddingTop;
					
					int paddingBottom = parent.getPaddingBottom();
					padding = padding +paddingBottom;
					
				}//end if
				
				// The width is derived from the full heightSize, e.g. 200 for a 600×400 image
				// gives 300. The height is then reduced by the grandparent's padding.
				setMeasuredDimension(((heightSize * getDrawable().getIntrinsicWidth()) / getDrawable().getIntrinsicHeight()), (heightSize) - padding);
				
			}// end if else
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}
	
	/**
	 * Stored only; nothing in this class calls the listener.
	 */
	public void setImageChangeListener(ImageChangeListener imageChangeListener) {
		this.imageChangeListener = imageChangeListener;
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
	}
	
	@Override
	public void setImageResource(int resid) {
		super.setImageResource(resid);
	}

}
