/*
 * To-do item for Gson: id defaults to an empty string and isDone to false, and each field also
 * accepts a one-letter JSON name.
 */
package com.solvalor.deskpet.bean

import com.google.gson.annotations.SerializedName

class TodoBean {

    @SerializedName(value = "id", alternate = ["a"])
    var id = ""

    @SerializedName(value = "content", alternate = ["b"])
    var content: String? = null

    @SerializedName(value = "isDone", alternate = ["c"])
    var isDone = false
    constructor()
    constructor(id: String, content: String, isDone: Boolean) {
        this.id = id
        this.content = content
        this.isDone = isDone
    }
}
