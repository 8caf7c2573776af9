package com.pelvitia.app.ui.screens.dashboard

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import com.pelvitia.app.ui.theme.sasakOutlineVariant
import com.pelvitia.app.ui.theme.sasakSurfaceContainerLowest

@Suppress("ktlint:standard:function-naming")
internal class PairingPromptCardItem(
    private val onNavigateToPairing: () -> Unit,
    private val stateDelegate: State<PatientDashboardUiState>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors =
                CardDefaults.cardColors(
                    containerColor = sasakSurfaceContainerLowest,
                ),
            // Default outlined border, recoloured with a translucent outline variant
            border = CardDefaults.outlinedCardBorder().copy(brush = SolidColor(sasakOutlineVariant.copy(alpha = 0.3f))),
            content = {
                PairingPromptCardContent(
                    onNavigateToPairing = onNavigateToPairing,
                    stateDelegate = stateDelegate,
                )
            },
        )
    }
}
