package pl.com.tt.apdc.vacationmanager.utils;

import java.util.List;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Joins the values with commas, for example [1, 3] gives "1,3". Null gives null.
     */
    public static String listToString(List<String> list) {
        return list == null ? null : String.join(",", list);
    }
}
