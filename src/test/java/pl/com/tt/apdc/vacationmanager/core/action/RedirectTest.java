/*
 * Runs redirect commands on freshly created actions and compares the URL-decoded targets. It
 * checks them first with nothing stored, then after storing project 10100 with approved and closed
 * status ids. getStarted and ConfigureButtonAction's default change target once configuration
 * exists, moving from the setup pages to InitDone and the configuration page.
 */
package pl.com.tt.apdc.vacationmanager.core.action;

import static org.junit.Assert.assertEquals;

import com.atlassian.jira.host.PluginLoader;

import java.net.URLDecoder;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.initialsetup.action.ConfigureButtonAction;

import java.util.Arrays;

public class RedirectTest {

    /**
     * Sets the command, runs execute, and decodes the redirect URL as UTF-8 so that the JQL
     * spaces, parentheses and signs compare as plain text.
     */
    private static String target(PluginLoader plugin, Class<? extends com.atlassian.jira.web.action.JiraWebActionSupport> type,
                                 String command) throws Exception {
        com.atlassian.jira.web.action.JiraWebActionSupport action = plugin.create(type);
        action.setCommand(command);
        action.execute();
        return URLDecoder.decode(action.getRedirectUrl(), "UTF-8");
    }

    @Test
    public void commandsRedirectToUrlsBuiltFromTheStoredConfiguration() throws Exception {
        try (PluginLoader plugin = new PluginLoader()) {
            assertEquals("/secure/VacationManager.ConfigurePlugin!default.jspa", target(plugin, Redirect.class, "getStarted"));
            assertEquals("/secure/VacationManager.InitProject!default.jspa", target(plugin, ConfigureButtonAction.class, "default"));

            ConfigurationBean bean = new ConfigurationBean();
            bean.setProjectId(10100L);
            bean.setDocumentStatusesApprovedIds(Arrays.asList("3"));
            bean.setDocumentStatusesClosedIds(Arrays.asList("5", "6"));
            plugin.getComponent(ConfigurationManagerService.class).put(bean);

            // The project id 10100 stored above is put into the create-issue link.
            assertEquals("/secure/CreateIssue.jspa?pid=10100&createVacationDocument=true",
                    target(plugin, Redirect.class, "createNewDocument"));
            assertEquals("/issues/?jql=reporter = currentUser() AND project = 10100 order by created DESC",
                    target(plugin, Redirect.class, "myVacationRequests"));
            // The excluded statuses are the approved id 3 followed by the closed ids 5 and 6,
            // merged into one not-in list.
            assertEquals("/issues/?jql=reporter != currentUser() AND assignee = currentUser() AND project = 10100"
                    + " AND status not in (3,5,6) order by created DESC", target(plugin, Redirect.class, "requestsToApprove"));
            assertEquals("/secure/VacationManager.InitDone.jspa", target(plugin, Redirect.class, "getStarted"));
            assertEquals("/secure/VacationManager.ConfigureVacationManager.jspa", target(plugin, ConfigureButtonAction.class, "default"));
        }
    }
}
