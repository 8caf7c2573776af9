/*
 * Emits a small bold label showing a partner count, fixed at construction, followed by
 * "Terhubung".
 */
package com.pelvitia.app.ui.screens.family

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pelvitia.app.ui.theme.SasakOnSecondaryContainer
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant

class PartnerCountLabel(
    private val partnerCount: Int
) {
    @Composable
    operator fun invoke() {
        // The colour depends only on the count's sign: 0 or below gets the surface-variant colour,
        // and 1 or more gets the secondary-container colour.
        Text(
            text = "$partnerCount Terhubung",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            color = if (partnerCount > 0) SasakOnSecondaryContainer else SasakOnSurfaceVariant,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
