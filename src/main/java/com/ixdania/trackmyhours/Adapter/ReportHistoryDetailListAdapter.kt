/*
 * Shows a list of check-in and check-out records, one row per CheckInOutModel in mRemarkList. Each
 * row is inflated from item_report_history. The view holder's bindData reads the record at its
 * position and shows the check-in time with its remark, the check-out time with its remark, and
 * the total time formatted by Constants.calculateTime.
 */
package com.ixdania.trackmyhours.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixdania.trackmyhours.R
import com.ixdania.trackmyhours.model.CheckInOutModel
import com.ixdania.trackmyhours.util.Constants
import com.ixdania.trackmyhours.widgets.TypefaceTextView

import java.util.ArrayList

class ReportHistoryDetailListAdapter(var mContext :Context, var mRemarkList :ArrayList<CheckInOutModel>):RecyclerView.Adapter<ReportHistoryDetailListAdapter.ViewHolder>(){


    interface onItemClickListener {
        fun onItemClick(view: View, position: Int)

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params resolve.
        var v= LayoutInflater.from(viewGroup.context).inflate(R.layout.item_report_history,viewGroup,false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
       viewHolder.bindData(position)
    }

    override fun getItemCount(): Int {
        return mRemarkList.size
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * Inner so that bindData can read the adapter's mRemarkList directly; the three views are
     * looked up once, when the holder is created.
     */
    inner class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView) {
        var tvCheckin: TypefaceTextView = itemView.findViewById(R.id.tvCheckin)
        var tvCheckOut: TextView = itemView.findViewById(R.id.tvCheckOut)
        var tv_totalime: TextView = itemView.findViewById(R.id.tv_totalime)

        fun bindData(position: Int) {
            tvCheckin.text = mRemarkList[position].checkInTime +"  "+mRemarkList[position].remarkCheckIn
            tvCheckOut.text = mRemarkList[position].checkOutTime+"  "+mRemarkList[position].remarkCheckOut
            tv_totalime.text = Constants.calculateTime(mRemarkList[position].totalTime)

        }





    }
}
