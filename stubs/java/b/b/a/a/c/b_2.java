/*
 * Stand-in for the helpers library's statistics helper (not served here). The main screen keeps a
 * field of this type and calls nothing on it.
 */
package b.b.a.a.c;

public class b_2 {
}
