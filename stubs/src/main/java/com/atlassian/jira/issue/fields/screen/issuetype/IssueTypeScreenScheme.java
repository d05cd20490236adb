// Stand-in for JIRA: an issue type screen scheme, kept in memory. Not the real API.
package com.atlassian.jira.issue.fields.screen.issuetype;

import com.atlassian.jira.issue.fields.screen.FieldScreenScheme;

import java.util.HashMap;
import java.util.Map;

public class IssueTypeScreenScheme {
    private final Long id;
    private final String name;
    /** Issue type id to screen scheme. */
    private final Map<String, FieldScreenScheme> entities = new HashMap<>();

    public IssueTypeScreenScheme(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Issues of the issue type take their screens from the screen scheme. */
    public synchronized void addEntity(String issueTypeId, FieldScreenScheme fieldScreenScheme) {
        entities.put(issueTypeId, fieldScreenScheme);
    }

    /** The screen scheme of the issue type; null when it has none. */
    public synchronized FieldScreenScheme getFieldScreenScheme(String issueTypeId) {
        return entities.get(issueTypeId);
    }
}
