/*
 * Card that shows the six self-care pillars as checkbox rows with a count of ticked ones, read
 * from the DailyChecklist it is given. It holds no state: a tap reports the pillar's key to
 * onTogglePillar, and the tick changes only when the caller passes an updated checklist. The
 * activity and foot rows also get a side button wired to their own callbacks.
 */
package com.pelvitia.app.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pelvitia.app.domain.model.DailyChecklist
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOutlineVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLowest

/**
 * The six self-care pillars of the day, ticked from the checklist (none ticked without one). Each
 * row toggles its pillar by key; the activity row also opens the activity dialog and the foot row
 * links to the foot-care guide.
 */
@Composable
fun SixPillarsSelfCareCard(
    checklist: DailyChecklist?,
    onTogglePillar: (String) -> Unit,
    onActivityClick: () -> Unit,
    onNavigateToFootCareGuide: () -> Unit
) {
    // Each triple holds key, label and ticked flag. Comparing with == true turns a null checklist
    // into unticked flags, so null shows 0/6. Callers matching on the keys must use exactly these
    // strings. Rows appear in this order, which differs from the field order of DailyChecklist.
    val pillars = listOf(
        Triple("diet", "Pola Makan Sehat", checklist?.dietChecked == true),
        Triple("activity", "Aktivitas Fisik", checklist?.physicalActivityChecked == true),
        Triple("medication", "Minum Obat Teratur", checklist?.medicationChecked == true),
        Triple("glucose", "Cek Gula Darah", checklist?.glucoseChecked == true),
        Triple("spiritual", "Ibadah & Ketenangan Batin", checklist?.spiritualChecked == true),
        Triple("foot", "Perawatan Kaki", checklist?.footCareChecked == true)
    )

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, SasakOutlineVariant.copy(alpha = 0.4f), RoundedCornerShape(16.dp)),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = SasakSurfaceContainerLowest)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("6 Pilar Perawatan Diri", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = SasakOnSurface)
                // Counts the ticked flags, so diet and glucose ticked gives 2/6. The 6 is a
                // literal that matches the six triples above.
                Text("${pillars.count { it.third }}/6", style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold, color = SasakPrimary)
            }
            pillars.forEach { (key, label, checked) ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Only the checkbox and label are the toggle target. The side button sits
                    // outside it, so tapping Catat or Panduan does not also toggle the pillar.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .toggleable(value = checked, role = Role.Checkbox, onValueChange = { onTogglePillar(key) }),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // With onCheckedChange null the Checkbox only displays state, and the
                        // row's toggleable handles the tap once.
                        Checkbox(checked = checked, onCheckedChange = null)
                        Text(label, style = MaterialTheme.typography.bodyMedium, color = SasakOnSurface, modifier = Modifier.padding(start = 8.dp))
                    }
                    // The when has no else branch: only activity and foot get a button, and the
                    // other rows end at the label. Catat opens the activity dialog through
                    // onActivityClick and does not tick the pillar itself.
                    when (key) {
                        "activity" -> TextButton(onClick = onActivityClick) {
                            Text("Catat", color = SasakPrimary)
                        }
                        "foot" -> TextButton(onClick = onNavigateToFootCareGuide) {
                            Text("Panduan", color = SasakPrimary)
                        }
                    }
                }
            }
        }
    }
}
