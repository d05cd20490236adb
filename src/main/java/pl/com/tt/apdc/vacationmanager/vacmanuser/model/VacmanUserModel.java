package pl.com.tt.apdc.vacationmanager.vacmanuser.model;

import com.atlassian.jira.user.ApplicationUser;

/**
 * A vacation-manager user: the JIRA user it stands for.
 */
public class VacmanUserModel {
    private final ApplicationUser user;

    public VacmanUserModel(ApplicationUser user) {
        this.user = user;
    }

    public ApplicationUser getUser() {
        return user;
    }
}
