// Stand-in for Umeng's com.umeng.commonsdk.debug.UMLogUtils (Umeng is not served by any registry).
// Only the member the app calls (app.utils.StringUtils.appendUrl): makeUrl gives back the link text it is given.
package com.umeng.commonsdk.debug

object UMLogUtils {
    @JvmStatic
    fun makeUrl(url: String?): String? = url
}
