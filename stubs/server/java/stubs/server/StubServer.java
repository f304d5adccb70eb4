// Stand-in for Baidu AI's image/OCR endpoints (aip.baidubce.com) and Tencent Cloud's IDCardOCR
// (ocr.tencentcloudapi.com), answering from the request it gets: QR codes are decoded by ZXing, text is
// recognised by the tesseract CLI (Debian's tesseract-ocr), document/handwriting/ID-card images are
// processed with plain image operations; translation, general, animal, landmark, logo and passport
// answers are built from the recognised text, marked "[stand-in]". The app's own backend is added by
// BackendHandlers. Start: main (port 8089 or args[0]) or start(port) from a test (0 = any free port).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    private static final Gson GSON = new Gson();
    private static final String MARK = "[stand-in] ";
    /** CardSide of each IDCardOCR request, in arrival order. */
    public static final List<String> CARD_SIDES = new CopyOnWriteArrayList<>();

    private StubServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("StubServer listening on http://localhost:" + port);
    }

    /** Starts the server on the loopback address and returns the port it bound. */
    public static int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/rest/2.0/", ex -> answer(ex, () -> baidu(ex)));
        server.createContext("/file/2.0/mt/pictrans/v1", ex -> answer(ex, () -> baidu(ex)));
        server.createContext("/", ex -> answer(ex, () -> tencent(ex)));
        BackendHandlers.register(server);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    /** Sends the handler's answer as JSON; a failure of the stand-in itself is a 500. */
    private static void answer(HttpExchange ex, Callable<Object> handler) throws IOException {
        int code = 200;
        String body;
        try {
            body = GSON.toJson(handler.call());
        } catch (Exception e) {
            code = 500;
            body = GSON.toJson(Map.of("error", String.valueOf(e)));
        }
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static Object baidu(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        // Any non-empty access_token passes this check, unlike the real Baidu AI service, which
        // also answers error 110 for a token it did not issue or one that has expired; the token
        // is never looked at again.
        if (query.getOrDefault("access_token", "").isEmpty()) {
            return error(110, "Access token invalid or no longer valid");
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> params;
        byte[] imageBytes;
        if (path.endsWith("/pictrans/v1")) {
            Map<String, byte[]> parts = multipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
            params = new HashMap<>();
            parts.forEach((k, v) -> params.put(k, new String(v, UTF_8)));
            imageBytes = parts.get("image");
        } else if (path.endsWith("/doc_crop_enhance")) {
            JsonObject json = JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
            params = new HashMap<>();
            json.entrySet().forEach(e -> params.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString()));
            imageBytes = decodeBase64(params.get("image"));
        } else {
            params = form(new String(body, UTF_8));
            imageBytes = decodeBase64(params.get("image"));
        }
        BufferedImage image = imageBytes == null ? null : ImageIO.read(new ByteArrayInputStream(imageBytes));
        if (image == null) {
            return error(216201, "image format error");
        }
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("log_id", System.nanoTime());
        switch (endpoint) {
            case "qrcode": {
                List<Object> codes = new ArrayList<>();
                for (Result r : decodeCodes(image)) {
                    codes.add(Map.of("type", r.getBarcodeFormat().name(), "text", List.of(r.getText())));
                }
                out.put("codes_result", codes);
                out.put("codes_result_num", codes.size());
                return out;
            }
            case "doc_crop_enhance": {
                int[] box = contentBox(image);
                BufferedImage doc = enhance(image.getSubimage(box[0], box[1], box[2], box[3]),
                        Integer.parseInt(params.getOrDefault("enhance_type", "0")));
                out.put("image_processed", encode(doc));
                out.put("points", List.of(point(box[0], box[1]), point(box[0] + box[2], box[1]),
                        point(box[0] + box[2], box[1] + box[3]), point(box[0], box[1] + box[3])));
                return out;
            }
            case "remove_handwriting":
                out.put("image_processed", encode(removeColouredInk(image)));
                return out;
            default:
                break;
        }
        List<String> lines = ocr(image);
        List<Object> items = new ArrayList<>();
        switch (endpoint) {
            case "general_basic":
                lines.forEach(l -> items.add(Map.of("words", l)));
                out.put("words_result", items);
                out.put("words_result_num", items.size());
                return out;
            case "advanced_general":
                lines.forEach(l -> items.add(Map.of("keyword", MARK + l, "root", "文字", "score", 0.9, "baike_info", Map.of())));
                out.put("result", items);
                out.put("result_num", items.size());
                return out;
            case "animal":
                lines.forEach(l -> items.add(Map.of("name", MARK + l, "score", "0.9")));
                out.put("result", items);
                return out;
            case "logo":
                int w = image.getWidth(), h = image.getHeight();
                lines.forEach(l -> items.add(Map.of("name", MARK + l, "probability", 0.9, "type", 0,
                        "location", Map.of("left", 0, "top", 0, "width", w, "height", h))));
                out.put("result", items);
                out.put("result_num", items.size());
                return out;
            case "landmark":
                out.put("result", Map.of("landmark", lines.isEmpty() ? "" : MARK + String.join(" ", lines)));
                return out;
            case "passport": {
                Map<String, Object> fields = new LinkedHashMap<>();
                if (!lines.isEmpty()) {
                    fields.put("姓名", Map.of("words", lines.get(0), "location", Map.of("left", 0, "top", 0, "width", 0, "height", 0)));
                }
                out.put("words_result", fields);
                out.put("words_result_num", fields.size());
                return out;
            }
            case "v1": { // pictrans
                String from = params.getOrDefault("from", ""), to = params.getOrDefault("to", "");
                List<String> dst = new ArrayList<>();
                for (String l : lines) {
                    String d = MARK + from + "->" + to + ": " + l;
                    dst.add(d);
                    items.add(Map.of("src", l, "dst", d, "rect", "", "lineCount", 1, "pasteImg", "", "points", List.of()));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("from", from);
                data.put("to", to);
                data.put("content", items);
                data.put("sumSrc", String.join("\n", lines));
                data.put("sumDst", String.join("\n", dst));
                data.put("pasteImg", "");
                return Map.of("error_code", "0", "error_msg", "success", "data", data);
            }
            default:
                return error(3, "Unsupported openapi method");
        }
    }

    /** Tencent Cloud API 3.0: POST / with the action in X-TC-Action and a JSON body. */
    private static Object tencent(HttpExchange ex) throws Exception {
        // Only X-TC-Action is read. Tencent Cloud API 3.0 also requires a TC3-HMAC-SHA256
        // signature in the Authorization header and rejects unsigned or wrongly signed requests,
        // but this stub checks no signature, timestamp, version or region. Any request to a path
        // not claimed by another context is handled here, whatever its method.
        String action = ex.getRequestHeaders().getFirst("X-TC-Action");
        JsonObject req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), UTF_8)).getAsJsonObject();
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("RequestId", UUID.randomUUID().toString());
        // CardSide is recorded before the action and the image are checked, so requests that then
        // get an error are listed too; an absent CardSide is stored as an empty string.
        CARD_SIDES.add(req.has("CardSide") ? req.get("CardSide").getAsString() : "");
        String image = req.has("ImageBase64") ? req.get("ImageBase64").getAsString() : "";
        byte[] bytes = decodeBase64(image.substring(image.indexOf(',') + 1));
        BufferedImage img = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        if (!"IDCardOCR".equals(action)) {
            resp.put("Error", Map.of("Code", "InvalidAction", "Message", "unsupported action " + action));
        } else if (img == null) {
            resp.put("Error", Map.of("Code", "FailedOperation.ImageDecodeFailed", "Message", "图片解码失败"));
        } else {
            JsonObject config = req.has("Config") ? JsonParser.parseString(req.get("Config").getAsString()).getAsJsonObject() : new JsonObject();
            Map<String, Object> advanced = new LinkedHashMap<>();
            if (config.has("CropIdCard") && config.get("CropIdCard").getAsBoolean()) {
                int[] box = contentBox(img);
                advanced.put("IdCard", encode(img.getSubimage(box[0], box[1], box[2], box[3])));
            }
            advanced.put("WarnInfos", List.of());
            resp.put("AdvancedInfo", GSON.toJson(advanced));
            resp.put("CardSide", req.has("CardSide") ? req.get("CardSide").getAsString() : "FRONT");
        }
        return Map.of("Response", resp);
    }

    private static Map<String, Object> error(int code, String msg) {
        return Map.of("error_code", code, "error_msg", msg, "log_id", System.nanoTime());
    }

    private static Map<String, Integer> point(int x, int y) {
        return Map.of("x", x, "y", y);
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(key, UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return map;
    }

    /** Parts of a multipart/form-data body by name (bytes kept as sent). */
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!b.find()) {
            return parts;
        }
        String text = new String(body, ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + b.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]+)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) {
                String value = part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
                parts.put(name.group(1), value.getBytes(ISO_8859_1));
            }
        }
        return parts;
    }

    private static byte[] decodeBase64(String s) {
        try {
            return s == null || s.isEmpty() ? null : Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String encode(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** Text lines recognised by tesseract (English). */
    private static List<String> ocr(BufferedImage image) throws IOException, InterruptedException {
        File png = File.createTempFile("stub-ocr", ".png");
        try {
            ImageIO.write(image, "png", png);
            Process p = new ProcessBuilder("tesseract", png.getPath(), "stdout", "-l", "eng")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(p.getInputStream().readAllBytes(), UTF_8);
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
                throw new IOException("tesseract failed");
            }
            List<String> lines = new ArrayList<>();
            for (String line : text.split("\n")) {
                if (!line.isBlank()) {
                    lines.add(line.trim());
                }
            }
            return lines;
        } finally {
            Files.deleteIfExists(png.toPath());
        }
    }

    private static List<Result> decodeCodes(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        try {
            Result r = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                    Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE));
            return List.of(r);
        } catch (NotFoundException e) {
            return List.of();
        }
    }

    private static int luma(int rgb) {
        return (((rgb >> 16) & 255) * 299 + ((rgb >> 8) & 255) * 587 + (rgb & 255) * 114) / 1000;
    }

    /** {x, y, w, h} of the pixels that differ from the top-left (background) colour; the whole image if none. */
    private static int[] contentBox(BufferedImage image) {
        int bg = image.getRGB(0, 0), minX = image.getWidth(), minY = image.getHeight(), maxX = -1, maxY = -1;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int c = image.getRGB(x, y), d = 0;
                for (int s = 0; s < 24; s += 8) {
                    d += Math.abs(((c >> s) & 255) - ((bg >> s) & 255));
                }
                if (d > 60) {
                    minX = Math.min(minX, x);
                    minY = Math.min(minY, y);
                    maxX = Math.max(maxX, x);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        return maxX < 0 ? new int[] {0, 0, image.getWidth(), image.getHeight()}
                : new int[] {minX, minY, maxX - minX + 1, maxY - minY + 1};
    }

    /** Greyscale with the contrast stretched to full range; enhance_type 3 (black and white) thresholds it. */
    private static BufferedImage enhance(BufferedImage image, int type) {
        int w = image.getWidth(), h = image.getHeight(), min = 255, max = 0;
        int[] grey = new int[w * h];
        for (int i = 0; i < grey.length; i++) {
            grey[i] = luma(image.getRGB(i % w, i / w));
            min = Math.min(min, grey[i]);
            max = Math.max(max, grey[i]);
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < grey.length; i++) {
            int v = max == min ? grey[i] : (grey[i] - min) * 255 / (max - min);
            if (type == 3) {
                v = v < 128 ? 0 : 255;
            }
            out.setRGB(i % w, i / w, v << 16 | v << 8 | v);
        }
        return out;
    }

    /** Pen strokes are taken to be the coloured (saturated) pixels: they turn white, print stays. */
    private static BufferedImage removeColouredInk(BufferedImage image) {
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int c = image.getRGB(x, y), r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
                boolean ink = Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 60;
                out.setRGB(x, y, ink ? 0xFFFFFF : c & 0xFFFFFF);
            }
        }
        return out;
    }
}
