/*
 * Shows one row per ReportHistoryListModel with its date and total time. Each row holds a nested
 * RecyclerView that lists that report's check-in and check-out entries through
 * ReportHistoryDetailListAdapter. Tapping a row passes the tapped view and its position to the
 * onItemClickListener given to the constructor.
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

class ReportHistoryListAdapter(
    var mContext :Context,
    var mReportList :ArrayList<ReportHistoryListModel>,
    var  mOnItemClickListener: onItemClickListener):RecyclerView.Adapter<ReportHistoryListAdapter.ViewHolder>(){


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        var v= LayoutInflater.from(viewGroup.context).inflate(R.layout.item_report,viewGroup,false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
       viewHolder.bindData(position)
    }

    override fun getItemCount(): Int {
        return mReportList.size
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    interface onItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    inner class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView) {
        var tvCheckin: TypefaceTextView = itemView.findViewById(R.id.tvCheckin)
        var tvCheckOut: TextView = itemView.findViewById(R.id.tvCheckOut)
        var checkInOutList: RecyclerView = itemView.findViewById(R.id.checkInOutList)

        fun bindData(position: Int) {
            tvCheckin.text = mReportList[position].date

            tvCheckOut.text = mReportList[position].totalTime
            // The lambda captures the position given at bind time; since each bind sets a new
            // listener, a recycled row reports the position it was last bound to.
            itemView.setOnClickListener { mOnItemClickListener.onItemClick(it, position) }

            // Each bind gives the nested list a new layout manager and a new detail adapter, so a
            // recycled row never keeps the previous report's entries.
            checkInOutList.setHasFixedSize(true)
            checkInOutList.layoutManager = LinearLayoutManager(mContext)
            // remarkList must be non-null here, as !! throws otherwise.
            var checkInOutListAdapter=ReportHistoryDetailListAdapter(mContext,mReportList[position].remarkList!!)
            checkInOutList.adapter = checkInOutListAdapter


        }




    }
}
