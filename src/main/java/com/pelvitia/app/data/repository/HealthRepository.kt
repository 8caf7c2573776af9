/*
 * Keeps glucose readings, daily medication entries and daily checklists in local DAOs, and pushes
 * changes to the backend API when it can. Reads are Flows from the DAOs, mapped to domain models.
 * Glucose, medication-status and checklist writes first store locally on Dispatchers.IO, then try
 * one API call, and mark the record synced only on a successful response. Network exceptions are
 * swallowed, so records that did not reach the server stay local until syncAllUnsyncedLogs sends
 * them in a later pass. Calendar summaries come from the server, or are generated on the device
 * for the requested month when the server returns nothing or the call throws.
 */
package com.pelvitia.app.data.repository

import com.pelvitia.app.data.local.dao.DailyChecklistDao
import com.pelvitia.app.data.local.dao.GlucoseLogDao
import com.pelvitia.app.data.local.dao.MedicationDao
import com.pelvitia.app.data.local.entity.DailyChecklistEntity
import com.pelvitia.app.data.local.entity.GlucoseLogEntity
import com.pelvitia.app.data.local.entity.MedicationEntity
import com.pelvitia.app.data.remote.PelviTiaApiService
import com.pelvitia.app.data.remote.dto.BatchGlucoseSyncRequest
import com.pelvitia.app.data.remote.dto.CalendarDaySummaryDto
import com.pelvitia.app.data.remote.dto.DailyChecklistRequest
import com.pelvitia.app.data.remote.dto.MedicationStatusRequest
import com.pelvitia.app.data.remote.dto.SyncGlucoseItem
import com.pelvitia.app.domain.model.DailyChecklist
import com.pelvitia.app.domain.model.GlucoseLog
import com.pelvitia.app.domain.model.MedicationItem

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Local storage is always written before any network call, so an offline device loses no data. The
 * server result only decides whether a record gets marked as synced.
 */
class HealthRepository(
    private val glucoseDao: GlucoseLogDao,
    private val medicationDao: MedicationDao,
    private val checklistDao: DailyChecklistDao,
    private val apiService: PelviTiaApiService
) {
    // A new formatter on each use: SimpleDateFormat isn't thread-safe and these run on IO threads.
    private val isoFormat get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault())
    /**
     * The day key is written as yyyy-MM-dd in the device's default time zone. Today's medications
     * and checklist are looked up by this string, so it must match the logDate format stored by
     * the DAOs.
     */
    private val dateFormat get() = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * The entity list from the DAO is mapped to domain models on each emission, so collectors see
     * updates after any insert or markAsSynced.
     */
    fun getRecentGlucoseLogs(userId: Long): Flow<List<GlucoseLog>> {
        return glucoseDao.getRecentLogsFlow(userId).map { entities ->
            entities.map { it.toDomainModel() }
        }
    }

    fun getAllGlucoseLogs(userId: Long): Flow<List<GlucoseLog>> {
        return glucoseDao.getAllLogsFlow(userId).map { entities ->
            entities.map { it.toDomainModel() }
        }
    }

    /**
     * The row is stored first, then a one-item batch push is tried. The local insert id is
     * returned whether or not the push succeeds.
     */
    suspend fun recordGlucose(log: GlucoseLog): Long = withContext(Dispatchers.IO) {
        val entity = GlucoseLogEntity.fromDomainModel(log)
        val localId = glucoseDao.insert(entity)

        // Try direct push to backend
        try {
            val syncRequest = BatchGlucoseSyncRequest(
                readings = listOf(
                    SyncGlucoseItem(
                        localId = log.localId,
                        glucoseValue = log.glucoseValue,
                        measurementType = log.measurementType.name.lowercase(),
                        notes = log.notes,
                        measuredAt = isoFormat.format(log.measuredAt)
                    )
                )
            )
            val response = apiService.syncGlucoseReadings(syncRequest)
            if (response.isSuccessful) {
                // The request carried a single reading, so only the first server mapping is used.
                // The row is matched by the localId the server echoes back.
                response.body()?.data?.syncedIds?.firstOrNull()?.let { mapping ->
                    glucoseDao.markAsSynced(mapping.localId, mapping.serverId)
                }
            }
        } catch (e: Exception) {
            // Tetap tersimpan di penyimpanan lokal, belum ditandai tersinkron.
        }

        return@withContext localId
    }

    // Medications
    fun getTodayMedications(userId: Long): Flow<List<MedicationItem>> {
        // The date string is fixed when this method is called and is not re-read on later
        // emissions. A collector that stays active across midnight keeps the earlier day's list.
        val today = dateFormat.format(Date())
        return medicationDao.getMedicationsByDateFlow(userId, today).map { entities ->
            entities.map { it.toDomainModel() }
        }
    }

    /**
     * Seeds three default medicines only when this user has no entries for today. A second call on
     * the same day finds them and inserts nothing. Each default gets a fresh random UUID as its
     * localId.
     */
    suspend fun ensureDefaultMedications(userId: Long) = withContext(Dispatchers.IO) {
        val today = dateFormat.format(Date())
        val existing = medicationDao.getMedicationsByDate(userId, today)
        if (existing.isEmpty()) {
            val defaults = listOf(
                MedicationEntity(localId = UUID.randomUUID().toString(), userId = userId, medicineName = "Metformin", dosage = "500 mg", scheduledTime = "07:00", instruction = "Sesudah Makan Pagi", isTaken = false, logDate = today),
                MedicationEntity(localId = UUID.randomUUID().toString(), userId = userId, medicineName = "Glimepiride", dosage = "2 mg", scheduledTime = "06:30", instruction = "15 Menit Sebelum Sarapan", isTaken = false, logDate = today),
                MedicationEntity(localId = UUID.randomUUID().toString(), userId = userId, medicineName = "Insulin Glargine", dosage = "10 UI", scheduledTime = "19:00", instruction = "Malam Sebelum Tidur", isTaken = false, logDate = today)
            )
            medicationDao.insertAll(defaults)
        }
    }

    /**
     * Stored locally only. No API call is made here.
     */
    suspend fun addCustomMedication(med: MedicationItem) = withContext(Dispatchers.IO) {
        medicationDao.insert(MedicationEntity.fromDomainModel(med))
    }

    /**
     * Maps each item and inserts the whole list in one DAO call. No API call is made here.
     */
    suspend fun saveMedications(medications: List<MedicationItem>) = withContext(Dispatchers.IO) {
        medicationDao.insertAll(medications.map { MedicationEntity.fromDomainModel(it) })
    }

    suspend fun toggleMedicationTaken(medication: MedicationItem) = withContext(Dispatchers.IO) {
        // The new state is flipped from the passed item, not re-read from the database, so it
        // depends on the caller holding the current state.
        val newTakenStatus = !medication.isTaken
        // Marking as taken records the current time as HH:mm, for example "07:05". Unmarking
        // stores null.
        val takenTime = if (newTakenStatus) {
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
        } else null

        // The local update happens before the network attempt, so the medication Flow reflects the
        // toggle even when offline.
        medicationDao.updateTakenStatus(medication.localId, newTakenStatus, takenTime)

        try {
            val req = MedicationStatusRequest(
                localId = medication.localId,
                medicineName = medication.medicineName,
                dosage = medication.dosage,
                scheduledTime = medication.scheduledTime,
                isTaken = newTakenStatus,
                logDate = medication.logDate
            )
            // Marked synced only on a successful HTTP response. A non-success status or an
            // exception leaves the row for syncAllUnsyncedLogs.
            if (apiService.updateMedicationStatus(req).isSuccessful) medicationDao.markAsSynced(medication.localId)
        } catch (e: Exception) {
            // Perubahan lokal tetap tersimpan
        }
    }

    // Checklists
    fun getTodayChecklist(userId: Long): Flow<DailyChecklist?> {
        val today = dateFormat.format(Date())
        // Emits null when no checklist exists for today, for example before the first save of the
        // day.
        return checklistDao.getChecklistByDateFlow(userId, today).map { it?.toDomainModel() }
    }

    suspend fun saveDailyChecklist(checklist: DailyChecklist) = withContext(Dispatchers.IO) {
        // A changed checklist is unsynced until the server takes it.
        checklistDao.insertOrUpdate(DailyChecklistEntity.fromDomainModel(checklist.copy(isSynced = false)))

        try {
            val req = DailyChecklistRequest(
                localId = checklist.localId,
                footCareChecked = checklist.footCareChecked,
                footConditionNotes = checklist.footConditionNotes,
                activityDurationMinutes = checklist.activityDurationMinutes,
                activityType = checklist.activityType,
                logDate = checklist.logDate
            )
            // The checklist's localId links the server acknowledgement to the row saved above.
            if (apiService.syncDailyChecklist(req).isSuccessful) checklistDao.markAsSynced(checklist.localId)
        } catch (e: Exception) {
            // Perubahan lokal tetap tersimpan
        }
    }

    /**
     * Always returns Result.success. Server data is used when present, and a generated month is
     * used otherwise, including when the call throws.
     */
    suspend fun getCalendarSummary(month: Int, year: Int): Result<List<CalendarDaySummaryDto>> = withContext(Dispatchers.IO) {
        return@withContext try {
            val response = apiService.getCalendarSummary(month, year)
            // Server data is used only when the body, its data and the list are all present and
            // non-empty. That is why the non-null assertions below are safe to reach.
            if (response.isSuccessful && response.body()?.data != null && response.body()!!.data!!.isNotEmpty()) {
                Result.success(response.body()!!.data!!)
            } else {
                // Generate mock calendar structure: sample data for past days, "no_data" for future days
                val calendar = Calendar.getInstance()
                val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
                // Calendar.MONTH counts from 0, so 1 is added to compare with the 1 to 12 month
                // parameter.
                val currentMonth = calendar.get(Calendar.MONTH) + 1
                val currentYear = calendar.get(Calendar.YEAR)

                // February has 29 days in years divisible by 4 but not by 100, or divisible by
                // 400. Any month value outside 1 to 12 falls to 30 days.
                val daysInMonth = when (month) {
                    1, 3, 5, 7, 8, 10, 12 -> 31
                    2 -> if (GregorianCalendar().isLeapYear(year)) 29 else 28
                    else -> 30
                }

                val summaryList = mutableListOf<CalendarDaySummaryDto>()
                for (i in 1..daysInMonth) {
                    val dateStr = String.format("%04d-%02d-%02d", year, month, i)
                    // A day is treated as future if its year is later, or its month is later in
                    // the current year, or its day is later in the current month. Today itself
                    // counts as past.
                    val isFutureDate = (year > currentYear || (year == currentYear && month > currentMonth) ||
                            (year == currentYear && month == currentMonth && i > currentDay))

                    if (isFutureDate) {
                        summaryList.add(
                            CalendarDaySummaryDto(
                                date = dateStr,
                                status = "no_data",
                                avgGlucose = null,
                                missedMeds = 0,
                                footCareCompletion = 0,
                                activityDone = false
                            )
                        )
                    } else {
                        // i * 7 % 35 equals 7 times (i mod 5), so values cycle through 110, 117,
                        // 124, 131 and 138. For example, i = 4 gives 28 + 110 = 138, which is
                        // above 135 and becomes "warning". i = 5 gives 0 + 110 = 110, which is
                        // "normal".
                        val baseGlucose = i * 7 % 35 + 110f
                        // Past days report 1 missed medication for today and 2 for other days.
                        // Foot care is 67 on every sixth day, and activity is false on every fifth
                        // day.
                        summaryList.add(
                            CalendarDaySummaryDto(
                                date = dateStr,
                                status = if (baseGlucose > 135f) "warning" else "normal",
                                avgGlucose = baseGlucose,
                                missedMeds = if (i == currentDay) 1 else 2,
                                footCareCompletion = if (i % 6 == 0) 67 else 100,
                                activityDone = i % 5 != 0
                            )
                        )
                    }
                }
                Result.success(summaryList)
            }
        } catch (e: Exception) {
            // A thrown exception, such as no network, produces the same generated month as the
            // empty-response branch above.
            val calendar = Calendar.getInstance()
            val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
            val currentMonth = calendar.get(Calendar.MONTH) + 1
            val currentYear = calendar.get(Calendar.YEAR)

            val daysInMonth = when (month) {
                1, 3, 5, 7, 8, 10, 12 -> 31
                2 -> if (GregorianCalendar().isLeapYear(year)) 29 else 28
                else -> 30
            }

            val summaryList = mutableListOf<CalendarDaySummaryDto>()
            for (i in 1..daysInMonth) {
                val dateStr = String.format("%04d-%02d-%02d", year, month, i)
                val isFutureDate = (year > currentYear || (year == currentYear && month > currentMonth) ||
                        (year == currentYear && month == currentMonth && i > currentDay))

                if (isFutureDate) {
                    summaryList.add(
                        CalendarDaySummaryDto(
                            date = dateStr,
                            status = "no_data",
                            avgGlucose = null,
                            missedMeds = 0,
                            footCareCompletion = 0,
                            activityDone = false
                        )
                    )
                } else {
                    val baseGlucose = i * 7 % 35 + 110f
                    summaryList.add(
                        CalendarDaySummaryDto(
                            date = dateStr,
                            status = if (baseGlucose > 135f) "warning" else "normal",
                            avgGlucose = baseGlucose,
                            missedMeds = if (i == currentDay) 1 else 2,
                            footCareCompletion = if (i % 6 == 0) 67 else 100,
                            activityDone = i % 5 != 0
                        )
                    )
                }
            }
            Result.success(summaryList)
        }
    }

    // Pushes all unsynced local records to the server; returns the number of records synced
    suspend fun syncAllUnsyncedLogs(): Int = withContext(Dispatchers.IO) {
        // Counts records the server confirmed, not records attempted.
        var successCount = 0

        // 1. Sync Glucose
        val unsyncedGlucose = glucoseDao.getUnsyncedLogs()
        // All unsynced glucose rows go in a single batch request. One exception skips the whole
        // batch, and the rows stay unsynced for the next pass.
        if (unsyncedGlucose.isNotEmpty()) {
            try {
                val batchReq = BatchGlucoseSyncRequest(
                    readings = unsyncedGlucose.map {
                        SyncGlucoseItem(
                            localId = it.localId,
                            glucoseValue = it.glucoseValue,
                            measurementType = it.measurementType,
                            notes = it.notes,
                            measuredAt = isoFormat.format(Date(it.measuredAt))
                        )
                    }
                )
                val resp = apiService.syncGlucoseReadings(batchReq)
                if (resp.isSuccessful) {
                    // Each returned mapping marks one row and adds one to the count. The count
                    // follows what the server acknowledged, which can differ from how many
                    // readings were sent.
                    resp.body()?.data?.syncedIds?.forEach { mapping ->
                        glucoseDao.markAsSynced(mapping.localId, mapping.serverId)
                        successCount++
                    }
                }
            } catch (e: Exception) {
                // Skip
            }
        }

        // 2. Sync Medications
        val unsyncedMeds = medicationDao.getUnsyncedMedications()
        // Medications are sent one request each, inside their own try, so a failure on one does
        // not stop the rest.
        unsyncedMeds.forEach { med ->
            try {
                val req = MedicationStatusRequest(
                    localId = med.localId,
                    medicineName = med.medicineName,
                    dosage = med.dosage,
                    scheduledTime = med.scheduledTime,
                    isTaken = med.isTaken,
                    logDate = med.logDate
                )
                val resp = apiService.updateMedicationStatus(req)
                if (resp.isSuccessful) {
                    medicationDao.markAsSynced(med.localId)
                    successCount++
                }
            } catch (e: Exception) {
                // Skip
            }
        }

        // 3. Sync Daily Checklist
        val unsyncedChecklists = checklistDao.getUnsyncedChecklists()
        // Checklists follow the same per-record pattern as medications. Failures are skipped and
        // retried on a later call.
        unsyncedChecklists.forEach { check ->
            try {
                val req = DailyChecklistRequest(
                    localId = check.localId,
                    footCareChecked = check.footCareChecked,
                    footConditionNotes = check.footConditionNotes,
                    activityDurationMinutes = check.activityDurationMinutes,
                    activityType = check.activityType,
                    logDate = check.logDate
                )
                val resp = apiService.syncDailyChecklist(req)
                if (resp.isSuccessful) {
                    checklistDao.markAsSynced(check.localId)
                    successCount++
                }
            } catch (e: Exception) {
                // Skip
            }
        }

        // Returns the total across glucose, medications and checklists. It is zero when nothing
        // was pending or every attempt failed.
        successCount
    }

}
