// Stand-in for JIRA: the projects, kept in memory. Not the real API.
package com.atlassian.jira.project;

import com.atlassian.jira.bc.project.ProjectCreationData;
import com.atlassian.jira.user.ApplicationUser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class ProjectManager {
    private final Map<Long, Project> projects = new LinkedHashMap<>();
    private long nextId = 10000;

    public ProjectManager() {
    }

    /** Stores a new project from the data as given; ProjectService.validateCreateProject checks it first. */
    public synchronized Project createProject(ApplicationUser user, ProjectCreationData data) {
        Project project = new Project(nextId++, data.getKey(), data.getName(), data.getDescription(), data.getLead(),
                data.getProjectTypeKey());
        projects.put(project.getId(), project);
        return project;
    }

    public synchronized Project getProjectObj(Long id) {
        return id == null ? null : projects.get(id);
    }

    /** Keys compare ignoring case. */
    public synchronized Project getProjectObjByKey(String key) {
        for (Project project : projects.values()) {
            if (project.getKey() != null && project.getKey().equalsIgnoreCase(key)) {
                return project;
            }
        }
        return null;
    }

    public Project getProjectByCurrentKey(String key) {
        return getProjectObjByKey(key);
    }

    public synchronized List<Project> getProjects() {
        return new ArrayList<>(projects.values());
    }
}
