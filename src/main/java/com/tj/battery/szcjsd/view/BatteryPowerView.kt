/*
 * Draws a battery image whose opaque area is tinted with a progress color across the progress
 * fraction of the view width. It then draws a centred percentage text and a label bitmap on top.
 * The background and the tint go into an offscreen layer, so the SRC_IN blend only mixes with the
 * background bitmap. The progress and bitmap setters trigger a redraw, and onMeasure sizes the
 * view to the background bitmap unless it is given an exact size.
 */
package com.tj.battery.szcjsd.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Xfermode
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import com.tj.battery.szcjsd.R

class BatteryPowerView  @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**剩余电量百分比*/
    var progress : Int = 50
        set(v) {
            // The value is not bounded here; onDraw uses it directly as a percentage of the view
            // width.
            field=v
            invalidate()
        }

    /**背景图片*/
    var bgBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.bg_power)
        set(v) {
            field=v
            invalidate()
        }
    /**标签图片*/
    var labelBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.bg_power_2)
        set(v) {
            field=v
            invalidate()
        }

    /**进度画笔*/
    private val progressPaint = Paint()

    /**进度文字画笔*/
    private val textPaint = Paint()

    /**进度百分比文字颜色*/
    @ColorInt
    var textColor: Int = Color.parseColor("#ffffff")
        set(v) {
            textPaint.color = v
            field = v
        }

    /**进度条颜色*/
    @ColorInt
    var progressColor: Int = Color.parseColor("#FF38DE64")
        set(v) {
            progressPaint.color = v
            field = v
        }

    /**文字基线偏移*/
    private val textOffset: Float

    /**混合模式*/
    private var xfermode: Xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    init {
        progressPaint.color = progressColor
        progressPaint.style = Paint.Style.FILL
        progressPaint.isAntiAlias = true
        textPaint.color = textColor
        textPaint.isAntiAlias = true
        textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25f, this.resources.displayMetrics)
        val fontMetrics = textPaint.fontMetrics
        // Baseline offset that centres the text vertically. Example: ascent -20 and descent 5 give
        // 12.5 - 5 = 7.5, so the text spans 12.5 above and 12.5 below the view's middle.
        textOffset = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The layer isolates the blend from whatever is under the view. The overload with
        // ALL_SAVE_FLAG is used below API 28.
        val saveCount = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            canvas.saveLayer(0f, 0f, this.width.toFloat(), this.height.toFloat(), null)
        else canvas.saveLayer(0f, 0f, this.width.toFloat(), this.height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        //画背景
        canvas.drawBitmap(this.bgBitmap, 0.0f, 0.0f, progressPaint)
        // With SRC_IN the rectangle keeps its color only where the background bitmap already has
        // pixels, so the fill follows the battery shape. Example: width 200 and progress 30 fill x
        // 0 to 60.
        progressPaint.xfermode = xfermode
        //画电量
        canvas.drawRect(
            0.0f,
            0.0f,
            this.width.toFloat() * this.progress / 100.0f,
            this.height.toFloat(),
            this.progressPaint
        )
        // Reset here because the label bitmap is drawn with the same paint and should not be
        // masked by the background.
        progressPaint.xfermode = null
        val text = "$progress%"
        val length = textPaint.measureText(text)
        // This is the left x that would centre the text alone. The text then shifts right by half
        // the label bitmap width, and the bitmap is placed half the text length to the left of
        // this point.
        val start = (this.width - length) / 2.0f
        canvas.drawText(
            text,
            start + labelBitmap.width / 2,
            height / 2.0f + textOffset,
            this.textPaint
        )
        canvas.drawBitmap(
            labelBitmap,
            start - length / 2.0f,
            height / 2.0f - labelBitmap.height / 2,
            this.progressPaint
        )
        // Composites the layer onto the canvas and undoes the save made at the start of onDraw.
        canvas.restoreToCount(saveCount)
    }

    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // When the mode is AT_MOST or UNSPECIFIED, the spec is replaced with one sized to the background
        // bitmap.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.bgBitmap.width, MeasureSpec.EXACTLY)
        }
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.bgBitmap.height, MeasureSpec.EXACTLY)
        }
        // EXACTLY specs reach here unchanged, so an explicit size overrides the bitmap's size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
