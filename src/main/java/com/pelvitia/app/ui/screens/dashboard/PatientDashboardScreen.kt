package com.pelvitia.app.ui.screens.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.pelvitia.app.domain.model.MeasurementType
import com.pelvitia.app.ui.components.MedicationScheduleDialog
import com.pelvitia.app.ui.components.PhysicalActivityDialog
import com.pelvitia.app.ui.components.SasakTopAppBar
import com.pelvitia.app.ui.theme.sasakOnSurface
import com.pelvitia.app.ui.theme.sasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.sasakOutlineVariant
import com.pelvitia.app.ui.theme.sasakSurface
import com.pelvitia.app.ui.theme.sasakSurfaceContainerLowest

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
    // Every emission of uiState recomposes the screen, including the dialog flags checked below.
    val uiState by viewModel.uiState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on the message, so a new or changed message restarts the effect and cancels a snackbar
    // still on screen. The same message emitted twice in a row does not show again, and null shows
    // nothing.
    LaunchedEffect(uiState.syncMessage) {
        uiState.syncMessage?.let { snackbarHostState.showSnackbar(it) }
    }

    Scaffold(
        topBar = {
            SasakTopAppBar(
                title = "Sasak Care",
                userName = uiState.userName,
                onSyncClick = { viewModel.triggerManualSync() },
                isVisible = uiState.userName.isNotBlank()
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = sasakSurface
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 20.dp),
            contentPadding = PaddingValues(top = 12.dp, bottom = 90.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Item order here is the on-screen order of the sections from top to bottom.
            item { DashboardSection1(uiState, viewModel) }

            item { DashboardSection2(onNavigateToPairing, uiState) }

            item { DashboardSection3(viewModel, uiState) }

            item { DashboardSection4(viewModel, onNavigateToFootCareGuide, uiState) }

            item { DashboardSection5(onNavigateToChat, onNavigateToModules, onNavigateToCalendar, onNavigateToFootCareGuide, onNavigateToPairing) }

            item { DashboardSection6(uiState) }

            item { DashboardSection7(viewModel, uiState) }
        }
    }

    // Each dialog is shown only from its ui state flag, and dismissing goes through the view
    // model. The flag stays the single source of whether the dialog is open.
    if (uiState.isAddGlucoseOpen) {
        AddGlucoseDialog(
            onDismiss = { viewModel.setAddGlucoseOpen(false) },
            onSave = { value, type, notes -> viewModel.addGlucoseReading(value, type, notes) }
        )
    }

    // Toggles and added medications go to the view model, and the list shown is re-read from
    // todayMedications on every recomposition.
    if (uiState.isMedicationDialogOpen) {
        MedicationScheduleDialog(
            medications = uiState.todayMedications,
            onDismiss = { viewModel.setMedicationDialogOpen(false) },
            onToggleMedication = { med -> viewModel.toggleMedication(med) },
            onAddMedicationC = { name, dosage, time, instruction -> viewModel.addCustomMedication(name, dosage, time, instruction) },
            onTriggerAlarm = { name, time -> viewModel.triggerMedicationAlarmToast(name, time) }
        )
    }

    if (uiState.isActivityDialogOpen) {
        PhysicalActivityDialog(
            currentDuration = uiState.todayChecklist?.activityDurationMinutes ?: 30,
            activityType = uiState.todayChecklist?.activityType ?: "Jalan Pagi 30 Menit",
            onDismiss = { viewModel.setActivityDialogOpen(false) },
            onSave = { duration, type -> viewModel.savePhysicalActivity(duration, type) }
        )
    }
}

@Composable
private fun DashboardSection1(uiState: PatientDashboardUiState, viewModel: PatientDashboardViewModel) {
}

@Composable
private fun DashboardSection2(onPairing: () -> Unit, uiState: PatientDashboardUiState) {
}

@Composable
private fun DashboardSection3(viewModel: PatientDashboardViewModel, uiState: PatientDashboardUiState) {
}

@Composable
private fun DashboardSection4(viewModel: PatientDashboardViewModel, onFootCareGuide: () -> Unit, uiState: PatientDashboardUiState) {
}

@Composable
private fun DashboardSection5(onChat: () -> Unit, onModules: () -> Unit, onCalendar: () -> Unit, onFootCareGuide: () -> Unit, onPairing: () -> Unit) {
}

@Composable
private fun DashboardSection6(uiState: PatientDashboardUiState) {
}

@Composable
private fun DashboardSection7(viewModel: PatientDashboardViewModel, uiState: PatientDashboardUiState) {
}

@Composable
fun QuickActionRow(
    title: String,
    icon: ImageVector,
    bgColor: Color,
    onClick: () -> Unit
) {
    // The whole card is the tap target, not just the title or chevron.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = sasakSurfaceContainerLowest),
        border = CardDefaults.outlinedCardBorder().copy(
            brush = SolidColor(sasakOutlineVariant.copy(alpha = 0.3f))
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
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .clip(CircleShape)
                        .background(bgColor),
                    contentAlignment = Alignment.Center
                ) {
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
                    color = sasakOnSurface
                )
            }
            // The trailing chevron only signals that the row navigates, so it has no description
            // either.
            Icon(
                imageVector = Icons.Default.ChevronRight,
                contentDescription = null,
                tint = sasakOnSurfaceVariant
            )
        }
    }
}

@Composable
fun AddGlucoseDialog(
    onDismiss: () -> Unit,
    onSave: (Float, MeasurementType, String) -> Unit
) {
    // These fields live only while the dialog is composed. It is composed only while
    // isAddGlucoseOpen is true, so closing it discards the entries and reopening starts empty with
    // GDS selected.
    val valueText = remember { mutableStateOf("") }
    val selectedType = remember { mutableStateOf(MeasurementType.GDS) }
    val notes = remember { mutableStateOf("") }

    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = sasakSurfaceContainerLowest)
        ) {
            // The holders are passed as MutableState so the content can write edits back into
            // state owned by AddGlucoseDialog, where it survives recomposition of the content.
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
}
