package com.solvalor.base.api.response

/**
 * VIP state as the server answers it: endtime is when the membership ends (null when not VIP).
 */
data class VipInfo(var endtime: String? = null)
