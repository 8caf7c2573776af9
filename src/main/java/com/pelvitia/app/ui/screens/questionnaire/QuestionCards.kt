/*
 * Builds the questionnaire's answer cards on one shared frame. Every option-list card goes through
 * QuestionCardWhoqol, which numbers options from 1. The Likert and true/false cards only translate
 * their answers to and from those numbers, while the day-count card draws its own row of 0 to 7
 * inside the same frame.
 */
package com.pelvitia.app.ui.screens.questionnaire

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLow

/**
 * Frame for every question: the heading "number. text", then the description only when it is not
 * null, then the caller's content, all in one column 8dp apart.
 */
@Composable
private fun QuestionFrame(number: Int, text: String, description: String?, content: @Composable ColumnScope.() -> Unit) {
    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("$number. $text", color = SasakOnSurface, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, lineHeight = 20.sp)
            if (description != null) Text(description, color = SasakOnSurfaceVariant, fontSize = 12.sp, lineHeight = 16.sp)
            content()
        }
    }
}

/** A question with one row per option; options are numbered from 1 and [selected] is that number. */
@Composable
internal fun QuestionCardWhoqol(number: Int, question: String, options: List<String>, selected: Int?, onSelect: (Int) -> Unit) {
    QuestionFrame(number, question, null) {
        // A null selected, or a number outside 1..options.size, matches no option, so nothing is
        // highlighted.
        options.forEachIndexed { index, optText ->
            val isSelected = selected == index + 1
            // clip comes before clickable so the touch ripple stays inside the rounded corners; a
            // tap reports the 1-based option number.
            Surface(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable { onSelect(index + 1) },
                shape = RoundedCornerShape(12.dp),
                color = if (isSelected) SasakPrimary else SasakSurfaceContainerLow
            ) {
                QuestionOptionContent(isSelected, optText, index + 1)()
            }
        }
    }
}

@Composable
internal fun QuestionCardLikert(number: Int, text: String, selected: Int?, onSelect: (Int) -> Unit) =
    QuestionCardWhoqol(number, text, likertOptions, selected, onSelect)

/**
 * true maps to option 1 (Benar), false to option 2 (Salah), and null to no selection; a tap on
 * option 1 reports true and any other reports false.
 */
@Composable
internal fun QuestionCardBinary(number: Int, text: String, selected: Boolean?, onSelect: (Boolean) -> Unit) =
    QuestionCardWhoqol(number, text, listOf("Benar", "Salah"), selected?.let { if (it) 1 else 2 }) { onSelect(it == 1) }

/** An activity answered with how many of the last 7 days it was done. */
@Composable
internal fun QuestionCardDays(number: Int, title: String, description: String, selected: Int?, onSelect: (Int) -> Unit) {
    // Eight cells for 0 through 7 days; selected is compared with the day count itself, so 0 is a
    // real answer and only null shows none.
    QuestionFrame(number, title, description) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            (0..7).forEach { days ->
                val isSelected = selected == days
                // weight(1f) gives the eight cells equal shares of the row width.
                Surface(
                    modifier = Modifier.weight(1f).clip(RoundedCornerShape(8.dp)).clickable { onSelect(days) },
                    shape = RoundedCornerShape(8.dp),
                    color = if (isSelected) SasakPrimary else SasakSurfaceContainerLow
                ) {
                    Text(
                        "$days", modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), textAlign = TextAlign.Center,
                        color = if (isSelected) Color.White else SasakOnSurface, fontWeight = FontWeight.Bold, fontSize = 13.sp
                    )
                }
            }
        }
        // The caption follows the row inside the frame's column.
        Text("hari dalam 7 hari terakhir", color = SasakOnSurfaceVariant, fontSize = 11.sp)
    }
}
