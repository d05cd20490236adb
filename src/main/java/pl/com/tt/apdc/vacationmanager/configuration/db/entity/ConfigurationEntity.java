/*
 * Active Objects table of the plugin's settings: each getter/setter pair maps to a column, and
 * custom field ids, scheme ids and warning settings are nullable boxed values.
 * ConfigurationModel.Builder reads every getter into a model. On the way it parses the project id
 * text into a Long and splits the comma-joined status id lists.
 */
package pl.com.tt.apdc.vacationmanager.configuration.db.entity;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.Table;

/**
 * The Vacation Manager's configuration; one row is used. Status id lists are stored joined with
 * commas.
 */
@Preload
@Table("Configuration")
public interface ConfigurationEntity extends Entity {

    /**
     * Kept as text. ConfigurationModel parses it with Long.valueOf, so it must hold digits or be
     * null.
     */
    String getProjectId();

    void setProjectId(String projectId);

    Long getStartDateCfId();

    void setStartDateCfId(Long id);

    Long getEndDateCfId();

    void setEndDateCfId(Long id);

    Long getCalculatedDaysCfId();

    void setCalculatedDaysCfId(Long id);

    Long getSupervisorCfId();

    void setSupervisorCfId(Long id);

    Long getCoveragePersonCfId();

    void setCoveragePersonCfId(Long id);

    Long getChartCfId();

    void setChartCfId(Long id);

    Long getCommentCfId();

    void setCommentCfId(Long id);

    String getHrGroupId();

    /**
     * Holds the HR group's name, not an id; ConfigurationModel resolves it through
     * GroupManager.getGroup.
     */
    void setHrGroupId(String groupName);

    Long getFieldConfigSchemeId();

    void setFieldConfigSchemeId(Long id);

    Long getIssueTypeScreenSchemeId();

    void setIssueTypeScreenSchemeId(Long id);

    Long getFieldScreenSchemeId();

    void setFieldScreenSchemeId(Long id);

    Long getFieldLayoutId();

    void setFieldLayoutId(Long id);

    Long getFieldLayoutSchemeId();

    void setFieldLayoutSchemeId(Long id);

    Boolean getAutomaticSummary();

    void setAutomaticSummary(Boolean automaticSummary);

    String getAutomaticSummaryText();

    void setAutomaticSummaryText(String automaticSummaryText);

    /**
     * For example "3,5" reads back as the list ["3", "5"]; null or empty text reads back as an
     * empty list.
     */
    String getDocumentStatusesApprovedId();

    void setDocumentStatusesApprovedId(String ids);

    String getDocumentStatusesClosedId();

    void setDocumentStatusesClosedId(String ids);

    Integer getJobTime();

    void setJobTime(Integer jobTime);

    /**
     * Milliseconds since the epoch.
     */
    Long getJobLastFireTime();

    void setJobLastFireTime(Long jobLastFireTime);

    Boolean getShowUserPickerWarning();

    void setShowUserPickerWarning(Boolean showUserPickerWarning);

    Integer getDaysBeforeLeaveWarning();

    void setDaysBeforeLeaveWarning(Integer days);

    Integer getDefaultHolidaySchemeId();

    void setDefaultHolidaySchemeId(Integer id);

    Integer getDefaultWorkweekSchemeId();

    void setDefaultWorkweekSchemeId(Integer id);
}
