// Stand-in for JIRA: an issue, kept in memory. Not the real API.
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/** Fill it with the setters, then IssueManager.createIssue gives it its id and key. */
public class Issue {
    private Long id;
    private String key;
    private String summary;
    private Project project;
    private IssueType issueType;
    private Status status;
    private ApplicationUser reporter;
    private ApplicationUser assignee;
    private Long securityLevelId;
    /** Custom field id to value; a null value is not kept. */
    private final Map<String, Object> customFieldValues = new ConcurrentHashMap<>();

    public Long getId() {
        return id;
    }

    /**
     * JIRA's Issue is a read-only interface; setters such as this one belong to MutableIssue
     * there.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Project getProjectObject() {
        return project;
    }

    public Long getProjectId() {
        return project == null ? null : project.getId();
    }

    public void setProjectObject(Project project) {
        this.project = project;
    }

    public IssueType getIssueType() {
        return issueType;
    }

    public String getIssueTypeId() {
        return issueType == null ? null : issueType.getId();
    }

    public void setIssueType(IssueType issueType) {
        this.issueType = issueType;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public ApplicationUser getReporter() {
        return reporter;
    }

    public void setReporter(ApplicationUser reporter) {
        this.reporter = reporter;
    }

    public ApplicationUser getAssignee() {
        return assignee;
    }

    public void setAssignee(ApplicationUser assignee) {
        this.assignee = assignee;
    }

    /** null for no field or no value. */
    public Object getCustomFieldValue(CustomField customField) {
        // Reads only the map held on this object, whereas JIRA loads the value stored for the
        // issue.
        return customField == null ? null : customFieldValues.get(customField.getId());
    }

    /** A null value clears the field. */
    public void setCustomFieldValue(CustomField customField, Object value) {
        // Changes the map at once, whereas JIRA only records a modified value that is saved when
        // the issue is updated.
        if (value == null) {
            customFieldValues.remove(customField.getId());
        } else {
            customFieldValues.put(customField.getId(), value);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Issue && id != null && Objects.equals(id, ((Issue) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return key;
    }

    /** The issue security level id, or null. */
    public Long getSecurityLevelId() {
        return securityLevelId;
    }

    public void setSecurityLevelId(Long securityLevelId) {
        this.securityLevelId = securityLevelId;
    }
}
