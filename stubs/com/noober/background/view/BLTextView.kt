// Stand-in for BackgroundLibrary's BLTextView (com.noober.background), not served here: a plain
// text view (the library's bl_* background attributes are not read).
package com.noober.background.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class BLTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs)
