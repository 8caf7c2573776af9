package com.pelvitia.app.ui.screens.dashboard

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelvitia.app.ui.theme.sasakPrimaryContainer

@Suppress("ktlint:standard:function-naming")
internal class NextMedicationCardItem(
    private val stateDelegate: State<PatientDashboardUiState>,
    private val viewModel: PatientDashboardViewModel,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // First dose of today that has not been taken yet
        val nextMed = stateDelegate.value.todayMedications.firstOrNull { !it.isTaken }
        // An empty list and a list where every dose is taken both show the completion message.
        // Which dose counts as next follows list order, not scheduled time.
        val nextMedText =
            if (nextMed != null) {
                "${nextMed.medicineName}: ${nextMed.scheduledTime}"
            } else {
                "Semua obat hari ini telah diminum ✓"
            }
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = sasakPrimaryContainer),
            content = {
                NextMedicationCardContent(viewModel = viewModel, nextMedText = nextMedText)
            },
        )
    }
}
