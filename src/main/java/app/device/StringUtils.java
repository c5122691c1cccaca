/*
 * Compares two strings, treating two nulls as equal and one null as unequal.
 */
package app.device;

public class StringUtils {
    public static boolean isEqual(String str1, String str2) {
        if (str1 == str2) {
            return true;
        }
        return str1 != null && str2 != null && str1.equals(str2);
    }
}
