/*
 * Robolectric tests of sign-up, sign-in, blank-field checks, refused and unreachable servers, and
 * log-out, driven through MainActivity's screens against the stub API server. The rule launches
 * MainActivity before each test. Each test instance takes its own phone number, so registrations
 * do not clash on a server that keeps its data between tests. Results are read from the
 * "sasak_care_auth" preferences and from authRepository.savedToken.
 */
package com.pelvitia.app.auth

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.pelvitia.app.MainActivity
import com.pelvitia.app.PelviTiaApplication
import com.pelvitia.app.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AuthFlowTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() = TestBackend.start()
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Getters, so each read goes to the activity the rule currently holds.
     */
    private val app get() = rule.activity.application as PelviTiaApplication
    private val prefs get() = rule.activity.getSharedPreferences("sasak_care_auth", Context.MODE_PRIVATE)
    /**
     * For example, nanoTime 123456789012345 keeps "789012345" and gives "08789012345"; JUnit
     * builds a new instance for every test, so each test gets its own number.
     */
    private val phone = "08" + System.nanoTime().toString().takeLast(9)

    private fun type(label: String, text: String) = rule.onNodeWithText(label).performTextInput(text)

    /**
     * Matches exact text and gives up after 5 000 ms.
     */
    private fun waitFor(text: String) = rule.waitUntil(5_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Needs the login screen to be showing; the appearance of "Keluar" marks the signed-in screen.
     */
    private fun logIn() {
        type("Nomor HP", phone)
        type("Kata Sandi", "rahasia1")
        rule.onNodeWithText("Masuk").performClick()
        waitFor("Keluar")
    }

    private fun assertStandInSession() {
        // The default makes a missing token fail just like one starting with "offline_token_", so
        // the saved token must exist and lack that prefix.
        assertFalse(prefs.getString("auth_token", "offline_token_")!!.startsWith("offline_token_"))
        assertEquals("Inaq Sari", prefs.getString("user_name", null))
        assertEquals("family", prefs.getString("user_role", null))
    }

    @Test
    fun registerThenLogInSavesSessionAndOpensDashboard() {
        rule.onNodeWithText("Belum punya akun? Daftar").performClick()
        type("Nama Lengkap", "Inaq Sari")
        type("Nomor HP", phone)
        type("Kata Sandi", "rahasia1")
        rule.onNodeWithText("Keluarga").performClick()
        rule.onNodeWithText("Daftar").performClick()
        waitFor("Keluar")
        assertStandInSession()

        rule.onNodeWithText("Keluar").performClick()
        waitFor("Selamat Datang")
        logIn()
        // The session was cleared at log-out, so name and role can only come from the stand-in.
        assertStandInSession()
        // The dashboard's view model is made for the new session.
        waitFor("Halo, Inaq Sari")
    }

    @Test
    fun blankFieldShowsMessageAndSendsNothing() {
        type("Nomor HP", phone)
        rule.onNodeWithText("Masuk").performClick()
        rule.onNodeWithText("Nomor HP dan kata sandi wajib diisi").assertExists()

        rule.onNodeWithText("Belum punya akun? Daftar").performClick()
        type("Nama Lengkap", "Inaq Sari")
        type("Kata Sandi", "rahasia1")
        rule.onNodeWithText("Nomor HP dan kata sandi wajib diisi").assertDoesNotExist()
        // The phone typed on the login form is not carried over, so the register form still lacks
        // a number and shows the message.
        rule.onNodeWithText("Daftar").performClick()
        rule.onNodeWithText("Nomor HP dan kata sandi wajib diisi").assertExists()
        assertNull(app.authRepository.savedToken)
    }

    @Test
    fun refusedOrUnreachableServerSavesNoSession() {
        // Registers and logs out through the repository, so an account exists without a saved
        // session.
        runBlocking { app.authRepository.register("Inaq Sari", phone, "rahasia1", "family") }
        app.authRepository.logout()
        type("Nomor HP", phone)
        type("Kata Sandi", "salah123")
        rule.onNodeWithText("Masuk").performClick()
        waitFor("Permintaan ditolak server (401)")
        // Registering the same number again fails, and the failure saves no token.
        assertTrue(runBlocking { app.authRepository.register("Inaq Sari", phone, "rahasia1", "family") }.isFailure)
        assertNull(app.authRepository.savedToken)

        // With the server down, finally restarts it on the same port, so later tests still reach
        // it even if a step here fails.
        TestBackend.stop()
        try {
            rule.onNodeWithText("Masuk").performClick()
            waitFor("Gagal terhubung ke server")
            // A new number, "0" plus phone, so the failure comes from the unreachable server
            // rather than from a duplicate.
            assertTrue(runBlocking { app.authRepository.register("Inaq Sari", "0" + phone, "rahasia1", "family") }.isFailure)
        } finally {
            TestBackend.start()
        }
        assertNull(app.authRepository.savedToken)
        rule.onNodeWithText("Keluar").assertDoesNotExist()
    }

    @Test
    fun logOutReturnsToLoginAndNewStartShowsLogin() {
        runBlocking { app.authRepository.register("Inaq Sari", phone, "rahasia1", "family") }
        logIn()

        rule.onNodeWithText("Keluar").performClick()
        waitFor("Selamat Datang")
        assertNull(app.authRepository.savedToken)

        // Closing the scenario and launching a fresh one acts as a new app start with no saved
        // token.
        rule.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java)
        waitFor("Selamat Datang")
        // Signing in again works after a log-out.
        logIn()
    }
}
