/*
 * partition checks the requested permissions against the list blankj reports from the manifest,
 * and isGranted passes straight through to blankj.
 */
package common.util

/** Runtime-permission checks (the public parts of blankj `PermissionUtils` that callers inline). */
object PermissionUtils {

    /** Splits the permissions into those the manifest declares (first) and those it does not (second). */
    @JvmStatic
    fun partition(vararg permissions: String): Pair<List<String>, List<String>> {
        val declared = com.blankj.utilcode.util.PermissionUtils.getPermissions()
        val request = ArrayList<String>()
        val denied = ArrayList<String>()
        for (permission in permissions) {
            // Each list keeps the caller's order and any duplicates: partition("a", "b", "a") with
            // only "a" declared gives (["a", "a"], ["b"]).
            if (declared.contains(permission)) request.add(permission) else denied.add(permission)
        }
        return Pair(request, denied)
    }

    @JvmStatic
    fun isGranted(permission: String): Boolean = com.blankj.utilcode.util.PermissionUtils.isGranted(permission)
}
