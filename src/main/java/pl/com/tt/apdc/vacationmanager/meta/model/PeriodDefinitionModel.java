package pl.com.tt.apdc.vacationmanager.meta.model;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import pl.com.tt.apdc.vacationmanager.meta.model.ao.PeriodDefinitionValueType;

/**
 * Periods of {@code value} months laid end to end from the start date, before and after it. Each
 * period start is computed from the start date ({@code startDate.plusMonths(k * value)}), so an
 * anchor on the 31st comes back to the 31st after shorter months.
 */
public class PeriodDefinitionModel {
    private final PeriodDefinitionValueType type;
    private final Integer value;
    private final LocalDate startDate;

    public PeriodDefinitionModel(PeriodDefinitionValueType type, Integer value, LocalDate startDate) {
        this.type = type;
        this.value = value;
        this.startDate = startDate;
    }

    public LocalDate getPeriodStartDate(LocalDate date) {
        return periodStart(periodIndex(date));
    }

    /**
     * The day before the next period starts.
     */
    public LocalDate getPeriodEndDate(LocalDate date) {
        return periodStart(periodIndex(date) + 1).minusDays(1);
    }

    public PeriodDates getPeriodDates(LocalDate date) {
        long index = periodIndex(date);
        return new PeriodDates(periodStart(index), periodStart(index + 1).minusDays(1));
    }

    private LocalDate periodStart(long index) {
        return startDate.plusMonths(index * value);
    }

    /**
     * Number of the period holding the date: 0 for the one starting at the start date, negative
     * before it. The month count is an estimate that is corrected against the real starts.
     */
    private long periodIndex(LocalDate date) {
        if (value == null || value < 1) {
            throw new IllegalArgumentException("The period value must be a positive number of months: " + value);
        }
        long index = Math.floorDiv(ChronoUnit.MONTHS.between(startDate, date), value);
        while (periodStart(index).isAfter(date)) {
            index--;
        }
        while (!periodStart(index + 1).isAfter(date)) {
            index++;
        }
        return index;
    }

    public PeriodDefinitionValueType getType() {
        return type;
    }

    public Integer getValue() {
        return value;
    }

    public LocalDate getStartDate() {
        return startDate;
    }
}
