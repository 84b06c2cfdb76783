package d.a.a.a;

/**
 * String helper of lib:da; DbaBaseAccessor builds its "KEY=?" where-clauses with it.
 */
public final class a_2 {

    /**
     * Joins the two strings, e.g. ("_ID", "=?") gives "_ID=?".
     */
    public static String a(String first, String second) {
        return first + second;
    }
}
