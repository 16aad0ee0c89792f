package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * advisor.php of the stand-in server, and the steps a coach or an operator takes (POST /_operator
 * with deviceId and action). Kept per device in device.state: "status" (noAdvisor when unset),
 * "advisorId" (the coach asked for or assigned), "url" (the questionnaire), "message" (shown with
 * the status), "refuse" (the reason a coach gave to refuse this device's appointments) and "form"
 * (the last application posted).
 */
class AdvisorHandler implements StubServer.Handler {
    /** id, lastname, name, mobile, email of the coaches the server knows. */
    static final String[][] ADVISORS = {
            {"C001", "Lee", "Anna Lee", "0911000001", "anna.lee@coach.example"},
            {"C002", "Wong", "Ben Wong", "0911000002", "ben.wong@coach.example"},
    };

    public Object[] handle(StubServer server, StubServer.Device device, StubServer.Request request) {
        Map<String, Object> state = device.state;
        String action = request.get("action");
        if ("validateAdvisor".equals(action)) {
            String[] advisor = advisor(request.get("advisorId"));
            if (advisor == null) {
                return new Object[] {404, "{\"reason\":\"unknown advisor\"}"};
            }
            return new Object[] {200, "{\"lastname\":" + quote(advisor[1]) + "}"};
        }
        if ("assignAdvisor".equals(action)) {
            state.put("form", new LinkedHashMap<String, String>(request.form));
            state.remove("advisorId");
            state.remove("message");
            state.put("status", "assignRequested");
            state.put("url", questionnaire(server, request.get("deviceId")));
            return new Object[] {200, "{\"result\":\"200 OK\",\"url\":" + quote((String) state.get("url")) + "}"};
        }
        if ("appointAdvisor".equals(action)) {
            String[] advisor = advisor(request.get("advisorId"));
            Object reason = advisor == null ? "unknown advisor" : state.get("refuse");
            if (reason != null) {
                state.put("message", reason);
                return new Object[] {403, "{\"reason\":" + quote(reason.toString()) + "}"};
            }
            state.put("form", new LinkedHashMap<String, String>(request.form));
            state.put("advisorId", advisor[0]);
            state.remove("message");
            state.put("status", "appointRequested");
            state.put("url", questionnaire(server, request.get("deviceId")));
            return new Object[] {200, "{\"result\":\"200\"}"};
        }
        if ("status".equals(action)) {
            return new Object[] {200, status(state)};
        }
        if ("relieveAdvisor".equals(action)) {
            state.put("status", "noAdvisor");
            state.remove("advisorId");
            state.remove("url");
            return new Object[] {200, "{\"result\":\"200\"}"};
        }
        return new Object[] {400, "{\"reason\":\"unknown action\"}"};
    }

    private static String status(Map<String, Object> state) {
        String status = (String) state.getOrDefault("status", "noAdvisor");
        StringBuilder out = new StringBuilder("{\"status\":").append(quote(status));
        if (state.containsKey("url")) {
            out.append(",\"url\":").append(quote((String) state.get("url")));
        }
        if (state.containsKey("message")) {
            out.append(",\"message\":").append(quote(state.get("message").toString()));
        }
        String[] advisor = advisor((String) state.get("advisorId"));
        if (advisor != null && ("appointRequested".equals(status) || "hasAdvisor".equals(status))) {
            out.append(",\"id\":").append(quote(advisor[0])).append(",\"name\":").append(quote(advisor[2]))
                    .append(",\"mobile\":").append(quote(advisor[3])).append(",\"email\":").append(quote(advisor[4]));
        }
        return out.append('}').toString();
    }

    static String[] advisor(String id) {
        for (String[] advisor : ADVISORS) {
            if (advisor[0].equalsIgnoreCase(id)) {
                return advisor;
            }
        }
        return null;
    }

    /** The questionnaire is a page of this server (served by Operator). */
    private static String questionnaire(StubServer server, String deviceId) {
        return server.url() + "/_operator/questionnaire?deviceId="
                + URLEncoder.encode(deviceId == null ? "" : deviceId, StandardCharsets.UTF_8);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * The other side's steps for one device (deviceId): accept (the coach takes the user; an
     * assign request gets the coach named by advisorId, else the first one), refuse (with reason:
     * a pending appointment is declined and later ones are refused), questionnaireFilled. Also
     * serves the questionnaire page (/_operator/questionnaire): sending its form counts as
     * questionnaireFilled, and the answer page closes the window.
     */
    static class Operator implements StubServer.Handler {
        public Object[] handle(StubServer server, StubServer.Device device, StubServer.Request request) {
            Map<String, Object> state = device.state;
            String action = request.get("action");
            if (request.path.endsWith("/questionnaire")) {
                if (request.get("answer") == null) {
                    return new Object[] {200, "<html><body><h1>Questionnaire</h1>"
                            + "<form method=\"post\" action=\"/_operator/questionnaire\">"
                            + "<input type=\"hidden\" name=\"deviceId\" value=\""
                            + html(request.get("deviceId")) + "\">"
                            + "<p>What would you like your coach to help you with?</p>"
                            + "<p><textarea name=\"answer\"></textarea></p>"
                            + "<p><input type=\"submit\" value=\"Send\"></p></form></body></html>"};
                }
                state.put("answer", request.get("answer"));
                action = "questionnaireFilled";
            }
            if ("accept".equals(action)) {
                if (!state.containsKey("advisorId")) {
                    String[] advisor = advisor(request.get("advisorId"));
                    state.put("advisorId", (advisor == null ? ADVISORS[0] : advisor)[0]);
                }
                state.remove("message");
                state.put("status", "hasAdvisor");
            } else if ("refuse".equals(action)) {
                String reason = request.get("reason");
                state.put("refuse", reason == null ? "The coach cannot take you on." : reason);
                state.put("message", state.get("refuse"));
                if ("appointRequested".equals(state.get("status"))) {
                    state.put("status", "noAdvisor");
                    state.remove("advisorId");
                }
            } else if ("questionnaireFilled".equals(action)) {
                if ("assignRequested".equals(state.get("status"))) {
                    state.put("status", "formFilled");
                }
                if (request.path.endsWith("/questionnaire")) {
                    return new Object[] {200, "<html><body><p>Thank you.</p>"
                            + "<script>window.close();</script></body></html>"};
                }
            } else {
                return new Object[] {400, "{\"reason\":\"unknown action\"}"};
            }
            return new Object[] {200, "{\"status\":" + quote((String) state.getOrDefault("status", "noAdvisor")) + "}"};
        }

        private static String html(String text) {
            return text == null ? "" : text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
        }
    }
}
