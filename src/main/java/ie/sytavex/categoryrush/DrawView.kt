/*
 * Draws a 40-pixel-high countdown bar that loses one step of width each time onDraw runs. The bar
 * is green until fewer than half of totalTime's steps remain, and red after that. setTotalTime
 * sets the step count and restarts the count.
 */
package ie.sytavex.categoryrush

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class DrawView : View {

    var totalTime: Int = 60
    var count: Int = totalTime
    var shortener: Int = 0
    val redBrush = Paint()
    val greenBrush = Paint()

    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context) : super(context)

    override fun onDraw(canvas: Canvas?) {

        val canvasWidth = canvas!!.width

        val length: Float = canvasWidth.toFloat() - shortener
        // Bar turns red once less than half the time is left
        if (count < totalTime / 2) {
            redBrush.setARGB(255, 255, 0, 0)
            canvas.drawRect(0f, 0f, length, 40f, redBrush)
        } else {
            greenBrush.setARGB(255, 0, 255, 0)
            canvas.drawRect(0f, 0f, length, 40f, greenBrush)
        }

        // The step uses integer division, so a canvas 1080 wide with totalTime 60 shrinks by 18
        // pixels per draw.
        shortener += (canvas.width/totalTime)

        count --
    }

    fun setLength() {
    }

    /**
     * Resets count but leaves shortener as it is, so the bar keeps whatever width it has already
     * lost.
     */
    fun setTotalTime(totalTime: Long) {
        this.totalTime = totalTime.toInt()
        count = this.totalTime
    }
}
