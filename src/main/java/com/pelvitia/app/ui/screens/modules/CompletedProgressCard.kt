/*
 * Renders a progress card for finished modules from two values given at construction: a completed
 * count and a ready-made percentage. The count is shown against the size of
 * KnowledgeContent.modules, and the percentage drives both the large label and the bar. The class
 * keeps no state and computes nothing beyond the bar fraction, so the caller must keep the two
 * numbers consistent. Because invoke is an operator extension on LazyItemScope, it can only be
 * called from inside a lazy list item.
 */
package com.pelvitia.app.ui.screens.modules

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSurfaceContainerHigh
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLow

/**
 * Both values are shown exactly as passed. Nothing here checks progressPercent against
 * completedCount or clamps either value.
 */
internal class CompletedProgressCard(
    private val completedCount: Int,
    private val progressPercent: Int
) {
    /**
     * The card holds a header row above a full-width bar, with a 12.dp gap between them.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = SasakSurfaceContainerHigh)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp)
            ) {
                // SpaceBetween pushes the percent text to the right edge. Alignment.Bottom lines
                // it up with the bottom of the two-line column, not its top.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom
                ) {
                    Column {
                        Text(
                            text = "Modul Selesai",
                            style = MaterialTheme.typography.labelMedium.copy(
                                fontWeight = FontWeight.Bold,
                                letterSpacing = 1.5.sp
                            ),
                            color = SasakOnSurfaceVariant
                        )
                        // The total is read from KnowledgeContent.modules on every recomposition.
                        // For example, completedCount 3 with five modules reads "3 dari 5".
                        Text(
                            text = "$completedCount dari ${KnowledgeContent.modules.size}",
                            style = MaterialTheme.typography.titleLarge.copy(
                                fontSize = 30.sp,
                                fontWeight = FontWeight.ExtraBold
                            ),
                            color = SasakOnSurface
                        )
                    }
                    // This text comes from progressPercent alone, so it can disagree with the
                    // count above if the caller passes mismatched numbers.
                    Text(
                        text = "$progressPercent%",
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                        color = SasakPrimary
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
                // The lambda turns a percent into a 0–1 fraction. Dividing by the Float 100f
                // avoids integer division, so 60 gives 0.6 rather than 0. clip(CircleShape) comes
                // after height, so the 8.dp bar gets fully rounded ends.
                LinearProgressIndicator(
                    progress = { progressPercent / 100f },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(8.dp)
                        .clip(CircleShape),
                    color = SasakPrimary,
                    trackColor = SasakSurfaceContainerLow
                )
            }
        }
    }
}
