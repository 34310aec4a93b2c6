/*
 * Static helpers that build strings by concatenation, log warnings through android.util.Log, fill
 * a map and compute small arithmetic results. They hold no state; each call works only on its
 * arguments, and those taking a StringBuilder append to the caller's builder in place. When a
 * leading int is passed to new StringBuilder, it only sets the starting capacity and never shows
 * up in the text. Other values become text through append or +, so a null that is appended appears
 * as the word null.
 */
package app.util.text;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class TextHelper {
    /**
     * Returns the builder rather than a String so the caller can keep appending.
     */
    public static StringBuilder buildConcat2(String a, String b) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        return sb;
    }

    /**
     * The first argument only sizes the builder; the logged message is b followed by i2, so (16,
     * "code=", 5, tag) logs code=5 under tag.
     */
    public static void logWarnConcat(int i, String b, int i2, String key) {
        StringBuilder sb = new StringBuilder(i);
        sb.append(b);
        sb.append(i2);
        Log.w(key, sb.toString());
    }

    public static StringBuilder buildConcat2Char(String a, String b, char c) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        sb.append(c);
        return sb;
    }

    /**
     * Keys and values are interleaved out of order: a is stored under k0, v1 under k1, v2 under k2
     * and v3 under k3. Ints are autoboxed into the raw map, and a repeated key keeps the later
     * value, so with k0 equal to k1 the map holds v1 there.
     */
    public static void putIntEntries(int a, HashMap map, String k0, int v1, String k1, int v2, String k2, int v3, String k3) {
        map.put(k0, a);
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
    }

    public static void logWarnBundle(String a, String b, String c, Bundle bundle, String key) {
        // The bundle enters the message through its toString, or as null when absent.
        Log.w(key, a + b + c + bundle);
    }

    public static StringBuilder buildConcat3(String a, String b, String c) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        sb.append(c);
        return sb;
    }

    /**
     * Mutates the caller's builder and logs everything it now holds, not just error.
     */
    public static void appendAndLogWarn(StringBuilder accumulatedError, String error, String TAG) {
        accumulatedError.append(error);
        Log.w(TAG, accumulatedError.toString());
    }

    /**
     * Appends the four strings in order to the caller's builder and returns nothing; the result is
     * read from the builder itself.
     */
    public static void appendFour(StringBuilder accumulatedError, String error, String or, String twin_priming, String error_level) {
        accumulatedError.append(error);
        accumulatedError.append(or);
        accumulatedError.append(twin_priming);
        accumulatedError.append(error_level);
    }

    /**
     * Compiles the pattern on every call and uses find, so a match anywhere counts: the pattern
     * \d+ against ab12 gives true. An invalid pattern throws PatternSyntaxException.
     */
    public static boolean regexFind(String re, String rule) {
        return Pattern.compile(re).matcher(rule).find();
    }

    public static String buildStringWithInt(int i, String path, int statusCode) {
        StringBuilder sb = new StringBuilder(i);
        sb.append(path);
        sb.append(statusCode);
        return sb.toString();
    }

    public static String buildStringWithTwoInts(int i, String simpleName, int seq, String simpleName2, int seq1) {
        StringBuilder sb = new StringBuilder(i);
        sb.append(simpleName);
        sb.append(seq);
        sb.append(simpleName2);
        sb.append(seq1);
        return sb.toString();
    }

    public static String buildStringWithLong(int i, String key, long positionId, String ID) {
        StringBuilder sb = new StringBuilder(i);
        sb.append(key);
        sb.append(positionId);
        sb.append(ID);
        return sb.toString();
    }

    public static String buildStringTwo(int i, String key, String ID) {
        StringBuilder sb = new StringBuilder(i);
        sb.append(key);
        sb.append(ID);
        return sb.toString();
    }

    /**
     * Shifts by minX, scales, then offsets: (5 - 1) * 2 + 3 gives 11.
     */
    public static float scaleOffsetFloat(float xDelta, float minX, float scalingFactor, float f2) {
        return (xDelta - minX) * scalingFactor + f2;
    }

    /**
     * Multiplies before dividing so the integer division truncates only once: (7 * 3) / 2 + 1
     * gives 10 + 1 = 11. A currentItem of zero throws ArithmeticException, and a large product
     * wraps around int.
     */
    public static int scaleOffsetInt(int extraSpace, int spacesBetweenItems, int currentItem, int startingSpace) {
        return (extraSpace * spacesBetweenItems) / currentItem + startingSpace;
    }

    public static String buildStringThree(int i, String path, String title, String message) {
        StringBuilder sb = new StringBuilder(i);
        sb.append(path);
        sb.append(title);
        sb.append(message);
        return sb.toString();
    }

    public static String buildStringFour(int i, String path, String key, String ID, String delimiter) {
        StringBuilder sb = new StringBuilder(i);
        sb.append(path);
        sb.append(key);
        sb.append(ID);
        sb.append(delimiter);
        return sb.toString();
    }

    /**
     * The simple class name is appended twice, before and after txt, then s closes the text; the
     * whole builder content is returned.
     */
    public static String appendClassNames(Class aClass, StringBuilder sb1, String txt, String s) {
        sb1.append(aClass.getSimpleName());
        sb1.append(txt);
        sb1.append(aClass.getSimpleName());
        sb1.append(s);
        return sb1.toString();
    }

    public static String concatWithInt(String path, int i) {
        return path + i;
    }

    public static String concatIntPair(String path, int i, String s, int j) {
        return path + i + s + j;
    }

    public static String concatWithLong(String path, long i) {
        return path + i;
    }

    public static String concatWithUri(String path, Uri uri) {
        return path + uri;
    }

    public static String concatWithFragment(String path, Fragment fragment, String tag) {
        return path + fragment + tag;
    }

    public static String concatWithFile(String key, File file, String path) {
        return key + file + path;
    }

    /**
     * String.valueOf turns a null key into the text null, so its length counts as 4: (null, 2)
     * gives 6, while ("abc", 2) gives 5.
     */
    public static int lengthPlusInt(String key, int choicePointsSize) {
        return String.valueOf(key).length() + choicePointsSize;
    }

    public static String concatWithObject(String path, Object p) {
        return path + p;
    }

    public static String concatTwo(String path, String path1) {
        return path + path1;
    }

    public static String concatThree(String path0, String path1, String path2) {
        return path0 + path1 + path2;
    }

    public static String concatWithType(String path0, Type path1) {
        return path0 + path1;
    }

    /**
     * Appends to the caller's builder and returns its entire contents, not only the two new parts.
     */
    public static String appendIntThenString(StringBuilder sb, int a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String appendTwoThenString(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /**
     * Appends the parser's current position description and then error to the caller's builder,
     * and returns the full accumulated text.
     */
    public static String appendParserPosition(XmlPullParser initDeducerFull, StringBuilder accumulatedError, String error) {
        accumulatedError.append(initDeducerFull.getPositionDescription());
        accumulatedError.append(error);
        return accumulatedError.toString();
    }

    /**
     * Capacity a is not part of the text; the builder holds b, c, d and e in that order.
     */
    public static StringBuilder newBuilderWithInts(int a, String b, int c, String d, int e) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        sb.append(e);
        return sb;
    }

    public static StringBuilder newBuilderWithLong(int a, String b, long c, String d) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        return sb;
    }

    public static StringBuilder newBuilderFour(int a, String b, String c, String d, String e) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        sb.append(e);
        return sb;
    }

    /**
     * Adds before multiplying, with int overflow wrapping; "a" hashes to 97, so ("a", 3, 2) gives
     * 200. A null s throws NullPointerException.
     */
    public static int hashScale(String s, int v1, int v2) {
        return (s.hashCode() + v1) * v2;
    }

    public static StringBuilder newBuilderFromString(String input) {
        StringBuilder sb = new StringBuilder();
        sb.append(input);
        return sb;
    }

    /**
     * Unlike the builders that take a leading capacity, this one uses the default size and l1
     * appears in the text between prefix and suffix.
     */
    public static StringBuilder newBuilderWithIntSuffix(String prefix, int l1, String suffix) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(l1);
        sb.append(suffix);
        return sb;
    }
}
