/*
 * Mutable holder for an entry's id, name, image, path and media strings; id and name default to
 * empty strings and every other field to null, so callers must handle null there.
 */
package com.solvalor.deskpet.bean

class PathBean {
    var id = ""
    var name = ""
    var img: String? = null
    var imgIcon: String? = null
    var path: String? = null
    var miniOriginId: String? = null
    var data: String? = null
    var voice: String? = null
    var type: String? = null
    var back:String? = null

    constructor()
    /**
     * Leaves back null; type is passed before data here, unlike the field declaration order, so
     * check positions when calling.
     */
    constructor(
        id: String,
        name: String,
        img: String?,
        imgIcon: String?,
        path: String?,
        miniOriginId: String?,
        type: String?,
        data: String?,
        voice: String?
    ) {
        this.id = id
        this.name = name
        this.img = img
        this.imgIcon = imgIcon
        this.path = path
        this.miniOriginId = miniOriginId
        this.data = data
        this.type = type
        this.voice = voice
    }

    /**
     * Same as the nine-argument form, and also sets back.
     */
    constructor(
        id: String,
        name: String,
        img: String?,
        imgIcon: String?,
        path: String?,
        miniOriginId: String?,
        type: String?,
        data: String?,
        voice: String?,
        back:String?
    ) {
        this.id = id
        this.name = name
        this.img = img
        this.imgIcon = imgIcon
        this.path = path
        this.miniOriginId = miniOriginId
        this.data = data
        this.type = type
        this.voice = voice
        this.back = back
    }
}
