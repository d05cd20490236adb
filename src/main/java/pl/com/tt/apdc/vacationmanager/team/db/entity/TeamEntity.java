/*
 * Maps the Team table through Active Objects, so each getter and setter pair becomes a column.
 * Each of the two one-to-many accessors returns the user or group member rows whose getTeam refers
 * to this team. @Preload loads all columns whenever a row is fetched.
 */
package pl.com.tt.apdc.vacationmanager.team.db.entity;

import net.java.ao.Entity;
import net.java.ao.OneToMany;
import net.java.ao.Preload;
import net.java.ao.schema.Table;

/**
 * Entity AO do wysyłania zapytań do bazy danych
 * Representacja tabeli `Team` w bazie
 */
@Preload
@Table("Team")
public interface TeamEntity extends Entity {
    /**
     * These hold the column names as text; ID is the primary key that Entity exposes through
     * getID().
     */
    String ID_COLUMN = "ID";
    String NAME_COLUMN = "NAME";
    String DESCRIPTION_COLUMN = "DESCRIPTION";

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    /**
     * reverse names the accessor on the member entity that holds the link back to the team.
     */
    @OneToMany(reverse = "getTeam")
    TeamMemberUserEntity[] getTeamMemberUserEntities();

    @OneToMany(reverse = "getTeam")
    TeamMemberGroupEntity[] getTeamMemberGroupEntities();
}
