package com.pelvitia.app.family

import android.graphics.pdf.PdfDocument
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyCanvas
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Robolectric carries no native PDF writer, so a real PdfDocument can't open a page there. This
 * stands in for its natives with non-zero handles only: the app's drawing and writing run as
 * written, each finished page's drawn text is kept (the legacy canvas records it), and the
 * document writes no bytes.
 */
@Implements(PdfDocument::class)
class ShadowPdfNatives {
    @RealObject lateinit var real: PdfDocument

    @Implementation fun nativeCreateDocument(): Long = 1

    @Implementation
    fun finishPage(page: PdfDocument.Page) {
        val canvas = Shadow.extract<ShadowLegacyCanvas>(page.canvas)
        drawnText += (0 until canvas.textHistoryCount).map { canvas.getDrawnTextEvent(it).text }
        reflector(Real::class.java, real).finishPage(page)
    }

    @ForType(PdfDocument::class)
    interface Real {
        @Direct fun finishPage(page: PdfDocument.Page)
    }

    companion object {
        val drawnText = mutableListOf<String>()

        @Implementation @JvmStatic
        fun nativeStartPage(document: Long, width: Int, height: Int, left: Int, top: Int, right: Int, bottom: Int): Long = 1
    }
}
