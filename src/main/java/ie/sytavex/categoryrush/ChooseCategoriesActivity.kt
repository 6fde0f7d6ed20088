/*
 * Lets the player pick zen or chaos mode before a game. It sets up the ad banner through
 * AdActivity and shows an opponent line only outside single-player mode. Each mode button writes
 * CategorySingleton.isChaosMode and then starts GameActivity. The chosen mode travels through that
 * shared singleton, not through the intent, so the flag is set before each launch.
 */
package ie.sytavex.categoryrush

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.android.gms.ads.AdView

class ChooseCategoriesActivity : AdActivity() {


    var choosingOpponentMessage: TextView? = null
    var zenModeButton: Button? = null
    var chaosModeButton: Button? = null

    var rl_main: RelativeLayout? = null

    companion object {
        fun getStartActivityIntent(context: Context): Intent {
            return Intent(context, ChooseCategoriesActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_category_select)

        rl_main = findViewById(R.id.rl_choose_cat) as RelativeLayout
        // These AdActivity fields are assigned here, before adStuff(true) is called, so that call
        // runs with this screen's banner and button already set.
        mAdView = findViewById(R.id.adView_menu_mm2) as AdView
        ad_why_button = findViewById(R.id.ad_why_tv_mm2) as Button
        adStuff(true)

        zenModeButton = findViewById(R.id.zenModeButton) as Button
        chaosModeButton = findViewById(R.id.chaosModeButton) as Button

        choosingOpponentMessage = findViewById(R.id.choosingOpponentMessage) as TextView
        // Single-player has no opponent, so the line is hidden. Otherwise it names
        // CategorySingleton.getRandomOpponent().
        if (CategorySingleton.isSinglePlayerMode) {
            choosingOpponentMessage!!.visibility = View.GONE
        } else {
            choosingOpponentMessage!!.visibility = View.VISIBLE
            // The opponent is drawn once per onCreate, so the name shown changes only when the
            // activity is created again.
            choosingOpponentMessage!!.text = "Your Opponent: ${CategorySingleton.getRandomOpponent()}"
        }


        zenModeButton!!.setOnClickListener {
            // Zen mode clears the flag and chaos mode sets it, each before startActivity, so the
            // value is in place before GameActivity is launched.
            CategorySingleton.isChaosMode = false
            startActivity(GameActivity.getStartActivityIntent(this))
        }

        chaosModeButton!!.setOnClickListener {
            CategorySingleton.isChaosMode = true
            startActivity(GameActivity.getStartActivityIntent(this))
        }
    }

    /**
     * Glide loads the image as a bitmap at a 600 by 800 target size. Once the bitmap is ready, it
     * becomes the background of rl_main, which onCreate assigns.
     */
    private fun loadBackground() {
        Glide.with(applicationContext).load("category_rush_bk2").asBitmap().into(object : SimpleTarget<Bitmap>(600, 800) {
            override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                val drawable = BitmapDrawable(resource)
                rl_main!!.setBackground(drawable)
            }
        })
    }
}
