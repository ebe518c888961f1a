/*
 * Copies the text typed into the remark field into either the check-in or the check-out remark
 * holder after each change, chosen by the row's flag; the other two callbacks do nothing.
 */
package com.ixdania.trackmyhours.activity

import android.text.Editable
import android.text.TextWatcher

class RemarkPopUpTextWatcher(private val activity: MainActivity, private val position: Int, private val remarkcheckIn: kotlin.jvm.internal.Ref.ObjectRef<String>,
                              private val remarkcheckOut: kotlin.jvm.internal.Ref.ObjectRef<String>) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }


    override fun afterTextChanged(editable: Editable?) {
        // The write is posted to the UI thread, where the row list is read and the holder is
        // updated.
        activity.runOnUiThread {
            if (activity.checkInOutArrayList!![position].flag == false) {
                remarkcheckIn.element = editable.toString()
            } else {
                remarkcheckOut.element = editable.toString()
            }
        }
    }
}
