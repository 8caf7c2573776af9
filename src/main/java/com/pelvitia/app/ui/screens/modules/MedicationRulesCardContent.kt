/*
 * Lays out a padded column with a bold heading in the primary colour, then one row per fixed rule
 * string, each row pairing a medication icon with the wrapped text.
 */
package com.pelvitia.app.ui.screens.modules

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Medication
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakPrimary

/** Card body listing the medication and insulin therapy rules. */
internal object MedicationRulesCardContent {
    /**
     * The ColumnScope receiver comes from the Card content lambda in MedicationRulesCard, which
     * calls this through with(MedicationRulesCardContent).
     */
    @Composable
    fun ColumnScope.invoke() {
        // The heading and five rules make six children, so spacedBy(10.dp) puts five 10dp gaps
        // between them.
        Column(modifier = Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
            Text("Aturan Minum Obat & Terapi Insulin:", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium, color = SasakPrimary)
            // List order is display order, and each string carries its own bullet, so a row shows
            // both the bullet and the icon.
            listOf(
                "• Metformin: Diminum bersamaan atau segera sesudah makan untuk hindari mual.",
                "• Sulfonilurea (Glimepiride): Diminum 15–30 menit sebelum sarapan pagi.",
                "• Insulin: Disuntikkan rutin sesuai jadwal dengan rotasi lokasi suntikan.",
                "• Penyimpanan: Simpan insulin di pintu kulkas/tempat sejuk (jangan dibekukan).",
                "• Peringatan: Jangan pernah menghentikan obat sendiri meskipun badan terasa segar!"
            )
                .forEach { tip ->
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        // Padding after size makes the glyph draw at 16dp, 2dp lower, near the
                        // first text line; the null description leaves it out for screen readers.
                        Icon(
                            imageVector = Icons.Filled.Medication,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp).padding(top = 2.dp),
                            tint = SasakPrimary
                        )
                        // Long rules wrap within the row's remaining width, and Alignment.Top
                        // keeps the icon by the first line.
                        Text(tip, style = MaterialTheme.typography.bodySmall, color = SasakOnSurface, lineHeight = 18.sp)
                    }
                }
        }
    }
}
