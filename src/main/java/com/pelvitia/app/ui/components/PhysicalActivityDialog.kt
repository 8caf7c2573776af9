/*
 * Dialog that edits today's activity minutes and type, starting from the values passed in. Minutes
 * are kept as text so partial input can be typed, and they are parsed only when Simpan is pressed.
 * A valid number goes to onSave together with the trimmed type. The dialog never dismisses itself,
 * so closing after a save is up to the caller.
 */
package com.pelvitia.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLowest

/** Minutes and type of today's physical activity, starting from the given values; minutes must be a positive number. */
@Composable
fun PhysicalActivityDialog(
    currentDuration: Int,
    activityType: String,
    onDismiss: () -> Unit,
    onSave: (Int, String) -> Unit
) {
    // Both fields are seeded once, because remember has no key: a later change of currentDuration
    // or activityType while the dialog is shown does not reset them. With currentDuration 0 the
    // field shows "0", and Simpan refuses that until a positive number is typed.
    var minutesText by remember { mutableStateOf(currentDuration.toString()) }
    var type by remember { mutableStateOf(activityType) }
    var errorText by remember { mutableStateOf<String?>(null) }

    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = SasakSurfaceContainerLowest)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text("Catat Aktivitas Fisik", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, color = SasakOnSurface)
                // Any edit clears the error, so the message goes away as the user corrects the
                // input. The number keyboard is only a hint, so text like "1.5" or "abc" can still
                // arrive and is caught on save.
                OutlinedTextField(
                    value = minutesText,
                    onValueChange = { minutesText = it; errorText = null },
                    label = { Text("Durasi (Menit)") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    isError = errorText != null,
                    modifier = Modifier.fillMaxWidth()
                )
                // The message appears right under the minutes field, and isError above marks the
                // field red while it is shown.
                errorText?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
                // The type is not checked, so a blank entry is saved as an empty string.
                OutlinedTextField(
                    value = type,
                    onValueChange = { type = it },
                    label = { Text("Jenis Aktivitas") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)
                ) {
                    TextButton(onClick = onDismiss) {
                        Text("Batal", color = SasakOnSurfaceVariant)
                    }
                    // Minutes are parsed with trim and toIntOrNull. " 30 " gives 30 and is saved.
                    // "30m", "1.5" and values beyond Int range give null. "0" or "-5" parse but
                    // are refused as not positive.
                    Button(
                        onClick = {
                            val minutes = minutesText.trim().toIntOrNull()
                            if (minutes == null || minutes <= 0) {
                                // The dialog stays open with the message and onSave is not called.
                                errorText = "Durasi harus berupa angka lebih dari 0"
                            } else {
                                // Only path to onSave; the fields keep their values afterwards.
                                onSave(minutes, type.trim())
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = SasakPrimary)
                    ) {
                        Text("Simpan")
                    }
                }
            }
        }
    }
}
