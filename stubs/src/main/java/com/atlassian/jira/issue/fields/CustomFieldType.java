// Stand-in for JIRA: the type of a custom field, by its key. Not the real API.
package com.atlassian.jira.issue.fields;

public class CustomFieldType {
    private final String key;
    private final String name;

    public CustomFieldType(String key, String name) {
        this.key = key;
        this.name = name;
    }

    /** e.g. "com.atlassian.jira.plugin.system.customfieldtypes:datepicker" */
    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
