/*
 * Goal progress counters for Gson: each field reads its full JSON name or a one-letter alternate,
 * and is written under the full name.
 */
package com.solvalor.deskpet.bean

import com.google.gson.annotations.SerializedName

open class GoalBean {


    @SerializedName(value = "totalNum", alternate = ["a"])
    var totalNum = 1

    @SerializedName(value = "oneUnit", alternate = ["c"])
    var oneUnit = 1

    @SerializedName(value = "doneNum", alternate = ["b"])
    var doneNum = 0

    constructor()
    /**
     * Argument order differs from field order: doneNum comes before oneUnit.
     */
    constructor(totalNum: Int, doneNum: Int, oneUnit: Int) {
        this.totalNum = totalNum
        this.doneNum = doneNum
        this.oneUnit = oneUnit
    }
}
