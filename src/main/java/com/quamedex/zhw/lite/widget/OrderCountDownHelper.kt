package com.quamedex.zhw.lite.widget

import android.view.View

/**
 * The ongoing-order overlay slides aside during scrolls exactly like the float ad.
 */
class OrderCountDownHelper(view: View) : FloatAdHelper(view)
