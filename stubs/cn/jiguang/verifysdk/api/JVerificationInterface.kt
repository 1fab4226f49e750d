// Stand-in for the one-click (carrier number) sign-in SDK. No carrier can be asked here: there is
// no login token unless a test sets one.
package cn.jiguang.verifysdk.api

object JVerificationInterface {
    /** The token of a one-click sign-in; null, the default, is "not signed in". Only tests set it. */
    @JvmStatic
    var loginToken: String? = null
}
