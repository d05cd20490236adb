/*
 * Tests the first two steps of the setup wizard, which share state through a form id and the web
 * session. Each test installs its own session map and a stub request whose header lookups return
 * "/start" and whose other methods return "/jira". A cancel can therefore be seen redirecting to
 * "/start". The helpers fill a step and run validation, and the tests read the sorted error keys,
 * the next or previous redirect URL and the stored form context.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.action;

import static org.junit.Assert.*;

import com.atlassian.jira.host.PluginLoader;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.initialsetup.CreateVacationManagerConfiguration;
import pl.com.tt.apdc.vacationmanager.meta.model.InitVacationKindModel;

import webwork.action.ActionContext;

public class InitVacationManagerDataStepsTest {

    private PluginLoader plugin;
    /**
     * The tests inspect this map directly, since a cancel must leave it empty.
     */
    private final Map<String, Object> session = new HashMap<>();

    @Before
    public void start() {
        plugin = new PluginLoader();
        plugin.login("admin");
        ActionContext.setSession(session);
        // Every method of the stub returns a String, so it only serves the header and path-style
        // calls the actions make. A header lookup of any name answers "/start".
        ActionContext.setRequest((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {HttpServletRequest.class}, (proxy, method, args) -> method.getName().equals("getHeader") ? "/start" : "/jira"));
    }

    @After
    public void close() {
        plugin.close();
    }

    /**
     * doDefault opens a new form and assigns the form id, so it must come before doValidation and
     * before the id is read.
     */
    private InitVacationManagerData_ProjectStep projectStep(String key, String lead, String group) throws Exception {
        var step = plugin.create(InitVacationManagerData_ProjectStep.class);
        step.doDefault();
        step.setProjectName("Vacations");
        step.setProjectKey(key);
        step.setProjectLead(lead);
        step.setGroupHr(group);
        step.doValidation();
        return step;
    }

    private static String keys(InitVacationManagerDataFormSupport step) {
        // A TreeSet sorts the keys, so the expected strings do not depend on map order.
        return new TreeSet<>(step.getErrors().keySet()).toString();
    }

    @Test
    public void projectStepValidates() throws Exception {
        // Key VAC is still free here, so only the unknown lead and the blank HR group are
        // reported.
        assertEquals("[groupHr, lead]", keys(projectStep("VAC", "nobody", " ")));
        plugin.getComponent(CreateVacationManagerConfiguration.class).createProject("admin", "Other", "", "VAC", "business");
        // Lowercase "vac" still clashes with the now existing VAC project, so keys are compared
        // after upper-casing. The unknown group is refused as well.
        assertEquals("[groupHr, projectKey]", keys(projectStep("vac", "admin", "no-such-group")));
    }

    @Test
    public void projectStepNextAndCancel() throws Exception {
        var step = projectStep("vac", "admin", "vacation-hr");
        assertTrue(step.getErrors().isEmpty());
        step.doExecute();
        assertEquals("/secure/VacationManager.InitIssueType!default.jspa?formId=" + step.getFormId(), step.getRedirectUrl());
        // The key is stored upper-cased in the form context that later steps read.
        assertEquals("VAC", step.getFormContext().get("projectKey"));
        assertEquals("vacation-hr", step.getFormContext().get("groupHr"));

        // A fresh action given only the form id and "cancel" finds the same form through the
        // session.
        var cancel = plugin.create(InitVacationManagerData_ProjectStep.class);
        cancel.setFormId(step.getFormId());
        cancel.setAction("cancel");
        cancel.doExecute();
        assertEquals("/start", cancel.getRedirectUrl());
        // Cancelling drops the whole form from the session.
        assertTrue(session.isEmpty());
    }

    private InitVacationManagerData_IssueType issueStep(String formId, String name, String period, String start, String limit) {
        var step = plugin.create(InitVacationManagerData_IssueType.class);
        step.setFormId(formId);
        step.setAction("next");
        step.setIssueTypeName(name);
        step.setKindType("recurring");
        step.setPeriodValue(period);
        step.setPeriodStartDate(start);
        step.setCarryOver("true");
        step.setValidThrough("false");
        step.setHasDayLimit("true");
        step.setDefaultDayLimit(limit);
        step.doValidation();
        return step;
    }

    @Test
    public void issueTypeStep() throws Exception {
        String formId = projectStep("VAC", "admin", "vacation-hr").getFormId();
        plugin.getComponent(CreateVacationManagerConfiguration.class).createIssueType("Leave", "", null);
        // "leave" clashes with the existing "Leave" type despite the case. The empty period, month
        // 13 and the negative limit each add their own key.
        assertEquals("[defaultDayLimit, issueTypeName, periodStartDate, periodValue]", keys(issueStep(formId, "leave", "", "2020-13-01", "-1")));
        // A blank name is refused, and a limit that is not a number is refused even when the other
        // fields are valid.
        assertEquals("[defaultDayLimit, issueTypeName]", keys(issueStep(formId, " ", "12", "2020-01-01", "x")));

        var step = issueStep(formId, "Holiday", "12", "2020-01-01", "26");
        assertTrue(step.getErrors().isEmpty());
        step.doExecute();
        assertEquals("/secure/VacationManager.CreateConfiguration!default.jspa?formId=" + formId, step.getRedirectUrl());
        // The step stores a kind model whose period value is parsed from the string "12".
        assertEquals(Integer.valueOf(12), ((InitVacationKindModel) step.getFormContext().get("vacationKindModel")).getPeriodDefinition().getValue());

        var back = plugin.create(InitVacationManagerData_IssueType.class);
        back.setFormId(formId);
        // Opening the step again with the same form id refills its fields from the stored context
        // and answers "input".
        assertEquals("input", back.doDefault());
        assertEquals("Holiday", back.getIssueTypeName());
        assertEquals("2020-01-01", back.getPeriodStartDate());
        back.setAction("previous");
        back.doExecute();
        assertEquals("/secure/VacationManager.InitProject!default.jspa?formId=" + formId, back.getRedirectUrl());
        // This cancel uses a third action instance, which proves the state lives in the session
        // rather than on an action.
        var cancel = plugin.create(InitVacationManagerData_IssueType.class);
        cancel.setFormId(formId);
        cancel.setAction("cancel");
        cancel.doExecute();
        assertEquals("/start", cancel.getRedirectUrl());
        assertTrue(session.isEmpty());
        // After the cancel, the earlier action can no longer find its form, so doDefault answers
        // "error".
        assertEquals("error", back.doDefault());
    }
}
