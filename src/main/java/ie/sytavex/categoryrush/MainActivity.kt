/*
 * Shows the main menu. onCreate starts an asynchronous connectivity probe, sets up the ad banner
 * through AdActivity, resets CategorySingleton and loads its category array, then wires up the
 * menu buttons. The single-player and multi-player buttons set
 * CategorySingleton.isSinglePlayerMode before opening ChooseCategoriesActivity, so that screen
 * sees the chosen mode. InternetCheck tries a TCP connect off the main thread and passes the
 * result back on the main thread to a Consumer. If the connect fails, the menu is replaced by a
 * reload layout.
 */
package ie.sytavex.categoryrush

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.android.gms.ads.AdView

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

class MainActivity : AdActivity() {

    var singlePlayButton : Button? = null
    var multiPlayButton : TextView? = null
    var rateUsButton : TextView? = null
    var otherAppsButton : TextView? = null
    var rl_main : RelativeLayout? = null


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The probe runs while the rest of onCreate continues. The menu is built first and may be
        // swapped out when the result arrives.
        InternetCheck(object : InternetCheck.Consumer {
            override fun accept(internet: Boolean?) {
                // doInBackground returns only true or false, so internet is not null here.
                if (!internet!!) {
                    setContentView(R.layout.internet_check)
                    val btn_reload = findViewById(R.id.btn_reload) as Button


                    btn_reload.setOnClickListener {
                        // Reload starts a fresh MainActivity, which runs the probe again. The
                        // current instance stays on the back stack.
                        startActivity(Intent(this@MainActivity, MainActivity::class.java))
                    }
                    Log.d("TAG", "Internet is not connected")
                } else {
                    Log.d("TAG", "Internet is connected")
                }
            }
        })

        mAdView = findViewById(R.id.adView_menu_mm) as AdView
        ad_why_button = findViewById(R.id.ad_why_tv_mm) as Button
        adStuff(true)

        // Runs each time the menu is created, before any game mode is picked.
        CategorySingleton.clear()
        CategorySingleton.initCategoryArray(applicationContext)

        singlePlayButton = findViewById(R.id.singlePlayButton) as Button
        multiPlayButton = findViewById(R.id.multiPlayButton) as Button
        rateUsButton = findViewById(R.id.rateUsButton) as Button
        otherAppsButton = findViewById(R.id.otherAppsButton) as Button
        rl_main = findViewById(R.id.rl_main) as RelativeLayout

        singlePlayButton!!.setOnClickListener {
            CategorySingleton.isSinglePlayerMode = true
            startActivity(ChooseCategoriesActivity.getStartActivityIntent(this))
        }

        multiPlayButton!!.setOnClickListener {
            CategorySingleton.isSinglePlayerMode = false
            startActivity(ChooseCategoriesActivity.getStartActivityIntent(this))
        }


        rateUsButton!!.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + CategorySingleton.APP_NAME)))

        }

        otherAppsButton!!.setOnClickListener {
            CategorySingleton.isSinglePlayerMode = false
            startActivity(AboutActivity.getStartActivityIntent(this))
        }

    }

    companion object {
        fun getStartActivityIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }
    }

    // Checks connectivity by opening a socket, by default to a public DNS server
    class InternetCheck : AsyncTask<Void, Void, Boolean> {
        private val mConsumer : InternetCheck.Consumer

        companion object {
            // A setting, so that runs and tests can point the check at this machine.
            var host: String = System.getProperty("categoryrush.check.host", "8.8.8.8")
            /**
             * Integer.getInteger falls back to 53 when the property is missing or not a valid
             * integer. Both values are read once, when the companion is initialised.
             */
            var port: Int = Integer.getInteger("categoryrush.check.port", 53)
        }

        interface Consumer {
            fun accept(internet: Boolean?);
        }

        constructor(mConsumer : InternetCheck.Consumer) : super() {
            this.mConsumer = mConsumer
            // Constructing an InternetCheck starts it at once, so it has to be created on the main
            // thread, as AsyncTask requires.
            execute()
        }

        override fun doInBackground(vararg voids: Void?): Boolean? {
            try {
                val sock  : Socket = Socket();
                // Uses a 1500 ms connect timeout. A timeout, a refused connection or an
                // unresolvable host all throw an IOException subclass, which gives false.
                sock.connect(InetSocketAddress(host, port), 1500);
                sock.close();
                return true
            } catch ( e : IOException) {
                return false
            }

        }

        override fun onPostExecute(internet: Boolean?) {
            // onPostExecute runs on the main thread, so the consumer can replace the layout
            // directly.
            mConsumer.accept(internet);
        }

    }

    private fun loadBackground(){

        // Uses the same loading pattern as GameActivity, but with "category_rush_bk" at 400x200.
        Glide.with(applicationContext)
                .load("category_rush_bk")
                .asBitmap()
                .into(object: SimpleTarget<Bitmap>(400, 200)
                {
                    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>)
                    {
                        val drawable = BitmapDrawable(resource)
                        rl_main!!.background = drawable
                    }
                })

    }
}
