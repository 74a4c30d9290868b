/*
 * An editable text field that turns emoji codes in its content into image spans, running
 * EmojiconHandler over the whole text after every change at the size held in m_emojiconSize.
 */
package com.ixnorex.messenger.emojicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.ixnorex.messenger.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class EmojiconEditText extends MaterialEditText {
	private int m_emojiconSize;

	public EmojiconEditText(Context context) {
		super(context);
		// With no attributes, the emoji size is simply the current text size.
		m_emojiconSize = (int) getTextSize();
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(attrs);
	}

	public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(attrs);
	}

	private void applyAttributes(AttributeSet attrs) {

		// Entry 0 of R.styleable.Emojicon is read as the emoji size, with the text size as the
		// fallback.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);

		m_emojiconSize = (int) a.getDimension(0, getTextSize());

		a.recycle();

		// setText fires onTextChanged, so text already present is processed at the size just read.
		setText(getText()); // reset text to handle emojicon text
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		EmojiconHandler.addEmojis(getContext(), getText(), m_emojiconSize);
	}

	/**
	 * Only spans added by later text changes use the new size; existing spans keep theirs.
	 */
	public void setEmojiconSize(int pixels) {
		m_emojiconSize = pixels;
	}
}
