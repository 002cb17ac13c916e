/*
 * Maps an event's type string to a BaseWidgetView subclass and builds an instance of it by
 * reflection. createItemView looks up ItemType by typeName and calls that class's (Context,
 * EventBean) constructor. It falls back to defaultType, which is DefaultItem, when the type is
 * null, empty or unknown. ItemType is the registry that ties each stored type string to a display
 * name, a category and a class. Only typeName is matched, and it can differ from the constant's
 * name.
 */
package com.solvalor.deskpet.itemview

import android.content.Context
import androidx.annotation.Keep
import app.ui.callbacks.BaseWidgetView
import com.solvalor.deskpet.bean.EventBean

@Keep
class ItemViewManager {
	companion object {
		@JvmStatic
		fun createItemView(context: Context, bean: EventBean?): BaseWidgetView {
			val defaultClazz = ItemType.defaultType.typeClazz
			val clazz: Class<out BaseWidgetView>
			// A null bean makes bean?.type null, which also counts as empty, so it gets the
			// default class.
			if (bean?.type.isNullOrEmpty()) {
				clazz = defaultClazz
			} else {
				// find returns the first entry in declaration order whose typeName equals the
				// type. For example, "couplets" resolves to couplets5 (Chunlian5), not couplets6,
				// whose key is "couplets1".
				clazz =
					ItemType.values().find { it.typeName == bean?.type }?.typeClazz ?: defaultClazz
			}
			// getDeclaredConstructor needs an exact (Context, EventBean) signature. Any listed
			// class without one throws NoSuchMethodException here. isAccessible lets a non-public
			// constructor be called too.
			val itemViewConstructor = clazz.getDeclaredConstructor(
				Context::class.java,
				EventBean::class.java
			).apply { isAccessible = true }
			return itemViewConstructor.newInstance(context, bean)
		}
	}

	/**
	 * typeName is the key compared with EventBean.type. Changing one makes events saved under the
	 * old string fall back to defaultType. categoryName groups entries, for example "funny",
	 * "photo" or "toolbox".
	 */
	enum class ItemType(
		var typeName: String,
		var typeDesc: String,
		var categoryName: String,
		var typeClazz: Class<out BaseWidgetView>
	) {
		/**
		 * This entry is also the fallback that createItemView uses for missing or unknown types.
		 */
		defaultType("default", "简", "default_c", DefaultItem::class.java),//空的骨架 类型
		fan("fan", "萌趣小风扇", "funny", Fan::class.java),
		onoff("onoff", "治愈小开关", "funny", Onoff::class.java),//开关类型
		windmill("windmill", "快乐纸风车", "funny", Windmill::class.java),
		quikeVoice("quike_voice", "语音快捷指令", "funny", QuikeVoice::class.java),//语音快捷
		cd("cd", "音乐小组件", "funny", CD::class.java),//音乐工具

		love("love", "情侣圆形", "photo", Love::class.java),//双图
		love1("love1", "情侣心形", "photo", Love1::class.java),//双图
		love2("love2", "情侣菱形", "photo", Love2::class.java),//双图
		love3("love3", "情侣星形", "photo", Love3::class.java),//双图

		photo("photo", "照片方形", "photo", Photo::class.java),//照片类型
		photo5("photo5", "照片心形", "photo", PhotoHart::class.java),//照片类型
		photo4("photo4", "照片菱形", "photo", PhotoFour::class.java),//照片类型
		/**
		 * The digits in these constant names do not follow the classes: photo2 builds PhotoFive
		 * and photo5 builds PhotoHart.
		 */
		photo2("photo2", "照片星形", "photo", PhotoFive::class.java),//照片类型
		photo1("photo1", "照片圆形", "photo", PhotoCircle::class.java),//圆形照片类型
		photo8("photo8", "照片玲珑形", "photo", PhotoEight::class.java),//照片类型

		todos("todos", "Todo--最重要的事", "todos", Todos::class.java),//工作类型
		todoList("todo_list", "Todo list", "todos", TodoList::class.java),//工作类型 list
		todoWeek("worker", "周计划", "todos", Worker::class.java),//工作类型 周计划

		goal("goal", "小目标", "goal", SmallTarget::class.java),//工作类型 小目标

		sysInfo("sys_info", "X-面板", "toolbox", SystemInfo::class.java),// 软件面板 工具类型


		gif1("gif1", "gif动效白", "toolbox", Charging1::class.java),// gif动效白 工具类型
		gif("gif", "gif动效黑", "toolbox", Charging::class.java),// gif动效黑 工具类型
		stepCount("step_count", "计步", "toolbox", StepCount::class.java),// 计步器 工具类型
		flashlight("flashlight", "手电筒", "toolbox", FlashLight::class.java),// 手电筒,工具类

		countDown("count_down", "倒数日", "count_down", CountDown::class.java),//倒数日 类型
		countDownWeek("count_down_week", "倒数周", "count_down", CountDownWeek::class.java),//倒数周 类型
		sumDay("sum_day", "累计日", "count_down", SumDay::class.java),//累计日 类型
		anniversary("anniversary", "纪念日", "count_down", Anniversary::class.java),//纪念日 类型

		/**
		 * The constants calerdar1 and calerdar2 are matched by their keys "calendar" and
		 * "calendar1".
		 */
		calerdar1("calendar", "日历", "time_watch", CalMonth::class.java),// 日月 时钟类
		calerdar2("calendar1", "时钟日历", "time_watch", CalMonth1::class.java),// 日月 时钟类

		textTime("time_text", "数字时钟", "time_watch", TimeText::class.java),// 数字时钟类型
		textTime1("time_text1", "数字日期", "time_watch", TimeText1::class.java),// 数字日期类型

		imageTime("time_image", "蓝色表盘", "time_watch", TimeImage::class.java),// 蓝色表盘,时钟类
		imageTime1("time_image1", "简约表盘白", "time_watch", TimeImage1::class.java),// 简约表盘白,时钟类
		imageTime2("time_image2", "简约表盘黑", "time_watch", TimeImage2::class.java),// 简约表盘黑,时钟类
		imageTime3("time_image3", "心系天下", "time_watch", TimeImage3::class.java),// 心系天下,时钟类

		word("word", "文字", "words", Word::class.java),//文字类型
		sentence("sentence", "美文", "words", Sentence::class.java),// the first-run 美文 example's type

		/**
		 * The constant numbers and key numbers differ here: couplets6 uses "couplets1" and
		 * couplets5 uses "couplets".
		 */
		couplets6("couplets1", "春联#3", "couplets", Chunlian6::class.java),//春联类型
		couplets5("couplets", "春联#4", "couplets", Chunlian5::class.java),//春联类型
		couplets3("couplets3", "转动", "couplets", Chunlian3::class.java),//春联类型

		;

	}
}
