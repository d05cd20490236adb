// Stand-in for JIRA: validation of a project to create. Not the real API.
package com.atlassian.jira.bc.project;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.ErrorCollection;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ProjectService {
    static final List<String> PROJECT_TYPES = Arrays.asList("business", "software", "service_desk");

    private final ProjectManager projectManager;
    private final UserManager userManager;

    public ProjectService(ProjectManager projectManager, UserManager userManager) {
        this.projectManager = projectManager;
        this.userManager = userManager;
    }

    /** Errors keyed projectName, projectKey, projectLead, projectType. */
    public CreateProjectValidationResult validateCreateProject(ApplicationUser user, ProjectCreationData data) {
        // The user argument is never read, so no permission check is made; JIRA refuses project
        // creation to a user without the administer permission.
        ErrorCollection errors = new ErrorCollection();
        String name = data.getName();
        if (name == null || name.trim().isEmpty()) {
            errors.addError("projectName", "You must specify a valid project name.");
        } else if (projectManager.getProjects().stream().map(Project::getName).anyMatch(name.trim()::equalsIgnoreCase)) {
            errors.addError("projectName", "A project with the name '" + name.trim() + "' already exists.");
        }
        String key = data.getKey();
        if (key == null || key.trim().isEmpty()) {
            errors.addError("projectKey", "You must specify a project key.");
        } else if (key.length() < 2 || key.length() > 10) {
            errors.addError("projectKey", "The project key must be between 2 and 10 characters long.");
        } else if (!key.matches("[A-Z][A-Z0-9_]+")) {
            errors.addError("projectKey",
                    "The project key must start with an upper-case letter, followed by upper-case letters, digits or underscores.");
        } else if (projectManager.getProjectObjByKey(key) != null) {
            errors.addError("projectKey", "Project key '" + key + "' is already used by another project.");
        }
        if (data.getLead() == null || userManager.getUserByKey(data.getLead().getKey()) == null) {
            errors.addError("projectLead", "The project lead must be an existing user.");
        }
        if (data.getProjectTypeKey() == null || !PROJECT_TYPES.contains(data.getProjectTypeKey().getKey())) {
            errors.addError("projectType", "The project type must be one of " + String.join(", ", PROJECT_TYPES) + ".");
        }
        if (errors.hasAnyErrors()) {
            errors.addReason(ErrorCollection.Reason.VALIDATION_FAILED);
        }
        return new CreateProjectValidationResult(errors);
    }

    public static class CreateProjectValidationResult {
        private final ErrorCollection errorCollection;

        public CreateProjectValidationResult(ErrorCollection errorCollection) {
            this.errorCollection = errorCollection;
        }

        public boolean isValid() {
            return !errorCollection.hasAnyErrors();
        }

        public ErrorCollection getErrorCollection() {
            return errorCollection;
        }
    }
}
