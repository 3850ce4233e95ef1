/*
 * Reports whether the device has a connected network by asking the system ConnectivityManager on
 * each call.
 */
package com.drarira.simpleinterest

import android.content.Context
import android.net.ConnectivityManager

class ConnectionDetector(private val context: Context) {

    fun isConnectingToInternet(): Boolean {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null activeNetworkInfo makes this false, so having no network counts as offline.
        return connectivity.activeNetworkInfo?.isConnected == true
    }
}
