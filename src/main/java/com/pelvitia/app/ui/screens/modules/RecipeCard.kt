/*
 * Renders one RecipeDto as a card: three identity lines (meal type, name, local Sasak name), then
 * a gap, then portion and modification guidance lines with fixed Indonesian prefixes.
 */
package com.pelvitia.app.ui.screens.modules

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pelvitia.app.data.remote.dto.RecipeDto
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakOutlineVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSecondary
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLowest

/** One recipe of a unit, fixed width for the recipes row. */
@Composable
fun RecipeCard(recipe: RecipeDto) {
    // The 240dp width is fixed rather than filled, so every card in a horizontal recipe row has
    // the same width whatever its text; the outline uses the outline variant color at 30% opacity.
    Card(
        modifier = Modifier.width(240.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = SasakSurfaceContainerLowest),
        border = CardDefaults.outlinedCardBorder().copy(brush = SolidColor(SasakOutlineVariant.copy(alpha = 0.3f)))
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // Meal type sits above the name as a small bold label in the secondary color.
            Text(recipe.mealType, style = MaterialTheme.typography.labelSmall, color = SasakSecondary, fontWeight = FontWeight.Bold)
            Text(recipe.name, style = MaterialTheme.typography.titleSmall, color = SasakOnSurface, fontWeight = FontWeight.Bold)
            Text(recipe.localNameSasak, style = MaterialTheme.typography.bodySmall, color = SasakOnSurfaceVariant)
            // The 8dp gap separates the identity lines from the guidance lines, which are 4dp
            // apart.
            Spacer(Modifier.height(8.dp))
            Text("Porsi: ${recipe.portionGuide}", style = MaterialTheme.typography.bodySmall, color = SasakOnSurface)
            Spacer(Modifier.height(4.dp))
            // The modification tip is the only body line in the primary color, which sets it apart
            // from the portion line.
            Text("Modifikasi: ${recipe.modificationTips}", style = MaterialTheme.typography.bodySmall, color = SasakPrimary)
        }
    }
}
