/*
 * Renders the body of the audio narration card: a round play/pause button beside a title and a
 * status line. Tapping the button flips the shared isPlayingAudioState. That recomposes this row
 * and ModuleDetailPlayIcon, so the icon, the status text and the status color all follow the same
 * flag. The title reads uiState only to pick between two narration-language labels. Nothing here
 * starts or stops actual playback.
 */
package com.pelvitia.app.ui.screens.modules

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakPrimary

/**
 * The ColumnScope receiver means this must be called inside a Column-like parent, such as a Card's
 * content. The caller owns both state holders; this function only reads uiState and only writes
 * isPlayingAudioState.
 */
@Composable
internal fun ColumnScope.ModuleDetailAudioCardContent(
    isPlayingAudioState: MutableState<Boolean>,
    uiState: State<ModuleUiState>,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // The click inverts the current value, so each tap alternates between playing and paused.
        // Size, clip and background together make a 44dp filled circle. Clip comes before
        // background so the color is cut to the circle shape.
        IconButton(
            onClick = { isPlayingAudioState.value = !isPlayingAudioState.value },
            modifier =
                Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(SasakPrimary),
        ) {
            ModuleDetailPlayIcon(isPlayingAudioState)
        }
        Column(
            modifier = Modifier.weight(1f, true),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A true isSasakAudio in uiState picks the Sasak narration label, and false picks the
            // Indonesian one.
            val title =
                if (uiState.value.isSasakAudio) {
                    "Narasi Audio: Basa Sasak Lombok"
                } else {
                    "Narasi Audio: Bahasa Indonesia"
                }
            Text(
                text = title,
                color = SasakOnSurface,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall,
            )
            // This reads the same flag as the button icon, so the text and the icon switch
            // together on every toggle.
            val status =
                if (isPlayingAudioState.value) {
                    "Sedang diputar • 03:15"
                } else {
                    "Ketuk tombol putar untuk mendengarkan"
                }
            Text(
                text = status,
                color =
                    if (isPlayingAudioState.value) {
                        SasakPrimary
                    } else {
                        SasakOnSurfaceVariant
                    },
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
