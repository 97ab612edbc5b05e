/*
 * Extends ZoomPDFView with reflection helpers that reach non-public members of a PDF view. An
 * inner proxy calls a private completion method only when a rendering-thread field is set, a
 * lookup walks up the class chain to the class named "PDFView", and two helpers read or write a
 * declared field by name. Failures are printed or stack-traced rather than thrown, so callers see
 * only a null result or no effect.
 */
package com.xh.pdf.papercorrect.weiget

import android.content.Context
import android.util.AttributeSet
import com.xh.pdf.weiget.ZoomPDFView

class PagerPDFView(context: Context, attrs: AttributeSet) : ZoomPDFView(context, attrs){

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    inner class PDFViewProxy(private val pdfView: Any) {

        // Calls the private loadComplete() of the PDF view via reflection, only once its rendering thread exists
        fun loadCompleteProxy() {
            try {
                // getDeclaredField searches only the runtime class of pdfView and not its
                // superclasses, so pdfView's own class must declare this field; otherwise the
                // exception is caught below.
                val renderingHandlerThreadField = pdfView.javaClass.getDeclaredField("renderingHandlerThread")
                renderingHandlerThreadField.isAccessible = true
                val renderingHandlerThread = renderingHandlerThreadField[pdfView]
                if (renderingHandlerThread != null) {
                    val loadCompleteMethod = pdfView.javaClass.getDeclaredMethod("loadComplete")
                    loadCompleteMethod.isAccessible = true
                    loadCompleteMethod.invoke(pdfView)
                } else {
                    println("Error: renderingHandlerThread is null")
                }
            } catch (e: Exception) {
                println("Error: ${e.message}")
            }
        }
    }

    private fun findPDFViewSuperclass(): Class<*>? {
        var currentClass: Class<*>? = this::class.java
        // Compares simple names only and returns the first match going upward, or null if no class
        // in the chain is named "PDFView".
        while (currentClass != null && currentClass.simpleName != "PDFView") {
            currentClass = currentClass.superclass
        }
        return currentClass
    }

    private fun getPrivateFieldValue(obj: Any, fieldName: String): Any? {
        try {
            // Returns null both when lookup fails and when the field holds null, so callers cannot
            // tell the two apart.
            val field = obj::class.java.getDeclaredField(fieldName)
            field.isAccessible = true
            return field.get(obj)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        return null
    }
    fun setPrivateField(obj: Any, fieldName: String, value: Any?) {
        try {
            // As with the getter, the field must be declared on obj's own runtime class.
            val field = obj::class.java.getDeclaredField(fieldName)
            field.isAccessible = true
            field[obj] = value
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

}
