/*
 * Persists the plugin's configuration as ConfigurationEntity rows through ActiveObjects. create
 * and update map the same set of ConfigurationBean values onto entity columns. The project ID and
 * the two document-status ID lists are turned into strings before they are stored. Lookups and
 * deletes work by integer entity ID; getAll and deleteAll cover every row.
 */
package pl.com.tt.apdc.vacationmanager.configuration.db.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.DBParam;

import pl.com.tt.apdc.vacationmanager.configuration.db.entity.ConfigurationEntity;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.utils.CollectionUtils;

/**
 * Manages database operations with use of {@link ConfigurationEntity} instances.
 */
@Named
public class ConfigurationDAO {

	/**
	 * The ActiveObjects service that every method here uses to read, create, save and delete rows.
	 */
	private final ActiveObjects activeObjects;
	
	@Inject
	public ConfigurationDAO(@ComponentImport ActiveObjects activeObjects) {
		this.activeObjects = activeObjects;
	}

	public ConfigurationEntity create(ConfigurationBean bean) {
		// Inserts one row in a single call, naming each column through a DBParam. Field, group and
		// scheme IDs are taken from the bean's maps by enum key, so an absent key stores null. The
		// project ID is stored as its string form, or null when it is missing.
		return activeObjects.create(ConfigurationEntity.class,
				new DBParam("PROJECT_ID", (bean.getProjectId() == null) ? null : bean.getProjectId().toString()),
				new DBParam("START_DATE_CF_ID", bean.getFields().get(VmField.START_DATE)),
				new DBParam("END_DATE_CF_ID", bean.getFields().get(VmField.END_DATE)),
				new DBParam("CALCULATED_DAYS_CF_ID", bean.getFields().get(VmField.USED_VACATION_DAYS)),
				new DBParam("SUPERVISOR_CF_ID", bean.getFields().get(VmField.SUPERVISOR)),
				new DBParam("COVERAGE_PERSON_CF_ID", bean.getFields().get(VmField.SUBSTITUTE)),
				new DBParam("CHART_CF_ID", bean.getFields().get(VmField.CHART)),
				new DBParam("COMMENT_CF_ID", bean.getFields().get(VmField.COMMENT)),
				new DBParam("HR_GROUP_ID", bean.getGroups().get(VmGroup.HR)),
				new DBParam("FIELD_CONFIG_SCHEME_ID", bean.getSchemes().get(VmScheme.FIELD_CONFIG_SCHEME)),
				new DBParam("ISSUE_TYPE_SCREEN_SCHEME_ID", bean.getSchemes().get(VmScheme.ISSUE_TYPE_SCREEN_SCHEME)),
				new DBParam("FIELD_SCREEN_SCHEME_ID", bean.getSchemes().get(VmScheme.FIELD_SCREEN_SCHEME)),
				new DBParam("FIELD_LAYOUT_ID", bean.getSchemes().get(VmScheme.FIELD_LAYOUT)),
				new DBParam("FIELD_LAYOUT_SCHEME_ID", bean.getSchemes().get(VmScheme.FIELD_LAYOUT_SCHEME)),
				new DBParam("AUTOMATIC_SUMMARY", bean.getAutomaticSummary()),
				new DBParam("AUTOMATIC_SUMMARY_TEXT", bean.getAutomaticSummaryText()),
                new DBParam("DOCUMENT_STATUSES_APPROVED_ID", CollectionUtils.listToString(bean.getDocumentStatusesApprovedIds())),
                new DBParam("DOCUMENT_STATUSES_CLOSED_ID", CollectionUtils.listToString(bean.getDocumentStatusesClosedIds())),
                new DBParam("JOB_TIME", bean.getJobTime()),
				new DBParam("JOB_LAST_FIRE_TIME", bean.getJobLastFireTime()),
				new DBParam("SHOW_USER_PICKER_WARNING", bean.getShowUserPickerWarning()),
				new DBParam("DAYS_BEFORE_LEAVE_WARNING", bean.getDaysBeforeLeaveWarning()),
				new DBParam("DEFAULT_HOLIDAY_SCHEME_ID", bean.getDefaultHolidaySchemeId()),
				new DBParam("DEFAULT_WORKWEEK_SCHEME_ID", bean.getDefaultWorkweekSchemeId()));
	}

	/**
	 * Returns null when no row has the bean's ID; it never creates one, so callers must use create
	 * for new configurations.
	 */
	public ConfigurationEntity update(ConfigurationBean bean) {
		ConfigurationEntity entity = this.getById(bean.getId());
		if (entity == null) {
			return null;
		}

		// Applies the same column mappings as create, including the string form of the project ID
		// and the null handling for it.
		entity.setProjectId((bean.getProjectId() != null) ? bean.getProjectId().toString() : null);
		entity.setStartDateCfId(bean.getFields().get(VmField.START_DATE));
		entity.setEndDateCfId(bean.getFields().get(VmField.END_DATE));
		entity.setCalculatedDaysCfId(bean.getFields().get(VmField.USED_VACATION_DAYS));
		entity.setSupervisorCfId(bean.getFields().get(VmField.SUPERVISOR));
		entity.setCoveragePersonCfId(bean.getFields().get(VmField.SUBSTITUTE));
		entity.setChartCfId(bean.getFields().get(VmField.CHART));
		entity.setCommentCfId(bean.getFields().get(VmField.COMMENT));
		entity.setHrGroupId(bean.getGroups().get(VmGroup.HR));
		entity.setFieldConfigSchemeId(bean.getSchemes().get(VmScheme.FIELD_CONFIG_SCHEME));
		entity.setIssueTypeScreenSchemeId(bean.getSchemes().get(VmScheme.ISSUE_TYPE_SCREEN_SCHEME));
		entity.setFieldScreenSchemeId(bean.getSchemes().get(VmScheme.FIELD_SCREEN_SCHEME));
		entity.setFieldLayoutId(bean.getSchemes().get(VmScheme.FIELD_LAYOUT));
		entity.setFieldLayoutSchemeId(bean.getSchemes().get(VmScheme.FIELD_LAYOUT_SCHEME));
		entity.setAutomaticSummary(bean.getAutomaticSummary());
		entity.setAutomaticSummaryText(bean.getAutomaticSummaryText());
        // Both status ID lists are flattened with CollectionUtils.listToString, as they are in
        // create, so the column holds one string value.
        entity.setDocumentStatusesApprovedId(CollectionUtils.listToString(bean.getDocumentStatusesApprovedIds()));
        entity.setDocumentStatusesClosedId(CollectionUtils.listToString(bean.getDocumentStatusesClosedIds()));
        entity.setJobTime(bean.getJobTime());
		entity.setJobLastFireTime(bean.getJobLastFireTime());
		entity.setShowUserPickerWarning(bean.getShowUserPickerWarning());
		entity.setDaysBeforeLeaveWarning(bean.getDaysBeforeLeaveWarning());
		entity.setDefaultHolidaySchemeId(bean.getDefaultHolidaySchemeId());
		entity.setDefaultWorkweekSchemeId(bean.getDefaultWorkweekSchemeId());
		
		// ActiveObjects setters only change the entity in memory; without save() none of the
		// values above reach the database.
		entity.save();
		
		return entity;
	}

	/**
	 * A find with no query returns every configuration row; an empty table gives an empty array.
	 */
	public ConfigurationEntity[] getAll() {
		return activeObjects.find(ConfigurationEntity.class);
	}

	/**
	 * Returns null when no row has the given ID.
	 */
	public ConfigurationEntity getById(Integer id) {
		return activeObjects.get(ConfigurationEntity.class, id);
	}

	/**
	 * Returns false without deleting anything when the ID is not found, and true after the row is
	 * removed.
	 */
	public boolean delete(Integer id) {
		ConfigurationEntity entity = this.getById(id);
		if (entity == null) {
			return false;
		}

		activeObjects.delete(entity);

		return true;
	}
	
	/**
	 * Deletes all rows returned by an unfiltered find in a single delete call.
	 */
	public void deleteAll() {
		activeObjects.delete(activeObjects.find(ConfigurationEntity.class));
	}

}
