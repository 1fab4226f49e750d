package com.quamedex.zhw.lite.util

object StringUtil {
    private val PHONE = Regex("1\\d{10}")

    /** A nickname that is a mobile number must not be shown in full. */
    fun needsMask(text: String?): Boolean = text != null && PHONE.matches(text)

    /** "13812345678" -> "138****5678"; other text is returned unchanged. */
    fun mask(text: String): String =
        if (needsMask(text)) text.substring(0, 3) + "****" + text.substring(7) else text
}
