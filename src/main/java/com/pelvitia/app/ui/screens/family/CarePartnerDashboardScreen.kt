/*
 * Renders a care-partner dashboard from the view model's state flow. It picks one of three views
 * from the loaded summary: a patient view, an unlinked prompt, or a linked caregiver view with
 * summary and export cards. On first composition it asks the view model to load the summary, and
 * each new toast message is shown as a snackbar. Feedback entries come from the summary first,
 * then from the view model's list, then from one built-in entry, so the feedback list is never
 * empty. The pairing and share-code dialogs sit outside the scaffold, are shown or hidden by flags
 * in the state, and report user actions back through the view model.
 */
package com.pelvitia.app.ui.screens.family

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.pelvitia.app.data.remote.dto.FeedbackDto
import com.pelvitia.app.ui.components.PairingModalDialog
import com.pelvitia.app.ui.theme.SasakSurface
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLowest

@Composable
fun CarePartnerDashboardScreen(
    viewModel: CarePartnerViewModel,
    onExportPdf: (Long) -> Unit
) {
    // The State holder is kept next to the delegated value because GenerateCodeCardContent takes
    // the holder itself rather than a snapshot.
    val uiStateHolder = viewModel.uiState.collectAsState()
    val uiState by uiStateHolder
    
    // Draft text survives recomposition here and is handed to MessageItem as a MutableState, so
    // that item can both read and write it.
    val inputMessage = remember { mutableStateOf("") }
    val snackbarHostState = remember { SnackbarHostState() }
    
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    
    // Keyed on Unit, so the load runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadSummary()
    }

    // Keyed on the message text, so emitting the same text again does not restart the effect
    // unless the value changes in between; a null message shows nothing.
    LaunchedEffect(uiState.toastMessage) {
        uiState.toastMessage?.let { msg ->
            snackbarHostState.showSnackbar(msg)
        }
    }

    val summary = uiState.patientSummary

    // Both flags are false while the summary is null, so a summary that has not loaded yet falls
    // into the unlinked branch.
    val isPatient = summary?.userRole == "patient"
    val isLinked = summary?.isLinked == true

    // A blank family code from the summary is skipped in favour of the generated code, and "-"
    // shows when neither is present.
    val activeCode = summary?.familyCode?.takeIf { it.isNotBlank() } 
        ?: uiState.generatedCode 
        ?: "-"

    // For example, an empty recentFeedbacks list and an empty view model list both fall through to
    // the single fixed family entry with id 1.
    val displayFeedbacks = summary?.recentFeedbacks?.takeIf { it.isNotEmpty() } 
        ?: uiState.feedbacks.takeIf { it.isNotEmpty() }
        ?: listOf(
            FeedbackDto(
                1L,
                "Keluarga Sasak Care",
                "family",
                "Tetap semangat menjaga pola makan dan minum obat teratur nggih.",
                "Baru saja"
            )
        )

    Scaffold(
        topBar = { CarePartnerTopBar() },
        // Above the navigation graph's bottom bar, which is drawn over this tab screen.
        snackbarHost = { SnackbarHost(snackbarHostState, Modifier.padding(bottom = 90.dp)) },
        containerColor = SasakSurface
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 16.dp),
            contentPadding = PaddingValues(top = 12.dp, bottom = 90.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // DISPLAY DIFFERENT CARDS/VIEWS BASED ON LOCAL ROLE
            if (isPatient) {
                item {
                    PatientHeaderItem(
                        summary = summary,
                        viewModel = viewModel,
                        activeCode = activeCode,
                        clipboardManager = clipboardManager,
                        context = context
                    )
                }
                item {
                    PatientSummaryItem(summary = summary)
                }
            } else if (!isLinked) {
                item {
                    UnlinkedItem(
                        viewModel = viewModel
                    )
                }
            } else {
                item {
                    LinkedHeaderItem(
                        summary = summary,
                        viewModel = viewModel
                    )
                }
                // Critical Status Card
                if (summary?.isCritical == true && summary.criticalMessage != null) {
                    // Shown only when the summary is flagged critical and also carries a message;
                    // either condition alone shows no card.
                    item {
                        CriticalMessageItem(summary = summary)
                    }
                }
                item {
                    SummaryItem(summary = summary)
                }
                item {
                    ExportItem(
                        onExportPdf = onExportPdf,
                        summary = summary
                    )
                }
            }

            // Feedback List Header & Items
            item {
                FeedbackHeaderItem()
            }
            // The feedback header and items follow the role-specific cards in all three branches.
            items(displayFeedbacks) { feedback ->
                FeedbackItem(feedback = feedback)
            }

            // Bottom Row Input Composer
            item {
                // The same composer closes every branch, and isPatient is passed on so the item
                // can tell the roles apart.
                MessageItem(
                    viewModel = viewModel,
                    inputMessage = inputMessage,
                    isPatient = isPatient
                )
            }
        }
    }

    // This dialog is always composed; whether it shows depends only on isPairingModalOpen.
    PairingModalDialog(
        isOpen = uiState.isPairingModalOpen,
        onDismiss = { viewModel.setPairingModalOpen(false) },
        onConfirmCode = { code ->
            viewModel.linkWithCode(code)
        }
    )

    // ==========================================================
    // SHARE CODE MODAL DIALOG
    // ==========================================================
    if (uiState.isGenerateCodeModalOpen && uiState.generatedCode != null) {
        // The empty dismiss lambda ignores back presses and outside taps, so the dialog stays open
        // until the open flag clears or the generated code becomes null.
        Dialog(onDismissRequest = { }) {
            Card(
                modifier = Modifier.padding(16.dp),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = SasakSurfaceContainerLowest)
            ) {
                GenerateCodeCardContent(clipboardManager = clipboardManager, state = uiStateHolder, context = context, viewModel = viewModel)
            }
        }
    }
}
