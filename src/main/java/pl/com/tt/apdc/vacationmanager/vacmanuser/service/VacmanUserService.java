package pl.com.tt.apdc.vacationmanager.vacmanuser.service;

import com.atlassian.jira.user.ApplicationUser;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.vacmanuser.db.dao.VacmanUserDAO;
import pl.com.tt.apdc.vacationmanager.vacmanuser.model.VacmanUserModel;

/**
 * Vacation-manager users of JIRA users.
 */
@Named
public class VacmanUserService {

    private final VacmanUserDAO vacmanUserDAO;

    @Inject
    public VacmanUserService(VacmanUserDAO vacmanUserDAO) {
        this.vacmanUserDAO = vacmanUserDAO;
    }

    /**
     * The user's row is created the first time the user is asked for.
     */
    public VacmanUserModel getByUser(ApplicationUser user) {
        if (vacmanUserDAO.getByUserKey(user.getKey()) == null) {
            vacmanUserDAO.create(user.getKey());
        }
        return new VacmanUserModel(user);
    }
}
