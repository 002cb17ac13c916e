package com.solvalor.base.api.response

/**
 * The signed-in user, as the login call answers it; cached as JSON under "uinfos".
 */
data class UserInfos(var nickname: String? = null, var token: String? = null, var vipInfo: VipInfo? = null)
