// Stand-in for JIRA: an issue type, kept in memory. Not the real API.
package com.atlassian.jira.issue.issuetype;

import java.util.Objects;

/**
 * A plain class here; in JIRA, IssueType is an interface.
 */
public class IssueType {
    private final String id;
    private final String name;

    public IssueType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IssueType && Objects.equals(id, ((IssueType) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return name;
    }
}
