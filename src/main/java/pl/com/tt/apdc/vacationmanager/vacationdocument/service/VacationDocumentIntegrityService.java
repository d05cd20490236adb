/*
 * Contract for repairing stored vacation documents and copying values between custom fields.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.service;

import com.atlassian.jira.issue.fields.CustomField;

public interface VacationDocumentIntegrityService {
    void removeAllVacationDocumentsWithoutIssue();
    void migrateCustomField(CustomField srcField, CustomField destField);
}
