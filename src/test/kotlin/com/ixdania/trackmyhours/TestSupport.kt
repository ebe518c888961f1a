package com.ixdania.trackmyhours

import android.view.View

import com.ixdania.trackmyhours.activity.MainActivity

import kotlinx.android.synthetic.main.activity_main.*

import java.util.Calendar

/** The week row of today: Sunday is 0. */
fun todayIndex() = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1

/** The laid-out view of a week row. */
fun row(activity: MainActivity, position: Int): View =
    activity.RV_weektimecard.findViewHolderForAdapterPosition(position)!!.itemView
