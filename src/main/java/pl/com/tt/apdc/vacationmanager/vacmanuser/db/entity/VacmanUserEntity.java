package pl.com.tt.apdc.vacationmanager.vacmanuser.db.entity;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.Table;

/**
 * A JIRA user known to the vacation manager, keyed by the user's key.
 */
@Preload
@Table("Vacman_User")
public interface VacmanUserEntity extends Entity {

    @NotNull
    String getUserKey();

    void setUserKey(String userKey);
}
