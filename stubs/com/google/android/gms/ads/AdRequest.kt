// Stand-in for the ads SDK's ad request: the ads service is not rebuilt here, so it carries nothing.
package com.google.android.gms.ads

class AdRequest private constructor() {

    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
