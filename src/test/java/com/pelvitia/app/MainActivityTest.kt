/*
 * Robolectric UI tests that launch MainActivity against the stub API server, which the companion
 * object starts once for the class. A signed-in state is made by writing a token and a name into
 * the "sasak_care_auth" preferences before launch. waitFor polls the semantics tree until some
 * node contains the text. The tests cover the login screen on a fresh start, five bottom-bar tabs,
 * the empty glucose chart checked pixel by pixel, and the rows synced after a registration.
 */
package com.pelvitia.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The empty rule owns no activity, so each test launches MainActivity itself after seeding any
     * preferences it needs.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun launch() = ActivityScenario.launch(MainActivity::class.java)

    /**
     * Throws after 10 000 ms; substring matching lets "Halo, Ibu Rahmi" match a longer greeting.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    // A saved session for Ibu Rahmi, so the app opens on her dashboard.
    private fun signIn() = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("sasak_care_auth", Context.MODE_PRIVATE).edit()
        .putString("auth_token", "token").putString("user_name", "Ibu Rahmi").commit()

    @Test
    fun startWithoutSessionShowsLogin() {
        launch()
        waitFor("Selamat Datang")
        compose.onNodeWithText("Nomor HP").assertExists()
    }

    @Test
    fun startWithSessionShowsDashboardAndBottomBarReachesEachTab() {
        signIn()
        launch()
        waitFor("Halo, Ibu Rahmi")

        // Tabs are visited in insertion order, ending back on Beranda; the first node with the
        // exact label is clicked because a label may appear on more than one node.
        mapOf(
            "Modul" to "Perbarui Progres Modul",
            "Chat" to "Chat & Konsultasi",
            "Kalender" to "Kalender Pemantauan",
            "Keluarga" to "Pendamping Keluarga",
            "Beranda" to "Halo, Ibu Rahmi",
        ).forEach { (tab, shown) ->
            compose.onAllNodesWithText(tab)[0].performClick()
            waitFor(shown)
        }
    }

    /**
     * Native graphics mode makes view.draw paint real pixels into the bitmap that is read below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun patientWithoutReadingsSeesNoValueAndNoTrend() {
        signIn()
        val scenario = launch()
        waitFor("Halo, Ibu Rahmi")
        compose.onNodeWithText("--").assertExists()
        compose.onNodeWithText("Normal (Terkontrol)").assertDoesNotExist()

        // Scrolls the chart's bottom label into view so both bounds lie inside the captured
        // window.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("7 Hari Lalu"))
        compose.waitForIdle()
        // The scanned band runs from the title's bottom edge to the label's top edge, in window
        // pixels.
        val top = compose.onNodeWithText("Trend Gula Darah (7 Hari)").fetchSemanticsNode().boundsInWindow.bottom.toInt()
        val bottom = compose.onNodeWithText("7 Hari Lalu").fetchSemanticsNode().boundsInWindow.top.toInt()
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // Neither the line nor a dot of any colour is drawn between the chart's title and labels.
            val chart = listOf(0xFF944607, 0xFF2E7D32, 0xFF0288D1, 0xFFED6C02).map { it.toInt() }
            // A pixel counts only if it equals a listed colour exactly, so blended edge pixels are
            // not matched.
            assertTrue((top until bottom).none { y -> (0 until bitmap.width).any { x -> bitmap.getPixel(x, y) in chart } })
        }
    }

    @Test
    @Config(qualifiers = "h891dp") // the register form whole
    fun patientRegisteredOnAFreshStartSyncsOnlyTheirOwnRows() {
        val app = ApplicationProvider.getApplicationContext<PelviTiaApplication>()
        runBlocking(Dispatchers.IO) {
            app.database.clearAllTables() // a new install
            // Someone registered earlier, so the patient's id is not the signed-out default 1.
            app.authRepository.register("Amaq Lalu", "08" + System.nanoTime() % 1_000_000_000, "rahasia1", "family")
            app.authRepository.logout()
        }
        launch()
        compose.onNodeWithText("Belum punya akun? Daftar").performClick()
        compose.onNodeWithText("Nama Lengkap").performTextInput("Inaq Sahnun")
        compose.onNodeWithText("Nomor HP").performTextInput("08" + System.nanoTime() % 1_000_000_000)
        compose.onNodeWithText("Kata Sandi").performTextInput("rahasia1")
        compose.onNodeWithText("Daftar").performClick()
        // The dashboard's medicine line shows that registration signed the patient in.
        waitFor("Glimepiride: 06:30")
        // Only the patient's three default medicines wait: none were made at the login screen.
        compose.onNodeWithText("🔔").performClick()
        waitFor("Sinkronisasi selesai (3 data tersinkron)")
    }

    companion object {
        /**
         * Runs before any test in the class, so the stub server's address is set before the
         * application reads it.
         */
        @BeforeClass @JvmStatic
        fun backend() = TestBackend.start()
    }
}
