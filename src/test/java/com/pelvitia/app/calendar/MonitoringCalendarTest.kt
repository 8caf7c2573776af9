/*
 * Drives MainActivity under Robolectric through the monitoring calendar tab, with the TestBackend
 * server started once for the whole class by the companion. Both tests first call openCalendar,
 * which registers a fresh patient, records any given readings through the health repository, logs
 * in through the UI and taps the bottom-bar calendar tab. One test reads the activity-scoped
 * MonitoringCalendarViewModel until today's average shows, then checks the day detail panel. The
 * other pages back month by month until it crosses into the previous year.
 */
package com.pelvitia.app.calendar

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.pelvitia.app.MainActivity
import com.pelvitia.app.PelviTiaApplication
import com.pelvitia.app.TestBackend
import com.pelvitia.app.domain.model.GlucoseLog
import com.pelvitia.app.domain.model.MeasurementType
import com.pelvitia.app.ui.screens.calendar.MonitoringCalendarViewModel
import kotlinx.coroutines.runBlocking
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MonitoringCalendarTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() = TestBackend.start()
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val app get() = rule.activity.application as PelviTiaApplication

    /** Registers a patient at the stand-in, records [readings], logs in and opens the calendar tab. */
    private fun openCalendar(vararg readings: Float) {
        // "08" followed by the last nine digits of the nanosecond clock gives a phone number that
        // changes between calls, so each test registers its own account.
        val phone = "08" + System.nanoTime().toString().takeLast(9)
        // runBlocking makes registration and every reading finish before the login form is
        // touched. Each GlucoseLog takes its owner from savedUserId, which register has just set.
        runBlocking {
            app.authRepository.register("Amaq Rudi", phone, "rahasia1", "patient")
            readings.forEach {
                app.healthRepository.recordGlucose(
                    GlucoseLog(userId = app.authRepository.savedUserId, glucoseValue = it, measurementType = MeasurementType.GDS)
                )
            }
        }
        // The fields are found by their label text, and the password must match the one registered
        // above.
        rule.onNodeWithText("Nomor HP").performTextInput(phone)
        rule.onNodeWithText("Kata Sandi").performTextInput("rahasia1")
        rule.onNodeWithText("Masuk").performClick()
        // Waits up to 5 seconds for a "Kalender" node to appear, which happens once the login
        // result has moved the app past the form.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Kalender").fetchSemanticsNodes().isNotEmpty() }
        // The bottom bar is drawn last, after any "Kalender" text of the dashboard.
        rule.onAllNodesWithText("Kalender").onLast().performClick()
    }

    @Test
    fun recordedReadingsShowTheirDayWithDetailsFromTheStandIn() {
        // 180 and 220 average to 200, which the wait and the detail panel below look for.
        openCalendar(180f, 220f)
        // Today's date in the device's default zone, in the same yyyy-MM-dd form used as the key
        // of daySummaries.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        // Takes the ViewModel scoped to the activity, so the test reads its uiState directly
        // instead of parsing the grid.
        val viewModel = ViewModelProvider(rule.activity)[MonitoringCalendarViewModel::class.java]
        // waitForIdle lets the main looper apply the loaded month.
        rule.waitUntil(5_000) { rule.waitForIdle(); viewModel.uiState.value.daySummaries[today]?.avgGlucose == 200f }

        // The day cell label is the day of the month without a leading zero: a date ending in -07
        // is tapped as "7".
        rule.onNodeWithText(today.takeLast(2).trimStart('0')).performClick()
        rule.onNodeWithText("Rincian Tanggal: $today").assertExists()
        rule.onNodeWithText("Perhatian").assertExists()
        // 200 here is the mean of the two readings recorded in openCalendar.
        rule.onNodeWithText("200 mg/dL").assertExists()
        rule.onNodeWithText("100%").assertExists()
        rule.onNodeWithText("Belum ✕").assertExists()
    }

    @Test
    fun previousFromJanuaryGoesToDecemberOfTheYearBefore() {
        // No readings are needed, because this test only pages through months.
        openCalendar()
        val now = Calendar.getInstance()
        val year = now.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so pressing it that many times lands on January. In March
        // (MONTH 2), two presses go to February and then January. In January, the loop does not
        // run.
        repeat(now.get(Calendar.MONTH)) { rule.onNodeWithContentDescription("Previous Month").performClick() }
        rule.onNodeWithText("Januari $year").assertExists()

        // One more press must wrap both the month and the year.
        rule.onNodeWithContentDescription("Previous Month").performClick()
        rule.onNodeWithText("Desember ${year - 1}").assertExists()
        // A cell labelled "31" must be drawn for the December now shown.
        rule.onNodeWithText("31").assertExists()
    }
}
