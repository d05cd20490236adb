/*
 * Thin layer over TeamMemberGroupDAO. create stores the bean's row and wraps the returned entity
 * in a model at once; delete removes a row by the model's id.
 */
package pl.com.tt.apdc.vacationmanager.team.service;

import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamMemberGroupDAO;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberGroupModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamMemberGroupBean;

/**
 * Creates and removes group membership rows.
 */
@Named
public class TeamMemberGroupManagerService {
    private final TeamMemberGroupDAO teamMemberGroupDAO;
    private final GroupManager groupManager;

    @Inject
    public TeamMemberGroupManagerService(TeamMemberGroupDAO teamMemberGroupDAO,
                                         @ComponentImport GroupManager groupManager) {
        this.teamMemberGroupDAO = teamMemberGroupDAO;
        this.groupManager = groupManager;
    }

    public TeamMemberGroupModel create(TeamMemberGroupBean bean) {
        // build() runs here, so the group is looked up right after the row is stored. The model's
        // group is null if GroupManager finds no group by that name.
        return TeamMemberGroupModel.builder(teamMemberGroupDAO.create(bean), groupManager).build();
    }

    /**
     * {@code false} when the row no longer exists.
     */
    public boolean delete(TeamMemberGroupModel model) {
        return teamMemberGroupDAO.delete(model.getId());
    }
}
