/*
 * Draws a battery gauge: a background bitmap at the view's origin, then a rounded white-gradient
 * fill from the left edge of an inset rectangle up to the progress position, then a translucent
 * white overlay over the rest of the rectangle. onMeasure stores the measured size, and onDraw
 * uses it to rebuild the rectangle, the gradient and both paths on every draw. setProgress snaps
 * the value and requests a redraw. Progress is a percentage of the rectangle's width.
 */
package com.tj.battery.szcjsd.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.tj.battery.szcjsd.R

class BatteryPower3View  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**电池图片*/
    private var batteryBitmap: Bitmap

    /**百分比宽度*/
    private var percentWidth = 0f

    /**电池宽度*/
    private var batteryWidth = 0f

    /**电池高度*/
    private var batteryHeight = 0f
    /**View宽度*/
    private var viewWidth = 0f

    /**View高度*/
    private var viewHeight = 0f

    /**矩形*/
    private lateinit var rect: RectF
    /**背景填充色*/
    private val fillPaint: Paint
    /**填充遮罩色*/
    private val overlayPaint: Paint
    /**当前进度*/
    private var progressValue = 50
    /**
     * Set from dp in init. It also pulls in the right edge of the drawing rectangle and shapes the
     * overlay's right corners.
     */
    private var cornerRadius = 0f
    private var padding = 0f

    /**
     * The bitmap and both paints are created once here and reused by every draw.
     */
    init {
        batteryBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.bg_power2)
        cornerRadius = dpToPx(context, 12f)
        padding = dpToPx(context, 4f)
        fillPaint = Paint()
        fillPaint.color = Color.parseColor("#FFFFFF")
        fillPaint.style = Paint.Style.FILL
        fillPaint.isAntiAlias = true
        overlayPaint = Paint()
        overlayPaint.color = Color.parseColor("#44FFFFFF")
        overlayPaint.style = Paint.Style.FILL
        overlayPaint.isAntiAlias = true
    }

    protected override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //画电池
        canvas.drawBitmap(batteryBitmap, 0f, 0f, fillPaint)
        //计算矩形
        rect = RectF(padding, padding, viewWidth - cornerRadius, viewHeight - padding)
        // Vertical gradient from the rectangle's top to its bottom. It is set after the bitmap
        // draw, so it applies to the fill path.
        fillPaint.shader = LinearGradient(
            padding,
            padding,
            padding,
            viewHeight - padding,
            Color.parseColor("#FFF3F8"),
            Color.parseColor("#FFFFFF"),
            Shader.TileMode.MIRROR
        )
        batteryWidth = rect.right - rect.left
        batteryHeight = rect.bottom - rect.top
        // Pixels per percent of progress. Example: a view 300 wide at density 2 gives cornerRadius
        // 24.5 and padding 8.5, so the rectangle spans x 8.5 to 275.5 with width 267, and
        // percentWidth is 2.67; progress 50 ends the fill at x 142.
        percentWidth = batteryWidth / 100
        val width = batteryWidth
        val height = batteryHeight
        //绘制路径
        var halfw = cornerRadius//圆角x半径
        var halfh = cornerRadius//圆角y半径
        val path = Path()
        // Keeps each radius between zero and half the rectangle's size, so the two corner curves
        // on one side cannot overlap.
        if (halfw < 0) halfw = 0f
        if (halfh < 0) halfh = 0f
        if (halfw > width / 2) halfw = width / 2
        if (halfh > height / 2) halfh = height / 2
        //moveTo 到达左上角的左垂直位置
        path.moveTo(rect.left + halfw, rect.top)
        //rQuadTo 往回移动一个点的半径，往下移动半径。
        path.rQuadTo(-halfw, 0.0f, -halfw, halfh)
        //往下移动高度减去两个半径
        path.rLineTo(0.0f, height - 2.0f * halfh)
        //rQuadTo 往右移动半径，再往下移动半径
        path.rQuadTo(0.0f, halfh, halfw, halfh)
        // Below 100 the right edge is a straight vertical line at the progress position, and the
        // path returns along the top to its starting x.
        if (progressValue != 100) {
            path.rLineTo(progressValue * percentWidth - halfw, 0.0f)
            path.rLineTo(0.0f, -height)
            path.rLineTo(-(progressValue * percentWidth - halfw), 0.0f)
        } else if (progressValue == 100) {
            // At 100 the path continues into a full rounded rectangle with curved right corners.
            path.rLineTo(width - 2.0f * halfw, 0.0f)
            path.rQuadTo(halfw, 0.0f, halfw, -halfh)
            path.rLineTo(0.0f, -(height - 2.0f * halfh))
            path.rQuadTo(0.0f, -halfh, -halfw, -halfh)
            path.rLineTo(-(width - 2.0f * halfw), 0.0f)
        }
        path.close()
        canvas.drawPath(path, fillPaint)

        // The overlay runs from the progress position to the rectangle's right edge. Its right
        // corners use cornerRadius without the clamping applied above.
        val path2 = Path()
        //moveTo 到达进度位置的顶部
        path2.moveTo(rect.left + progressValue * percentWidth, rect.top)
        path2.rLineTo(0.0f, height.toFloat())
        path2.rLineTo((100 - progressValue) * percentWidth - cornerRadius, 0.0f)
        path2.rQuadTo(cornerRadius, 0f, cornerRadius, -cornerRadius)
        path2.rLineTo(0f, -(height - 2.0f * cornerRadius))
        path2.rQuadTo(0f, -cornerRadius, -cornerRadius, -cornerRadius)
        path2.rLineTo(-((100 - progressValue) * percentWidth - cornerRadius), 0.0f)
        path2.close()
        canvas.drawPath(path2, overlayPaint)
    }

    /**记录测量后的视图宽高*/
    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Kept as floats for onDraw, which needs them before it can build the drawing rectangle.
        viewHeight = measuredHeight.toFloat()
        viewWidth = measuredWidth.toFloat()
    }

    fun setProgress(value: Int) {
        // Example: 5 becomes 10 and 95 becomes 90, while 100 and all other values pass through
        // unchanged.
        progressValue = if (value < 10) {
            10
        } else if (91 <= value && 99 >= value) {
            90
        } else {
            value
        }
        invalidate()
    }

    /**
     * Adds half a pixel to the converted value and returns it as a float without rounding, so 12
     * dp at density 2 gives 24.5.
     */
    fun dpToPx(context: Context, value: Float): Float {
        return (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value,
            context.resources.displayMetrics
        ) + 0.5f)
    }
}
