/*
 * Lays out the inside of the next-medication card: a header row with an icon, the given dose text,
 * and a button. The caller formats nextMedText, and this composable only shows it. The button's
 * only action is to set PatientDashboardViewModel's medication dialog flag to true. Showing the
 * dialog is left to whatever reads that flag.
 */
package com.pelvitia.app.ui.screens.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Medication
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pelvitia.app.ui.theme.SasakDarkGreen

/** Next dose text on the primary container card; the button opens today's medication schedule. */
@Composable
fun NextMedicationCardContent(viewModel: PatientDashboardViewModel, nextMedText: String) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // The icon has no content description; the header text beside it carries the meaning.
            Icon(Icons.Default.Medication, contentDescription = null, tint = Color.White, modifier = Modifier.size(20.dp))
            Text("Jadwal Obat Berikutnya", style = MaterialTheme.typography.labelLarge, color = Color.White)
        }
        // Drawn bold in white at titleLarge size, so it relies on the coloured card behind it for
        // contrast.
        Text(nextMedText, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, color = Color.White)
        // A 99 dp corner radius rounds the button fully into a pill at this height; the tap only
        // sets the flag.
        Button(
            onClick = { viewModel.setMedicationDialogOpen(true) },
            shape = RoundedCornerShape(99.dp),
            colors = ButtonDefaults.buttonColors(containerColor = SasakDarkGreen)
        ) {
            Text("Lihat Jadwal Obat", fontWeight = FontWeight.Bold)
        }
    }
}
