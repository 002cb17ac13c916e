package com.solvalor.deskpet.itemview

import com.solvalor.deskpet.bean.TodoBean
import com.google.gson.reflect.TypeToken

/**
 * Its type is the Type used to read dataStr for the preview rows.
 */
class TodoListTextType : TypeToken<List<TodoBean>>() {
}
