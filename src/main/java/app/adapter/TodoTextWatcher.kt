package app.adapter

import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.RecyclerView

internal class TodoTextWatcher(private val adapter: TodoAdapter, private val holder: TodoAdapter.TodoViewHolder) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        // Typing right after a delete, before the list lays out again, has no row position.
        if (holder.absoluteAdapterPosition == RecyclerView.NO_POSITION) return
        adapter.changeListener(adapter.todos[holder.absoluteAdapterPosition].id, editable.toString())
    }
}
