// Stand-in for JIRA: the issue types, kept in memory. Not the real API.
package com.atlassian.jira.config;

import com.atlassian.jira.issue.issuetype.IssueType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class IssueTypeManager {
    private final Map<String, IssueType> issueTypes = new LinkedHashMap<>();
    private long nextId = 10000;

    public IssueTypeManager() {
    }

    /** Ids "10000", "10001", ...; the avatar is not kept. */
    public synchronized IssueType createIssueType(String name, String description, Long avatarId) {
        // Description and avatarId are dropped here, whereas JIRA keeps both with the new type.
        IssueType issueType = new IssueType(String.valueOf(nextId++), name);
        issueTypes.put(issueType.getId(), issueType);
        return issueType;
    }

    public synchronized Collection<IssueType> getIssueTypes() {
        return new ArrayList<>(issueTypes.values());
    }

    public synchronized IssueType getIssueType(String id) {
        return id == null ? null : issueTypes.get(id);
    }
}
