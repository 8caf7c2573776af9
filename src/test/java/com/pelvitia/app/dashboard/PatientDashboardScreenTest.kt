/*
 * Drives the patient dashboard in MainActivity against the TestBackend server. It covers glucose
 * entry and its validation, the trend chart's drawing, the medicine schedule, the daily checklist
 * pillars, manual sync, and the quick-action shortcuts. The session rule registers a patient and
 * stores two earlier readings before the activity starts, so each test begins on a dashboard that
 * already has data. The helpers scroll the single scrollable container to a node, tap it, and then
 * wait for a text or a toggle's on state. Several tests cross-check the screen against
 * healthRepository flows or the database DAOs, read with runBlocking.
 */
package com.pelvitia.app.dashboard

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.pelvitia.app.MainActivity
import com.pelvitia.app.PelviTiaApplication
import com.pelvitia.app.TestBackend
import com.pelvitia.app.domain.model.GlucoseLog
import com.pelvitia.app.domain.model.MeasurementType
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
// Height only: a window wider than 320dp makes a Dialog with a text field never idle (robolectric#8460).
@Config(qualifiers = "h891dp")
class PatientDashboardScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = TestBackend.start()
    }

    private val app get() = ApplicationProvider.getApplicationContext<PelviTiaApplication>()
    /**
     * A getter, so it returns whichever user is logged in at the time it is read.
     */
    private val userId get() = app.authRepository.savedUserId
    // A patient registered on the stand-in before MainActivity starts, so it opens on the dashboard,
    // with two earlier readings: 60 two hours ago, then 200 an hour ago.
    private val session = object : ExternalResource() {
        override fun before() = runBlocking {
            // getOrThrow stops the test before the activity launches if registration fails.
            app.authRepository.register("Inaq Sahnun", "08" + System.nanoTime() % 1_000_000_000, "rahasia1", "patient").getOrThrow()
            val now = System.currentTimeMillis()
            app.healthRepository.recordGlucose(GlucoseLog(userId = userId, glucoseValue = 60f, measurementType = MeasurementType.GDS, measuredAt = Date(now - 7_200_000)))
            app.healthRepository.recordGlucose(GlucoseLog(userId = userId, glucoseValue = 200f, measurementType = MeasurementType.GDS, measuredAt = Date(now - 3_600_000)))
            // before() must return Unit, and runBlocking returns the value of its last expression,
            // so this line makes the types match.
            Unit
        }
    }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(session).around(compose)

    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Compares window bounds: the message's bottom edge must not sit below the top edge of the
     * "Beranda" tab, so the bottom bar does not cover it.
     */
    private fun assertAboveBottomBar(message: String) = assertTrue(
        compose.onNodeWithText(message).fetchSemanticsNode().boundsInWindow.bottom <=
            compose.onNodeWithText("Beranda").fetchSemanticsNode().boundsInWindow.top
    )

    /**
     * Scrolls the one node that supports scroll-to-node, which can also reach list items not yet
     * composed.
     */
    private fun scrollTo(text: String) = compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))

    /**
     * Matches the exact text on a toggleable node that is in its on state.
     */
    private fun waitOn(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text) and isOn()).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * First the checkbox must show as on, then today's stored checklist must have glucoseChecked.
     * The !! fails the test if no checklist row exists for today.
     */
    private fun glucosePillarIsOn() {
        scrollTo("Cek Gula Darah")
        waitOn("Cek Gula Darah")
        assertTrue(runBlocking { app.healthRepository.getTodayChecklist(userId).first() }!!.glucoseChecked)
    }

    private fun addReading(value: String) {
        scrollTo("Gula Darah Saat Ini")
        compose.onNodeWithContentDescription("Add Glucose").performClick()
        // performTextReplacement clears the field before writing, so no earlier value stays in
        // front of the new one.
        compose.onNodeWithText("Kadar Gula (mg/dL)").performTextReplacement(value)
        compose.onNodeWithText("Simpan").performClick()
    }

    @Test
    fun readingsAreRecordedAndAValueNotAboveZeroIsRefused() {
        waitFor("Halo, Inaq Sahnun")
        // A value of 0 must be refused, because the rule requires a number above 0.
        addReading("0")
        waitFor("Masukkan kadar gula berupa angka lebih dari 0")
        // Still only the session's two readings, so the refused value was not stored.
        assertEquals(2, runBlocking { app.healthRepository.getRecentGlucoseLogs(userId).first() }.size)
        // The dialog stays open with its error, so the same field is reused without reopening it.
        compose.onNodeWithText("Kadar Gula (mg/dL)").performTextReplacement("182")
        // Picks the GDP type, which is checked below on logs[1].
        compose.onNodeWithText("Gula Darah Puasa (GDP)").performClick()
        compose.onNodeWithText("Simpan").performClick()
        // The confirmation prints the value as a float, "182.0", while the current-value card
        // below shows "182".
        waitFor("Kadar gula 182.0 mg/dL berhasil dicatat ✓")
        assertAboveBottomBar("Kadar gula 182.0 mg/dL berhasil dicatat ✓")
        compose.onNodeWithText("182").assertExists()
        glucosePillarIsOn()
        // A second reading of the day keeps the glucose pillar ticked.
        addReading("95")
        waitFor("Kadar gula 95.0 mg/dL berhasil dicatat ✓")
        compose.onNodeWithText("Normal (Terkontrol)").assertExists()
        compose.waitForIdle()
        glucosePillarIsOn()
        val logs = runBlocking { app.healthRepository.getRecentGlucoseLogs(userId).first() }
        // Newest first: 95 and 182 from this test, then the session's 200 (an hour old) and 60
        // (two hours old).
        assertEquals(listOf(95f, 182f, 200f, 60f), logs.map { it.glucoseValue })
        // Index 1 is the 182 reading, saved with the GDP type chosen above.
        assertEquals(MeasurementType.GDP, logs[1].measurementType)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun trendChartPlotsTheNewestReadingUnderHariIni() {
        waitFor("Halo, Inaq Sahnun")
        scrollTo("Zona Aman (80-130)")
        compose.waitForIdle()
        // The top of the "7 Hari Lalu" axis label marks the lower edge of the area scanned for
        // dots.
        val labelTop = compose.onNodeWithText("7 Hari Lalu").fetchSemanticsNode().boundsInWindow.top.toInt()
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Draws the whole window on the UI thread into an ARGB bitmap that matches the decor
        // view's size.
        compose.runOnUiThread { view.draw(Canvas(bitmap)) }
        // Mean x of the chart's dots: blue for the older 60, orange for the newer 200.
        fun meanX(color: Int): Double {
            // Scans the 600 pixel rows above the label, clamped at row 0, and keeps the x of every
            // pixel exactly equal to the colour. With labelTop 400, rows 0 to 399 are scanned.
            val xs = (maxOf(0, labelTop - 600) until labelTop).flatMap { y -> (0 until bitmap.width).filter { x -> bitmap.getPixel(x, y) == color } }
            // Fails if no pixel of that exact colour was drawn.
            assertTrue(xs.isNotEmpty())
            return xs.average()
        }
        // The older reading's dots must lie left of the newer one's.
        assertTrue(meanX(0xFF0288D1.toInt()) < meanX(0xFFED6C02.toInt()))
    }

    @Test
    fun medicinesAreTickedAddedAndReminded() {
        // Waits for the default schedule's next dose, which shows the medicine list has loaded.
        waitFor("Glimepiride: 06:30")
        compose.onNodeWithText("Lihat Jadwal Obat").performClick()
        compose.onNodeWithText("Glimepiride (2 mg)").performClick()
        waitOn("Glimepiride (2 mg)")
        // The next dose is the earliest untaken one by time, not by name.
        waitFor("Metformin: 07:00")

        // Each medicine has its own alarm button, named by its content description.
        compose.onNodeWithContentDescription("Alarm Metformin").performClick()
        waitFor("🔔 Pengingat alarm diset untuk Metformin pukul 07:00")

        // The add form sits lower in the list, so each field is scrolled into view before it is
        // used.
        compose.onNodeWithText("Nama Obat").performScrollTo().performTextReplacement("Acarbose")
        compose.onNodeWithText("Tambah").performScrollTo().performClick()
        // With only the name filled in, the form is refused.
        waitFor("Nama obat, dosis, dan jam wajib diisi")
        // Still three medicines, so the refused form stored nothing.
        assertEquals(3, runBlocking { app.healthRepository.getTodayMedications(userId).first() }.size)

        compose.onNodeWithText("Dosis").performScrollTo().performTextReplacement("50 mg")
        compose.onNodeWithText("Jam (HH:mm)").performScrollTo().performTextReplacement("12:00")
        compose.onNodeWithText("Tambah").performScrollTo().performClick()
        // Both the confirmation and the new row must appear.
        waitFor("Jadwal obat Acarbose (50 mg) berhasil ditambahkan")
        waitFor("Acarbose (50 mg)")
    }

    @Test
    fun pillarsAreTickedAndActivityNeedsPositiveMinutes() {
        scrollTo("Pola Makan Sehat")
        // Tapping the pillar's text toggles it, and waitOn then needs its on state.
        compose.onNodeWithText("Pola Makan Sehat").performClick()
        waitOn("Pola Makan Sehat")

        scrollTo("Catat")
        compose.onNodeWithText("Catat").performClick()
        // A negative duration is refused in the same way as 0.
        compose.onNodeWithText("Durasi (Menit)").performTextReplacement("-5")
        compose.onNodeWithText("Simpan").performClick()
        waitFor("Durasi harus berupa angka lebih dari 0")
        // The dialog stays open after the error, so its fields are filled again in place.
        compose.onNodeWithText("Durasi (Menit)").performTextReplacement("45")
        compose.onNodeWithText("Jenis Aktivitas").performTextReplacement("Senam Sasak")
        compose.onNodeWithText("Simpan").performClick()
        waitFor("Aktivitas Senam Sasak (45 Menit) berhasil dicatat ✓")
        scrollTo("Aktivitas Fisik")
        waitOn("Aktivitas Fisik")

        // The last section, scrolled as high as it goes, clear of the bottom bar, once the message is gone.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("berhasil dicatat", substring = true)).fetchSemanticsNodes().isEmpty() }
        compose.onNode(hasScrollToNodeAction()).performScrollToIndex(6)
        compose.onNodeWithText("Periksa Kaki Hari Ini").performClick()
        // The foot-check card must change to its done text after the tap.
        waitFor("Sudah diperiksa ✓")
        val checklist = runBlocking { app.healthRepository.getTodayChecklist(userId).first() }!!
        // All three pillars ticked in this test are stored as true in today's checklist row.
        assertTrue(checklist.dietChecked && checklist.physicalActivityChecked && checklist.footCareChecked)
        // The duration and type are stored as entered, compared as one pair.
        assertEquals(45 to "Senam Sasak", checklist.activityDurationMinutes to checklist.activityType)
    }

    @Test
    fun syncByHandShowsTheCountOfRowsSent() {
        // Waits for the medicine list, so the schedule rows exist before counting.
        waitFor("Glimepiride: 06:30")
        val db = app.database
        // Sums unsynced rows across glucose logs, medications and checklists for every user in the
        // database.
        fun unsynced() = runBlocking {
            db.glucoseLogDao().getUnsyncedLogs().size + db.medicationDao().getUnsyncedMedications().size +
                db.dailyChecklistDao().getUnsyncedChecklists().size
        }
        // Taken before the tap, because the message must report exactly this number.
        val count = unsynced()
        assertTrue(count >= 3)
        // In this test, the "🔔" button starts the manual sync.
        compose.onNodeWithText("🔔").performClick()
        waitFor("Sinkronisasi selesai ($count data tersinkron)")
        // After the sync, no unsynced rows are left in any of the three tables.
        assertEquals(0, unsynced())
    }

    @Test
    fun quickActionsReachTheirScreens() {
        // Scrolls the dashboard to the action, taps it, and waits for a text of the screen it
        // opens.
        fun open(action: String, shows: String) {
            scrollTo(action)
            compose.onNodeWithText(action).performClick()
            waitFor(shows)
        }
        open("Chat & Tanya Asisten", "Chat & Konsultasi")
        // Returns to the dashboard first, because scrollTo needs the dashboard's scrollable list.
        compose.onNodeWithText("Beranda").performClick()
        open("Modul Edukasi Diabetes", "Mengenal DM & Nilai Normal")
        compose.onNodeWithText("Beranda").performClick()
        open("Kalender Gula Darah", "Kalender Pemantauan")
        compose.onNodeWithText("Beranda").performClick()
        open("Hubungkan Keluarga", "Pendamping Keluarga")
        compose.onNodeWithText("Beranda").performClick()
        open("Panduan Perawatan Kaki", "Unit 8")
    }
}
