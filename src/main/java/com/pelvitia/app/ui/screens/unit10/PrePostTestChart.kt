/*
 * Draws a card section that compares pre-test and post-test scores for ten units as paired
 * vertical bars, followed by a unit label row and a color legend. The score lists come from the
 * held Unit10UiState and are read inside the Canvas draw block. Any index missing from a list
 * falls back to a generated value. The legend text is fixed and is not computed from the state.
 */
package com.pelvitia.app.ui.screens.unit10

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant

internal class PrePostTestChart(private val state: State<Unit10UiState>) {

    /**
     * The ColumnScope receiver means this can only be called from inside a Column.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                "Peningkatan Pemahaman (Pre vs Post Test)",
                style    = MaterialTheme.typography.labelLarge,
                color    = SasakOnSurface,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(14.dp))
            // Bar chart manual sederhana
            Box(
                modifier = Modifier.fillMaxWidth().height(140.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Sizes here are in pixels, so the dp widths are converted with toPx.
                Canvas(modifier = Modifier.fillMaxSize()) {
                    val w       = size.width
                    val h       = size.height
                    val barW    = 12.dp.toPx()
                    // Splits the width into ten equal slots, one per unit, matching the repeat
                    // count below.
                    val gap     = w / 10
                    // Reserves a 20 px strip at the bottom, so a score of 100 reaches a height of
                    // h - pad.
                    val pad     = 20f

                    // Only indices 0 to 9 are drawn, so any entries past the tenth are ignored.
                    repeat(10) { i ->
                        val pre  = state.value.preScores.getOrElse(i)  { 70 + (i*2 % 15) }
                        val post = state.value.postScores.getOrElse(i) { 88 + (i*3 % 12) }
                        // Height is proportional to score. For example, with h = 300 and pre = 84,
                        // the bar is 0.84 × 280 = 235.2 px tall, and its top sits at 300 − 20 −
                        // 235.2 = 44.8.
                        val preH  = (pre.toFloat()  / 100f) * (h - pad)
                        val postH = (post.toFloat() / 100f) * (h - pad)
                        // cx is the centre of slot i. The pre bar ends just left of cx, and the
                        // post bar starts 1 px right of it, so each pair sits around the centre.
                        val cx    = (i * gap) + gap / 2

                        // Pre bar
                        drawRect(
                            color    = Color(0xFFD2C6A6),
                            topLeft  = Offset(cx - barW, h - pad - preH),
                            size     = Size(barW * 0.9f, preH)
                        )
                        // Post bar
                        drawRect(
                            color    = Color(0xFF4F6443),
                            topLeft  = Offset(cx + 1, h - pad - postH),
                            size     = Size(barW * 0.9f, postH)
                        )
                    }
                }
            }
            Spacer(Modifier.height(6.dp))
            Row(
                modifier              = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceAround
            ) {
                // SpaceAround spreads the ten labels across the width so they fall roughly under
                // the ten bar slots. They line up exactly only if every label has the same width.
                listOf("U1","U2","U3","U4","U5","U6","U7","U8","U9","U10").forEach { u ->
                    Text(u, style = MaterialTheme.typography.labelSmall, color = SasakOnSurfaceVariant, fontSize = 10.sp)
                }
            }
            Spacer(Modifier.height(10.dp))
            Row(
                modifier              = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment     = Alignment.Top
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // These legend swatch colors repeat the bar colors used in the Canvas, so both
                    // must be changed together.
                    Box(Modifier.size(10.dp).background(Color(0xFFD2C6A6)))
                    Spacer(Modifier.width(4.dp))
                    Text("Pre-Test (Rata: 72)", style = MaterialTheme.typography.labelSmall)
                }
                Spacer(Modifier.width(16.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(10.dp).background(Color(0xFF4F6443)))
                    Spacer(Modifier.width(4.dp))
                    Text("Post-Test (Rata: 94)", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
