/*
 * Checks the health repository's local storage and its sync with the TestBackend server, without
 * any UI. Readings, medication status and checklists are saved to the database and marked synced
 * when the server accepts them. They stay unsynced while it does not, and syncAllUnsyncedLogs or a
 * SyncWorker run sends them later. Each test registers a new patient through newPatient, which
 * leaves that patient logged in, and stops the server when it needs the offline path. The @After
 * hook restarts the server so a failed test cannot leave it down.
 */
package com.pelvitia.app.data

import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.pelvitia.app.PelviTiaApplication
import com.pelvitia.app.TestBackend
import com.pelvitia.app.data.worker.SyncWorker
import com.pelvitia.app.domain.model.DailyChecklist
import com.pelvitia.app.domain.model.GlucoseLog
import com.pelvitia.app.domain.model.MeasurementType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The database is one per process: each test works on its own new user's rows.
@RunWith(RobolectricTestRunner::class)
class HealthSyncTest {
    companion object {
        @BeforeClass @JvmStatic fun startBackend() = TestBackend.start()
    }

    private val app get() = ApplicationProvider.getApplicationContext<PelviTiaApplication>()
    private val health get() = app.healthRepository
    private val glucoseDao get() = app.database.glucoseLogDao()

    /**
     * Runs after every test, even one that stopped the server and then failed midway.
     */
    @After fun serverUp() = TestBackend.start()

    private suspend fun newPatient(): Long {
        // The nanosecond clock modulo ten billion gives a suffix of up to ten digits, so each call
        // registers a new account.
        app.authRepository.register("Pasien Uji", "08${System.nanoTime() % 10_000_000_000}", "rahasia1", "patient").getOrThrow()
        return app.authRepository.savedUserId
    }

    private fun reading(userId: Long, value: Float) = GlucoseLog(userId = userId, glucoseValue = value, measurementType = MeasurementType.GDP)

    @Test fun recordingAReadingStoresItAndMarksItSyncedWithTheServerId() = runBlocking {
        val userId = newPatient()
        health.recordGlucose(reading(userId, 142f))
        val row = glucoseDao.getLatestLog(userId)!!
        assertEquals(142f, row.glucoseValue)
        // The measurement type is stored in the row as the lower-case string "gdp".
        assertEquals("gdp", row.measurementType)
        // The server was up, so the row is marked synced and carries the id the server returned.
        assertTrue(row.isSynced)
        assertNotNull(row.serverId)
    }

    @Test fun todaysDefaultMedicinesAreSeededOnceAndAToggleStoresTakenAndUntaken() = runBlocking {
        val userId = newPatient()
        health.ensureDefaultMedications(userId)
        // A second call must not add a second set of default medicines.
        health.ensureDefaultMedications(userId)
        val meds = health.getTodayMedications(userId).first()
        assertEquals(listOf("Glimepiride", "Insulin Glargine", "Metformin"), meds.map { it.medicineName })

        // Marks the first medicine as taken, which sets takenAt and is sent to the server.
        health.toggleMedicationTaken(meds[0])
        val taken = health.getTodayMedications(userId).first()[0]
        assertTrue(taken.isTaken)
        assertNotNull(taken.takenAt)
        assertTrue(taken.isSynced)

        // Passes the updated row, so this toggle goes from taken back to untaken and clears
        // takenAt.
        health.toggleMedicationTaken(taken)
        val untaken = health.getTodayMedications(userId).first()[0]
        assertFalse(untaken.isTaken)
        assertNull(untaken.takenAt)
    }

    @Test fun aStatusTheServerRefusesStaysUnsynced() = runBlocking {
        val userId = newPatient()
        health.ensureDefaultMedications(userId)
        app.authRepository.logout() // no token: the server refuses
        health.toggleMedicationTaken(health.getTodayMedications(userId).first()[0])
        val med = health.getTodayMedications(userId).first()[0]
        // The local change is kept even though the server refused it.
        assertTrue(med.isTaken)
        assertFalse(med.isSynced)
    }

    @Test fun syncSendsWhatIsUnsyncedAndNothingWhileTheServerIsDown() = runBlocking {
        newPatient()
        // Sends rows left by earlier tests, so the count of 3 returned later covers only the rows
        // made here.
        health.syncAllUnsyncedLogs() // rows left by earlier tests
        val userId = app.authRepository.savedUserId
        TestBackend.stop()
        health.recordGlucose(reading(userId, 101f))
        health.recordGlucose(reading(userId, 102f))
        // A checklist with a fixed date, counted with the two readings as the three rows to send.
        health.saveDailyChecklist(DailyChecklist(userId = userId, logDate = "2025-01-15", footCareChecked = true))
        val unsynced = suspend {
            glucoseDao.getUnsyncedLogs().count { it.userId == userId } +
                app.database.dailyChecklistDao().getUnsyncedChecklists().count { it.userId == userId }
        }
        // With the server down, nothing is sent and all three rows stay unsynced.
        assertEquals(0, health.syncAllUnsyncedLogs())
        assertEquals(3, unsynced())

        TestBackend.start()
        // A new login session after the restart, after which the first patient's three rows are
        // sent.
        newPatient()
        assertEquals(3, health.syncAllUnsyncedLogs())
        assertEquals(0, unsynced())
    }

    @Test fun aChecklistChangedAfterItsSyncIsUnsyncedUntilSentAgain() = runBlocking {
        val userId = newPatient()
        // The !! fails the test if no checklist row exists for that date.
        val saved = suspend { app.database.dailyChecklistDao().getChecklistByDate(userId, "2025-01-16")!! }
        health.saveDailyChecklist(DailyChecklist(userId = userId, logDate = "2025-01-16"))
        assertTrue(saved().isSynced)
        TestBackend.stop()
        // Edits the synced row while offline, which must mark it unsynced again.
        health.saveDailyChecklist(saved().toDomainModel().copy(activityDurationMinutes = 35))
        assertFalse(saved().isSynced)
        TestBackend.start()
        health.syncAllUnsyncedLogs()
        assertTrue(saved().isSynced)
    }

    @Test fun syncWorkerRunMarksRowsSynced() = runBlocking {
        val userId = newPatient()
        TestBackend.stop()
        health.recordGlucose(reading(userId, 188f))
        assertFalse(glucoseDao.getLatestLog(userId)!!.isSynced)
        TestBackend.start()
        newPatient()
        // Runs the worker's doWork directly, without scheduling it through WorkManager.
        val result = TestListenableWorkerBuilder<SyncWorker>(app).build().doWork()
        assertEquals(ListenableWorker.Result.success(), result)
        assertTrue(glucoseDao.getLatestLog(userId)!!.isSynced)
    }

    @Test fun theOfflineCalendarHas29DaysInALeapFebruary() = runBlocking {
        TestBackend.stop()
        // Month 2 with 29 days means February, and 2028 is divisible by 4 but not by 100, so it is
        // a leap year. getOrThrow requires the offline path to succeed.
        assertEquals(29, health.getCalendarSummary(2, 2028).getOrThrow().size)
    }
}
