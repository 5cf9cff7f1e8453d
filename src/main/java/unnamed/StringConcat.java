/*
 * Holds stateless helpers that join strings, numbers, characters, classes and objects in fixed
 * orders, plus a few integer, long and float formulas and a JSON property name reader. Each call
 * depends only on its arguments and on the caller's builder where one is passed.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.util.JsonReader;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.lang.reflect.Type;

import kotlin.coroutines.CoroutineContext.Element;
import kotlin.jvm.internal.Reflection;

/**
 * Static helpers (the build's outlined string concatenation). Methods taking a StringBuilder append
 * to the caller's builder; the others start a new one. Null arguments append as "null".
 */
public class StringConcat {

    /**
     * The int is appended as decimal text: ("id=", 7, ";") builds "id=7;".
     */
    public static StringBuilder concatStringIntString(String a0, int a1, String a2) {
        return new StringBuilder().append(a0).append(a1).append(a2);
    }

    public static StringBuilder concatStringIntStringIntString(String a0, int a1,
                                                               String a2, int a3, String a4) {
        return new StringBuilder().append(a0).append(a1).append(a2).append(a3).append(a4);
    }

    /**
     * Kotlin's Intrinsics check throws NullPointerException naming fullyQualifiedName if paramName
     * is null; the returned builder starts empty and holds neither argument.
     */
    public static StringBuilder newCheckedBuilder(String paramName, String fullyQualifiedName) {
        Intrinsics.checkNotNullExpressionValue(paramName, fullyQualifiedName);
        return new StringBuilder();
    }

    public static StringBuilder concatTwoStrings(String a0, String a1) {
        return new StringBuilder().append(a0).append(a1);
    }

    public static StringBuilder concatThreeStrings(String a0, String a1, String a2) {
        return new StringBuilder().append(a0).append(a1).append(a2);
    }

    public static StringBuilder concatFiveStrings(String a0, String a1, String a2, String a3, String a4) {
        return new StringBuilder().append(a0).append(a1).append(a2).append(a3).append(a4);
    }

    /**
     * The Object's toString supplies its text.
     */
    public static StringBuilder concatStringObjectString(String a0, Object a1, String a2) {
        return new StringBuilder().append(a0).append(a1).append(a2);
    }

    /**
     * Unlike the builders above, this returns finished text: (3, "x", 4) gives "3x4".
     */
    public static String buildIntStringInt(int a0, String a1, int a2) {
        return new StringBuilder().append(a0).append(a1).append(a2).toString();
    }

    public static StringBuilder concatStringElementString(String a0, Element a1, String a2) {
        return new StringBuilder().append(a0).append(a1).append(a2);
    }

    /**
     * Appends the fully qualified name, such as java.lang.String, then str, and returns nothing,
     * leaving the caller's builder to continue.
     */
    public static void appendClassName(Class clazz, StringBuilder stringBuilder, String str) {
        stringBuilder.append(clazz.getName());
        stringBuilder.append(str);
    }

    public static void appendStringCharString(StringBuilder stringBuilder, String str, char ch, String str2) {
        stringBuilder.append(str);
        stringBuilder.append(ch);
        stringBuilder.append(str2);
    }

    /**
     * Must be called when the next token is a property name; it consumes that name and returns it.
     */
    public static String readJsonName(JsonReader jsonReader) throws IOException {
        String name = jsonReader.nextName();
        name.hashCode();
        return name;
    }

    /**
     * Makes the same appends as appendClassName, but returns the builder's whole text, including
     * anything the caller appended earlier.
     */
    public static String appendClassNameToText(Class clazz, StringBuilder stringBuilder, String str) {
        stringBuilder.append(clazz.getName());
        stringBuilder.append(str);
        return stringBuilder.toString();
    }

    /**
     * The simple name is written twice: (String.class, " to ", "!") appends "String to String!".
     */
    public static String appendClassSimpleNames(Class cls, StringBuilder sb, String obj, String str) {
        sb.append(cls.getSimpleName());
        sb.append(obj);
        sb.append(cls.getSimpleName());
        sb.append(str);
        return sb.toString();
    }


    /**
     * The char joins as a character, not as its code: ("a", '-', "b") gives "a-b".
     */
    public static String concatStringCharString(String str, char c2, String str2) {
        return str + c2 + str2;
    }

    /**
     * Subtracts scale, multiplies by precision, then adds offset: (5, 1, 2, 3) gives (5 - 1) * 2 +
     * 3 = 11.
     */
    public static float scaledOffset(float f, float scale, float precision, float offset) {
        return (f - scale) * precision + offset;
    }

    /**
     * Integer.hashCode(n) is n itself, so (2, 3, 31) gives (2 + 3) * 31 = 155; results past the
     * int range wrap.
     */
    public static int hashCombine(int n, int hash, int multiplier) {
        return (Integer.hashCode(n) + hash) * multiplier;
    }

    public static String concatStringInt(String prefix, int i) {
        return prefix + i;
    }

    public static String concatStringIntStringToString(String a0, int a1, String a2) {
        return a0 + a1 + a2;
    }

    public static String concatStringIntStringInt(String a0, int a1, String a2, int a3) {
        return a0 + a1 + a2 + a3;
    }

    public static String concatStringLong(String prefix, long j) {
        return prefix + j;
    }

    public static String concatStringFragmentString(String str, Fragment fragment, String class_) {
        return str + fragment + class_;
    }

    /**
     * Uses Class.toString, so String.class appears as "class java.lang.String", unlike the bare
     * name from appendClassName.
     */
    public static String concatStringClass(String prefix, Class clazz) {
        return prefix + clazz;
    }

    public static String concatStringObject(String prefix, Object o) {
        return prefix + o;
    }

    public static String concatStringPair(String str, String obj) {
        return str + obj;
    }

    public static String concatStringTriple(String str, String obj, String str2) {
        return str + obj + str2;
    }

    public static String concatStringQuad(String str, String obj, String str2, String str3) {
        return str + obj + str2 + str3;
    }

    /**
     * Integer division truncates after the multiply: (7, 3, 4, 1) gives 21 / 4 + 1 = 6. A zero
     * divisor throws ArithmeticException, and the product can overflow before dividing.
     */
    public static int scaleDivideAdd(int i, int precision, int divisor, int offset) {
        return (i * precision) / divisor + offset;
    }

    public static String concatStringType(String prefix, Type type) {
        return prefix + type;
    }

    /**
     * This and the following append helpers add to the caller's builder and return its full text,
     * earlier contents included.
     */
    public static String appendIntString(StringBuilder a0, int a1, String a2) {
        a0.append(a1);
        a0.append(a2);
        return a0.toString();
    }

    public static String appendFragmentString(StringBuilder a0, Fragment a1, String a2) {
        a0.append(a1);
        a0.append(a2);
        return a0.toString();
    }

    public static String appendStringChar(StringBuilder a0, String a1, char a2) {
        a0.append(a1);
        a0.append(a2);
        return a0.toString();
    }

    public static String appendTwoStrings(StringBuilder a0, String a1, String a2) {
        a0.append(a1);
        a0.append(a2);
        return a0.toString();
    }

    public static String appendThreeStrings(StringBuilder a0, String a1, String a2, String a3) {
        a0.append(a1);
        a0.append(a2);
        a0.append(a3);
        return a0.toString();
    }

    public static String appendBooleanString(StringBuilder a0, boolean a1, String a2) {
        a0.append(a1);
        a0.append(a2);
        return a0.toString();
    }

    /**
     * Appends the string form of the Kotlin class for the node's runtime class; a null node throws
     * NullPointerException at getClass.
     */
    public static String classNameOfNode(Object node, StringBuilder classBuilder) {
        classBuilder.append(Reflection.getOrCreateKotlinClass(node.getClass()));
        return classBuilder.toString();
    }

    public static String classNameOfElement(Element element, StringBuilder classBuilder) {
        classBuilder.append(Reflection.getOrCreateKotlinClass(element.getClass()));
        return classBuilder.toString();
    }

    /**
     * Multiplies, adds, then multiplies again: (2, 3, 4, 5) gives (6 + 4) * 5 = 50; overflow wraps
     * around.
     */
    public static long affineLong(long a0, long a1, long a2, long a3) {
        return (a0 * a1 + a2) * a3;
    }

    // ── StringBuilder starter patterns ─────────────────────────────────────
    public static StringBuilder newBuilderFromChar(char ch) {
        return new StringBuilder().append(ch);
    }

    /**
     * Capacity only presizes the builder, which still grows as needed; a negative capacity throws
     * NegativeArraySizeException.
     */
    public static StringBuilder newBuilderWithCapacity(int capacity, String str) {
        return new StringBuilder(capacity).append(str);
    }

    public static StringBuilder newBuilderFromString(String str) {
        return new StringBuilder().append(str);
    }
}
