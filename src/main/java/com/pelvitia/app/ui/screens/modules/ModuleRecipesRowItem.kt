/*
 * Shows a module's recipes as a horizontally scrolling row of RecipeCard entries, placed as one
 * item of an enclosing lazy list.
 */
package com.pelvitia.app.ui.screens.modules

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.pelvitia.app.data.remote.dto.ModuleFullContentDto

/** Horizontal row with one card per recipe of the module. */
@Composable
internal fun LazyItemScope.ModuleRecipesRowItem(
    module: ModuleFullContentDto,
) {
    // Spans the parent item's width, with 14 dp gaps only between cards and none at either end.
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Cards are composed lazily as they scroll into view. With no key given, items are tracked
        // by position, and an empty recipes list gives an empty row.
        items(
            items = module.recipes,
        ) { recipe ->
            RecipeCard(recipe)
        }
    }
}
