/*
 * Checks the people named on a vacation issue before a transition. After the license check it
 * reads the supervisor field and the optional substitute field, as mapped by the plugin
 * configuration, and compares them with the reporter. The reporter may not be their own supervisor
 * or substitute, and the supervisor must be among those TeamService returns for the reporter. Each
 * rule throws an InvalidInputException with its own translated message, and the first rule that
 * fails stops the rest.
 */
package pl.com.tt.apdc.vacationmanager.workflow.validator;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.InvalidInputException;
import com.opensymphony.workflow.Validator;
import com.opensymphony.workflow.WorkflowException;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.service.LicenseService;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;

public class SupervisorValidator implements Validator {
    private final ConfigurationService configurationService;
    private final I18nHelper i18nHelper;
    private final LicenseService licenseService;
    private final TeamService teamService;


    @Autowired
    public SupervisorValidator(ConfigurationService configurationService, LicenseService licenseService,
                               @ComponentImport I18nHelper i18nHelper, TeamService teamService) {
        this.configurationService = configurationService;
        this.i18nHelper = i18nHelper;
        this.licenseService = licenseService;
        this.teamService = teamService;
    }

    @Override
    public void validate(Map transientVars, Map args, PropertySet ps) throws InvalidInputException, WorkflowException {
        if (!licenseService.isLicenseValid()) {
            throw new InvalidInputException("Vacation Manager plugin license is invalid");
        }
        final Issue issue = (Issue) transientVars.get("issue");
        CustomField supervisorCf = configurationService.getConfiguration().getField(VmField.SUPERVISOR);
        ApplicationUser supervisor = (ApplicationUser) issue.getCustomFieldValue(supervisorCf);
        // An empty supervisor field yields null here, and equals then returns false. An empty
        // field therefore passes this check and is left to the team check below.
        if (issue.getReporter().equals(supervisor)) {
            throw new InvalidInputException(i18nHelper.getText("vacationmanager.error.add.document.assign.to.myself"));
        }

        CustomField covererCf = configurationService.getConfiguration().getField(VmField.SUBSTITUTE);

        // The substitute field is optional in the configuration; when it is not mapped, the
        // substitute rule is skipped entirely.
        if (covererCf != null) {
            ApplicationUser coverer = (ApplicationUser) issue.getCustomFieldValue(covererCf);
            if (issue.getReporter().equals(coverer)) {
                throw new InvalidInputException(i18nHelper.getText("vacationmanager.error.add.document.coverer.to.myself"));
            }
        }

        // This runs after the self-assignment checks, so a reporter who names themselves gets that
        // more specific message instead of the team error.
        if (!teamService.getSupervisorsForUser(issue.getReporter()).contains(supervisor)) {
            throw new InvalidInputException(i18nHelper.getText("vacationmanager.error.supervisor.not.in.reporter.user.team"));
        }
    }
}
