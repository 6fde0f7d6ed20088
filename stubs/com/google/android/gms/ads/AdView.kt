// Stand-in for the ads SDK's banner view: the ads service is not rebuilt here. It loads no ad;
// loadAd shows a plain grey "Ad" placeholder where the banner would be.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView

class AdView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    fun loadAd(adRequest: AdRequest) {
        text = "Ad"
        setBackgroundColor(Color.LTGRAY)
    }
}
