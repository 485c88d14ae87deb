/*
 * Turns a request object into the parts of an MtopRequest by reflection. Mtop.build calls
 * parseUrlParams for the four call fields, then parseDataParams for the rest, and
 * converMapToDataStr to serialize them. All of them share read, which forces access and turns any
 * failure into null. The call-field names are never data, whether or not the object declares them.
 */
package mtopsdk.mtop.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.MtopRequest;

/**
 * Reads a request object's fields, of any visibility and up its class chain (a subclass field
 * hides one of the same name): API_NAME, VERSION, NEED_ECODE and NEED_SESSION name the call,
 * every other non-static field with a value becomes a data parameter.
 */
public class ReflectUtil {
    private static final String API_NAME = "API_NAME";
    private static final String VERSION = "VERSION";
    private static final String NEED_ECODE = "NEED_ECODE";
    private static final String NEED_SESSION = "NEED_SESSION";
    /**
     * Seeds the seen set in parseDataParams so these names never become data parameters.
     */
    private static final List<String> CALL_FIELDS = Arrays.asList(API_NAME, VERSION, NEED_ECODE, NEED_SESSION);

    public static void parseUrlParams(MtopRequest request, Object input) {
        if (request == null || input == null) {
            return;
        }
        Object apiName = fieldValue(input, API_NAME);
        Object version = fieldValue(input, VERSION);
        // Any type works through toString; for example, an Integer version 2 becomes "2".
        request.setApiName(apiName == null ? null : apiName.toString());
        request.setVersion(version == null ? null : version.toString());
        // Only a Boolean true counts; the String "true", a missing field or a failed read all give
        // false.
        request.setNeedEcode(Boolean.TRUE.equals(fieldValue(input, NEED_ECODE)));
        request.setNeedSession(Boolean.TRUE.equals(fieldValue(input, NEED_SESSION)));
    }

    /**
     * Strings, numbers, booleans and enums are kept as their text, other values as JSON.
     */
    public static Map<String, String> parseDataParams(Object input) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (input == null) {
            return params;
        }
        // Walking from the subclass upward, add returns false for a name already met, so a
        // subclass field hides a superclass field of the same name, and the call fields never get
        // in.
        Set<String> seen = new HashSet<String>(CALL_FIELDS);
        for (Class<?> c = input.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Synthetic fields, such as an inner class's reference to its outer instance, are
                // skipped.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || !seen.add(field.getName())) {
                    continue;
                }
                Object value = read(field, input);
                // Null values are omitted rather than sent as null, while a primitive 0 or false
                // is still sent.
                if (value != null) {
                    params.put(field.getName(), toParam(value));
                }
            }
        }
        return params;
    }

    /**
     * The data parameters as a JSON object string; "{}" for none.
     */
    public static String converMapToDataStr(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "{}";
        }
        try {
            // Every value is already a string, so a number field 5 is written as "5" in quotes, as
            // in {"page":"5"}.
            return MtopConvert.MAPPER.writeValueAsString(params);
        } catch (Exception e) {
            return "{}";
        }
    }

    private static Object fieldValue(Object input, String name) {
        // Unlike parseDataParams, this counts static fields, so a static final API_NAME constant
        // is found; the first class up the chain that declares the name wins.
        for (Class<?> c = input.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return read(c.getDeclaredField(name), input);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static Object read(Field field, Object input) {
        try {
            // setAccessible lets private fields be read; any failure, including a refusal, gives
            // null, as if the field were unset.
            field.setAccessible(true);
            return field.get(Modifier.isStatic(field.getModifiers()) ? null : input);
        } catch (Exception e) {
            return null;
        }
    }

    private static String toParam(Object value) {
        // Characters are kept as text too, while lists, maps and nested objects go to Jackson; for
        // example, a List of 1 and 2 becomes [1,2].
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum) {
            return String.valueOf(value);
        }
        try {
            return MtopConvert.MAPPER.writeValueAsString(value);
        } catch (Exception e) {
            // If Jackson cannot write the value, its toString text is sent instead.
            return String.valueOf(value);
        }
    }
}
