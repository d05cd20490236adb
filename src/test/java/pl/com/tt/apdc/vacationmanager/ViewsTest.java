/*
 * Starts one embedded JiraHost with port 0 for the whole class and reads the real port back
 * through getPort when it builds URLs. The render test walks every action the host lists and every
 * view of each action, and expects non-null output from each. It first puts a request, a session
 * and an admin login in place, and clears them in finally. The HTTP test expects an admin on the
 * configuration page and on a REST endpoint to get the missing-licence answer.
 */
package pl.com.tt.apdc.vacationmanager;

import com.atlassian.jira.host.JiraHost;
import com.atlassian.jira.host.PluginLoader;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.eclipse.jetty.server.Request;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import webwork.action.ActionContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The descriptor's views render for their actions, and the host answers behind the licence check. */
public class ViewsTest {
    /**
     * Shared by every test in the class. It is created once in start and closed in stop.
     */
    private static JiraHost host;

    @BeforeClass
    public static void start() throws Exception {
        host = new JiraHost(0).start();
    }

    @AfterClass
    public static void stop() {
        host.close();
    }

    /** A missing template or a Velocity parse or method error fails. */
    @Test
    public void everyViewOfTheDescriptorRendersForItsAction() {
        PluginLoader plugin = host.getLoader();
        // The request carries only the host's context path. The request and session go into the
        // webwork ActionContext before rendering, and the finally block resets them to null along
        // with the login.
        Request request = new Request(null, null);
        request.setContextPath(JiraHost.CONTEXT_PATH);
        ActionContext.setRequest(request);
        ActionContext.setSession(new HashMap<>());
        plugin.login("admin");
        try {
            // Each assertion message names the alias and result, so a view that renders null is
            // reported by name.
            host.getActions().forEach((alias, action) -> action.views.forEach((result, view) ->
                    assertNotNull(alias + " " + result, host.render(view, plugin.create(action.type)))));
        } finally {
            plugin.login(null);
            ActionContext.setRequest(null);
            ActionContext.setSession(null);
        }
    }

    @Test
    public void pageAndRestAnswerTheMissingLicenceToTheAdmin() throws Exception {
        HttpURLConnection page = open("/secure/VacationManager.ConfigureVacationManager.jspa?os_username=admin");
        // The page itself answers 200 and reports the licence problem in its title.
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(": invalid-license</title>"));
        }
        HttpURLConnection rest = open("/rest/vacation-manager/1.0/configuration/get-all?os_username=admin");
        // REST refuses with 401 and a JSON body. HttpURLConnection throws from getInputStream for
        // codes of 400 and above, so the body is read from the error stream.
        assertEquals(401, rest.getResponseCode());
        assertTrue(rest.getContentType().startsWith("application/json"));
        try (InputStream in = rest.getErrorStream()) {
            JsonNode error = new ObjectMapper().readTree(in).get("errors").get(0);
            // Error type 0 is the licence error, the same type ConfigurationRest raises in
            // ConfigurationManagerServiceTest. A permission refusal gives 1.
            assertEquals(0, error.get("type").asInt());
        }
    }

    private static HttpURLConnection open(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)
                new URL("http://localhost:" + host.getPort() + JiraHost.CONTEXT_PATH + path).openConnection();
        // Redirects are not followed, so the asserted status is the host's own first answer and
        // not that of a login or wizard page.
        connection.setInstanceFollowRedirects(false);
        return connection;
    }
}
