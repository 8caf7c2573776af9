/*
 * Fills the inside of a questionnaire action button from a shared State, so it recomposes whenever
 * the UI state changes. It is a RowScope extension, so it must be called inside a Row-scoped
 * content lambda such as a button's.
 */
package com.pelvitia.app.ui.screens.questionnaire

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class QuestionnaireButtonContent(
    private val state: State<QuestionnaireUiState>
) {
    @Composable
    operator fun RowScope.invoke() {
        // isSubmitting is checked before the step, so only the small white spinner shows while
        // submitting, whatever the step is.
        if (state.value.isSubmitting) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            // Only currentStep equal to 4 gets "Kirim Kuesioner" with the Send icon; any other
            // value, including one above 4, gets "Selanjutnya" with a forward arrow.
            Text(
                if (state.value.currentStep == 4) "Kirim Kuesioner" else "Selanjutnya",
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.width(4.dp))
            Icon(
                if (state.value.currentStep == 4) Icons.Default.Send else Icons.Default.ArrowForward,
                contentDescription = null,
                modifier = Modifier.size(16.dp)
            )
        }
    }
}
