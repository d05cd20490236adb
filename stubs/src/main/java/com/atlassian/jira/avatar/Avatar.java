// Stand-in for JIRA: avatars; only their sizes so far. Not the real API.
package com.atlassian.jira.avatar;

public final class Avatar {
    public enum Size {
        SMALL,
        MEDIUM,
        LARGE
    }

    private Avatar() {
    }
}
