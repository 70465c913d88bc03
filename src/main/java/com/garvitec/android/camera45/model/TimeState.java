/*
 * Pairs a time text with a flag saying whether that time is the earliest day. The flag defaults to
 * false until set.
 */
package com.garvitec.android.camera45.model;

/**
 *  判断是否为最早的一天
 */
public class TimeState {

    //日期或者天数这样的格式
    private String time;

    //判断状态是否为最早的一天
    private boolean isEarliestDay;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the boolean flag as is, despite the Str in the accessor names.
     */
    public boolean getEarliestDayStr() {
        return isEarliestDay;
    }

    public void setEarliestDayStr(boolean isEarliestDay) {
        this.isEarliestDay = isEarliestDay;
    }

    @Override
    public String toString() {
        // The boolean is printed inside quotes, so the output reads isEarliestDay='true' or
        // 'false'.
        return "TimeState{" +
                "time='" + time + '\'' +
                ", isEarliestDay='" + isEarliestDay + '\'' +
                '}';
    }
}
