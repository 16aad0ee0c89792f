package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * shop.php of the stand-in server: shopCatalog answers the skus of a small fixed catalog,
 * shopItem one product (its name, a catalog image and its detail files, one an html page), and
 * order and inquire take the forms, each kept per device under "orders" / "inquiries".
 */
class ShopHandler implements StubServer.Handler {
    /** sku, model name, photo colour. */
    static final String[][] PRODUCTS = {
            {"dretec_bs_157", "Body Fat Scale BS-157", "3366cc"},
            {"pedometer_pw_210", "Pedometer PW-210", "cc6633"},
            {"kitchen_scale_ks_30", "Kitchen Scale KS-30", "339966"},
    };

    @SuppressWarnings("unchecked")
    public Object[] handle(StubServer server, StubServer.Device device, StubServer.Request request) {
        String action = request.get("action");
        if ("shopCatalog".equals(action)) {
            StringBuilder out = new StringBuilder("[");
            for (String[] p : PRODUCTS) {
                out.append(out.length() > 1 ? "," : "").append('"').append(p[0]).append('"');
            }
            return new Object[] {200, out.append(']').toString()};
        }
        if ("shopItem".equals(action)) {
            for (String[] p : PRODUCTS) {
                if (p[0].equals(request.get("sku"))) {
                    return new Object[] {200, item(p)};
                }
            }
            return new Object[] {404, "{\"reason\":\"unknown sku\"}"};
        }
        if ("order".equals(action) || "inquire".equals(action)) {
            List<Map<String, String>> kept = (List<Map<String, String>>) device.state.computeIfAbsent(
                    "order".equals(action) ? "orders" : "inquiries", k -> new ArrayList<Map<String, String>>());
            kept.add(new LinkedHashMap<String, String>(request.form));
            return new Object[] {200, "{\"result\":\"200\"}"};
        }
        return new Object[] {400, "{\"reason\":\"unknown action\"}"};
    }

    private static String item(String[] p) {
        String html = "<html><body><h1>" + p[1] + "</h1><img src=\"" + p[0] + "_detail.png\">"
                + "<p>Product details for " + p[1] + ".</p></body></html>";
        return "{\"model name\":\"" + p[1] + "\","
                + "\"catalog image\":" + file(p[0] + ".png", png(p[2], 48, 36)) + ","
                + "\"item detail\":[" + file(p[0] + ".html", html.getBytes(StandardCharsets.UTF_8)) + ","
                + file(p[0] + "_detail.png", png(p[2], 24, 24)) + "]}";
    }

    private static String file(String name, byte[] data) {
        return "{\"filename\":\"" + name + "\",\"data\":\"" + Base64.getEncoder().encodeToString(data) + "\"}";
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(String rgb, int w, int h) {
        byte[] row = new byte[1 + 3 * w];
        for (int x = 0; x < w; x++) {
            for (int c = 0; c < 3; c++) {
                row[1 + 3 * x + c] = (byte) Integer.parseInt(rgb.substring(2 * c, 2 * c + 2), 16);
            }
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(row, 0, row.length);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[raw.size() + 64];
        int zlen = deflater.deflate(buffer);
        byte[] idat = new byte[zlen];
        System.arraycopy(buffer, 0, idat, 0, zlen);
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
