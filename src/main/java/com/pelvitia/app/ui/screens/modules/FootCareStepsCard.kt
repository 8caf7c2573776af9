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

/** Outlined card wrapping a module detail section. */
internal object FootCareStepsCard {
    /**
     * The LazyItemScope receiver means this can only be called from a lazy list item.
     */
    @Composable
    fun LazyItemScope.invoke() {
        // The border is built the same way as in MedicationRulesCard, but at 40% alpha. The body
        // is FootCareStepsCardContent.body.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = SasakSurfaceContainerLowest),
            border = CardDefaults.outlinedCardBorder(enabled = false).copy(
                brush = SolidColor(SasakPrimary.copy(alpha = 0.4f))
            ),
            content = FootCareStepsCardContent.body
        )
    }
}
