/*
 * Robolectric tests that drive MainActivity through its views, menu and lifecycle, and
 * DetailsActivity through the intent that MainActivity sends. Each test builds its activity with
 * start. It fills the form with fill, which sets the two EditTexts and calls pick twice; pick
 * opens a date dialog by a click and confirms it. Results are read from Robolectric shadows: the
 * latest dialog, the toast count and text, and nextStartedActivity, which hands out each started
 * intent once and gives null when nothing was started.
 */
package com.drarira.simpleinterest

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.spy
import org.mockito.Mockito.verify
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * The network is cleared before setup(), which runs the activity from create through resume,
     * so it is already missing whenever the activity checks.
     */
    private fun start(online: Boolean = true): ActivityController<MainActivity> {
        if (!online) {
            val connectivity = RuntimeEnvironment.getApplication()
                .getSystemService(ConnectivityManager::class.java)
            shadowOf(connectivity).setActiveNetworkInfo(null)
        }
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun pick(field: TextView, year: Int, month: Int, day: Int) {
        field.performClick()
        // The cast fails unless the click opened a DatePickerDialog. Months are zero-based, as in
        // Calendar, so 0 is January and 1 is February.
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(year, month, day)
        // Pressing the positive button through onClick fires the dialog's date-set listener with
        // the date set just above.
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
    }

    /** Enters the figures and picks a 400-day span, 01-01-2025 to 05-02-2026. */
    private fun fill(activity: MainActivity, principal: String, rate: String) {
        activity.binding.etPrincipalAmount.setText(principal)
        activity.binding.etInterestRate.setText(rate)
        pick(activity.binding.tvStartDate, 2025, 0, 1)
        pick(activity.binding.tvEndDate, 2026, 1, 5)
    }

    @Test
    fun startShowsTheToolbarTitleAndTheBannerWhenOnline() {
        val activity = start().get()
        assertEquals("Simple Interest", activity.supportActionBar!!.title)
        // The total time stays hidden until dates are picked.
        assertEquals(View.INVISIBLE, activity.binding.tvTotalTime.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.banner_ads_layout)!!.visibility)
    }

    @Test
    fun offlineStartLeavesTheAdsOutAndCalculateStillOpensDetails() {
        val activity = start(online = false).get()
        // Offline, the banner layout is removed from the layout, yet the calculation still works
        // without ads.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.banner_ads_layout)!!.visibility)
        fill(activity, "1000", "10")
        activity.binding.btnCalculate.performClick()
        assertEquals(
            DetailsActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className
        )
    }

    @Test
    fun datePickersOpenAtTheLastValueAndShowTheTotalTime() {
        val activity = start().get()
        val today = Calendar.getInstance()
        activity.binding.tvStartDate.performClick()
        // On its first opening the picker shows today's date.
        val first = (ShadowDialog.getLatestDialog() as DatePickerDialog).datePicker
        assertEquals(
            listOf(today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH]),
            listOf(first.year, first.month, first.dayOfMonth)
        )
        // Empty figures are fine here because nothing is checked until Calculate is pressed; fill
        // is used only to pick the 400-day span.
        fill(activity, "", "")
        assertEquals("01-01-2025", activity.binding.tvStartDate.text.toString())
        assertEquals("05-02-2026", activity.binding.tvEndDate.text.toString())
        assertEquals("1 Years 1 Months 5 Days", activity.binding.tvTotalTime.text.toString())
        assertEquals(View.VISIBLE, activity.binding.tvTotalTime.visibility)
        activity.binding.tvStartDate.performClick()
        val again = (ShadowDialog.getLatestDialog() as DatePickerDialog).datePicker
        // Opening the picker again starts at the last date picked, not at today.
        assertEquals(listOf(2025, 0, 1), listOf(again.year, again.month, again.dayOfMonth))
    }

    @Test
    fun calculateRefusesEachBadInputWithItsToast() {
        val activity = start().get()
        val binding = activity.binding
        fun refuses(principal: String, rate: String, message: String) {
            binding.etPrincipalAmount.setText(principal)
            binding.etInterestRate.setText(rate)
            // Counting toasts before the click proves that exactly one new toast appears; the null
            // check proves that no screen was started.
            val shown = ShadowToast.shownToastCount()
            binding.btnCalculate.performClick()
            assertEquals(shown + 1, ShadowToast.shownToastCount())
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(activity).nextStartedActivity)
        }
        refuses("", "5", "Please enter Principal amount")
        refuses("0", "5", "Please enter Principal amount")
        refuses("1000.5", "5", "Please enter Principal amount")
        // 3000000000 is above Int.MAX_VALUE (2147483647), and it is refused like the empty, zero
        // and fractional amounts.
        refuses("3000000000", "5", "Please enter Principal amount")
        refuses("1000", "", "Please enter Interest Rate")
        refuses("1000", "0", "Please enter Interest Rate")
        // A lone dot is refused like an empty or zero rate.
        refuses("1000", ".", "Please enter Interest Rate")
        // With both figures valid but no dates picked yet, the dates message shows. The cases
        // above, also without dates, got the figure messages, so the principal is checked first,
        // then the rate, then the dates.
        refuses("1000", "5", "Please select correct Dates")
        pick(binding.tvStartDate, 2026, 1, 5)
        pick(binding.tvEndDate, 2025, 0, 1)
        // An end date before the start date is refused the same way.
        refuses("1000", "5", "Please select correct Dates")
    }

    @Test
    fun calculateOpensDetailsWhichShowTheInterestAndTotal() {
        val activity = start().get()
        fill(activity, "10000", "5")
        activity.binding.btnCalculate.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DetailsActivity::class.java.name, intent.component!!.className)
        assertEquals(10000, intent.getIntExtra("principal", 0))
        assertEquals(5f, intent.getFloatExtra("interest", 0f))
        // Both dates of fill are counted, giving 365 + 31 + 4 = 400 days.
        assertEquals(400, intent.getIntExtra("days", 0))
        // DetailsActivity is started from the captured intent, so it gets exactly the extras
        // checked above.
        val details = Robolectric.buildActivity(DetailsActivity::class.java, intent).setup().get()
        // 10000 x 5 x 400 / (100 x 365)
        assertEquals(
            "Simple interest: 547.95",
            details.findViewById<TextView>(R.id.tv_simple_interest)!!.text.toString()
        )
        assertEquals(
            "Total amount: 10547.95",
            details.findViewById<TextView>(R.id.tv_total_amount)!!.text.toString()
        )
    }

    @Test
    fun shareSendsAChooserWithTheStoreLink() {
        val activity = start().get()
        shadowOf(activity).clickMenuItem(R.id.item_share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(
            share.getStringExtra(Intent.EXTRA_TEXT)!!
                .contains("https://play.google.com/store/apps/details?id=com.drarira.simpleinterest")
        )
    }

    @Test
    fun moreAppsOpensTheStoreSearchOrElseTheWebPage() {
        val activity = start().get()
        shadowOf(activity).clickMenuItem(R.id.action_moreapps)
        // Robolectric does not check by default whether anything handles a started intent, so the
        // store-scheme intent goes through.
        assertEquals("market", shadowOf(activity).nextStartedActivity.data!!.scheme)
        val web = Uri.parse("http://play.google.com/store/apps/developer?id=Example Publisher")
        val browser = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        }
        // Only the web URL gets a handler, so once checking is on the market intent fails and the
        // activity falls back to the web page.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, web), browser)
        shadowOf(activity.application).checkActivities(true)
        shadowOf(activity).clickMenuItem(R.id.action_moreapps)
        assertEquals(web, shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun rateUsOpensTheStorePageOrElseShowsAToast() {
        val activity = start().get()
        shadowOf(activity).clickMenuItem(R.id.action_rateus)
        assertEquals(
            "https://play.google.com/store/apps/details?id=com.drarira.simpleinterest",
            shadowOf(activity).nextStartedActivity.data.toString()
        )
        // With checking on and no handler for the store page, starting it fails and the activity
        // shows the toast instead.
        shadowOf(activity.application).checkActivities(true)
        shadowOf(activity).clickMenuItem(R.id.action_rateus)
        assertEquals("Unable to Connect Try Again...", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bannerIsResumedPausedAndDestroyedWithTheActivity() {
        val controller = start()
        val field = MainActivity::class.java.getDeclaredField("adView").apply { isAccessible = true }
        // The private adView field is swapped for a Mockito spy after setup, so the first resume
        // during setup goes to the original and only later calls are recorded.
        val adView = spy(field.get(controller.get()) as AdView)
        field.set(controller.get(), adView)
        controller.pause()
        // verify expects exactly one call by default, so each check follows the single step that
        // makes it.
        verify(adView).pause()
        controller.resume()
        verify(adView).resume()
        // The second pause is not checked again; only the destroy that ends the lifecycle is
        // verified.
        controller.pause().stop().destroy()
        verify(adView).destroy()
    }
}
