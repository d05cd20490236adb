// Stand-in for JIRA: which users a user picker field offers (enabled: only members of the groups). Not the real API.
package com.atlassian.jira.user;

import java.util.Set;

public class UserFilter {
    private final boolean enabled;
    private final Set<String> groups;

    public UserFilter(boolean enabled, Set<String> groups) {
        this.enabled = enabled;
        this.groups = groups;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Set<String> getGroups() {
        return groups;
    }
}
