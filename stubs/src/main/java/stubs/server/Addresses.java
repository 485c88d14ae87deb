// Stand-in gateway's address book state: each user's delivery addresses, in memory, seeded from addresses.json.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * addresses.json maps a userId to its addresses ({"deliverId", "fullName", "mobile", "post",
 * "divisionCode", "province", "city", "area", "addressDetail", "status"}); status 1 marks the one
 * default address, a missing status means not default. New addresses get the next free deliverId.
 */
class Addresses {
    private final UserLists byUser = new UserLists("addresses.json");
    private long lastId = -1;

    /** A copy of the session user's addresses; the failure ADDRESS_EMPTY when there are none. */
    synchronized List<ObjectNode> list(Call call) throws Exception {
        List<ObjectNode> list = of(call);
        if (list.isEmpty()) {
            throw new ApiException("ADDRESS_EMPTY", "您还没有收货地址");
        }
        return new ArrayList<ObjectNode>(list);
    }

    /** Adds a new address of the session user from the call's fields. */
    synchronized ObjectNode create(Call call) throws Exception {
        List<ObjectNode> list = of(call);
        ObjectNode address = StubServer.MAPPER.createObjectNode();
        address.put("deliverId", String.valueOf(++lastId));
        fill(call, address);
        list.add(address);
        return address;
    }

    /** Rewrites the session user's address with the call's deliverId from the call's fields. */
    synchronized ObjectNode edit(Call call) throws Exception {
        ObjectNode address = find(call);
        fill(call, address);
        return address;
    }

    /** Removes the session user's address with the call's deliverId. */
    synchronized void delete(Call call) throws Exception {
        of(call).remove(find(call));
    }

    /**
     * The session user's addresses. The first call, before any change, takes the largest deliverId
     * the data file holds as the last one given.
     */
    private List<ObjectNode> of(Call call) throws Exception {
        if (lastId < 0) {
            lastId = byUser.max(call, "deliverId");
        }
        return byUser.of(call, call.session().userId);
    }

    /** The session user's address with the call's deliverId. */
    private ObjectNode find(Call call) throws Exception {
        String deliverId = call.data("deliverId").asText();
        for (ObjectNode address : of(call)) {
            if (address.path("deliverId").asText().equals(deliverId)) {
                return address;
            }
        }
        throw new ApiException("ADDRESS_NOT_EXIST", "收货地址不存在");
    }

    /**
     * Writes the call's fullName, mobile, post, addressDetail and divisionCode (with the province,
     * city and area it names in area.json) into the address, and its setDefault: "1" makes it the
     * default, clearing the user's other default; anything else makes it not default.
     */
    private void fill(Call call, ObjectNode address) throws Exception {
        String[] names = division(call, call.data("divisionCode").asText());
        address.put("fullName", call.data("fullName").asText());
        address.put("mobile", call.data("mobile").asText());
        address.put("post", call.data("post").asText());
        address.put("divisionCode", call.data("divisionCode").asText());
        address.put("province", names[0]);
        address.put("city", names[1]);
        address.put("area", names[2]);
        address.put("addressDetail", call.data("addressDetail").asText());
        boolean makeDefault = "1".equals(call.data("setDefault").asText());
        if (makeDefault) {
            for (ObjectNode other : of(call)) {
                if (other.path("status").asLong() == 1) {
                    other.put("status", 0);
                }
            }
        }
        address.put("status", makeDefault ? 1 : 0);
    }

    /** The province, city and area names of a city or district code in area.json. */
    private static String[] division(Call call, String code) throws Exception {
        for (JsonNode province : call.file("area.json")) {
            for (JsonNode city : province.path("city")) {
                if (code.equals(city.path("divisionCode").asText())) {
                    return new String[] {province.path("divisionName").asText(), city.path("divisionName").asText(), ""};
                }
                for (JsonNode area : city.path("area")) {
                    if (code.equals(area.path("divisionCode").asText())) {
                        return new String[] {province.path("divisionName").asText(), city.path("divisionName").asText(),
                                area.path("divisionName").asText()};
                    }
                }
            }
        }
        throw new ApiException("DIVISION_NOT_EXIST", "所选地区不存在");
    }
}
