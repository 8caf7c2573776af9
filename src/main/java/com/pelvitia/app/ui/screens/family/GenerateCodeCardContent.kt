/*
 * Lays out the body shown once a new pairing code has been generated, with buttons to copy the
 * code or close. CarePartnerGeneratedCodeText displays the code from the CarePartnerUiState held
 * in state, and the copy button reads state.value.generatedCode itself. Both buttons call
 * viewModel.loadSummary, but only the close button also calls closeGeneratedCodeModal.
 */
package com.pelvitia.app.ui.screens.family

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSurfaceContainerHigh

/**
 * The ColumnScope receiver is not used, because the body lays out its own Column; it only requires
 * that callers sit inside a Column.
 */
@Composable
internal fun ColumnScope.GenerateCodeCardContent(
    clipboardManager: ClipboardManager,
    state: State<CarePartnerUiState>,
    context: Context,
    viewModel: CarePartnerViewModel,
) {
    Column(
        modifier = Modifier.padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Kode Pairing Baru Anda", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        Surface(
            shape = RoundedCornerShape(12.dp),
            color = SasakSurfaceContainerHigh,
            border = CardDefaults.outlinedCardBorder().copy(brush = SolidColor(SasakPrimary)),
        ) {
            CarePartnerGeneratedCodeText(state)
        }
        Text(
            "Berlaku 24 jam ke depan. Bagikan ke keluarga Anda.",
            color = SasakOnSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall,
        )
        // The !! on generatedCode means this content may only be shown while a code is set; if the
        // code is null, a tap on the button throws. Copying does not close the modal, so the user
        // can still read or copy the code afterwards.
        Button(
            onClick = {
                clipboardManager.setText(AnnotatedString(state.value.generatedCode!!))
                Toast.makeText(context, "Kode disalin!", Toast.LENGTH_SHORT).show()
                viewModel.loadSummary()
            },
            shape = RoundedCornerShape(99.dp),
            modifier = Modifier.fillMaxWidth(),
        ) {
            Icon(Icons.Default.ContentCopy, contentDescription = null, modifier = Modifier.height(16.dp))
            Spacer(Modifier.width(6.dp))
            Text("Salin Kode")
        }
        // The summary reloads on close too, so the share card shows the new code.
        TextButton(onClick = { viewModel.loadSummary(); viewModel.closeGeneratedCodeModal() }, modifier = Modifier.fillMaxWidth()) {
            Text("Tutup", color = SasakOnSurfaceVariant, fontWeight = FontWeight.Bold)
        }
    }
}
