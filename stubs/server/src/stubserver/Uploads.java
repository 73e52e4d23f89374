/*
 * Stand-in for the app's backend servers (not part of the app): the stored files, and the Qiniu upload service
 * as the Qiniu SDK (com.qiniu:qiniu-android-sdk 7.3.15) uses it. The app keeps the SDK's default zone
 * (AutoZone), so the SDK first asks https://uc.qbox.me/v2/query?ak=..&bucket=.. for the upload hosts, then
 * posts a multipart form (token, key, crc32, file) to one of them, or, for big files, the chunked
 * /mkblk, /bput, /mkfile calls; it also posts upload statistics to https://uplog.qbox.me/log/3.
 * The upload token is issued by the backend (user/get_image_token), signed as Qiniu signs them.
 * The app builds a file's URL as "http://" + domain + "/" + key, with the domain of the token answer.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves the upload-host, zone and log calls that the Qiniu SDK makes, plus the backend's token
 * call and the file host. Uploaded files are kept only in memory for the life of the process.
 * Tokens are signed with a secret drawn at start, so a token from an earlier run fails checkToken,
 * unlike Qiniu, where a token stays valid until its deadline.
 */
public final class Uploads {

    /** The one bucket of the app, and the domain its files are served from. */
    public static final String BUCKET = "second";
    public static final String DOMAIN = "cdn.example";
    public static final String ACCESS_KEY = "stub-access-key";
    private static final byte[] SECRET_KEY = Im.randomString(40).getBytes(StandardCharsets.UTF_8);
    private static final int BLOCK_SIZE = 4 * 1024 * 1024;

    static final String[] UP_HOSTS = {
            "upload.qiniup.com", "upload-jjh.qiniup.com", "upload-xs.qiniup.com", "up.qiniup.com",
            "up-jjh.qiniup.com", "up-xs.qiniup.com", "upload.qbox.me", "up.qbox.me",
            "upload-z1.qiniup.com", "up-z1.qiniup.com", "upload-z1.qbox.me", "up-z1.qbox.me",
            "upload-z2.qiniup.com", "upload-dg.qiniup.com", "upload-fs.qiniup.com", "up-z2.qiniup.com",
            "up-dg.qiniup.com", "up-fs.qiniup.com", "upload-z2.qbox.me", "up-z2.qbox.me",
            "upload-na0.qiniup.com", "up-na0.qiniup.com", "upload-na0.qbox.me", "up-na0.qbox.me",
            "upload-as0.qiniup.com", "up-as0.qiniup.com", "upload-as0.qbox.me", "up-as0.qbox.me"};

    /** A stored file. */
    public static final class Stored {
        public final byte[] bytes;
        public final String contentType;
        public final String hash;

        Stored(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
            this.hash = etag(bytes);
        }
    }

    private static final Map<String, Stored> FILES = new ConcurrentHashMap<>();
    /** Chunked uploads in progress: block id -> bytes so far. */
    private static final Map<String, ByteArrayOutputStream> BLOCKS = new ConcurrentHashMap<>();
    private static final AtomicLong LOG_LINES = new AtomicLong();

    private Uploads() {
    }

    static void register(Router router) {
        router.on("uc.qbox.me", "v2/query", Uploads::zoneQuery);
        router.on("uplog.qbox.me", "log/*", Uploads::uploadLog);
        router.on(UP_HOSTS, "", Uploads::formUpload);
        router.on(UP_HOSTS, "mkblk/*", Uploads::makeBlock);
        router.on(UP_HOSTS, "bput/*", Uploads::putChunk);
        router.on(UP_HOSTS, "mkfile/*", Uploads::makeFile);
        router.on(DOMAIN, "*", Uploads::serve);
        router.on(Backend.IM_HOSTS, "user/get_image_token", Uploads::imageToken);
    }

    // ---- the file store (also used by the IM cloud) ----

    public static void store(String space, String key, byte[] bytes, String contentType) {
        FILES.put(space + "/" + key, new Stored(bytes, contentType));
    }

    public static Stored get(String space, String key) {
        return FILES.get(space + "/" + key);
    }

    static String extensionOf(String contentType) {
        String t = contentType.toLowerCase();
        if (t.contains("jpeg") || t.contains("jpg")) return ".jpg";
        if (t.contains("png")) return ".png";
        if (t.contains("gif")) return ".gif";
        if (t.contains("mp4")) return ".mp4";
        if (t.contains("amr")) return ".amr";
        if (t.contains("aac")) return ".aac";
        return "";
    }

    static String typeOfName(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".amr")) return "audio/amr";
        if (n.endsWith(".aac")) return "audio/aac";
        return "application/octet-stream";
    }

    // ---- upload tokens ----

    /** An upload token for the bucket, valid for an hour: accessKey:sign:encodedPutPolicy. */
    public static String uploadToken() {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + base64(hmac(encoded)) + ":" + encoded;
    }

    /** The put policy of a token this service signed and that has not expired, or null. */
    static JsonObject checkToken(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.trim().split(":");
        if (parts.length != 3 || !ACCESS_KEY.equals(parts[0])
                || !MessageDigest.isEqual(parts[1].getBytes(StandardCharsets.UTF_8),
                base64(hmac(parts[2])).getBytes(StandardCharsets.UTF_8))) {
            return null;
        }
        JsonObject policy = new JsonParser().parse(
                new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            return null;
        }
        // Only scope and deadline are read. Other put-policy fields such as returnBody or
        // insertOnly would be ignored here, whereas Qiniu applies them, for example by shaping the
        // answer from returnBody.
        return policy;
    }

    /** GET user/get_image_token: {"code":200,"result":{"target":"qiniu","domain":..,"token":..}}. */
    private static void imageToken(Call call) throws Exception {
        if (Backend.requireUser(call) == null) {
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("target", "qiniu");
        result.addProperty("domain", DOMAIN);
        result.addProperty("token", uploadToken());
        call.ok(Backend.ok(result));
    }

    // ---- the Qiniu service ----

    /** The zone of a bucket: the upload hosts, as ZoneInfo.buildFromJson reads them. */
    private static void zoneQuery(Call call) throws Exception {
        if (!ACCESS_KEY.equals(call.query.get("ak")) || !BUCKET.equals(call.query.get("bucket"))) {
            qiniuError(call, 631, "no such bucket");
            return;
        }
        // The same fixed hosts come back for the one accepted bucket, and any other bucket gets
        // 631. The real query instead answers with the hosts of the zone where the bucket lives.
        JsonObject up = new JsonObject();
        up.add("acc", hosts(new String[]{"upload.qiniup.com"}, new String[]{"upload-jjh.qiniup.com", "upload-xs.qiniup.com"}));
        up.add("src", hosts(new String[]{"up.qiniup.com"}, new String[]{"up-jjh.qiniup.com", "up-xs.qiniup.com"}));
        up.add("old_acc", hosts(new String[]{"upload.qbox.me"}, new String[0]));
        up.add("old_src", hosts(new String[]{"up.qbox.me"}, new String[0]));
        JsonObject r = new JsonObject();
        r.addProperty("ttl", 86400);
        r.add("up", up);
        qiniuOk(call, r);
    }

    private static JsonObject hosts(String[] main, String[] backup) {
        JsonObject o = new JsonObject();
        JsonArray m = new JsonArray();
        for (String h : main) {
            m.add(h);
        }
        JsonArray b = new JsonArray();
        for (String h : backup) {
            b.add(h);
        }
        o.add("main", m);
        o.add("backup", b);
        return o;
    }

    private static void uploadLog(Call call) throws Exception {
        LOG_LINES.addAndGet(call.bodyText().split("\n").length);
        call.exchange.getResponseHeaders().set("X-Reqid", Im.randomString(16));
        call.reply(200, null, new byte[0]);
    }

    /** POST / (multipart/form-data: token, key?, crc32?, file) -> {"key":..,"hash":..}. */
    private static void formUpload(Call call) throws Exception {
        if (!"POST".equals(call.method)) {
            qiniuError(call, 405, "only allowed POST method");
            return;
        }
        Map<String, Part> form = multipart(call);
        JsonObject policy = checkToken(form.containsKey("token") ? form.get("token").text() : null);
        if (policy == null) {
            qiniuError(call, 401, "bad token");
            return;
        }
        Part file = form.get("file");
        if (file == null) {
            qiniuError(call, 400, "file is required");
            return;
        }
        if (form.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(file.bytes);
            if (crc.getValue() != Long.parseLong(form.get("crc32").text().trim())) {
                qiniuError(call, 406, "crc32 not match");
                return;
            }
        }
        String type = file.contentType == null || file.contentType.startsWith("application/octet-stream")
                ? null : file.contentType;
        save(call, policy, form.containsKey("key") ? form.get("key").text() : null, file.bytes, type);
    }

    /** POST /mkblk/<blockSize> with the first chunk: starts a block. */
    private static void makeBlock(Call call) throws Exception {
        if (checkToken(upToken(call)) == null) {
            qiniuError(call, 401, "bad token");
            return;
        }
        int size = Integer.parseInt(call.path.substring("mkblk/".length()));
        if (size <= 0 || size > BLOCK_SIZE) {
            qiniuError(call, 400, "bad block size");
            return;
        }
        String id = Im.randomString(20);
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        BLOCKS.put(id, block);
        chunkAnswer(call, id, block, call.body());
    }

    /** POST /bput/<ctx>/<offset> with the next chunk of a block. */
    private static void putChunk(Call call) throws Exception {
        if (checkToken(upToken(call)) == null) {
            qiniuError(call, 401, "bad token");
            return;
        }
        String[] p = call.path.split("/");
        String id = p.length == 3 ? p[1].split("\\.")[0] : null;
        ByteArrayOutputStream block = id == null ? null : BLOCKS.get(id);
        if (block == null || block.size() != Long.parseLong(p[2])) {
            qiniuError(call, 701, "bad context or offset");
            return;
        }
        chunkAnswer(call, id, block, call.body());
    }

    private static void chunkAnswer(Call call, String id, ByteArrayOutputStream block, byte[] chunk) throws Exception {
        long offset;
        synchronized (block) {
            block.write(chunk);
            offset = block.size();
        }
        CRC32 crc = new CRC32();
        crc.update(chunk);
        JsonObject r = new JsonObject();
        r.addProperty("ctx", id + "." + offset);
        r.addProperty("checksum", base64(sha1(chunk)));
        r.addProperty("crc32", crc.getValue());
        r.addProperty("offset", offset);
        r.addProperty("host", "http://" + call.host);
        r.addProperty("expired_at", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
        qiniuOk(call, r);
    }

    /** POST /mkfile/<size>[/key/<b64>][/mimeType/<b64>][/fname/<b64>]... with the blocks' last ctx, comma-separated. */
    private static void makeFile(Call call) throws Exception {
        JsonObject policy = checkToken(upToken(call));
        if (policy == null) {
            qiniuError(call, 401, "bad token");
            return;
        }
        String[] p = call.path.split("/");
        long size = Long.parseLong(p[1]);
        Map<String, String> params = new HashMap<>();
        for (int i = 2; i + 1 < p.length; i += 2) {
            params.put(p[i], new String(Base64.getUrlDecoder().decode(p[i + 1]), StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (String ctx : call.bodyText().split(",")) {
            ByteArrayOutputStream block = BLOCKS.get(ctx.trim().split("\\.")[0]);
            if (block == null) {
                qiniuError(call, 701, "bad context");
                return;
            }
            block.writeTo(all);
        }
        if (all.size() != size) {
            qiniuError(call, 400, "file size does not match the blocks");
            return;
        }
        for (String ctx : call.bodyText().split(",")) {
            BLOCKS.remove(ctx.trim().split("\\.")[0]);
        }
        String mime = params.get("mimeType");
        save(call, policy, params.get("key"), all.toByteArray(),
                mime == null || mime.startsWith("application/octet-stream") ? null : mime);
    }

    private static void save(Call call, JsonObject policy, String key, byte[] bytes, String contentType)
            throws Exception {
        String scope = policy.get("scope").getAsString();
        String hash = etag(bytes);
        int colon = scope.indexOf(':');
        if (colon >= 0) {
            String fixed = scope.substring(colon + 1);
            if (key != null && !key.equals(fixed)) {
                qiniuError(call, 403, "key doesn't match with scope");
                return;
            }
            key = fixed;
        }
        if (key == null) {
            key = hash;
        }
        // Different content under an existing key is refused with 614 even when the scope names
        // that key. Qiniu refuses only for a scope of the bare bucket; a "bucket:key" scope lets
        // the upload overwrite the file.
        Stored old = get(DOMAIN, key);
        if (old != null && !old.hash.equals(hash)) {
            qiniuError(call, 614, "file exists");
            return;
        }
        store(DOMAIN, key, bytes, contentType != null ? contentType : typeOfName(key));
        JsonObject r = new JsonObject();
        r.addProperty("key", key);
        r.addProperty("hash", hash);
        qiniuOk(call, r);
    }

    /** GET http://cdn.example/<key>: the stored file (image/video processing parameters are not applied). */
    private static void serve(Call call) throws Exception {
        Stored f = get(DOMAIN, call.path);
        if (f == null) {
            call.reply(404, Router.error(404, "no such file"));
            return;
        }
        call.reply(200, f.contentType, f.bytes);
    }

    private static String upToken(Call call) {
        String auth = call.header("Authorization");
        return auth != null && auth.startsWith("UpToken ") ? auth.substring("UpToken ".length()) : null;
    }

    private static void qiniuOk(Call call, JsonObject r) throws Exception {
        call.exchange.getResponseHeaders().set("X-Reqid", Im.randomString(16));
        call.ok(r);
    }

    private static void qiniuError(Call call, int status, String error) throws Exception {
        JsonObject r = new JsonObject();
        r.addProperty("error", error);
        call.exchange.getResponseHeaders().set("X-Reqid", Im.randomString(16));
        call.reply(status, r);
    }

    // ---- helpers ----

    static final class Part {
        byte[] bytes;
        String filename;
        String contentType;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    static Map<String, Part> multipart(Call call) throws Exception {
        String type = call.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            throw new Call.BadRequest("multipart/form-data expected");
        }
        String boundary = type.substring(b + "boundary=".length()).split(";")[0].trim().replace("\"", "");
        byte[] body = call.body();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // the CRLF before the delimiter
            part.bytes = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            String name = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    part.filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring("content-type:".length()).trim();
                }
            }
            if (name != null) {
                parts.put(name, part);
            }
            pos = next;
        }
        return parts;
    }

    private static String attribute(String header, String name) {
        for (String piece : header.split(";")) {
            String t = piece.trim();
            if (t.startsWith(name + "=")) {
                return t.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Qiniu's etag: 0x16 + sha1(data) up to 4 MiB, else 0x96 + sha1(the blocks' sha1s), URL-safe base64. */
    static String etag(byte[] data) {
        if (data.length <= BLOCK_SIZE) {
            return base64(concat((byte) 0x16, sha1(data)));
        }
        ByteArrayOutputStream sums = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += BLOCK_SIZE) {
            byte[] block = java.util.Arrays.copyOfRange(data, off, Math.min(data.length, off + BLOCK_SIZE));
            sums.write(sha1(block), 0, 20);
        }
        return base64(concat((byte) 0x96, sha1(sums.toByteArray())));
    }

    private static byte[] concat(byte first, byte[] rest) {
        byte[] out = new byte[rest.length + 1];
        out[0] = first;
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }

    private static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY, "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }
}
