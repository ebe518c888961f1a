/*
 * Shows a history list that mixes sticky section headers and day rows in one RecyclerView. Each
 * HistoryDetailResponse picks its row kind through isSticky. getItemViewType maps it to an
 * ItemType ordinal, onCreateViewHolder inflates item_sticky_text or item_week_list for that
 * ordinal, and onBindViewHolder fills the matching holder. Header holders implement the
 * sticky-header library's StickyHeader and give their item's title as the sticky id.
 */
package com.ixdania.trackmyhours.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.trading212.stickyheader.StickyHeader
import com.ixdania.trackmyhours.R
import com.ixdania.trackmyhours.model.HistoryDetailResponse
import com.ixdania.trackmyhours.model.ItemType
import com.ixdania.trackmyhours.widgets.TypefaceTextView

class HistoryDetailAdapter(context: Context, items: ArrayList<HistoryDetailResponse>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var items: ArrayList<HistoryDetailResponse>
    lateinit var mContext: Context

    init {
        this.items = items
        mContext = context
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Example: an item with isSticky true returns ItemType.STICKY.ordinal, which
     * onCreateViewHolder below turns into a StickyViewHolder with the item_sticky_text layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position].isSticky) STICKY_ITEM_TYPE else TEXT_ITEM_TYPE

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Compared against the companion constants, so those must stay equal to what
        // getItemViewType returns.
        val isStickyType = viewType == STICKY_ITEM_TYPE
        val inflater = LayoutInflater.from(parent.context)
        return if (isStickyType) {
            val stickyView = inflater.inflate(R.layout.item_sticky_text, parent, false)
            StickyViewHolder(stickyView)
        } else {
            val textView = inflater.inflate(R.layout.item_week_list, parent, false)
            TextViewHolder(textView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on the holder's class rather than the view type; a holder of neither class is
        // left unbound.
        if (holder is TextViewHolder) {
            holder.itemView.isClickable = true
            holder.txt_DayName.text = items[position].title

            holder.tv_total.text = items[position].totalTime
            holder.tv_time_in.text = items[position].inTime
            holder.tv_time_out.text = items[position].outTime
        } else if (holder is StickyViewHolder) {
            // The header label is the title with " * " in front, while getStickyId uses the bare
            // title.
            holder.textView.text = " * " + items[position].title
        }
    }

    inner  class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_time_in: TypefaceTextView
        val tv_time_out: TypefaceTextView
        val tv_total: TypefaceTextView
        val txt_DayName: TypefaceTextView

        init {

            txt_DayName = itemView.findViewById<TypefaceTextView>(R.id.txt_DayName)
            tv_time_in = itemView.findViewById<TypefaceTextView>(R.id.tv_time_in)
            tv_time_out = itemView.findViewById<TypefaceTextView>(R.id.tv_time_out)
            tv_total = itemView.findViewById<TypefaceTextView>(R.id.tv_total)
        }
    }

    inner class StickyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), StickyHeader {

        val textView: TextView

        init {

            textView = itemView.findViewById(R.id.textView)
        }

        /**
         * Reads the item at the holder's current adapter position, so the id follows whatever item
         * now sits there.
         */
        override fun getStickyId(): String {
            return items[adapterPosition].title
        }
    }

    companion object {

        /**
         * Both values are enum ordinals, so reordering ItemType's constants changes them; within
         * this adapter they only need to differ.
         */
        val STICKY_ITEM_TYPE = ItemType.STICKY.ordinal
        val TEXT_ITEM_TYPE = ItemType.SIMPLE_TEXT.ordinal
    }
}
