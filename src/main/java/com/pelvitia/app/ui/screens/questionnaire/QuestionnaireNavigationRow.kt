/*
 * Draws the questionnaire's bottom navigation row, with an optional back button and a forward
 * button that split the width by equal weight. It reads the current step and the submitting flag
 * from the passed State and sends clicks to the view model's prevStep and nextStep.
 */
package com.pelvitia.app.ui.screens.questionnaire

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSecondary

@Composable
internal fun QuestionnaireNavigationRow(model: QuestionnaireViewModel, state: State<QuestionnaireUiState>) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The back button appears only after the first step; on step 0 the forward button is the
        // only weighted child, so it fills the row.
        if (state.value.currentStep > 0) {
            // Keyed on model, the lambda is kept across recompositions and rebuilt only when a
            // different view model is passed.
            val onPrev = remember(model) { { model.prevStep() } }
            OutlinedButton(
                onClick  = onPrev,
                modifier = Modifier.weight(1f),
                shape    = RoundedCornerShape(99.dp),
            ) { Text("Sebelumnya") }
            Spacer(Modifier.width(12.dp))
        }

        // Step 4 is treated as the last step, using the secondary color and the submit label.
        val colors = ButtonDefaults.buttonColors(containerColor = if (state.value.currentStep == 4) SasakSecondary else SasakPrimary)
        val onNext = remember(model) { { model.nextStep() } }
        // Disabled while isSubmitting is true, so taps during submission never reach nextStep.
        Button(onClick = onNext, modifier = Modifier.weight(1f), enabled = !state.value.isSubmitting, shape = RoundedCornerShape(99.dp), colors = colors) {
                with(QuestionnaireButtonContent(state)) { invoke() }
        }
    }
}
