/*
 * Shows a list of font names, each drawn in its own typeface, and reports the tapped row's font
 * file to an optional listener. fontLabels and fontFiles are parallel lists filled by the caller.
 * Row i shows fontLabels[i] in the font loaded from fonts/fontFiles[i] in assets, except for the
 * value "moren", which uses the system default typeface.
 */
package app.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvalor.deskpet.R

class FontAdapter(val context: Context, val listener: FontSelectListener?) :
    RecyclerView.Adapter<FontAdapter.FontViewHolder>() {
    /**
     * Must hold at least as many entries as fontFiles. The row count comes from fontFiles, and
     * binding indexes both lists by the same position.
     */
    var fontLabels: MutableList<String> = ArrayList()
    var fontFiles: MutableList<String> = ArrayList()



    private fun onFontClick(fontType: String, view: View) {
        listener?.onFontSelected(fontType)
    }

    override fun getItemCount(): Int {
        return fontFiles.size
    }

    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        val label = fontLabels[position]
        val fontFile = fontFiles[position]
        holder.label.text = label
        if ("moren" == fontFile) {
            holder.label.setTypeface(Typeface.DEFAULT)
        } else {
            // Loaded again on every bind. A name with no matching asset under fonts/ makes
            // createFromAsset throw while the row is bound.
            val typeface = Typeface.createFromAsset(context.assets, "fonts/$fontFile")
            holder.label.setTypeface(typeface)
        }
        holder.itemView.setOnClickListener { onFontClick(fontFile, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_font, parent, false)
        return FontViewHolder(view)
    }

    class FontViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var label: TextView = itemView.findViewById(R.id.font_text)

    }

    interface FontSelectListener {
        fun onFontSelected(fontFile: String?)
    }
}
