// Stand-in for JIRA: a field that can be placed on a layout or screen (system or custom). Not the real API.
package com.atlassian.jira.issue.fields;

public class OrderableField {
    private final String id;
    private final String name;

    /** id: a system field id such as "summary", or "customfield_10000". */
    public OrderableField(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return id;
    }
}
