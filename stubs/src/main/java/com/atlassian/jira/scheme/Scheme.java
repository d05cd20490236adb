// Stand-in for JIRA: a scheme (notification, issue security, ...) with its entries, kept in memory. Not the real API.
package com.atlassian.jira.scheme;

import java.util.ArrayList;
import java.util.List;

public class Scheme {
    private final Long id;
    private final String name;
    private final List<SchemeEntity> entities;

    public Scheme(Long id, String name, List<SchemeEntity> entities) {
        this.id = id;
        this.name = name;
        this.entities = new ArrayList<>(entities);
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SchemeEntity> getEntities() {
        return entities;
    }
}
