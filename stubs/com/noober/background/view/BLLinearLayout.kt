// Stand-in for BackgroundLibrary's BLLinearLayout (com.noober.background), not served here: a
// plain LinearLayout (the library's bl_* background attributes are not read).
package com.noober.background.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class BLLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs)
