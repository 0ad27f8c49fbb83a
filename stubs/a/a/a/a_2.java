/*
 * Stand-in for a cipher library that no registry serves; the app runs its own hidden strings
 * through it. No working decoder is written for them: c returns its input unchanged, so the
 * requests whose addresses stay hidden fail and take their error paths.
 */
package a.a.a;

public class a_2 {

    public static a_2 a(String key, String salt, byte[] iv) {
        return new a_2();
    }

    public String c(String text) {
        return text;
    }
}
