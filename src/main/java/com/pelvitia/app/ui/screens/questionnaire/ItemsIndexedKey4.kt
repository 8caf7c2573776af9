package com.pelvitia.app.ui.screens.questionnaire

private class ItemsIndexedKey4(
    private val key: (index: Int, item: String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    /**
     * Looks up the item at index and passes both to key.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
