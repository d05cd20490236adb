package pl.com.tt.apdc.vacationmanager.configuration.enums;

/**
 * HR is the group stored in the configuration; ADMIN stands for the JIRA administrators and is not
 * configurable.
 */
public enum VmGroup {
    HR(true),
    ADMIN(false);

    private final boolean configurable;

    VmGroup(boolean configurable) {
        this.configurable = configurable;
    }

    public boolean isConfigurable() {
        return configurable;
    }
}
