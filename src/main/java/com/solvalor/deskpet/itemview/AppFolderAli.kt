/*
 * A folder widget built on AppFolderWechat. It replaces the parent's text color and background and
 * supplies its own list of entries. bind builds four link entries, serializes them to JSON with
 * GsonUtils and stores the result in the event's dataStr. Each entry carries the same URI that
 * AliHealth, AliRoute, AliScan or AliPay opens on tap.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.solvalor.deskpet.bean.EventBean
import com.solvalor.deskpet.bean.PathBean
import com.blankj.utilcode.util.GsonUtils

/**
 * 支付宝文件夹
 */
class AppFolderAli : AppFolderWechat {
    /**
     * The parent bind runs first, so the color, background and dataStr set here replace its
     * values. A null event stores none of them.
     */
    override fun bind(context: Context, bean: EventBean?) {
        super.bind(context, bean)
        event?.let {
            it.textColor = -0xcd6906
        }
        event?.let {
            it.bgImg = "cf_-920587"
        }

        // The entries get ids "0" to "3" in insertion order. Arguments are positional: an id, the
        // label text, two fixed strings and the target URI. Changing the PathBean parameter order
        // would scramble every entry.
        val list = ArrayList<PathBean>()
        list.add(
            PathBean(
                "0", "健康码", "rc_ff3296fa_5", "vec_health_code",
                "alipays://platformapi/startapp?appId=68687564", null, "2", null, null
            )
        )
        list.add(
            PathBean(
                "1", "行程卡", "rc_ff3296fa_5", "vec_arrow_circle_up",
                "alipays://platformapi/startapp?appId=2021002170600786", null, "2", null, null
            )
        )
        list.add(
            PathBean(
                "2", "扫一扫", "rc_ff3296fa_5", "vec_scan_code",
                "alipayqr://platformapi/startapp?saId=10000007", null, "2", null, null
            )
        )
        list.add(
            PathBean(
                "3", "付款码", "rc_ff3296fa_5", "vec_pay_code",
                "alipayqr://platformapi/startapp?saId=20000056", null, "2", null, null
            )
        )

        // Serialize the folder entries into the event's data string
        val dataStr = GsonUtils.toJson(list)
        event?.let {
            it.dataStr = dataStr
        }
    }

    constructor() : super()

    constructor(context: Context, bean: EventBean?) : super(context, bean)

    /**
     * This override returns null rather than inflating a view.
     */
    override fun inflateView(activity: FragmentActivity): View? {
        return null
    }

}
