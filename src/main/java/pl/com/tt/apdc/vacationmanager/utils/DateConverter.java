package pl.com.tt.apdc.vacationmanager.utils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * Conversions between the dates stored by ActiveObjects and JIRA and java.time dates. Null in gives
 * null out.
 */
public final class DateConverter {

    private DateConverter() {
    }

    public static Date toDate(LocalDate localDate) {
        return localDate == null ? null : Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /**
     * A moment given in milliseconds since the epoch, as the job's last fire time is stored.
     */
    public static Date toDate(Long epochMillis) {
        return epochMillis == null ? null : new Date(epochMillis);
    }

    public static LocalDate toLocalDate(Date date) {
        if (date == null) {
            return null;
        }
        // java.sql.Date does not support toInstant().
        return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * Parses yyyy-MM-dd; gives null for null or text that does not parse.
     */
    public static LocalDate stringToLocalDate(String date) {
        try {
            return date == null ? null : LocalDate.parse(date.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
