// Stand-in for JIRA: an issue type screen scheme, kept in memory. Not the real API.
package com.atlassian.jira.issue.fields.screen.issuetype;

public class IssueTypeScreenScheme {
    private final Long id;
    private final String name;
    private final String description;

    public IssueTypeScreenScheme(Long id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
