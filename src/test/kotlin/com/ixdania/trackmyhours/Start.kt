/*
 * Makes no assertions. setup runs the activity through create, start and resume, and each visible
 * text of the window is then printed in view-tree order.
 */
package com.ixdania.trackmyhours

import com.ixdania.trackmyhours.activity.MainActivity

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The app's start, with Robolectric as its host: builds the launcher activity (under the
 * manifest's TrackerApplication) as Android would and prints the texts its screen shows.
 * Run it with `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        texts(activity.window.decorView).forEach { println(it) }
    }
}
