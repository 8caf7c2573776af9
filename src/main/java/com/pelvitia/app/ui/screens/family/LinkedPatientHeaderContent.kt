/*
 * Builds the header row for a linked patient, with the patient's name at the start and two small
 * pill buttons at the end. A LinkedPatientHeaderContent object holds the summary and the view
 * model, and Content draws the row from them. The first button unlinks the family through
 * viewModel.unlinkFamily, and the second opens the pairing modal through
 * setPairingModalOpen(true).
 */
package com.pelvitia.app.ui.screens.family

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.pelvitia.app.data.remote.dto.FamilyPatientSummaryDto
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakPrimary

/**
 * The summary is fixed when the object is built, so an instance kept across recompositions keeps
 * showing the old name; create a new instance whenever the summary changes.
 */
class LinkedPatientHeaderContent(
    private val summary: FamilyPatientSummaryDto?,
    private val viewModel: CarePartnerViewModel
) {

    /**
     * Lets a caller inside a Column write content(this); the scope is only a receiver, and Content
     * uses no ColumnScope members.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) = with(scope) { Content() }

    @Composable
    fun Content() {
            // SpaceBetween places the name column at the start and the button row at the end, with
            // any free space between them.
            Row(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(text = "Pasien yang Didampingi:", style = MaterialTheme.typography.labelSmall, color = SasakOnSurfaceVariant)
                    // A null summary shows a fixed placeholder name rather than an empty line.
                    Text(text = summary?.patientName ?: "Pasien Terhubung", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = SasakOnSurface)
                }
                
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    // This button unlinks straight away, with no confirmation step; the error
                    // content color sets it apart from the pairing button beside it.
                    OutlinedButton(onClick = { viewModel.unlinkFamily() }, shape = RoundedCornerShape(99.dp), colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error), contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp)) {
                        Text("Ganti", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.SemiBold)
                    }
                    // Both buttons use 10 by 4 dp content padding in place of the default, so the
                    // two small labels fit in the row beside the patient name.
                    Button(onClick = { viewModel.setPairingModalOpen(true) }, shape = RoundedCornerShape(99.dp), colors = ButtonDefaults.buttonColors(containerColor = SasakPrimary), contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp)) {
                        Text("+ Link Baru", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
    }
}
