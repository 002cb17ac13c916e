package com.solvalor.deskpet.itemview

import com.solvalor.deskpet.bean.TodoBean

import com.google.gson.reflect.TypeToken

/**
 * Gson needs the full generic type at runtime. This one yields an ArrayList, as inflateView
 * expects.
 */
class TodoArrayListType : TypeToken<java.util.ArrayList<TodoBean?>?>() {}
