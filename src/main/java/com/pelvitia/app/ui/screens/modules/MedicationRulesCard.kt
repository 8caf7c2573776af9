package com.pelvitia.app.ui.screens.modules

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLowest

/** Outlined card wrapping the medication rules list. */
internal object MedicationRulesCard {
    @Composable
    fun LazyItemScope.invoke() {
        // The border keeps the outlined-card default width and swaps only the brush, to
        // SasakPrimary at 50% alpha. Because the brush is replaced, enabled = false does not
        // change the border colour.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = SasakSurfaceContainerLowest),
            border = CardDefaults.outlinedCardBorder(enabled = false).copy(
                brush = SolidColor(SasakPrimary.copy(alpha = 0.5f))
            ),
            content = { with(MedicationRulesCardContent) { invoke() } }
        )
    }
}
