package com.pelvitia.app.ui.screens.questionnaire

private class ItemsIndexedKey7(
    private val key: (index: Int, item: Pair<String, String>) -> Any,
    private val items: List<Pair<String, String>>,
) : (Int) -> Any {
    /**
     * Looks up the pair at index and passes both to key.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
