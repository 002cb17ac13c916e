/*
 * Static helpers, exposed to Java through @JvmStatic, that build diagnostic text by concatenating
 * names, numbers and objects into Strings or StringBuilders, plus a few float, hash and
 * SharedPreferences helpers. The object keeps no state. Builder-taking methods mutate the caller's
 * builder, and most return its full contents, so earlier text is included. Nulls are not rejected:
 * templates and StringBuilder.append print them as "null".
 */
package app.utils

import android.content.SharedPreferences
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.stream.JsonReader
import com.solvalor.deskpet.util.BatteryUtils
import com.umeng.commonsdk.debug.UMLogUtils
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.internal.Ref
import org.xmlpull.v1.XmlPullParser

object StringUtils {
    @JvmStatic
    fun appendValue(source: JsonReader, builder: StringBuilder): String {
        // JsonReader's locationString() is package-private; toString() is the class name followed by it.
        val appended = builder.append(source.toString().removePrefix(source.javaClass.simpleName))
        return appended.toString()
    }

    /**
     * Appends the simple name, format, the name again and suffix, so String with "-" and "!" on an
     * empty builder gives "String-String!".
     */
    @JvmStatic
    fun appendClassNames(clazz: Class<*>, builder: StringBuilder, format: String?, suffix: String?): String {
        return builder.append(clazz.simpleName)
            .append(format)
            .append(clazz.simpleName)
            .append(suffix).toString()
    }

    /**
     * A null name renders as "null", so concatWithInt(null, 3) gives "null3".
     */
    @JvmStatic
    fun concatWithInt(name: String?, value: Int): String {
        return "$name$value"
    }

    @JvmStatic
    fun concatIntSandwich(name: String?, value: Int, suffix: String?): String {
        return "$name$value$suffix"
    }

    @JvmStatic
    fun concatTwoInts(name: String?, value1: Int, separator: String?, value2: Int): String {
        return "$name$value1$separator$value2"
    }

    /**
     * With current 5, from 2, range 3 and to 1, the result is (5-2)*3+1 = 10.
     */
    @JvmStatic
    fun mapRange(current: Float, from: Float, range: Float, to: Float): Float {
        return (current - from) * range + to
    }

    /**
     * With from 2, range 3, factor 4 and to 10, the result is 10-1.5 = 8.5. A zero factor gives an
     * infinite or NaN result instead of throwing.
     */
    @JvmStatic
    fun inverseMapRange(from: Float, range: Float, factor: Float, to: Float): Float {
        return to - from * range / factor
    }

    @JvmStatic
    fun concatLong(name: String?, value: Long): String {
        return "$name$value"
    }

    @JvmStatic
    fun concatUri(name: String?, uri: Uri?): String {
        return "$name$uri"
    }

    @JvmStatic
    fun concatFragment(name: String?, fragment: Fragment?, result: String?): String {
        return "$name$fragment$result"
    }

    @JvmStatic
    fun concatObject(name: String?, value: Any?): String {
        return "$name$value"
    }

    @JvmStatic
    fun concatStrings(name: String?, value: String?): String {
        return "$name$value"
    }

    @JvmStatic
    fun concatThreeStrings(name: String?, value: String?, result: String?): String {
        return "$name$value$result"
    }

    @JvmStatic
    fun putIntPreference(prefs: SharedPreferences, key: String?, value: Int) {
        // apply writes asynchronously, and each call opens its own Editor.
        prefs.edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun newBuilderWithString(prefix: String?): StringBuilder {
        return StringBuilder().append(prefix)
    }

    @JvmStatic
    fun newBuilderWithStrings(prefix: String?, value: String?): StringBuilder {
        return StringBuilder().append(prefix).append(value)
    }

    @JvmStatic
    fun newBuilderWithIntAndString(prefix: String?, value: Int, suffix: String?): StringBuilder {
        return StringBuilder().append(prefix).append(value).append(suffix)
    }

    /**
     * Int arithmetic wraps silently on overflow. For "a" (hashCode 97), salt 3 and multiplier 2,
     * the result is 200.
     */
    @JvmStatic
    fun hashMix(source: String, salt: Int, multiplier: Int): Int {
        return (source.hashCode() + salt) * multiplier
    }

    @JvmStatic
    fun newBuilderWithThreeStrings(prefix: String?, value: String?, result: String?): StringBuilder {
        return StringBuilder().append(prefix).append(value).append(result)
    }

    /**
     * The argument goes to BatteryUtils.requireNonNull but is not stored, and the returned ref is
     * new with a null element.
     */
    @JvmStatic
    fun nonNullObjectRef(any: Any?): Ref.ObjectRef<Any> {
        BatteryUtils.requireNonNull(any)
        return Ref.ObjectRef()
    }

    /**
     * This uses the same check, and the new IntRef's element starts at 0.
     */
    @JvmStatic
    fun nonNullIntRef(any: Any?): Ref.IntRef {
        BatteryUtils.requireNonNull(any)
        return Ref.IntRef()
    }

    /**
     * Unlike putIntPreference, commit writes synchronously, and its boolean success result is
     * dropped.
     */
    @JvmStatic
    fun putBooleanPreference(prefs: SharedPreferences, key: String?, value: Boolean) {
        prefs.edit().putBoolean(key, value).commit()
    }

    @JvmStatic
    fun logException(text: String?, th: Exception?) {
        val message = text + th
    }

    @JvmStatic
    fun appendIntAndString(sb: StringBuilder, count: Int, url: String?): String {
        return sb.append(count).append(url).toString()
    }

    @JvmStatic
    fun appendTwoStrings(sb: StringBuilder, path: String?, service: String?): String {
        return sb.append(path).append(service).toString()
    }

    /**
     * Uses the formatter's own pattern, locale and time zone.
     */
    @JvmStatic
    fun formatNow(formatter: SimpleDateFormat): String = formatter.format(Date())

    @JvmStatic
    fun appendUrl(service: String?, sb: StringBuilder): String = sb.append(UMLogUtils.makeUrl(service)).toString()

    @JvmStatic
    fun appendExceptionLabel(recyclerView: RecyclerView, sb: StringBuilder): String {
        // RecyclerView.exceptionLabel() is package-private; the same label from its public getters.
        return sb.append(" $recyclerView, adapter:${recyclerView.adapter}, layout:${recyclerView.layoutManager}, context:${recyclerView.context}").toString()
    }

    @JvmStatic
    fun logThrowable(text: String?, th: Throwable?) {
        val message = text + th
    }

    /**
     * The Char is appended as a character, not its numeric code. Nothing is returned, so callers
     * read sb.
     */
    @JvmStatic
    fun appendCharSeparated(
        sb: StringBuilder,
        part1: String?,
        part2: Char,
        part3: String?
    ) {
        sb.append(part1).append(part2).append(part3)
    }

    @JvmStatic
    fun appendParserPosition(parser: XmlPullParser, sb: StringBuilder, suffix: String?): String =
        sb.append(parser.getPositionDescription()).append(suffix).toString()

    /**
     * Appends in argument order and returns nothing, so the caller's builder holds the text.
     */
    @JvmStatic
    fun appendFourStrings(result: StringBuilder, a: String?, b: String?, c: String?, d: String?) {
        result.apply {
            append(a)
            append(b)
            append(c)
            append(d)
        }
    }



}
