/*
 * Daily step record for Gson: date and step count are both strings, read from full names or
 * one-letter alternates.
 */
package com.solvalor.deskpet.bean

import com.google.gson.annotations.SerializedName

class StepEntity {

    @SerializedName(value = "curDate", alternate = ["a"])
    var curDate: String? = null     //日期
    @SerializedName(value = "steps", alternate = ["b"])
    var steps //步数
            : String? = null

    constructor()
    constructor(curDate: String, steps: String) {
        this.curDate = curDate
        this.steps = steps
    }

    /**
     * A null field prints as the text null; steps is unquoted, unlike curDate.
     */
    override fun toString(): String {
        return "StepEntity{" +
                "curDate='" + curDate + '\'' +
                ", steps=" + steps +
                '}'
    }
}
