package com.pelvitia.app.ui.screens.questionnaire

/**
 * Indexes items only so a bad position throws; every row's content type is null.
 */
private class ItemsIndexedContentType5(private val items: List<String>) : (Int) -> Any? {
    override fun invoke(it: Int): Any? { items[it]; return null }
}
