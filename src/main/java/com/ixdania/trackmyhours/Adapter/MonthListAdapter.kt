/*
 * Shows a list of months as rows, each with a 1-based number, the month name and a "Today:" total,
 * and colours the row whose position equals the given month index. The constructor copies its
 * arguments into fields that the inner ViewHolder reads directly. RecyclerView calls
 * onCreateViewHolder to inflate row_history, then onBindViewHolder passes each position to
 * bindData. bindData fills the row and routes a tap on llMain back to the listener with that
 * position.
 */
package com.ixdania.trackmyhours.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixdania.trackmyhours.R
import com.ixdania.trackmyhours.model.MonthListModel

import java.util.ArrayList

/**
 * month is compared with 0-based row positions in bindData, so a value of 0 highlights the first
 * entry of monthArrayList.
 */
class MonthListAdapter(
    context: Context,
    month: Int,
    monthArrayList: java.util.ArrayList<MonthListModel>,
    onItemClickListener: onItemClickListener
) : RecyclerView.Adapter<MonthListAdapter.ViewHolder>() {

    lateinit var mMonthArrayList: ArrayList<MonthListModel>
    lateinit var mOnItemClickListener: onItemClickListener
    var mMonth: Int = 0
    lateinit var mContext: Context

    init {
        mMonthArrayList = monthArrayList
        mOnItemClickListener = onItemClickListener
        mMonth = month
        mContext = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(
            R.layout.row_history, parent, false
        )
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(position)
    }

    /**
     * The row count follows mMonthArrayList, so every position handed to bindData indexes into
     * that same list.
     */
    override fun getItemCount() = mMonthArrayList.size

    override fun getItemId(recyclerViewPosition: Int): Long {
        return 0
    }

    interface onItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Being an inner class lets each holder read the adapter's list, selected month, context and
     * listener.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var tvCount: TextView
        lateinit var tvMonth: TextView
        lateinit var tvTotalCounter: TextView
        lateinit var llMain: LinearLayout

        init {
            tvCount = itemView.findViewById(R.id.tvCount)
            tvMonth = itemView.findViewById(R.id.tvMonth)
            tvTotalCounter = itemView.findViewById(R.id.tvTotalCounter)
            llMain = itemView.findViewById(R.id.llMain)
        }

        fun bindData(position: Int){
            // The label is position plus one with a trailing dot, so position 0 shows "1." and
            // position 4 shows "5.".
            tvCount.text = (position+1).toString()+"."
            tvMonth.setText(mMonthArrayList[position].monthName)
            // Highlight the currently selected month
            if (mMonth == position){
                // Count, total and month name all take the main_header colour from mContext's
                // resources.
                tvCount.setTextColor(mContext.resources.getColor(R.color.main_header))
                tvTotalCounter.setTextColor(mContext.resources.getColor(R.color.main_header))
                tvMonth.setTextColor(mContext.resources.getColor(R.color.main_header))
                tvTotalCounter.setText("Today: " +mMonthArrayList[position].totalTime)
            } else {
                tvTotalCounter.setText("Today: " +mMonthArrayList[position].totalTime)
            }
            llMain.setOnClickListener {
                // The listener receives the tapped view and the position captured when this row
                // was bound.
                mOnItemClickListener.onItemClick(it!!, position)
            }
        }
    }
}
