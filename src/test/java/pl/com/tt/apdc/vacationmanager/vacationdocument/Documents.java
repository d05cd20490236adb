package pl.com.tt.apdc.vacationmanager.vacationdocument;

import static pl.com.tt.apdc.vacationmanager.customfield.service.CustomFieldSearchService.CustomFieldTypeDefinition.*;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.bc.project.ProjectCreationData;
import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

import net.java.ao.DBParam;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.customfield.service.CustomFieldSearchService.CustomFieldTypeDefinition;
import pl.com.tt.apdc.vacationmanager.uservacation.Kinds;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.ao.VacationDocumentEntity;

/**
 * Test input: a stored configuration of project VAC (fields, open / approved / closed statuses),
 * an instance of employee1 for 2024 with 5 used days, and issues with their stored documents.
 */
public class Documents {
    public final PluginLoader plugin;
    public final ActiveObjects ao;
    public final Project project;
    public final Status open, approved, closed;
    public final Map<VmField, CustomField> fields = new EnumMap<>(VmField.class);
    public final ConfigurationBean bean = new ConfigurationBean();
    public final UserVacationInstanceEntity instance;

    public Documents(PluginLoader plugin) {
        this.plugin = plugin;
        ao = plugin.getComponent(ActiveObjects.class);
        project = plugin.getComponent(ProjectManager.class).createProject(user("admin"),
                new ProjectCreationData.Builder().withKey("VAC").withName("Vacations").withLead(user("admin")).build());
        ConstantsManager constants = plugin.getComponent(ConstantsManager.class);
        open = constants.createStatus("Open");
        approved = constants.createStatus("Approved");
        closed = constants.createStatus("Rejected");
        field(VmField.CHART, VM_DAYS_CHART);
        field(VmField.START_DATE, DATE_PICKER);
        field(VmField.END_DATE, DATE_PICKER);
        field(VmField.SUPERVISOR, USER_PICKER);
        field(VmField.SUBSTITUTE, USER_PICKER);
        field(VmField.USED_VACATION_DAYS, NUMBER);
        Map<VmField, Long> ids = new EnumMap<>(VmField.class);
        fields.forEach((vmField, field) -> ids.put(vmField, field.getIdAsLong()));
        bean.setProjectId(project.getId());
        bean.setFields(ids);
        bean.setDocumentStatusesApprovedIds(Arrays.asList(approved.getId()));
        bean.setDocumentStatusesClosedIds(Arrays.asList(closed.getId()));
        plugin.getComponent(ConfigurationManagerService.class).put(bean);
        Kinds.grant(plugin, Kinds.kind(plugin, "10001", null, 0, 20, false), "employee1", LocalDate.of(2024, 1, 1), LocalDate.of(2024, 12, 31));
        instance = ao.find(UserVacationInstanceEntity.class)[0];
        instance.setUsedDays(5);
        instance.save();
    }

    public CustomField field(VmField vmField, CustomFieldTypeDefinition type) {
        CustomField field = plugin.getComponent(CustomFieldManager.class).createCustomField(vmField.name(), "", type.getKey(), null);
        fields.putIfAbsent(vmField, field);
        return field;
    }

    public ApplicationUser user(String name) {
        return plugin.getComponent(UserManager.class).getUserByName(name);
    }

    public static Date march(int day) {
        return DateConverter.toDate(LocalDate.of(2024, 3, day));
    }

    /** An issue of VAC from March fromDay to toDay, its supervisor the assignee. */
    public Issue issue(String reporter, String assignee, Status status, int fromDay, int toDay) {
        Issue issue = new Issue();
        issue.setProjectObject(project);
        issue.setReporter(user(reporter));
        issue.setAssignee(user(assignee));
        issue.setStatus(status);
        issue.setCustomFieldValue(fields.get(VmField.START_DATE), march(fromDay));
        issue.setCustomFieldValue(fields.get(VmField.END_DATE), march(toDay));
        issue.setCustomFieldValue(fields.get(VmField.SUPERVISOR), user(assignee));
        issue.setCustomFieldValue(fields.get(VmField.USED_VACATION_DAYS), (double) (toDay - fromDay + 1));
        return plugin.getComponent(IssueManager.class).createIssue(issue);
    }

    /** The stored document of the issue, taking days from the instance. */
    public VacationDocumentEntity document(Issue issue) {
        return ao.create(VacationDocumentEntity.class,
                new DBParam("ISSUE_ID", issue.getId()),
                new DBParam("CALCULATED_DAYS", ((Double) issue.getCustomFieldValue(fields.get(VmField.USED_VACATION_DAYS))).intValue()),
                new DBParam("REPORTER_ID", issue.getReporter().getId()),
                new DBParam("START_DATE", issue.getCustomFieldValue(fields.get(VmField.START_DATE))),
                new DBParam("END_DATE", issue.getCustomFieldValue(fields.get(VmField.END_DATE))),
                new DBParam("USER_VACATION_INSTANCE_ID", instance.getID()));
    }
}
