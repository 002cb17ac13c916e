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
        // The top bar's back control closes this screen, and setTitle sets its title.
        mTopBar.addLeftBackImageButton().setOnClickListener { v: View? -> finish() }
        mTopBar.setTitle("订单支付")
    }
}
