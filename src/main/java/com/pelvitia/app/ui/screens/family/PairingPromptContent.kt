/*
 * Shows the card a care partner sees before linking to a patient: a link icon in a tinted circle,
 * a title, an explanation and a full-width button. The button only asks CarePartnerViewModel to
 * open its pairing modal, and the scan or code entry happens wherever that state is observed.
 */
package com.pelvitia.app.ui.screens.family

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakPrimaryContainer

/**
 * Declared on ColumnScope, so it can only be called from inside a Column's content block, and it
 * reads no view model state while drawing.
 */
@Composable
fun ColumnScope.PairingPromptContent(viewModel: CarePartnerViewModel) {
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Clipping before the background makes the fill follow the circle; in the reverse order
        // the whole 56.dp square would be painted.
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(CircleShape)
                .background(SasakPrimaryContainer),
            contentAlignment = Alignment.Center
        ) {
            // A null description marks the icon as decorative, so screen readers pass over it.
            Icon(Icons.Default.Link, contentDescription = null, tint = Color.White, modifier = Modifier.size(32.dp))
        }

        Text(
            "Hubungkan ke Pasien Sasak Care",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = SasakOnSurface,
            textAlign = TextAlign.Center
        )

        Text(
            "Dampingi orang tua atau keluarga Anda yang menderita diabetes melitus. Pantau gula darah, kepatuhan minum obat, dan kirimkan pesan dukungan secara realtime.",
            style = MaterialTheme.typography.bodySmall,
            color = SasakOnSurfaceVariant,
            textAlign = TextAlign.Center
        )

        // Keyed on the view model, the lambda is built once per instance, so Button gets the same
        // onClick object on every recomposition.
        val onPair = remember(viewModel) { { viewModel.setPairingModalOpen(true) } }
        // The 99.dp corner radius exceeds half the 48.dp height, so Compose shrinks it to 24.dp
        // and the button is drawn as a pill.
        Button(
            onClick = onPair,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(99.dp),
            colors = ButtonDefaults.buttonColors(containerColor = SasakPrimary)
        ) {
            // Color.Unspecified makes the label use the content color that Button provides from
            // its colors.
            Text("Scan QR / Masukkan Kode", color = Color.Unspecified, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
        }
    }
}
