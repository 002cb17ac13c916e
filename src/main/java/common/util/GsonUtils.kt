package common.util

/** Thin wrapper over blankj's `com.blankj.utilcode.util.GsonUtils`. */
object GsonUtils {
    @JvmStatic
    fun toJson(obj: Any?): String = com.blankj.utilcode.util.GsonUtils.toJson(obj)

    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T = com.blankj.utilcode.util.GsonUtils.fromJson(json, type)
}
