package pl.com.tt.apdc.vacationmanager.initialsetup.action;

import static org.junit.Assert.*;

import com.atlassian.jira.host.PluginLoader;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.initialsetup.CreateVacationManagerConfiguration;

import webwork.action.ActionContext;

public class InitVacationManagerData_ProjectStepTest {

    private PluginLoader plugin;
    private final Map<String, Object> session = new HashMap<>();

    @Before
    public void start() {
        plugin = new PluginLoader();
        plugin.login("admin");
        ActionContext.setSession(session);
        ActionContext.setRequest((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {HttpServletRequest.class}, (proxy, method, args) -> method.getName().equals("getHeader") ? "/start" : "/jira"));
    }

    @After
    public void close() {
        plugin.close();
    }

    private InitVacationManagerData_ProjectStep projectStep(String key, String lead, String group) throws Exception {
        InitVacationManagerData_ProjectStep step = plugin.create(InitVacationManagerData_ProjectStep.class);
        step.doDefault();
        step.setProjectName("Vacations");
        step.setProjectKey(key);
        step.setProjectLead(lead);
        step.setGroupHr(group);
        step.doValidation();
        return step;
    }

    @Test
    public void projectStepValidates() throws Exception {
        assertEquals("[groupHr, lead]", projectStep("VAC", "nobody", " ").getErrors().keySet().toString());
        plugin.getComponent(CreateVacationManagerConfiguration.class).createProject("admin", "Other", "", "VAC", "business");
        assertEquals("[groupHr, projectKey]", projectStep("vac", "admin", "no-such-group").getErrors().keySet().toString());
    }

    @Test
    public void projectStepNextAndCancel() throws Exception {
        InitVacationManagerData_ProjectStep step = projectStep("vac", "admin", "vacation-hr");
        assertTrue(step.getErrors().isEmpty());
        step.doExecute();
        assertEquals("/secure/VacationManager.InitIssueType!default.jspa?formId=" + step.getFormId(), step.getRedirectUrl());
        assertEquals("VAC", step.getFormContext().get("projectKey"));
        assertEquals("vacation-hr", step.getFormContext().get("groupHr"));

        step.setAction("cancel");
        step.doExecute();
        assertEquals("/start", step.getRedirectUrl());
        assertTrue(session.isEmpty());
    }
}
