/*
 * Shows check-in/check-out records in a RecyclerView, one checkin_item row per entry. Each row
 * shows the entry's counter, formatted by Constants.calculateTime, and a time range built from its
 * check-in and check-out times. A row with an empty check-out time is treated as still open. When
 * flag is set, binding an open row writes its counter into the shared Constants.runningHour, so
 * that field holds the counter of whichever open row was bound last.
 */
package com.ixdania.trackmyhours.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixdania.trackmyhours.R
import com.ixdania.trackmyhours.model.CheckInOutListModel
import com.ixdania.trackmyhours.util.Constants

class CheckInRecordAdapter(
    context: Context,
    checkInList: ArrayList<CheckInOutListModel>,
    var flag: Boolean
) :
    RecyclerView.Adapter<CheckInRecordAdapter.ViewHolder>() {
    /**
     * Assigned the constructor's list without a copy, so the item count and the bound rows follow
     * later changes the caller makes to that list.
     */
    lateinit var checkInList: ArrayList<CheckInOutListModel>
    lateinit var mContext: Context

    init {
        this.checkInList = checkInList
        mContext = context
    }

    interface onItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.checkin_item, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bindData(position)
    }

    override fun getItemCount(): Int {
        return checkInList.size
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        lateinit var txtDateTime: TextView
        lateinit var txtCounter: TextView

        init {
            txtDateTime = itemView.findViewById(R.id.txtDateTime)
            txtCounter = itemView.findViewById(R.id.txtCounter)
        }

        /**
         * Picks the end of the range in three cases. A closed entry shows its converted check-out
         * time. An open entry shows "Now" when flag is true, otherwise "-". For example, an entry
         * with an empty check-out time and flag true reads as its converted check-in time followed
         * by " to Now".
         */
        fun bindData(position: Int) {
            txtCounter.text = Constants.calculateTime(
                checkInList[position].counter
            )
            // An empty check-out time means the entry is still open
            if (checkInList[position].checkOutTime.equals("", ignoreCase = false)) {
                if (flag) {
                    // Zeroed here, then overwritten with this row's counter once the label is set.
                    Constants.runningHour =(
                        0
                    )

                    txtDateTime.text = (Constants.convertTimeTo12(checkInList[position].checkInTime.toString()) + " to " + "Now")

                    Constants.runningHour =(
                        checkInList[position].counter
                    )
                } else {
                    txtDateTime.text = (Constants.convertTimeTo12(checkInList[position].checkInTime.toString()) + " to " + "-")
                }
            } else {
                txtDateTime.text = (Constants.convertTimeTo12(checkInList[position].checkInTime.toString()) + " to " + Constants.convertTimeTo12(checkInList[position].checkOutTime.toString()))
            }
        }
    }
}
