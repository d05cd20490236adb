// Stand-in for JIRA: a field layout scheme (field configuration scheme), kept in memory. Not the real API.
package com.atlassian.jira.issue.fields.layout.field;

public class FieldLayoutScheme {
    private final Long id;
    private final String name;
    private Long fieldLayoutId;

    public FieldLayoutScheme(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The id of the field layout used for every issue type, or null. */
    public Long getFieldLayoutId() {
        return fieldLayoutId;
    }

    public void setFieldLayoutId(Long fieldLayoutId) {
        this.fieldLayoutId = fieldLayoutId;
    }
}
