package ie.sytavex.categoryrush

import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.Toast

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/**
 * Base of the screens that show the banner ad. Subclasses set mAdView and ad_why_button from
 * their layout before calling adStuff.
 */
open class AdActivity : AppCompatActivity() {

    var mAdView: AdView? = null
    var ad_why_button: Button? = null

    fun adStuff(showAds: Boolean) {
        if (!showAds) {
            mAdView!!.visibility = View.GONE
            ad_why_button!!.visibility = View.GONE
            return
        }
        mAdView!!.loadAd(AdRequest.Builder().build())
        ad_why_button!!.setOnClickListener {
            Toast.makeText(this, R.string.ad_why_message, Toast.LENGTH_LONG).show()
        }
    }
}
