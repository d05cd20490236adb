/*
 * Holds one period's bounds as built by PeriodDefinitionModel.getPeriodDates, whose end date is
 * the day before the next period's start.
 */
package pl.com.tt.apdc.vacationmanager.meta.model;

import java.time.LocalDate;

/**
 * First and last day of a period, both included.
 */
public class PeriodDates {
    private final LocalDate startDate;
    private final LocalDate endDate;

    public PeriodDates(LocalDate startDate, LocalDate endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }
}
