// Stand-in for JIRA: makes error collections. Not the real API.
package com.atlassian.jira.util;

public final class ErrorCollections {
    private ErrorCollections() {
    }

    /** A new, empty, modifiable collection. */
    public static ErrorCollection empty() {
        return new ErrorCollection();
    }
}
