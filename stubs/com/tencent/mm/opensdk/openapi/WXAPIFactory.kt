// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.openapi), the WeChat sign-in. WeChat
// cannot be had here: no one is signed in unless a test sets an identity.
package com.tencent.mm.opensdk.openapi

object WXAPIFactory {
    /** The signed-in WeChat openid; null, the default, is "not signed in". Only tests set it. */
    @JvmStatic
    var openId: String? = null

    @JvmStatic
    fun isSignedIn(): Boolean = openId != null
}
