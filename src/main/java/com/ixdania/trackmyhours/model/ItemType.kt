/*
 * Two item kinds: SIMPLE_TEXT and STICKY, with no other data.
 */
package com.ixdania.trackmyhours.model

enum class ItemType {
    SIMPLE_TEXT, STICKY
}
