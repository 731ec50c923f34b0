/*
 * Draws a battery icon and tints it from the top down to a progress percentage of the view's
 * height. An offscreen layer keeps the tint on the icon's opaque pixels only. The constructors
 * load the icon and set up a shared paint, onDraw composites the two, and onMeasure sizes the view
 * to the icon when the layout leaves the size open.
 */
package com.tj.battery.szcjsd.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.tj.battery.szcjsd.R;

@SuppressLint("AppCompatCustomView")
public class BatteryPathView extends ImageView {

    public Bitmap bitmap;

    public Paint paint = new Paint();

    /**
     * Percent read by onDraw, where the fill height is height*progress/100.
     */
    public int progress = 0;

    public BatteryPathView(Context context) {
        this(context, null);
    }

    public BatteryPathView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryPathView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);

        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_battery);
        paint.setColor(Color.parseColor("#CFEBFF"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int sc;
        // The layer makes SRC_IN blend against the icon alone, not against whatever is drawn
        // beneath the view.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        else
            sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Multiplying before dividing keeps integer precision: a height of 200 at progress 40
        // fills from 0 to 80.
        canvas.drawRect(0, 0, getWidth(), getHeight() * progress / 100, paint);
        // The same paint draws the bitmap on the next frame, so the mode must be cleared.
        paint.setXfermode(null);
        // Composites the layer back onto the view's canvas.
        canvas.restoreToCount(sc);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An AT_MOST or UNSPECIFIED dimension becomes exactly the bitmap's size, while an EXACTLY
        // dimension passes through unchanged.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // <1>当宽度布局参数设置为warp_content时，即宽度不确定，MeasureSpec.AT_MOST
        // <2>当宽度布局参数设置为match_parent时，即宽度确定，MeasureSpec.EXACTLY
        // <3>当宽度布局参数设置为直接写入宽度时，确定模式为MeasureSpec.EXACTLY
        super.onMeasure(
                widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED ?
                        MeasureSpec.makeMeasureSpec(bitmap.getWidth(), MeasureSpec.EXACTLY) : widthMeasureSpec,
                heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED ?
                        MeasureSpec.makeMeasureSpec(bitmap.getHeight(), MeasureSpec.EXACTLY) : heightMeasureSpec
        );
    }
}
