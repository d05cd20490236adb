// Stand-in for JIRA: field configuration schemes, kept in memory. Not the real API.
package com.atlassian.jira.issue.fields.config.manager;

import com.atlassian.jira.issue.fields.config.FieldConfigScheme;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class FieldConfigSchemeManager {
    private final Map<Long, FieldConfigScheme> schemes = new LinkedHashMap<>();
    private long nextId = 10000;

    public FieldConfigSchemeManager() {
    }

    public synchronized FieldConfigScheme createFieldConfigScheme(String name, String description) {
        FieldConfigScheme scheme = new FieldConfigScheme(nextId++, name);
        schemes.put(scheme.getId(), scheme);
        return scheme;
    }

    /** null when there is none. */
    public synchronized FieldConfigScheme getFieldConfigScheme(Long id) {
        return id == null ? null : schemes.get(id);
    }
}
