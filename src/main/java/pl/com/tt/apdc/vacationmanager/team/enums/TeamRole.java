package pl.com.tt.apdc.vacationmanager.team.enums;

/**
 * Role of a user or group in a team: a team member taking vacations, or their supervisor.
 */
public enum TeamRole {
    USER,
    SUPERVISOR
}
