// Plain stand-in for the ad service (play-services-ads, not served here), with only the members
// MainActivity calls. It serves no ads: the banner stays empty and the interstitial never loads.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}
    fun resume() {}
    fun pause() {}
    fun destroy() {}
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    val isLoaded = false
    fun loadAd(request: AdRequest) {}
    fun show() {}
}
