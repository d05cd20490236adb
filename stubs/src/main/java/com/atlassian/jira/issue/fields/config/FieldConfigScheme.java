// Stand-in for JIRA: a field configuration scheme (e.g. an issue type scheme), kept in memory. Not the real API.
package com.atlassian.jira.issue.fields.config;

import com.atlassian.jira.project.Project;

import java.util.ArrayList;
import java.util.List;

public class FieldConfigScheme {
    private final Long id;
    private final String name;
    private final List<String> issueTypeIds = new ArrayList<>();
    private final List<Project> associatedProjects = new ArrayList<>();

    public FieldConfigScheme(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The issue types of the scheme; the list can be changed. */
    public List<String> getIssueTypeIds() {
        return issueTypeIds;
    }

    /** The projects that use the scheme; the list can be changed. */
    public List<Project> getAssociatedProjectObjects() {
        return associatedProjects;
    }
}
