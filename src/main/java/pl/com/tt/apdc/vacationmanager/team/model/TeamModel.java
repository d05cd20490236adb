package pl.com.tt.apdc.vacationmanager.team.model;

import java.util.Objects;

import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamEntity;

/**
 * A team read from its entity. Two models are equal when their ids are, so distinct() merges a
 * team reached in several ways.
 */
public class TeamModel {
    private final Integer id;
    private final String name;
    private final String description;

    private TeamModel(TeamEntity entity) {
        this.id = entity.getID();
        this.name = entity.getName();
        this.description = entity.getDescription();
    }

    public static Builder<TeamModel> builder(TeamEntity entity) {
        return () -> new TeamModel(entity);
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TeamModel && Objects.equals(id, ((TeamModel) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
