// Stand-in for JIRA: a level of an issue security scheme, kept in memory. Not the real API.
package com.atlassian.jira.issue.security;

public class IssueSecurityLevel {
    private final Long id;
    private final Long schemeId;
    private final String name;

    public IssueSecurityLevel(Long id, Long schemeId, String name) {
        this.id = id;
        this.schemeId = schemeId;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public Long getSchemeId() {
        return schemeId;
    }

    public String getName() {
        return name;
    }
}
