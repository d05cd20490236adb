/*
 * Lets a transition proceed only when the plugin license is valid and the issue's reporter holds
 * the USER team role. The license is checked first, then the issue is taken from the transition's
 * transient variables under "issue". Each failure is raised as an InvalidInputException, so the
 * transition is refused.
 */
package pl.com.tt.apdc.vacationmanager.workflow.validator;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.InvalidInputException;
import com.opensymphony.workflow.Validator;
import com.opensymphony.workflow.WorkflowException;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.service.LicenseService;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;

public class ReporterValidator implements Validator {

    private final ConfigurationService configurationService;
    private final TeamService teamService;
    private final I18nHelper i18nHelper;
    private final LicenseService licenseService;

    @Autowired
    public ReporterValidator(ConfigurationService configurationService, LicenseService licenseService, TeamService teamService, @ComponentImport I18nHelper i18nHelper) {
        this.configurationService = configurationService;
        this.i18nHelper = i18nHelper;
        this.licenseService = licenseService;
        this.teamService = teamService;
    }

    @Override
    public void validate(Map transientVars, Map args, PropertySet ps) throws InvalidInputException, WorkflowException {
        // The license is checked before the issue is touched, so with an invalid license this
        // fixed, untranslated message is shown whatever the issue holds.
        if (!licenseService.isLicenseValid()) {
            throw new InvalidInputException("Vacation Manager plugin license is invalid");
        }
        final Issue issue = (Issue) transientVars.get("issue");

        // The role lookup is left to TeamService, and only the USER role counts here. The error
        // text is resolved through the injected I18nHelper.
        if (!teamService.isUserHasTeamRole(issue.getReporter(), TeamRole.USER)) {
            throw new InvalidInputException(i18nHelper.getText("vacationmanager.error.reporter.not.in.user.group"));
        }
    }
}
