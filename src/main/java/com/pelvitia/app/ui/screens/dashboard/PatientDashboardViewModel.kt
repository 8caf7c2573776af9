/*
 * Holds the patient dashboard's screen state in one StateFlow, seeded from saved account values
 * and kept current by collecting three repository flows: glucose logs, today's medications and
 * today's checklist. User actions launch coroutines that write through HealthRepository. Their
 * results reach the screen when the observed flows emit again, while dialog flags and the
 * syncMessage text are set directly on the state. Checklist writes start from the state's current
 * checklist, or from a fresh one for today, so they depend on what the checklist flow last
 * delivered. The nested Factory builds the view model from the two repositories.
 */
package com.pelvitia.app.ui.screens.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.pelvitia.app.data.repository.AuthRepository
import com.pelvitia.app.data.repository.HealthRepository
import com.pelvitia.app.domain.model.DailyChecklist
import com.pelvitia.app.domain.model.GlucoseLog
import com.pelvitia.app.domain.model.MeasurementType
import com.pelvitia.app.domain.model.MedicationItem

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PatientDashboardViewModel(
    private val healthRepository: HealthRepository,
    private val authRepository: AuthRepository
) : ViewModel() {

    /**
     * The single source of screen state; each change goes through update with copy, so coroutines
     * that touch different fields do not overwrite each other's changes.
     */
    private val _uiState = MutableStateFlow(PatientDashboardUiState())
    val uiState: StateFlow<PatientDashboardUiState> = _uiState.asStateFlow()

    /**
     * Read once when the view model is built, so every query and every new row here uses that same
     * id.
     */
    private val userId = authRepository.savedUserId
    /**
     * Formats the current day as year-month-day, used as logDate when a checklist or medication
     * row is created here.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * Name and family linkage are copied once; isFamilyLinked is true whenever any family code is
     * saved.
     */
    init {
        _uiState.update {
            it.copy(
                userName = authRepository.savedUserName,
                isFamilyLinked = authRepository.savedFamilyCode != null
            )
        }

        // Ensure default medications exist, for a signed-in user only
        if (authRepository.savedToken != null) viewModelScope.launch {
            healthRepository.ensureDefaultMedications(userId)
        }

        // Observe repository data reactively
        observeData()
    }

    private fun observeData() {
        // Observe glucose entries
        viewModelScope.launch {
            // Takes the list's first entry as the latest reading, which fits newest-first order;
            // an empty list makes latestGlucose null.
            healthRepository.getRecentGlucoseLogs(userId)
                .collect { logs ->
                    _uiState.update {
                        it.copy(
                            recentGlucoseLogs = logs,
                            latestGlucose = logs.firstOrNull()
                        )
                    }
                }
        }

        // Observe today's medication items
        viewModelScope.launch {
            // Each collector replaces only its own field, so the three flows can emit in any
            // order.
            healthRepository.getTodayMedications(userId)
                .collect { meds ->
                    _uiState.update { it.copy(todayMedications = meds) }
                }
        }

        // Observe today's daily checklist
        viewModelScope.launch {
            healthRepository.getTodayChecklist(userId)
                .collect { checklist ->
                    _uiState.update { it.copy(todayChecklist = checklist) }
                }
        }
    }

    // ── Toggle Medication ──
    fun toggleMedication(item: MedicationItem) {
        viewModelScope.launch {
            // No state change here; the flipped value reaches the screen only through the
            // today-medications flow.
            healthRepository.toggleMedicationTaken(item)
        }
    }

    // ── Toggle Pillars of Diabetes Management ──
    fun togglePillar(pillarType: String) {
        viewModelScope.launch {
            val today = dateFormat.format(Date())
            // When no checklist is in state yet, a new one for today is built, so the toggle flips
            // that field from the constructor's default.
            val current = _uiState.value.todayChecklist ?: DailyChecklist(
                userId = userId,
                logDate = today
            )

            // Example: "diet" on a checklist with dietChecked false saves it as true. Any
            // unrecognised key leaves the checklist unchanged, but it is still saved below.
            val updated = when (pillarType) {
                "diet" -> current.copy(dietChecked = !current.dietChecked)
                "activity" -> current.copy(physicalActivityChecked = !current.physicalActivityChecked)
                "medication" -> current.copy(medicationChecked = !current.medicationChecked)
                "glucose" -> current.copy(glucoseChecked = !current.glucoseChecked)
                "spiritual" -> current.copy(spiritualChecked = !current.spiritualChecked)
                "foot" -> current.copy(footCareChecked = !current.footCareChecked)
                else -> current
            }
            // State is not touched here; the saved checklist comes back through the observed
            // checklist flow.
            healthRepository.saveDailyChecklist(updated)
        }
    }

    fun addCustomMedication(name: String, dosage: String, time: String, instruction: String) {
        viewModelScope.launch {
            val today = dateFormat.format(Date())
            // A new item always starts untaken and dated today. The confirmation message is set
            // only after the repository call returns.
            val newMed = MedicationItem(
                userId = userId,
                medicineName = name,
                dosage = dosage,
                scheduledTime = time,
                instruction = instruction,
                isTaken = false,
                logDate = today
            )
            healthRepository.addCustomMedication(newMed)
            _uiState.update { it.copy(syncMessage = "Jadwal obat $name ($dosage) berhasil ditambahkan") }
        }
    }

    fun triggerMedicationAlarmToast(medName: String, time: String) {
        // Only sets the message text; nothing is scheduled from this method.
        _uiState.update { it.copy(syncMessage = "🔔 Pengingat alarm diset untuk $medName pukul $time") }
    }

    fun savePhysicalActivity(durationMinutes: Int, activityType: String) {
        viewModelScope.launch {
            val today = dateFormat.format(Date())
            val current = _uiState.value.todayChecklist ?: DailyChecklist(
                userId = userId,
                logDate = today
            )
            
            // Sets the activity pillar to true rather than toggling it, and replaces any earlier
            // duration and type for the day.
            val updated = current.copy(
                physicalActivityChecked = true,
                activityDurationMinutes = durationMinutes,
                activityType = activityType
            )
            healthRepository.saveDailyChecklist(updated)
            _uiState.update {
                it.copy(
                    isActivityDialogOpen = false,
                    syncMessage = "Aktivitas $activityType ($durationMinutes Menit) berhasil dicatat ✓"
                )
            }
        }
    }

    fun toggleFootCare() {
        // Uses the same "foot" key as togglePillar.
        togglePillar("foot")
    }

    fun setMedicationDialogOpen(open: Boolean) {
        _uiState.update { it.copy(isMedicationDialogOpen = open) }
    }

    fun setActivityDialogOpen(open: Boolean) {
        _uiState.update { it.copy(isActivityDialogOpen = open) }
    }

    // ── Add Glucose Reading ──
    fun addGlucoseReading(value: Float, type: MeasurementType, notes: String) {
        viewModelScope.launch {
            val reading = GlucoseLog(
                userId = userId,
                glucoseValue = value,
                measurementType = type,
                notes = notes,
                measuredAt = Date()
            )
            healthRepository.recordGlucose(reading)
            
            // A reading ticks the glucose pillar; one already ticked stays ticked.
            if (_uiState.value.todayChecklist?.glucoseChecked != true) togglePillar("glucose")

            // togglePillar runs in its own coroutine, so the dialog closes and the message appears
            // without waiting for the checklist save.
            _uiState.update {
                it.copy(
                    isAddGlucoseOpen = false,
                    syncMessage = "Kadar gula $value mg/dL berhasil dicatat ✓"
                )
            }
        }
    }

    fun setAddGlucoseOpen(open: Boolean) {
        _uiState.update { it.copy(isAddGlucoseOpen = open) }
    }

    // ── Trigger Manual Sync ──
    fun triggerManualSync() {
        viewModelScope.launch {
            // Clears the previous message and raises isSyncing before the suspending call, so the
            // screen can show progress while it runs.
            _uiState.update { it.copy(isSyncing = true, syncMessage = null) }
            // The returned count goes into the message; for example, 3 gives "Sinkronisasi selesai
            // (3 data tersinkron)".
            val count = healthRepository.syncAllUnsyncedLogs()
            _uiState.update {
                it.copy(
                    isSyncing = false,
                    syncMessage = "Sinkronisasi selesai ($count data tersinkron)"
                )
            }
        }
    }

    class Factory(
        private val healthRepository: HealthRepository,
        private val authRepository: AuthRepository
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns this view model for whatever modelClass is requested; the cast is unchecked.
            return PatientDashboardViewModel(healthRepository, authRepository) as T
        }
    }
}
