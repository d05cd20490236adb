/*
 * Repairs stored vacation data against Jira issues. removeAllVacationDocumentsWithoutIssue asks
 * getVacationDocumentsWithoutIssue for every stored document whose issue id no longer resolves to
 * an issue. It logs each one and hands the document's issue id and counted days to the user
 * vacation service to cancel the vacation. migrateCustomField copies a value from one custom field
 * to another on every issue of the configured project, and it reports its checked lookup failure
 * only through the log.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.service.impl;

import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.ModifiedValue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.util.DefaultIssueChangeHolder;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.ofbiz.core.entity.GenericEntityException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.impl.UserVacationServiceImpl;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.ao.VacationDocumentEntity;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.dao.VacationDocumentDAO;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentIntegrityService;

@Named
public class VacationDocumentIntegrityServiceImpl implements VacationDocumentIntegrityService {
    private static final Logger log = LoggerFactory.getLogger(VacationDocumentIntegrityServiceImpl.class);
    private final I18nHelper i18nHelper;
    private final IssueManager issueManager;
    private final VacationDocumentDAO vacationDocumentDAO;
    private final UserVacationServiceImpl userVacationServiceImpl;
    private final ConfigurationService configurationService;

    @Inject
    public VacationDocumentIntegrityServiceImpl(
            @ComponentImport I18nHelper i18nHelper,
            @ComponentImport IssueManager issueManager,
            VacationDocumentDAO vacationDocumentDAO,
            UserVacationServiceImpl userVacationServiceImpl,
            ConfigurationService configurationService
    ) {
        this.i18nHelper = i18nHelper;
        this.issueManager = issueManager;
        this.vacationDocumentDAO = vacationDocumentDAO;
        this.userVacationServiceImpl = userVacationServiceImpl;
        this.configurationService = configurationService;
    }

    @Override
    public void removeAllVacationDocumentsWithoutIssue() {
        // Cancel the vacation of every vacation document without a corresponding issue
        getVacationDocumentsWithoutIssue().stream().forEach(entity -> {
            // Logged at error level with the document id, issue id, counted days and reporter id,
            // so the cancelled amount can be traced afterwards.
            log.error(i18nHelper.getText(
                    "vacationmanager.vacationdocument.integrity.removing.without.issue",
                    entity.getID(),
                    entity.getIssueId(),
                    entity.getCalculatedDays(),
                    entity.getReporterId()
            ));
            // Runs per document in the order the DAO returned them; a runtime failure in one call
            // stops the remaining documents.
            userVacationServiceImpl.cancelVacation(entity.getIssueId(), entity.getCalculatedDays());
        });
    }

    /**
     * Loads every stored document and keeps those whose issue lookup returns null, at one issue
     * lookup per document; an empty DAO result yields an empty list.
     */
    protected List<VacationDocumentEntity> getVacationDocumentsWithoutIssue() {
        List<VacationDocumentEntity> entities = new ArrayList<>();
        Arrays.stream(vacationDocumentDAO.getAll())
                .filter(entity -> issueManager.getIssueObject(entity.getIssueId()) == null)
                .forEach(entity -> entities.add(entity));
        return entities;
    }

    // Migrate value from one VacationManager field to another
    @Override
    public void migrateCustomField(CustomField srcField, CustomField destField) {
        log.info("Migrating Vacation Manager field from {} to {}", srcField, destField);
        // Each issue gets a ModifiedValue that pairs the destination field's current value with
        // the source value, and the destination field writes the source value. The first argument
        // is passed as null, and a fresh change holder is used per issue and then discarded.
        try {
            // Loop through all issues of the configured project
            issueManager.getIssueObjects(issueManager.getIssueIdsForProject(configurationService.getConfiguration().getProjectId()))
                // and for each issue update the value from the old field to the new field
                .forEach(
                    issue -> destField.updateValue(
                        null,
                        issue,
                        new ModifiedValue(destField.getValue(issue), srcField.getValue(issue)),
                        new DefaultIssueChangeHolder()
                    )
                );
        } catch (GenericEntityException ex) {
            // The exception is swallowed after logging, so the caller cannot tell that the
            // migration failed.
            log.error("Error migrating field!", ex);
        }
    }
}
