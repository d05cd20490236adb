package pl.com.tt.apdc.vacationmanager.configuration.enums;

/**
 * Custom fields the Vacation Manager works with. COMMENT is the field of the previous version: it
 * is kept for migration and is not configurable.
 */
public enum VmField {
    START_DATE("vacationmanager.field.start.date", true),
    END_DATE("vacationmanager.field.end.date", true),
    USED_VACATION_DAYS("vacationmanager.field.used.vacation.days", true),
    SUPERVISOR("vacationmanager.field.supervisor", true),
    SUBSTITUTE("vacationmanager.field.substitute", true),
    CHART("vacationmanager.field.chart", true),
    COMMENT("vacationmanager.field.comment", false);

    private final String i18nKey;
    private final boolean configurable;

    VmField(String i18nKey, boolean configurable) {
        this.i18nKey = i18nKey;
        this.configurable = configurable;
    }

    public String getI18nKey() {
        return i18nKey;
    }

    public boolean isConfigurable() {
        return configurable;
    }
}
