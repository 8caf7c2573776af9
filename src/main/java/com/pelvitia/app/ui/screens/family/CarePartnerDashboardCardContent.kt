/*
 * Renders the care partner section of a dashboard card from a nullable family patient summary.
 * Invoking the class inside a card's ColumnScope draws a header row holding the title and a count
 * pill, followed by either a hint to share the six-digit code or one bordered surface per partner,
 * each filled by the private CarePartnerCard. A null summary and a null or empty partner list are
 * treated the same way: they show zero partners.
 */
package com.pelvitia.app.ui.screens.family

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.pelvitia.app.data.remote.dto.CarePartnerMemberDto
import com.pelvitia.app.data.remote.dto.FamilyPatientSummaryDto
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakOutlineVariant
import com.pelvitia.app.ui.theme.SasakSecondaryContainer
import com.pelvitia.app.ui.theme.SasakSurfaceContainerHigh
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLowest

/**
 * Builds the content of the connected care partners card.
 */
internal class CarePartnerDashboardCardContent(
    private val summary: FamilyPatientSummaryDto?,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The caller's ColumnScope becomes the receiver, so this content is emitted straight into
        // that column.
        scope.apply {
            Column(modifier = Modifier.padding(16.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("Anggota Keluarga yang Terhubung", color = SasakOnSurface, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                    // A missing summary or missing list both count as 0, so the pill always has a
                    // number to show.
                    val partnerCount = summary?.carePartners?.size ?: 0
                    // A RoundedCornerShape(50) gives a fully rounded pill. It uses the highlighted
                    // container colour only when at least one partner exists.
                    Surface(shape = RoundedCornerShape(50), color = if (partnerCount > 0) SasakSecondaryContainer else SasakSurfaceContainerHigh) {
                        // The label object is built from the count and invoked at once inside the
                        // pill.
                        PartnerCountLabel(partnerCount)()
                    }
                }
                Spacer(modifier = Modifier.height(10.dp))
                // This test and the count above agree: a null summary, a null list or an empty
                // list all lead to the hint text.
                if (summary?.carePartners.isNullOrEmpty()) {
                    Text(
                        "Belum ada anggota keluarga yang terhubung. Bagikan 6 digit kode di atas kepada keluarga Anda.",
                        color = SasakOnSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                } else {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // This branch is reached only when the list is non-null and non-empty.
                        // Partners appear in list order.
                        summary.carePartners.forEach { cp ->
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(12.dp),
                                color = SasakSurfaceContainerLowest,
                                border = CardDefaults.outlinedCardBorder().copy(brush = SolidColor(SasakOutlineVariant.copy(alpha = 0.2f))),
                            ) {
                                CarePartnerCard(cp)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * One connected family member: name, then phone number and when the link was made.
 */
@Composable
private fun CarePartnerCard(cp: CarePartnerMemberDto) {
    Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp)) {
        Text(cp.fullName, color = SasakOnSurface, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
        // listOfNotNull drops whichever field is null. For example, phone "0812" with linkedAt "2
        // hari" gives "0812 · terhubung 2 hari", and phone alone gives just "0812".
        Text(
            listOfNotNull(cp.phoneNumber, cp.linkedAt?.let { "terhubung $it" }).joinToString(" · "),
            color = SasakOnSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
