/*
 * Renders a care-plan form as a Compose column with a title, six outlined text fields and a
 * full-width submit button. Each field shows a property of Unit10UiState and sends every edit to a
 * matching Unit10ViewModel update method, so the view model owns the form data and this code keeps
 * no state of its own. The button calls viewModel.submitPlan with no arguments, so the plan can
 * only be read from what the earlier update calls left in the view model.
 */
package com.pelvitia.app.ui.screens.unit10

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pelvitia.app.ui.theme.SasakOutlineVariant
import com.pelvitia.app.ui.theme.SasakPrimary

/**
 * Declared as a ColumnScope extension, so it can only be called inside another Column, where its
 * own padded Column becomes one child of the caller's layout.
 */
@Composable
internal fun ColumnScope.Unit10PlanBuilderColumn(
    state: Unit10UiState,
    viewModel: Unit10ViewModel,
) {
    // The 16 dp padding surrounds the whole form. spacedBy puts 12 dp between every pair of
    // children, including the Spacer and the button further down.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // A static heading that reads no state.
        Text(
            text = "Formulir Personal Care Plan",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = SasakPrimary,
        )

        // A controlled field: its value comes only from state.targetGlucose, and typing just
        // passes the new string to the view model. If that update does not produce a new state,
        // the field keeps showing the old text. The text colour is set twice, through textStyle
        // and through the focused and unfocused text colours, so typed text looks the same with or
        // without focus. The field accepts any string and does no numeric checking here.
        OutlinedTextField(
            value = state.targetGlucose,
            onValueChange = viewModel::updateTargetGlucose,
            label = { Text("Target glukosa harian") },
            modifier = Modifier.fillMaxWidth(),
            textStyle = MaterialTheme.typography.bodyLarge.copy(color = Color(0xFF1A1C1E)),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color(0xFF1A1C1E),
                unfocusedTextColor = Color(0xFF1A1C1E),
                focusedContainerColor = Color.White,
                unfocusedContainerColor = Color.White,
                cursorColor = SasakPrimary,
                focusedBorderColor = SasakPrimary,
                unfocusedBorderColor = SasakOutlineVariant,
            ),
            shape = RoundedCornerShape(12.dp),
        )

        // Follows the same controlled pattern, bound to dietGoal and updateDietGoal, with the same
        // colours and shape as the other fields.
        OutlinedTextField(
            value = state.dietGoal,
            onValueChange = viewModel::updateDietGoal,
            label = { Text("Target atau hambatan diet") },
            modifier = Modifier.fillMaxWidth(),
            textStyle = MaterialTheme.typography.bodyLarge.copy(color = Color(0xFF1A1C1E)),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color(0xFF1A1C1E),
                unfocusedTextColor = Color(0xFF1A1C1E),
                focusedContainerColor = Color.White,
                unfocusedContainerColor = Color.White,
                cursorColor = SasakPrimary,
                focusedBorderColor = SasakPrimary,
                unfocusedBorderColor = SasakOutlineVariant,
            ),
            shape = RoundedCornerShape(12.dp),
        )

        // Bound to activityPlan. Edits go to updateActivityPlan, so the names of the state
        // property and the update method do not match one to one.
        OutlinedTextField(
            value = state.activityPlan,
            onValueChange = viewModel::updateActivityPlan,
            label = { Text("Rencana olahraga minggu ini") },
            modifier = Modifier.fillMaxWidth(),
            textStyle = MaterialTheme.typography.bodyLarge.copy(color = Color(0xFF1A1C1E)),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color(0xFF1A1C1E),
                unfocusedTextColor = Color(0xFF1A1C1E),
                focusedContainerColor = Color.White,
                unfocusedContainerColor = Color.White,
                cursorColor = SasakPrimary,
                focusedBorderColor = SasakPrimary,
                unfocusedBorderColor = SasakOutlineVariant,
            ),
            shape = RoundedCornerShape(12.dp),
        )

        // Reads footCareCommitment but writes through updateFootCare. When renaming either one,
        // the other has to be changed with it.
        OutlinedTextField(
            value = state.footCareCommitment,
            onValueChange = viewModel::updateFootCare,
            label = { Text("Komitmen perawatan kaki") },
            modifier = Modifier.fillMaxWidth(),
            textStyle = MaterialTheme.typography.bodyLarge.copy(color = Color(0xFF1A1C1E)),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color(0xFF1A1C1E),
                unfocusedTextColor = Color(0xFF1A1C1E),
                focusedContainerColor = Color.White,
                unfocusedContainerColor = Color.White,
                cursorColor = SasakPrimary,
                focusedBorderColor = SasakPrimary,
                unfocusedBorderColor = SasakOutlineVariant,
            ),
            shape = RoundedCornerShape(12.dp),
        )

        // Reads familySupportRole and writes through updateFamilySupport. The label asks for a
        // short entry, but the code sets no length limit.
        OutlinedTextField(
            value = state.familySupportRole,
            onValueChange = viewModel::updateFamilySupport,
            label = { Text("Peran pendamping - singkat") },
            modifier = Modifier.fillMaxWidth(),
            textStyle = MaterialTheme.typography.bodyLarge.copy(color = Color(0xFF1A1C1E)),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color(0xFF1A1C1E),
                unfocusedTextColor = Color(0xFF1A1C1E),
                focusedContainerColor = Color.White,
                unfocusedContainerColor = Color.White,
                cursorColor = SasakPrimary,
                focusedBorderColor = SasakPrimary,
                unfocusedBorderColor = SasakOutlineVariant,
            ),
            shape = RoundedCornerShape(12.dp),
        )

        // The last input, bound to emergencyContact. It uses the default keyboard, so contact text
        // is not restricted to digits.
        OutlinedTextField(
            value = state.emergencyContact,
            onValueChange = viewModel::updateEmergencyContact,
            label = { Text("Kontak darurat - singkat") },
            modifier = Modifier.fillMaxWidth(),
            textStyle = MaterialTheme.typography.bodyLarge.copy(color = Color(0xFF1A1C1E)),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color(0xFF1A1C1E),
                unfocusedTextColor = Color(0xFF1A1C1E),
                focusedContainerColor = Color.White,
                unfocusedContainerColor = Color.White,
                cursorColor = SasakPrimary,
                focusedBorderColor = SasakPrimary,
                unfocusedBorderColor = SasakOutlineVariant,
            ),
            shape = RoundedCornerShape(12.dp),
        )

        // Adds 8 dp on top of the 12 dp column spacing, which leaves a 28 dp gap between the last
        // field and the button.
        Spacer(modifier = Modifier.height(8.dp))

        // The button is always enabled and is not tied to whether any field is empty. A 99 dp
        // corner radius on a 50 dp tall button is larger than half its height, so both ends become
        // fully rounded.
        Button(
            onClick = viewModel::submitPlan,
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = RoundedCornerShape(99.dp),
            colors = ButtonDefaults.buttonColors(containerColor = SasakPrimary),
        ) {
            // Only a label. The request itself is made by submitPlan in the view model.
            Text("Kirim ke AI Evaluator")
        }
    }
}
