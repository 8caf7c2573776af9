/*
 * Immutable state for the modules screen; its defaults describe an empty, idle start with no
 * selected module detail and no error.
 */
package com.pelvitia.app.ui.screens.modules

import com.pelvitia.app.data.remote.dto.ModuleFullContentDto
import com.pelvitia.app.data.remote.dto.ModuleListItemDto

data class ModuleUiState(
    val modules: List<ModuleListItemDto> = emptyList(),
    val completedCount: Int = 0,
    val selectedModuleDetail: ModuleFullContentDto? = null,
    val isSasakAudio: Boolean = false,
    val isLoading: Boolean = false,
    val errorMessage: String? = null
)
