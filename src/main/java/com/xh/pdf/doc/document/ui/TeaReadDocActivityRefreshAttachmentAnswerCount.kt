/*
 * Wraps a TeaReadDocActivity so that its count refresh can be handed around as a plain
 * zero-argument function.
 */
package com.xh.pdf.doc.document.ui

 /**
  * Each call refreshes the attachment answer count on the held activity.
  */
 internal class TeaReadDocActivityRefreshAttachmentAnswerCount(var activity:TeaReadDocActivity):()-> Unit
{
    override fun invoke() {

             activity.refreshAttachmentAnswerCount()

    }
}
