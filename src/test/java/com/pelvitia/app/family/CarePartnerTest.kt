/*
 * Tests the family care-partner tab, where a patient creates a pairing code and a family member
 * enters it to follow that patient. The session rule registers a family user and then a patient,
 * so the app starts as the patient with one 182 reading stored. openAs switches the logged-in user
 * through authRepository and reopens the tab so it reloads for that user. Tests link either
 * through the code dialog or directly through familyRepository. They then check the linked
 * summary, a wrong code, support messages seen from the other side, unlinking, and the PDF
 * export's share intent and file.
 */
package com.pelvitia.app.family

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.pelvitia.app.MainActivity
import com.pelvitia.app.PelviTiaApplication
import com.pelvitia.app.TestBackend
import com.pelvitia.app.domain.model.GlucoseLog
import com.pelvitia.app.domain.model.MeasurementType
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// Tall enough to compose every list item; a width qualifier would hang the code dialog's text
// fields under Robolectric (robolectric#8460).
@Config(qualifiers = "h1400dp")
class CarePartnerTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = TestBackend.start()
    }

    private val app get() = ApplicationProvider.getApplicationContext<PelviTiaApplication>()
    /**
     * One stamp for each test instance, shared by all the phone numbers the test uses.
     */
    private val stamp = System.nanoTime() % 100_000_000
    private val patientPhone = "0811$stamp"
    private val familyPhone = "0822$stamp"

    // A family member and a patient with one reading, registered on the stand-in; the app starts as the patient.
    private val session = object : ExternalResource() {
        override fun before() = runBlocking {
            // The family user is registered first, so the patient registered next is the session
            // left active, and savedUserId below belongs to the patient.
            app.authRepository.register("Amaq Lalu", familyPhone, "rahasia1", "family").getOrThrow()
            app.authRepository.register("Inaq Sahnun", patientPhone, "rahasia1", "patient").getOrThrow()
            app.healthRepository.recordGlucose(GlucoseLog(userId = app.authRepository.savedUserId, glucoseValue = 182f, measurementType = MeasurementType.GDP))
            Unit
        }
    }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(session).around(compose)

    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /** Logs in as [phone] and (re)opens the care partner tab, which loads that user's summary. */
    private fun openAs(phone: String) {
        // getOrThrow fails the test if the login is refused.
        runBlocking { app.authRepository.login(phone, "rahasia1").getOrThrow() }
        // Leaving the tab and tapping it again makes the care partner tab load the summary for the
        // newly logged-in user.
        compose.onNodeWithText("Beranda").performClick()
        compose.onNodeWithText("Keluarga").performClick()
    }

    private fun linkThroughRepository() = runBlocking {
        // The code is generated while the last registered patient is logged in, and only then does
        // the family user log in and use it.
        val code = app.familyRepository.generateFamilyCode().getOrThrow().familyCode
        app.authRepository.login(familyPhone, "rahasia1").getOrThrow()
        app.familyRepository.linkWithCode(code).getOrThrow()
    }

    private fun enterCode(code: String) {
        waitFor("Scan QR / Masukkan Kode")
        compose.onNodeWithText("Scan QR / Masukkan Kode").performClick()
        // The code dialog has one text field per character, and only fields inside the dialog are
        // taken.
        val boxes = compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))
        // Each character goes into the box at its own index: for "ZZ0000", box 0 gets "Z" and box
        // 5 gets "0".
        code.forEachIndexed { i, c -> boxes[i].performTextInput(c.toString()) }
        compose.onNodeWithText("Hubungkan Sekarang").performClick()
    }

    @Test
    fun patientsNewCodeLinksFamilyMemberWhoSeesLatestReading() {
        openAs(patientPhone)
        compose.onNodeWithText("Buat Kode Baru").performClick()
        waitFor("Kode Pairing Baru Anda")
        // The dialog shows the code with spaces between its characters, and removing them gives
        // the code to type.
        val code = compose.onNode(hasText("S K ", substring = true)).fetchSemanticsNode()
            .config[SemanticsProperties.Text].first().text.replace(" ", "")
        compose.onNodeWithText("Tutup").performClick()
        // "Tutup" must close the dialog.
        compose.onNodeWithText("Kode Pairing Baru Anda").assertDoesNotExist()
        waitFor(code) // the share card shows the new code once the summary reloads

        openAs(familyPhone)
        enterCode(code)
        waitFor("Inaq Sahnun")
        // The linked patient's stored 182 reading appears on the family member's summary.
        compose.onNodeWithText("182 mg/dL").assertExists()
        compose.onNodeWithText("Tinggi").assertExists()
    }

    @Test
    fun linkedPatientWithoutReadingShowsNoMadeUpValue() {
        runBlocking {
            // A second patient with no readings, registered last, so the code generated in
            // linkThroughRepository belongs to this patient.
            app.authRepository.register("Inaq Baru", "0833$stamp", "rahasia1", "patient").getOrThrow()
        }
        linkThroughRepository()
        openAs(familyPhone)
        waitFor("Inaq Baru")
        compose.onNodeWithText("Gula Darah Terakhir").assertExists()
        // No placeholder value or status is shown for a patient without readings.
        compose.onNodeWithText("126 mg/dL").assertDoesNotExist()
        compose.onNodeWithText("Stabil").assertDoesNotExist()
        // Two "-" texts stand in for the missing value and status.
        assertEquals(2, compose.onAllNodes(hasText("-")).fetchSemanticsNodes().size)
    }

    @Test
    fun wrongCodeShowsTheRefusal() {
        openAs(familyPhone)
        enterCode("ZZ0000")
        waitFor("Kode keluarga ZZ0000 tidak ditemukan atau sudah kedaluwarsa")
        // The message shows above the bottom bar.
        assertTrue(compose.onNode(hasText("Kode keluarga ZZ0000", substring = true)).fetchSemanticsNode().boundsInWindow.bottom <=
            compose.onNodeWithText("Beranda").fetchSemanticsNode().boundsInWindow.top)
        // The link failed, so the unlinked view is still shown.
        compose.onNodeWithText("Hubungkan ke Pasien Sasak Care").assertExists()
    }

    @Test
    fun supportMessageShowsForTheOtherSide() {
        linkThroughRepository()
        openAs(familyPhone)
        waitFor("Pasien yang Didampingi:")
        // The family view has a single text field for the support message.
        compose.onNode(hasSetTextAction()).performTextInput("Semangat berobat, Inaq!")
        compose.onNodeWithContentDescription("Kirim").performClick()
        waitFor("Pesan dukungan terkirim!")
        // After sending, the input no longer holds the message text.
        compose.onNode(hasSetTextAction() and hasText("Semangat", substring = true)).assertDoesNotExist()

        openAs(patientPhone)
        // The patient's view must show the link count and the family member's message.
        waitFor("1 Terhubung")
        waitFor("Semangat berobat, Inaq!")
    }

    @Test
    fun unlinkReturnsToTheUnlinkedView() {
        linkThroughRepository()
        openAs(familyPhone)
        waitFor("Pasien yang Didampingi:")
        // "Ganti" removes the link, which takes the family member back to the unlinked view.
        compose.onNodeWithText("Ganti").performClick()
        waitFor("Hubungkan ke Pasien Sasak Care")
    }

    @Test
    fun exportWritesPdfWithThePatientsNameAndReading() {
        linkThroughRepository()
        openAs(familyPhone)
        waitFor("Inaq Sahnun")
        compose.onNodeWithText("Ekspor Laporan PDF").performClick()

        // The started activity is a chooser that carries the SEND intent in EXTRA_INTENT. The !!
        // fails the test if the chooser has none.
        val shared = shadowOf(compose.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertEquals("application/pdf", shared.type)
        // single() fails if filesDir holds no PDF or more than one.
        val pdf = app.filesDir.listFiles { f -> f.name.endsWith(".pdf") }!!.single()
        // The shared URI must point at that same file, checked through its last path segment.
        assertEquals(pdf.name, shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
        // The host's PDF stand-in (stubs/) writes the page's text.
        val text = pdf.readLines()
        // Each expected text must match one whole line of the file.
        assertTrue("Nama Pasien: Inaq Sahnun" in text && "Gula Darah Terakhir: 182 mg/dL" in text)
    }
}
