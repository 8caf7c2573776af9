/*
 * Renders a two-tab chat, an AI assistant tab and a consultation tab, both driven by
 * ChatViewModel's ChatUiState. The selected tab decides which message list, which loading flag and
 * which send action are used. The input text is one field shared by both tabs. The list jumps to
 * its last item whenever the tab or the message count changes. In the AI tab, quick-topic chips
 * send preset prompts. Message text passes through boldMarkdown, so parts wrapped in ** are drawn
 * bold.
 */
package com.pelvitia.app.ui.screens.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.pelvitia.app.ui.components.SasakTopAppBar
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakPrimaryContainer
import com.pelvitia.app.ui.theme.SasakSurface
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLowest

// Quick topics: those the assistant's greeting lists (ChatRepository), as label and prompt.
private val quickTopics = listOf(
    "Target Gula Darah" to "Berapa target kadar gula darah normal?",
    "Kuliner Sasak" to "Bagaimana panduan kuliner & pola makan Sasak sehat?",
    "Aturan Obat" to "Bagaimana aturan minum obat diabetes & insulin?",
    "Perawatan Kaki" to "Apa 5 langkah perawatan kaki diabetik harian?",
    "Hipoglikemia" to "Apa pertolongan darurat saat hipoglikemia (Rule of 15)?",
    "Begawe/Roah" to "Apa tips hadir di acara adat Begawe/Roah?"
)

@Composable
fun ChatScreen(viewModel: ChatViewModel) {
    val state by viewModel.uiState.collectAsState()
    // Every tab-dependent value below derives from this one flag.
    val isAiTab = state.selectedTab == ChatTab.AI_ASSISTANT
    // Only the shown tab's flag is used, so a pending request in the other tab does not disable
    // the controls here.
    val loading = if (isAiTab) state.isLoading else state.adminLoading
    val messageCount = if (isAiTab) state.aiMessages.size else state.adminMessages.size
    val listState = rememberLazyListState()

    // Keyed on both the tab and the count, so switching tabs or receiving a message jumps to the
    // newest item. A count of 0 skips the scroll, because index -1 would be invalid.
    LaunchedEffect(state.selectedTab, messageCount) {
        if (messageCount > 0) listState.scrollToItem(messageCount - 1)
    }

    Scaffold(
        topBar = { SasakTopAppBar(title = "Chat & Konsultasi") },
        containerColor = SasakSurface
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(bottom = 90.dp)
        ) {
            // The index is the enum ordinal, so the Tab order below must follow ChatTab's
            // declaration order: AI_ASSISTANT is 0 and ADMIN_CONSULTATION is 1.
            TabRow(selectedTabIndex = state.selectedTab.ordinal, containerColor = SasakSurfaceContainerLowest) {
                Tab(
                    selected = isAiTab,
                    onClick = { viewModel.selectTab(ChatTab.AI_ASSISTANT) },
                    text = { Text("Asisten AI") }
                )
                Tab(
                    selected = !isAiTab,
                    onClick = { viewModel.selectTab(ChatTab.ADMIN_CONSULTATION) },
                    text = { Text("Konsultasi Nakes") }
                )
            }
            if (loading) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = SasakPrimary)
            }
            if (isAiTab) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        "Asisten AI Diabetes Sasak Care",
                        style = MaterialTheme.typography.labelLarge,
                        color = SasakOnSurfaceVariant
                    )
                    // Clearing is disabled while an AI request is pending.
                    TextButton(onClick = { viewModel.clearAiHistory() }, enabled = !loading) {
                        Icon(Icons.Filled.DeleteSweep, contentDescription = null)
                        Text("Hapus Riwayat")
                    }
                }
            }

            // weight(1f) gives the list only the height left over by the tabs, chips and input
            // row, so those stay on screen.
            LazyColumn(
                state = listState,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                if (isAiTab) {
                    // In the AI tab, only the role "user" counts as the user's own message and is
                    // drawn on the right.
                    items(state.aiMessages) { msg ->
                        ChatBubble(msg.content, msg.timestamp, isMine = msg.role == "user")
                    }
                } else {
                    // Any sender whose role is not "admin" counts as the user's own message;
                    // sender names appear only in this tab.
                    items(state.adminMessages) { msg ->
                        ChatBubble(msg.message, msg.timestamp, isMine = msg.senderRole != "admin", senderName = msg.senderName)
                    }
                }
            }

            if (isAiTab) {
                LazyRow(
                    contentPadding = PaddingValues(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Each chip passes its prompt as promptText, and its label is only displayed;
                    // every chip is disabled while loading.
                    items(quickTopics) { (label, prompt) ->
                        SuggestionChip(
                            onClick = { viewModel.sendAiPrompt(promptText = prompt) },
                            label = { Text(label) },
                            enabled = !loading
                        )
                    }
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The field shows state.inputText and sends every edit through the view model, so
                // the same text remains when the tab is switched.
                OutlinedTextField(
                    value = state.inputText,
                    onValueChange = { viewModel.onInputTextChange(it) },
                    modifier = Modifier.weight(1f),
                    placeholder = {
                        Text(if (isAiTab) "Tanyakan seputar diabetes..." else "Tulis pesan untuk Nakes...")
                    },
                    shape = RoundedCornerShape(24.dp),
                    maxLines = 4
                )
                // The tab at the moment of the tap picks the send call; no text is passed as an
                // argument here.
                IconButton(
                    onClick = {
                        if (isAiTab) viewModel.sendAiPrompt() else viewModel.sendAdminConsultation()
                    },
                    enabled = !loading
                ) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Kirim", tint = SasakPrimary)
                }
            }
        }
    }
}

/**
 * The user's own messages align to the end on the primary container with white text, and others
 * align to the start. Bubble width is capped at 300 dp, and time is shown under the bubble exactly
 * as given.
 */
@Composable
private fun ChatBubble(text: String, time: String, isMine: Boolean, senderName: String? = null) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = if (isMine) Alignment.End else Alignment.Start
    ) {
        if (senderName != null) {
            Text(senderName, style = MaterialTheme.typography.labelSmall, color = SasakOnSurfaceVariant)
        }
        Text(
            text = boldMarkdown(text),
            modifier = Modifier
                .widthIn(max = 300.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(if (isMine) SasakPrimaryContainer else SasakSurfaceContainerLowest)
                .padding(12.dp),
            style = MaterialTheme.typography.bodyMedium,
            color = if (isMine) Color.White else SasakOnSurface
        )
        Text(time, style = MaterialTheme.typography.labelSmall, color = SasakOnSurfaceVariant)
    }
}

// The assistant marks bold text as **...**; every second piece between the markers is bold.
private fun boldMarkdown(text: String): AnnotatedString = buildAnnotatedString {
    // For example, "a **b** c" splits into "a ", "b" and " c", so only "b" is bold and the markers
    // are dropped. An unmatched ** makes all the text after it bold.
    text.split("**").forEachIndexed { i, part ->
        if (i % 2 == 1) withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(part) } else append(part)
    }
}
