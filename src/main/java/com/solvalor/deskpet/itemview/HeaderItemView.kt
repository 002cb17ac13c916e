/*
 * Declares a BaseWidgetView subclass that adds no members of its own.
 */
package com.solvalor.deskpet.itemview

import androidx.annotation.Keep
import app.ui.callbacks.BaseWidgetView

@Keep
class HeaderItemView : BaseWidgetView()
