/*
 * Hosts a vertical RecyclerView that renders a Markdown string block by block through a
 * MarkwonAdapter, with GFM tables drawn from their own table and cell layouts. The constructor
 * inflates the layout and wires the adapter once, and setContent can then be called any number of
 * times to hand new Markdown to that adapter.
 */
package com.xh.aiqa.qadetail.ui.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.aiqa.R
import com.xh.aiqa.qadetail.util.MarkdownRenderer
import com.xh.common.util.Utils

import io.noties.markwon.recycler.MarkwonAdapter
import io.noties.markwon.recycler.table.TableEntry

import org.commonmark.ext.gfm.tables.TableBlock

class AIContentToPdfLayout : FrameLayout {
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_ai_content_to_pdf, this)
        val messageTv: RecyclerView = findViewById<RecyclerView>(R.id.message_tv)
        // Assigned in the constructor body, which runs after the property initializers below, so
        // neither this value nor the adapter is reset to null afterwards.
        llContent = findViewById(R.id.llContent)

        // Each non-table block becomes a row from adapter_default_entry bound to its R.id.text
        // view, while TableBlock nodes go to TableEntry with a table layout and one root view per
        // cell.
        adapter = MarkwonAdapter.builder(R.layout.adapter_default_entry, R.id.text)
            .include(
                TableBlock::class.java,
                TableEntry.create { builder: TableEntry.Builder ->
                    builder
                        .tableLayout(R.layout.adapter_table_block, R.id.table_layout)
                        .textLayoutIsRoot(R.layout.view_table_entry_cell)
                })
            .build()

        messageTv.layoutManager = LinearLayoutManager(Utils.getContext(), LinearLayoutManager.VERTICAL, false)
        messageTv.adapter = adapter
        messageTv.itemAnimator = null
        messageTv.isNestedScrollingEnabled = false
    }

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context) : this(context, null)

    var llContent: LinearLayout? = null
    private var adapter: MarkwonAdapter? = null
    fun setContent(content: String) {
        // A new renderer is built on every call, and its Markwon is what the adapter uses to parse
        // the given text.
        val mdRender = MarkdownRenderer(context)
        adapter?.setMarkdown(mdRender.getMarkwon(), content)
    }
}
