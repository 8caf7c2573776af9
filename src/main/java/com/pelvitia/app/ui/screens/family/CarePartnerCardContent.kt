/*
 * Renders the family pairing card. It shows a pairing code, an optional expiry line and three
 * actions: copy the code to the clipboard, share it through the system chooser, and ask the view
 * model for a new code. All data comes in through the parameters and the card holds no state of
 * its own. After generateNewPairingCode runs, the card shows a new code only once the caller
 * recomposes it with a new codeText. Each click handler is remembered against the inputs it
 * captures, so the same lambda is reused until one of those inputs changes.
 */
package com.pelvitia.app.ui.screens.family

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvitia.app.data.remote.dto.FamilyPatientSummaryDto
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakPrimaryContainer
import com.pelvitia.app.ui.theme.SasakSecondary
import com.pelvitia.app.ui.theme.SasakSurfaceContainerHigh

/**
 * summary may be null, and then the expiry line is simply left out. codeText is uppercased for
 * display but copied and shared exactly as passed in.
 */
@Composable
fun CarePartnerCardContent(
    summary: FamilyPatientSummaryDto?,
    viewModel: CarePartnerViewModel,
    codeText: String,
    clipboardManager: ClipboardManager,
    context: Context
) {
    // Children are centred horizontally with a 12dp gap between each pair.
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Icon representation of QR Code
        Box(
            modifier = Modifier
                .size(52.dp)
                .clip(CircleShape)
                .background(SasakPrimaryContainer),
            contentAlignment = Alignment.Center
        ) {
            // The null contentDescription makes this icon decorative, so accessibility services
            // skip it.
            Icon(
                imageVector = Icons.Default.QrCode,
                contentDescription = null,
                tint = Color.White,
                modifier = Modifier.size(28.dp)
            )
        }

        Text(
            text = "Kode Pairing Keluarga Anda",
            style = MaterialTheme.typography.titleMedium,
            color = SasakOnSurface,
            fontWeight = FontWeight.Bold
        )

        Text(
            text = "Berikan 6 karakter kode ini kepada anggota keluarga (anak/pasangan/pendamping) agar mereka dapat memantau kesehatan Anda.",
            style = MaterialTheme.typography.bodySmall,
            color = SasakOnSurfaceVariant,
            textAlign = TextAlign.Center
        )

        // The border keeps the default outlined-card width and only swaps its brush for the
        // primary colour at half opacity.
        Surface(
            color = SasakSurfaceContainerHigh,
            shape = RoundedCornerShape(12.dp),
            border = CardDefaults.outlinedCardBorder().copy(brush = SolidColor(SasakPrimary.copy(alpha = 0.5f)))
        ) {
            // Uppercasing here affects the display only. For example, a codeText of "ab12cd" is
            // shown as "AB12CD", while Salin and Bagikan still use "ab12cd".
            Text(
                text = codeText.uppercase(),
                style = MaterialTheme.typography.headlineMedium.copy(
                    fontWeight = FontWeight.ExtraBold,
                    letterSpacing = 4.sp
                ),
                color = SasakPrimary,
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp)
            )
        }

        // The safe-call check fails when either summary or the expiry is null. Inside the block
        // summary is known to be non-null, so the expiry is read without ?. and is printed as
        // received, with no date formatting.
        if (summary?.familyCodeExpiresAt != null) {
            Text(
                text = "Masa aktif s.d: ${summary.familyCodeExpiresAt}",
                style = MaterialTheme.typography.labelSmall,
                color = SasakOnSurfaceVariant
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Keyed on every value the lambda captures, so an old code or a stale context is never
            // copied; the button keeps the same onClick across unrelated recompositions.
            val onCopy = remember(clipboardManager, codeText, context) {
                {
                    // Copies the raw codeText, not the uppercased text shown on screen.
                    clipboardManager.setText(AnnotatedString(codeText))
                    Toast.makeText(context, "Kode $codeText disalin!", Toast.LENGTH_SHORT).show()
                }
            }

            // Copy Button
            OutlinedButton(
                onClick = onCopy,
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(99.dp)
            ) {
                // Both buttons use weight(1f), so they split the row width equally whatever their
                // label lengths.
                CopyCodeButtonContent()
            }

            // Only codeText and context are captured here, so the clipboard manager is not a key.
            val onShare = remember(codeText, context) {
                {
                    val shareText = "Halo, ini kode pairing Sasak Care saya: $codeText. Silakan unduh aplikasi Sasak Care dan hubungkan akun Anda untuk mendampingi perawatan diabetes saya. Matur tempiasih!"
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, shareText)
                        type = "text/plain"
                    }
                    // Wrapping the send intent in a chooser makes the system show the app picker,
                    // titled with the given string, each time the button is pressed.
                    val shareIntent = Intent.createChooser(sendIntent, "Bagikan Kode Pairing via")
                    // The chooser is launched from the context passed in by the caller.
                    context.startActivity(shareIntent)
                }
            }

            // Share Button
            Button(
                onClick = onShare,
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(99.dp),
                colors = ButtonDefaults.buttonColors(containerColor = SasakSecondary)
            ) {
                ShareCodeButtonContent()
            }
        }

        // Generate new code
        val onGenerate = remember(viewModel) {
            { viewModel.generateNewPairingCode() }
        }
        // The handler is keyed only on viewModel. Pressing it just triggers generation, and the
        // code on the card stays as it is until new parameters arrive.
        TextButton(
            onClick = onGenerate,
            modifier = Modifier.height(36.dp)
        ) {
            NewCodeButtonContent()
        }
    }
}

/**
 * The RowScope receiver lets this be called inside a button's content lambda, which runs in a
 * RowScope. It lays out a 16dp icon, a 6dp gap and the label.
 */
@Composable
private fun RowScope.CopyCodeButtonContent() {
    Icon(Icons.Default.ContentCopy, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.width(6.dp))
    Text("Salin")
}

/**
 * Same layout as the copy content, with the share icon and the Bagikan label.
 */
@Composable
private fun RowScope.ShareCodeButtonContent() {
    Icon(Icons.Default.Share, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.width(6.dp))
    Text("Bagikan")
}

/**
 * Same icon, gap and label layout, with a refresh icon for the new-code action.
 */
@Composable
private fun RowScope.NewCodeButtonContent() {
    Icon(Icons.Default.Refresh, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.width(6.dp))
    Text("Buat Kode Baru")
}
