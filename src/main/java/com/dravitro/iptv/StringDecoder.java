/*
 * Derives string constants at runtime from shifted or encrypted literals. The static key fields
 * are computed once at class initialization: each literal's characters are shifted by a fixed
 * amount, and the result is passed through a shiftLarge method that returns it unchanged. Most
 * load methods work in two steps. First AESCrypt decrypts a Base64 literal with a password. Then
 * that text, a second literal and a fresh 16-byte array go to a_2.a, and c is called on its result
 * with another Base64 literal. verifyPackage checks the app's package name against a decrypted
 * value, and decryptPayload and decryptPayloadAlt apply the two-step pattern to caller input.
 */
package com.dravitro.iptv;

import android.content.Context;

import java.security.GeneralSecurityException;

public class StringDecoder {
    /**
     * Every shiftLarge method returns its input unchanged, so each field equals just the result of
     * its inner small shift. Here notificationMessageKey ends up equal to "popup".
     */
    static String notificationMessageKey=shiftLarge15(copyChars("popup"));
    /**
     * Fields initialize in textual order when the class loads, and none of the methods they call
     * reads a field, so that order has no effect on the values.
     */
    static String bannerAdUnitIdKey=shiftLarge2(shiftForward7Static("hsh"));
    static String banner2AdUnitIdKey=shiftLarge6(shiftForward7Static("[Z+"));
    /**
     * shiftBack5 lowers each character by 5, and the outer call leaves the result as it is.
     */
    static String interstitialAdUnitIdKey=shiftLarge3(shiftBack5("gpg"));
    static String interstitial2Key=shiftLarge4(shiftBack10("mtm"));
    static String helpUrlKey=shiftLarge5(shiftBack20("x}x"));
    static String appNameKey=shiftLarge11(shiftBack16("|q|"));
    static String showDialogKey=shiftLarge12(shiftForward16("TYOSXUS["));
    static String dialogImageKey=shiftLarge13(shiftForward7Alt("]bXbfZ`^"));
    static String dialogButtonKey=shiftLarge10(shiftForward14("V[Qgd^"));
    /**
     * The back-7 and forward-7 shifts cancel for these characters, so dialogTextKey equals its
     * literal.
     */
    static String dialogTextKey=shiftLarge9(shiftForward7(shiftBack7("di_msg")));
    static String dialogCancelableKey=shiftLarge7(shiftForward10Alt("Z_UYWdY[Xb["));
    /**
     * Shares shiftLarge7 with the field above, and since that call returns its input, only
     * shiftForward7 shapes this value.
     */
    static String downloadTargetKey=shiftLarge7(shiftForward7("]eXZii"));
    static String premiumUrlKey=shiftLarge1(shiftForward10("ck_c[hf"));
    static String premiumMessageKey=shiftLarge14(shiftForward10("ck_c[hfUci]"));
    static String imageUrlKey=shiftLarge14(shiftForward4("n-/-0[l0pd"));
    static String actionUrlKey=shiftLarge8(shiftBack4("t8gkct8xl"));

    /**
     * Subtracts 10 from each UTF-16 code unit with no wrap inside the alphabet: 'k' (107) becomes
     * 'a' (97) and 'A' (65) becomes '7' (55). An empty input gives an empty string.
     */
    private static String shiftBack10(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            // The compound assignment narrows back to char, so the arithmetic wraps modulo 65536
            // instead of failing.
            b -= 10;
            er.setCharAt(i, b);
        }
        return "" + er;
    }//shiftBack10

    /**
     * Adds 7 to each code unit, so 'A' (65) becomes 'H' (72). Because both directions wrap modulo
     * 65536, this undoes shiftBack7 for any input.
     */
    private static String shiftForward7(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b += 7;
            er.setCharAt(i, b);
        }
        return "" + er;
    }//shiftForward7

    /**
     * Adds 10 per character, so 'A' (65) becomes 'K' (75). The arithmetic is the same as
     * shiftForward10Alt.
     */
    private static String shiftForward10(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b += 10;
            er.setCharAt(i, b);
        }
        return "" + er;
    }//shiftForward10

    /**
     * Subtracts 20 per character, so 'z' (122) becomes 'f' (102).
     */
    private static String shiftBack20(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b -= 20;
            er.setCharAt(i, b);
        }
        return "" + er;
    }//shiftBack20

    /**
     * Subtracts 16 per character and is the inverse of shiftForward16.
     */
    private static String shiftBack16(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b -= 16;
            er.setCharAt(i, b);
        }
        return "" + er;
    }//shiftBack16

    /**
     * Adds 16 per character, so 'A' (65) becomes 'Q' (81).
     */
    private static String shiftForward16(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b += 16;
            er.setCharAt(i, b);
        }
        return "" + er;
    }//shiftForward16

    /**
     * Uses the same arithmetic as shiftForward7 and shiftForward7Static, so all three return equal
     * strings for equal input.
     */
    private static String shiftForward7Alt(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b += 7;
            er.setCharAt(i, b);
        }
        return "" + er;
    }//shiftForward7Alt

    /**
     * Adds 14 per character, so 'A' (65) becomes 'O' (79).
     */
    private static String shiftForward14(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b += 14;
            er.setCharAt(i, b);
        }
        return "" + er;
    }//shiftForward14

    /**
     * Uses the same arithmetic as shiftForward10.
     */
    private static String shiftForward10Alt(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b += 10;
            er.setCharAt(i, b);
        }
        return "" + er;
    }//shiftForward10Alt

    /**
     * Returns an empty string only when the first stage throws GeneralSecurityException, and
     * nothing thrown by the second stage is caught here.
     */
    public static String loadConfigUrl() {
        String el;
        try {
            // AESCrypt takes the password first and the Base64 ciphertext second, and the
            // decrypted text becomes the first argument to a_2.a.
            el = com.scottyab.aescrypt.AESCrypt.decrypt("HIY9-CVLV-SG2M-S8FT",
                    "grvjX4GPdn+f375sl/a2Q3gncUQF1kTYPYURh37Roi0=");
        } catch (GeneralSecurityException e) {
            return "";
        }
        // The object returned by a_2.a is not kept, and c is called on it directly.
        return (a.a.a.a_2.a(el,
                "ADK6-2M85-O3P0-M8PY",
                new byte[16]))
                .c("/rIE+5h7XQNLAW7XA5GomhgAW7gDTcJ7er194Kpam0egLlughzhlUf9CkF9QrUIw9HNOsfLPqF7vBhQ8P9VqiIpnOe0oWos4ecPovNHTopo=");
    }

    // The shifted copy is discarded; the input is returned unchanged.
    static String shiftLarge1(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b += 48784145;
            er.setCharAt(i, b);
        }
        return input;
    }//shiftLarge1

    /**
     * If the running app's package name differs from the decrypted value, this throws
     * NullPointerException, so the caller stops here unless it catches that exception.
     */
    public static void verifyPackage(Context context) {
        String el = "";
        try {
            el =
                    com.scottyab.aescrypt.AESCrypt.decrypt("E92B-RID8-MG7L-EKNV",
                            "yF0/F48jlYRGCHEKwL3iog==");
        } catch (GeneralSecurityException e) {
            // A failed decrypt leaves el empty and execution still reaches the comparison.
            ;
        }
        // shiftLarge15 returns el unchanged, and equals compares exactly, with case sensitivity.
        if (!context.getPackageName().equals(shiftLarge15(el))) {
            ((String) null).getBytes(); // Throw NullPointerException
        }
    }//verifyPackage

    /**
     * This follows the same two-step pattern as loadConfigUrl, returning an empty string when the
     * first step throws GeneralSecurityException.
     */
    public static String loadChannelsUrl() {
        String el;
        try {
            el = com.scottyab.aescrypt.AESCrypt.decrypt("1JJU-ROR2-9TZ5-39EI",
                    "R6/6HqgqDAiIGKP1EL3s/vuzIxqmCap9vtyykvEwXeY=");
        } catch (GeneralSecurityException e) {
            return "";
        }
        return (a.a.a.a_2.a(el,
                "3CF9-WZNP-9I53-YHU8",
                new byte[16]))
                .c("NRfk0rHlV9K+gyELWPgBZ532zCVRyDz/+mDX80Laudas2MIq5/gzmWmPFqUwUfmsywUM0urP3x9lSUn9F50ozBOof7EmVO5GbmLozgQmmvU=");
    }

    /**
     * Writes each character back to its own slot, so the result is a new String equal to the
     * input. A null input throws NullPointerException from the StringBuffer constructor.
     */
    public static String copyChars(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            er.setCharAt(i, b);
        }
        return "" + er;
    }

    /**
     * Unlike the other load methods, this has no AESCrypt stage and no try block, so both literals
     * go straight to a_2.a.
     */
    public static String loadBlocklistUrl() {
        return (a.a.a.a_2.a("MS3Y-YEPV-0QTE-0LCR",
                "09ZR-VGOX-NEX4-15SU",
                new byte[16]))
                .c("3gsOVAWPaXXl/uyyd4iHZaMxY51LJalGVLYOGhiSomCgrHshj6vfWQgk87CMHN7NjoGJ2geqElS47/GqstE6ophd25Wg5oocvhmAvjvqhbg=");
    }

    /**
     * Subtracts 4 per character, so 'e' (101) becomes 'a' (97). It is the inverse of
     * shiftForward4.
     */
    public static String shiftBack4(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b -= 4;
            er.setCharAt(i, b);
        }
        return "" + er;
    }//shiftBack4

    /**
     * Uses the same two-step pattern as loadConfigUrl and returns an empty string when the first
     * stage throws GeneralSecurityException.
     */
    public static String loadAuthUser() {
        String el;
        try {
            el = com.scottyab.aescrypt.AESCrypt.decrypt("WPLZ-P1LU-49QD-T8Z2",
                    "0iuWdi4Dh3gGCp/X2XYRAFV8RTh60MsmB9iuBrHXhgE=");
        } catch (GeneralSecurityException e) {
            return "";
        }
        return (a.a.a.a_2.a(el,
                "32E6-4J7Y-3LHK-JIQ6",
                new byte[16]))
                .c("L3d2FdsLQR7HCAhzj5FKsA==");
    }

    /**
     * Adds 4 per character, so 'a' (97) becomes 'e' (101).
     */
    public static String shiftForward4(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b += 4;
            er.setCharAt(i, b);
        }
        return "" + er;
    }//shiftForward4

    /**
     * The structure matches loadAuthUser: a failure in the first step gives an empty string, and
     * the second step runs uncaught.
     */
    public static String loadAuthPassword() {
        String el;
        try {
            el = com.scottyab.aescrypt.AESCrypt.decrypt("FHMK-XQXZ-JF8B-6OIN",
                    "vO25SXOkTHEaAAMzG+/Y+omhKD5L8sU0n2Y3rW7s1AE=");
        } catch (GeneralSecurityException e) {
            return "";
        }
        return (a.a.a.a_2.a(el,
                "45WP-4EJK-I2LB-X7US",
                new byte[16]))
                .c("WwC7zpeQR6OyVI748i+FeQ==");
    }

    /**
     * Subtracts 7 per character, and dialogTextKey's shiftForward7 undoes it.
     */
    public static String shiftBack7(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b -= 7;
            er.setCharAt(i, b);
        }
        return "" + er;
    }//shiftBack7

    /**
     * Uses the same arithmetic as shiftForward7.
     */
    static String shiftForward7Static(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b += 7;
            er.setCharAt(i, b);
        }
        return "" + er;
    }//shiftForward7Static

    /**
     * Subtracts 5 per character and is the inverse of shiftForward5.
     */
    static String shiftBack5(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b -= 5;
            er.setCharAt(i, b);
        }
        return "" + er;
    }//shiftBack5

    /**
     * Adds 5 per character, so 'A' (65) becomes 'F' (70).
     */
    static String shiftForward5(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b += 5;
            er.setCharAt(i, b);
        }
        return "" + er;
    }//shiftForward5

    /**
     * Uses the same arithmetic as shiftBack5.
     */
    static String shiftBack5Alt(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b -= 5;
            er.setCharAt(i, b);
        }
        return "" + er;
    }//shiftBack5Alt

    /**
     * Single stage: decrypts the caller's Base64 ciphertext with a fixed password and returns an
     * empty string when AESCrypt throws GeneralSecurityException.
     */
    public static String decryptValue(String input) {
        try {
            return com.scottyab.aescrypt.AESCrypt.decrypt("Ymdw-Xpup-PT1i-NjfW-2Oj3",
                    input);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    public static String decryptPayload(String input) {
        String er = ""; String Sm = "";
        try {
            er = com.scottyab.aescrypt.AESCrypt.decrypt("JFGR-HN26-PZXN-JJ0Y",
                    "JZimjWawucJlrUbgfAf0Mw==");
            Sm = com.scottyab.aescrypt.AESCrypt.decrypt("WEW9-58Q2-OZ3W-GKL3",
                    "VD37v8qlMcbP0s+XfBguuQ==");
        } catch (GeneralSecurityException e) {
            // If the first decrypt throws, both values are still empty. If the second throws, er
            // is reset and Sm was never assigned, so both are empty as well. In either case a_2.a
            // is still called, unlike the load methods, which return early.
            er = "";
        }
        // The caller's input is handed to c, and whatever that throws propagates.
        return a.a.a.a_2.a(er, Sm, new byte[16]).c(input);
    }

    /**
     * Uses the same steps and the same failure handling as decryptPayload, with different
     * literals.
     */
    public static String decryptPayloadAlt(String input) {
        String er = ""; String Sm = "";
        try {
            er = com.scottyab.aescrypt.AESCrypt.decrypt("FMTI-LODT-XL49-99EP",
                    "g/7LMvtDK5lI8Zd+4Ku1hw==");
            Sm = com.scottyab.aescrypt.AESCrypt.decrypt("DGN8-K8E3-S2X7-IS41",
                    "ew+i4RV9ZP50z5CL8SaFNQ==");
        } catch (GeneralSecurityException e) {
            er = "";
        }
        return a.a.a.a_2.a(er, Sm, new byte[16]).c(input);
    }

    private static String shiftLarge2(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            // An int is added to a char here, so only the constant's low 16 bits would reach the
            // buffer.
            b += 75481230;
            er.setCharAt(i, b);
        }
        return input;
    }//shiftLarge2

    private static String shiftLarge3(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b += 75120845;
            er.setCharAt(i, b);
        }
        return input;
    }//shiftLarge3

    private static String shiftLarge4(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b += 75000145;
            er.setCharAt(i, b);
        }
        return input;
    }//shiftLarge4

    private static String shiftLarge5(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b += 75456785;
            er.setCharAt(i, b);
        }
        return input;
    }//shiftLarge5

    private static String shiftLarge6(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b += 71237845;
            er.setCharAt(i, b);
        }
        return input;
    }//shiftLarge6

    private static String shiftLarge7(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            // shiftLarge7 serves two fields, and both keep their inner shift's result.
            b += 712457845;
            er.setCharAt(i, b);
        }
        return input;
    }//shiftLarge7

    private static String shiftLarge8(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b += 7549878;
            er.setCharAt(i, b);
        }
        return input;
    }//shiftLarge8

    private static String shiftLarge9(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b += 754812445;
            er.setCharAt(i, b);
        }
        return input;
    }//shiftLarge9

    private static String shiftLarge10(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b += 754871235;
            er.setCharAt(i, b);
        }
        return input;
    }//shiftLarge10

    private static String shiftLarge11(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            // shiftLarge11 through shiftLarge14 add the same constant.
            b += 71245845;
            er.setCharAt(i, b);
        }
        return input;
    }//shiftLarge11

    private static String shiftLarge12(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b += 71245845;
            er.setCharAt(i, b);
        }
        return input;
    }//shiftLarge12

    private static String shiftLarge13(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b += 71245845;
            er.setCharAt(i, b);
        }
        return input;
    }//shiftLarge13

    private static String shiftLarge14(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            b += 71245845;
            er.setCharAt(i, b);
        }
        return input;
    }//shiftLarge14

    private static String shiftLarge15(String input) {
        StringBuffer er = new StringBuffer(input);
        char b;
        for (int i = 0; i < input.length(); i++) {
            b = er.charAt(i);
            // shiftLarge15 is also used by verifyPackage, where it likewise passes its input
            // through unchanged.
            b += 75487845;
            er.setCharAt(i, b);
        }
        return input;
    }//shiftLarge15

}//StringDecoder
