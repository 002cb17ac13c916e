/*
 * Stand-in for cn.carbs.android.gregorianlunarcalendar's ChineseCalendar (not served by a registry):
 * only the members the app calls. A GregorianCalendar that also answers the lunar month and day
 * (fields 802 and 803) in Chinese; the lunar work is handed to the platform's android.icu.util.ChineseCalendar.
 */
package cn.carbs.android.gregorianlunarcalendar.library.data;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ChineseCalendar extends GregorianCalendar {

    public static final int CHINESE_MONTH = 802;
    public static final int CHINESE_DATE = 803;

    private static final String[] MONTH_NAMES =
            {"", "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public ChineseCalendar() {
        super();
    }

    public ChineseCalendar(Calendar calendar) {
        super();
        setTimeInMillis(calendar.getTimeInMillis());
    }

    private android.icu.util.ChineseCalendar lunar() {
        android.icu.util.ChineseCalendar c = new android.icu.util.ChineseCalendar();
        c.clear();
        // The lunar date of this calendar's local day (noon avoids a time-zone edge).
        android.icu.util.GregorianCalendar g = new android.icu.util.GregorianCalendar(
                get(YEAR), get(MONTH), get(DAY_OF_MONTH), 12, 0);
        c.setTimeInMillis(g.getTimeInMillis());
        return c;
    }

    /** Lunar month (802; negative for a leap month) or day (803) as a number. */
    private int getChineseField(int field) {
        android.icu.util.ChineseCalendar c = lunar();
        switch (field) {
            case CHINESE_MONTH: {
                int m = c.get(android.icu.util.ChineseCalendar.MONTH) + 1;
                return c.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1 ? -m : m;
            }
            case CHINESE_DATE:
                return c.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
            default:
                return get(field);
        }
    }

    /** 802: lunar month name such as "正月" or "闰四月"; 803: lunar day name such as "初五" or "廿三". */
    public String getChinese(int field) {
        switch (field) {
            case CHINESE_MONTH: {
                int m = getChineseField(CHINESE_MONTH);
                return (m < 0 ? "闰" : "") + MONTH_NAMES[Math.abs(m)] + "月";
            }
            case CHINESE_DATE: {
                int d = getChineseField(CHINESE_DATE);
                if (d == 10) return "初十";
                if (d == 20) return "二十";
                if (d == 30) return "三十";
                return DAY_TENS[d / 10] + DIGITS[d % 10];
            }
            default:
                return String.valueOf(getChineseField(field));
        }
    }

    /** 803 sets the lunar day of the current lunar month; other fields as Calendar. */
    @Override
    public void set(int field, int value) {
        if (field != CHINESE_DATE) {
            super.set(field, value);
            return;
        }
        android.icu.util.ChineseCalendar c = lunar();
        c.set(android.icu.util.ChineseCalendar.DAY_OF_MONTH, value);
        android.icu.util.GregorianCalendar g = new android.icu.util.GregorianCalendar();
        g.setTimeInMillis(c.getTimeInMillis());
        super.set(YEAR, g.get(android.icu.util.Calendar.YEAR));
        super.set(MONTH, g.get(android.icu.util.Calendar.MONTH));
        super.set(DAY_OF_MONTH, g.get(android.icu.util.Calendar.DAY_OF_MONTH));
    }
}
