/*
 * Lists report days, each row showing a date, that day's total time in parentheses, and a nested
 * vertical list of the day's remark entries. onCreateViewHolder inflates item_report_pdf, and
 * onBindViewHolder hands each position to bindData. bindData sets up the inner RecyclerView each
 * time a row is bound, giving it a new LinearLayoutManager and a ReportHistoryDetailListAdapter
 * built from mContext and that row's remarkList.
 */
package com.ixdania.trackmyhours.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdania.trackmyhours.R
import com.ixdania.trackmyhours.model.ReportHistoryListModel
import com.ixdania.trackmyhours.widgets.TypefaceTextView

import java.util.ArrayList

class PdfReportHistoryListAdapter(
    context: Context,
    reportList: java.util.ArrayList<ReportHistoryListModel>,
    onItemClickListener: onItemClickListener
) : RecyclerView.Adapter<PdfReportHistoryListAdapter.ViewHolder>() {

    lateinit var mReportList: ArrayList<ReportHistoryListModel>
    lateinit var mOnItemClickListener: onItemClickListener
    lateinit var mContext: Context

    init {
        mReportList = reportList
        mOnItemClickListener = onItemClickListener
        mContext = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(
            R.layout.item_report_pdf, parent, false
        )
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(position)
    }

    /**
     * The row count follows mReportList, so every position given to bindData indexes into that
     * same list.
     */
    override fun getItemCount() = mReportList.size

    override fun getItemId(recyclerViewPosition: Int): Long {
        return 0
    }

    interface onItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var tvCheckin: TypefaceTextView
        lateinit var tvCheckOut: TextView
        lateinit var checkInOutList: RecyclerView

        init {
            tvCheckin = itemView.findViewById(R.id.tvCheckin)
            tvCheckOut = itemView.findViewById(R.id.tvCheckOut)
            checkInOutList = itemView.findViewById(R.id.checkInOutList)
        }

        fun bindData(position: Int){
            tvCheckin.setText(mReportList[position].date)
            // The total is wrapped in parentheses, so a totalTime of "02:30" appears as "(02:30)".
            tvCheckOut.setText("("+mReportList[position].totalTime+")")

            // Nested list with the day's check-in/out entries
            checkInOutList.setHasFixedSize(true)
            checkInOutList.setLayoutManager(LinearLayoutManager(mContext))
            val remarkList = mReportList[position].remarkList
            // remarkList must be non-null for every report row, because the !! throws a
            // NullPointerException when it is null.
            val remarkAdapter = ReportHistoryDetailListAdapter(mContext, remarkList!!)
            checkInOutList.setAdapter(remarkAdapter)
        }
    }
}
