/*
 * Turns a period label into a pair of yyyy-MM-dd strings, startDate and enddate, based on the
 * device's current date and default time zone. Callers run setDate and then read both fields. Each
 * named case sets the end to the first day after the period, so the range reads as start
 * inclusive, end exclusive.
 */
package com.crm.tigris.tig;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeSetter {
    /**
     * Both fields start empty and keep the last range that was set; nothing clears them between
     * calls.
     */
    String startDate="";
    String enddate="";
     /**
      * Labels are matched exactly and with case. A null label throws NullPointerException from the
      * string switch, and any other text falls to the default.
      */
     void setDate(String timePeriod) {

        Calendar cl = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        switch (timePeriod){
            case "Today":
                cl = Calendar.getInstance();
                startDate = sdf.format(cl.getTime());
                // Today runs from today to tomorrow.
                cl.add(Calendar.DATE, 1);
                enddate = sdf.format(cl.getTime());
                break;
            case "Yesterday":
                cl = Calendar.getInstance();
                enddate=sdf.format(cl.getTime());
                cl.add(Calendar.DATE,-1);
                startDate=sdf.format(cl.getTime());
                break;
            case "ThisWeek":
                cl = Calendar.getInstance();
                // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so adding 8 minus it reaches
                // the next Sunday. On a Wednesday (4) that is 4 days ahead, and stepping back 7
                // gives the Sunday that began this week.
                cl.add(Calendar.DATE, 8 - cl.get(Calendar.DAY_OF_WEEK));
                enddate=sdf.format(cl.getTime());
                cl.add(Calendar.DATE, -7);
                startDate=sdf.format(cl.getTime());
                break;
            case "LastWeek":
                cl = Calendar.getInstance();
                // LastWeek starts from the same next Sunday, then steps back 7 days for the end
                // and 7 more for the start, giving the previous Sunday-to-Sunday week.
                cl.add(Calendar.DATE, 8 - cl.get(Calendar.DAY_OF_WEEK));
                enddate=sdf.format(cl.getTime());
                cl.add(Calendar.DATE, -7);
                enddate=sdf.format(cl.getTime());
                cl.add(Calendar.DATE, -7);
                startDate=sdf.format(cl.getTime());
                break;
            case "ThisMonth":
                cl = Calendar.getInstance();
                // ThisMonth runs from day 1 to tomorrow; on the 15th that is the 1st to the 16th.
                cl.add(Calendar.DATE, 1);
                enddate=sdf.format(cl.getTime());
                cl.add(Calendar.DATE, -1);
                cl.set(Calendar.DATE, 1);
                startDate=sdf.format(cl.getTime());
                break;
            case "LastMonth":
                cl = Calendar.getInstance();
                cl.add(Calendar.MONTH, -1);
                cl.set(Calendar.DATE, 1);
                startDate=sdf.format(cl.getTime());
                // Moving to the month's last day and adding one lands on the 1st of the current
                // month, whatever the month's length.
                cl.set(Calendar.DATE,cl.getActualMaximum(Calendar.DATE));
                cl.add(Calendar.DATE,1);
                enddate=sdf.format(cl.getTime());
                break;
            case "ThisQuarter":
                cl = Calendar.getInstance();
                // MONTH is zero-based, so integer division finds the quarter's first month: month
                // index 7 gives 7/3*3 = 6.
                cl.set(Calendar.MONTH, (cl.get(Calendar.MONTH)/3) * 3);
                cl.set(Calendar.DATE, 1);
                startDate=sdf.format(cl.getTime());
                cl.add(Calendar.MONTH, 3);
                // Adding 3 months to the quarter's start gives the first day of the next quarter.
                enddate=sdf.format(cl.getTime());
                break;
            case "LastQuarter":
                cl = Calendar.getInstance();
                cl.set(Calendar.MONTH, (cl.get(Calendar.MONTH)/3) * 3);
                cl.set(Calendar.DATE, 1);
                cl.set(Calendar.DATE, 1);
                // LastQuarter ends on the first day of the current quarter and starts three months
                // before that.
                enddate=sdf.format(cl.getTime());
                cl.add(Calendar.MONTH, -3);
                cl.set(Calendar.DATE, 1);
                cl.set(Calendar.DATE, 1);
                startDate=sdf.format(cl.getTime());
                break;
            default:
                cl = Calendar.getInstance();
                // Any other label gives a range from the same day three months back up to today.
                enddate=sdf.format(cl.getTime());
                cl.add(Calendar.MONTH, -3);
                startDate=sdf.format(cl.getTime());
                break;
        }

    }
}
