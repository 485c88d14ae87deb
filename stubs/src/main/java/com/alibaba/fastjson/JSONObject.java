// Stand-in for fastjson's JSONObject: a JSON object read as a map, keys in document order.
package com.alibaba.fastjson;

import java.util.LinkedHashMap;

/**
 * Keys always keep the document's order here, while fastjson's own JSONObject uses a HashMap
 * unless it is built as ordered. This stub also lacks fastjson's typed getters, such as getString.
 */
public class JSONObject extends LinkedHashMap<String, Object> {
}
