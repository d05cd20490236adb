/*
 * Thin layer over TeamMemberUserDAO. create stores the bean's row and wraps the returned entity in
 * a model at once; delete removes a row by the model's id.
 */
package pl.com.tt.apdc.vacationmanager.team.service;

import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamMemberUserDAO;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberUserModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamMemberUserBean;

/**
 * Creates and removes user membership rows.
 */
@Named
public class TeamMemberUserManagerService {
    private final TeamMemberUserDAO teamMemberUserDAO;
    private final UserManager userManager;

    @Inject
    public TeamMemberUserManagerService(TeamMemberUserDAO teamMemberUserDAO,
                                        @ComponentImport UserManager userManager) {
        this.teamMemberUserDAO = teamMemberUserDAO;
        this.userManager = userManager;
    }

    public TeamMemberUserModel create(TeamMemberUserBean bean) {
        // build() runs here, so the user is resolved right after the row is stored. The model's
        // user is null if UserManager finds no user with that id.
        return TeamMemberUserModel.builder(teamMemberUserDAO.create(bean), userManager).build();
    }

    /**
     * {@code false} when the row no longer exists.
     */
    public boolean delete(TeamMemberUserModel model) {
        return teamMemberUserDAO.delete(model.getId());
    }
}
