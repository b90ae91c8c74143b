package com.brinedor.weather.widget.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class BitmapHelper {
    /**
     * @return null when the file is missing or not an image
     */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Scales the bitmap down by the given factor, since RemoteViews caps a bitmap's size.
     */
    public static Bitmap processBitmap(Bitmap bitmap, int factor) {
        if (bitmap == null) {
            return null;
        }
        // Integer division: with factor 2, a 200×100 bitmap becomes 100×50 and 201×101 also gives
        // 100×50. Factor 0 throws ArithmeticException, and a factor larger than a side gives size
        // 0, which createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / factor, bitmap.getHeight() / factor, true);
    }

    /**
     * A bitmap just big enough for the text, drawn in the given typeface, size (px) and colour.
     */
    public static Bitmap createTextBitmap(Context context, String text, Typeface typeface, int textSize, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.setColor(color);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // The width rounds the measured advance up. The height spans ascent to descent, e.g.
        // ascent -28 and descent 7 give 35 px. Empty text gives width 0, which createBitmap
        // rejects.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                metrics.descent - metrics.ascent, Bitmap.Config.ARGB_8888);
        // A baseline at -ascent puts the top of the tallest glyph at y 0.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
