/*
 * Renders a fixed seven-row week of day cards from a list of CheckInOutModel, one row per
 * position. For each row, bindData builds a nested CheckInRecordAdapter, highlights the row
 * matching mDay, and enables or disables the time controls against
 * Constants.currentlyRunningTracker. It also picks which total and icon to show and routes clicks
 * either to the caller's listener or to an "already checked" dialog. Rows 2 and 5 also request a
 * native ad through refreshAd, which fills an ad view via populateUnifiedNativeAdView and swaps it
 * into the row's placeholder. The list is replaced only through updateData, and it must hold at
 * least seven entries.
 */
package com.ixdania.trackmyhours.Adapter

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.ixdania.trackmyhours.R
import com.ixdania.trackmyhours.model.CheckInOutModel
import com.ixdania.trackmyhours.model.NoScrollRecycler
import com.ixdania.trackmyhours.util.Constants

import java.util.ArrayList

/**
 * The constructor arguments are copied into the lateinit fields in init, so the fields are set
 * before any binding. bindData indexes the list by position 0 to 6, so a list shorter than seven
 * entries throws when a row is bound.
 */
class WeekTimeCardAdapter(context : Context, day: Int, checkInOutArrayList: ArrayList<CheckInOutModel>, mOnItemClickListener : onItemClickListener)
    : RecyclerView.Adapter<WeekTimeCardAdapter.ViewHolder>() {

    /**
     * A 1-based day number compared with position + 1: for example mDay 3 matches position 2, the
     * third row. A value outside 1 to 7 matches no row, so no row is highlighted and every row's
     * times are cleared.
     */
    var mDay: Int = 0
    /**
     * Overwritten by every ad load in refreshAd. With two ad rows it holds whichever ad arrived
     * last.
     */
    var nativeAd: UnifiedNativeAd?=null

    lateinit var mContext: Context
    lateinit var mCheckInOutArrayList: ArrayList<CheckInOutModel>
    /**
     * Receives the clicked view and the row's position. It is called only from the click handlers
     * in bindData, and only when the row's totals allow editing.
     */
    lateinit var mOnItemClickListener: onItemClickListener

    init {
        this.mOnItemClickListener = mOnItemClickListener
        mCheckInOutArrayList = checkInOutArrayList
        this.mDay=day
        this.mContext=context
    }


    companion object {
        var TAG: String = WeekTimeCardAdapter::class.java.simpleName
    }

    interface onItemClickListener {
        fun onClick(view: View, position: Int)
    }

    //    ViewHolder
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var ivAddHours: ImageView
        lateinit var ivRight: ImageView
        lateinit var tv_time_in: TextView
        lateinit var tv_time_out: TextView
        lateinit var weekday1: TextView
        lateinit var rlMain: RelativeLayout
        lateinit var tv_total: TextView
        lateinit var listView: NoScrollRecycler
        lateinit var frameLayout: FrameLayout

        /**
         * The child views are looked up once per inflated row. Rebinding a recycled row reuses
         * these references.
         */
        init {
            ivAddHours = itemView.findViewById(R.id.ivAddHours)
            ivRight = itemView.findViewById(R.id.ivRight)
            tv_time_in = itemView.findViewById(R.id.tv_time_in)
            tv_time_out = itemView.findViewById(R.id.tv_time_out)
            weekday1 = itemView.findViewById(R.id.weekday1)
            rlMain = itemView.findViewById(R.id.rlMain)
            tv_total = itemView.findViewById(R.id.tv_total)
            listView = itemView.findViewById(R.id.listView)
            frameLayout = itemView.findViewById(R.id.fl_adplaceholder2)
        }

        /**
         * A recycled row keeps whatever state its last binding left, so each branch below sets
         * both the on and the off state of every property it touches.
         */
        fun bindData(position: Int) {
            listView.setHasFixedSize(true)
            // A new layout manager and a new record adapter are attached on every bind, replacing
            // those from the row's previous position.
            listView.setLayoutManager(LinearLayoutManager(mContext))

            var adapter: CheckInRecordAdapter
            // Only the row matching the running tracker passes true to its record adapter.
            // checkInOutList must be non-null for every row, or the !! throws.
            if (Constants.currentlyRunningTracker == position) {
                adapter = CheckInRecordAdapter(mContext, mCheckInOutArrayList[position].checkInOutList!!, true)
            } else {
                adapter = CheckInRecordAdapter(mContext, mCheckInOutArrayList[position].checkInOutList!!, false)
            }
            listView.setAdapter(adapter)
            Log.e(TAG, "checkInOutArrayList::" + mCheckInOutArrayList)
            // Highlight and clear go together: a recycled row that was once the current day loses
            // its yellow border here.
            if (mDay == position + 1) {
                rlMain.background = ContextCompat.getDrawable(mContext, R.drawable.border_yellow)
            } else {
                rlMain.background = null
            }


            // Rows after the running tracker's index are locked. For example, tracker 3 disables
            // positions 4 to 6 and enables 0 to 3. Any negative tracker value disables all seven
            // rows.
            if (Constants.currentlyRunningTracker < position) {
                tv_time_in.isClickable = false
                tv_time_in.isEnabled = false
                tv_time_out.isClickable = false
                tv_time_out.isEnabled = false
                ivAddHours.isClickable = false
                ivAddHours.isEnabled = false
            } else {
                tv_time_in.isClickable = true
                tv_time_in.isEnabled = true
                tv_time_out.isClickable = true
                tv_time_out.isEnabled = true
                ivAddHours.isClickable = true
                ivAddHours.isEnabled = true
            }



            // The manual total takes priority over the tracked total. For example, manual 0 and
            // totalTime 90 shows "Total: " plus calculateTime(90) with the add icon. A positive
            // manual total shows the check icon and hides the add icon instead. When both are 0 or
            // less, the total is hidden.
            if (mCheckInOutArrayList[position].manual_total_hours > 0) {
                tv_total.visibility = View.VISIBLE
                tv_total.text = "Total: " + Constants.calculateTime(mCheckInOutArrayList[position].manual_total_hours)
                ivRight.visibility = View.VISIBLE
                ivAddHours.visibility = View.GONE
            } else {
                if (mCheckInOutArrayList[position].totalTime > 0) {
                    tv_total.visibility = View.VISIBLE
                    tv_total.text = "Total: " + Constants.calculateTime(mCheckInOutArrayList[position].totalTime)
                    ivRight.visibility = View.GONE
                    ivAddHours.visibility = View.VISIBLE
                } else {
                    tv_total.visibility = View.GONE
                    ivRight.visibility = View.GONE
                    ivAddHours.visibility = View.VISIBLE
                }
            }

            weekday1.setText(mCheckInOutArrayList[position].weekDay)
            // Only the current day's row shows check-in and check-out times, and all other rows
            // are blanked. On the current day, an empty time string leaves the view's existing
            // text as it is.
            if (mDay == position + 1) {
                if (!mCheckInOutArrayList[position].checkInTime.equals("")) {
                    tv_time_in.setText(mCheckInOutArrayList[position].checkInTime)
                }
                if (!mCheckInOutArrayList[position].checkOutTime.equals("")) {
                    tv_time_out.setText(mCheckInOutArrayList[position].checkOutTime)
                }
            } else {
                tv_time_in.setText("")
                tv_time_out.setText("")
            }

            // Ad placeholders appear at positions 2 and 5 only. Because refreshAd runs on every
            // bind, each rebind of these rows, including after updateData, starts a new ad
            // request.
            if (position == 2) {
                //create a new unified native ad builder.
                frameLayout.visibility = View.VISIBLE

              refreshAd(itemView,frameLayout,mContext);

            } else if(position == 5){
                //create a new unified native ad builder.
                frameLayout.visibility = View.VISIBLE

                refreshAd(itemView,frameLayout,mContext);

            } else {
                frameLayout.visibility = View.GONE
            }

            // Adding hours is forwarded only when the day has no manual total and no check-in
            // records. Otherwise the already-checked dialog is shown. The handler captures this
            // bind's position, so it acts on whatever day is bound at click time.
            ivAddHours.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if(mCheckInOutArrayList[position].manual_total_hours <= 0 && mCheckInOutArrayList[position].checkInOutList!!.size <= 0){
                        mOnItemClickListener.onClick(v!!, position)
                    }else{
                        alertDialog(mContext)
                    }
                }
            })
            // The check icon does nothing unless a manual total exists, and in that case it only
            // shows the dialog.
            ivRight.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (mCheckInOutArrayList[position].manual_total_hours > 0) {
                        alertDialog(mContext)
                    }
                }
            })
            // The time fields forward clicks only when manual_total_hours is exactly 0. A positive
            // manual total makes them ignore taps even when they are enabled.
            tv_time_in.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (mCheckInOutArrayList[position].manual_total_hours == 0) {
                        mOnItemClickListener.onClick(v!!, position)
                    }
                }
            })
            tv_time_out.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (mCheckInOutArrayList[position].manual_total_hours == 0) {
                        mOnItemClickListener.onClick(v!!, position)
                    }
                }
            })
        }
    }

    /**
     * The count is fixed at seven regardless of the list's size. That matches one row per weekday
     * and the positions used for mDay and the ad slots.
     */
    override fun getItemCount(): Int {
        return 7
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        return ViewHolder(inflater.inflate(R.layout.check_in_day_list_item, viewGroup, false))
    }


    /**
     * The holder parameter is non-null, so the let block always runs bindData.
     */
    override fun onBindViewHolder(viewHolder: WeekTimeCardAdapter.ViewHolder, position: Int) {
        viewHolder?.let {
            viewHolder.bindData(position)
        }
    }


    /**
     * Only the reference is swapped. notifyDataSetChanged then rebinds all seven rows, which
     * reruns the tracker and total logic and reloads both ads.
     */
    fun updateData(checkInOutArrayList: ArrayList<CheckInOutModel>) {
        mCheckInOutArrayList = ArrayList()
        mCheckInOutArrayList = checkInOutArrayList
        notifyDataSetChanged()
    }


    /**
     * Shows a title-less dialog from the alert_dialog layout with its title set to the
     * alreadyCheck string. The window background is made transparent so only the layout's own
     * drawing is visible. Tapping OK dismisses it.
     */
    fun alertDialog(mContext: Context) {


        val dialog: Dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.alert_dialog)
        // The dialog's window is asserted non-null with !!, so this throws if it has none.
        val window: Window = dialog.getWindow()!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        val txtTitle = dialog.findViewById<TextView>(R.id.txtTitle)
        val tvOk = dialog.findViewById<TextView>(R.id.tvOk)
        txtTitle.setText(mContext.getResources().getText(R.string.alreadyCheck));
        tvOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
            }
        })
        dialog.show()

    }

    /**
     * Registers each asset view with the ad view first, then fills them. Optional assets that are
     * null are hidden: INVISIBLE keeps their space in the layout, while the icon uses GONE and
     * collapses. setNativeAd must come last, after every asset view is registered.
     */
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        // Set the media view.
        adView.mediaView = adView.findViewById(R.id.ad_media)

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        // The headline and mediaContent are guaranteed to be in every UnifiedNativeAd.
        (adView.headlineView as TextView).text = nativeAd.headline
        adView.mediaView.setMediaContent(nativeAd.mediaContent)

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as TextView).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon.drawable
            )
            adView.iconView.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }

        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }


        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)
    }

    /**
     * Requests one native ad using the ad unit ID from the native_ad string resource, with video
     * starting muted. On success, the callback replaces the placeholder's contents with a freshly
     * inflated, populated ad view.
     */
    private fun refreshAd(view: View, frameLayout: FrameLayout, mContext: Context) {

        val builder = AdLoader.Builder(mContext, mContext.resources.getString(R.string.native_ad))

        // OnUnifiedNativeAdLoadedListener implementation.
        builder.forUnifiedNativeAd { unifiedNativeAd ->
            // You must call destroy on old ads when you are done with them,
            // otherwise you will have a memory leak. Only the ad this placeholder showed is
            // destroyed; the other ad row keeps its own.
            (frameLayout.tag as? UnifiedNativeAd)?.destroy()
            frameLayout.tag = unifiedNativeAd
            nativeAd = unifiedNativeAd
            val adView =
                Constants.mainActivity!!.getLayoutInflater().inflate(R.layout.ad_unified, null) as UnifiedNativeAdView
            populateUnifiedNativeAdView(unifiedNativeAd, adView)
            // Existing children are removed first so the placeholder holds at most one ad view.
            frameLayout.removeAllViews()
            frameLayout.addView(adView)
        }

        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()

        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()

        builder.withNativeAdOptions(adOptions)

        // A failed load does nothing. The placeholder stays visible with its previous ad, or stays
        // empty if none loaded before.
        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
            }
        }).build()

        adLoader.loadAd(AdRequest.Builder().build())

    }

}
