/*
 * Shows the completion card of a module's detail list, colored by whether the module counts as
 * completed. The completed flag is worked out once here. It is then passed to
 * ModuleDetailCardContent together with the state, the view model, the module id and the dialog
 * flag, and that composable draws the inside of the card.
 */
package com.pelvitia.app.ui.screens.modules

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp

import com.pelvitia.app.data.remote.dto.ModuleFullContentDto
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSecondary
import com.pelvitia.app.ui.theme.SasakSecondaryContainer
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLowest

@Composable
fun LazyItemScope.ModuleCompletionCardItem(
    module: ModuleFullContentDto,
    state: State<ModuleUiState>,
    moduleId: Long,
    onNavigateToQuestionnaire: () -> Unit,
    viewModel: ModuleViewModel,
    showCompletionCelebrationDialog: MutableState<Boolean>,
) {
    // Falls back to the list entry matched by id or unit number when the module itself is not marked completed
    val isCompleted = module.isCompleted || state.value.modules.find {
        // moduleId is compared both with each entry's id and with its unitNumber, so a moduleId of
        // 3 matches an entry with id 3 or with unit number 3. The first matching entry decides the
        // result, and no match counts as not completed.
        it.id == moduleId || it.unitNumber.toLong() == moduleId
    }?.isCompleted == true
    // A completed card gets the secondary container fill and a solid secondary border; any other
    // card gets the lowest surface fill and a primary border at half alpha.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isCompleted) {
                SasakSecondaryContainer
            } else {
                SasakSurfaceContainerLowest
            },
        ),
        border = CardDefaults.outlinedCardBorder(enabled = false).copy(
            brush = SolidColor(
                if (isCompleted) {
                    SasakSecondary
                } else {
                    SasakPrimary.copy(alpha = 0.5f)
                },
            ),
        ),
    ) {
        ModuleDetailCardContent(
            isCompleted = isCompleted,
            onNavigateToQuestionnaire = onNavigateToQuestionnaire,
            viewModel = viewModel,
            moduleId = moduleId,
            state = state,
            showCompletionCelebrationDialog = showCompletionCelebrationDialog,
        )
    }
}
