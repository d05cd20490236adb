// Stand-in for JIRA: a screen scheme, kept in memory. Not the real API.
package com.atlassian.jira.issue.fields.screen;

public class FieldScreenScheme {
    private final Long id;
    private final String name;
    private FieldScreen fieldScreen;

    public FieldScreenScheme(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The screen shown for every operation; null until set. */
    public FieldScreen getFieldScreen() {
        return fieldScreen;
    }

    public void setFieldScreen(FieldScreen fieldScreen) {
        this.fieldScreen = fieldScreen;
    }
}
