/*
 * Shows a code, fixed at construction, as one large bold monospace Text with a space between every
 * character; calling the instance inside a composition emits it.
 */
package com.pelvitia.app.ui.screens.family

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvitia.app.ui.theme.SasakPrimary

class ActiveCodeText(
    private val activeCode: String
) {
    @Composable
    operator fun invoke() {
        // Spaces out each character of the code for readability
        val displayCode = activeCode.chunked(1).joinToString(" ")
        // For "AB12" the chunked join gives "A B 1 2", and letterSpacing widens the gaps further;
        // an empty code gives an empty string.
        Text(
            text = displayCode,
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 10.dp),
            color = SasakPrimary,
            fontSize = 28.sp,
            fontWeight = FontWeight.Black,
            fontFamily = FontFamily.Monospace,
            letterSpacing = 4.sp
        )
    }
}
