package pl.com.tt.apdc.vacationmanager.meta.model.ao;

/**
 * RECURRING kinds renew every period of their period definition; ONE_TIME kinds are granted once.
 */
public enum VacationKindType {
    RECURRING, ONE_TIME
}
