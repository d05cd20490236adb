/*
 * Builds a read-only snapshot of a vacation request issue. The constructor reads summary, people,
 * dates and used days from the issue, taking the custom fields that the plugin configuration
 * chooses, and maps the issue's workflow status to a coarse status. A second constructor starts
 * from a stored database entity, looks up its issue, reuses the first constructor and then adds
 * the entity id and its user vacation instance. All fields are set only in constructors and
 * exposed through getters.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.model;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.user.ApplicationUser;

import java.time.LocalDate;
import java.util.Date;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.ao.VacationDocumentEntity;

public class VacationDocumentModel {
    /**
     * Coarse status derived from the issue's workflow status id by parseStatus.
     */
    public enum VacationDocumentStatus {
        OPEN,
        APPROVED,
        CLOSED;
    }

    /**
     * Stays null when the model is built from an issue alone; only the entity constructor sets it,
     * as it does instance.
     */
    private Integer id;
    private UserVacationInstanceModel instance;
    private Issue issue;
    private String summary;
    private ApplicationUser reporter;
    private ApplicationUser assignee;
    private ApplicationUser supervisor;
    private ApplicationUser substitute;
    private LocalDate startDate;
    private LocalDate endDate;
    private Integer calculatedDays;
    private VacationDocumentStatus status;

    public VacationDocumentModel(Issue issue, ConfigurationService configurationService) {
        final ConfigurationModel config = configurationService.getConfiguration();
        this.issue = issue;
        this.summary = issue.getSummary();
        this.reporter = issue.getReporter();
        this.assignee = issue.getAssignee();
        this.supervisor = (ApplicationUser)issue.getCustomFieldValue(config.getField(VmField.SUPERVISOR));
        this.substitute = (ApplicationUser)issue.getCustomFieldValue(config.getField(VmField.SUBSTITUTE));
        this.startDate = DateConverter.toLocalDate((Date)issue.getCustomFieldValue(config.getField(VmField.START_DATE)));
        this.endDate = DateConverter.toLocalDate((Date)issue.getCustomFieldValue(config.getField(VmField.END_DATE)));
        // The used days field must hold a Double; intValue drops the fraction, so 2.5 days is
        // stored as 2.
        this.calculatedDays = ((Double)issue.getCustomFieldValue(config.getField(VmField.USED_VACATION_DAYS))).intValue();
        this.status = parseStatus(issue.getStatus(), configurationService);
    }

    public VacationDocumentModel(VacationDocumentEntity entity, IssueManager issueManager, ConfigurationService configurationService, IssueTypeManager issueTypeManager) {
        // Must run first, as Java requires; the issue is looked up by the entity's stored issue
        // id, and id and instance are filled in afterwards.
        this(issueManager.getIssueObject(entity.getIssueId()), configurationService);
        this.id = entity.getID();
        this.instance = new UserVacationInstanceModel(entity.getUserVacationInstance(), issueTypeManager);
    }

    private VacationDocumentStatus parseStatus(Status status, ConfigurationService configurationService) {
        final ConfigurationModel config = configurationService.getConfiguration();
        final String statusId = status.getId();
        // Approved ids are checked before closed ids, so an id listed in both gives APPROVED; an
        // id found in neither list gives OPEN.
        if (config.getDocumentStatusesApprovedIds().contains(statusId)) {
            return VacationDocumentStatus.APPROVED;
        } else if (config.getDocumentStatusesClosedIds().contains(statusId)) {
            return VacationDocumentStatus.CLOSED;
        }
        return VacationDocumentStatus.OPEN;
    }

    public Integer getId() {
        return id;
    }

    public UserVacationInstanceModel getInstance() {
        return instance;
    }

    public Issue getIssue() {
        return issue;
    }

    public String getSummary() {
        return summary;
    }

    public ApplicationUser getReporter() {
        return reporter;
    }

    public ApplicationUser getAssignee() {
        return assignee;
    }

    public ApplicationUser getSupervisor() {
        return supervisor;
    }

    public ApplicationUser getSubstitute() {
        return substitute;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public Integer getCalculatedDays() {
        return calculatedDays;
    }

    public VacationDocumentStatus getStatus() {
        return status;
    }
}
