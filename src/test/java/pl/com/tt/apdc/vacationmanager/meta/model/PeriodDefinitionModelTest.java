/*
 * Tests how a month-based period definition places the period that holds a given day. Periods are
 * laid end to end from an anchor date in both directions. A start that falls on a day missing from
 * a month moves to that month's last day and returns to the anchor's day afterwards. A period
 * length of zero months is refused.
 */
package pl.com.tt.apdc.vacationmanager.meta.model;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.meta.model.ao.PeriodDefinitionValueType;

public class PeriodDefinitionModelTest {

    /** Checks the period holding {@code date}: start, end, and both as PeriodDates. */
    private static void assertPeriod(int months, String anchor, String date, String start, String end) {
        PeriodDefinitionModel model = new PeriodDefinitionModel(PeriodDefinitionValueType.MONTHS, months, LocalDate.parse(anchor));
        LocalDate day = LocalDate.parse(date);
        assertEquals(LocalDate.parse(start), model.getPeriodStartDate(day));
        assertEquals(LocalDate.parse(end), model.getPeriodEndDate(day));
        assertEquals(LocalDate.parse(start), model.getPeriodDates(day).getStartDate());
        assertEquals(LocalDate.parse(end), model.getPeriodDates(day).getEndDate());
    }

    @Test
    public void periodsAreLaidEndToEndBeforeAndAfterTheAnchor() {
        // The anchor day itself opens a period, which ends one day before the next anchor, on
        // 2025-03-31.
        assertPeriod(12, "2024-04-01", "2024-04-01", "2024-04-01", "2025-03-31");
        // The last day of the third yearly period from the anchor still belongs to that period.
        assertPeriod(12, "2024-04-01", "2027-03-31", "2026-04-01", "2027-03-31");
        // The day before the anchor closes the period that starts one year earlier.
        assertPeriod(12, "2024-04-01", "2024-03-31", "2023-04-01", "2024-03-31");
        // Several periods back, 2021-01-15 falls between 2020-04-01 and 2021-03-31.
        assertPeriod(12, "2024-04-01", "2021-01-15", "2020-04-01", "2021-03-31");
    }

    @Test
    public void anAnchorOnThe31stComesBackAfterShortMonths() {
        // Monthly starts: 2023-11-30, 2023-12-31, 2024-01-31, 2024-02-29, 2024-03-31, 2024-04-30.
        assertPeriod(1, "2024-01-31", "2024-02-15", "2024-01-31", "2024-02-28");
        // 2024-03-01 lies in the period starting on the clipped start 2024-02-29. That period ends
        // the day before 2024-03-31.
        assertPeriod(1, "2024-01-31", "2024-03-01", "2024-02-29", "2024-03-30");
        // The March start is back on the 31st even though the February start was clipped.
        assertPeriod(1, "2024-01-31", "2024-03-31", "2024-03-31", "2024-04-29");
        // Before the anchor the same rule holds: November has no 31st, so that period starts on
        // 2023-11-30.
        assertPeriod(1, "2024-01-31", "2023-12-15", "2023-11-30", "2023-12-30");
        // Quarterly from 2023-08-31: 2023-11-30, 2024-02-29, 2024-05-31.
        assertPeriod(3, "2023-08-31", "2024-05-30", "2024-02-29", "2024-05-30");
    }

    @Test(expected = IllegalArgumentException.class)
    public void aPeriodOfNoMonthsIsRefused() {
        // Both building and querying happen in this one expression, so the test accepts the
        // exception from either.
        new PeriodDefinitionModel(PeriodDefinitionValueType.MONTHS, 0, LocalDate.now()).getPeriodStartDate(LocalDate.now());
    }
}
