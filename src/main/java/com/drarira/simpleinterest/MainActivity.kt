/*
 * Collects a principal, an interest rate and two dates, checks them, and starts DetailsActivity
 * with the principal, the rate and a day count as intent extras. Picking either date writes it
 * into its Calendar and its text view. Once both text views hold text, totalDays is recomputed
 * from the two formatted strings and shown as years, months and days. totalDays is the state
 * shared with the Calculate button, so calculation is refused until both dates give a positive
 * span. Ads are requested only if a connection was found in onCreate, and the banner's lifecycle
 * calls follow the same flag.
 */
package com.drarira.simpleinterest

import android.app.DatePickerDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.drarira.simpleinterest.databinding.ActivityMainBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class MainActivity : AppCompatActivity() {

    private var adView: AdView? = null
    private var mInterstitialAd: InterstitialAd? = null
    lateinit var binding : ActivityMainBinding
    var startDatecal = Calendar.getInstance()
    var endDatecal = Calendar.getInstance()
    private var cd: ConnectionDetector? = null
    /**
     * Set once in onCreate and never refreshed, so the ad loading, the interstitial showing and
     * the banner lifecycle calls all follow the connection state at creation.
     */
    private var isInternetPresent = false
    /**
     * Whole days from start date to end date. It stays 0 until both dates are picked and turns
     * negative when the end precedes the start; the Calculate check rejects both cases.
     */
    var totalDays: Int? = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        binding.toolBar.title = resources.getString(R.string.app_name)
        setSupportActionBar(binding.toolBar)
        cd = ConnectionDetector(this)
        // cd is assigned on the line above, so this !! cannot throw.
        isInternetPresent = cd!!.isConnectingToInternet()
        // Stays hidden until setTotalTimeString first runs with both dates known.
        binding.tvTotalTime.visibility = View.INVISIBLE

        binding.btnCalculate.setOnClickListener {
            val principalamount = binding.etPrincipalAmount.text.toString().trim()
            val interestRate = binding.etInterestRate.text.toString().trim()
            // The empty check comes before the parse so a blank field shows a message instead of being
            // parsed.
            if (principalamount.length == 0) {
                Toast.makeText(
                    applicationContext,
                    "Please enter Principal amount",
                    Toast.LENGTH_SHORT
                ).show()
            } else if ((principalamount.toIntOrNull() ?: 0) <= 0) {
                // Reached for text that toIntOrNull rejects, such as "12.5" or a number beyond Int
                // range, because the fallback is 0. Zero and negative amounts also land here.
                Toast.makeText(
                    applicationContext,
                    "Please enter Principal amount",
                    Toast.LENGTH_SHORT
                ).show()
            } else if (interestRate.length == 0) {
                Toast.makeText(
                    applicationContext,
                    "Please enter Interest Rate",
                    Toast.LENGTH_SHORT
                ).show()
            } else if ((interestRate.toFloatOrNull() ?: 0f) <= 0) {
                // As with the principal, unparsable text such as "abc" becomes 0f through the
                // fallback and is refused like a non-positive rate.
                Toast.makeText(
                    applicationContext,
                    "Please enter Interest Rate",
                    Toast.LENGTH_SHORT
                ).show()
            } else if (totalDays!! <= 0) {
                // totalDays is 0 when a date is unset, when both dates are equal or when parsing
                // failed.
                Toast.makeText(
                    applicationContext,
                    "Please select correct Dates",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                val calculatedActivityIntent =
                    Intent(this@MainActivity, DetailsActivity::class.java)
                // The earlier branch proved toIntOrNull is non-null and positive, so toInt cannot
                // throw here; the same holds for toFloat below.
                calculatedActivityIntent.putExtra("principal", principalamount.toInt())
                calculatedActivityIntent.putExtra("interest", interestRate.toFloat())
                calculatedActivityIntent.putExtra("days", totalDays!!)
                startActivity(calculatedActivityIntent)
                // mInterstitialAd is created only when isInternetPresent is true, so the cast on
                // the next line depends on this same check. While the request is still loading,
                // isLoaded is false and no ad is shown.
                if (isInternetPresent) {
                    if ((mInterstitialAd as InterstitialAd).isLoaded) {
                        mInterstitialAd?.show()
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.")
                    }
                }
            }
        }

        // The dialog opens on the date held in startDatecal, which is the current date until one
        // is picked.
        binding.tvStartDate.setOnClickListener {
            DatePickerDialog(
                this@MainActivity,
                startdateSetListener,
                startDatecal.get(Calendar.YEAR),
                startDatecal.get(Calendar.MONTH),
                startDatecal.get(Calendar.DAY_OF_MONTH)
            ).show()
        }

        binding.tvEndDate.setOnClickListener {
            DatePickerDialog(
                this@MainActivity,
                enddateSetListener,
                endDatecal.get(Calendar.YEAR),
                endDatecal.get(Calendar.MONTH),
                endDatecal.get(Calendar.DAY_OF_MONTH)
            ).show()
        }

        if (isInternetPresent) {
            displayAd()
            setUpInterstitialAd()
        }
    }

    /**
     * Calendar and DatePickerDialog both count months from zero, so monthOfYear is stored without
     * adjustment.
     */
    val startdateSetListener =
        DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            startDatecal[Calendar.YEAR] = year
            startDatecal[Calendar.MONTH] = monthOfYear
            startDatecal[Calendar.DAY_OF_MONTH] = dayOfMonth
            updateStartDate()
        }

    val enddateSetListener =
        DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            endDatecal[Calendar.YEAR] = year
            endDatecal[Calendar.MONTH] = monthOfYear
            endDatecal[Calendar.DAY_OF_MONTH] = dayOfMonth
            updateEndDate()
        }

    /**
     * The span is recomputed only when both text views hold non-blank text, so picking just one
     * date leaves totalDays unchanged. toDate is passed first because getDifferenceInDays takes
     * the later date first.
     */
    private fun updateStartDate() {
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat)
        binding.tvStartDate.text = sdf.format(startDatecal.time)

        val fromDate = binding.tvStartDate.text.toString()
        val toDate = binding.tvEndDate.text.toString()
        if (fromDate.trim().length > 0 && binding.tvEndDate.text.toString().trim().length > 0) {
            totalDays = getDifferenceInDays(toDate, fromDate).toInt()
            setTotalTimeString(totalDays!!)
        }
    }

    /**
     * Mirrors updateStartDate for the end date, so whichever date is picked second triggers the
     * same recomputation.
     */
    private fun updateEndDate() {
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat)
        binding.tvEndDate.text = sdf.format(endDatecal.time)

        val fromDate = binding.tvStartDate.text.toString()
        val toDate = binding.tvEndDate.text.toString()
        if (fromDate.trim().length > 0 && binding.tvEndDate.text.toString().trim().length > 0) {
            totalDays = getDifferenceInDays(toDate, fromDate).toInt()
            setTotalTimeString(totalDays!!)
        }
    }

    /**
     * Both strings are parsed as dd-MM-yyyy. The Long millisecond gap is divided by DAY_IN_MILLIS,
     * which truncates toward zero, so the Float always holds a whole number. An end date ten days
     * after the start gives 10.0, and a swapped pair gives -10.0. Any parse failure is caught and
     * yields 0, which Calculate refuses.
     */
    private fun getDifferenceInDays(strDateAfter: String?, strDateBefore: String?): Float {
        try {
            val sdf = SimpleDateFormat("dd-MM-yyyy")
            // UTC avoids daylight-saving shifts shortening a day
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val date1 = sdf.parse(strDateBefore)
            val date2 = sdf.parse(strDateAfter)
            // Both dates parse to midnight in the same zone, so the gap is an exact multiple of a
            // day.
            val difference = ((date2.time - date1.time) / DateUtils.DAY_IN_MILLIS).toFloat()
            println("Number of Days between dates: $difference")
            return difference
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0.0f
    }

    /**
     * Uses 365-day years and 30-day months. For 400 days: years 1, remainder 35, months 1, days 5.
     * A negative span keeps its sign in each part, so -40 gives 0 years, -1 months and -10 days.
     */
    private fun setTotalTimeString(balancedays: Int) {
        val years = balancedays / 365
        val days = balancedays % 365
        val months = days / 30
        val daysbalanced = days % 30
        val yearstr = years.toString() +" "+ resources.getString(R.string.years)
        val monthstr = months.toString() +" "+ resources.getString(R.string.months)
        val daysstr = daysbalanced.toString() +" "+ resources.getString(R.string.days)
        val output = "$yearstr $monthstr $daysstr"
        binding.tvTotalTime.text = output
        binding.tvTotalTime.visibility = View.VISIBLE
    }

    /**
     * Loading starts in onCreate so that the ad may already be loaded when Calculate is pressed.
     */
    private fun setUpInterstitialAd(){
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd?.adUnitId = resources.getString(R.string.interstitial_Ad_id_save)
        mInterstitialAd?.loadAd(AdRequest.Builder().build())
    }

    /**
     * Reveals the banner container and requests a banner. Any exception is swallowed, and if the
     * lookup or cast fails, adView stays null; the lifecycle methods check for null and then skip
     * it.
     */
    private fun displayAd() {
        try {
            val adLayout = findViewById<View>(R.id.banner_ads_layout) as RelativeLayout
            adLayout.visibility = View.VISIBLE
            adView = findViewById<View>(R.id.adView) as AdView
            adView?.loadAd(AdRequest.Builder().build())
        } catch (e: Exception) {
        }
    }

    /**
     * Resumes the banner only when it was created under the same connection flag.
     */
    override fun onResume() {
        super.onResume()
        if (isInternetPresent) {
            if (adView != null) {
                adView!!.resume()
            }
        }
    }

    /**
     * Pauses banner refreshing while the activity is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (isInternetPresent) {
            if (adView != null) {
                adView!!.pause()
            }
        }
    }

    /**
     * The banner is destroyed before super.onDestroy runs.
     */
    override fun onDestroy() {
        if (isInternetPresent) {
            if (adView != null) {
                adView!!.destroy()
            }
        }
        super.onDestroy()
    }

    /**
     * Returning true lets the share_menu items appear in the toolbar.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.share_menu, menu)
        return true
    }

    /**
     * Each handled item still falls through to the super call, and its result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_share -> {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT, "\n" +
                            "Let me recommend you this application.. " +
                            " Calculate simple interest very easily and quickly by a single click after entering the principal amount and interest rate using *" + getString(
                        R.string.app_name
                    ) + "* app.\n\n" +
                            "https://play.google.com/store/apps/details?id=" + packageName + "\n\n"
                )
                startActivity(Intent.createChooser(shareIntent, "Share App"))
            }

            // The market scheme needs a store app to handle it. When none is installed,
            // ActivityNotFoundException switches to the equivalent web URL.
            R.id.action_moreapps -> try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:Example Publisher")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/developer?id=Example Publisher")
                    )
                )
            }
            // Any exception from starting the store page is caught and reported with a toast
            // instead of ending the activity.
            R.id.action_rateus -> try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            ("https://play.google.com/store/apps/details?id=" +
                                    packageName)
                        )
                    )
                )
            } catch (e: Exception) {
                Toast.makeText(applicationContext, "Unable to Connect Try Again...", Toast.LENGTH_LONG)
                    .show()
                e.printStackTrace()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
