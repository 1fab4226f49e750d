/*
 * Its single test starts the server, builds the chosen activity and lets it run for a fixed three
 * seconds. It then prints the visible texts and draws the window twice into the same PNG file. The
 * main looper idles one second between the two draws, so the second capture shows the images after
 * their fade-in.
 */
package com.quamedex.zhw.lite

import android.app.Activity
import com.quamedex.zhw.lite.ui.dfhy.DfhyInformationActivity
import com.quamedex.zhw.lite.ui.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start command (see README): runs the app under Robolectric against the replacement
 * server, launches the home screen (or the information screen with -Dscreen=info), lets it load,
 * prints the texts on screen and saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        TestSupport.startServer()
        // The property must reach the test JVM, as with -Dscreen=info; any other value or none
        // opens MainActivity.
        val info = System.getProperty("screen") == "info"
        val controller = if (info) Robolectric.buildActivity(DfhyInformationActivity::class.java)
        else Robolectric.buildActivity(MainActivity::class.java)
        val activity: Activity = controller.setup().get()
        // The condition never holds, so this always runs the full 3000 ms, idling the looper while
        // background requests finish.
        TestSupport.waitFor(3000) { false }
        val root = activity.window.decorView
        println("=== ${activity.javaClass.simpleName} ===")
        TestSupport.visibleTexts(root).forEach { println(it) }
        val file = File("target/screenshot-${if (info) "info" else "main"}.png")
        TestSupport.screenshot(activity, file) // this first draw starts the images' fade-in
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Overwrites the first capture in the same file.
        TestSupport.screenshot(activity, file)
        println("screenshot: ${file.absolutePath}")
    }
}
