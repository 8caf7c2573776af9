/*
 * Renders one item in a lazy list as a day-count card built from its title and description pair,
 * showing the stored count and sending new counts to the view model.
 */
package com.pelvitia.app.ui.screens.questionnaire

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

internal class SdscaQuestionItem(
    private val items: List<Pair<String, String>>,
    private val viewModel: QuestionnaireViewModel,
    private val state: State<QuestionnaireUiState>,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val (title, desc) = items[index]
        // Answers are read and saved under index plus one, so the first item is number 1.
        val sNum = index + 1
        val sel  = state.value.sdscaAnswers[sNum]
        val onSelect = remember(viewModel, sNum) {
            { days: Int -> viewModel.answerSdsca(sNum, days) }
        }
        QuestionCardDays(sNum, title, desc, sel, onSelect)
    }
}
