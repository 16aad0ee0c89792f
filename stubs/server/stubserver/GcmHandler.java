package stubserver;

/**
 * gcm.php of the stand-in server: registerId keeps the device's push registration id; an empty
 * id is refused.
 */
class GcmHandler implements StubServer.Handler {
    public Object[] handle(StubServer server, StubServer.Device device, StubServer.Request request) {
        String regId = request.get("regId");
        if (!"registerId".equals(request.get("action")) || regId == null || regId.length() == 0) {
            return new Object[] {200, "{\"result\":\"400\"}"};
        }
        device.state.put("regId", regId);
        return new Object[] {200, "{\"result\":\"200\"}"};
    }
}
