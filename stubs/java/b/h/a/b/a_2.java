/*
 * Stand-in for the app's hidden config values, which are not part of these sources. It hands out
 * no licence key, no salt and no donation product ids, and keeps the licence check on.
 */
package b.h.a.b;

public class a_2 {

    /** Donation product ids: none. */
    public static String[] a() {
        return null;
    }

    /** Whether the licence check runs. */
    public static boolean b() {
        return true;
    }

    /** The licence check's salt: none. */
    public static byte[] c() {
        return null;
    }

    /** The licence key: none. */
    public static String d() {
        return null;
    }
}
