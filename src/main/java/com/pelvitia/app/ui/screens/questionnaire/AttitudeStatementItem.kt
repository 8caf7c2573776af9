/*
 * Renders one attitude statement in a lazy list as a Likert card, showing its stored answer from
 * the shared UI state and passing each new choice to the view model.
 */
package com.pelvitia.app.ui.screens.questionnaire

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

internal class AttitudeStatementItem(
    private val items: List<String>,
    private val viewModel: QuestionnaireViewModel,
    private val state: State<QuestionnaireUiState>,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val sText = items[index]
        // Statements are numbered from 1, so index 0 is statement 1.
        val sNum  = index + 1
        val sel   = state.value.attitudeAnswers[sNum]
        val onSelect = remember(viewModel, sNum) {
            { answer: Int -> viewModel.answerAttitude(sNum, answer) }
        }
        QuestionCardLikert(sNum, sText, sel, onSelect)
    }
}
