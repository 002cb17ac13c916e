package com.solvalor.deskpet.itemview

import com.solvalor.deskpet.bean.TodoBean

import com.google.gson.reflect.TypeToken

class TodoListRefreshType : TypeToken<List<TodoBean?>?>()
