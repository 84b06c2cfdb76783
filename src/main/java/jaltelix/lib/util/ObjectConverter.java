package jaltelix.lib.util;

public final class ObjectConverter {
    /**
     * Convert an object to boolean, parsing text or numbers
     * @param obj source object
     * @return parsed value, or null
     */
    public static Boolean parseBoolean(Object obj) {
        // Any text other than "true" in any letter case, including empty text, gives false rather
        // than null. Numbers are truncated to int first, so 0.5 gives false. Null and other types
        // give null.
        return obj instanceof CharSequence ?
                Boolean.valueOf(obj.toString()) :
                obj instanceof Number ?
                        ((Number) obj).intValue() != 0 :
                        null;
    }
    /**
     * Parse text to double, return null if {@link NumberFormatException} occurs
     * @param text text to parse
     * @return double object, or null
     */
    public static Double parseDouble(String text) {
        try {
            // Null text is not caught here: Double.valueOf(null) throws NullPointerException,
            // whereas parseInteger and parseLong return null for it.
            return Double.valueOf(text);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * Parse String to Integer, null if {@link NumberFormatException} occurs
     * @param text text to parse
     * @return instance of Integer, or  null
     */
    public static Integer parseInteger(String text){
        try{
            return Integer.valueOf(text);
        } catch (NumberFormatException ex){
            return null;
        }
    }

    /**
     * Parse String to Long, null if {@link NumberFormatException} occurs
     * @param text text to parse
     * @return instance of Long, or  null
     */
    public static Long parseLong(String text){
        try{
            return Long.valueOf(text);
        } catch (NumberFormatException ex){
            return null;
        }
    }

    /**
     * Cast object as boolean or try to parse it to boolean
     * @param obj source
     * @return boolean value, or null
     */
    public static Boolean toBoolean(Object obj){
        try{
            // Casting null succeeds and returns null, so only non-null, non-Boolean values reach
            // parseBoolean.
            return (Boolean) obj;
        } catch (ClassCastException ex){
            return parseBoolean(obj);
        }
    }

    /**
     * Cast object as double or try to parse string value to double
     * @param obj source
     * @return double value, or null
     */
    public static Double toDouble(Object obj) {
        try {
            return obj != null ? ((Number) obj).doubleValue() : null;
        } catch (ClassCastException ex) {
            if (obj instanceof CharSequence)
                return parseDouble(obj.toString());
            return null;
        }
    }

    /**
     * Cast object as integer or try to parse string value to Integer
     * @param obj source
     * @return Integer value, or null
     */
    public static Integer toInteger(Object obj) {
        try {
            // Numbers are narrowed without a range check: 3.9 becomes 3, and a Long above
            // Integer.MAX_VALUE wraps. Text "3.9" fails to parse and gives null.
            return obj != null ? ((Number) obj).intValue() : null;
        } catch (ClassCastException ex) {
            if (obj instanceof CharSequence)
                return parseInteger(obj.toString());
            return null;
        }
    }

    /**
     * Cast object as long or try to parse string value to Long
     * @param obj source
     * @return Long value, or null
     */
    public static Long toLong(Object obj) {
        try {
            return obj != null ? ((Number) obj).longValue() : null;
        } catch (ClassCastException ex) {
            if (obj instanceof CharSequence)
                return parseLong(obj.toString());
            return null;
        }
    }

    /**
     * Convert object to String, otherwise return null
     * @param obj source
     * @return string value, or null
     */
    public static String toString(Object obj) {
        // The null check keeps null as null instead of letting String.valueOf turn it into the
        // text "null".
        return obj != null ? String.valueOf(obj) : null;
    }
}
