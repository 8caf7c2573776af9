/*
 * Renders the generated code from the care-partner UI state as large, heavy monospace text in the
 * theme's primary colour.
 */
package com.pelvitia.app.ui.screens.family

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvitia.app.ui.theme.SasakPrimary

@Composable
internal fun CarePartnerGeneratedCodeText(state: State<CarePartnerUiState>) {
    // generatedCode must be non-null here, or !! throws; chunked(1) with a space separator spaces
    // out each character, so "AB12" displays as "A B 1 2".
    Text(
        text = state.value.generatedCode!!.chunked(1).joinToString(" "),
        fontSize = 28.sp,
        fontWeight = FontWeight.Black,
        fontFamily = FontFamily.Monospace,
        color = SasakPrimary,
        modifier = Modifier.padding(16.dp),
    )
}
