/*
 * Clips the image to a rounded rectangle the size of the view before the normal drawing runs.
 */
package com.lannotor.pillpopper.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CustomImageView extends AppCompatImageView {


    /**
     * This field is static, so calling setRadius on any instance changes the corners of every
     * CustomImageView at its next draw.
     */
    public static float cornerRadius = 16.0f;


    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Path path = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());

        path.addRoundRect(rect,cornerRadius,cornerRadius, Path.Direction.CW);

        // Must come before super.onDraw, because clipping afterwards would not trim what was
        // already drawn.
        canvas.clipPath(path);

        super.onDraw(canvas);
    }

    public void setRadius(float radius){
        cornerRadius = radius;
    }



}
