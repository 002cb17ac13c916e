/*
 * Stand-in for cn.carbs.android.gregorianlunarcalendar's GregorianLunarCalendarView (not served by a
 * registry): only the members the app calls. Three wheels (year, month, day) that pick a Gregorian date
 * or a lunar one; the lunar months and days come from the ChineseCalendar stand-in (data package).
 */
package cn.carbs.android.gregorianlunarcalendar.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.carbs.android.gregorianlunarcalendar.library.data.ChineseCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class GregorianLunarCalendarView extends LinearLayout implements NumberPicker.OnValueChangeListener {

    private static final int YEAR_START = 1901;
    private static final int YEAR_END = 2099;

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private boolean isGregorian = true;
    /** The months of the lunar year shown, in order (a leap month after the month it repeats). */
    private final List<LunarMonth> lunarMonths = new ArrayList<>();

    /** One lunar month: its number (negative for a leap month), its first day and its length. */
    private static class LunarMonth {
        final int month;
        final Calendar start;
        final int length;

        LunarMonth(int month, Calendar start, int length) {
            this.month = month;
            this.start = start;
            this.length = length;
        }
    }

    /** The picked date: Gregorian or lunar, and a ChineseCalendar on the picked day. */
    public static class CalendarData {
        public boolean isGregorian;
        public ChineseCalendar chineseCalendar;

        public CalendarData(boolean isGregorian, ChineseCalendar chineseCalendar) {
            this.isGregorian = isGregorian;
            this.chineseCalendar = chineseCalendar;
        }

        public Calendar getCalendar() {
            return chineseCalendar;
        }
    }

    public GregorianLunarCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = addPicker(context);
        monthPicker = addPicker(context);
        dayPicker = addPicker(context);
        yearPicker.setMinValue(YEAR_START);
        yearPicker.setMaxValue(YEAR_END);
        yearPicker.setFormatter(value -> value + "年");
        init(Calendar.getInstance(), true);
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /** Shows the date of calendar, as a Gregorian date or as its lunar date. */
    public void init(Calendar calendar, boolean isGregorian) {
        this.isGregorian = isGregorian;
        if (isGregorian) {
            yearPicker.setValue(calendar.get(Calendar.YEAR));
            fillMonths(calendar.get(Calendar.MONTH));
            fillDays(calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            ChineseCalendar lunar = calendar instanceof ChineseCalendar
                    ? (ChineseCalendar) calendar : new ChineseCalendar(calendar);
            yearPicker.setValue(lunar.get(ChineseCalendar.CHINESE_YEAR));
            int month = lunar.get(ChineseCalendar.CHINESE_MONTH);
            fillMonths(0);
            monthPicker.setValue(indexOfLunarMonth(month));
            fillDays(lunar.get(ChineseCalendar.CHINESE_DATE));
        }
    }

    public CalendarData getCalendarData() {
        Calendar picked;
        if (isGregorian) {
            picked = new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue(), 12, 0);
        } else {
            picked = (Calendar) lunarMonths.get(monthPicker.getValue()).start.clone();
            picked.add(Calendar.DAY_OF_MONTH, dayPicker.getValue() - 1);
        }
        return new CalendarData(isGregorian, new ChineseCalendar(picked));
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == yearPicker) {
            int month = isGregorian ? monthPicker.getValue() : lunarMonths.get(monthPicker.getValue()).month;
            fillMonths(isGregorian ? month : -1);
            if (!isGregorian) {
                monthPicker.setValue(indexOfLunarMonth(month));
            }
            fillDays(dayPicker.getValue());
        } else if (picker == monthPicker) {
            fillDays(dayPicker.getValue());
        }
    }

    /** Fills the month wheel for the year shown and selects index (kept within range). */
    private void fillMonths(int index) {
        String[] names;
        if (isGregorian) {
            names = new String[12];
            for (int i = 0; i < 12; i++) {
                names[i] = (i + 1) + "月";
            }
        } else {
            loadLunarYear(yearPicker.getValue());
            names = new String[lunarMonths.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = new ChineseCalendar(lunarMonths.get(i).start).getChinese(ChineseCalendar.CHINESE_MONTH);
            }
        }
        setValues(monthPicker, 0, names, index);
    }

    /** Fills the day wheel for the month shown and selects day (kept within range). */
    private void fillDays(int day) {
        int count;
        if (isGregorian) {
            count = new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue(), 1)
                    .getActualMaximum(Calendar.DAY_OF_MONTH);
        } else {
            count = lunarMonths.get(monthPicker.getValue()).length;
        }
        String[] names = new String[count];
        ChineseCalendar lunar = isGregorian ? null : new ChineseCalendar(lunarMonths.get(monthPicker.getValue()).start);
        for (int d = 1; d <= count; d++) {
            names[d - 1] = isGregorian ? d + "日" : lunar.getChinese(ChineseCalendar.CHINESE_DATE);
            if (lunar != null) lunar.add(Calendar.DAY_OF_MONTH, 1);
        }
        setValues(dayPicker, 1, names, day);
    }

    private static void setValues(NumberPicker picker, int min, String[] names, int value) {
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(min + names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(Math.max(min, Math.min(value, min + names.length - 1)));
    }

    private int indexOfLunarMonth(int month) {
        for (int i = 0; i < lunarMonths.size(); i++) {
            if (lunarMonths.get(i).month == month) {
                return i;
            }
        }
        // A leap month the year lacks falls back to the month it repeats.
        for (int i = 0; i < lunarMonths.size(); i++) {
            if (lunarMonths.get(i).month == Math.abs(month)) {
                return i;
            }
        }
        return 0;
    }

    /** Lists the months of lunar year, walking month starts from its new year's day. */
    private void loadLunarYear(int year) {
        lunarMonths.clear();
        // The lunar new year falls between January 21 and February 20.
        Calendar start = new GregorianCalendar(year, Calendar.JANUARY, 21, 12, 0);
        ChineseCalendar lunar = new ChineseCalendar(start);
        while (!(lunar.get(ChineseCalendar.CHINESE_MONTH) == 1 && lunar.get(ChineseCalendar.CHINESE_DATE) == 1)) {
            start = nextMonthStart(start, lunar.get(ChineseCalendar.CHINESE_DATE));
            lunar = new ChineseCalendar(start);
        }
        int month = 1;
        while (true) {
            Calendar next = nextMonthStart(start, 1);
            int length = (int) Math.round((next.getTimeInMillis() - start.getTimeInMillis()) / 86400000.0);
            lunarMonths.add(new LunarMonth(month, start, length));
            month = new ChineseCalendar(next).get(ChineseCalendar.CHINESE_MONTH);
            if (month == 1) {
                break;
            }
            start = next;
        }
    }

    /** The first day of the lunar month after the day day of the month at date. */
    private static Calendar nextMonthStart(Calendar date, int day) {
        Calendar next = (Calendar) date.clone();
        next.add(Calendar.DAY_OF_MONTH, 30 - day);
        if (new ChineseCalendar(next).get(ChineseCalendar.CHINESE_DATE) != 1) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next;
    }
}
