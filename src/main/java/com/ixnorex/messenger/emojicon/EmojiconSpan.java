/*
 * Text span that draws an emoji from a drawable resource, scaled to a square of size pixels. The
 * drawable is loaded on first request and cached for later draws.
 */
package com.ixnorex.messenger.emojicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

class EmojiconSpan extends DynamicDrawableSpan {
    private final Context context;
    private final int resourceId;
    private final int size;

    private Drawable drawable;

    public EmojiconSpan(Context context, int resourceId, int size) {
        this.context = context;
        this.resourceId = resourceId;
        this.size = size;
    }

    @Override
    public Drawable getDrawable() {
        // If loading throws, drawable stays null, null is returned, and the next call tries the
        // load again.
        if (drawable == null) {
            try {
                drawable = context.getResources().getDrawable(resourceId);
                drawable.setBounds(0, 0, size, size);
            } catch (Exception e) {
                // swallow
            }
        }
        return drawable;
    }
}
