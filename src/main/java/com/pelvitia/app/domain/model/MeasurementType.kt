/*
 * Fixed set of measurement kinds, each carrying a display label string.
 */
package com.pelvitia.app.domain.model

enum class MeasurementType(val label: String) {
    GDS("Gula Darah Sewaktu (GDS)"),
    GDP("Gula Darah Puasa (GDP)"),
    GD2PP("Gula Darah 2 Jam PP (GD2PP)")
}
