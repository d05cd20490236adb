/*
 * Holds string values naming a project, its schemes, screens, an HR group and custom fields; every
 * field starts null and is read and written only through Lombok-generated accessors.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.model;

import lombok.Data;

@Data
public class InitialDataModel {
	private String projectKey;
	private String projectName;
	private String projectTypeKey;
	private String issueTypeName;
	private String projectLead;
	private String groupHrName;
	private String fieldConfiurationScheme;
	private String fieldLayoutName;
	private String workflowSchemeName;
	private String screenFieldName;
	private String screenFieldSchemeName;
	private String issueTypeSchemeName;
	private String permissionSchemeName;
	private String notificationSchemeName;
	private String issueSecuritySchemeName;
	private String cfChartName;
	private String cfStartDateName;
	private String cfEndDateName;
	private String cfSupervisorName;
	private String cfCoveringPersonName;
	private String cfUsedDaysName;
}
