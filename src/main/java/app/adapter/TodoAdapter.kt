package app.adapter

import android.content.Context
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvalor.deskpet.R
import com.solvalor.deskpet.bean.TodoBean

class TodoAdapter(private val context: Context) : RecyclerView.Adapter<TodoAdapter.TodoViewHolder>() {
    var todos: MutableList<TodoBean> = ArrayList()
    /**
     * Read only while binding. After changing this or showDeleteButtons, the caller must notify
     * the adapter for rows already on screen to change.
     */
    var showChecks: Boolean = true
    var showDeleteButtons: Boolean = true
    lateinit var delListener: (String)->Unit
    lateinit var changeListener: (String, String)->Unit
    lateinit var checkChangeListener: (String, Boolean)->Unit

    fun setListeners(delListener: (String)->Unit, changeListener: (String, String)->Unit, checkChangeListener: (String, Boolean)->Unit){
        this.delListener = delListener
        this.changeListener = changeListener
        this.checkChangeListener = checkChangeListener
    }

    class TodoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var numberText: TextView = itemView.findViewById(R.id.item_num)
        var deleteButton: ImageView = itemView.findViewById(R.id.del_item)
        var checkImage: ImageView = itemView.findViewById(R.id.check_img)
        var contentEdit: EditText = itemView.findViewById(R.id.content_et)
        var textWatcher: TextWatcher? = null
    }

    /**
     * The callback gets the id before the item is removed, and the full refresh rebinds every
     * remaining row. The NO_POSITION check covers a tap on a row that is already being removed.
     */
    private fun onDeleteClick(holder: TodoViewHolder, view: View) {
        if (holder.absoluteAdapterPosition == RecyclerView.NO_POSITION) return
        delListener(todos[holder.absoluteAdapterPosition].id)
        todos.removeAt(holder.absoluteAdapterPosition)
        notifyDataSetChanged()
    }

    private fun onCheckClick(holder: TodoViewHolder, view: View) {
        val position = holder.absoluteAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val todo = todos[position]
        // For example, an undone item becomes done, the rebind shows ic_icon_todo_checked, and the
        // listener receives (id, true).
        todo.isDone = !todo.isDone
        notifyItemChanged(position)
        checkChangeListener(todo.id, todo.isDone)
    }

    override fun getItemCount(): Int {
        return todos.size
    }

    override fun onBindViewHolder(holder: TodoViewHolder, position: Int) {
        val todo = todos[position]


        if (showChecks) {
            holder.numberText.visibility = View.GONE
            holder.checkImage.visibility = View.VISIBLE
            if (todo.isDone) {
                holder.checkImage.setImageResource(R.drawable.ic_icon_todo_checked)
            } else {
                holder.checkImage.setImageResource(R.drawable.ic_icon_todo_check)
            }
        } else {
            holder.checkImage.visibility = View.GONE
            holder.numberText.visibility = View.VISIBLE
            // With checks hidden, the row shows the item's id string where the number goes.
            holder.numberText.text = todo.id
        }
        if (showDeleteButtons) {
            holder.deleteButton.visibility = View.VISIBLE
        } else {
            holder.deleteButton.visibility = View.GONE
        }
        // The old watcher is removed before setText so that filling in a recycled row is not
        // reported to changeListener as an edit. A fresh watcher is attached afterwards.
        holder.contentEdit.removeTextChangedListener(holder.textWatcher)
        if (todo.content != null) {
            holder.contentEdit.setText(todo.content)
        } else {
            holder.contentEdit.setText("")
        }
        holder.textWatcher = TodoTextWatcher(this, holder).also { holder.contentEdit.addTextChangedListener(it) }
        holder.deleteButton.setOnClickListener { onDeleteClick(holder, it) }
        holder.checkImage.setOnClickListener { onCheckClick(holder, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TodoViewHolder {
        val inflater = LayoutInflater.from(context)
        val todoView = inflater.inflate(R.layout.item_todo_list, parent, false)

        return TodoViewHolder(todoView)
    }
}
