/*
 * Shows a fixed, clickable entry card for the pharmacogenomics questionnaire and hands navigation
 * to the caller. The card reads no data, and every label is a constant. Tapping anywhere on the
 * card invokes the onNavigateToQuestionnaire callback given at construction; this class performs
 * no navigation of its own. As with the other cards, invoke is an operator extension on
 * LazyItemScope, so it is called from inside a lazy list item.
 */
package com.pelvitia.app.ui.screens.modules

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakSecondary
import com.pelvitia.app.ui.theme.SasakSecondaryContainer

/**
 * This callback is the card's only input and its only way to act.
 */
internal class QuestionnaireCard(
    private val onNavigateToQuestionnaire: () -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // clip is applied before clickable, so the press ripple stays inside the 16.dp rounded
        // corners. The corner radius comes from clip, not from Card's shape parameter, which is
        // left at its default.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .clickable { onNavigateToQuestionnaire() },
            colors = CardDefaults.cardColors(containerColor = SasakSecondaryContainer),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
            border = CardDefaults.outlinedCardBorder(enabled = false).copy(
                brush = SolidColor(
                    SasakSecondary.copy(alpha = 0.5f)
                )
            )
        ) {
            // No weight or arrangement is set, so the arrow text sits right after the text column
            // instead of being pushed to the far edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    // The emoji and the label share a centred baseline row. The 4.dp end padding
                    // on the emoji is the only gap between them.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = "📋",
                            style = MaterialTheme.typography.bodyLarge,
                            modifier = Modifier.padding(end = 4.dp)
                        )
                        Text(
                            text = "Kuesioner",
                            style = MaterialTheme.typography.labelMedium.copy(
                                fontWeight = FontWeight.Bold,
                                letterSpacing = 1.5.sp
                            ),
                            color = SasakSecondary
                        )
                    }

                    Text(
                        text = "Kuesioner Farmakogenomik WHO",
                        style = MaterialTheme.typography.bodyLarge.copy(
                            fontSize = 18.sp,
                            fontWeight = FontWeight.ExtraBold
                        ),
                        color = SasakOnSurface
                    )

                    // This subtitle is a fixed string. It is not derived from any question list,
                    // so it must be edited by hand if the questionnaire changes.
                    Text(
                        text = "20 pertanyaan CYP2D6, CYP2C19, TPMT",
                        style = MaterialTheme.typography.bodyMedium.copy(fontSize = 12.sp),
                        color = SasakOnSurfaceVariant
                    )
                }

                // The arrow is plain text. It is not a separate click target, so taps on it go to
                // the card's clickable.
                Text(
                    text = "→",
                    style = MaterialTheme.typography.bodyLarge,
                    color = SasakSecondary
                )
            }
        }
    }
}
