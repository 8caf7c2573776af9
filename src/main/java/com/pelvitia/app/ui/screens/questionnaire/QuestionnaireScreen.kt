/*
 * Drives the questionnaire from the view model's state. Before submission it shows a step header
 * and the questions of currentStep; after submission it shows only the score summary with a retake
 * button. Steps 1 to 4 are lists built per index through small item classes that read their own
 * answers from the shared state, while step 0 maps the demographic answer strings onto numbered
 * option cards. The list scrolls back to its top whenever currentStep changes, and the bottom bar
 * carries any error message plus the step navigation until submission.
 */
package com.pelvitia.app.ui.screens.questionnaire

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvitia.app.data.remote.dto.QuestionnaireScoreSummaryDto
import com.pelvitia.app.ui.components.SasakTopAppBar
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSecondary
import com.pelvitia.app.ui.theme.SasakSurface
import kotlin.math.roundToInt

/**
 * The five-step questionnaire, or its result once submitted. The result is picked by isSubmitted:
 * the status check sets it with currentStep 0, and a submit leaves currentStep at 5, past the titles.
 */
@Composable
fun QuestionnaireScreen(viewModel: QuestionnaireViewModel, onBack: () -> Unit) {
    val state = viewModel.uiState.collectAsState()
    // Remembered outside the LazyColumn so the effect below can drive it.
    val listState = rememberLazyListState()
    // Each step starts at its top.
    LaunchedEffect(state.value.currentStep) { listState.scrollToItem(0) }

    // The bottom bar stacks the error text above the navigation row; the error stays visible after
    // submission, but the navigation row does not.
    Scaffold(
        topBar = { SasakTopAppBar(title = "Kuesioner Perawatan Diri", showBackButton = true, onBackClick = onBack) },
        bottomBar = {
            Column {
                state.value.errorMessage?.let {
                    Text(it, color = MaterialTheme.colorScheme.error, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp))
                }
                if (!state.value.isSubmitted) QuestionnaireNavigationRow(viewModel, state)
            }
        },
        containerColor = SasakSurface
    ) { padding ->
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 20.dp),
            contentPadding = PaddingValues(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            if (state.value.isSubmitted) {
                // Scores may be null; retakeQuestionnaire is passed as a reference and is only
                // called from the button.
                item { QuestionnaireResult(state.value.submittedScores, viewModel::retakeQuestionnaire) }
            } else {
                // The header gets a lambda instead of the state value, so it reads state.value
                // only when it calls the lambda.
                item { QuestionnaireStepItem(stepTitles, viewModel) { state.value } }
                // Steps 0 to 4 each add their own items; any other step value, such as 5, leaves
                // only the header.
                when (state.value.currentStep) {
                    0 -> item { DemographyStep(state.value, viewModel) }
                    // Each row gets a fresh item object over the whole list and its index, and the
                    // object looks up the text itself, so the element passed by itemsIndexed is
                    // ignored. The same holds for steps 2 to 4.
                    1 -> itemsIndexed(knowledgeQuestions) { i, _ -> with(KnowledgeQuestionItem(knowledgeQuestions, viewModel, state)) { invoke(i) } }
                    2 -> itemsIndexed(attitudeStatements) { i, _ -> with(AttitudeStatementItem(attitudeStatements, viewModel, state)) { invoke(i) } }
                    3 -> itemsIndexed(sdscaItems) { i, _ -> with(SdscaQuestionItem(sdscaItems, viewModel, state)) { invoke(i) } }
                    4 -> itemsIndexed(whoqolItems) { i, _ -> with(WhoqolQuestionItem(whoqolItems, viewModel, state)) { invoke(i) } }
                }
            }
        }
    }
}

/**
 * Answers are kept as option strings and become 1-based positions for the card. If ageGroup equals
 * the second option, indexOf gives 1 and the card shows option 2; a tap on option 3 sends
 * ageGroupOptions[2] back.
 */
@Composable
private fun DemographyStep(state: QuestionnaireUiState, viewModel: QuestionnaireViewModel) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // indexOf gives -1 for an unanswered field, so no option shows as selected.
        QuestionCardWhoqol(1, "Kelompok usia", ageGroupOptions, ageGroupOptions.indexOf(state.ageGroup) + 1) {
            // Each call names only the field its question answers.
            viewModel.selectDemography(ageGroup = ageGroupOptions[it - 1])
        }
        QuestionCardWhoqol(2, "Jenis kelamin", genderOptions, genderOptions.indexOf(state.gender) + 1) {
            viewModel.selectDemography(gender = genderOptions[it - 1])
        }
        QuestionCardWhoqol(3, "Pendidikan terakhir", educationOptions, educationOptions.indexOf(state.education) + 1) {
            viewModel.selectDemography(education = educationOptions[it - 1])
        }
        QuestionCardWhoqol(4, "Pekerjaan", occupationOptions, occupationOptions.indexOf(state.occupation) + 1) {
            viewModel.selectDemography(occupation = occupationOptions[it - 1])
        }
        // The free-text field appears only when the chosen occupation is exactly "Lainnya"; its
        // text comes from state, so each keystroke goes through selectDemography before it shows.
        if (state.occupation == "Lainnya") {
            OutlinedTextField(
                value = state.occupationOther,
                onValueChange = { viewModel.selectDemography(occupationOther = it) },
                label = { Text("Sebutkan pekerjaan Anda") },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp)
            )
        }
    }
}

/**
 * The header card and the retake button always show; the score card appears only when scores is
 * not null.
 */
@Composable
private fun QuestionnaireResult(scores: QuestionnaireScoreSummaryDto?, onRetake: () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Card(shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = SasakPrimary)) {
            Column(Modifier.fillMaxWidth().padding(22.dp)) {
                Text("Kuesioner Sudah Diisi", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(8.dp))
                Text("Terima kasih telah mengisi kuesioner. Berikut ringkasan skor Anda.",
                    color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp, lineHeight = 20.sp)
            }
        }
        if (scores != null) {
            Card(shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                Column(Modifier.fillMaxWidth().padding(20.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // roundToInt rounds to the nearest whole number; for example, 67.5 gives 68.
                    ScoreRow("Pengetahuan", "${scores.knowledgeScore}/20 (${scores.knowledgePercentage.roundToInt()}%)")
                    ScoreRow("Sikap", "${scores.attitudeScore}")
                    // String.format uses the device's default locale, so in some locales the
                    // decimal separator is a comma.
                    ScoreRow("Perawatan Diri (SDSCA)", "%.1f".format(scores.sdscaTotalScore))
                    // A null breakdown adds no rows; otherwise each entry becomes a smaller,
                    // bulleted detail row, in iteration order.
                    scores.sdscaBreakdown?.forEach { (name, value) -> ScoreRow("• $name", "%.1f".format(value), true) }
                    ScoreRow("Kualitas Hidup (WHOQOL)", "%.1f".format(scores.whoqolOverallScore))
                    scores.whoqolBreakdown?.forEach { (name, value) -> ScoreRow("• $name", "%.1f".format(value), true) }
                }
            }
        }
        Button(
            onClick = onRetake,
            colors = ButtonDefaults.buttonColors(containerColor = SasakSecondary),
            shape = RoundedCornerShape(99.dp),
            modifier = Modifier.fillMaxWidth().height(52.dp)
        ) {
            Icon(Icons.Default.Refresh, contentDescription = null)
            Spacer(Modifier.width(8.dp))
            Text("Isi Ulang Kuesioner", fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * The label takes the remaining width with weight(1f), so a long label wraps while the value stays
 * at the right edge; isDetail shrinks both texts to 12sp and mutes the label color.
 */
@Composable
private fun ScoreRow(label: String, value: String, isDetail: Boolean = false) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = if (isDetail) SasakOnSurfaceVariant else SasakOnSurface, fontSize = if (isDetail) 12.sp else 14.sp,
            modifier = Modifier.weight(1f))
        Text(value, color = SasakPrimary, fontSize = if (isDetail) 12.sp else 14.sp, fontWeight = FontWeight.Bold)
    }
}
