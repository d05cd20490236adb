/*
 * Web action whose commands each build a Jira URL from the stored configuration and return a
 * redirect to it. Two commands send the user to issue search with JQL filters on the configured
 * project. One opens issue creation in that project, and one chooses between the setup page and
 * its completion page.
 */
package pl.com.tt.apdc.vacationmanager.core.action;

import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;

@Scanned
public class Redirect extends JiraWebActionSupport {

    private static final Logger log = LoggerFactory.getLogger(Redirect.class);
    private final ConfigurationService configurationService;

    public Redirect(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    public String doCreateNewDocument() {
        return getRedirect(
                "/secure/CreateIssue.jspa?pid=" + configurationService.getConfiguration().getProjectId()
                        + "&createVacationDocument=true"
        );
    }

    public String doMyVacationRequests() {
        String url = null;
        try {
            // The whole JQL is URL-encoded as UTF-8 so its spaces, parentheses and equals signs
            // survive in the query string; the project is matched by its id.
            url = "/issues/?jql=" + URLEncoder.encode("reporter = currentUser() AND project = " +
                    configurationService.getConfiguration().getProjectId() + " order by created DESC", "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            log.error("Error redirecting to my vacation requests", ex);
        }

        return getRedirect(url);
    }

    public String doRequestsToApprove() {
        String url = null;
        try {
            ConfigurationModel config = configurationService.getConfiguration();
            // Both status id lists are joined with a comma inside one not-in clause. For example,
            // approved "10001,10002" and closed "10003" give "status not in (10001,10002,10003)".
            // The user's own requests are left out by the reporter condition.
            url = "/issues/?jql=" + URLEncoder.encode(
                    "reporter != currentUser() AND assignee = currentUser() AND project = " + config.getProjectId()
                            + " AND status not in (" + config.getDocumentStatusesApprovedIdsString() + ","
                            + config.getDocumentStatusesClosedIdsString() + ") order by created DESC", "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            log.error("Error redirecting to requests to approve", ex);
        }

        return getRedirect(url);
    }

    public String doGetStarted() {
        if (configurationService.getConfiguration().isDone()) {
            return getRedirect("/secure/VacationManager.InitDone.jspa");
        }
        // The !default suffix invokes the configuration action's doDefault command rather than its
        // execute.
        return getRedirect("/secure/VacationManager.ConfigurePlugin!default.jspa");
    }
}
