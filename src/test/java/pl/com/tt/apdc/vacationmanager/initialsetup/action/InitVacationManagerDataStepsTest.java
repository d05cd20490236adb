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
import pl.com.tt.apdc.vacationmanager.meta.model.InitVacationKindModel;

import webwork.action.ActionContext;

public class InitVacationManagerDataStepsTest {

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

    private InitVacationManagerData_IssueType issueStep(String formId, String name, String periodValue, String start, String limit) {
        InitVacationManagerData_IssueType step = plugin.create(InitVacationManagerData_IssueType.class);
        step.setFormId(formId);
        step.setAction("next");
        step.setIssueTypeName(name);
        step.setKindType("recurring");
        step.setPeriodValue(periodValue);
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
        InitVacationManagerData_ProjectStep first = projectStep("VAC", "admin", "vacation-hr");
        first.doExecute();
        String formId = first.getFormId();
        plugin.getComponent(CreateVacationManagerConfiguration.class).createIssueType("Leave", "", null);
        assertEquals("[defaultDayLimit, issueTypeName, periodStartDate, periodValue]",
                issueStep(formId, "leave", "", "2020-13-01", "-1").getErrors().keySet().stream().sorted().collect(java.util.stream.Collectors.toList()).toString());
        assertEquals("[defaultDayLimit, issueTypeName]", new java.util.TreeSet<>(issueStep(formId, " ", "12", "2020-01-01", "x").getErrors().keySet()).toString());

        InitVacationManagerData_IssueType step = issueStep(formId, "Holiday", "12", "2020-01-01", "26");
        assertTrue(step.getErrors().isEmpty());
        step.doExecute();
        assertEquals("/secure/VacationManager.CreateConfiguration!default.jspa?formId=" + formId, step.getRedirectUrl());
        assertEquals(12, ((InitVacationKindModel) step.getFormContext().get("vacationKindModel")).getPeriodDefinition().getValue().intValue());

        InitVacationManagerData_IssueType back = plugin.create(InitVacationManagerData_IssueType.class);
        back.setFormId(formId);
        assertEquals("input", back.doDefault());
        assertEquals("Holiday", back.getIssueTypeName());
        assertEquals("2020-01-01", back.getPeriodStartDate());
        back.setAction("previous");
        back.doExecute();
        assertEquals("/secure/VacationManager.InitProject!default.jspa?formId=" + formId, back.getRedirectUrl());
        back.setAction("cancel");
        back.doExecute();
        assertEquals("/start", back.getRedirectUrl());
        assertEquals("error", back.doDefault());
    }
}
