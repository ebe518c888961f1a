/*
 * Declares only an empty companion object, so it has no members to call.
 */
package com.ixdania.trackmyhours.util

class Common {

    companion object {
    }
}
