// Stand-in for JIRA: a permission scheme (its grants), kept in memory. Not the real API.
package com.atlassian.jira.permission;

import java.util.ArrayList;
import java.util.List;

public class PermissionScheme {
    private final Long id;
    private final String name;
    private final List<PermissionGrantInput> grants;

    public PermissionScheme(Long id, String name, List<PermissionGrantInput> grants) {
        this.id = id;
        this.name = name;
        this.grants = new ArrayList<>(grants);
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<PermissionGrantInput> getGrants() {
        return grants;
    }
}
