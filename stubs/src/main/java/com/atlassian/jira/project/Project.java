// Stand-in for JIRA: a project, kept in memory. Not the real API.
package com.atlassian.jira.project;

import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.type.ProjectTypeKey;
import com.atlassian.jira.user.ApplicationUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class Project {
    private final Long id;
    private final String key;
    private final String name;
    private final String description;
    private final ApplicationUser lead;
    private final ProjectTypeKey projectTypeKey;
    private List<IssueType> issueTypes = new ArrayList<>();

    public Project(Long id, String key, String name, String description, ApplicationUser lead, ProjectTypeKey projectTypeKey) {
        this.id = id;
        this.key = key;
        this.name = name;
        this.description = description;
        this.lead = lead;
        this.projectTypeKey = projectTypeKey;
    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public ApplicationUser getLead() {
        return lead;
    }

    public ProjectTypeKey getProjectTypeKey() {
        return projectTypeKey;
    }

    /** The issue types of the project's issue type scheme. */
    public synchronized Collection<IssueType> getIssueTypes() {
        return new ArrayList<>(issueTypes);
    }

    /**
     * Unlike JIRA, where a project's issue types come from its issue type scheme, this stub
     * returns whatever list was last set here.
     */
    public synchronized void setIssueTypes(Collection<IssueType> issueTypes) {
        this.issueTypes = new ArrayList<>(issueTypes);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Project && Objects.equals(id, ((Project) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return key;
    }
}
