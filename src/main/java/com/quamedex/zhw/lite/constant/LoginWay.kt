/*
 * Lists the four login methods that the login flow branches on.
 */
package com.quamedex.zhw.lite.constant

/** How the user logs in: one-click phone, SMS code, QQ or WeChat. */
enum class LoginWay {
    QUICKLOGIN, CODELOGIN, QQLOGIN, WXLOGIN
}
