/*
 * Draws the number label of one questionnaire step, showing idx plus one, so the step with idx 0
 * reads 1.
 */
package com.pelvitia.app.ui.screens.questionnaire

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant

@Composable
internal fun QuestionnaireStepContent(idx: Int, isCurrent: Boolean, isDone: Boolean) {
    // Current and done steps both get white text, which needs a filled background behind them;
    // only pending steps use the muted color.
    val color = when {
        isCurrent -> Color.White
        isDone -> Color.White
        else -> SasakOnSurfaceVariant
    }
    Text("${idx + 1}", modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp), color = color, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
}
