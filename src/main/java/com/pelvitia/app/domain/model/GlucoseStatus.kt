/*
 * Display labels, in Indonesian, for the four glucose ranges.
 */
package com.pelvitia.app.domain.model

enum class GlucoseStatus(val label: String) {
    LOW("Rendah (<70)"),
    NORMAL("Normal (70-140)"),
    HIGH("Tinggi (141-250)"),
    CRITICAL("Kritis (>250)")
}
