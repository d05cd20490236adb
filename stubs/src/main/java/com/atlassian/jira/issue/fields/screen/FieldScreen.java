// Stand-in for JIRA: a screen (one tab) with the ids of its fields in order, kept in memory. Not the real API.
package com.atlassian.jira.issue.fields.screen;

import java.util.ArrayList;
import java.util.List;

public class FieldScreen {
    private final Long id;
    private final String name;
    private final List<String> fieldIds;

    public FieldScreen(Long id, String name, List<String> fieldIds) {
        this.id = id;
        this.name = name;
        this.fieldIds = new ArrayList<>(fieldIds);
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getFieldIds() {
        return fieldIds;
    }
}
