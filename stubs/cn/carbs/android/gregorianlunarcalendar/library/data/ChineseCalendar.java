/*
 * Stand-in for ChineseCalendar of the GregorianLunarCalendar picker library (no registry serves it):
 * a GregorianCalendar that also reads and sets its date in the Chinese lunar calendar, through the
 * app's lunar engine lib.kit.time.lunar.LunarCalendar. Only the members the app calls.
 */
package cn.carbs.android.gregorianlunarcalendar.library.data;

import java.util.Calendar;
import java.util.GregorianCalendar;

import lib.calendar.core.data.model.LunarDate;
import lib.kit.time.lunar.LunarCalendar;

public class ChineseCalendar extends GregorianCalendar {
    public static final int CHINESE_YEAR = 801;
    /** Negative for a leap month. */
    public static final int CHINESE_MONTH = 802;
    public static final int CHINESE_DATE = 803;

    private static final String[] MONTH_NAMES = {"", "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    public ChineseCalendar() {
        super();
    }

    public ChineseCalendar(Calendar calendar) {
        super(calendar.getTimeZone());
        setTimeInMillis(calendar.getTimeInMillis());
    }

    private LunarDate lunar() {
        return LunarCalendar.INSTANCE.toLunar(super.get(YEAR), super.get(MONTH) + 1, super.get(DATE));
    }

    /** 801..803: lunar year, month (negative for a leap month) and day; other fields as Calendar. */
    @Override
    public int get(int field) {
        switch (field) {
            case CHINESE_YEAR:
                return lunar().getLunarYear();
            case CHINESE_MONTH: {
                LunarDate lunar = lunar();
                return lunar.isLeap() ? -lunar.getLunarMonth() : lunar.getLunarMonth();
            }
            case CHINESE_DATE:
                return lunar().getLunarDay();
            default:
                return super.get(field);
        }
    }

    /** A lunar field (801..803) moves the date to that lunar date, keeping the other lunar fields. */
    @Override
    public void set(int field, int value) {
        if (field < CHINESE_YEAR || field > CHINESE_DATE) {
            super.set(field, value);
            return;
        }
        LunarDate lunar = lunar();
        if (field == CHINESE_YEAR) {
            lunar.setLunarYear(value);
        } else if (field == CHINESE_MONTH) {
            lunar.setLunarMonth(Math.abs(value));
            lunar.setLeap(value < 0);
        } else {
            lunar.setLunarDay(value);
        }
        LunarCalendar.Solar solar = LunarCalendar.INSTANCE.toSolar(lunar);
        set(solar.getYear(), solar.getMonth() - 1, solar.getDay());
    }

    /** The lunar month ("正月", "闰二月") or day ("初一", "廿三") as written in Chinese. */
    public String getChinese(int field) {
        switch (field) {
            case CHINESE_MONTH: {
                int month = get(CHINESE_MONTH);
                return (month < 0 ? "闰" : "") + MONTH_NAMES[Math.abs(month)] + "月";
            }
            case CHINESE_DATE: {
                int day = get(CHINESE_DATE);
                if (day == 10) return "初十";
                if (day == 20) return "二十";
                if (day == 30) return "三十";
                return DAY_TENS[day / 10] + DAY_UNITS[day % 10];
            }
            default:
                throw new IllegalArgumentException("field " + field);
        }
    }
}
