/*
 * Builds the Unit 10 plan screen from one `Unit10ViewModel`. It collects the ViewModel's `uiState`
 * and renders, in one scrolling list, a header card, a pre/post test chart, a reflection field,
 * the plan builder column, a read-only health checklist with a free-text plan field, a tip card
 * and a save button. Text edits flow back through `updateReflection` and `updateAdditionalPlan`,
 * and the button calls `submitPlan`. When the state's `isSubmitted` turns true, an effect opens a
 * dialog offering the post-module quiz and shows a snackbar. The local `showQuestionnaireDialog`
 * flag decides whether the dialog is drawn.
 */
package com.pelvitia.app.ui.screens.unit10

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Quiz
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvitia.app.ui.components.HSpacer
import com.pelvitia.app.ui.components.SasakTopAppBar
import com.pelvitia.app.ui.components.VSpacer
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSecondary
import com.pelvitia.app.ui.theme.SasakSurface
import com.pelvitia.app.ui.theme.SasakSurfaceVariant
import com.pelvitia.app.ui.theme.SasakTertiary

/**
 * The default `onNavigateToQuestionnaire` does nothing. If a caller omits it, the dialog's confirm
 * button only closes the dialog, and the saved-state button has no effect.
 */
@Composable
fun Unit10PlanBuilderScreen(
    viewModel: Unit10ViewModel,
    onBack: () -> Unit,
    onNavigateToQuestionnaire: () -> Unit = {}
) {
    // Each new `uiState` emission recomposes this screen. Every field read below, such as
    // `reflectionText`, `isSubmitting`, `isSubmitted`, `healthChecklist` and `additionalPlan`,
    // therefore shows the latest ViewModel value.
    val uiState by viewModel.uiState.collectAsState()
    // This is remembered so that the effect showing the snackbar and the `SnackbarHost` in the
    // Scaffold use the same host instance across recompositions.
    val snackbarHostState = remember { SnackbarHostState() }
    // This flag lives only in this composable, held by `remember`, so it is lost whenever the
    // screen leaves composition. The ViewModel never sees it.
    var showQuestionnaireDialog by remember { mutableStateOf(false) }

    // Once the plan is saved, offer the post-module quiz and confirm the save
    LaunchedEffect(uiState.isSubmitted) {
        // The effect runs on first composition and again whenever `isSubmitted` changes, so this
        // guard stops a false value from opening the dialog. If the screen is entered with
        // `isSubmitted` already true, the effect's first run opens the dialog again.
        if (uiState.isSubmitted) {
            // The flag is set before `showSnackbar` because that call suspends until the snackbar
            // is dismissed or times out. Setting it afterwards would hold back the dialog until
            // then.
            showQuestionnaireDialog = true
            snackbarHostState.showSnackbar("Rencana Perawatan Diri Sasak Care berhasil disimpan!")
        }
    }

    // Every exit from the dialog sets the flag back to false. Dismissing does not change
    // `isSubmitted`, so the dialog stays closed until that key changes, while the bottom button
    // still leads to the quiz.
    if (showQuestionnaireDialog) {
        AlertDialog(
            onDismissRequest = { showQuestionnaireDialog = false },
            icon = { Icon(Icons.Default.Quiz, contentDescription = null, tint = SasakSecondary) },
            title = { Text("Lanjut ke Kuis Pasca-Modul?", fontWeight = FontWeight.Bold) },
            text = { Text("Rencana Anda telah diamankan ke database. Apakah Anda ingin melanjutkan ke kuis Unit 10 (Pasca-Modul)?") },
            confirmButton = {
                Button(
                    onClick = { showQuestionnaireDialog = false; onNavigateToQuestionnaire() },
                    colors = ButtonDefaults.buttonColors(containerColor = SasakSecondary),
                    shape = RoundedCornerShape(99.dp)
                ) { Text("Ya, Ke Kuis!") }
            },
            dismissButton = {
                TextButton(onClick = { showQuestionnaireDialog = false }) { Text("Nanti Saja") }
            }
        )
    }

    // The Scaffold's inner `padding` is applied to the list below so that its content starts
    // beneath the top app bar.
    Scaffold(
        topBar = { SasakTopAppBar(title = "Unit 10: Rencana Diri", showBackButton = true, onBackClick = onBack) },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = SasakSurface
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 20.dp),
            contentPadding = PaddingValues(top = 12.dp, bottom = 90.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // This header card is static and reads no state.
            item {
                Card(
                    shape = RoundedCornerShape(20.dp),
                    colors = CardDefaults.cardColors(containerColor = SasakSecondary)
                ) {
                    Column(modifier = Modifier.fillMaxWidth().padding(22.dp)) {
                        Text("Rencanakan Kehidupan Anda", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                        VSpacer(12)
                        Text("Anda telah siap untuk kembali ke kehidupan sehari-hari dengan pengetahuan dan keterampilan baru. Unit ini akan membantu Anda membuat rencana konkret untuk melanjutkan hari-hari Anda secara efektif sambil terus menjaga kesejahteraan dan energi Anda.",
                            color = Color.White.copy(alpha = 0.82f), fontSize = 13.sp, lineHeight = 20.sp)
                    }
                }
            }

            item {
                Card(
                    shape = RoundedCornerShape(20.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The chart receives its own `collectAsState` of the same flow rather than the
                    // `uiState` value read above. `with` makes the new `PrePostTestChart` the
                    // receiver, so `Content()` composes inside this Card. A fresh instance is
                    // built whenever this item recomposes.
                    with(PrePostTestChart(viewModel.uiState.collectAsState())) { Content() }
                }
            }

            item {
                Card(
                    shape = RoundedCornerShape(20.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                        Text("Refleksi Nilai Budaya Sasak", color = SasakPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        VSpacer(12)
                        // The field is controlled, so typed text appears only after
                        // `updateReflection` changes the state and the new `reflectionText` is
                        // collected back.
                        OutlinedTextField(
                            value = uiState.reflectionText,
                            onValueChange = viewModel::updateReflection,
                            label = { Text("Refleksi & komitmen pribadi") },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp)
                        )
                    }
                }
            }

            item {
                Card(
                    shape = RoundedCornerShape(20.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The column gets both the current state and the ViewModel, so it can read
                    // plan fields and also send edits.
                    Unit10PlanBuilderColumn(uiState, viewModel)
                }
            }

            item {
                // The checklist is passed in for display only. The free-text plan is the one value
                // here that flows back, through `updateAdditionalPlan`.
                PlanChecklistCard(
                    emoji = "🏥",
                    title = "Rencana Manajemen Kesehatan",
                    subtitle = "Strategi untuk jangka panjang",
                    checklist = uiState.healthChecklist,
                    additionalPlan = uiState.additionalPlan,
                    onAdditionalPlanChange = viewModel::updateAdditionalPlan
                )
            }

            // This tip card is static and reads no state.
            item {
                Card(
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = SasakPrimary),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Row(modifier = Modifier.padding(18.dp)) {
                        Text("✓", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        HSpacer(10)
                        Column {
                            Text("Tip untuk sukses:", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                            VSpacer(4)
                            Text("Mulai dengan item yang paling realistis. Keberhasilan membangun kepercayaan diri!",
                                color = Color.White.copy(alpha = 0.9f), fontSize = 12.sp, lineHeight = 16.sp)
                        }
                    }
                }
            }

            item {
                // Only an in-flight save disables the button, which blocks a second submitPlan
                // call while isSubmitting is true. Once saved, it goes on to the quiz its label names.
                Button(
                    onClick = { if (uiState.isSubmitted) onNavigateToQuestionnaire() else viewModel.submitPlan() },
                    enabled = !uiState.isSubmitting,
                    colors = ButtonDefaults.buttonColors(containerColor = SasakPrimary, contentColor = Color.White),
                    shape = RoundedCornerShape(99.dp),
                    modifier = Modifier.fillMaxWidth().height(54.dp)
                ) {
                    Icon(Icons.Default.Check, contentDescription = null)
                    HSpacer(8)
                    // `isSubmitting` is checked first, so the saving label wins while a save is
                    // running, even if `isSubmitted` is already true. The label switches to the
                    // quiz wording only once saving has finished.
                    Text(
                        if (uiState.isSubmitting) "Menyimpan Rencana..."
                        else if (uiState.isSubmitted) "Lanjut ke Kuis Pasca-Modul ✓"
                        else "Simpan & Finalisasi Rencana Pelatihan",
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}

/**
 * Stateless card that renders the values passed in; only the personal plan field sends its edits back.
 */
@Composable
private fun PlanChecklistCard(
    emoji: String,
    title: String,
    subtitle: String,
    checklist: List<ChecklistItem>,
    additionalPlan: String,
    onAdditionalPlanChange: (String) -> Unit
) {
    Card(
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(20.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(emoji, fontSize = 20.sp)
                HSpacer(10)
                Column {
                    Text(title, color = SasakOnSurface, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Text(subtitle, color = SasakOnSurfaceVariant, fontSize = 12.sp)
                }
            }
            VSpacer(16)
            // Rows are drawn in list order without keys. An empty `checklist` draws no rows, and
            // the spacer and divider follow the header directly.
            checklist.forEach { item ->
                Row(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The box is disabled and its change callback does nothing, so the user cannot
                    // toggle it. Its tick comes only from `item.isChecked`, as set by whoever
                    // built the checklist.
                    Checkbox(
                        checked = item.isChecked,
                        onCheckedChange = {},
                        enabled = false,
                        colors = CheckboxDefaults.colors(checkedColor = SasakPrimary)
                    )
                    HSpacer(10)
                    Text(item.label, color = SasakOnSurface, fontSize = 13.sp)
                }
            }
            VSpacer(20)
            // These dividers frame the personal plan section, separating it from the checklist
            // above and closing the card below the text field.
            HorizontalDivider(color = SasakSurfaceVariant)
            VSpacer(16)
            Text("Tambahkan Rencana Pribadi",
                color = SasakTertiary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold)
            VSpacer(8)
            Text("Tulis untuk merinci hasil diskusi kelompok",
                color = SasakOnSurfaceVariant,
                fontSize = 12.sp)
            VSpacer(12)
            // Edits uiState.additionalPlan, which the plan carries; the placeholder shows when the
            // string is empty.
            OutlinedTextField(
                value = additionalPlan,
                onValueChange = onAdditionalPlanChange,
                placeholder = { Text("Tambahkan rincian rencana untuk item di atas...") },
                modifier = Modifier.fillMaxWidth().height(100.dp),
                shape = RoundedCornerShape(12.dp)
            )
            VSpacer(8)
            HorizontalDivider(color = SasakSurfaceVariant)
        }
    }
}
