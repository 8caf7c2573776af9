/*
 * Renders one module's description as a card inside a lazy list, under a fixed heading row with a
 * book icon. It reads only the description field of the content object, holds no state and needs
 * no call order beyond being placed inside a lazy list item.
 */
package com.pelvitia.app.ui.screens.modules

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelvitia.app.data.remote.dto.ModuleFullContentDto
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakOutlineVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLowest

/**
 * The LazyItemScope receiver means this can only be called from inside a lazy list item or items
 * block.
 */
@Composable
fun LazyItemScope.ModuleDetailCardItem(module: ModuleFullContentDto) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = SasakSurfaceContainerLowest),
        border = CardDefaults.outlinedCardBorder().copy(brush = SolidColor(SasakOutlineVariant.copy(alpha = 0.3f)))
    ) {
        Column(modifier = Modifier.padding(18.dp)) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // A null content description marks the icon as decorative, so screen readers
                // announce only the heading text beside it.
                Icon(Icons.Default.MenuBook, contentDescription = null, tint = SasakPrimary)
                Text(
                    "Pokok Materi & Penjelasan Slide",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = SasakOnSurface
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            // No maxLines is set, so a long description grows the card's height. The explicit
            // 22.sp line height overrides the one from bodyMedium.
            Text(
                text = module.description,
                lineHeight = 22.sp,
                color = SasakOnSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
