// Stand-in for JIRA: an issue status, kept in memory. Not the real API.
package com.atlassian.jira.issue.status;

import java.util.Objects;

/**
 * A plain class here; in JIRA, Status is an interface.
 */
public class Status {
    private final String id;
    private final String name;

    public Status(String id, String name) {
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
        return o instanceof Status && Objects.equals(id, ((Status) o).id);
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
