/*
 * Shows the module list screen: it reads module state from the view model, derives a completed
 * count and a percentage out of ten, and uses both to draw a progress card, an action area and the
 * list of units. The view model loads modules once when the screen first composes, and again
 * whenever the refresh button is pressed. Until its state holds modules, the built-in
 * KnowledgeContent units are shown instead. Each row's completed and locked look comes from the
 * completed count alone, so units open strictly in unitNumber order. A celebration dialog opens at
 * most once per composition when the count reaches ten, and the dialog, the action buttons and row
 * taps leave the screen only through the three callbacks.
 */
package com.pelvitia.app.ui.screens.modules

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Psychology
import androidx.compose.material.icons.rounded.Quiz
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvitia.app.ui.theme.SasakAccent
import com.pelvitia.app.ui.theme.SasakDarkGreen
import com.pelvitia.app.ui.theme.SasakGray
import com.pelvitia.app.ui.theme.SasakLightGreen
import com.pelvitia.app.ui.theme.SasakSecondary
import com.pelvitia.app.ui.theme.SasakSurface

/**
 * Layar Hub Daftar Modul Sasak Diabetes Care (10 Modul) secara Agregatif.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModuleHubScreen(
    viewModel: ModuleViewModel,
    onSelectModule: (Long) -> Unit,
    onSelectUnit10: () -> Unit,
    onNavigateToQuestionnaire: () -> Unit = {}
) {
    // Collecting here recomposes the screen whenever uiState emits, so the count, percentage,
    // branches and rows below are all recalculated from each new state.
    val state by viewModel.uiState.collectAsState()

    // Keyed on Unit, this runs only when the screen enters composition, not on every
    // recomposition; later reloads come only from the refresh button further down.
    LaunchedEffect(Unit) {
        viewModel.loadModules()
    }

    // The built-in ten units (KnowledgeContent.modules). Their unitNumber values 1–10 drive the
    // complete/locked rule further down.
    val defaultUnits = KnowledgeContent.modules

    // An empty module list in state falls back to the built-in units, whether the load has not
    // finished yet or has returned nothing.
    val displayModules = if (state.modules.isNotEmpty()) state.modules else defaultUnits
    // The count comes from each entry's own isCompleted flag. The rows further down do not reuse
    // those flags: they read the count as "the first N units are done".
    val completedCount = displayModules.count { it.isCompleted }
    // Integer math with a fixed denominator of 10, whatever the list length. For example, 3
    // completed gives 300 / 10 = 30, and 7 gives 70.
    val progressPercent = (completedCount * 100) / 10

    // Status tampil dialog perayaan ketuntasan modul
    var showCelebrationDialog by remember { mutableStateOf(false) }

    // Awasi perubahan status penyelesaian modul secara reaktif menggunakan LaunchedEffect
    var hasShownCelebrationDialog by remember { mutableStateOf(false) }
    // Keyed on both values, so this reruns whenever the count changes. The two conditions are
    // equivalent under the formula above, since the percentage reaches 100 exactly when the count
    // reaches 10.
    LaunchedEffect(completedCount, progressPercent) {
        if ((completedCount >= 10 || progressPercent >= 100) && !hasShownCelebrationDialog) {
            showCelebrationDialog = true
            // This latch makes the dialog open only once. Later recompositions, or a reload that
            // leaves the count at ten, do not reopen it. Both flags are held in remember, not
            // saved state, so they start over if the screen leaves composition.
            hasShownCelebrationDialog = true
        }
    }

    // All three exits (tapping outside, "Nanti" and the confirm button) clear the same visible
    // flag. Only the confirm button also calls onNavigateToQuestionnaire, and it closes the dialog
    // first, so the dialog stays closed if the user comes back.
    if (showCelebrationDialog) {
        AlertDialog(
            onDismissRequest = { showCelebrationDialog = false },
            icon = {
                Text(text = "🏆", fontSize = 32.sp)
            },
            title = {
                Text(
                    text = "Selamat! Seluruh Modul Tuntas",
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    color = SasakDarkGreen
                )
            },
            text = {
                Text(
                    text = "Matur suksme dan apresiation yang tinggi atas ketekunan Anda mempelajari panduan perawatan diri diabetes berbasis kearifan budaya Sasak. Anda kini siap menyusun rencana harian pribadi secara mandiri.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = SasakDarkGreen.copy(alpha = 0.8f)
                )
            },
            confirmButton = {
                Button(
                    onClick = {
                        showCelebrationDialog = false
                        onNavigateToQuestionnaire() // Memicu navigasi fungsional ke Kuesioner
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = SasakSecondary),
                    shape = RoundedCornerShape(99.dp)
                ) {
                    Text("Lanjut: Simulasi NDai", fontWeight = FontWeight.Bold, color = Color.White)
                }
            },
            dismissButton = {
                TextButton(onClick = { showCelebrationDialog = false }) {
                    Text("Nanti", color = SasakGray)
                }
            }
        )
    }

    // The top bar is transparent over the surface color. The list adds the scaffold padding, then
    // its own 20 dp horizontal inset and a 90 dp bottom content padding after the last row.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Modul", fontWeight = FontWeight.Bold, color = SasakDarkGreen) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )
        },
        containerColor = SasakSurface
    ) { padding ->

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 20.dp),
            contentPadding = PaddingValues(top = 12.dp, bottom = 90.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Konten Header dan Progresivitas
            item {
                // Kartu Ringkasan Progres Modul Sasak Secara Estetis
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(24.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                ) {
                    Column(modifier = Modifier.padding(20.dp)) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            // Weight 1f gives this text column the width left over after the 60 dp
                            // badge and its 16 dp spacer, so long text wraps instead of pushing
                            // the badge aside.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = "$progressPercent% Modul Diselesaikan",
                                    style = MaterialTheme.typography.titleMedium,
                                    fontWeight = FontWeight.ExtraBold,
                                    color = SasakDarkGreen
                                )
                                Spacer(modifier = Modifier.height(4.dp))
                                Text(
                                    text = "$completedCount dari 10 topik pembelajaran panduan telah tuntas dieksplorasi.",
                                    style = MaterialTheme.typography.bodySmall,
                                    color = Color.Gray,
                                    lineHeight = 18.sp
                                )
                            }
                            Spacer(modifier = Modifier.width(16.dp))
                            Box(
                                modifier = Modifier
                                    .size(60.dp)
                                    .clip(CircleShape)
                                    .background(SasakDarkGreen.copy(alpha = 0.08f)),
                                contentAlignment = Alignment.Center
                            ) {
                                // The badge switches to the trophy only at exactly 100 percent,
                                // the same point at which the recommendation branch below gives
                                // way to the single start button.
                                Text(
                                    text = if (progressPercent == 100) "🏆" else "📖",
                                    fontSize = 30.sp
                                )
                            }
                        }

                        Spacer(modifier = Modifier.height(14.dp))

                        // Bar Indikator Progres Presizi
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(8.dp)
                                .clip(CircleShape)
                                .background(SasakSurface)
                        ) {
                            // The inner bar's width is the percentage as a fraction of the track.
                            // For example, 30 percent gives 0.3 of the full width, and 0 gives a
                            // zero-width bar, so only the track shows.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth(fraction = progressPercent / 100f)
                                    .fillMaxHeight()
                                    .clip(CircleShape)
                                    .background(
                                        Brush.horizontalGradient(
                                            listOf(SasakDarkGreen, SasakSecondary, SasakAccent)
                                        )
                                    )
                            )
                        }
                    }
                }
            }

            // Banner Dinamis Agregat: Muncul selama progres modul belum 100%
            if (progressPercent < 100 && completedCount < 10) {
                // This branch holds while fewer than ten units are counted. It adds a
                // recommendation card, a questionnaire button and a refresh button; the else
                // branch replaces all three with one start button.
                item {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(24.dp),
                        colors = CardDefaults.cardColors(containerColor = SasakLightGreen.copy(alpha = 0.12f)),
                        border = BorderStroke(1.dp, SasakAccent)
                    ) {
                        Row(
                            modifier = Modifier.padding(16.dp).fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(48.dp)
                                    .clip(CircleShape)
                                    .background(SasakAccent.copy(alpha = 0.3f)),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(Icons.Rounded.Quiz, contentDescription = null, tint = SasakDarkGreen, modifier = Modifier.size(24.dp))
                            }
                            Spacer(modifier = Modifier.width(14.dp))
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = "Rekomendasi Selanjutnya",
                                    style = MaterialTheme.typography.bodyMedium,
                                    fontWeight = FontWeight.ExtraBold,
                                    color = SasakDarkGreen
                                )
                                // The figure shown is the completed count over ten, the same pair
                                // used in the button label below, so both move together when the
                                // count changes.
                                Text(
                                    text = "Selesaikan sisa $completedCount/10 unit untuk membuka Formulir Perawatan Diri Pribadi.",
                                    style = MaterialTheme.typography.bodySmall,
                                    color = SasakGray,
                                    lineHeight = 16.sp
                                )
                            }
                        }
                    }

                    // The questionnaire button is offered here before all units are done, so on
                    // this screen reaching the questionnaire does not wait for completion. Its
                    // label carries the current count, for example "Lanjut: Simulasi NDai (4/10)".
                    Spacer(modifier = Modifier.height(14.dp))

                    // Tombol penuntun aksi menuju kuesioner (hanya tampil ketika 100% belum terpenuhi)
                    Button(
                        onClick = onNavigateToQuestionnaire,
                        modifier = Modifier.fillMaxWidth().height(58.dp),
                        shape = RoundedCornerShape(99.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = SasakSecondary)
                    ) {
                        Icon(Icons.Rounded.Quiz, contentDescription = null, tint = Color.White)
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(
                            text = "Lanjut: Simulasi NDai ($completedCount/10)",
                            fontWeight = FontWeight.Bold,
                            color = Color.White,
                            fontSize = 15.sp
                        )
                    }
                    
                    Spacer(modifier = Modifier.height(12.dp))
                }

                // Muat ulang progres modul dari ViewModel
                item {
                    // Refreshing asks the view model to load again. The new state then arrives
                    // through the collected flow and recomputes everything above. Only the visible
                    // dialog flag is cleared, not the latch, so a refresh never brings the
                    // celebration back.
                    TextButton(
                        onClick = {
                            viewModel.loadModules()
                            showCelebrationDialog = false
                        },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text("Perbarui Progres Modul", color = SasakGray)
                    }
                }
            } else {
                // Banner ketuntasan penuh dilengkapi tombol transisi asasaraya ke Kuesioner
                item {
                    // Reached once the count is ten. This darker button goes to the same callback
                    // as the earlier buttons, but its label shows no count.
                    Button(
                        onClick = onNavigateToQuestionnaire,
                        modifier = Modifier.fillMaxWidth().height(58.dp),
                        shape = RoundedCornerShape(99.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = SasakDarkGreen)
                    ) {
                        Icon(Icons.Rounded.Psychology, contentDescription = null, tint = Color.White)
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(
                            text = "Mulai Formulir NDai Perawatan Diri",
                            fontWeight = FontWeight.Bold,
                            color = Color.White,
                            fontSize = 15.sp
                        )
                    }
                }
            }

            // Pemisah Visual Daftar Lanjutan
            item {
                Text(
                    text = "📚 10 Topik Rangkaian Modul",
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.ExtraBold,
                    color = SasakDarkGreen,
                    modifier = Modifier.padding(top = 6.dp)
                )
            }

            // Lapisan item-item daftar unit secara efisien dan otomatis scroll-able
            items(displayModules) { mod ->
                val dynamicComplete = mod.unitNumber <= completedCount
                // A unit becomes reachable only when every unit before it is counted as complete.
                // At completedCount = 0, only unitNumber 1 is open.
                val dynamicLocked = mod.unitNumber > completedCount + 1

                // Example with completedCount = 3: units 1 to 3 are drawn complete, unit 4 is open
                // but not complete, and units 5 to 10 are locked. Because both flags come from
                // unitNumber and the count, a unit flagged complete out of order is still drawn by
                // its position.
                ModuleListItem(
                    unitNumber = mod.unitNumber,
                    title = mod.title,
                    description = mod.description,
                    category = mod.culturalPillarTag,
                    isCompleted = dynamicComplete,
                    isLocked = dynamicLocked,
                    onClick = {
                        if (!dynamicLocked) {
                            // A tap on a locked unit does nothing. Unit 10 opens its plan builder;
                            // any other unlocked unit passes its id, not its unitNumber, to the callback.
                            if (mod.unitNumber == 10) onSelectUnit10() else onSelectModule(mod.id)
                        }
                    }
                )
            }
        }
    }
}
