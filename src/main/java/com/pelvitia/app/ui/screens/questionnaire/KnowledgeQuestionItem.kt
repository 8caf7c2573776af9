/*
 * Renders one knowledge question in a lazy list as a true-or-false card, reading the stored answer
 * from the shared UI state and sending new choices to the view model.
 */
package com.pelvitia.app.ui.screens.questionnaire

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

internal class KnowledgeQuestionItem(
    private val items: List<String>,
    private val viewModel: QuestionnaireViewModel,
    private val state: State<QuestionnaireUiState>,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val qText = items[index]
        val qNum  = index + 1
        val sel   = state.value.knowledgeAnswers[qNum]
        // Keyed on viewModel and qNum, so each row keeps the same callback across recompositions
        // until either one changes.
        val onSelect = remember(viewModel, qNum) {
            { answer: Boolean -> viewModel.answerKnowledge(qNum, answer) }
        }
        QuestionCardBinary(qNum, qText, sel, onSelect)
    }
}
