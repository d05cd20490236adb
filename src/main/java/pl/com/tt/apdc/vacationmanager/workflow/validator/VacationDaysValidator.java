/*
 * Rejects a transition when the vacation period on the issue breaks the rules for its vacation
 * kind. After the license check it finds the vacation kind that matches the issue's type. It then
 * reads the start and end date custom fields named in the plugin configuration, turns them into
 * local dates, and passes the reporter, kind, issue and both dates to UserVacationService. That
 * service returns null when the period is acceptable, or otherwise a message that becomes the
 * InvalidInputException text.
 */
package pl.com.tt.apdc.vacationmanager.workflow.validator;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.user.ApplicationUser;
import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.InvalidInputException;
import com.opensymphony.workflow.Validator;
import com.opensymphony.workflow.WorkflowException;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.service.LicenseService;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

public class VacationDaysValidator implements Validator {
    private final ConfigurationService configurationService;
    private final UserVacationService userVacationService;
    private final VacationKindService vacationKindService;
    private final LicenseService licenseService;

    @Autowired
    public VacationDaysValidator(ConfigurationService configurationService, UserVacationService userVacationService,
                                 VacationKindService vacationKindService, LicenseService licenseService) {
        this.configurationService = configurationService;
        this.userVacationService = userVacationService;
        this.vacationKindService = vacationKindService;
        this.licenseService = licenseService;
    }

    @Override
    public void validate(Map transientVars, Map args, PropertySet ps) throws InvalidInputException, WorkflowException {
        if (!licenseService.isLicenseValid()) {
            throw new InvalidInputException("Vacation Manager plugin license is invalid");
        }
        final Issue issue = (Issue) transientVars.get("issue");
        // The kind is looked up by issue type id, so each issue type used for vacations needs a
        // kind linked to it.
        final VacationKindModel vacationKind = vacationKindService.getByIssueTypeId(issue.getIssueTypeId());

        // A missing kind is raised as a plain WorkflowException with a fixed message, unlike the
        // InvalidInputException used for license and period failures.
        if (vacationKind == null) {
            throw new WorkflowException("Cannot find Vacation Kind for selected document.");
        }

        final ApplicationUser user = issue.getReporter();
        final LocalDate startDate = getLocalDateFromDateCustomField(configurationService.getConfiguration().getField(VmField.START_DATE), issue);
        final LocalDate endDate = getLocalDateFromDateCustomField(configurationService.getConfiguration().getField(VmField.END_DATE), issue);
        // Either date may be null when its field is empty; how missing dates are treated is up to
        // UserVacationService.
        final String validationResult = userVacationService.validateVacationPeriod(
                user, vacationKind, issue, startDate, endDate);

        if (validationResult != null) {
            throw new InvalidInputException(validationResult);
        }
    }

    /**
     * Drops the time of day and keeps the local date. For example, a timestamp at 23:30 keeps that
     * same calendar day. An empty field gives null.
     */
    private LocalDate getLocalDateFromDateCustomField(CustomField dateCf, Issue issue) {
        // The field value is cast to Timestamp, so the configured field must hold a Timestamp; any
        // other value type fails with a ClassCastException.
        Timestamp timestamp = (Timestamp) issue.getCustomFieldValue(dateCf);
        return DateConverter.toLocalDate(timestamp);
    }
}
