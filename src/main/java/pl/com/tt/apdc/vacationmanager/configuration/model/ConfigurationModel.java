/*
 * Wraps one stored configuration row as an in-memory object and resolves its ids against JIRA on
 * demand. A Builder is made either empty or filled from a ConfigurationEntity through read. It may
 * then get the done flag, and build hands out the very model it filled. Field, group and scheme
 * ids sit in enum-keyed maps. getField, getGroup and getProject look the id up in those maps and
 * ask the JIRA managers on every call, so nothing resolved is cached. ConfigurationBean copies the
 * raw ids out for storage and JSON.
 */
package pl.com.tt.apdc.vacationmanager.configuration.model;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.groups.GroupManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import pl.com.tt.apdc.vacationmanager.configuration.db.entity.ConfigurationEntity;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.utils.CollectionUtils;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeService;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.service.WorkweekSchemeService;

/**
 * The stored configuration, read when the model is built. Project, custom fields and groups are
 * resolved against JIRA on each call; anything that does not resolve reads as null.
 */
public class ConfigurationModel {
    /**
     * Held only so getProject, getGroup and getField can resolve stored ids each time they are
     * called.
     */
    private final ProjectManager projectManager;
    private final GroupManager groupManager;
    private final CustomFieldManager customFieldManager;

    /**
     * Set only through Builder.done; read does not touch it, so a model built from an entity
     * reports false unless done(true) is called.
     */
    private boolean done;
    private Integer id;
    private Long projectId;
    /**
     * EnumMap keeps keys in declaration order and allows null values. After read every VmField key
     * is present even when its id is null, while a builder made without an entity leaves these
     * maps empty.
     */
    private final Map<VmField, Long> fields = new EnumMap<>(VmField.class);
    private final Map<VmGroup, String> groups = new EnumMap<>(VmGroup.class);
    private final Map<VmScheme, Long> schemes = new EnumMap<>(VmScheme.class);
    private Boolean automaticSummary;
    private String automaticSummaryText;
    /**
     * Start as empty lists so a builder without an entity still yields non-null lists; read
     * replaces them with fresh lists from split.
     */
    private List<String> documentStatusesApprovedIds = new ArrayList<>();
    private List<String> documentStatusesClosedIds = new ArrayList<>();
    private Integer jobTime;
    private Long jobLastFireTime;
    private Boolean showUserPickerWarning;
    private Integer daysBeforeLeaveWarning;
    private Integer defaultHolidaySchemeId;
    private Integer defaultWorkweekSchemeId;

    private ConfigurationModel(ProjectManager projectManager, GroupManager groupManager,
                               CustomFieldManager customFieldManager) {
        this.projectManager = projectManager;
        this.groupManager = groupManager;
        this.customFieldManager = customFieldManager;
    }

    /**
     * Builds an empty model, then copies every column of the entity into it; the returned builder
     * can still set done before build.
     */
    public static Builder builder(ConfigurationEntity entity, ProjectManager projectManager, GroupManager groupManager,
                                  CustomFieldManager customFieldManager, HolidaySchemeService holidaySchemeService,
                                  WorkweekSchemeService workweekSchemeService) {
        Builder builder = builder(projectManager, groupManager, customFieldManager, holidaySchemeService,
                workweekSchemeService);
        builder.read(entity);
        return builder;
    }

    /**
     * Starts a builder around a model with no stored values: null ids and flags, empty maps and
     * empty lists.
     */
    public static Builder builder(ProjectManager projectManager, GroupManager groupManager,
                                  CustomFieldManager customFieldManager, HolidaySchemeService holidaySchemeService,
                                  WorkweekSchemeService workweekSchemeService) {
        return new Builder(new ConfigurationModel(projectManager, groupManager, customFieldManager));
    }

    public static class Builder {
        private final ConfigurationModel model;

        private Builder(ConfigurationModel model) {
            this.model = model;
        }

        private void read(ConfigurationEntity entity) {
            model.id = entity.getID();
            // The stored text id becomes a Long; text that is not a number makes Long.valueOf
            // throw NumberFormatException.
            model.projectId = entity.getProjectId() == null ? null : Long.valueOf(entity.getProjectId());
            // Every custom field column, COMMENT included, goes into the map under its VmField, so
            // all seven keys are present afterwards.
            model.fields.put(VmField.START_DATE, entity.getStartDateCfId());
            model.fields.put(VmField.END_DATE, entity.getEndDateCfId());
            model.fields.put(VmField.USED_VACATION_DAYS, entity.getCalculatedDaysCfId());
            model.fields.put(VmField.SUPERVISOR, entity.getSupervisorCfId());
            model.fields.put(VmField.SUBSTITUTE, entity.getCoveragePersonCfId());
            model.fields.put(VmField.CHART, entity.getChartCfId());
            model.fields.put(VmField.COMMENT, entity.getCommentCfId());
            // Only HR is stored; ADMIN never gets a key, so getGroupName(ADMIN) returns null.
            model.groups.put(VmGroup.HR, entity.getHrGroupId());
            model.schemes.put(VmScheme.FIELD_CONFIG_SCHEME, entity.getFieldConfigSchemeId());
            model.schemes.put(VmScheme.ISSUE_TYPE_SCREEN_SCHEME, entity.getIssueTypeScreenSchemeId());
            model.schemes.put(VmScheme.FIELD_SCREEN_SCHEME, entity.getFieldScreenSchemeId());
            model.schemes.put(VmScheme.FIELD_LAYOUT, entity.getFieldLayoutId());
            model.schemes.put(VmScheme.FIELD_LAYOUT_SCHEME, entity.getFieldLayoutSchemeId());
            model.automaticSummary = entity.getAutomaticSummary();
            model.automaticSummaryText = entity.getAutomaticSummaryText();
            model.documentStatusesApprovedIds = split(entity.getDocumentStatusesApprovedId());
            model.documentStatusesClosedIds = split(entity.getDocumentStatusesClosedId());
            model.jobTime = entity.getJobTime();
            model.jobLastFireTime = entity.getJobLastFireTime();
            model.showUserPickerWarning = entity.getShowUserPickerWarning();
            model.daysBeforeLeaveWarning = entity.getDaysBeforeLeaveWarning();
            model.defaultHolidaySchemeId = entity.getDefaultHolidaySchemeId();
            model.defaultWorkweekSchemeId = entity.getDefaultWorkweekSchemeId();
        }

        // The reverse of CollectionUtils.listToString.
        private static List<String> split(String ids) {
            // Null or empty text yields an empty list; otherwise the text is split on commas into
            // a modifiable ArrayList. Example: "10,12" gives ["10", "12"]; String.split drops
            // trailing empty pieces, so "10," gives ["10"].
            return ids == null || ids.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids.split(",")));
        }

        public Builder done(boolean done) {
            model.done = done;
            return this;
        }

        /**
         * Returns the same model the builder filled, so a later call to done still changes that
         * model.
         */
        public ConfigurationModel build() {
            return model;
        }
    }

    public boolean isDone() {
        return done;
    }

    public Integer getId() {
        return id;
    }

    public Long getProjectId() {
        return projectId;
    }

    public Project getProject() {
        // With no project id this returns null without asking JIRA; otherwise the project is
        // looked up again on each call.
        return projectId == null ? null : projectManager.getProjectObj(projectId);
    }

    public String getProjectKey() {
        Project project = getProject();
        // Goes through getProject, so each call costs a JIRA lookup.
        return project == null ? null : project.getKey();
    }

    /**
     * Returns the live map rather than a copy; changes made through it alter this model.
     */
    public Map<VmField, Long> getFields() {
        return fields;
    }

    public Long getFieldId(VmField field) {
        return fields.get(field);
    }

    public CustomField getField(VmField field) {
        Long fieldId = getFieldId(field);
        // A missing key or a null id gives null; otherwise CustomFieldManager is asked by the
        // numeric id.
        return fieldId == null ? null : customFieldManager.getCustomFieldObject(fieldId);
    }

    public Map<VmGroup, String> getGroups() {
        return groups;
    }

    public String getGroupName(VmGroup group) {
        return groups.get(group);
    }

    public Group getGroup(VmGroup group) {
        String name = getGroupName(group);
        // For ADMIN no name is stored, so this returns null; UserManagementService decides ADMIN
        // through the global permission instead.
        return name == null ? null : groupManager.getGroup(name);
    }

    public Map<VmScheme, Long> getSchemes() {
        return schemes;
    }

    public Long getSchemeId(VmScheme scheme) {
        return schemes.get(scheme);
    }

    public Boolean getAutomaticSummary() {
        return automaticSummary;
    }

    public String getAutomaticSummaryText() {
        return automaticSummaryText;
    }

    public List<String> getDocumentStatusesApprovedIds() {
        return documentStatusesApprovedIds;
    }

    public String getDocumentStatusesApprovedIdsString() {
        // Joins the list back into the stored comma form with CollectionUtils.listToString, the
        // counterpart of split.
        return CollectionUtils.listToString(documentStatusesApprovedIds);
    }

    public List<String> getDocumentStatusesClosedIds() {
        return documentStatusesClosedIds;
    }

    public String getDocumentStatusesClosedIdsString() {
        return CollectionUtils.listToString(documentStatusesClosedIds);
    }

    public Integer getJobTime() {
        return jobTime;
    }

    public Long getJobLastFireTime() {
        return jobLastFireTime;
    }

    public Boolean getShowUserPickerWarning() {
        return showUserPickerWarning;
    }

    public Integer getDaysBeforeLeaveWarning() {
        return daysBeforeLeaveWarning;
    }

    public Integer getDefaultHolidaySchemeId() {
        return defaultHolidaySchemeId;
    }

    public Integer getDefaultWorkweekSchemeId() {
        return defaultWorkweekSchemeId;
    }
}
