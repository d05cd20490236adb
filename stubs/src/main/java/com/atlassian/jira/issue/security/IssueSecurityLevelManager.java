// Stand-in for JIRA: the levels of issue security schemes, kept in memory. Not the real API.
package com.atlassian.jira.issue.security;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class IssueSecurityLevelManager {
    private final List<IssueSecurityLevel> levels = new ArrayList<>();
    private long nextId = 10000;

    public IssueSecurityLevelManager() {
    }

    public synchronized IssueSecurityLevel createIssueSecurityLevel(Long schemeId, String name, String description) {
        IssueSecurityLevel level = new IssueSecurityLevel(nextId++, schemeId, name);
        levels.add(level);
        return level;
    }

    /** Empty for no scheme. */
    public synchronized List<IssueSecurityLevel> getIssueSecurityLevels(Long schemeId) {
        return levels.stream().filter(l -> schemeId != null && schemeId.equals(l.getSchemeId())).collect(Collectors.toList());
    }

    /** null when the scheme has no level of that name. */
    public synchronized IssueSecurityLevel getSecurityLevelByNameAndSchema(String name, Long schemeId) {
        return getIssueSecurityLevels(schemeId).stream().filter(l -> Objects.equals(name, l.getName())).findFirst().orElse(null);
    }
}
