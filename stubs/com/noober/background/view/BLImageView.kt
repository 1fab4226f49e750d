// Stand-in for BackgroundLibrary's BLImageView (com.noober.background), not served here: a plain
// image view (the library's bl_* background attributes are not read).
package com.noober.background.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class BLImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs)
