package com.pelvitia.app

import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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

    companion object {
        @BeforeClass @JvmStatic
        fun backend() = TestBackend.start()
    }
}
