/*
 * Static helpers for screen-width item sizing, comparing and counting calendar days and months
 * while ignoring time of day, stripping phone-number punctuation, and reformatting date strings
 * between yyyy-MM-dd, MM/dd/yyyy and dd/MM/yyyy. daysBetween relies on clearTimeFields and so
 * changes the calendars it is given, and isSameDay builds on isSameMonth. The four string
 * converters return their input unchanged when it cannot be parsed.
 */
package app.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.DAY_OF_YEAR;
import static java.util.Calendar.DST_OFFSET;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MILLISECOND;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.SECOND;
import static java.util.Calendar.YEAR;

public final class DateUtils {

    /**
     * Integer-divides the default display's width in pixels by horizontalSpace, e.g. 1080 / 3 =
     * 360. Returns -2 when no WindowManager is available, and a zero horizontalSpace throws
     * ArithmeticException.
     */
    public static int getItemWidth(Context context, int horizontalSpace) {
        int result = -2;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            result = size.x/horizontalSpace;
        }
        return result;
    }



    /**
     * Both arguments are modified in place, reset to midnight before subtracting. toDays
     * truncates, so a start at 10:00 on one day and an end at 08:00 two days later gives 2, and
     * the result is negative when endDay comes first.
     */
    public static int daysBetween(Calendar startDay, Calendar endDay) {
        clearTimeFields(startDay);
        clearTimeFields(endDay);
        long difference = endDay.getTimeInMillis() - startDay.getTimeInMillis();
        long days = TimeUnit.MILLISECONDS.toDays(difference);
        return (int) days;
    }

    /**
     * Only parentheses and hyphens are removed, so "(555) 123-4567" becomes "555 1234567" with the
     * space kept; null gives "".
     */
    public static String stripPhoneFormatting(String mobNumber) {
        if (mobNumber == null) {
            return "";
        } else {
            return mobNumber.replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("-", "");
        }
    }

    /**
     * Uses the default time zone and locale of Calendar.getInstance().
     */
    public static int getLastYear() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -1);
        return cal.get(YEAR);
    }



    /**
     * Checks if the first day is after the second without comparing the time.
     */
    public static boolean isAfterDay(Calendar date1, Calendar date2) {
        int year1 = date1.get(YEAR);
        int day1 = date1.get(DAY_OF_YEAR);
        int year2 = date2.get(YEAR);
        int day2 = date2.get(DAY_OF_YEAR);
        // && binds tighter than ||, so a later year wins outright and day of year is compared only
        // within the same year.
        return year1 > year2 || year1 == year2 && day1 > day2;
    }

    /**
     * Checks if the first day is before the second without comparing the time.
     */
    public static boolean isBeforeDay(Calendar date1, Calendar date2) {
        int year1 = date1.get(YEAR);
        int day1 = date1.get(DAY_OF_YEAR);
        int year2 = date2.get(YEAR);
        int day2 = date2.get(DAY_OF_YEAR);
        return year1 < year2 || year1 == year2 && day1 < day2;
    }

    /**
     * Checks if two calendars represent the same day ignoring time.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        // Year and month equality are checked by isSameMonth before the day of month.
        int day1 = cal1.get(DAY_OF_MONTH);
        return isSameMonth(cal1, cal2) && day1 == cal2.get(DAY_OF_MONTH);
    }

    public static boolean isSameMonth(Calendar cal1, Calendar cal2) {
        int month1 = cal1.get(MONTH);
        return cal1.get(YEAR) == cal2.get(YEAR) && month1 == cal2.get(MONTH);
    }



    /**
     * Days are ignored and MONTH is zero-based. From November of one year to February of the next
     * gives (1 - 10) + 1 * 12 = 3.
     */
    public static int monthsBetween(Calendar startMonth, Calendar endMonth) {
        int month = endMonth.get(MONTH) - startMonth.get(MONTH);
        month += (endMonth.get(YEAR) - startMonth.get(YEAR)) * 12;
        return month;
    }

    public static String convertToUsDate(String inputTime) {

        // Null, empty or whitespace-only input yields "" without attempting a parse.
        if (inputTime == null || inputTime.trim().equalsIgnoreCase("")) {
            return "";
        } else {

            String inputPattern = "yyyy-MM-dd";
            String outputPattern = "MM/dd/yyyy";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

            Date date = null;
            String str = null;

            try {
                date = inputFormat.parse(inputTime);
                str = outputFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                str = inputTime;
            }
            return str;
        }

    }

    /**
     * Unlike convertToUsDate, there is no null or blank check before parsing.
     */
    public static String toDayMonthYear(String inputTime) {

        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd/MM/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(inputTime);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            str = inputTime;
        }
        return str;
    }


    /**
     * Behaves the same as toDayMonthYear.
     */
    public static String toDayMonthYearCopy(String inputTime) {

        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd/MM/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(inputTime);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            str = inputTime;
        }
        return str;
    }

    /**
     * Reverses convertToUsDate, turning MM/dd/yyyy into yyyy-MM-dd, and returns the input as is
     * when parsing fails.
     */
    public static String parseUsDate(String inputTime) {

        String inputPattern = "MM/dd/yyyy";
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(inputTime);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            str = inputTime;
        }
        return str;
    }

    /**
     * Mutates the caller's Calendar, setting it to midnight and zeroing its daylight-saving
     * offset.
     */
    public static void clearTimeFields(Calendar day) {
        day.set(HOUR_OF_DAY, 0);
        day.set(MINUTE, 0);
        day.set(SECOND, 0);
        day.set(MILLISECOND, 0);
        day.set(DST_OFFSET, 0);
    }

    /**
     * Positions on either side of centerItem move outward by shiftCells, while centerItem itself
     * stays put. With center 3 and shift 2, 5 becomes 7, 1 becomes -1 and 3 stays 3.
     */
    public static int shiftPosition(final int position, final int centerItem, final int shiftCells) {
        int shifted = position;
        if (shifted > centerItem) {
            shifted = shifted + shiftCells;
        } else if (shifted < centerItem) {
            shifted = shifted - shiftCells;
        }
        return shifted;
    }

    /**
     * Returns the same reference for non-null input, and "" for null.
     */
    public static String nullToEmpty(String mobNumber){

        if(mobNumber == null){
            return  "";
        }else{
            return mobNumber;
        }
    }

}
