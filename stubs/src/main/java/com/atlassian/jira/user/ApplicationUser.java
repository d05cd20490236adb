// Stand-in for JIRA: a user, kept in memory. Not the real API.
package com.atlassian.jira.user;

import java.util.Objects;

public class ApplicationUser {
    private final Long id;
    private final String key;
    private final String name;

    public ApplicationUser(Long id, String key, String name) {
        this.id = id;
        this.key = key;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ApplicationUser && Objects.equals(key, ((ApplicationUser) o).key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }

    @Override
    public String toString() {
        return name;
    }
}
