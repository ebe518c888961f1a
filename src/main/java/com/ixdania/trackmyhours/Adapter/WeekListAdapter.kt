/*
 * Supplies a RecyclerView with a fixed twelve rows, each inflated from row_history_detail; binding
 * hands each row's position to its holder's bindData.
 */
package com.ixdania.trackmyhours.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixdania.trackmyhours.R

class WeekListAdapter(mOnItemClickListener: onItemClickListener) :
    RecyclerView.Adapter<WeekListAdapter.ViewHolder>() {

    /**
     * Callback that receives the clicked row view and its adapter position.
     */
    interface onItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var tvMonth: TextView
        lateinit var tvCount: TextView

        fun bindData(position: Int) {
        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself, while the
     * parent still supplies the XML layout params.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(
                R.layout.row_history_detail,
                viewGroup,
                false
            )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bindData(position)
    }


    override fun getItemCount(): Int {
        // Constant, so positions always run 0 to 11.
        return 12
    }

    /**
     * RecyclerView consults this only when stable ids are enabled.
     */
    override fun getItemId(position: Int): Long {
        return 0L
    }


}
