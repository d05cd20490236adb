// Stand-in for JIRA: the data of a project to create. Not the real API.
package com.atlassian.jira.bc.project;

import com.atlassian.jira.project.type.ProjectTypeKey;
import com.atlassian.jira.user.ApplicationUser;

public class ProjectCreationData {
    private final String name;
    private final String key;
    private final String description;
    private final ApplicationUser lead;
    private final ProjectTypeKey projectTypeKey;

    private ProjectCreationData(Builder builder) {
        this.name = builder.name;
        this.key = builder.key;
        this.description = builder.description;
        this.lead = builder.lead;
        this.projectTypeKey = builder.projectTypeKey;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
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

    public static class Builder {
        private String name;
        private String key;
        private String description;
        private ApplicationUser lead;
        private ProjectTypeKey projectTypeKey;

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withKey(String key) {
            this.key = key;
            return this;
        }

        public Builder withDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder withLead(ApplicationUser lead) {
            this.lead = lead;
            return this;
        }

        public Builder withType(ProjectTypeKey projectTypeKey) {
            this.projectTypeKey = projectTypeKey;
            return this;
        }

        /**
         * Only name, key, description, lead and type can be set here; the JIRA builder also takes
         * a URL, an assignee type and an avatar id.
         */
        public ProjectCreationData build() {
            return new ProjectCreationData(this);
        }
    }
}
