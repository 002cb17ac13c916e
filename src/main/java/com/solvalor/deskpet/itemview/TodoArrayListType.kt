package com.solvalor.deskpet.itemview

import com.solvalor.deskpet.bean.TodoBean
import g.f.c.z.a

/**
 * Its b is the element Type used to read dataStr as an ArrayList.
 */
class TodoArrayListType : a<ArrayList<TodoBean>>() {
}
