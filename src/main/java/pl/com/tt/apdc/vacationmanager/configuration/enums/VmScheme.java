package pl.com.tt.apdc.vacationmanager.configuration.enums;

/**
 * JIRA schemes created for the Vacation Manager project, kept by id in the configuration.
 */
public enum VmScheme {
    FIELD_CONFIG_SCHEME,
    ISSUE_TYPE_SCREEN_SCHEME,
    FIELD_SCREEN_SCHEME,
    FIELD_LAYOUT,
    FIELD_LAYOUT_SCHEME
}
