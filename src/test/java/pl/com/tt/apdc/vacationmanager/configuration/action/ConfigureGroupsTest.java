/*
 * Builds a project that uses an old issue security scheme with one level and holds one issue at
 * that level, then runs ConfigureGroups. An unknown HR group fails validation under the
 * groupHrValidator key. A real group is saved, and the test expects the project's security scheme
 * to be rebuilt with the issue moved to its default level. It also expects the project's
 * permission scheme to grant something to the new group.
 */
package pl.com.tt.apdc.vacationmanager.configuration.action;

import static org.junit.Assert.*;

import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.permission.PermissionSchemeManager;
import com.atlassian.jira.scheme.SchemeEntity;

import java.util.Map;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.initialsetup.CreateVacationManagerConfiguration;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions.IssueSecurityDefinition;

public class ConfigureGroupsTest {

    @Test
    public void refusesUnknownGroupThenSavesAndRebuildsSchemes() throws Exception {
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.login("admin");
            var setup = plugin.getComponent(CreateVacationManagerConfiguration.class);
            var project = setup.createProject("admin", "Vacations", "", "VAC", "business");
            var bean = new ConfigurationBean();
            bean.setProjectId(project.getId());
            plugin.getComponent(ConfigurationManagerService.class).put(bean);
            // The old scheme has the single level "a". The issue is put on it so the test can
            // check that the issue leaves it once the scheme is replaced.
            var old = new IssueSecurityDefinition("old", "");
            old.addSecurityLevel("a", "");
            var oldScheme = setup.createIssueSecurityScheme(old, Map.of());
            var security = setup.getIssueSecurityService();
            security.assignSecuritySchemeToProject(project, oldScheme, Map.of());
            var issue = new Issue();
            issue.setProjectObject(project);
            issue.setSecurityLevelId(security.getIssueSecurityLevelManager().getSecurityLevelByNameAndSchema("a", oldScheme.getId()).getId());
            plugin.getComponent(IssueManager.class).createIssue(issue);

            var action = plugin.create(ConfigureGroups.class);
            action.setAction("save");
            action.setGroupHr("no-such-group");
            action.doValidation();
            assertTrue(action.getErrors().containsKey("groupHrValidator"));
            // Cleared so that the following isEmpty check sees only the second validation's
            // result.
            action.getErrors().clear();
            action.setGroupHr("vacation-hr");
            action.doValidation();
            assertTrue(action.getErrors().isEmpty());
            action.doExecute();

            assertEquals("vacation-hr", plugin.getComponent(ConfigurationService.class).getConfiguration().getGroupName(VmGroup.HR));
            var schemes = security.getIssueSecuritySchemeManager();
            var scheme = schemes.getScheme(schemes.getSchemeIdFor(project));
            // The project's new scheme holds three entities in this order: assignee, reporter and
            // a group entry.
            assertEquals("[assignee, reporter, group]", scheme.getEntities().stream().map(SchemeEntity::getType).toList().toString());
            // The issue that sat on level "a" now carries the new scheme's default level.
            assertEquals(schemes.getDefaultSecurityLevel(scheme.getId()), issue.getSecurityLevelId());
            // At least one permission grant has the HR group name as its parameter.
            assertTrue(plugin.getComponent(PermissionSchemeManager.class).getSchemeFor(project).getGrants().stream()
                    .anyMatch(grant -> "vacation-hr".equals(grant.getParameter())));
        }
    }
}
