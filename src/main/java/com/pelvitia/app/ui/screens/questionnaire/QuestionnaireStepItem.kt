/*
 * Draws a questionnaire progress header inside a lazy list item. It shows a row of pill-shaped
 * chips, one per step title, colored as current, completed or upcoming, with a caption naming the
 * current step below. Every read of currentStep goes through stateDelegate. Tapping a completed
 * chip calls viewModel.setStep to jump back to it.
 */
package com.pelvitia.app.ui.screens.questionnaire

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSecondary
import com.pelvitia.app.ui.theme.SasakSurfaceContainerHigh

@Composable
internal fun LazyItemScope.QuestionnaireStepItem(
    stepTitles: List<String>,
    viewModel: QuestionnaireViewModel,
    stateDelegate: () -> QuestionnaireUiState
) {

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Only the index matters in this row, because the title text is used just by the
            // caption below.
            stepTitles.forEachIndexed { idx, _ ->
                val isCurrent = stateDelegate().currentStep == idx
                val isDone = stateDelegate().currentStep > idx
                // Clipping to the same shape before clickable keeps the ripple inside the pill.
                // The remember keys include isDone, so the lambda is rebuilt once a step completes
                // instead of keeping a stale false.
                Surface(
                    modifier = Modifier
                        .clip(RoundedCornerShape(99.dp))
                        .clickable( onClick = remember(isDone, viewModel, idx) {
                            {
                                // Only completed steps can be revisited
                                if (isDone) viewModel.setStep(idx)
                            }
                        } ),
                    shape = RoundedCornerShape(99.dp),
                    color =
                        if (isCurrent) SasakPrimary
                        else if (isDone) SasakSecondary
                        else SasakSurfaceContainerHigh
                ) {
                    QuestionnaireStepContent(idx, isCurrent, isDone)
                }
            }
        }
        Spacer(Modifier.height(6.dp))
        // The shown step number is one-based, so currentStep 2 prints "Bagian 3". substringAfter
        // drops text up to the first ". ", so "3. Title" becomes "Title", and a title without it
        // is kept whole. currentStep must index into stepTitles.
        Text(
            "Bagian ${stateDelegate().currentStep + 1} dari 5: ${
                stepTitles[stateDelegate().currentStep].substringAfter(
                    ". "
                )
            }",
            style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold,
            color = SasakPrimary
        )
    }
}
