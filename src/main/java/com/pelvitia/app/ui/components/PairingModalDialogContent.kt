/*
 * Shows a six-box code entry dialog and hands the joined code to a caller callback.
 * PairingModalDialog owns the state: a list of six FocusRequesters and a MutableState holding six
 * one-character strings. It passes both into PairingModalDialogContent, which renders one text
 * field per index. Each keystroke goes through onCodeDigitChanged, which writes into the shared
 * state and moves focus forward, and the confirm button goes through onSubmitIfComplete, which
 * calls back only once the entries join to six characters.
 */
package com.pelvitia.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakOutlineVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakPrimaryContainer
import com.pelvitia.app.ui.theme.SasakSurfaceContainer
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLow
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLowest

/**
 * The code-entry dialog; each opening starts with six empty boxes.
 */
@Composable
fun PairingModalDialog(isOpen: Boolean, onDismiss: () -> Unit, onConfirmCode: (String) -> Unit) {
    // Returning before the remember calls means the state leaves composition while the dialog is
    // closed, which is why reopening gives fresh boxes.
    if (!isOpen) return
    // Requester i is attached to box i below, so this list must have as many entries as the 0..5
    // loop, or indexing fails.
    val focusRequesters = remember { List(6) { FocusRequester() } }
    // Holds one string per box, with an empty string meaning the box is unfilled; it is replaced
    // as a whole on every edit rather than changed in place.
    val codeDigits = remember { mutableStateOf(List(6) { "" }) }
    Dialog(onDismissRequest = onDismiss) {
        Card(shape = RoundedCornerShape(24.dp), colors = CardDefaults.cardColors(containerColor = SasakSurfaceContainerLowest)) {
            // onConfirmCode is passed as onSubmitCode, so the caller receives a code only after
            // the button's completeness check.
            PairingModalDialogContent(onConfirmCode, onDismiss, focusRequesters, codeDigits)
        }
    }
}

@Composable
fun PairingModalDialogContent(
    onSubmitCode: (String) -> Unit,
    onDismiss: () -> Unit,
    focusRequesters: List<FocusRequester>,
    codeDigits: MutableState<List<String>>
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Link icon header
        Box(modifier = Modifier.size(56.dp).clip(CircleShape).background(SasakPrimaryContainer), contentAlignment = Alignment.Center) {
            Icon(imageVector = Icons.Default.Link, contentDescription = null, tint = Color.White, modifier = Modifier.size(28.dp))
        }
        Spacer(modifier = Modifier.height(16.dp))

        Text("Hubungkan Anggota Keluarga", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, color = SasakOnSurface, textAlign = TextAlign.Center)
        Spacer(modifier = Modifier.height(6.dp))
        Text("Minta 6 digit kode dari aplikasi ponsel Pasien.", style = MaterialTheme.typography.bodyMedium, color = SasakOnSurfaceVariant, textAlign = TextAlign.Center)
        Spacer(modifier = Modifier.height(24.dp))

        // One box per code character
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Index i ties the field to both codeDigits.value[i] and focusRequesters[i], so both
            // lists need at least six entries.
            for (i in 0..5) {
                // The field shows only the stored value, so its text changes only when
                // onCodeDigitChanged writes to codeDigits, and a rejected edit leaves it as it
                // was.
                OutlinedTextField(
                    value = codeDigits.value[i],
                    onValueChange = { value ->
                        onCodeDigitChanged(i, value, focusRequesters, codeDigits)
                    },
                    modifier = Modifier
                        .width(46.dp)
                        .height(58.dp)
                        .focusRequester(focusRequesters[i]),
                    textStyle = MaterialTheme.typography.headlineMedium.copy(textAlign = TextAlign.Center, color = SasakOnSurface),
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters, keyboardType = KeyboardType.Ascii),
                    singleLine = true,
                    shape = RoundedCornerShape(10.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color(0xFF1A1C1E),
                        unfocusedTextColor = Color(0xFF1A1C1E),
                        focusedContainerColor = SasakSurfaceContainer,
                        unfocusedContainerColor = SasakSurfaceContainerLow,
                        cursorColor = SasakPrimary,
                        focusedBorderColor = SasakPrimary,
                        unfocusedBorderColor = SasakOutlineVariant
                    )
                )
            }
        }
        Spacer(modifier = Modifier.height(24.dp))

        // Pressing the button while the code is incomplete does nothing and shows no message.
        Button(
            onClick = { onSubmitIfComplete(onSubmitCode, codeDigits) },
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = RoundedCornerShape(99.dp),
            colors = ButtonDefaults.buttonColors(containerColor = SasakPrimary)
        ) {
            Text("Hubungkan Sekarang", fontWeight = FontWeight.Bold)
        }
        Spacer(modifier = Modifier.height(8.dp))
        // Cancel calls onDismiss directly and does not clear the digits, which are reset only when
        // the caller sets isOpen to false.
        TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) {
            Text("Batal", color = SasakOnSurfaceVariant, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Accepts an edit of at most one character for the box at index. For example, typing a into box 2
 * stores "A" there and focuses box 3, while clearing a box stores "" and leaves focus where it is.
 * An edit of two or more characters, as when typing into a box that is already filled, is dropped
 * whole, so the box keeps its old character.
 */
private fun onCodeDigitChanged(index: Int, value: String, focusRequesters: List<FocusRequester>, codeDigits: MutableState<List<String>>) {
    if (value.length <= 1) {
        // A copy is edited and then reassigned, so the state write is observed and the row
        // recomposes.
        val newDigits = codeDigits.value.toMutableList()
        // Uppercasing here as well as through the keyboard option keeps stored characters
        // uppercase whatever the keyboard sends.
        newDigits[index] = value.uppercase()
        codeDigits.value = newDigits
        // Advance to the next box once a character was entered
        if (value.isNotEmpty() && index < 5) {
            focusRequesters[index + 1].requestFocus()
        }
    }
}

/**
 * Each stored entry is empty or one character, so the joined length reaches 6 only when every box
 * is filled. For example, ["A","B","","D","E","F"] joins to "ABDEF", length 5, and nothing is
 * sent.
 */
private fun onSubmitIfComplete(onSubmitCode: (String) -> Unit, codeDigits: MutableState<List<String>>) {
    val fullCode = codeDigits.value.joinToString("")
    if (fullCode.length == 6) {
        // The joined string is passed on as it is, and its characters are not limited to digits
        // here.
        onSubmitCode(fullCode)
    }
}
