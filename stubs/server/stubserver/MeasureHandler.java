package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * measure.php of the stand-in server: a form post of one day's values or a note ("date" and
 * name=value fields) is merged into that day; a multipart food post (picFile, foodName, foodId,
 * foodCalorie, foodDatetime) is kept under its foodId. A post with neither is refused.
 */
class MeasureHandler implements StubServer.Handler {
    private static final String[] DEVICE_FIELDS = {"api", "deviceId", "osType", "osVersion", "hash", "ver"};

    @SuppressWarnings("unchecked")
    public Object[] handle(StubServer server, StubServer.Device device, StubServer.Request request) {
        Map<String, String> fields = new LinkedHashMap<String, String>(request.form);
        for (String key : DEVICE_FIELDS) {
            fields.remove(key);
        }
        if (fields.containsKey("foodId")) {
            Map<String, Map<String, String>> foods = (Map<String, Map<String, String>>)
                    device.state.computeIfAbsent("foods", k -> new LinkedHashMap<String, Map<String, String>>());
            foods.put(fields.get("foodId"), fields);
        } else if (fields.containsKey("date")) {
            Map<String, Map<String, String>> days = (Map<String, Map<String, String>>)
                    device.state.computeIfAbsent("days", k -> new LinkedHashMap<String, Map<String, String>>());
            days.computeIfAbsent(fields.remove("date"), k -> new LinkedHashMap<String, String>()).putAll(fields);
        } else {
            return new Object[] {400, "{\"result\":\"400\"}"};
        }
        return new Object[] {200, "{\"result\":\"200\"}"};
    }
}
