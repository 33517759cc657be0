/*
 * Parses, shifts, expands and formats the pill schedule's date strings, which use yyyy-MM-dd, or
 * yyyy-MM-dd HH:mm:ss for date-times, in the default locale and time zone. Range builders turn a
 * start and end date into the dates a schedule covers: daily, by weekday name or by day of month.
 * Shifters add days, weeks or months, and formatters turn stored strings into display text. Each
 * formatter is created inside its method, so calls share no state. Several methods print a
 * ParseException and return an empty string, an empty list or null rather than throw.
 */
package com.fenbetor.sastasundar.ui.pill_manager.data;

import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.sql.Time;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PMDateUtils {
    private static final String DATE_FORMAT_YYYY_MM_DD = "yyyy-MM-dd";

    /**
     * Walks from start to end inclusive, adding type days each step. For example, a start on the
     * 30th of a 31-day month, an end on the 2nd of the next and a step of 1 give the 30th, 31st,
     * 1st and 2nd. A start after the end gives an empty list, a parse failure gives null, and a
     * step of zero or less never passes the end.
     */
    public static List<String> getDateList(String mStartDate, String mEndDate, int type) {
        List<String> dates;
        try {
            dates = new ArrayList<>();
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD).parse(mStartDate));
            while (!calendar.getTime().after(new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD).parse(mEndDate))) {
                final Date result = calendar.getTime();
                dates.add(new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD).format(result));
                calendar.add(Calendar.DATE, type);
            }
        } catch (ParseException e) {
            dates = null;
            e.printStackTrace();
        }
        return dates;
    }

    /**
     * Pads by prefixing "0" to the string as passed when its value is 9 or less, so hour "7" and
     * minute "5" give "<date> 07:05:00". An already padded "07" becomes "007", and a non-number
     * throws NumberFormatException.
     */
    public static String convertToDateTime(String date, String hour, String min) {
        date += " ";
        date += Integer.parseInt(hour) <= 9 ? "0" + hour : hour;
        date += ":";
        date += Integer.parseInt(min) <= 9 ? "0" + min : min;
        date += ":00";
        return date;
    }

    /**
     * Keeps each date in the range whose short weekday name in the default locale equals an entry
     * of weekSource. Dates come out in range order, and an entry listed twice adds its dates
     * twice. An empty weekSource returns an empty list without reading the range.
     */
    public static List<String> getWeekDates(final List<String> weekSource, String mStartDate, String mEndDate) {
        List<String> mWeekDates = new ArrayList<>();
        try {
            if (!weekSource.isEmpty()) {
                final List<String> dateList = PMDateUtils.getDateList(mStartDate, mEndDate, 1);
                for (String date : dateList) {
                    for (String weekName : weekSource) {
                        if (weekName.equals(PMDateUtils.getWeekDayName(date)))
                            mWeekDates.add(date);
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mWeekDates;
    }

    /**
     * Only the month is chosen here, not the day. Each requested day number up to today's day of
     * month adds mStartDate itself, and each later one adds mStartDate plus one month. With today
     * the 15th, days "10" and "20" give the start date and the start date a month later.
     */
    public static List<String> getDaysInMonth(final List<String> monthDays, String mStartDate, String mEndDate) {
        List<String> mMonthDates = new ArrayList<>();
        try {
            final Date todayDt = new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD).parse(new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD).format(new Date()));
            for (String day : monthDays) {
                if (Integer.parseInt(day) <= getDayFromDate(todayDt)) {
                    mMonthDates.add(addMonthToDate(mStartDate, 0));
                } else if (Integer.parseInt(day) > getDayFromDate(todayDt)) {
                    mMonthDates.add(addMonthToDate(mStartDate, 1));
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mMonthDates;
    }

    private static int getDayFromDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static String getWeekDayName(String date) throws ParseException {
        final SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEE");
        final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD);
        Date parsedDate = sdf.parse(date);
        return dayNameFormat.format(parsedDate);
    }

    /**
     * month is a zero-based Calendar month, while getCurrentMonth returns a one-based one. Today's
     * day of month is kept, so a lenient Calendar can roll over: on the 31st, month "1" in a
     * non-leap year resolves to the third of March and returns "03".
     */
    public static String getCurrentDate(String month, String year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, Integer.parseInt(year));
        cal.set(Calendar.MONTH, Integer.parseInt(month));
        return (cal.get(Calendar.DATE) > 9 ? cal.get(Calendar.DATE) : "0" + cal.get(Calendar.DATE)) + "";
    }

    /**
     * Setting the day to 1 before the month keeps the date inside the target month, so
     * getActualMaximum reads that month's length; with the zero-based month, "1" gives "28" or
     * "29".
     */
    public static String getLastDayOfTheMonth(String month, String year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, Integer.parseInt(year));
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.MONTH, Integer.parseInt(month));
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        return (cal.get(Calendar.DATE) > 9 ? cal.get(Calendar.DATE) : "0" + cal.get(Calendar.DATE)) + "";
    }

    /**
     * Calendar months start at 0, hence month + 1 for Utils.getMonthName; a parse failure returns
     * an empty string.
     */
    public static String getDateInFormat(final String startDate) {
        String date = "";
        try {
            final Calendar cal = Calendar.getInstance();
            cal.setTime(new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD).parse(startDate));
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            date = Utils.getDayNumberSuffix(day) + " " + Utils.getMonthName(month + 1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Uses the same zero-based month and rollover as getCurrentDate, then goes one day earlier, so
     * on the 1st it gives the last day of the month before the one set.
     */
    public static String getYesterdayDate(String month, String year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, Integer.parseInt(year));
        cal.set(Calendar.MONTH, Integer.parseInt(month));
        cal.add(Calendar.DATE, -1);
        return cal.get(Calendar.DATE) > 9 ? cal.get(Calendar.DATE) + "" : "0" + cal.get(Calendar.DATE) + "";
    }

    /**
     * One-based and unpadded, for example "3" for March, unlike the zero-based month the setters
     * above take.
     */
    public static String getCurrentMonth() {
        Calendar cal = Calendar.getInstance();
        return (cal.get(Calendar.MONTH) + 1) + "";
    }

    public static String getCurrentYear() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR) + "";
    }

    /**
     * @param startDate Date format should be "yyyy-MM-dd"
     * @param mValue    To add day
     */
    public static String addDayToDate(String startDate, int mValue) {
        // Calendar.add carries across month and year ends and accepts a negative mValue; a parse
        // failure returns an empty string.
        String dateScheduleEnd = "";
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD).parse(startDate));
            calendar.add(Calendar.DAY_OF_YEAR, mValue);
            dateScheduleEnd = new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD).format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateScheduleEnd;
    }

    public static String addWeekToDate(String startDate, int mValue) {
        String dateScheduleEnd = "";
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD).parse(startDate));
            calendar.add(Calendar.DAY_OF_YEAR, mValue * 7);
            dateScheduleEnd = new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD).format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateScheduleEnd;
    }

    public static String addMonthToDate(String startDate, int mValue) {
        String dateScheduleEnd = "";
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD).parse(startDate));
            // Adding months clamps the day, so the 31st plus one month gives the last day of a
            // shorter month.
            calendar.add(Calendar.MONTH, mValue);
            dateScheduleEnd = new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD).format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateScheduleEnd;
    }

    public static String getFormattedDate(final String scheduleDateTime) {
        Calendar mNow = null;
        Calendar mTom = null;
        String str = "";
        try {
            if (Utils.isNotNullOrEmpty(scheduleDateTime)) {
                Calendar mSchedule = Calendar.getInstance();
                // The schedule counts as today or tomorrow when its YEAR and DAY_OF_YEAR match now
                // or now plus one day, which also holds across a year end; any other date gets the
                // full date pattern. Empty or unparseable input returns an empty string.
                mSchedule.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:sss").parse(scheduleDateTime));

                mNow = Calendar.getInstance();
                mNow.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:sss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:sss").format(new Date())));

                mTom = Calendar.getInstance();
                mTom.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:sss").parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:sss").format(new Date())));
                mTom.add(Calendar.DATE, 1);
                if (mSchedule.get(Calendar.YEAR) == mNow.get(Calendar.YEAR)
                        && mSchedule.get(Calendar.DAY_OF_YEAR) == mNow.get(Calendar.DAY_OF_YEAR)) {
                    str = "today at " + new SimpleDateFormat("hh:mm a").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:sss").parse(scheduleDateTime));
                } else if (mSchedule.get(Calendar.YEAR) == mTom.get(Calendar.YEAR)
                        && mSchedule.get(Calendar.DAY_OF_YEAR) == mTom.get(Calendar.DAY_OF_YEAR)) {
                    str = "tomorrow at " + new SimpleDateFormat("hh:mm a").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:sss").parse(scheduleDateTime));
                } else {
                    str = "on " + new SimpleDateFormat("MMM dd,yyyy hh:mm a").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:sss").parse(scheduleDateTime));
                }
                return str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * @param startDate pass date in the format of "yyyy-MM-dd"
     * @param endDate   pass date in the format of "yyyy-MM-dd"
     */
    public static String calculateEndDate(final String startDate, String endDate) {
        // Caps the schedule at 30 days after startDate: an empty end becomes start plus 30 days,
        // otherwise the earlier of the given end and start plus 30. With a start on the 1st of a
        // 31-day month, start plus 30 is the 31st, so an end on the 10th stays and an end next
        // month becomes the 31st. A parse failure in the second branch returns endDate as passed.
        try {
            if (!Utils.isNotNullOrEmpty(endDate)) {
                //default, total duration of 30 days
                endDate = PMDateUtils.addDayToDate(startDate, 30);
            } else {
                //else, duration of either 30 days or less based on the given end date
                Date mCustomDate = new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD).parse(PMDateUtils.addDayToDate(startDate, 30));
                Date dtEnd = new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD).parse(endDate);
                if (mCustomDate.after(dtEnd)) {
                    endDate = new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD).format(dtEnd);
                } else {
                    endDate = new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD).format(mCustomDate);
                }
            }
            DebLog.log("startDate:-" + startDate + " endDate:-" + endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return endDate;
    }

    public static String convertDate(String date) {
        // Null or empty input returns an empty string before any parsing, as does a parse failure
        // below.
        if (!Utils.isNotNullOrEmpty(date)) {
            return "";
        }
        String finalDate = "";
        try {
            Date mCustomDate = new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD).parse(date);
            finalDate = new SimpleDateFormat("EEE, MMM dd, yyyy").format(mCustomDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalDate;
    }

    public static String convert_to_dd_mmm(String date) {
        if (!Utils.isNotNullOrEmpty(date)) {
            return "";
        }
        String finalDate = "";
        try {
            Date mCustomDate = new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD).parse(date);
            finalDate = new SimpleDateFormat("dd MMM").format(mCustomDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalDate;
    }

    /**
     * @param monthDays pass selected month's date
     * @param mStartDate         pass startdate
     * @param mEndDate           pass enddate
     * @return list of dates
     */
    public static List<String> getMonthDates(List<String> monthDays, String mStartDate, String mEndDate) {
        // monthDays must hold unpadded day numbers, because each date's day is compared as a
        // string such as "5", never "05". The range is inclusive, each day is also printed to
        // standard output, and a parse failure returns null.
        List<String> dates;
        try {
            dates = new ArrayList<>();
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD).parse(mStartDate));
            while (!calendar.getTime().after(new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD).parse(mEndDate))) {
                final Date result = calendar.getTime();
                Calendar resCal = Calendar.getInstance();
                resCal.setTime(result);
                String mDay = resCal.get(Calendar.DATE) + "";
                System.out.println(mDay);
                if (monthDays.contains(mDay))
                    dates.add(new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD).format(result));
                calendar.add(Calendar.DATE, 1);
            }
        } catch (ParseException e) {
            dates = null;
            e.printStackTrace();
        }
        return dates;
    }

    public static String getTime(int hr, int min) {
        // The java.sql.Time constructor takes hour, minute and second, and the result is formatted
        // in 12-hour form, so 13 and 5 give "1:05 PM".
        Time tme = new Time(hr, min, 0);//seconds by default set to zero
        Format formatter;
        formatter = new SimpleDateFormat("h:mm a");
        return formatter.format(tme);
    }

    public static String convertToUIDate(String mScheduleStartDate) {
        String finalDate = "";
        try {
            Date mCustomDate = new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD).parse(mScheduleStartDate);
            finalDate = new SimpleDateFormat("dd, MMM, yyyy").format(mCustomDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalDate;
    }

    public static int get3DigitRandomNumber() {
        // nextInt(900) yields 0 to 899, so the code lies between 100 and 999. Seeding with the
        // current millisecond means two calls within the same millisecond return the same value.
        Random rand = new Random(System.currentTimeMillis());
        int reqCode = rand.nextInt(900) + 100;
        DebLog.log("Set_RequestCode:-" + reqCode);
        return reqCode;
    }

    /**
     * Adds 12 for pm hours 1 to 11 and gives "0" for 12 am: "3" pm gives "15", "12" pm stays "12"
     * and "12" am, midnight, gives "0". Any other hour returns unchanged.
     */
    public static String getHour24Format(String hour, String ampm) {
        // ampm is checked first, so a non-numeric hour throws NumberFormatException only when ampm
        // is "am" or "pm".
        if ("pm".equalsIgnoreCase(ampm) && Integer.parseInt(hour) > 0 && Integer.parseInt(hour) < 12) {
            return (Integer.parseInt(hour) + 12) + "";
        } else if ("am".equalsIgnoreCase(ampm) && Integer.parseInt(hour) == 12) {
            return "0";
        } else {
            return hour;
        }
    }
}
