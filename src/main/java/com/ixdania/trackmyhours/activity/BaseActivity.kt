/*
 * Declares three abstract setup steps; this class calls none of them, so each subclass's onCreate
 * has to call all three itself.
 */
package com.ixdania.trackmyhours.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Each screen binds its views, fills them and then sets its listeners, in that order, from
 * onCreate.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun findViews()

    abstract fun initViews()

    abstract fun setListeners()
}
