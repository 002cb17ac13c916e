package com.solvalor.deskpet.activity

import android.os.Bundle
import android.view.View
import com.solvalor.deskpet.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class PayActivity : BaseActivity() {
    lateinit var mTopBar: QMUITopBarLayout
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        mTopBar = findViewById(R.id.pay_title)
        // The top bar's back control closes this screen, and c.m sets its title.
        mTopBar.e().setOnClickListener { v: View? -> finish() }
        mTopBar.c.m("订单支付")
    }
}
