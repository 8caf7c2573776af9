/*
 * Drives the questionnaire screen of MainActivity under Robolectric against the test backend, and
 * each test uses a newly registered patient. register runs first so the app opens with a session;
 * openQuestionnaire then launches the activity, keeps its QuestionnaireViewModel and reaches the
 * questionnaire from the modules tab. Answers go in partly by clicks and partly by calling the
 * ViewModel directly, and results are checked on screen and through the API's status call.
 * viewModel is set only inside openQuestionnaire, so that must run before any answer call.
 */
package com.pelvitia.app.questionnaire

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.pelvitia.app.MainActivity
import com.pelvitia.app.PelviTiaApplication
import com.pelvitia.app.TestBackend
import com.pelvitia.app.data.remote.dto.QuestionnaireSubmitRequest
import com.pelvitia.app.ui.screens.questionnaire.QuestionnaireViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuestionnaireScreenTest {
    companion object {
        /**
         * Runs once before any test in the class, so all tests use this backend.
         */
        @BeforeClass @JvmStatic fun startBackend() = TestBackend.start()
    }

    /**
     * This rule launches no activity; each test starts MainActivity itself through
     * ActivityScenario after registering.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<PelviTiaApplication>()
    /**
     * Set inside openQuestionnaire; any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: QuestionnaireViewModel

    /** Each test is a new patient on the stand-in. */
    private fun register() {
        // The random suffix always has eight digits, so the number is twelve long, e.g. 45678123
        // gives "081745678123".
        val auth = runBlocking { app.authRepository.register("Inaq Sumi", "0817${(10000000..99999999).random()}", "rahasia123", "patient") }
        // getOrThrow rethrows a failed registration, and the prefix check fails the test on an
        // "offline_" token, so the test goes on only with a session issued by the backend.
        assertFalse(auth.getOrThrow().token.startsWith("offline_"))
    }

    /** Opens the app and goes to the questionnaire from the modules tab. */
    private fun openQuestionnaire() {
        // The ViewModel comes from the activity's own ViewModelStore, and later answer calls go to
        // that instance.
        ActivityScenario.launch(MainActivity::class.java).onActivity {
            viewModel = ViewModelProvider(it)[QuestionnaireViewModel::class.java]
        }
        // More than one node may read exactly "Modul", so the first one is clicked.
        compose.onAllNodesWithText("Modul")[0].performClick()
        // The list is lazy, so the button may not be composed until it is scrolled to by index;
        // the substring match takes any label containing "Simulasi NDai".
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Simulasi NDai", substring = true))
        // The button may lie under the bottom bar after scrolling, so its click action is run directly.
        compose.onNodeWithText("Simulasi NDai", substring = true).performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
    }

    /**
     * The click is the same whether or not validation lets the step change; callers check the
     * resulting step themselves.
     */
    private fun next() = compose.onNodeWithText("Selanjutnya").performClick()

    /**
     * Polls for up to 10,000 ms for any node containing the text, and times out otherwise.
     */
    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun fullRunReachesStandInAndShowsScores() {
        register()
        openQuestionnaire()
        compose.onNodeWithText("Bagian 1 dari 5: Data Diri").assertExists()
        // Step 1 is answered by clicking its option labels, which must match exactly.
        compose.onNodeWithText("50–59 tahun").performClick()
        compose.onNodeWithText("Perempuan").performScrollTo().performClick()
        compose.onNodeWithText("SD").performScrollTo().performClick()
        compose.onNodeWithText("Lainnya").performScrollTo().performClick()
        // The occupation text field is filled after "Lainnya" is picked.
        compose.onNodeWithText("Sebutkan pekerjaan Anda").performScrollTo().performTextInput("Penenun")
        next()
        // Every statement answered "Benar": the key marks No. 7, 11 and 18 false, so 17 are right.
        (1..20).forEach { viewModel.answerKnowledge(it, true) }
        next()
        (1..20).forEach { viewModel.answerAttitude(it, 4) }
        next()
        (1..13).forEach { viewModel.answerSdsca(it, 5) }
        next()
        (1..26).forEach { viewModel.answerWhoqol(it, 3) }
        compose.onNodeWithText("Kirim Kuesioner").performClick()

        waitForText("Kuesioner Sudah Diisi")
        // 17 of 20 is 85%, shown in exactly this form.
        compose.onNodeWithText("17/20 (85%)").assertExists()
        // The status is fetched from the API directly, so it reflects what the backend stored.
        val status = runBlocking { app.apiService.getQuestionnaireStatus().body()!!.data!! }
        assertTrue(status.hasSubmitted)
        assertEquals(17, status.summary!!.knowledgeScore)
    }

    @Test
    fun missingAnswerNamesItsNumberAndStepStays() {
        register()
        openQuestionnaire()
        // Step 1 is filled through the ViewModel without clicks.
        viewModel.selectDemography("50–59 tahun", "Laki-laki", "SMP", "Petani/Nelayan")
        next()
        (1..20).filter { it != 8 }.forEach { viewModel.answerKnowledge(it, true) }
        next()
        // The warning names the unanswered number, and the heading shows the screen stayed on step
        // 2.
        compose.onNodeWithText("belum: No. 8", substring = true).assertExists()
        compose.onNodeWithText("Bagian 2 dari 5: Pengetahuan").assertExists()
    }

    @Test
    fun reopeningShowsResultFromServerAndRetakeReturnsToStepZero() {
        // Knowledge answers are true for all items but 7, 11 and 18, so all twenty match the key;
        // the other blocks get fixed values.
        val request = QuestionnaireSubmitRequest(
            ageGroup = "≥ 70 tahun", gender = "Perempuan", education = "SD", occupation = "Pensiunan",
            knowledgeAnswers = (1..20).associate { "$it" to (it !in listOf(7, 11, 18)) },
            attitudeAnswers = (1..20).associate { "$it" to 5 },
            sdscaAnswers = (1..13).associate { "$it" to 7 },
            whoqolAnswers = (1..26).associate { "$it" to 4 }
        )
        register()
        // Submitted through the repository before any activity exists.
        runBlocking { app.questionnaireRepository.submit(request).getOrThrow() }
        // The app's own cache goes, so what shows on opening comes from the stand-in's status.
        app.getSharedPreferences("sasak_care_questionnaire", 0).edit().clear().commit()

        openQuestionnaire()
        waitForText("Kuesioner Sudah Diisi")
        // All twenty right gives 20/20 (100%).
        compose.onNodeWithText("20/20 (100%)").assertExists()

        compose.onNodeWithText("Isi Ulang Kuesioner").performClick()
        // Retaking starts again at step 1.
        compose.onNodeWithText("Bagian 1 dari 5: Data Diri").assertExists()
    }
}
