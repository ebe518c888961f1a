/*
 * A TextView whose typeface is loaded from the assets folder "fonts/", using the file name given
 * in the font attribute. All three constructors route into init. A view built from code alone gets
 * null attributes, so it keeps the default typeface.
 */
package com.ixdania.trackmyhours.widgets

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.ixdania.trackmyhours.R

class TypefaceTextView : AppCompatTextView {
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, context)
    }

    constructor(context: Context) : super(context) {
        init(null, context)
    }

    private fun init(attrs: AttributeSet?, context: Context) {

        if (attrs != null) {
            // The styled attributes must be recycled (below) once they are read.
            val attributeArray = getContext().obtainStyledAttributes(attrs, R.styleable.typeface)

            val fontName = attributeArray.getString(R.styleable.typeface_font)

            if (fontName != null) {
                try {
                    // For example, font="x.ttf" loads "fonts/x.ttf". A missing or unreadable file
                    // is caught and logged, so the view keeps its default typeface.
                    val typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName)
                    setTypeface(typeface)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            attributeArray.recycle()
        }
    }
}
