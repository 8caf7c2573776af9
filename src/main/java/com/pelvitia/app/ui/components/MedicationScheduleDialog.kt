/*
 * Dialog that lists medication items and collects a new one, but keeps no list state of its own.
 * Ticking a row or pressing its alarm only reports through the callbacks, so the list changes only
 * when the caller passes new medications. The add form keeps its text in remembered state and is
 * checked when Tambah is pressed. After a successful hand-off, name, dosage and time are cleared.
 */
package com.pelvitia.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Alarm
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.pelvitia.app.domain.model.MedicationItem
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLowest

/**
 * Today's medicines, each ticked taken/untaken and with an alarm button, and a form to add one.
 * onAddMedication gets name, dosage, time and instruction; a blank name, dosage or time is refused.
 */
@Composable
fun MedicationScheduleDialog(
    medications: List<MedicationItem>,
    onDismiss: () -> Unit,
    onToggleMedication: (MedicationItem) -> Unit,
    onAddMedication: (String, String, String, String) -> Unit,
    onTriggerAlarm: (String, String) -> Unit
) {
    // The form fields survive recomposition but start empty again whenever the dialog leaves
    // composition and is shown anew.
    var name by remember { mutableStateOf("") }
    var dosage by remember { mutableStateOf("") }
    var time by remember { mutableStateOf("") }
    // Instruction starts prefilled and is not cleared after an add, so consecutive medicines keep
    // it unless it is edited.
    var instruction by remember { mutableStateOf("Sesudah Makan") }
    // Null hides the error line. Only a refused add sets it and only a successful add clears it;
    // typing alone leaves it shown.
    var errorText by remember { mutableStateOf<String?>(null) }

    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = SasakSurfaceContainerLowest)
        ) {
            // The whole content is one column, so verticalScroll keeps the add form reachable when
            // the list is long.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()).padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text("Jadwal Obat Hari Ini", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, color = SasakOnSurface)

                // Rows follow the given order. An empty list shows no rows, only the title and the
                // form.
                medications.forEach { med ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The checkbox and texts form one toggleable target that takes the spare
                        // width. This leaves the alarm button outside it with its own click.
                        Row(
                            modifier = Modifier
                                .weight(1f)
                                .toggleable(value = med.isTaken, role = Role.Checkbox, onValueChange = { onToggleMedication(med) }),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // With onCheckedChange null the Checkbox only displays state, and taps
                            // are handled once by the row's toggleable.
                            Checkbox(checked = med.isTaken, onCheckedChange = null)
                            Column(modifier = Modifier.padding(start = 8.dp)) {
                                Text("${med.medicineName} (${med.dosage})", style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.SemiBold, color = SasakOnSurface)
                                // When takenAt is null the suffix is the empty string, so the line
                                // shows only the scheduled time and the instruction.
                                Text(
                                    "${med.scheduledTime} · ${med.instruction}" + (med.takenAt?.let { " · diminum $it" } ?: ""),
                                    style = MaterialTheme.typography.bodySmall,
                                    color = SasakOnSurfaceVariant
                                )
                            }
                        }
                        // Passes the name and scheduled time as stored. This dialog never checks
                        // the time's format.
                        IconButton(onClick = { onTriggerAlarm(med.medicineName, med.scheduledTime) }) {
                            Icon(Icons.Default.Alarm, contentDescription = "Alarm ${med.medicineName}", tint = SasakPrimary)
                        }
                    }
                }

                HorizontalDivider()
                Text("Tambah Obat", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = SasakOnSurface)
                OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("Nama Obat") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(value = dosage, onValueChange = { dosage = it }, label = { Text("Dosis") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                // The HH:mm hint is only a label; any non-blank text passes the check on Tambah.
                OutlinedTextField(value = time, onValueChange = { time = it }, label = { Text("Jam (HH:mm)") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(value = instruction, onValueChange = { instruction = it }, label = { Text("Aturan Minum") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                errorText?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)
                ) {
                    TextButton(onClick = onDismiss) {
                        Text("Tutup", color = SasakOnSurfaceVariant)
                    }
                    // Blank means empty or whitespace only, so "  " in name, dosage or time is
                    // refused. Instruction is not checked and may go out as an empty string after
                    // trim.
                    Button(
                        onClick = {
                            if (name.isBlank() || dosage.isBlank() || time.isBlank()) {
                                errorText = "Nama obat, dosis, dan jam wajib diisi"
                            } else {
                                // Values are trimmed before the hand-off, so " 500 mg " reaches
                                // onAddMedication as "500 mg".
                                onAddMedication(name.trim(), dosage.trim(), time.trim(), instruction.trim())
                                // The fields are cleared right after the callback returns,
                                // whatever the caller then does with the new item.
                                name = ""
                                dosage = ""
                                time = ""
                                errorText = null
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = SasakPrimary)
                    ) {
                        Text("Tambah")
                    }
                }
            }
        }
    }
}
