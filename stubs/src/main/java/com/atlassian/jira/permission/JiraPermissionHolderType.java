// Stand-in for JIRA: the built-in permission holder types. Not the real API.
package com.atlassian.jira.permission;

public enum JiraPermissionHolderType implements PermissionHolderType {
    ANYONE("anyone"),
    APPLICATION_ROLE("applicationRole"),
    USER("user"),
    GROUP("group"),
    REPORTER("reporter"),
    ASSIGNEE("assignee");

    private final String key;

    JiraPermissionHolderType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    /** The type with this key, or null. */
    public static JiraPermissionHolderType fromKey(String key) {
        for (JiraPermissionHolderType type : values()) {
            if (type.key.equals(key)) {
                return type;
            }
        }
        return null;
    }
}
