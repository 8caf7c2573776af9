/*
 * Renders the lower part of a module detail card inside the caller's column, with one of two
 * layouts chosen by isCompleted. When the module is completed, it shows a completion message and,
 * once enough modules are done, a button that calls onNavigateToQuestionnaire. Otherwise it shows
 * a prompt and a button that calls ModuleViewModel.markModuleCompleted. That button may also set
 * the caller-owned showCompletionCelebrationDialog flag. The shared ModuleUiState supplies the
 * completed-module count that both branches check against the literal 10.
 */
package com.pelvitia.app.ui.screens.modules

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.pelvitia.app.ui.theme.SasakOnSecondaryContainer
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSecondary

/**
 * Declared on ColumnScope, so it can only be called inside a Column. State is passed as a State
 * holder rather than a plain value, so the click handler reads the count as it is when tapped.
 */
@Composable
internal fun ColumnScope.ModuleDetailCardContent(
    isCompleted: Boolean,
    onNavigateToQuestionnaire: () -> Unit,
    viewModel: ModuleViewModel,
    moduleId: Long,
    state: State<ModuleUiState>,
    showCompletionCelebrationDialog: MutableState<Boolean>
) {
    // Centers every child horizontally and pads the whole section by 20dp.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The branch follows the isCompleted argument, not anything in state, so the caller
        // decides which layout appears.
        if (isCompleted) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The content description is null because the text beside the icon already carries
                // the meaning.
                Icon(
                    Icons.Default.CheckCircle,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = SasakSecondary
                )
                Text(
                    "Modul Ini Telah Selesai Dipelajari \u2713",
                    color = SasakOnSecondaryContainer,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall
                )
            }
            Spacer(Modifier.height(4.dp))
            Text(
                "Matur tempiasih! Terus terapkan ilmu ini dalam pola hidup sehari-hari.",
                color = SasakOnSecondaryContainer.copy(alpha = 0.85f),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall
            )
            // The questionnaire opens once enough modules are completed
            if (state.value.completedCount >= 10) {
                // This block renders only when completedCount is at least 10. A count of 9 hides
                // the button and a count of 10 shows it.
                Spacer(Modifier.height(12.dp))
                Button(
                    onNavigateToQuestionnaire,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(46.dp),
                    shape = RoundedCornerShape(99.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = SasakSecondary)
                ) {
                    Text("Isi Kuesioner", fontWeight = FontWeight.Bold)
                }
            }
        } else {
            Text(
                "Selesai Membaca & Mempelajari Materi Ini?",
                color = SasakOnSurface,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(Modifier.height(6.dp))
            Text(
                "Ketuk tombol di bawah untuk mencatat kemajuan belajar Anda.",
                color = SasakOnSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(Modifier.height(14.dp))
            // The lambda is remembered with viewModel, moduleId and state as keys, so it is
            // rebuilt only when one of them changes. It reads state.value at click time rather
            // than capturing the count.
            val onComplete = remember(viewModel, moduleId, state) {
                {
                    // The view model is called first. The check below still adds 1 to
                    // completedCount, treating the count as not yet including this module.
                    viewModel.markModuleCompleted(moduleId)
                    // Celebrate when this completion reaches the threshold or finishes the last module
                    if (state.value.completedCount + 1 >= 10 || moduleId == 10L) {
                        // With a count of 9, 9 + 1 = 10 opens the dialog. A count of 3 on module
                        // id 10 also opens it. A count of 3 on module id 4 does not.
                        showCompletionCelebrationDialog.value = true
                    }
                }
            }
            // This uses the primary container color, while the questionnaire button uses the
            // secondary one.
            Button(
                onComplete,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                shape = RoundedCornerShape(99.dp),
                colors = ButtonDefaults.buttonColors(containerColor = SasakPrimary)
            ) {
                Text("Tandai Selesai", fontWeight = FontWeight.Bold)
            }
        }
    }
}
