/*
 * Renders one feedback entry as a padded column, with a header row holding the author's name and
 * timestamp above the message text.
 */
package com.pelvitia.app.ui.screens.family

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.pelvitia.app.data.remote.dto.FeedbackDto
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSecondary

@Composable
internal fun FeedbackItemContent(fb: FeedbackDto) {
    Column(
        modifier            = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // SpaceBetween across the full width pushes the name to the left edge and the timestamp to
        // the right edge.
        Row(
            modifier              = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment     = Alignment.Top,
        ) {
            // Only the exact string "nakes" colors the name SasakSecondary. Any other role,
            // including a different casing, falls back to SasakPrimary.
            Text(
                text       = fb.authorName,
                style      = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.Bold,
                color      = if (fb.role == "nakes") SasakSecondary else SasakPrimary,
            )
            // createdAt is shown as the raw string, with no parsing or formatting.
            Text(
                text  = fb.createdAt,
                style = MaterialTheme.typography.labelSmall,
                color = SasakOnSurfaceVariant,
            )
        }
        // A fixed 6 dp gap separates the header row from the message body.
        Spacer(Modifier.height(6.dp))
        Text(
            text  = fb.message,
            style = MaterialTheme.typography.bodyMedium,
            color = SasakOnSurface,
        )
    }
}
