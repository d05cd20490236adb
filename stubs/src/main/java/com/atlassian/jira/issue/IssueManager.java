// Stand-in for JIRA: the issues, kept in memory. Not the real API.
package com.atlassian.jira.issue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.ofbiz.core.entity.GenericEntityException;
import org.springframework.stereotype.Component;

@Component
public class IssueManager {
    private final Map<Long, Issue> issues = new LinkedHashMap<>();
    /** Project id to the last issue number used in it. */
    private final Map<Long, Long> issueNumbers = new HashMap<>();
    private long nextId = 10000;

    public IssueManager() {
    }

    /**
     * Stores the issue (its project must be set), giving it id 10000, 10001, ... and key
     * PROJECTKEY-1, -2, ... The stored object is the one given: later changes to it are seen.
     */
    public synchronized Issue createIssue(Issue issue) {
        Objects.requireNonNull(issue.getProjectObject(), "issue has no project");
        long number = issueNumbers.merge(issue.getProjectId(), 1L, Long::sum);
        issue.setId(nextId++);
        issue.setKey(issue.getProjectObject().getKey() + "-" + number);
        issues.put(issue.getId(), issue);
        return issue;
    }

    public synchronized void deleteIssue(Issue issue) {
        issues.remove(issue.getId());
    }

    /** null when there is no such issue. */
    public synchronized Issue getIssueObject(Long id) {
        return id == null ? null : issues.get(id);
    }

    public synchronized Collection<Long> getIssueIdsForProject(Long projectId) throws GenericEntityException {
        return issues.values().stream().filter(i -> Objects.equals(i.getProjectId(), projectId))
                .map(Issue::getId).collect(Collectors.toList());
    }

    /** The issues that exist, in the order of the ids. */
    public synchronized List<Issue> getIssueObjects(Collection<Long> ids) {
        List<Issue> found = new ArrayList<>();
        for (Long id : ids) {
            Issue issue = issues.get(id);
            if (issue != null) {
                found.add(issue);
            }
        }
        return found;
    }

    public synchronized List<Issue> getAllIssues() {
        return new ArrayList<>(issues.values());
    }
}
