package com.crm.tigris.tig;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;

/** TimeSetter's "LastQuarter" (issue 7 slip): from the previous quarter's first day to this quarter's first day. */
public class TimeSetterTest {

    @Test
    public void lastQuarterRunsFromThePreviousQuartersFirstDayToThisQuartersFirstDay() {
        LocalDate today = LocalDate.now();
        LocalDate thisQuarter = LocalDate.of(today.getYear(), (today.getMonthValue() - 1) / 3 * 3 + 1, 1);
        TimeSetter t = new TimeSetter();
        t.setDate("LastQuarter");
        assertEquals(thisQuarter.minusMonths(3).toString(), t.startDate);
        assertEquals(thisQuarter.toString(), t.enddate);
    }
}
