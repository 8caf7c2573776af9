/*
 * Picks the play-button glyph from the shared playing flag: pause while playing, play arrow
 * otherwise. It is drawn white to stand out on the primary-colored circle behind it.
 */
package com.pelvitia.app.ui.screens.modules

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

@Composable
internal fun ModuleDetailPlayIcon(
    isPlayingAudioState: MutableState<Boolean>,
) {
    Icon(
        imageVector = if (isPlayingAudioState.value) Icons.Default.Pause else Icons.Default.PlayArrow,
        contentDescription = null,
        tint = Color.White,
    )
}
