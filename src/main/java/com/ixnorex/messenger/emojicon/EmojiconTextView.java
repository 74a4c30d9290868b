/*
 * A text view that renders emoji codes as images: every setText passes through the override, which
 * copies the text into a spannable builder and adds emoji spans at m_emojiconSize before display.
 */
package com.ixnorex.messenger.emojicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixnorex.messenger.R;

public class EmojiconTextView extends TextView {
	private int m_emojiconSize;

	public EmojiconTextView(Context context) {
		super(context);
		// A null attribute set takes the text-size branch, skipping obtainStyledAttributes.
		applyAttributes(null);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(attrs);
	}

	public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(attrs);

	}

	private void applyAttributes(AttributeSet attrs) { 
		if (attrs == null) {
			m_emojiconSize = (int) getTextSize();
		} else {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);

			m_emojiconSize = (int) a.getDimension(0, getTextSize());

			a.recycle();
		}

		// Text set while the superclass constructor ran was processed while m_emojiconSize was
		// still 0, so it is passed through setText again at the real size.
		setText(getText()); // reset text to handle emojicon text

	}

	/**
	 * Only later setText calls use the new size.
	 */
	public void setEmojiconSize(int pixels) {
		m_emojiconSize = pixels;
	}


	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null becomes empty text, so addEmojis always receives a builder.
		SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
		EmojiconHandler.addEmojis(getContext(), builder, m_emojiconSize);
		super.setText(builder, type);
	}
}
