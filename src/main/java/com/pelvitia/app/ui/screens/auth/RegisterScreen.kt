/*
 * Draws the sign-up form and sends full name, phone, password and a role to
 * AuthViewModel.register. It reads the same view model state as the login screen, so isLoading,
 * message and isSignedIn drive it the same way. The button disables and shows a spinner while
 * loading, an error line shows message, and an effect calls onRegisterSuccess once isSignedIn
 * becomes true. The role comes from two chips bound to one string that starts as "patient".
 */
package com.pelvitia.app.ui.screens.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.pelvitia.app.ui.components.SasakTopAppBar
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSurface

@Composable
fun RegisterScreen(
    viewModel: AuthViewModel,
    onRegisterSuccess: () -> Unit,
    onBack: () -> Unit
) {
    val state by viewModel.uiState.collectAsState()
    var fullName by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // Holds one of the two literal values the chips set; the string goes to register unchanged.
    var role by remember { mutableStateOf("patient") }

    // A successful register sets isSignedIn, so registering also signs the user in, and this
    // effect leaves through the callback.
    LaunchedEffect(state.isSignedIn) {
        if (state.isSignedIn) onRegisterSuccess()
    }
    // Drops any login error still held in the shared state, so the form opens without it.
    LaunchedEffect(Unit) { viewModel.clearMessage() }

    Column(modifier = Modifier.fillMaxSize().background(SasakSurface)) {
        // The back arrow only calls onBack; the typed values live only in this composition's
        // remember state.
        SasakTopAppBar(title = "Daftar Akun", showBackButton = true, onBackClick = onBack)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // The view model does not check this field, so an empty name is sent as it is.
            OutlinedTextField(
                value = fullName,
                onValueChange = { fullName = it },
                label = { Text("Nama Lengkap") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = phone,
                onValueChange = { phone = it },
                label = { Text("Nomor HP") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                label = { Text("Kata Sandi") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                modifier = Modifier.fillMaxWidth()
            )
            Text("Daftar sebagai", style = MaterialTheme.typography.labelLarge, color = SasakOnSurfaceVariant)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // selected is derived from role, so exactly one chip is highlighted, and tapping
                // the selected chip leaves it selected.
                FilterChip(selected = role == "patient", onClick = { role = "patient" }, label = { Text("Pasien") })
                FilterChip(selected = role == "family", onClick = { role = "family" }, label = { Text("Keluarga") })
            }
            // Holds the required-fields text or the repository's failure text; it is hidden while
            // null.
            state.message?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
            // Disabled while loading so this button starts only one request at a time; all four
            // values are read at the moment of the tap.
            Button(
                onClick = { viewModel.register(fullName, phone, password, role) },
                enabled = !state.isLoading,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = SasakPrimary)
            ) {
                // The spinner replaces the label while the request runs, keeping the button's
                // size.
                if (state.isLoading) CircularProgressIndicator(color = Color.White, strokeWidth = 2.dp, modifier = Modifier.size(18.dp))
                else Text("Daftar", fontWeight = FontWeight.Bold)
            }
        }
    }
}
