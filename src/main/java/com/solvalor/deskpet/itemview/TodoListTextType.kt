package com.solvalor.deskpet.itemview

import com.solvalor.deskpet.bean.TodoBean
import com.google.gson.reflect.TypeToken as a

/**
 * Its type is the Type used to read dataStr for the preview rows.
 */
class TodoListTextType : a<List<TodoBean>>() {
}
