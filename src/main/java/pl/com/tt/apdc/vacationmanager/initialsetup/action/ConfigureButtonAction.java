/*
 * Web action behind the configure button: it sends administrators to the initial-setup wizard
 * until the stored configuration reports done, and to the configuration page after that.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.action;

import com.atlassian.jira.web.action.JiraWebActionSupport;

import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;

public class ConfigureButtonAction extends JiraWebActionSupport {

    private final ConfigurationService configurationService;

    public ConfigureButtonAction(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    @Override
    public String doDefault() throws Exception {
        // While setup is not done, the user goes to the first wizard step, InitProject, whose
        // doDefault starts a new form session.
        if (!configurationService.getConfiguration().isDone()) {
            return getRedirect("/secure/VacationManager.InitProject!default.jspa");
        }
        return getRedirect("/secure/VacationManager.ConfigureVacationManager.jspa");
    }

    @Override
    public String doExecute() throws Exception {
        // A submitted form always goes to the configuration page, whatever state the configuration
        // is in.
        return getRedirect("/secure/VacationManager.ConfigureVacationManager.jspa");
    }
}
