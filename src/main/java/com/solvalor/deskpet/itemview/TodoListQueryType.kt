package com.solvalor.deskpet.itemview

import com.solvalor.deskpet.bean.TodoBean

import com.google.gson.reflect.TypeToken

/**
 * Generic list type for Gson, used by applyDataStr; elements are typed as nullable.
 */
class TodoListQueryType : TypeToken<List<TodoBean?>?>()
