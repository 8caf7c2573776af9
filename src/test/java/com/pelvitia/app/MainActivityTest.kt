package com.pelvitia.app

import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun launch() = ActivityScenario.launch(MainActivity::class.java)

    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun startWithoutSessionShowsLogin() {
        launch()
        waitFor("Selamat Datang")
        compose.onNodeWithText("Nomor HP").assertExists()
    }

    @Test
    fun startWithSessionShowsDashboardAndBottomBarReachesEachTab() {
        ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences("sasak_care_auth", Context.MODE_PRIVATE).edit()
            .putString("auth_token", "token").putString("user_name", "Ibu Rahmi").commit()
        launch()
        waitFor("Halo, Ibu Rahmi")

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
        waitFor("Glimepiride: 06:30")
        // Only the patient's three default medicines wait: none were made at the login screen.
        compose.onNodeWithText("🔔").performClick()
        waitFor("Sinkronisasi selesai (3 data tersinkron)")
    }

    companion object {
        @BeforeClass @JvmStatic
        fun backend() = TestBackend.start()
    }
}
