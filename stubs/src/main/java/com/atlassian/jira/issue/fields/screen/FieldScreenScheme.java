// Stand-in for JIRA: a screen scheme, kept in memory. Not the real API.
package com.atlassian.jira.issue.fields.screen;

public class FieldScreenScheme {
    private final Long id;
    private final String name;
    private final String description;
    private FieldScreen fieldScreen;

    public FieldScreenScheme(Long id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /** The screen shown for every operation; null until set. */
    public FieldScreen getFieldScreen() {
        return fieldScreen;
    }

    public void setFieldScreen(FieldScreen fieldScreen) {
        this.fieldScreen = fieldScreen;
    }
}
