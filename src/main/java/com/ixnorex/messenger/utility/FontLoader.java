package com.ixnorex.messenger.utility;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public final class FontLoader {

    /**
     * Replaces one of Typeface's static fonts (e.g. "DEFAULT") with a font from the assets, so that
     * views using that font draw with it. If the field can't be replaced, the system font stays.
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
