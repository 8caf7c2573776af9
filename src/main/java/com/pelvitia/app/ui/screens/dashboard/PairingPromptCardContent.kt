/*
 * Renders the patient dashboard card about the family link. It picks the title, the explanation
 * and the button label from the single uiState.isFamilyLinked flag. It keeps no state of its own:
 * it only reads the flag and hands taps to the onNavigateToPairing lambda that the caller
 * supplies.
 */
package com.pelvitia.app.ui.screens.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakPrimary

/** Family link status from isFamilyLinked; the button leads to the care-partner screen either way. */
@Composable
fun PairingPromptCardContent(onNavigateToPairing: () -> Unit, uiState: PatientDashboardUiState) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // The icon has no content description because the title text beside it says the same
            // thing. Its tint stays SasakPrimary in both link states.
            Icon(Icons.Default.Link, contentDescription = null, tint = SasakPrimary, modifier = Modifier.size(20.dp))
            // Only the linked title ends with a check mark. With isFamilyLinked false, the title
            // reads as not yet linked.
            Text(
                if (uiState.isFamilyLinked) "Terhubung dengan Keluarga ✓" else "Belum Terhubung dengan Keluarga",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = SasakOnSurface
            )
        }
        // The explanation changes with the flag. The linked text says what the companion can
        // monitor, and the unlinked text asks the patient to share the family code.
        Text(
            if (uiState.isFamilyLinked) {
                "Pendamping keluarga dapat memantau gula darah dan jadwal obat Anda."
            } else {
                "Bagikan kode keluarga agar pendamping dapat ikut memantau kesehatan Anda."
            },
            style = MaterialTheme.typography.bodyMedium,
            color = SasakOnSurfaceVariant
        )
        // Both states use the same callback, so the card never chooses between managing and
        // linking. Only the label below tells the two apart.
        OutlinedButton(onClick = onNavigateToPairing) {
            Text(if (uiState.isFamilyLinked) "Kelola Pendamping" else "Hubungkan Sekarang", color = SasakPrimary)
        }
    }
}
