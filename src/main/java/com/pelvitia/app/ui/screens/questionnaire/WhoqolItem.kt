/*
 * Holds one questionnaire item: its question text and ordered answer options.
 */
package com.pelvitia.app.ui.screens.questionnaire

data class WhoqolItem(val question: String, val options: List<String>)
