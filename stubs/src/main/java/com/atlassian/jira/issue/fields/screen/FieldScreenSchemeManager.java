// Stand-in for JIRA: screen schemes, kept in memory. Not the real API.
package com.atlassian.jira.issue.fields.screen;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class FieldScreenSchemeManager {
    private final Map<Long, FieldScreenScheme> schemes = new LinkedHashMap<>();
    private long nextId = 10000;

    public FieldScreenSchemeManager() {
    }

    public synchronized FieldScreenScheme createFieldScreenScheme(String name, String description) {
        FieldScreenScheme scheme = new FieldScreenScheme(nextId++, name);
        schemes.put(scheme.getId(), scheme);
        return scheme;
    }

    /** null when there is none. */
    public synchronized FieldScreenScheme getFieldScreenScheme(Long id) {
        return id == null ? null : schemes.get(id);
    }
}
