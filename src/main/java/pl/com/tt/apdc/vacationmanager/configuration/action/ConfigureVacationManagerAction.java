/*
 * Serves the main admin configuration page. The constructor copies the current configuration into
 * updatedConfig. The request setters write only non-null values into that copy, and for the
 * summary text only non-blank ones, so omitted fields keep their stored values. The getters read
 * the stored configuration, not the copy. doExecute redirects to project setup while the
 * configuration is not done; on an exact "Save" it stores the copy and reloads the job runner.
 * Separate commands recalculate recurring vacations or delete all plugin data and the
 * configuration.
 */
package pl.com.tt.apdc.vacationmanager.configuration.action;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationValidationService;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamDAO;
import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamMemberGroupDAO;
import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamMemberUserDAO;
import pl.com.tt.apdc.vacationmanager.uservacation.UserVacationManager;
import pl.com.tt.apdc.vacationmanager.uservacation.job.UserVacationJob;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDefinitionService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentService;
import pl.com.tt.apdc.vacationmanager.vacmanuser.db.dao.VacmanUserDAO;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.dao.HolidayDataDAO;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.dao.HolidaySchemeDAO;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.db.dao.WorkweekSchemeDAO;

/**
 * This action provides display/configure action of whole Vacation Manager. This configuration are all customizable options in Vacation Manager.
 */
public class ConfigureVacationManagerAction extends ActionSupport {
    /**
     * Compared with equals, so unlike the group form this match is case-sensitive.
     */
    private final String saveConfigurationAction = "Save";
    private final ConfigurationService configurationService;
    private final ConfigurationManagerService configurationManagerService;
    private final UserVacationJob userVacationJob;
    private final UserVacationManager userVacationManager;
    private final VacationKindService vacationKindService;
    private final VacationDocumentService vacationDocumentService;
    private final UserVacationDefinitionService userVacationDefinitionService;
    private final UserVacationInstanceService userVacationInstanceService;
    private final ConfigurationValidationService configurationValidationService;
    private final HolidayDataDAO holidayDataDAO;
    private final HolidaySchemeDAO holidaySchemeDAO;
    private final VacmanUserDAO vacmanUserDAO;
    private final WorkweekSchemeDAO workweekSchemeDAO;
    private final TeamDAO teamDAO;
    private final I18nHelper i18nHelper;
    private final TeamMemberUserDAO teamMemberUserDAO;
    private final TeamMemberGroupDAO teamMemberGroupDAO;
    /**
     * Only stored and returned by its accessors; nothing else in this class reads it.
     */
    private Boolean justCreated;
    /**
     * Pending configuration that collects the submitted values until updateConfiguration stores
     * it.
     */
    private ConfigurationBean updatedConfig;

    /**
     * Constructor
     * 
     * @param configurationService {@link ConfigurationService}
     * @param configurationManagerService {@link ConfigurationManagerService}
     * @param userVacationJob {@link UserVacationJob}
     * @param userVacationManager {@link UserVacationManager}
     * @param i18nHelper {@link I18nHelper}
     */
    @Autowired
    public ConfigureVacationManagerAction(
            final ConfigurationService configurationService, final ConfigurationManagerService configurationManagerService, final UserVacationJob userVacationJob,
            final UserVacationManager userVacationManager, final VacationKindService vacationKindService, final VacationDocumentService vacationDocumentService,
            final UserVacationDefinitionService userVacationDefinitionService, final UserVacationInstanceService userVacationInstanceService,
            final ConfigurationValidationService configurationValidationService, final HolidayDataDAO holidayDataDAO, final HolidaySchemeDAO holidaySchemeDAO,
            final VacmanUserDAO vacmanUserDAO, final WorkweekSchemeDAO workweekSchemeDAO, final TeamDAO teamDAO, @ComponentImport final I18nHelper i18nHelper,
            final TeamMemberUserDAO teamMemberUserDAO, final TeamMemberGroupDAO teamMemberGroupDAO) {
        this.configurationService = configurationService;
        this.configurationManagerService = configurationManagerService;
        this.userVacationJob = userVacationJob;
        this.userVacationManager = userVacationManager;
        this.vacationKindService = vacationKindService;
        this.vacationDocumentService = vacationDocumentService;
        this.userVacationDefinitionService = userVacationDefinitionService;
        this.userVacationInstanceService = userVacationInstanceService;
        this.configurationValidationService = configurationValidationService;
        this.holidayDataDAO = holidayDataDAO;
        this.holidaySchemeDAO = holidaySchemeDAO;
        this.vacmanUserDAO = vacmanUserDAO;
        this.workweekSchemeDAO = workweekSchemeDAO;
        this.teamDAO = teamDAO;
        this.i18nHelper = i18nHelper;
        this.teamMemberUserDAO = teamMemberUserDAO;
        this.teamMemberGroupDAO = teamMemberGroupDAO;
        // The copy is made at construction so that the setters have a target to write into before
        // doExecute runs.
        updatedConfig = new ConfigurationBean(configurationService.getConfiguration());
    }

    @Override
    public boolean hasPermissionsToView() {
        return isAdmin();
    }

    @Override
    protected String doExecute() throws Exception {
        // An unfinished setup sends the user to project initialisation whatever action was
        // requested.
        if (!configurationService.getConfiguration().isDone()) {
            return getRedirect("VacationManager.InitProject!default.jspa");
        }
        // Only the exact "Save" action persists changes; any other action just renders the page.
        if (getAction().equals(saveConfigurationAction)) {
            updateConfiguration();
        }

        return "success";
    }

    /**
     * Updates configuration
     */
    public void updateConfiguration() {
        // The configuration is stored before the job runner is reloaded, so the reload happens
        // after settings such as the job time are saved.
        configurationManagerService.put(updatedConfig);
        userVacationJob.reloadJobRunner();

    }

    /**
     * Recalculates all recurring vacations and redirects back to the configuration page.
     * 
     * @return {@link String}
     */
    public String doRecalculateVacations() {
        // Recalculates every recurring vacation, then returns to the configuration page.
        userVacationManager.updateAllRecurringVacations();
        return getRedirect("VacationManager.ConfigureVacationManager.jspa");
    }

    /**
     * Clear configuration
     * 
     * @return {@link String}
     */
    public String doClearConfiguration() {
        // Deletes only when the caller is an admin; otherwise nothing changes and the page
        // renders. Team member records are removed before the teams they belong to. Users,
        // holidays and workweek schemes follow, then documents, vacation instances, definitions
        // and kinds. The configuration is removed last, and the user is sent to the marketplace
        // page.
        if (hasPermissionsToView()) {

            teamMemberUserDAO.deleteAll();
            teamMemberGroupDAO.deleteAll();
            teamDAO.deleteAll();

            vacmanUserDAO.deleteAll();
            holidayDataDAO.deleteAll();
            holidaySchemeDAO.deleteAll();
            workweekSchemeDAO.deleteAll();

            vacationDocumentService.deleteAll();
            userVacationInstanceService.deleteAll();
            userVacationDefinitionService.deleteAll();
            vacationKindService.deleteAll();
            configurationManagerService.delete();
            return getRedirect("/plugins/servlet/upm/marketplace/featured");
        }
        return "success";
    }

    @Override
    protected void doValidation() {
        // Adds no checks of its own; only the inherited validation runs.
        super.doValidation();
    }

    /**
     * Get automatic summary option
     * 
     * @return {@link Boolean}
     */
    public Boolean getAutoSummary() {
        return configurationService.getConfiguration().getAutomaticSummary();
    }

    /**
     * Set automatic summary option
     * 
     * @param autoSummary {@link Boolean}
     */
    public void setAutoSummary(Boolean autoSummary) {
        // A null value means the parameter was not submitted, so the stored setting is kept.
        if (autoSummary != null) {
            updatedConfig.setAutomaticSummary(autoSummary);
        }
    }

    /**
     * Get automatic summary text
     * 
     * @return {@link String}
     */
    public String getAutoSummaryText() {
        return configurationService.getConfiguration().getAutomaticSummaryText();
    }

    /**
     * Set automatic summary text, ignored when blank
     * 
     * @param autoSummaryText {@link String}
     */
    public void setAutoSummaryText(String autoSummaryText) {
        // Blank input such as "   " trims to length 0 and is ignored, so this setter cannot clear
        // the summary text.
        if (autoSummaryText != null && autoSummaryText.trim().length() > 0) {
            updatedConfig.setAutomaticSummaryText(autoSummaryText);
        }
    }

    /**
     * Get text on save button
     * 
     * @return {@link String}
     */
    public String getSaveBtnVal() {
        return saveConfigurationAction;
    }

    /**
     * Like the other getters, this reads the stored configuration rather than the pending
     * updatedConfig.
     */
    public Integer getJobTime() {
        return configurationService.getConfiguration().getJobTime();
    }

    /**
     * A null job time leaves the stored value in place.
     */
    public void setJobTime(final Integer jobTime) {
        if (jobTime != null) {
            this.updatedConfig.setJobTime(jobTime);
        }

    }

    public void setJustCreated(Boolean justCreated) {
        this.justCreated = justCreated;
    }

    public Boolean getJustCreated() {
        return justCreated;
    }

    /**
     * Converts the stored last fire time of the job to a Date for display.
     */
    public Date getJobLastFireTime() {
        return DateConverter.toDate(configurationService.getConfiguration().getJobLastFireTime());
    }

    public Boolean getShowUserPickerWarning() {
        return configurationService.getConfiguration().getShowUserPickerWarning();
    }

    public void setShowUserPickerWarning(Boolean showUserPickerWarning) {
        if (showUserPickerWarning != null) {
            this.updatedConfig.setShowUserPickerWarning(showUserPickerWarning);
        }
    }

    /**
     * Backed by the configuration's days-before-leave warning value, despite the user-picker name.
     */
    public Integer getDaysBeforeUserPickerWarning() {
        return configurationService.getConfiguration().getDaysBeforeLeaveWarning();
    }

    /**
     * A null value keeps the stored number of days.
     */
    public void setDaysBeforeUserPickerWarning(Integer daysBeforeUserPickerWarning) {
        if (daysBeforeUserPickerWarning != null) {
            this.updatedConfig.setDaysBeforeLeaveWarning(daysBeforeUserPickerWarning);
        }
    }

    /**
     * Collects project errors, then issue type errors, then field errors. A space and a localized
     * hint are appended to each field error.
     */
    public Collection<String> getConfigurationErrors() {
        Collection<String> errors = new LinkedList<>();
        errors.addAll(configurationValidationService.getProjectConfigurationErrors());
        errors.addAll(configurationValidationService.getIssueTypesConfigurationErrors());
        errors.addAll(configurationValidationService.getFieldsConfiguration().stream().map(
                s -> s + " " + i18nHelper.getText("vacationmanager.action.error.cf.not.exists.more.info"))
                .collect(Collectors.toList()));
        return errors;
    }

    /**
     * LinkedHashMap keeps the enum declaration order. Only groups marked configurable are
     * included.
     */
    public Map<VmGroup, Group> getUserGroups() {
        Map<VmGroup, Group> groups = new LinkedHashMap<>();
        for (VmGroup group: VmGroup.values()) {
            if (group.isConfigurable()) {
                groups.put(group, configurationService.getConfiguration().getGroup(group));
            }
        }
        return groups;
    }

    /**
     * Same approach as getUserGroups: only configurable fields, in enum order.
     */
    public Map<VmField, CustomField> getCustomFields() {
        Map<VmField, CustomField> fields = new LinkedHashMap<>();
        for (VmField field: VmField.values()) {
            if (field.isConfigurable()) {
                fields.put(field, configurationService.getConfiguration().getField(field));
            }
        }
        return fields;
    }

    /**
     * Determines whether the comment field from a previous version exists, so the description can be migrated.
     * @return true if the comment field is configured
     */
    public boolean canMigrateDescription() {
        // True exactly when the configuration returns a non-null comment field.
        return Optional.ofNullable(configurationService.getConfiguration().getField(VmField.COMMENT)).isPresent();
    }
}
