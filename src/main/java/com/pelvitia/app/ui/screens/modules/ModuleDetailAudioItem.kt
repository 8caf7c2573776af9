/*
 * Wraps the audio card content in a full-width, rounded Material card that serves as one item of a
 * lazy list. Both state holders pass straight through to ModuleDetailAudioCardContent, so toggling
 * playback needs no handling at this level.
 */
package com.pelvitia.app.ui.screens.modules

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import com.pelvitia.app.ui.theme.SasakOutlineVariant
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLowest

/**
 * The LazyItemScope receiver limits callers to an item block of a lazy list, although the body
 * never uses the scope.
 */
@Composable
internal fun LazyItemScope.ModuleDetailAudioItem(
    isPlayingAudioState: MutableState<Boolean>,
    uiState: State<ModuleUiState>,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors =
            CardDefaults.cardColors(
                containerColor = SasakSurfaceContainerLowest,
            ),
        border =
            CardDefaults
                .outlinedCardBorder()
                .copy(
                    brush = SolidColor(SasakOutlineVariant.copy(alpha = 0.3f)),
                ),
    ) {
        ModuleDetailAudioCardContent(
            isPlayingAudioState,
            uiState,
        )
    }
}
