/*
 * The start command (see README): runs the app in its host, Robolectric, the way the host starts
 * it. It starts the backend replacement from stubs/, points the app's delivery.api.url setting at
 * it, lets Robolectric create DeliveryPartnerApplication and launch the launcher activity that the
 * manifest names, and saves what the screen then shows as a PNG, printing its path. Not a test:
 * Maven's test run leaves it out; `mvn test -Dtest=StartApp` runs it.
 */
package com.teltaza.delivery

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.BackendServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val backend = BackendServer()
        System.setProperty("delivery.api.url", backend.url)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val screen = Robolectric.buildActivity(launcher, launch).setup().get().window.decorView
        shadowOf(Looper.getMainLooper()).idle()

        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File("target/start-screen.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen of ${launch.component!!.shortClassName}: $file")
        backend.stop()
    }
}
