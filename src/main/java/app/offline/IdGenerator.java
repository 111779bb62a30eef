/*
 * Produces a random 32-character hexadecimal identifier by removing the dashes from a random UUID.
 */
package app.offline;

import java.util.UUID;

public class IdGenerator {
    public static String newId() {
        return randomUuidString();
    }

    private static String randomUuidString() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
