package com.solvalor.deskpet.adapters

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * The grid of the catalogue and saved-widget lists.
 */
class FullyGridLayoutManager(context: Context?, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout)
