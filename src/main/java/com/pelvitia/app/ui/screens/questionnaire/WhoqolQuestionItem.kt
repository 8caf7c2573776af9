/*
 * Renders one question in a lazy list as a card with its own option list, taking the stored answer
 * from the shared UI state and sending each choice to the view model.
 */
package com.pelvitia.app.ui.screens.questionnaire

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

internal class WhoqolQuestionItem(
    private val items: List<WhoqolItem>,
    private val viewModel: QuestionnaireViewModel,
    private val state: State<QuestionnaireUiState>,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val qItem = items[index]
        val wNum  = index + 1
        val sel   = state.value.whoqolAnswers[wNum]
        // One lambda is kept per question number and rebuilt only when the view model or the
        // number changes, so the card does not get a new callback on every recomposition.
        val onSelect = remember(viewModel, wNum) {
            { answer: Int -> viewModel.answerWhoqol(wNum, answer) }
        }
        QuestionCardWhoqol(wNum, qItem.question, qItem.options, sel,
            onSelect)
    }
}
