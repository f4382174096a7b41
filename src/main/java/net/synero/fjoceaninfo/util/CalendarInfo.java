package net.synero.fjoceaninfo.util;

import java.util.Calendar;

/**
 * 日历信息：给出某一天是星期几
 */
public class CalendarInfo {

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private Calendar calendar = null;

    public CalendarInfo(Calendar calendar) {
        this.calendar = calendar;
    }

    /**
     * @return 星期X，如“星期一”
     */
    @Override
    public String toString() {
        return "星期" + WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

}
