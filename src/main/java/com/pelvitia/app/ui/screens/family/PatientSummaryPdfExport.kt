/*
 * Builds the report from whatever patientSummary the view model holds at call time, so it reflects
 * the last loaded data. patientId only names the output file. The text is drawn at fixed positions
 * and the document is written and closed. Only after that is a content URI made and shared.
 */
package com.pelvitia.app.ui.screens.family

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import androidx.core.content.FileProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes the patient summary shown on the care partner screen into one A4 page of a PDF in the
 * app's files, then hands it on through the share sheet (FileProvider "<package>.fileprovider").
 */
fun exportPatientSummaryPdf(context: Context, viewModel: CarePartnerViewModel, patientId: Long): File {
    val summary = viewModel.uiState.value.patientSummary
    // listOfNotNull can drop only the last entry, which exists only when isCritical is true and
    // criticalMessage is non-null. The empty string stays as a blank spacer line.
    val lines = listOfNotNull(
        "Nama Pasien: ${summary?.patientName ?: "-"}",
        "Tanggal Laporan: ${SimpleDateFormat("dd MMM yyyy HH:mm", Locale("id", "ID")).format(Date())}",
        "",
        "Status Glukosa: ${summary?.latestGlucoseStatus ?: "-"}",
        "Gula Darah Terakhir: ${summary?.latestGlucose?.let { "${it.toInt()} mg/dL" } ?: "-"}",
        "Obat Hari Ini: ${summary?.medicationAdherencePercent ?: 0}% Selesai",
        "Periksa Kaki: ${if (summary?.footCheckCompletedToday == true) "Sudah (Aman)" else "Belum Dicek"}",
        summary?.criticalMessage?.takeIf { summary.isCritical }?.let { "Perhatian: $it" },
    )

    val document = PdfDocument()
    val page = document.startPage(PdfDocument.PageInfo.Builder(595, 842, 1).create())
    val titlePaint = Paint().apply { textSize = 18f; typeface = Typeface.DEFAULT_BOLD }
    val textPaint = Paint().apply { textSize = 12f }
    page.canvas.drawText("Laporan Kesehatan Pasien - Sasak Care", 40f, 60f, titlePaint)
    // Lines sit 20 points apart from y = 95. Even with all eight lines, the last is at 95 + 7 × 20
    // = 235, well inside the 842-point page.
    lines.forEachIndexed { i, line -> page.canvas.drawText(line, 40f, 95f + i * 20f, textPaint) }
    document.finishPage(page)

    // A second export for the same patient overwrites this file.
    val file = File(context.filesDir, "laporan_pasien_$patientId.pdf")
    file.outputStream().use { document.writeTo(it) }
    document.close()

    // getUriForFile throws IllegalArgumentException if filesDir is not covered by that provider's
    // configured paths.
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    val sendIntent = Intent(Intent.ACTION_SEND).apply {
        type = "application/pdf"
        putExtra(Intent.EXTRA_STREAM, uri)
        // The receiving app can read the URI only through this grant.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    context.startActivity(Intent.createChooser(sendIntent, "Bagikan Laporan PDF via"))
    return file
}
