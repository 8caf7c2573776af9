/*
 * Draws one answer option as a row holding a small circular badge with the numeric value, followed
 * by the option text. Every colour, and the text weight, depends on isSelected. The class keeps no
 * state of its own: it reads only its three constructor values each time it is invoked, so the
 * caller changes the look by passing a different flag.
 */
package com.pelvitia.app.ui.screens.questionnaire

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSurfaceContainerHigh

/**
 * isSelected controls all of the styling, while optValue appears only as the number inside the
 * badge and is not used for any logic here.
 */
class QuestionOptionContent(
    private val isSelected: Boolean,
    private val optText: String,
    private val optValue: Int
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 20dp badge swaps colours when selected: a white fill with primary-coloured
            // digits, instead of a surface fill with on-surface digits.
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .clip(CircleShape)
                    .background(if (isSelected) Color.White else SasakSurfaceContainerHigh),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    "$optValue", fontSize = 11.sp, fontWeight = FontWeight.Bold,
                    color = if (isSelected) SasakPrimary else SasakOnSurface
                )
            }
            // Selected text becomes white and bold, and unselected text uses the on-surface colour
            // at normal weight.
            Text(
                text = optText,
                color = if (isSelected) Color.White else SasakOnSurface,
                style = MaterialTheme.typography.bodySmall,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
            )
        }
    }
}
