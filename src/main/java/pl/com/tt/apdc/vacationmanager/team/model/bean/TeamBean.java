/*
 * Mutable holder with plain getters and setters for a team's id, name and description; nothing
 * here checks or defaults any value.
 */
package pl.com.tt.apdc.vacationmanager.team.model.bean;

/**
 * Data of a team to create or, by id, update.
 */
public class TeamBean {
    private Integer id;
    private String name;
    private String description;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
