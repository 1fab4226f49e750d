/*
 * Sends an in-process broadcast of ACTION_LOGIN with the user id under EXTRA_USER_ID. Only
 * receivers registered with LocalBroadcastManager for that action get it.
 */
package com.quamedex.zhw.lite.receiver

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quamedex.zhw.lite.App

/** Tells in-app receivers that a user has logged in. */
object LoginStateBroadcaster {
    const val ACTION_LOGIN = "com.quamedex.zhw.lite.action.LOGIN"
    const val EXTRA_USER_ID = "user_id"

    fun broadcastLogin(userId: String) {
        LocalBroadcastManager.getInstance(App.instance)
            .sendBroadcast(Intent(ACTION_LOGIN).putExtra(EXTRA_USER_ID, userId))
    }
}
