/*
 * Ten subclasses that differ only in the fixed size code returned by getWidgetSize; everything
 * else is inherited from WidgetConfigureActivity, and each code has exactly one class here.
 */
package com.solvalor.deskpet.activity

/**
 * The configure screens of each widget size. Each gives its size code (tens digit the width,
 * units digit the height); WidgetConfigureActivity.resolveActivityClass maps a code to its class.
 */
class WidgetConfigureActivity11 : WidgetConfigureActivity() {
    override fun getWidgetSize(): Int {
        return 11
    }
}

class WidgetConfigureActivity12 : WidgetConfigureActivity() {
    override fun getWidgetSize(): Int {
        return 12
    }
}

/**
 * 14 reads as one cell wide and four high.
 */
class WidgetConfigureActivity14 : WidgetConfigureActivity() {
    override fun getWidgetSize(): Int {
        return 14
    }
}

class WidgetConfigureActivity21 : WidgetConfigureActivity() {
    override fun getWidgetSize(): Int {
        return 21
    }
}

class WidgetConfigureActivity22 : WidgetConfigureActivity() {
    override fun getWidgetSize(): Int {
        return 22
    }
}

class WidgetConfigureActivity23 : WidgetConfigureActivity() {
    override fun getWidgetSize(): Int {
        return 23
    }
}

class WidgetConfigureActivity32 : WidgetConfigureActivity() {
    override fun getWidgetSize(): Int {
        return 32
    }
}

class WidgetConfigureActivity41 : WidgetConfigureActivity() {
    override fun getWidgetSize(): Int {
        return 41
    }
}

/**
 * 42 is four wide by two high, the reverse of 24, which has no class here.
 */
class WidgetConfigureActivity42 : WidgetConfigureActivity() {
    override fun getWidgetSize(): Int {
        return 42
    }
}

/**
 * 44, four by four, is the largest size here.
 */
class WidgetConfigureActivity44 : WidgetConfigureActivity() {
    override fun getWidgetSize(): Int {
        return 44
    }
}
