package pl.com.tt.apdc.vacationmanager.configuration.action;

import static org.junit.Assert.*;

import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.security.IssueSecuritySchemeManager;
import com.atlassian.jira.permission.PermissionSchemeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.scheme.SchemeEntity;

import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.initialsetup.CreateVacationManagerConfiguration;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions.IssueSecurityDefinition;

public class ConfigureGroupsTest {

    @Test
    public void savesGroupAndRebuildsSchemes() throws Exception {
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.login("admin");
            CreateVacationManagerConfiguration setup = plugin.getComponent(CreateVacationManagerConfiguration.class);
            Project project = setup.createProject("admin", "Vacations", "", "VAC", "business");
            ConfigurationBean bean = new ConfigurationBean();
            bean.setProjectId(project.getId());
            plugin.getComponent(ConfigurationManagerService.class).put(bean);
            IssueSecurityDefinition old = new IssueSecurityDefinition("old", "");
            old.addSecurityLevel("a", "");
            Scheme oldScheme = setup.createIssueSecurityScheme(old, Collections.emptyMap());
            IssueSecuritySchemeManager schemes = setup.getIssueSecurityService().getIssueSecuritySchemeManager();
            schemes.setSchemeForProject(project, oldScheme.getId());
            Issue issue = new Issue();
            issue.setProjectObject(project);
            issue.setSecurityLevelId(setup.getIssueSecurityService().getIssueSecurityLevelManager().getSecurityLevelByNameAndSchema("a", oldScheme.getId()).getId());
            plugin.getComponent(IssueManager.class).createIssue(issue);

            ConfigureGroups action = plugin.create(ConfigureGroups.class);
            action.setAction("save");
            action.setGroupHr("no-such-group");
            action.doValidation();
            assertTrue(action.getErrors().containsKey("groupHrValidator"));

            action = plugin.create(ConfigureGroups.class);
            action.setAction("save");
            action.setGroupHr("vacation-hr");
            action.doValidation();
            assertTrue(action.getErrors().isEmpty());
            action.doExecute();
            assertEquals("vacation-hr", plugin.getComponent(ConfigurationService.class).getConfiguration().getGroupName(VmGroup.HR));
            Scheme scheme = schemes.getScheme(schemes.getSchemeIdFor(project));
            assertEquals("[assignee, reporter, group]", scheme.getEntities().stream().map(SchemeEntity::getType).collect(Collectors.toList()).toString());
            assertEquals(schemes.getDefaultSecurityLevel(scheme.getId()), issue.getSecurityLevelId());
            assertTrue(plugin.getComponent(PermissionSchemeManager.class).getSchemeFor(project).getGrants().stream()
                    .anyMatch(grant -> "vacation-hr".equals(grant.getParameter())));
        }
    }
}
