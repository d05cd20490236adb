// Stand-in for JIRA: a field's old and new value. Not the real API.
package com.atlassian.jira.issue;

public class ModifiedValue {
    private final Object newValue;

    /** The old value is not kept. */
    public ModifiedValue(Object oldValue, Object newValue) {
        this.newValue = newValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
