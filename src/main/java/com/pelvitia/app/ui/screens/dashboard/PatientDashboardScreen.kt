/*
 * Draws the patient dashboard from one UI state object collected from PatientDashboardViewModel,
 * and sends user actions back to that view model or out through the navigation callbacks. State
 * flows down into small section composables as parameters, and each section turns clicks into view
 * model calls. The three dialogs are driven by open flags in the state. A section sets a flag
 * through the view model, the screen shows the dialog while the flag is true, and dismissing it
 * clears the flag again. The glucose dialog keeps its own input state and only hands a checked,
 * positive reading to the view model.
 */
package com.pelvitia.app.ui.screens.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.FamilyRestroom
import androidx.compose.material.icons.filled.Healing
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.pelvitia.app.domain.model.MeasurementType
import com.pelvitia.app.ui.components.MedicationScheduleDialog
import com.pelvitia.app.ui.components.PhysicalActivityDialog
import com.pelvitia.app.ui.components.SasakTopAppBar
import com.pelvitia.app.ui.components.GlucoseMetricCard
import com.pelvitia.app.ui.components.GlucoseTrendChart
import com.pelvitia.app.ui.components.SixPillarsSelfCareCard
import com.pelvitia.app.ui.theme.SasakAccent
import com.pelvitia.app.ui.theme.SasakDarkGreen
import com.pelvitia.app.ui.theme.SasakGold
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakPrimaryContainer
import com.pelvitia.app.ui.theme.SasakSecondary
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakOutlineVariant
import com.pelvitia.app.ui.theme.SasakSurface
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLowest

/**
 * Patient dashboard: a scrollable list of sections plus the glucose,
 * medication and physical activity dialogs.
 */
@Composable
fun PatientDashboardScreen(
    viewModel: PatientDashboardViewModel,
    onNavigateToCalendar: () -> Unit,
    onNavigateToFootCareGuide: () -> Unit,
    onNavigateToModules: () -> Unit,
    onNavigateToPairing: () -> Unit,
    onNavigateToChat: () -> Unit
) {
    // collectAsState re-reads the view model's state flow, so every new state recomposes the whole
    // screen and all sections get the same snapshot.
    val uiState by viewModel.uiState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    // The effect is keyed on the message, so it restarts only when the message changes. A new
    // message cancels a snackbar that is still showing. Null shows nothing. The same text emitted
    // twice in a row is not shown again unless the value changes in between.
    LaunchedEffect(uiState.syncMessage) {
        uiState.syncMessage?.let { snackbarHostState.showSnackbar(it) }
    }

    // The three dialogs are declared after the Scaffold rather than inside it, so they open as
    // windows over the whole screen, independent of the list's scroll position.
    Scaffold(
        topBar = {
            SasakTopAppBar(
                title = "Sasak Care",
                userName = uiState.userName,
                // The top bar's 🔔 button runs the manual sync.
                onNotificationClick = { viewModel.triggerManualSync() },
                showGreeting = uiState.userName.isNotBlank()
            )
        },
        // Above the navigation graph's bottom bar, which is drawn over this tab screen.
        snackbarHost = { SnackbarHost(snackbarHostState, Modifier.padding(bottom = 90.dp)) },
        containerColor = SasakSurface
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 20.dp),
            contentPadding = PaddingValues(top = 12.dp, bottom = 90.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Each section is a single lazy item, so the cards appear top to bottom in this order
            // with 16 dp between them.
            item { NextMedicationSection(uiState, viewModel) }

            item { PairingPromptSection(onNavigateToPairing, uiState) }

            item { GlucoseMetricSection(viewModel, uiState) }

            item { SelfCarePillarsSection(viewModel, onNavigateToFootCareGuide, uiState) }

            // The quick actions repeat the pairing and foot care guide routes that other sections
            // also expose; all five callbacks are passed straight through.
            item { QuickActionsSection(onNavigateToChat, onNavigateToModules, onNavigateToCalendar, onNavigateToFootCareGuide, onNavigateToPairing) }

            item { GlucoseTrendSection(uiState) }

            item { FootCheckSection(viewModel, uiState) }
        }
    }

    // Opened by the glucose card's add button (setAddGlucoseOpen(true)). Closing is decided by the
    // view model through this flag, not by the dialog itself.
    if (uiState.isAddGlucoseOpen) {
        AddGlucoseDialog(
            onDismiss = { viewModel.setAddGlucoseOpen(false) },
            onSave = { value, type, notes -> viewModel.addGlucoseReading(value, type, notes) }
        )
    }

    // The dialog receives today's full medication list, the same list NextMedicationSection reads.
    // Ticking a dose here therefore also changes the next-dose text once the state updates.
    if (uiState.isMedicationDialogOpen) {
        MedicationScheduleDialog(
            medications = uiState.todayMedications,
            onDismiss = { viewModel.setMedicationDialogOpen(false) },
            onToggleMedication = { med -> viewModel.toggleMedication(med) },
            onAddMedication = { name, dosage, time, instruction -> viewModel.addCustomMedication(name, dosage, time, instruction) },
            onTriggerAlarm = { name, time -> viewModel.triggerMedicationAlarmToast(name, time) }
        )
    }

    // When there is no checklist yet, or it has no stored values, the dialog starts from 30
    // minutes and the fixed default activity text.
    if (uiState.isActivityDialogOpen) {
        PhysicalActivityDialog(
            currentDuration = uiState.todayChecklist?.activityDurationMinutes ?: 30,
            activityType = uiState.todayChecklist?.activityType ?: "Jalan Pagi 30 Menit",
            onDismiss = { viewModel.setActivityDialogOpen(false) },
            onSave = { duration, type -> viewModel.savePhysicalActivity(duration, type) }
        )
    }
}

/**
 * Picks the next untaken dose and passes only its formatted text to the card content. For example,
 * doses at "07:00" (taken) and "12:00" (not taken) give "name: 12:00".
 */
@Composable
private fun NextMedicationSection(uiState: PatientDashboardUiState, viewModel: PatientDashboardViewModel) {
    // First dose of today that has not been taken yet, by scheduled time (HH:mm sorts as text);
    // the list itself comes in name order.
    val nextMed = uiState.todayMedications.sortedBy { it.scheduledTime }.firstOrNull { !it.isTaken }
    // An empty list and a list where every dose is taken both show the completion message.
    val nextMedText =
        if (nextMed != null) {
            "${nextMed.medicineName}: ${nextMed.scheduledTime}"
        } else {
            "Semua obat hari ini telah diminum ✓"
        }
    // The card content gets the view model directly, so any actions inside it go to the view model
    // without passing through this screen's callbacks.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = SasakPrimaryContainer),
        content = {
            NextMedicationCardContent(viewModel = viewModel, nextMedText = nextMedText)
        },
    )
}

/**
 * The callback comes first here, while the content call uses named arguments, so the order of the
 * two parameters doesn't matter at the call site.
 */
@Composable
private fun PairingPromptSection(onPairing: () -> Unit, uiState: PatientDashboardUiState) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors =
            CardDefaults.cardColors(
                containerColor = SasakSurfaceContainerLowest,
            ),
        // Default outlined border, recoloured with a translucent outline variant
        border = CardDefaults.outlinedCardBorder().copy(brush = SolidColor(SasakOutlineVariant.copy(alpha = 0.3f))),
        content = {
            PairingPromptCardContent(
                onNavigateToPairing = onPairing,
                uiState = uiState,
            )
        },
    )
}

@Composable
private fun GlucoseMetricSection(viewModel: PatientDashboardViewModel, uiState: PatientDashboardUiState) {
    // The add button only raises the open flag; the reading itself is entered and saved through
    // AddGlucoseDialog further down.
    GlucoseMetricCard(
        latestLog = uiState.latestGlucose,
        onAddLogClick = { viewModel.setAddGlucoseOpen(true) },
    )
}

@Composable
private fun SelfCarePillarsSection(viewModel: PatientDashboardViewModel, onFootCareGuide: () -> Unit, uiState: PatientDashboardUiState) {
    // Pillar toggles pass on whatever value the card reports. The activity pillar opens the
    // activity dialog instead of toggling directly.
    SixPillarsSelfCareCard(
        checklist = uiState.todayChecklist,
        onTogglePillar = { viewModel.togglePillar(it) },
        onActivityClick = { viewModel.setActivityDialogOpen(true) },
        onNavigateToFootCareGuide = onFootCareGuide,
    )
}

/**
 * Five rows in a fixed order, each with its own icon colour. The rows only navigate and never
 * touch the view model.
 */
@Composable
private fun QuickActionsSection(onChat: () -> Unit, onModules: () -> Unit, onCalendar: () -> Unit, onFootCareGuide: () -> Unit, onPairing: () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(
            text = "Akses Cepat",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = SasakOnSurface
        )
        QuickActionRow("Chat & Tanya Asisten", Icons.AutoMirrored.Filled.Chat, SasakPrimary, onChat)
        QuickActionRow("Modul Edukasi Diabetes", Icons.AutoMirrored.Filled.MenuBook, SasakSecondary, onModules)
        QuickActionRow("Kalender Gula Darah", Icons.Default.CalendarMonth, SasakDarkGreen, onCalendar)
        QuickActionRow("Panduan Perawatan Kaki", Icons.Default.Healing, SasakAccent, onFootCareGuide)
        QuickActionRow("Hubungkan Keluarga", Icons.Default.FamilyRestroom, SasakGold, onPairing)
    }
}

@Composable
private fun GlucoseTrendSection(uiState: PatientDashboardUiState) {
    GlucoseTrendChart(logs = uiState.recentGlucoseLogs)
}

@Composable
private fun FootCheckSection(viewModel: PatientDashboardViewModel, uiState: PatientDashboardUiState) {
    // Comparing with true turns a missing checklist, or a missing value, into false, so the switch
    // shows unchecked before any checklist exists.
    val footChecked = uiState.todayChecklist?.footCareChecked == true
    // The whole card is the toggle target with the Switch role. A tap anywhere asks the view model
    // to flip foot care, and the shown state changes only when the new state comes back.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = footChecked, role = Role.Switch, onValueChange = { viewModel.toggleFootCare() }),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = SasakSurfaceContainerLowest),
        border = CardDefaults.outlinedCardBorder().copy(
            brush = SolidColor(SasakOutlineVariant.copy(alpha = 0.3f))
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "Periksa Kaki Hari Ini",
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.SemiBold,
                    color = SasakOnSurface
                )
                Text(
                    text = if (footChecked) "Sudah diperiksa ✓" else "Belum diperiksa",
                    style = MaterialTheme.typography.bodySmall,
                    color = SasakOnSurfaceVariant
                )
            }
            // With a null onCheckedChange the switch only displays the value and takes no input of
            // its own. Taps fall through to the card's toggleable, so the action runs once and
            // accessibility services read a single switch.
            Switch(checked = footChecked, onCheckedChange = null)
        }
    }
}

/**
 * Public and reusable. The whole card is clickable, and the chevron is drawn only as a visual
 * hint.
 */
@Composable
fun QuickActionRow(
    title: String,
    icon: ImageVector,
    bgColor: Color,
    onClick: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = SasakSurfaceContainerLowest),
        border = CardDefaults.outlinedCardBorder().copy(
            brush = SolidColor(SasakOutlineVariant.copy(alpha = 0.3f))
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // A 38 dp circle filled with the row colour, holding a 20 dp white icon centred
                // inside it.
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .clip(CircleShape)
                        .background(bgColor),
                    contentAlignment = Alignment.Center
                ) {
                    // The icon has no content description because the title text next to it
                    // already names the action.
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier.size(20.dp)
                    )
                }
                Text(
                    text = title,
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.SemiBold,
                    color = SasakOnSurface
                )
            }
            Icon(
                imageVector = Icons.Default.ChevronRight,
                contentDescription = null,
                tint = SasakOnSurfaceVariant
            )
        }
    }
}

/**
 * The input state is remembered here, inside a composable that is only composed while
 * isAddGlucoseOpen is true. Closing the dialog throws the state away, so each opening starts with
 * an empty value, GDS selected and empty notes.
 */
@Composable
fun AddGlucoseDialog(
    onDismiss: () -> Unit,
    onSave: (Float, MeasurementType, String) -> Unit
) {
    // These are passed to the content as MutableState holders rather than plain values, so edits
    // made in the content write straight into this remembered state.
    val valueText = remember { mutableStateOf("") }
    val selectedType = remember { mutableStateOf(MeasurementType.GDS) }
    val notes = remember { mutableStateOf("") }

    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = SasakSurfaceContainerLowest)
        ) {
            AddGlucoseDialogContent(valueText, selectedType, notes, onDismiss, onSave)
        }
    }
}

@Composable
private fun AddGlucoseDialogContent(
    valueText: MutableState<String>,
    selectedType: MutableState<MeasurementType>,
    notes: MutableState<String>,
    onDismiss: () -> Unit,
    onSave: (Float, MeasurementType, String) -> Unit
) {
    // The error lives only in the content. It is set by a failed save and cleared by the next edit
    // to the value field.
    var errorText by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = Modifier.fillMaxWidth().padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = "Catat Gula Darah",
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            color = SasakOnSurface
        )
        OutlinedTextField(
            value = valueText.value,
            onValueChange = { valueText.value = it; errorText = null },
            label = { Text("Kadar Gula (mg/dL)") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            isError = errorText != null,
            modifier = Modifier.fillMaxWidth()
        )
        errorText?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }

        Text("Jenis Pemeriksaan", style = MaterialTheme.typography.labelLarge, color = SasakOnSurfaceVariant)
        // One selectable row per MeasurementType entry, in declaration order. Exactly one type is
        // selected at any time, starting from the default.
        MeasurementType.entries.forEach { type ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectable(selected = selectedType.value == type, role = Role.RadioButton, onClick = { selectedType.value = type }),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The radio button has a null onClick, so it only shows selection and the whole
                // row handles the tap. This gives one larger target, announced as a radio button.
                RadioButton(selected = selectedType.value == type, onClick = null)
                Text(type.label, style = MaterialTheme.typography.bodyMedium, color = SasakOnSurface, modifier = Modifier.padding(start = 8.dp))
            }
        }

        OutlinedTextField(
            value = notes.value,
            onValueChange = { notes.value = it },
            label = { Text("Catatan (opsional)") },
            modifier = Modifier.fillMaxWidth()
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)
        ) {
            // Cancel runs the same onDismiss as tapping outside the dialog, so nothing is saved
            // and the flag is cleared by the caller.
            TextButton(onClick = onDismiss) {
                Text("Batal", color = SasakOnSurfaceVariant)
            }
            Button(
                onClick = {
                    // Only a positive number is saved; anything else leaves the dialog open with a message.
                    val value = valueText.value.trim().toFloatOrNull()
                    if (value == null || value <= 0f) {
                        errorText = "Masukkan kadar gula berupa angka lebih dari 0"
                    } else {
                        // Notes are trimmed, so blank notes arrive as an empty string. This
                        // function doesn't call onDismiss after saving; the dialog stays up until
                        // the open flag becomes false.
                        onSave(value, selectedType.value, notes.value.trim())
                    }
                },
                colors = ButtonDefaults.buttonColors(containerColor = SasakPrimary)
            ) {
                Text("Simpan")
            }
        }
    }
}
