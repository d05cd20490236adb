/*
 * Maps the Team_Member_User table: each row gives one user, stored as a numeric id rather than a
 * user object, a TeamRole within one team. TeamEntity reads these rows back through getTeam.
 */
package pl.com.tt.apdc.vacationmanager.team.db.entity;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.Table;

import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;

/**
 * Entity AO do wysyłania zapytań do bazy danych
 * Representacja tabeli `Team_Member_User` w bazie
 */
@Preload
@Table("Team_Member_User")
public interface TeamMemberUserEntity extends Entity {
    String ID_COLUMN = "ID";
    String USER_ID_COLUMN = "USER_ID";
    String ROLE_COLUMN = "ROLE";
    String TEAM_ID_COLUMN = "TEAM_ID";

    /**
     * Required; TeamMemberUserService queries this column with ApplicationUser.getId() values.
     */
    @NotNull
    Long getUserId();

    void setUserId(Long userId);

    String getDescription();

    void setDescription(String description);

    @NotNull
    TeamRole getRole();

    void setRole(TeamRole role);

    @NotNull
    TeamEntity getTeam();

    void setTeam(TeamEntity team);
}
