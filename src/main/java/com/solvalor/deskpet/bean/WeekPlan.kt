/*
 * Mutable item with id, content and done flag; id starts empty, isDone false.
 */
package com.solvalor.deskpet.bean

class WeekPlan {
    var id = ""
    var content: String? = null
    var isDone = false
    constructor()
    constructor(id: String, content: String, isDone: Boolean) {
        this.id = id
        this.content = content
        this.isDone = isDone
    }
}
