/*
 * Builds a vertical, centred pair of an image and a grey line of text in code, with no layout
 * file. Both setters go through one private method that swaps the picture and the text together,
 * so the two always match. Before either setter is called, the view shows the empty picture with
 * no text.
 */
package com.quamedex.zhw.lite.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.quamedex.zhw.lite.R

/**
 * Placeholder of an empty or failed list: a picture above a line of text.
 */
class EmptyWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val imageView = ImageView(context)
    private val textView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(Color.parseColor("#999999"))
        gravity = Gravity.CENTER
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(imageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            // The 10 dp gap is converted to px with the screen density, for example 20 px at
            // density 2.
            topMargin = (10 * resources.displayMetrics.density).toInt()
        })
        imageView.setImageResource(R.drawable.widget_img_empty)
    }

    /** Shows the no-data picture with [text]. */
    fun setEmptyData(text: CharSequence) = show(R.drawable.widget_img_empty, text)

    /** Shows an error picture with [text]. */
    fun setErrorData(@DrawableRes drawableRes: Int, text: CharSequence) = show(drawableRes, text)

    /**
     * Any drawable is accepted, so setErrorData can also show the empty picture.
     */
    private fun show(@DrawableRes drawableRes: Int, text: CharSequence) {
        imageView.setImageResource(drawableRes)
        textView.text = text
    }
}
