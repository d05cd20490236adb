// Stand-in for JIRA: the issues a search found. Not the real API.
package com.atlassian.jira.issue.search;

import com.atlassian.jira.issue.Issue;

import java.util.ArrayList;
import java.util.List;

public class SearchResults {
    private final List<Issue> issues;

    public SearchResults(List<Issue> issues) {
        this.issues = new ArrayList<>(issues);
    }

    public List<Issue> getIssues() {
        return issues;
    }
}
