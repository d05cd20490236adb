/*
 * Sets up a Jira project for the vacation manager and attaches to it the custom fields, field
 * layout, workflow, issue types, screens, permissions and notifications it needs. createProject
 * validates and creates the project and keeps it in a field, but the other create methods take the
 * project as a parameter, so a caller must create the project first and pass it on. Each create
 * method has a project-specific service build a scheme or configuration and then assigns it to
 * that project. The getBuilded… and getScreenFieldConfiguration methods only build in-memory lists
 * of grants, scheme entities or field ids and save nothing. The getters at the end expose the
 * injected services to callers.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup;

import com.atlassian.jira.bc.project.ProjectCreationData;
import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.issue.fields.layout.field.FieldLayout;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutScheme;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenScheme;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.permission.JiraPermissionHolderType;
import com.atlassian.jira.permission.PermissionGrantInput;
import com.atlassian.jira.permission.PermissionHolderType;
import com.atlassian.jira.permission.PermissionScheme;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.permission.data.CustomPermissionHolderType;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.project.type.ProjectTypeKey;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.scheme.SchemeEntity;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.UserFilterManager;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.jira.workflow.WorkflowSchemeManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.initialsetup.exception.ProjectCreateException;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.CustomFieldService;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.IssueSecurityService;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.IssueTypesService;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.NotificationService;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.PermissionService;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.ScreenService;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.WorkflowService;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions.CustomFieldsDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions.IssueSecurityDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions.IssueTypeDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions.NotificationDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions.PermissionDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions.WorkflowDefinition;

/**
 * this class encapsulate all service in single one class
 */
@Component
public class CreateVacationManagerConfiguration {

    /**
     * Used only when project validation fails in createProject, to log every part of the error
     * collection.
     */
    private static final Logger log = LoggerFactory.getLogger(CreateVacationManagerConfiguration.class);

    /**
     * Services set once in the constructor and never reassigned. Each create method delegates its
     * Jira work to one of them.
     */
    private final ProjectManager projectManager;
    private final UserManager userManager;
    private final ProjectService projectService;
    private final WorkflowService workflowService;
    private final CustomFieldService customFieldService;
    private final ScreenService screenService;

    private final PermissionService permissionService;
    private final NotificationService notificationService;
    private final IssueTypesService issueTypesService;
    private final IssueSecurityService issueSecurityService;

    /**
     * Holds the project returned by the most recent successful createProject. Each method below
     * uses its own Project parameter instead of this field.
     */
    private Project project;

    @Autowired
    public CreateVacationManagerConfiguration(@ComponentImport ProjectManager projectManager, @ComponentImport UserManager userManager, @ComponentImport ProjectService projectService,
                                              @ComponentImport WorkflowManager workflowManager, @ComponentImport WorkflowSchemeManager workflowSchemeManger, WorkflowService workflowService, CustomFieldService customFieldService,
                                              ScreenService screenService, CustomFieldManager customFieldManager, PermissionService permissionService, NotificationService notificationService, IssueSecurityService issueSecurityScheme,
                                              IssueTypesService issueTypesService, @ComponentImport ConstantsManager constantsManager, IssueSecurityService issueSecurityService, @ComponentImport UserFilterManager userFilterManager) {
        this.projectManager = projectManager;
        this.userManager = userManager;
        this.projectService = projectService;
        this.workflowService = workflowService;
        this.customFieldService = customFieldService;
        this.screenService = screenService;
        this.permissionService = permissionService;
        this.notificationService = notificationService;
        this.issueTypesService = issueTypesService;
        this.issueSecurityService = issueSecurityService;
    }

    /**
     * method created for create new project in our jira system
     *
     * @param user               - user who becomes the project lead
     * @param projectName        - name of the new project
     * @param projectDescription - project description
     * @param projectKey         - project key which is the key prefix for every task in this project
     * @param projectTypeKey     - project type key
     * @return new created project
     * @throws ProjectCreateException when the project data is not valid
     */
    public Project createProject(final String user, final String projectName, final String projectDescription, final String projectKey, final String projectTypeKey) throws ProjectCreateException {
        // 1. get the project lead
        final ApplicationUser au = userManager.getUserByName(user);

        // 2. sets parameters in new project, name and key must be unique
        final ProjectCreationData.Builder pcdBuilder = new ProjectCreationData.Builder();
        // getUserByName returns null for an unknown name, and that null goes into the builder as
        // the lead without a check. The type key string is wrapped as given.
        pcdBuilder.withLead(au).withName(projectName).withKey(projectKey).withDescription(projectDescription).withType(new ProjectTypeKey(projectTypeKey));
        final ProjectCreationData data = pcdBuilder.build();

        //3. validate created project parameters
        final ProjectService.CreateProjectValidationResult result = projectService.validateCreateProject(ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser(), data);
        // Validation runs as the currently logged-in user, not as the lead. The project is created
        // only when this passes, so invalid names, keys or types never reach createProject.
        if (!result.isValid()) {
            // Joins the general messages with ", ", for example "a, b". The next two lines format
            // the field errors as "key: value" pairs and the reasons by toString.
            final String errorMessages = result.getErrorCollection().getErrorMessages().stream().collect(Collectors.joining(", "));
            final String errors = result.getErrorCollection().getErrors().entrySet().stream().map(entry -> entry.getKey() + ": " + entry.getValue()).collect(Collectors.joining(", "));
            final String reasons = result.getErrorCollection().getReasons().stream().map(reason -> reason.toString()).collect(Collectors.joining(", "));
            log.error("Cannot create new project '{}', got errors: {}; {}; {}", projectKey, errorMessages, errors, reasons);
            // The exception gets only the field-error values. General messages and reasons appear
            // only in the log line above.
            throw new ProjectCreateException(result.getErrorCollection().getErrors().values());
        }

        //4 if every parameter is valid then we create new project
        project = projectManager.createProject(ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser(), data);
        // Creates the project from the same data that was just validated, again as the logged-in
        // user, and caches it in the field before returning it.
        return project;
    }


    /**
     * Method helps to create Custom Field Configuration
     *
     * @param p                        - our project
     * @param customFieldsDefinition - custom customFieldsDefinition with configuration data
     * @return CustomFieldsDefinitionResult object
     */
    public CustomFieldsDefinition.CustomFieldsDefinitionResult createCustomFieldConfiguration(Project p, CustomFieldsDefinition customFieldsDefinition) {

        // Maps each definition's custom field name to the created field. Later passes use it to
        // find layout items. A repeated name replaces the earlier entry, so only the last field
        // with that name is tracked.
        Map<String, CustomField> cfs = new HashMap<>();
        for (CustomFieldsDefinition.CustomFieldDefinition cf : customFieldsDefinition.getCustomFieldDefinitionList()) {
            // The project key is passed with each field, so every field is created for this
            // project.
            CustomField field = customFieldService.createCustomField(cf.getCustomFieldName(), cf.getCustomFieldDescription(), p.getKey(), cf.getCustomFieldType().getName(), cf.getCustomFieldSearcher());
            cfs.put(cf.getCustomFieldName(), field);
            // A filter is added only when the definition has one. The field is looked up again by
            // name to get its numeric id, rather than taken from the local variable.
            if (cf.getFieldFilter() != null) {
                customFieldService.addFilterToUserPickerField(cf.getFieldFilter(), customFieldService.getCustomFieldByName(cf.getCustomFieldName()).getIdAsLong());
            }
        }

        // Creates a new layout scheme and a new field layout, then links the layout into the
        // scheme by id. The layout items are adjusted afterwards and the scheme is assigned to the
        // project last.
        final FieldLayoutScheme fls = customFieldService.createFieldLayoutScheme(customFieldsDefinition.getCustomFieldLayoutSchemeName(), customFieldsDefinition.getCustomFieldLayoutSchemeDescription());
        final FieldLayout flc = customFieldService.createFieldLayoutConfig(customFieldsDefinition.getCustomFieldLayoutName(), customFieldsDefinition.getCustomFieldLayoutDescription());

        customFieldService.assignFieldLayoutConfigToScheme(fls, flc.getId());

        // First pass over every item in the new layout. The first FieldDefinition whose name
        // equals the item's field id sets both visibility (the inverse of hidden) and required. An
        // item with no matching definition is made optional. For example, a definition "summary"
        // with hidden=false and required=true leaves summary visible and required, while an
        // unlisted "labels" item becomes optional.
        for (FieldLayoutItem fli : flc.getFieldLayoutItems()) {
            boolean modified = false;
            for (CustomFieldsDefinition.FieldDefinition fd : customFieldsDefinition.getFieldDefinitionList()) {
                // compareTo(...) == 0 is a plain, case-sensitive string equality test on the field
                // id.
                if (fli.getOrderableField().getId().compareTo(fd.getFieldName()) == 0) {
                    // The item is fetched from the layout again by the definition's name. That is
                    // the same id as fli because of the match above.
                    customFieldService.setFieldLayoutItemVisibility(flc.getFieldLayoutItem(fd.getFieldName()), flc, !fd.isHidden());
                    customFieldService.setFieldLayoutItemRequired(flc.getFieldLayoutItem(fd.getFieldName()), flc, fd.isRequired());
                    modified = true;
                    break;
                }
            }
            if (!modified) {
                customFieldService.setFieldLayoutItemRequired(fli, flc, false);
            }
        }

        // Second pass for the created custom fields, keyed by each field's generated id. Flags are
        // applied only when true, so a false flag leaves the state from the first pass. Because
        // this runs after that pass, a required custom field ends up required even though the
        // first pass set it optional.
        for (CustomFieldsDefinition.CustomFieldDefinition cf : customFieldsDefinition.getCustomFieldDefinitionList()) {
            // Uses the field saved in the map. With duplicate names, every definition sharing a
            // name acts on the last field created under it.
            CustomField field = cfs.get(cf.getCustomFieldName());
            if (cf.isHidden()) {
                customFieldService.setFieldLayoutItemVisibility(flc.getFieldLayoutItem(field.getId()), flc, false);
            }
            if (cf.isRequired()) {
                customFieldService.setFieldLayoutItemRequired(flc.getFieldLayoutItem(field.getId()), flc, true);
            }
        }

        // Third pass for the fixed system-field settings from getFieldConfiguration. It runs after
        // the earlier passes, so its hidden and required flags override them. Only true flags
        // change anything. The Boolean flags are unboxed here, so a null flag would throw.
        for (final FieldScreenElement field : getFieldConfiguration()) {
            if (field.isHidden()) {
                customFieldService.setFieldLayoutItemVisibility(flc.getFieldLayoutItem(field.getName()), flc, false);
            }
            if (field.isRequired()) {
                customFieldService.setFieldLayoutItemRequired(flc.getFieldLayoutItem(field.getName()), flc, true);
            }
        }

        // The layout scheme is assigned only after all three passes, so the project receives it
        // fully configured.
        customFieldService.assignFieldLayoutSchemeToProject(p, fls.getId());

        // The qualified `new` is needed because CustomFieldsDefinitionResult is an inner class of
        // the definition instance. It carries the name-to-field map, the scheme and the layout.
        return customFieldsDefinition.new CustomFieldsDefinitionResult(cfs, fls, flc);
    }

    /**
     * Returns a new list on each call. It holds one entry: priority hidden and not required, which
     * the third pass in createCustomFieldConfiguration applies.
     */
    private List<FieldScreenElement> getFieldConfiguration() {
        List<FieldScreenElement> fieldList = new LinkedList<>();
        // System Field
        fieldList.add(new FieldScreenElement("priority", true, false));
        return fieldList;
    }

    /**
     * Method helps to create Workflow configuration
     *
     * @param p                  - our Project
     * @param user               - name of the user creating the workflow
     * @param workflowDefinition - factory for workflowDefinition configuration
     * @return created workflow data
     */
    public WorkflowDefinition.WorkflowDefinitionResult createWorkflowConfiguration(final Project p, final String user, final WorkflowDefinition workflowDefinition) {
        // Resolves the user by name, builds the workflow and its scheme through the workflow
        // service, then reloads the scheme by the id of the built assignable scheme and attaches
        // it to the project.
        final ApplicationUser au = userManager.getUserByName(user);
        WorkflowDefinition.WorkflowDefinitionResult result = workflowService.createFromBuilder(au, workflowDefinition);
        workflowService.addSchemeToProject(p, workflowService.getWorkflowScheme(result.getAssignableWorkflowScheme().getId()));
        return result;
    }

    /**
     * This method is responsible for creating a new type of issue
     *
     * @param name        - name of New Issue Type
     * @param description - New Issue Type Description
     * @param avatarId    - Icon Id
     * @return created issue type
     * @throws IllegalStateException
     */
    public IssueType createIssueType(String name, String description, Long avatarId) throws IllegalStateException {
        // Delegates directly. The issue type is created globally, not tied to a project, and the
        // declared IllegalStateException comes from the service.
        return issueTypesService.createNewIssueType(name, description, avatarId);
    }

    /**
     * This method is responsible for creating a Issue Type Configuration
     *
     * @param p                    - our Project
     * @param issueTypeDefinition - factory for Issue Type configuration
     * @return created issue type scheme
     */
    public FieldConfigScheme createIssueTypeConfiguration(Project p, IssueTypeDefinition issueTypeDefinition) {
        // Builds an issue type scheme from the definition's name, description and issue type ids,
        // then assigns it to the project. The created scheme is returned to the caller.
        FieldConfigScheme fcs =
                issueTypesService.createIssueTypeScheme(
                        issueTypeDefinition.getIssueTypeSchemeName(),
                        issueTypeDefinition.getIssueTypeSchemeDescription(),
                        issueTypeDefinition.getIssueTypeIds()
                );
        issueTypesService.assignIssueTypeSchemeToProject(p, fcs);
        return fcs;
    }

    /**
     * Method helps to create Screen Configuration
     *
     * @param customFields - List of custom fields
     * @return fieldList - List of System and Custom fields for Screen Configuration
     */
    public List<String> getScreenFieldConfiguration(List<CustomField> customFields) {
        // Order in this list is the order of ids returned. Custom field ids go between security
        // and attachment in the order given. For example, fields with ids A and B give [issuetype,
        // summary, reporter, security, A, B, attachment, description]. An empty list gives the six
        // system fields only.
        List<String> fieldList = new LinkedList<>();
        // System Field
        fieldList.add("issuetype");
        fieldList.add("summary");
        fieldList.add("reporter");
        fieldList.add("security");
        for (CustomField cf : customFields) {
            fieldList.add(cf.getId());
        }
        fieldList.add("attachment");
        fieldList.add("description");
        return fieldList;
    }

    /**
     * Method helps to create Screen Configuration
     *
     * @param p                     - our Project
     * @param issueTypeScreenScheme - factory for created screen configuration
     */
    public void createScreenSchemeConfiguration(final Project p, final IssueTypeScreenScheme issueTypeScreenScheme) {
        // Creates nothing. It only assigns an already built issue type screen scheme to the
        // project.
        screenService.assignSchemeToProject(p, issueTypeScreenScheme);
    }

    /**
     * Method helps to create Permission Scheme configuration
     *
     * @param admin  - user that have full Project Admin access
     * @param groups - groups which can be use in this configuration, keyed by VmGroup
     * @return list of permission grants
     * @see VmGroup
     */
    public List<PermissionGrantInput> getBuildedPermissionGrantList(final ApplicationUser admin, final Map<VmGroup, String> groups) {
        // Grants are collected in order into a fresh list. Nothing is saved until the list is
        // passed to a permission scheme creation.
        List<PermissionGrantInput> permissionsList = new ArrayList<>();

        // An application-role holder with a null role parameter instead of a named role. It is
        // reused for the browse, workflow view, voters/watchers, assignable and create grants
        // below.
        PermissionHolderType anyLoggedUserPermission = CustomPermissionHolderType.permissionHolderType(JiraPermissionHolderType.APPLICATION_ROLE.getKey(),
                null);

        permissionsList.add(permissionService.createPermissionGrantInput(anyLoggedUserPermission, ProjectPermissions.BROWSE_PROJECTS));
        permissionsList.add(permissionService.createPermissionGrantInput(anyLoggedUserPermission,
                ProjectPermissions.VIEW_READONLY_WORKFLOW));
        permissionsList.add(permissionService.createPermissionGrantInput(anyLoggedUserPermission,
                ProjectPermissions.VIEW_VOTERS_AND_WATCHERS));

        permissionsList.add(permissionService.createPermissionGrantInput(anyLoggedUserPermission,
                ProjectPermissions.ASSIGNABLE_USER));

        // Project administration goes to the single admin user by username, so admin must not be
        // null.
        permissionsList.add(permissionService.createPermissionGrantInput(JiraPermissionHolderType.USER,
                admin.getName(), ProjectPermissions.ADMINISTER_PROJECTS));

        // ASSIGNABLE_USER is also granted to the ANYONE holder with no parameter, in addition to
        // the application-role grant above.
        permissionsList.add(permissionService.createPermissionGrantInput(JiraPermissionHolderType.ANYONE, null, ProjectPermissions.ASSIGNABLE_USER));

        permissionsList.add(permissionService.createPermissionGrantInput(anyLoggedUserPermission, ProjectPermissions.CREATE_ISSUES));

        // Holder types such as REPORTER and ASSIGNEE use the overload without a parameter. GROUP
        // grants pass a group name.
        permissionsList.add(permissionService.createPermissionGrantInput(JiraPermissionHolderType.REPORTER, ProjectPermissions.EDIT_ISSUES));
        // The HR group name is read from the map for each grant. If the map has no HR entry, null
        // is passed as the group parameter.
        permissionsList.add(permissionService.createPermissionGrantInput(JiraPermissionHolderType.GROUP,
                groups.get(VmGroup.HR),
                ProjectPermissions.EDIT_ISSUES));

        // Transitions are open to the reporter, the assignee and the HR group. Comments below
        // follow the same three holders.
        permissionsList.add(permissionService.createPermissionGrantInput(JiraPermissionHolderType.REPORTER,
                ProjectPermissions.TRANSITION_ISSUES));
        permissionsList.add(permissionService.createPermissionGrantInput(JiraPermissionHolderType.ASSIGNEE,
                ProjectPermissions.TRANSITION_ISSUES));
        permissionsList.add(permissionService.createPermissionGrantInput(JiraPermissionHolderType.GROUP,
                groups.get(VmGroup.HR),
                ProjectPermissions.TRANSITION_ISSUES));

        // Only the HR group may change an issue's reporter.
        permissionsList.add(permissionService.createPermissionGrantInput(JiraPermissionHolderType.GROUP,
                groups.get(VmGroup.HR), ProjectPermissions.MODIFY_REPORTER));

        permissionsList.add(permissionService.createPermissionGrantInput(JiraPermissionHolderType.GROUP,
                groups.get(VmGroup.HR), ProjectPermissions.ADD_COMMENTS));
        permissionsList.add(permissionService.createPermissionGrantInput(JiraPermissionHolderType.REPORTER,
                ProjectPermissions.ADD_COMMENTS));
        permissionsList.add(permissionService.createPermissionGrantInput(JiraPermissionHolderType.ASSIGNEE,
                ProjectPermissions.ADD_COMMENTS));

        // Any user may add attachments and delete their own. Deleting all attachments is left to
        // the HR group.
        permissionsList.add(permissionService.createPermissionGrantInput(JiraPermissionHolderType.ANYONE, null,
                ProjectPermissions.CREATE_ATTACHMENTS));
        permissionsList.add(permissionService.createPermissionGrantInput(JiraPermissionHolderType.ANYONE, null,
                ProjectPermissions.DELETE_OWN_ATTACHMENTS));
        permissionsList.add(permissionService.createPermissionGrantInput(JiraPermissionHolderType.GROUP,
                groups.get(VmGroup.HR), ProjectPermissions.DELETE_ALL_ATTACHMENTS));
        
        // Returns 19 grants in the order they were added.
        return permissionsList;
    }

    /**
     * Method helps to create Permission Scheme configuration
     *
     * @param p                         - our project
     * @param permissionSchemeDefinition - data to create Permission Scheme
     */
    public void createPermissionSchemeConfiguration(final Project p, final PermissionDefinition permissionSchemeDefinition) {
        // The scheme is created from the definition's name, description and grant list, then
        // assigned to the project by its id.
        PermissionScheme ps = permissionService.createPermissionScheme(permissionSchemeDefinition.getSchemeName(), permissionSchemeDefinition.getSchemeDescription(), permissionSchemeDefinition.getPermissionGrantList());
        permissionService.assignPermissionSchemeToProject(p, ps.getId());
    }

    /**
     * Method helps to create Notification Scheme configuration
     *
     * @return list of notification scheme entities
     */
    public List<SchemeEntity> getBuildedNotificationEntitesList() {
        // Adds three recipients (current assignee, reporter, all watchers) for each of 17 events,
        // giving 51 entities. Each null second argument means the recipient takes no extra
        // parameter.
        List<SchemeEntity> entityList = new ArrayList<>();

        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.CURRENT_ASSIGNEE, null, NotificationService.NotificationEvent.ISSUE_CREATED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.REPORTER, null, NotificationService.NotificationEvent.ISSUE_CREATED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.ALL_WATCHERS, null, NotificationService.NotificationEvent.ISSUE_CREATED));

        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.CURRENT_ASSIGNEE, null, NotificationService.NotificationEvent.ISSUE_UPDATED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.REPORTER, null, NotificationService.NotificationEvent.ISSUE_UPDATED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.ALL_WATCHERS, null, NotificationService.NotificationEvent.ISSUE_UPDATED));

        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.CURRENT_ASSIGNEE, null, NotificationService.NotificationEvent.ISSUE_ASSIGNED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.REPORTER, null, NotificationService.NotificationEvent.ISSUE_ASSIGNED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.ALL_WATCHERS, null, NotificationService.NotificationEvent.ISSUE_ASSIGNED));

        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.CURRENT_ASSIGNEE, null, NotificationService.NotificationEvent.ISSUE_RESOLVED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.REPORTER, null, NotificationService.NotificationEvent.ISSUE_RESOLVED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.ALL_WATCHERS, null, NotificationService.NotificationEvent.ISSUE_RESOLVED));

        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.CURRENT_ASSIGNEE, null, NotificationService.NotificationEvent.ISSUE_CLOSED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.REPORTER, null, NotificationService.NotificationEvent.ISSUE_CLOSED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.ALL_WATCHERS, null, NotificationService.NotificationEvent.ISSUE_CLOSED));

        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.CURRENT_ASSIGNEE, null, NotificationService.NotificationEvent.ISSUE_COMMENTED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.REPORTER, null, NotificationService.NotificationEvent.ISSUE_COMMENTED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.ALL_WATCHERS, null, NotificationService.NotificationEvent.ISSUE_COMMENTED));

        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.CURRENT_ASSIGNEE, null, NotificationService.NotificationEvent.ISSUE_COMMENT_EDITED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.REPORTER, null, NotificationService.NotificationEvent.ISSUE_COMMENT_EDITED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.ALL_WATCHERS, null, NotificationService.NotificationEvent.ISSUE_COMMENT_EDITED));

        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.CURRENT_ASSIGNEE, null, NotificationService.NotificationEvent.ISSUE_COMMENT_DELETED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.REPORTER, null, NotificationService.NotificationEvent.ISSUE_COMMENT_DELETED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.ALL_WATCHERS, null, NotificationService.NotificationEvent.ISSUE_COMMENT_DELETED));

        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.CURRENT_ASSIGNEE, null, NotificationService.NotificationEvent.ISSUE_REOPENED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.REPORTER, null, NotificationService.NotificationEvent.ISSUE_REOPENED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.ALL_WATCHERS, null, NotificationService.NotificationEvent.ISSUE_REOPENED));

        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.CURRENT_ASSIGNEE, null, NotificationService.NotificationEvent.ISSUE_DELETED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.REPORTER, null, NotificationService.NotificationEvent.ISSUE_DELETED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.ALL_WATCHERS, null, NotificationService.NotificationEvent.ISSUE_DELETED));

        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.CURRENT_ASSIGNEE, null, NotificationService.NotificationEvent.ISSUE_MOVED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.REPORTER, null, NotificationService.NotificationEvent.ISSUE_MOVED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.ALL_WATCHERS, null, NotificationService.NotificationEvent.ISSUE_MOVED));

        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.CURRENT_ASSIGNEE, null, NotificationService.NotificationEvent.WORK_LOGGED_ON_ISSUE));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.REPORTER, null, NotificationService.NotificationEvent.WORK_LOGGED_ON_ISSUE));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.ALL_WATCHERS, null, NotificationService.NotificationEvent.WORK_LOGGED_ON_ISSUE));

        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.CURRENT_ASSIGNEE, null, NotificationService.NotificationEvent.WORK_STARTED_ON_ISSUE));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.REPORTER, null, NotificationService.NotificationEvent.WORK_STARTED_ON_ISSUE));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.ALL_WATCHERS, null, NotificationService.NotificationEvent.WORK_STARTED_ON_ISSUE));

        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.CURRENT_ASSIGNEE, null, NotificationService.NotificationEvent.WORK_STOPPED_ON_ISSUE));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.REPORTER, null, NotificationService.NotificationEvent.WORK_STOPPED_ON_ISSUE));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.ALL_WATCHERS, null, NotificationService.NotificationEvent.WORK_STOPPED_ON_ISSUE));

        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.CURRENT_ASSIGNEE, null, NotificationService.NotificationEvent.ISSUE_WORKLOG_UPDATED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.REPORTER, null, NotificationService.NotificationEvent.ISSUE_WORKLOG_UPDATED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.ALL_WATCHERS, null, NotificationService.NotificationEvent.ISSUE_WORKLOG_UPDATED));

        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.CURRENT_ASSIGNEE, null, NotificationService.NotificationEvent.ISSUE_WORKLOG_DELETED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.REPORTER, null, NotificationService.NotificationEvent.ISSUE_WORKLOG_DELETED));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.ALL_WATCHERS, null, NotificationService.NotificationEvent.ISSUE_WORKLOG_DELETED));

        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.CURRENT_ASSIGNEE, null, NotificationService.NotificationEvent.GENERIC_EVENT));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.REPORTER, null, NotificationService.NotificationEvent.GENERIC_EVENT));
        entityList.add(notificationService.createSchemeEntity(NotificationService.NotificationRole.ALL_WATCHERS, null, NotificationService.NotificationEvent.GENERIC_EVENT));

        return entityList;
    }

    /**
     * Method helps to create Notification Scheme configuration
     *
     * @param p                          - our project
     * @param notificationDefinition - data to create Notification Scheme
     */
    public void createNotificationScheme(Project p, NotificationDefinition notificationDefinition) {
        // Creates the notification scheme from the definition's name, description and entity list,
        // then assigns the returned scheme to the project.
        Scheme s = notificationService.createNotificationScheme(notificationDefinition.getSchemeName(),
                notificationDefinition.getSchemeDescription(), notificationDefinition.getEntityList());
        notificationService.assignSchemeToProject(p, s);
    }

    /**
     * Method helps to create Issue Security Scheme configuration
     *
     * @param issueSecurityDefinition - data to create Issue Security Scheme
     * @param groups                  - groups used in the scheme, keyed by VmGroup
     * @return created Issue Security Scheme
     */
    public Scheme createIssueSecurityScheme(final IssueSecurityDefinition issueSecurityDefinition, final Map<VmGroup, String> groups) {
        // Only builds the issue security scheme with the given groups. Unlike the other create
        // methods, it assigns the scheme to no project here.
        return issueSecurityService.createFromBuilder(issueSecurityDefinition, groups);
    }

    /**
     * Plain getters for the injected services, so callers can reach them directly.
     */
    public ProjectManager getProjectManager() {
        return projectManager;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public ProjectService getProjectService() {
        return projectService;
    }

    public WorkflowService getWorkflowService() {
        return workflowService;
    }

    public CustomFieldService getCustomFieldService() {
        return customFieldService;
    }

    public ScreenService getScreenService() {
        return screenService;
    }

    public PermissionService getPermissionService() {
        return permissionService;
    }

    public NotificationService getNotificationService() {
        return notificationService;
    }

    public IssueTypesService getIssueTypesService() {
        return issueTypesService;
    }

    public IssueSecurityService getIssueSecurityService() {
        return issueSecurityService;
    }

    /**
     * A mutable holder for one system field's hidden and required settings, used only by
     * getFieldConfiguration and the third layout pass. Flags are boxed Booleans, and that pass
     * unboxes them, so they must not be null.
     */
    private class FieldScreenElement {
        private String name;
        private Boolean hidden;
        private Boolean required;

        /**
         * Stores the field id as used by layout lookups, for example "priority", along with both
         * flags as given.
         */
        public FieldScreenElement(String name, Boolean hidden, Boolean required) {
            this.name = name;
            this.hidden = hidden;
            this.required = required;
        }

        /**
         * Returns the field id passed to getFieldLayoutItem in the third pass.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The getter returns the boxed value. The caller's if statement unboxes it.
         */
        public Boolean isHidden() {
            return hidden;
        }

        public void setHidden(Boolean hidden) {
            this.hidden = hidden;
        }

        /**
         * Also boxed, and also unboxed by the caller's if statement, so it must not be null.
         */
        public Boolean isRequired() {
            return required;
        }

        public void setRequired(Boolean required) {
            this.required = required;
        }
    }
}
