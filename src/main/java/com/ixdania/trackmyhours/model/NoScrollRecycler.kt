/*
 * Ignores the parent's height limit when measuring. The height spec is replaced by AT_MOST with a
 * huge bound, Int.MAX_VALUE shr 2, which still fits MeasureSpec's size bits, so the list takes the
 * full height of all its rows.
 */
package com.ixdania.trackmyhours.model

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A list that grows to show all its rows instead of scrolling, for lists nested in another list
 * and for the PDF preview, which is drawn whole.
 */
class NoScrollRecycler : RecyclerView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
