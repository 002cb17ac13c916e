package com.solvalor.deskpet.itemview

import com.solvalor.deskpet.bean.TodoBean
import g.f.c.z.a

/**
 * Its b is the Type used to read dataStr for the row click intents.
 */
class TodoListWidgetType : a<List<TodoBean>>() {
}
