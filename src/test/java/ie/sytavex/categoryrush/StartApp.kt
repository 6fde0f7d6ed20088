package ie.sytavex.categoryrush

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.ServerSocket

/**
 * Starts the app as its launcher does, MainActivity under Robolectric (the host), and prints what
 * the menu shows. The README's start command runs it; the test run leaves it out. The connectivity
 * check is pointed at a port listening on this machine, so the menu stays.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            MainActivity.InternetCheck.port = server.localPort
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            println("Started " + activity.title + ": " + activity.javaClass.simpleName)
            printViews(activity.findViewById<View>(android.R.id.content)!!, "")
        }
    }

    private fun printViews(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0) view.resources.getResourceEntryName(view.id) else ""
        val text = if (view is TextView) " \"" + view.text + "\"" else ""
        println(indent + view.javaClass.simpleName + " " + id + text)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) printViews(view.getChildAt(i), "$indent  ")
        }
    }
}
