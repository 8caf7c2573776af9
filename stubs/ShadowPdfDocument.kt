// Stand-in for Android's PDF writer, which Robolectric (the host here) doesn't carry: a real
// PdfDocument has no native document there, so the care partner's export couldn't open a page.
// Registered for every Robolectric run of this project (src/test/resources/robolectric.properties).
// Each page's canvas keeps the text drawn on it, and writeTo writes that text as plain text, one
// drawn string a line, instead of PDF bytes; shapes and paint are not kept.
package com.pelvitia.stubs

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

@Implements(PdfDocument::class)
class ShadowPdfDocument {
    @RealObject lateinit var real: PdfDocument
    private val drawnText = mutableListOf<String>()

    @Implementation fun nativeCreateDocument(): Long = 1

    @Implementation
    fun startPage(pageInfo: PdfDocument.PageInfo): PdfDocument.Page {
        val canvas = object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                drawnText += text
            }
        }
        val page = ReflectionHelpers.callConstructor(
            PdfDocument.Page::class.java, from(Canvas::class.java, canvas), from(PdfDocument.PageInfo::class.java, pageInfo)
        )
        ReflectionHelpers.setField(real, "mCurrentPage", page)
        return page
    }

    @Implementation
    fun nativeWriteTo(document: Long, out: OutputStream, chunk: ByteArray) {
        out.write(drawnText.joinToString("") { "$it\n" }.toByteArray())
    }
}
