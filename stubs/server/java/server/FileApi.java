// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: the image files. The app sends every image as Base64 text inside a form field (or
// the old URL when the user kept the image, or ""). A Base64 image is decoded, kept in memory and
// served back under /files/<name>, as an absolute URL built from the request's Host header.
package server;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class FileApi {
    static final String PREFIX = "/files/";

    private final State state;

    FileApi(State state) {
        this.state = state;
    }

    void register(Http http) {
        http.prefix(PREFIX, this::file);
    }

    /** GET /files/<name>: a seeded or uploaded file; 404 when there is none. */
    Http.Raw file(Http.Request req) {
        String name = req.path.substring(PREFIX.length());
        byte[] data = state.fileData.get(name);
        if (data == null) {
            return new Http.Raw(404, "text/plain; charset=utf-8", "文件不存在".getBytes(StandardCharsets.UTF_8));
        }
        return new Http.Raw(200, type(data), data);
    }

    /**
     * The stored path of an image field: "" stays "" (callers keep the old image), a URL stays as
     * it is (a URL of this server's /files/ becomes its path again), Base64 image text is decoded
     * and stored. Anything else is a status "0" answer.
     */
    static String accept(State state, Http.Request req, String value) {
        String text = value == null ? "" : value.trim();
        if (text.isEmpty()) {
            return "";
        }
        if (text.startsWith(PREFIX)) {
            return text;
        }
        if (text.startsWith("http://") || text.startsWith("https://")) {
            try {
                URI uri = new URI(text);
                String hostPort = uri.getPort() < 0 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
                if (req.host.equalsIgnoreCase(hostPort) && uri.getPath() != null && uri.getPath().startsWith(PREFIX)) {
                    return uri.getPath();
                }
            } catch (URISyntaxException e) {
                throw new Http.Fail("图片地址错误");
            }
            return text;
        }
        return store(state, decode(text));
    }

    /**
     * The stored paths of image fields, as accept gives them; every Base64 image is decoded before
     * any is stored, so a bad one stores nothing.
     */
    static List<String> acceptAll(State state, Http.Request req, List<String> values) {
        List<byte[]> decoded = new ArrayList<>();
        for (String value : values) {
            String text = value.trim();
            boolean url = text.startsWith("http://") || text.startsWith("https://") || text.startsWith(PREFIX);
            decoded.add(text.isEmpty() || url ? null : decode(text));
        }
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            paths.add(decoded.get(i) == null ? accept(state, req, values.get(i)) : store(state, decoded.get(i)));
        }
        return paths;
    }

    /** Keeps image bytes under a new name; answers its path. */
    static String store(State state, byte[] data) {
        String name = "img" + (state.fileData.size() + 1) + extension(data);
        while (state.fileData.containsKey(name)) {
            name = "img" + (state.fileData.size() + 1) + "_" + Long.toString(System.nanoTime(), 36) + extension(data);
        }
        state.fileData.put(name, data);
        return PREFIX + name;
    }

    /**
     * Base64 image text: the app's lines of 76 characters (Base64Coder.encodeLines), with or
     * without a "data:image/...;base64," prefix.
     */
    static byte[] decode(String text) {
        String b64 = text;
        int comma = b64.indexOf(',');
        if (b64.startsWith("data:") && comma > 0) {
            b64 = b64.substring(comma + 1);
        }
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            throw new Http.Fail("图片格式错误");
        }
        if (extension(data).isEmpty()) {
            throw new Http.Fail("图片格式错误");
        }
        return data;
    }

    /** ".jpg", ".png", ".gif" or ".webp" by the file's first bytes; "" when it is no such image. */
    static String extension(byte[] d) {
        if (d.length > 3 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8 && (d[2] & 0xff) == 0xFF) {
            return ".jpg";
        }
        if (d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return ".png";
        }
        if (d.length > 6 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F' && d[3] == '8') {
            return ".gif";
        }
        if (d.length > 12 && d[0] == 'R' && d[1] == 'I' && d[2] == 'F' && d[3] == 'F'
                && d[8] == 'W' && d[9] == 'E' && d[10] == 'B' && d[11] == 'P') {
            return ".webp";
        }
        return "";
    }

    private static String type(byte[] data) {
        switch (extension(data)) {
            case ".jpg":
                return "image/jpeg";
            case ".png":
                return "image/png";
            case ".gif":
                return "image/gif";
            case ".webp":
                return "image/webp";
            default:
                return "application/octet-stream";
        }
    }
}
