/*
 * Returns the light sans-serif system family in normal style.
 */
package com.brinedor.weather.widget.util;

import android.graphics.Typeface;

public class FontHelper {
    public static Typeface getTypeface() {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }
}
