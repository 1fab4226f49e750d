// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), the QQ sign-in. QQ cannot be had here:
// no one is signed in unless a test sets an identity.
package com.tencent.tauth

object Tencent {
    /** The signed-in QQ openid; null, the default, is "not signed in". Only tests set it. */
    @JvmStatic
    var openId: String? = null

    @JvmStatic
    fun isSessionValid(): Boolean = openId != null
}
