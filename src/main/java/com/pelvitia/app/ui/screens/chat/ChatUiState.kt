/*
 * Defines the chat tab choice and the one state object the chat screen reads. Each tab keeps its
 * own message list and loading flag, while inputText is shared by both tabs.
 */
package com.pelvitia.app.ui.screens.chat

import com.pelvitia.app.data.remote.dto.AiChatMessageDto
import com.pelvitia.app.data.remote.dto.ConsultationMessageDto

/**
 * Declaration order fixes each ordinal, and the chat screen uses the ordinal as its TabRow index.
 */
enum class ChatTab {
    AI_ASSISTANT,
    ADMIN_CONSULTATION
}

/**
 * isLoading belongs to the AI tab, adminLoading to the consultation tab.
 */
data class ChatUiState(
    val selectedTab: ChatTab = ChatTab.AI_ASSISTANT,
    val userName: String = "",
    val userRole: String = "patient",
    val inputText: String = "",
    val aiMessages: List<AiChatMessageDto> = emptyList(),
    val isLoading: Boolean = false,
    val adminMessages: List<ConsultationMessageDto> = emptyList(),
    val adminLoading: Boolean = false
)
