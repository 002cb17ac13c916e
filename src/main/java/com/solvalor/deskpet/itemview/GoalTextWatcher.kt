/*
 * Keeps a goal's per-unit amount, unit count and done count in sync with three edit fields. One
 * watcher instance is attached to all three fields, and after any edit it re-reads every field and
 * validates the values. It then clamps the done count, shows the product, writes the numbers into
 * the shared GoalBean and pushes that bean's JSON to the owning SmallTarget through applyDataStr.
 */
package com.solvalor.deskpet.itemview

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.solvalor.deskpet.bean.GoalBean
import com.blankj.utilcode.util.GsonUtils

class GoalTextWatcher(
    private val oneUnitEditText: EditText,
    private val totalEditText: EditText,
    private val doneEditText: EditText,
    private val resultTextView: TextView,
    private val goalBean: GoalBean,
     private val ownerView:SmallTarget
) :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Does nothing until all three fields are non-empty, so a half-typed form leaves the bean
     * unchanged.
     */
    override fun afterTextChanged(s: Editable?) {
        if (oneUnitEditText.getText().isNullOrEmpty() || totalEditText.getText()
                .isNullOrEmpty() || doneEditText.getText().isNullOrEmpty()
        )
            return
        try {
            val oneUnitNum = oneUnitEditText.getText().toString().toInt()
            val totalNum = totalEditText.getText().toString().toInt()
            var doneNum = doneEditText.getText().toString().toInt()
            // For example, 8 per unit times 5 units shows 40.
            val result = oneUnitNum * totalNum
            if (oneUnitNum <= 0 || totalNum <= 0) {
                ToastUtils.showShort("每次和次数必须大于0")
                return
            }
            if (doneNum < 0) {
                ToastUtils.showShort("已做次数不能小于0")
                return
            }
            // Clamps, e.g. total 5 with done 7 becomes 5; the setText call re-enters this watcher,
            // which then sees done equal to total and saves.
            if (doneNum > totalNum) {
                doneEditText.setText(totalNum.toString())
                doneNum = totalNum
            }
            resultTextView.setText(result.toString())
            goalBean.oneUnit = oneUnitNum
            goalBean.totalNum = totalNum
            goalBean.doneNum = doneNum
            ownerView?.applyDataStr(GsonUtils.toJson(goalBean))
        } catch (e: Exception) {
            // Reached when toInt fails on text that is not a number or is out of Int range; the
            // bean is left untouched.
            ToastUtils.showShort("请重新输入合理的数字！")
        }
    }


}
