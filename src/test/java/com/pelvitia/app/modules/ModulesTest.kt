/*
 * Runs the modules hub of MainActivity under Robolectric against the test backend, with a patient
 * account created before the activity launches. The session rule registers a family account and
 * then the patient, and the RuleChain makes that happen before the compose rule starts
 * MainActivity. Each test moves through openHub and openUnit, then checks unit locking, completion
 * stored both in the local database and on the backend, the unit 10 plan submission, and a save
 * that fails while the backend is down. Tests also seed or wipe the "sasak_care_modules"
 * preferences, and standInUser reads the backend's user records by reflection.
 */
package com.pelvitia.app.modules

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.pelvitia.app.MainActivity
import com.pelvitia.app.PelviTiaApplication
import com.pelvitia.app.TestBackend
import com.pelvitia.stubs.User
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

/**
 * Robolectric runs the activity on the JVM, and the qualifiers fix the emulated screen at 411 by
 * 891 dp, so the amount of the hub that fits without scrolling is the same on every run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ModulesTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = TestBackend.start()
    }

    /**
     * A getter, so each use fetches the Application of the test that is running rather than one
     * captured when the instance was built.
     */
    private val app get() = ApplicationProvider.getApplicationContext<PelviTiaApplication>()
    /**
     * A fresh number per test instance, since JUnit builds one instance per test: "08" plus the
     * nanosecond clock modulo one billion, e.g. 123456789012345 gives "08789012345", while a small
     * remainder such as 4521 gives the shorter "084521". standInUser finds the patient's backend
     * record by this value.
     */
    private val phone = "08" + System.nanoTime() % 1_000_000_000

    // A patient registered on the stand-in before MainActivity starts, so it opens on the dashboard;
    // someone registered earlier, so the patient's id is not 1.
    private val session = object : ExternalResource() {
        // Runs before the activity exists; both calls block through runBlocking, so the accounts
        // are in place when MainActivity starts.
        override fun before() {
            // The family account gets a "09" number, so it can never match the patient's "08"
            // number.
            runBlocking { app.authRepository.register("Amaq Lalu", "09" + System.nanoTime() % 1_000_000_000, "rahasia1", "family") }
            // Registered last, with role "patient"; later checks read
            // app.authRepository.savedUserId expecting this account.
            runBlocking { app.authRepository.register("Amaq Sanep", phone, "rahasia1", "patient") }
        }
    }
    /**
     * Launches MainActivity when the rule starts, which is why it has to sit inside the session
     * rule.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Only this chain is annotated as a rule, so it alone sets the order: session.before() first,
     * then the compose rule and its activity.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(session).around(compose)

    /**
     * Mode 0 is Context.MODE_PRIVATE; the tests write or clear the "completed_unit_ids" string set
     * here to control which units count as done.
     */
    private val modulePrefs get() = app.getSharedPreferences("sasak_care_modules", 0)

    /**
     * Polls for up to 10,000 ms until at least one node contains the text as a substring, and
     * fails with a timeout otherwise; onAllNodes keeps several matches from being an error.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * onNodeWithText matches the whole text, so only the node labelled exactly "Modul" is clicked;
     * the wait ends when the hub's completion heading shows.
     */
    private fun openHub() {
        compose.onNodeWithText("Modul").performClick()
        waitFor("Modul Diselesaikan")
    }

    /**
     * hasText matches the whole label here, so "Unit 1" never picks "Unit 10". onNode needs
     * exactly one scrollable container on screen, and the scroll brings the row into view before
     * the click.
     */
    private fun openUnit(n: Int) {
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Unit $n"))
        compose.onNode(hasText("Unit $n")).performClick()
        compose.waitForIdle()
    }

    @Test
    fun hubListsTenUnitsAndLockedUnitDoesNotOpen() {
        openHub()
        // performScrollToNode fails when no node matches, so reaching each of the ten labels
        // proves the hub lists them all.
        for (n in 1..10) {
            compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Unit $n"))
        }
        // A new patient has units 1-4 done, so unit 6 is locked.
        openUnit(6)
        // The unit screen's heading never appears, so clicking the locked row did not open it, and
        // the hub row is still there.
        assertTrue(compose.onAllNodes(hasText("Pokok Materi & Penjelasan Slide")).fetchSemanticsNodes().isEmpty())
        compose.onNode(hasText("Unit 6")).assertExists()
    }

    @Test
    fun completedUnitReachesStandInAndShowsAfterReload() {
        openHub()
        // Unit 5 is the first one after those a new patient has done, so it opens.
        openUnit(5)
        waitFor("Pokok Materi & Penjelasan Slide")
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Tandai Selesai"))
        compose.onNodeWithText("Tandai Selesai").performClick()
        waitFor("Modul Ini Telah Selesai Dipelajari")
        // The progress row is the patient's own.
        assertTrue(runBlocking { app.database.moduleProgressDao().getProgressForUnit(app.authRepository.savedUserId, 5L) }!!.isCompleted)

        // Fetched straight from the API, apart from the app's own stores; body() and data are
        // forced non-null.
        val onServer = runBlocking { app.apiService.getModules().body()!!.data!! }
        assertTrue(onServer.first { it.unitNumber == 5 }.isCompleted)

        // A fresh start without the local record: the hub has only the server's word for unit 5.
        compose.onNodeWithText("←").performClick()
        // commit() writes synchronously, so the preferences are empty before the activity is
        // rebuilt.
        modulePrefs.edit().clear().commit()
        // Clearing the ViewModelStore drops the screen's ViewModels, so after recreate() the hub
        // loads its state anew instead of keeping it in memory.
        compose.activityRule.scenario.onActivity { it.viewModelStore.clear() }
        compose.activityRule.scenario.recreate()
        // 50% of ten units is five, so unit 5 must be counted from the backend's answer along with
        // the four a new patient starts with.
        waitFor("50% Modul Diselesaikan")
    }

    @Test
    fun unit10PlanWithEditedFieldsReachesStandIn() {
        // Units "1" to "9" are stored as done before the hub opens, so unit 10 is unlocked;
        // commit() makes the write finish first.
        modulePrefs.edit().putStringSet("completed_unit_ids", (1..9).map { "$it" }.toSet()).commit()
        openHub()
        openUnit(10)
        waitFor("Unit 10: Rencana Diri")
        // Fields are found as text-input nodes carrying the given label or placeholder, and
        // performTextReplacement swaps out whatever they hold.
        compose.onNode(hasSetTextAction() and hasText("Refleksi & komitmen pribadi")).performTextReplacement("Sehat demi keluarga")
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Target glukosa harian"))
        compose.onNode(hasSetTextAction() and hasText("Target glukosa harian")).performTextReplacement("80 - 130 mg/dL")
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Tambahkan rincian rencana untuk item di atas..."))
        compose.onNode(hasSetTextAction() and hasText("Tambahkan rincian rencana untuk item di atas...")).performTextReplacement("Senam lansia tiap Jumat")
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Kirim ke AI Evaluator"))
        // Submits the plan; the wait below needs the dialog that follows a successful save.
        compose.onNodeWithText("Kirim ke AI Evaluator").performClick()
        waitFor("Lanjut ke Kuis Pasca-Modul?")

        val plan = standInUser().unit10Plan!!
        // The three edited values must appear under these JSON keys, the last two nested in
        // personal_care_plan.
        assertEquals("Sehat demi keluarga", plan.get("cultural_reflection_text").asString)
        assertEquals("80 - 130 mg/dL", plan.getAsJsonObject("personal_care_plan").get("target_glucose").asString)
        assertEquals("Senam lansia tiap Jumat", plan.getAsJsonObject("personal_care_plan").get("additional_plan").asString)

        // Later, the saved plan's button goes on to the quiz.
        compose.onNodeWithText("Nanti Saja").performClick()
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Lanjut ke Kuis Pasca-Modul ✓"))
        compose.onNodeWithText("Lanjut ke Kuis Pasca-Modul ✓").performClick()
        // "Bagian 1 dari 5" is the quiz's first step, so the button led into it.
        waitFor("Bagian 1 dari 5")
    }

    @Test
    fun unit10PlanTheServerDidNotTakeIsNotSaved() {
        // Same seeding as the previous test, unlocking unit 10.
        modulePrefs.edit().putStringSet("completed_unit_ids", (1..9).map { "$it" }.toSet()).commit()
        openHub()
        openUnit(10)
        waitFor("Unit 10: Rencana Diri")
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Simpan & Finalisasi Rencana Pelatihan"))
        // With the backend stopped, the save request cannot connect, so the save fails.
        TestBackend.stop()
        // finally restarts the backend even when a click or wait fails, so later tests in the
        // class still have it.
        try {
            compose.onNodeWithText("Simpan & Finalisasi Rencana Pelatihan").performClick()
            compose.waitForIdle()
            // Back to the save label once the attempt is over, the plan still in the form.
            waitFor("Simpan & Finalisasi Rencana Pelatihan")
        } finally {
            TestBackend.start()
        }
        // No follow-up dialog, so the app did not treat the save as successful.
        compose.onNodeWithText("Lanjut ke Kuis Pasca-Modul?").assertDoesNotExist()
        // Unit 10 is also absent from the locally completed ids.
        assertTrue("10" !in app.moduleRepository.getLocalCompletedModuleIds())
    }

    // The stand-in keeps what it received in its users; no app call reads a plan back.
    @Suppress("UNCHECKED_CAST")
    private fun standInUser(): User {
        // Reads TestBackend's private field "server" by reflection; TestBackend is passed as a
        // value, so it is an object, and that single instance is the receiver.
        val server = TestBackend::class.java.getDeclaredField("server").apply { isAccessible = true }.get(TestBackend)
        // The cast is unchecked, so a list of another element type would only fail when an element
        // is used.
        val users = server.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(server) as List<User>
        // first throws NoSuchElementException if no user has the patient's phone.
        return users.first { it.phone == phone }
    }
}
