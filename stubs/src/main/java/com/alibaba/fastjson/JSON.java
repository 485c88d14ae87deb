// Stand-in for fastjson's JSON facade: hands on to Jackson. Objects read into a map become
// JSONObject and arrays become lists, as fastjson gives them; beans take public fields and setters.
package com.alibaba.fastjson;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JSON {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.PUBLIC_ONLY);

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Class<T> clazz) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            if (Map.class.isAssignableFrom(clazz)) {
                Map<String, Object> map = (Map<String, Object>) clazz.newInstance();
                map.putAll((Map<String, Object>) toValue(MAPPER.readTree(text)));
                return (T) map;
            }
            return MAPPER.readValue(text, clazz);
        } catch (Exception e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static <T> T parseObject(byte[] bytes, Class<T> clazz) {
        return parseObject(new String(bytes, java.nio.charset.Charset.forName("UTF-8")), clazz);
    }

    /**
     * Null fields and null map values are written out as null here, while fastjson leaves them out
     * by default unless it is told to write null values.
     */
    public static String toJSONString(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (Exception e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    private static Object toValue(JsonNode node) {
        if (node.isObject()) {
            JSONObject object = new JSONObject();
            for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();) {
                Map.Entry<String, JsonNode> e = it.next();
                object.put(e.getKey(), toValue(e.getValue()));
            }
            return object;
        }
        // Arrays become plain ArrayLists here, where fastjson builds a JSONArray for them.
        if (node.isArray()) {
            List<Object> list = new ArrayList<Object>();
            for (JsonNode n : node) {
                list.add(toValue(n));
            }
            return list;
        }
        if (node.isNull()) {
            return null;
        }
        return MAPPER.convertValue(node, Object.class);
    }
}
