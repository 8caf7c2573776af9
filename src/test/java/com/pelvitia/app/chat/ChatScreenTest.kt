/*
 * Exercises MainActivity's chat tab, covering both the AI assistant conversation and the
 * consultation channel, with the TestBackend server either running or stopped. A RuleChain runs
 * the session resource before the compose rule, so a patient is already registered when the
 * activity launches. Each test opens the tab, types into the single text field and taps Kirim. It
 * then checks either the screen or what chatRepository or apiService return. Tests that stop the
 * server restart it in a finally block, so a timed-out wait does not leave it down for later
 * tests.
 */
package com.pelvitia.app.chat

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.pelvitia.app.MainActivity
import com.pelvitia.app.PelviTiaApplication
import com.pelvitia.app.TestBackend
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ChatScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = TestBackend.start()
    }

    /**
     * ApplicationProvider works before any activity exists, which the session resource needs
     * because it runs before MainActivity is created.
     */
    private val app get() = ApplicationProvider.getApplicationContext<PelviTiaApplication>()

    // A patient registered on the stand-in before MainActivity starts, so it opens on the dashboard.
    private val session = object : ExternalResource() {
        override fun before() {
            // The remainder of the nanosecond clock modulo one billion gives a phone suffix of up
            // to nine digits that changes between runs.
            runBlocking { app.authRepository.register("Inaq Sahnun", "08" + System.nanoTime() % 1_000_000_000, "rahasia1", "patient") }
        }
    }
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * outerRule(session).around(compose) runs session.before first, so registration has finished
     * when MainActivity starts.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(session).around(compose)

    private fun openChat() {
        compose.onNodeWithText("Chat").performClick()
        // The greeting text is taken as the sign that the tab has loaded its history.
        waitFor("Tabeq, Salam Sehat")
    }

    /**
     * A substring match lets a short quoted prompt be found inside a longer reply bubble.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun send(text: String) {
        // onNode needs exactly one node with a set-text action, so the screen must show a single
        // input field.
        compose.onNode(hasSetTextAction()).performTextInput(text)
        // The button is off while the tab still loads its messages: a tap then would send nothing.
        compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("Kirim") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Kirim").performClick()
    }

    @Test
    fun promptShowsUserMessageAndStandInReply() {
        openChat()
        send("Berapa kali cek gula sehari?")
        // The reply quotes the prompt inside its own text, and the substring match in waitFor
        // finds it there.
        waitFor("Anda bertanya: \"Berapa kali cek gula sehari?\"")
        compose.onNodeWithText("Berapa kali cek gula sehari?").assertExists()
    }

    @Test
    fun serverDownGivesOfflineFootCareReply() {
        openChat()
        // The server is stopped only after the tab has loaded, so only the sends run offline.
        TestBackend.stop()
        try {
            send("Bagaimana cara merawat kaki saya?")
            // With no server, the reply is chosen from the message's wording, and a foot-care
            // question gets this text.
            waitFor("5 Langkah Perawatan Kaki Diabetik Sasak")
            // Sugar dropping with dizziness gets the first-aid steps, not the target ranges.
            send("Gula saya drop, kepala pusing")
            waitFor("Pertolongan Pertama Hipoglikemia")
        } finally {
            TestBackend.start()
        }
    }

    @Test
    fun blankInputSendsNothing() {
        openChat()
        // A whitespace-only prompt goes through the same path as a real one.
        send("   ")
        compose.waitForIdle()
        // getOrThrow fails the test if the history cannot be read.
        val history = runBlocking { app.chatRepository.getAiHistory() }.getOrThrow()
        // Only the single greeting with role "ai" remains, so the blank prompt added no user or
        // reply entry.
        assertEquals(listOf("ai"), history.map { it.role })
    }

    @Test
    fun clearingLeavesOnlyClearedMessage() {
        openChat()
        // The quick-prompt chip sends its own question, which the reply then quotes.
        compose.onNodeWithText("Target Gula Darah").performClick()
        waitFor("Anda bertanya: \"Berapa target kadar gula darah normal?\"")
        compose.onNodeWithText("Hapus Riwayat").performClick()
        waitFor("Riwayat percakapan telah dibersihkan")
        val history = runBlocking { app.chatRepository.getAiHistory() }.getOrThrow()
        // Clearing leaves exactly one entry, and it must be the cleared notice.
        assertEquals(1, history.size)
        assertTrue(history[0].content.startsWith("Riwayat percakapan telah dibersihkan"))
    }

    @Test
    fun consultationNotDeliveredIsNotListedAndGoesBackToTheInput() {
        openChat()
        // Switches to the consultation channel before the server goes down.
        compose.onNodeWithText("Konsultasi Nakes").performClick()
        TestBackend.stop()
        try {
            send("Kaki saya luka")
            compose.waitForIdle()
            // The send failed, so the text must come back into the input field.
            compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction() and hasText("Kaki saya luka")).fetchSemanticsNodes().isNotEmpty() }
            // The repository's list must not contain the undelivered text.
            val listed = runBlocking { app.chatRepository.getAdminConsultationMessages() }.getOrThrow()
            assertTrue(listed.none { it.message == "Kaki saya luka" })
        } finally {
            TestBackend.start()
        }
    }

    @Test
    fun consultationReachesStandInAndIsListed() {
        openChat()
        compose.onNodeWithText("Konsultasi Nakes").performClick()
        send("Gula saya 250 pagi ini")
        // The listed message, not the text the input holds until the send recomposes.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Gula saya 250 pagi ini") and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        // Reads straight from apiService instead of chatRepository, so the check covers what the
        // server holds. The !! makes the test fail if the body or its data is empty.
        val onServer = runBlocking { app.apiService.getAdminConsultationMessages() }.body()!!.data!!
        // The server must hold exactly this one consultation message.
        assertEquals(listOf("Gula saya 250 pagi ini"), onServer.map { it.message })
        // The listed message shows the sender's registered name.
        compose.onNodeWithText("Inaq Sahnun").assertExists()
    }
}
