/*
 * Wraps each section of the care partner screen in a card frame and leaves the body to a separate
 * content composable, so these functions decide only shape, container colour and border. Three of
 * the cards share the private itemBorder. The unlinked card uses a stronger primary outline, and
 * the critical card sets no border. The summary and header bodies are constructed as objects and
 * then invoked with the card's ColumnScope through (this). The message row writes its draft into a
 * MutableState owned by the caller and sends it through CarePartnerViewModel.
 */
package com.pelvitia.app.ui.screens.family

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pelvitia.app.data.remote.dto.FamilyPatientSummaryDto
import com.pelvitia.app.data.remote.dto.FeedbackDto
import com.pelvitia.app.ui.components.SasakTopAppBar
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOutlineVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLow
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLowest

/**
 * The title is fixed, and nothing about the link state changes the bar.
 */
@Composable
internal fun CarePartnerTopBar() {
    SasakTopAppBar(title = "Pendamping Keluarga")
}

/**
 * This is a composable getter, so the border is rebuilt on each read during composition. It keeps
 * the width of the disabled outlined-card border and swaps its colour for the outline variant at
 * 30% alpha. PatientSummaryItem, LinkedHeaderItem and FeedbackItem all use it.
 */
private val itemBorder
    @Composable get() = CardDefaults.outlinedCardBorder(enabled = false).copy(brush = SolidColor(SasakOutlineVariant.copy(alpha = 0.3f)))

/**
 * A null summary is passed on unchanged. CarePartnerDashboardCardContent is built from it and then
 * invoked with the card's ColumnScope.
 */
@Composable
internal fun PatientSummaryItem(summary: FamilyPatientSummaryDto?) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = SasakSurfaceContainerLow),
        border = itemBorder,
    ) { CarePartnerDashboardCardContent(summary)(this) }
}

/**
 * The 20.dp corners and the 35% primary outline set the unlinked prompt apart from the
 * grey-bordered cards. PairingPromptContent receives the view model and no summary.
 */
@Composable
internal fun UnlinkedItem(viewModel: CarePartnerViewModel) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = SasakSurfaceContainerLowest),
        border = CardDefaults.outlinedCardBorder().copy(brush = SolidColor(SasakPrimary.copy(alpha = 0.35f))),
    ) { PairingPromptContent(viewModel) }
}

/**
 * The header and its actions live in LinkedPatientHeaderContent. This card passes the summary,
 * which may be null, and the view model straight through.
 */
@Composable
internal fun LinkedHeaderItem(summary: FamilyPatientSummaryDto?, viewModel: CarePartnerViewModel) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = SasakSurfaceContainerLowest),
        border = itemBorder,
    ) { LinkedPatientHeaderContent(summary, viewModel)(this) }
}

/**
 * Takes a non-null summary, so the caller decides when a warning is shown. The card sets no border
 * and relies on the error container colour.
 */
@Composable
internal fun CriticalMessageItem(summary: FamilyPatientSummaryDto) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer),
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // No description, since the bold heading beside it carries the warning.
            Icon(Icons.Default.Warning, contentDescription = null, tint = MaterialTheme.colorScheme.error)
            Column {
                Text("Perhatian!", fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onErrorContainer, style = MaterialTheme.typography.titleSmall)
                // A null criticalMessage prints an empty line under the heading instead of hiding
                // the card.
                Text(summary.criticalMessage ?: "", color = MaterialTheme.colorScheme.onErrorContainer, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}

/**
 * A bare heading with no card or padding of its own.
 */
@Composable
internal fun FeedbackHeaderItem() {
    Text("Pesan Dukungan", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = SasakOnSurface)
}

@Composable
internal fun FeedbackItem(feedback: FeedbackDto) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = SasakSurfaceContainerLowest),
        border = itemBorder,
    ) { FeedbackItemContent(feedback) }
}

/**
 * The draft lives in the screen, so a send clears it here; a blank draft sends nothing.
 */
@Composable
internal fun MessageItem(viewModel: CarePartnerViewModel, inputMessage: MutableState<String>, isPatient: Boolean) {
    // isPatient changes only the placeholder text. The same sendEncouragement call runs for a
    // patient and for a companion.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the field take all the width the send button leaves free.
        OutlinedTextField(
            value = inputMessage.value,
            onValueChange = { inputMessage.value = it },
            modifier = Modifier.weight(1f),
            placeholder = { Text(if (isPatient) "Balas pesan keluarga..." else "Tulis pesan dukungan...") },
            shape = RoundedCornerShape(24.dp),
        )
        // The draft is read and sent before it is cleared; swapping the two lines would send an
        // empty string. The button is never disabled, so it can be tapped with an empty field.
        IconButton(onClick = {
            viewModel.sendEncouragement(inputMessage.value)
            inputMessage.value = ""
        }) {
            // The icon button has no text label, so "Kirim" is what screen readers announce.
            Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Kirim", tint = SasakPrimary)
        }
    }
}
