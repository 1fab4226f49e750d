package com.quamedex.zhw.lite.ui.order

import android.app.Activity

/** `by stringExtra(name = …)`: the String extra of this activity's intent, read on first use. */
fun Activity.stringExtra(name: String) = lazy(StringIntentExtraLookup(this, name))

/** `by intExtra(name = …)`: the Int extra, null when absent. */
fun Activity.intExtra(name: String) = lazy(IntegerIntentExtraLookup(this, name))

/** `by extra(name = …)`: the RenterDetailVO extra. */
fun Activity.extra(name: String) = lazy(RenterDetailIntentExtraLookup(this, name))
