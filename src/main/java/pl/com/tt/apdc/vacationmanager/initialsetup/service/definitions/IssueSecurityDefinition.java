package pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Data of an issue security scheme: name, description and its levels, each with the roles that
 * may see issues of that level. At most one level should be the default one.
 */
public class IssueSecurityDefinition {

    /**
     * Who a level lets see an issue: its assignee, its reporter or the members of the HR group.
     */
    public enum IssueSecurityRole {
        USER_ASSIGNEE, USER_REPORTER, GROUP_HR
    }

    private final String schemeName;
    private final String schemeDescription;
    private final List<SecurityLevel> securityLevels = new ArrayList<>();

    public IssueSecurityDefinition(String schemeName, String schemeDescription) {
        this.schemeName = schemeName;
        this.schemeDescription = schemeDescription;
    }

    /**
     * Adds a level and returns it, so that its roles can be chained.
     */
    public SecurityLevel addSecurityLevel(String name, String description) {
        SecurityLevel level = new SecurityLevel(name, description);
        securityLevels.add(level);
        return level;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public String getSchemeDescription() {
        return schemeDescription;
    }

    public List<SecurityLevel> getSecurityLevels() {
        return securityLevels;
    }

    public static class SecurityLevel {
        private final String name;
        private final String description;
        private final Set<IssueSecurityRole> roles = EnumSet.noneOf(IssueSecurityRole.class);
        private boolean defaultLevel;

        SecurityLevel(String name, String description) {
            this.name = name;
            this.description = description;
        }

        public SecurityLevel setDefaultLevel() {
            defaultLevel = true;
            return this;
        }

        public SecurityLevel addRole(IssueSecurityRole role) {
            roles.add(role);
            return this;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public Set<IssueSecurityRole> getRoles() {
            return roles;
        }

        public boolean isDefaultLevel() {
            return defaultLevel;
        }
    }
}
