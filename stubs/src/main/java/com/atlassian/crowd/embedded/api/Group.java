// Stand-in for JIRA: a group of users (by name), kept in memory. Not the real API.
package com.atlassian.crowd.embedded.api;

import java.util.Objects;

public class Group {
    private final String name;

    public Group(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Group && Objects.equals(name, ((Group) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
