/*
 * Shows one course unit by loading it for moduleId and then drawing the matching detail from the
 * view model's state. Until a detail whose id or unit number equals moduleId is in state, only a
 * spinner is drawn. After that, a LazyColumn lays out the title, the audio language chips, audio,
 * material, the case study, optional recipes, a unit-specific card for units 7 and 8, and the
 * completion card. Two remembered flags live here: the audio playing flag goes to the audio item,
 * and the celebration flag goes to the completion card, while the dialog it controls is drawn at
 * this level. FootCareStepsCardContent holds a step list as a card body lambda.
 */
package com.pelvitia.app.ui.screens.modules

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvitia.app.ui.components.SasakTopAppBar
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSecondary
import com.pelvitia.app.ui.theme.SasakSecondaryContainer
import com.pelvitia.app.ui.theme.SasakSurface

/**
 * One unit of the course: narration, material, case study, recipes, the unit's own rules card and
 * the completion card.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModuleDetailScreen(
    viewModel: ModuleViewModel,
    moduleId: Long,
    onBack: () -> Unit,
    onNavigateToQuestionnaire: () -> Unit
) {
    // The State object, not its value, is handed to child items, so each one reads the latest
    // state when it recomposes.
    val state = viewModel.uiState.collectAsState()
    // Kept only in this composition, so it starts false each time the screen enters composition;
    // the audio item receives the same MutableState.
    val isPlayingAudioState = remember { mutableStateOf(false) }
    // Handed to the completion card as a MutableState; every way out of the dialog below sets it
    // back to false.
    val showCompletionCelebrationDialog = remember { mutableStateOf(false) }

    // Runs once for each distinct moduleId: recomposition does not reload, and a new id cancels
    // the previous effect and loads again.
    LaunchedEffect(moduleId) {
        viewModel.loadModuleDetail(moduleId)
    }

    // A detail left from another unit is not shown while this one loads.
    val module = state.value.selectedModuleDetail
        ?.takeIf { it.id == moduleId || it.unitNumber.toLong() == moduleId }

    // The confirm button clears the flag before calling onNavigateToQuestionnaire; dismissing or
    // tapping Nanti only clears it.
    if (showCompletionCelebrationDialog.value) {
        AlertDialog(
            onDismissRequest = { showCompletionCelebrationDialog.value = false },
            icon = { Text(text = "🏆", fontSize = 32.sp) },
            title = { Text("Selamat! Seluruh Modul Tuntas", fontWeight = FontWeight.Bold) },
            text = { Text("Anda telah menyelesaikan rangkaian modul Sasak Care. Lanjutkan dengan mengisi kuesioner perawatan diri.") },
            confirmButton = {
                Button(
                    onClick = {
                        showCompletionCelebrationDialog.value = false
                        onNavigateToQuestionnaire()
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = SasakSecondary),
                    shape = RoundedCornerShape(99.dp)
                ) { Text("Isi Kuesioner", fontWeight = FontWeight.Bold) }
            },
            dismissButton = {
                TextButton(onClick = { showCompletionCelebrationDialog.value = false }) { Text("Nanti") }
            }
        )
    }

    // The title is "Unit N" from the matched detail, for example Unit 3, and falls back to "Modul"
    // while loading.
    Scaffold(
        topBar = {
            SasakTopAppBar(
                title = module?.let { "Unit ${it.unitNumber}" } ?: "Modul",
                showBackButton = true,
                onBackClick = onBack
            )
        },
        containerColor = SasakSurface
    ) { padding ->
        if (module == null) {
            // Shown while no matching detail is in state, including when a detail for a different
            // unit is still there.
            Column(
                modifier = Modifier.fillMaxSize().padding(padding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator(color = SasakPrimary)
            }
        } else LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 20.dp),
            contentPadding = PaddingValues(top = 12.dp, bottom = 90.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item {
                Text(
                    module.title,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    color = SasakOnSurface
                )
            }
            item {
                // Both chips read the same isSasakAudio flag, so exactly one is selected at a
                // time; each tap passes the language it stands for to toggleAudioLanguage.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    FilterChip(
                        selected = state.value.isSasakAudio,
                        onClick = { viewModel.toggleAudioLanguage(true) },
                        label = { Text("Basa Sasak") }
                    )
                    FilterChip(
                        selected = !state.value.isSasakAudio,
                        onClick = { viewModel.toggleAudioLanguage(false) },
                        label = { Text("Bahasa Indonesia") }
                    )
                }
            }
            // Gets the screen's playing flag and the whole state rather than the module.
            item { ModuleDetailAudioItem(isPlayingAudioState, state) }
            item { ModuleDetailCardItem(module) }
            item {
                // Case study on the secondary container color: its title, then its content in
                // italics 8dp below.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = SasakSecondaryContainer)
                ) {
                    Column(modifier = Modifier.padding(18.dp)) {
                        Text(
                            module.caseStudyTitle,
                            style = MaterialTheme.typography.titleSmall,
                            fontWeight = FontWeight.Bold,
                            color = SasakOnSurface
                        )
                        Text(
                            module.caseStudyContent,
                            modifier = Modifier.padding(top = 8.dp),
                            style = MaterialTheme.typography.bodyMedium,
                            fontStyle = FontStyle.Italic,
                            lineHeight = 22.sp,
                            color = SasakOnSurfaceVariant
                        )
                    }
                }
            }
            // The heading and the recipe row are added together, so a unit with no recipes shows
            // neither.
            if (module.recipes.isNotEmpty()) {
                item {
                    Text(
                        "Resep Sehat Khas Sasak",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = SasakOnSurface
                    )
                }
                item { ModuleRecipesRowItem(module) }
            }
            // Unit 7 and unit 8 each get one extra card before the completion card; any other unit
            // number adds nothing, since this when has no else branch.
            when (module.unitNumber) {
                // with makes the card object the receiver so its invoke can be called inside the
                // item.
                7 -> item { with(MedicationRulesCard) { invoke() } }
                8 -> item { with(FootCareStepsCard) { invoke() } }
            }
            // Always the last item. It receives moduleId and the state as well as the module, so
            // it can judge completion from the list too, along with the celebration flag that this
            // screen's dialog reads.
            item {
                ModuleCompletionCardItem(
                    module = module,
                    state = state,
                    moduleId = moduleId,
                    onNavigateToQuestionnaire = onNavigateToQuestionnaire,
                    viewModel = viewModel,
                    showCompletionCelebrationDialog = showCompletionCelebrationDialog
                )
            }
        }
    }
}

internal object FootCareStepsCardContent {
    /** Body of the foot-care unit's steps card (FootCareStepsCard). */
    val body: @Composable ColumnScope.() -> Unit = {
        Column(modifier = Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("5 Langkah Perawatan Kaki Diabetik Sasak:", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium, color = SasakPrimary)
            // Six lines in list order: five numbered steps, then an unnumbered closing rule that
            // gets the same icon row.
            listOf(
                "1. Periksa telapak dan sela jari kaki setiap malam menggunakan cermin.",
                "2. Cuci kaki dengan air hangat kuku & sabun lembut.",
                "3. Keringkan sempurna terutama di sela-sela jari kaki.",
                "4. Oleskan lotion pada telapak & tumit (hindari sela jari).",
                "5. Potong kuku kaki lurus rata (jangan melengkung dalam).",
                "Wajib: Selalu gunakan sandal/alas kaki tertutup empuk di dalam maupun luar rumah!"
            ).forEach { step ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Decorative, so it has no content description; the 2dp top padding inside the
                    // 18dp box lowers the icon toward the first text line.
                    Icon(
                        imageVector = Icons.Filled.CheckCircle,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp).padding(top = 2.dp),
                        tint = SasakPrimary
                    )
                    // The 18.sp line height keeps each text line about as tall as the 18dp icon.
                    Text(step, style = MaterialTheme.typography.bodySmall, color = SasakOnSurface, lineHeight = 18.sp)
                }
            }
        }
    }
}
