/*
 * Final step of the setup wizard. It reads the values the two earlier steps left in the shared
 * form context and turns them into an InitialDataModel of names for display. On Next it builds the
 * whole JIRA setup through CreateVacationManagerConfiguration and the screen managers. It then
 * saves the resulting ids as a configuration before creating the first vacation kind. Back and
 * Cancel leave without creating anything. The form context is removed after Cancel and after a
 * successful Next, but kept on Back and when creation reports errors.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.action;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.issue.fields.screen.FieldScreen;
import com.atlassian.jira.issue.fields.screen.FieldScreenManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenScheme;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeManager;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenScheme;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.initialsetup.CreateVacationManagerConfiguration;
import pl.com.tt.apdc.vacationmanager.initialsetup.exception.ProjectCreateException;
import pl.com.tt.apdc.vacationmanager.initialsetup.model.InitialDataModel;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions.CustomFieldsDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions.CustomFieldsDefinition.CustomFieldType;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions.IssueSecurityDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions.IssueTypeDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions.NotificationDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions.PermissionDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions.WorkflowDefinition;
import pl.com.tt.apdc.vacationmanager.meta.model.InitVacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;

/**
 * Last wizard step. It shows what will be created from the form context of the two earlier steps,
 * and on Next creates the project with its fields, screens, schemes and workflow, stores the
 * configuration and the vacation kind.
 */
public class InitVacationManagerData_CreateConfiguration extends InitVacationManagerDataFormSupport {

    private final I18nHelper i18nHelper;
    private final CreateVacationManagerConfiguration createVacationManagerConfiguration;
    private final ConfigurationManagerService configurationManagerService;
    private final VacationKindService vacationKindService;
    private final FieldScreenManager fieldScreenManager;
    private final FieldScreenSchemeManager fieldScreenSchemeManager;
    private final IssueTypeScreenSchemeManager issueTypeScreenSchemeManager;
    /**
     * Rebuilt from the context on each request that shows the step or submits Next.
     */
    private InitialDataModel initialData;

    @Autowired
    public InitVacationManagerData_CreateConfiguration(@ComponentImport I18nHelper i18nHelper,
            CreateVacationManagerConfiguration createVacationManagerConfiguration,
            ConfigurationManagerService configurationManagerService, VacationKindService vacationKindService,
            @ComponentImport FieldScreenManager fieldScreenManager, @ComponentImport FieldScreenSchemeManager fieldScreenSchemeManager,
            @ComponentImport IssueTypeScreenSchemeManager issueTypeScreenSchemeManager) {
        this.i18nHelper = i18nHelper;
        this.createVacationManagerConfiguration = createVacationManagerConfiguration;
        this.configurationManagerService = configurationManagerService;
        this.vacationKindService = vacationKindService;
        this.fieldScreenManager = fieldScreenManager;
        this.fieldScreenSchemeManager = fieldScreenSchemeManager;
        this.issueTypeScreenSchemeManager = issueTypeScreenSchemeManager;
    }

    @Override
    public String doDefault() throws Exception {
        // Without the context there is nothing to summarise, so the page ends in ERROR with the
        // no-session message instead of the form.
        if (!hasFormData()) {
            getErrorMessages().add(i18nHelper.getText("vacationmanager.action.error.no.user.session"));
            return ERROR;
        }
        // INPUT renders the summary built from the context.
        initialData = createInitialData();
        return INPUT;
    }

    @Override
    protected void doValidation() {
        if (!hasFormData()) {
            getErrorMessages().add(i18nHelper.getText("vacationmanager.action.error.no.user.session"));
        }
    }

    @Override
    protected String doExecute() throws Exception {
        // Back returns to the issue type step with the same formId, so that step reopens on the
        // stored context.
        if (backBtnVal.equalsIgnoreCase(getAction())) {
            return getRedirect("/secure/VacationManager.InitIssueType!default.jspa?formId=" + getFormId());
        }
        // Cancel reads the referer first, then discards the wizard's context and redirects there.
        if (cancelBtnVal.equalsIgnoreCase(getAction())) {
            String referer = getReferer();
            removeFormContext();
            return getRedirect(referer);
        }
        // Any other action value creates nothing and renders no result.
        if (!nextBtnVal.equalsIgnoreCase(getAction())) {
            return NONE;
        }
        // Rebuilt here rather than reused from doDefault, because each request gets a fresh action
        // instance.
        initialData = createInitialData();
        try {
            createConfiguration(initialData);
        } catch (ProjectCreateException e) {
            e.getErrors().forEach(this::addErrorMessage);
            return ERROR;
        }
        // Only after full success is the context discarded and the user sent to the final page.
        removeFormContext();
        return getRedirect("/secure/VacationManager.InitDone.jspa");
    }

    /**
     * Both earlier steps must have filled the context; the second one stores the kind model.
     */
    private boolean hasFormData() {
        return hasFormContext() && getFormContext().get("vacationKindModel") != null;
    }

    /**
     * Names of everything the step creates; schemes are named after the project key.
     */
    private InitialDataModel createInitialData() {
        Map<String, Object> context = getFormContext();
        // The project key is the parameter of every scheme-name text, so each created scheme
        // carries it; for key VAC, each of those texts is formatted with VAC.
        String key = (String) context.get("projectKey");
        InitialDataModel data = new InitialDataModel();
        data.setProjectKey(key);
        data.setProjectName((String) context.get("projectName"));
        data.setProjectTypeKey((String) context.get("projectTypeKey"));
        data.setProjectLead((String) context.get("lead"));
        data.setGroupHrName((String) context.get("groupHr"));
        // The cast needs the second step to have stored an InitVacationKindModel under
        // vacationKindModel; hasFormData only checks that the entry is non-null.
        data.setIssueTypeName(((InitVacationKindModel) context.get("vacationKindModel")).getIssueTypeName());
        data.setFieldConfiurationScheme(i18nHelper.getText("vacationmanager.initialsetup.field.layout.scheme.name", key));
        data.setFieldLayoutName(i18nHelper.getText("vacationmanager.initialsetup.field.layout.name", key));
        data.setWorkflowSchemeName(i18nHelper.getText("vacationmanager.initialsetup.workflow.scheme.name", key));
        data.setScreenFieldName(i18nHelper.getText("vacationmanager.initialsetup.screen.name", key));
        data.setScreenFieldSchemeName(i18nHelper.getText("vacationmanager.initialsetup.screen.scheme.name", key));
        data.setIssueTypeSchemeName(i18nHelper.getText("vacationmanager.initialsetup.issue.type.scheme.name", key));
        data.setPermissionSchemeName(i18nHelper.getText("vacationmanager.initialsetup.permission.scheme.name", key));
        data.setNotificationSchemeName(i18nHelper.getText("vacationmanager.initialsetup.notification.scheme.name", key));
        data.setIssueSecuritySchemeName(i18nHelper.getText("vacationmanager.initialsetup.issue.security.scheme.name", key));
        // Custom field names come from the i18n keys VmField declares, and these same names are
        // later the keys used to find the created fields.
        data.setCfChartName(i18nHelper.getText(VmField.CHART.getI18nKey()));
        data.setCfStartDateName(i18nHelper.getText(VmField.START_DATE.getI18nKey()));
        data.setCfEndDateName(i18nHelper.getText(VmField.END_DATE.getI18nKey()));
        data.setCfSupervisorName(i18nHelper.getText(VmField.SUPERVISOR.getI18nKey()));
        data.setCfCoveringPersonName(i18nHelper.getText(VmField.SUBSTITUTE.getI18nKey()));
        data.setCfUsedDaysName(i18nHelper.getText(VmField.USED_VACATION_DAYS.getI18nKey()));
        return data;
    }

    private void createConfiguration(InitialDataModel data) throws ProjectCreateException {
        CreateVacationManagerConfiguration setup = createVacationManagerConfiguration;
        // Only HR is passed on; this single-entry map serves both the permission grants and the
        // security scheme.
        Map<VmGroup, String> groups = Collections.singletonMap(VmGroup.HR, data.getGroupHrName());
        // The description is taken straight from the context, not from InitialDataModel.
        Project project = setup.createProject(data.getProjectLead(), data.getProjectName(),
                (String) getFormContext().get("projectDescription"), data.getProjectKey(), data.getProjectTypeKey());

        // Six fields are defined. The result maps each created field by the name it was given, so
        // the six names must differ from one another.
        CustomFieldsDefinition.CustomFieldsDefinitionResult fields = setup.createCustomFieldConfiguration(project,
                new CustomFieldsDefinition(data.getFieldConfiurationScheme(), "", data.getFieldLayoutName(), "")
                        .addCustomField(data.getCfChartName(), "", CustomFieldType.VM_DAYS_CHART, null, null, false, false)
                        .addCustomField(data.getCfStartDateName(), "", CustomFieldType.DATE_PICKER, null, null, false, true)
                        .addCustomField(data.getCfEndDateName(), "", CustomFieldType.DATE_PICKER, null, null, false, true)
                        .addCustomField(data.getCfSupervisorName(), "", CustomFieldType.USER_PICKER, null, null, false, true)
                        .addCustomField(data.getCfCoveringPersonName(), "", CustomFieldType.USER_PICKER, null, null, false, false)
                        .addCustomField(data.getCfUsedDaysName(), "", CustomFieldType.NUMBER, null, null, false, false));
        // Keyed by field name; every later get uses the same names, and a name missing from the
        // map makes getIdAsLong throw NullPointerException.
        Map<String, CustomField> cfs = fields.getCustomFields();

        // The screen holds the custom fields in the order they were defined.
        FieldScreen screen = fieldScreenManager.createFieldScreen(data.getScreenFieldName(), "", setup.getScreenFieldConfiguration(
                Stream.of(data.getCfChartName(), data.getCfStartDateName(), data.getCfEndDateName(), data.getCfSupervisorName(),
                        data.getCfCoveringPersonName(), data.getCfUsedDaysName()).map(cfs::get).collect(Collectors.toList())));
        FieldScreenScheme screenScheme = fieldScreenSchemeManager.createFieldScreenScheme(data.getScreenFieldSchemeName(), "");
        // Ties the new screen to the new screen scheme.
        screenScheme.setFieldScreen(screen);
        // The kinds' issue types are added to this scheme and to the issue type scheme as they are created.
        IssueTypeScreenScheme issueTypeScreenScheme = issueTypeScreenSchemeManager.createIssueTypeScreenScheme(data.getScreenFieldSchemeName(), "");
        setup.createScreenSchemeConfiguration(project, issueTypeScreenScheme);
        // Starts with no issue types; the returned scheme's id is stored under FIELD_CONFIG_SCHEME
        // below.
        FieldConfigScheme issueTypeScheme = setup.createIssueTypeConfiguration(project,
                new IssueTypeDefinition(data.getIssueTypeSchemeName(), "", new ArrayList<>()));

        // The logged-in user's name goes into the workflow creation, whose result supplies the
        // approved and closed status ids stored in the configuration.
        WorkflowDefinition.WorkflowDefinitionResult workflow = setup.createWorkflowConfiguration(project, getLoggedInUser().getName(),
                new WorkflowDefinition(data.getWorkflowSchemeName(), "", data.getWorkflowSchemeName(), ""));

        PermissionDefinition permissions = new PermissionDefinition(data.getPermissionSchemeName(),
                i18nHelper.getText("vacationmanager.default.permission.scheme.description"));
        // Grants are built from the project lead and the HR group map.
        permissions.setPermissionGrantList(setup.getBuildedPermissionGrantList(project.getLead(), groups));
        setup.createPermissionSchemeConfiguration(project, permissions);
        NotificationDefinition notifications = new NotificationDefinition(data.getNotificationSchemeName(), "");
        notifications.setEntityList(setup.getBuildedNotificationEntitesList());
        setup.createNotificationScheme(project, notifications);
        IssueSecurityDefinition security = new IssueSecurityDefinition(data.getIssueSecuritySchemeName(),
                i18nHelper.getText("vacationmanager.default.security.scheme.description"));
        // One default level, open to the assignee, the reporter and the HR group.
        security.addSecurityLevel("User, Supervisor and HR admins", "Default Vacation Manager plugin Security Scheme").setDefaultLevel()
                .addRole(IssueSecurityDefinition.IssueSecurityRole.USER_ASSIGNEE).addRole(IssueSecurityDefinition.IssueSecurityRole.USER_REPORTER)
                .addRole(IssueSecurityDefinition.IssueSecurityRole.GROUP_HR);
        setup.getIssueSecurityService().assignSecuritySchemeToProject(project, setup.createIssueSecurityScheme(security, groups),
                Collections.emptyMap());

        // Gathers the ids of everything just created; the id and the job, summary and warning
        // settings stay null.
        ConfigurationBean bean = new ConfigurationBean();
        bean.setProjectId(project.getId());
        // Each VmField except COMMENT gets the id of the field created under its name.
        bean.getFields().put(VmField.CHART, cfs.get(data.getCfChartName()).getIdAsLong());
        bean.getFields().put(VmField.START_DATE, cfs.get(data.getCfStartDateName()).getIdAsLong());
        bean.getFields().put(VmField.END_DATE, cfs.get(data.getCfEndDateName()).getIdAsLong());
        bean.getFields().put(VmField.SUPERVISOR, cfs.get(data.getCfSupervisorName()).getIdAsLong());
        bean.getFields().put(VmField.SUBSTITUTE, cfs.get(data.getCfCoveringPersonName()).getIdAsLong());
        bean.getFields().put(VmField.USED_VACATION_DAYS, cfs.get(data.getCfUsedDaysName()).getIdAsLong());
        bean.getGroups().put(VmGroup.HR, data.getGroupHrName());
        // FIELD_CONFIG_SCHEME holds the issue type scheme's id.
        bean.getSchemes().put(VmScheme.FIELD_CONFIG_SCHEME, issueTypeScheme.getId());
        bean.getSchemes().put(VmScheme.ISSUE_TYPE_SCREEN_SCHEME, issueTypeScreenScheme.getId());
        bean.getSchemes().put(VmScheme.FIELD_SCREEN_SCHEME, screenScheme.getId());
        // The layout and the layout scheme come from the custom field step's result.
        bean.getSchemes().put(VmScheme.FIELD_LAYOUT, fields.getFieldLayout().getId());
        bean.getSchemes().put(VmScheme.FIELD_LAYOUT_SCHEME, fields.getFieldLayoutScheme().getId());
        bean.setDocumentStatusesApprovedIds(workflow.getApprovedStatusIds());
        bean.setDocumentStatusesClosedIds(workflow.getClosedStatusIds());
        configurationManagerService.put(bean);

        // The kind reads the scheme ids from the configuration just stored.
        vacationKindService.createAndAddToScreen((InitVacationKindModel) getFormContext().get("vacationKindModel"));
    }

    /**
     * The summary shown before creating; null when the form context is missing.
     */
    public InitialDataModel getInitialData() {
        return initialData;
    }
}
