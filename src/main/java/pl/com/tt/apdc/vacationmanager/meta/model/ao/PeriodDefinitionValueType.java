package pl.com.tt.apdc.vacationmanager.meta.model.ao;

/**
 * Unit of a period definition's value.
 */
public enum PeriodDefinitionValueType {
    MONTHS
}
