/*
 * Maps the Team_Member_Group table: each row grants one Jira group, stored only by its name, a
 * TeamRole within one team. TeamEntity reads these rows back through its one-to-many accessor.
 */
package pl.com.tt.apdc.vacationmanager.team.db.entity;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.Table;

import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;

/**
 * Entity AO do wysyłania zapytań do bazy danych
 * Representacja tabeli `Team_Member_Group` w bazie
 */
@Preload
@Table("Team_Member_Group")
public interface TeamMemberGroupEntity extends Entity {
    String ID_COLUMN = "ID";
    String GROUP_NAME_COLUMN = "GROUP_NAME";
    String ROLE_COLUMN = "ROLE";
    String TEAM_ID_COLUMN = "TEAM_ID";

    @NotNull
    String getGroupName();

    void setGroupName(String group);

    String getDescription();

    void setDescription(String description);

    @NotNull
    TeamRole getRole();

    void setRole(TeamRole role);

    @NotNull
    TeamEntity getTeam();

    void setTeam(TeamEntity team);
}
