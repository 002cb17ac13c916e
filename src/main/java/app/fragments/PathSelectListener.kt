/*
 * Declared as a fun interface, so Kotlin callers may pass a lambda where this listener is
 * expected.
 */
package app.fragments

import com.solvalor.deskpet.bean.PathBean

/**
 * Receives the PathBean picked in the data panel (HealthCodeFragment, via TabbedBottomSheetFragment).
 */
fun interface PathSelectListener {
    fun onPathSelected(pathBean: PathBean)
}
