/*
 * Builds a full setting for vacation document tests in one constructor. It creates a VAC project,
 * six custom fields mapped onto the first six VmField values, three statuses with approved and
 * closed ones recorded, the stored configuration, a yearly kind, and employee1's definition from
 * March 1st 2024, whose instance gets 5 used days. issue and document then create issues on March
 * days and document rows tied to that instance. Tests share the fields, statuses and instance
 * through public final fields. field(VmField) reads the stored configuration, so it works only
 * after the constructor has stored it.
 */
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
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import java.time.LocalDate;
import java.util.Date;

import net.java.ao.DBParam;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.customfield.service.CustomFieldSearchService.CustomFieldTypeDefinition;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.PeriodDefinitionValueType;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.uservacation.UserVacationManager;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.ao.VacationDocumentEntity;

/**
 * Test input: project VAC configured with new fields (ids 10000-10005 in VmField order) and statuses,
 * a kind of yearly periods, employee1's instance of 2024 with 5 used days, issues and documents.
 */
public class Documents {
    public final PluginLoader plugin;
    public final ActiveObjects ao;
    /**
     * closed holds the status named "Rejected".
     */
    public final Status open, approved, closed;
    /**
     * Kept as a field so a test can store this configuration again after deleting it.
     */
    public final ConfigurationBean bean = new ConfigurationBean();
    public final VacationKindModel kind;
    /**
     * The first instance row found after the grant, with its used days set to 5.
     */
    public final UserVacationInstanceEntity instance;

    public Documents(PluginLoader plugin) {
        this.plugin = plugin;
        ao = plugin.getComponent(ActiveObjects.class);
        // The project id goes into the bean before the bean is stored.
        bean.setProjectId(plugin.getComponent(ProjectManager.class).createProject(null, new ProjectCreationData.Builder().withKey("VAC").build()).getId());
        // Index i pairs the i-th type with the i-th VmField constant, so reordering either one
        // changes which field gets which type.
        CustomFieldTypeDefinition[] types = {DATE_PICKER, DATE_PICKER, NUMBER, USER_PICKER, USER_PICKER, VM_DAYS_CHART};
        for (int i = 0; i < types.length; i++) {
            bean.getFields().put(VmField.values()[i], field(types[i]).getIdAsLong());
        }
        ConstantsManager statuses = plugin.getComponent(ConstantsManager.class);
        open = statuses.createStatus("Open");
        approved = statuses.createStatus("Approved");
        closed = statuses.createStatus("Rejected");
        // Only approved and rejected are recorded, so the open status counts as neither.
        bean.getDocumentStatusesApprovedIds().add(approved.getId());
        bean.getDocumentStatusesClosedIds().add(closed.getId());
        // The configuration is stored only after the fields and statuses are in the bean.
        plugin.getComponent(ConfigurationManagerService.class).put(bean);
        VacationKindService kinds = plugin.getComponent(VacationKindService.class);
        // Yearly periods from January 1st 2024 put the March 1st 2024 grant in the 2024 period.
        kinds.create(new VacationKindModel.VacationKindModelBuilder().setName("Kind").setIssueTypeId("10001").setHasDayLimit(true).setDefaultDayLimit(20)
                .setVacationKindType(VacationKindType.RECURRING).setPeriod(PeriodDefinitionValueType.MONTHS, 12, LocalDate.of(2024, 1, 1)).build());
        kind = kinds.getByIssueTypeId("10001");
        plugin.getComponent(UserVacationManager.class).addVacationDefinitionToUser(new UserVacationDefinitionModel.UserVacationDefinitionModelBuilder()
                .userKey("employee1").startDate(march(1)).vacationKindModel(kind).build());
        // Takes the first row found; this relies on the grant having created at least one
        // instance.
        instance = ao.find(UserVacationInstanceEntity.class)[0];
        // Saving 5 used days gives the instance a count that differs from what the documents add
        // up to.
        instance.setUsedDays(5);
        instance.save();
    }

    public CustomField field(CustomFieldTypeDefinition type) {
        // The field is named after the enum constant, with an empty description and the type's
        // key.
        return plugin.getComponent(CustomFieldManager.class).createCustomField(type.name(), "", type.getKey(), null);
    }

    public CustomField field(VmField field) {
        return plugin.getComponent(ConfigurationService.class).getConfiguration().getField(field);
    }

    public ApplicationUser user(String name) {
        return plugin.getComponent(UserManager.class).getUserByName(name);
    }

    /**
     * Turns a day of March 2024 into a Date.
     */
    public static Date march(int day) {
        return DateConverter.toDate(LocalDate.of(2024, 3, day));
    }

    /** An issue from March fromDay to toDay; the assignee is its supervisor. */
    public Issue issue(String reporter, String assignee, Status status, int fromDay, int toDay) {
        Issue issue = new Issue();
        issue.setProjectObject(plugin.getComponent(ProjectManager.class).getProjectObj(bean.getProjectId()));
        issue.setReporter(user(reporter));
        issue.setAssignee(user(assignee));
        issue.setStatus(status);
        issue.setCustomFieldValue(field(VmField.START_DATE), march(fromDay));
        issue.setCustomFieldValue(field(VmField.END_DATE), march(toDay));
        // The supervisor field is set to the assignee, so the same user fills both.
        issue.setCustomFieldValue(field(VmField.SUPERVISOR), user(assignee));
        // Days are counted inclusively and stored as a double for the NUMBER field; days 4 to 5
        // give 2.0.
        issue.setCustomFieldValue(field(VmField.USED_VACATION_DAYS), (double) (toDay - fromDay + 1));
        return plugin.getComponent(IssueManager.class).createIssue(issue);
    }

    /** The issue's stored document, taking its days from the instance. */
    public VacationDocumentEntity document(Issue issue) {
        // The calculated days are the issue's number field as an int, so an issue from day 8 to 12
        // gives 5. The row also keeps the reporter, the dates and the shared instance id.
        return ao.create(VacationDocumentEntity.class, new DBParam("ISSUE_ID", issue.getId()),
                new DBParam("CALCULATED_DAYS", ((Double) field(VmField.USED_VACATION_DAYS).getValue(issue)).intValue()),
                new DBParam("REPORTER_ID", issue.getReporter().getId()), new DBParam("START_DATE", field(VmField.START_DATE).getValue(issue)),
                new DBParam("END_DATE", field(VmField.END_DATE).getValue(issue)), new DBParam("USER_VACATION_INSTANCE_ID", instance.getID()));
    }
}
