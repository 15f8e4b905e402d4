package stubs.disk;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.disk.DiskServer.Reply;

/**
 * The file services of the disk stand-in (nsp.vfs.*), on each account's real folder tree, and
 * the links they hand out: a file's bytes, or a picture scaled to the size asked for.
 */
final class DiskFiles {
    static final String[] ROOTS = {"Netdisk", "Syncbox", "app"};

    private final DiskServer server;
    /** Link key to {disk folder, path, width, height}; width 0 serves the file itself. */
    private final Map<String, Object[]> links = new ConcurrentHashMap<String, Object[]>();

    DiskFiles(DiskServer server) {
        this.server = server;
    }

    Reply service(String svc, File disk, Map<String, String> p) throws Exception {
        switch (svc) {
            case "nsp.vfs.lsdir":
                return lsdir(disk, String.valueOf(p.get("path")), fields(p));
            case "nsp.vfs.getattr":
                return getattr(disk, list(p.get("files")), fields(p));
            case "nsp.vfs.movefile":
            case "nsp.vfs.rmfile":
            case "nsp.vfs.mkdir":
                return change(svc, disk, list(p.get("files")), p.get("path"));
            case "nsp.vfs.fpe.image.resize":
                return resize(disk, list(p.get("files")), Integer.parseInt(p.get("width")),
                        Integer.parseInt(p.get("height")));
            default:
                return DiskServer.nsp(404);
        }
    }

    private static JSONArray list(String json) {
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private static String fields(Map<String, String> p) {
        return String.valueOf(p.get("fields"));
    }

    /** The file for a disk path ("/Netdisk/a.txt"; "" or "/" is the disk itself), or null. */
    private static File resolve(File disk, String path) throws IOException {
        File f = new File(disk, path).getCanonicalFile();
        String root = disk.getCanonicalPath();
        return f.getPath().equals(root) || f.getPath().startsWith(root + File.separator) ? f : null;
    }

    /** A path that may be changed: below one of the three roots. */
    private static boolean changeable(File disk, File f) throws IOException {
        return f != null && !f.getParentFile().getCanonicalPath().equals(disk.getCanonicalPath())
                && !f.getCanonicalPath().equals(disk.getCanonicalPath());
    }

    private Reply lsdir(File disk, String path, String fields) throws Exception {
        File folder = resolve(disk, path);
        if (folder == null || !folder.isDirectory()) {
            return DiskServer.nsp(9005);
        }
        boolean top = folder.equals(disk.getCanonicalFile());
        JSONArray children = new JSONArray();
        for (File child : sorted(folder)) {
            if (top && !Arrays.asList(ROOTS).contains(child.getName())) {
                continue;
            }
            JSONObject entry = describe(child, fields);
            if (top && fields.contains("dbank_systemType")) {
                entry.put("dbank_systemType", 1);
            }
            children.put(entry);
        }
        return DiskServer.json(new JSONObject().put("childList", children));
    }

    private static File[] sorted(File folder) {
        File[] children = folder.listFiles();
        Arrays.sort(children, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                : a.getName().compareTo(b.getName()));
        return children;
    }

    /** name and type, then the fields asked for; times in GMT "yyyy-MM-dd HH:mm:ss". */
    private static JSONObject describe(File f, String fields) throws Exception {
        JSONObject o = new JSONObject().put("name", f.getName()).put("type", f.isDirectory() ? "Directory" : "File");
        BasicFileAttributes attrs = Files.readAttributes(f.toPath(), BasicFileAttributes.class);
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (fields.contains("createTime")) {
            o.put("createTime", gmt.format(attrs.creationTime().toMillis()));
        }
        if (fields.contains("modifyTime")) {
            o.put("modifyTime", gmt.format(attrs.lastModifiedTime().toMillis()));
        }
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            int dirs = 0;
            for (File c : children) {
                dirs += c.isDirectory() ? 1 : 0;
            }
            if (fields.contains("dirCount")) {
                o.put("dirCount", dirs);
            }
            if (fields.contains("fileCount")) {
                o.put("fileCount", children.length - dirs);
            }
        } else {
            if (fields.contains("size")) {
                o.put("size", f.length());
            }
            if (fields.contains("md5")) {
                o.put("md5", DiskServer.toHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))));
            }
        }
        return o;
    }

    private Reply getattr(File disk, JSONArray paths, String fields) throws Exception {
        JSONArray ok = new JSONArray();
        JSONArray failed = new JSONArray();
        for (int i = 0; i < paths.length(); i++) {
            String path = paths.getString(i);
            File f = resolve(disk, path);
            if (f == null || !f.exists()) {
                failed.put(new JSONObject().put("name", path).put("errCode", 102));
                continue;
            }
            JSONObject o = describe(f, fields).put("name", path);
            if (o.has("size")) {
                o.put("size", String.valueOf(f.length()));
            }
            if (fields.contains("url") && f.isFile()) {
                o.put("url", link(f, 0, 0) + "&mode=download");
            }
            ok.put(o);
        }
        return DiskServer.json(new JSONObject().put("successList", ok).put("failList", failed));
    }

    /**
     * movefile (one file to the full target path, several into the target folder), rmfile, and
     * mkdir (each entry a full path, or a name in the folder "path"). errCode: 101 parent
     * missing, 102 file missing, 103 target folder missing, 301/302 a file/folder of that name
     * exists.
     */
    private Reply change(String svc, File disk, JSONArray paths, String target) throws Exception {
        JSONArray ok = new JSONArray();
        JSONArray failed = new JSONArray();
        for (int i = 0; i < paths.length(); i++) {
            String path = paths.getString(i);
            int code = 0;
            if (svc.endsWith("mkdir")) {
                path = path.startsWith("/") ? path : target + "/" + path;
                File f = resolve(disk, path);
                code = !changeable(disk, f) || !f.getParentFile().isDirectory() ? 101
                        : f.exists() ? (f.isDirectory() ? 302 : 301) : f.mkdir() ? 0 : 101;
            } else {
                File f = resolve(disk, path);
                if (!changeable(disk, f) || !f.exists()) {
                    code = 102;
                } else if (svc.endsWith("rmfile")) {
                    delete(f);
                } else {
                    File to = resolve(disk, paths.length() == 1 ? target : target + "/" + f.getName());
                    code = !changeable(disk, to) || !to.getParentFile().isDirectory() ? 103
                            : to.exists() ? (to.isDirectory() ? 302 : 301) : f.renameTo(to) ? 0 : 103;
                }
            }
            (code == 0 ? ok : failed).put(code == 0 ? new JSONObject().put("name", path)
                    : new JSONObject().put("name", path).put("errCode", code));
        }
        return DiskServer.json(new JSONObject().put("successList", ok).put("failList", failed));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** Each picture's link to a copy scaled to fit width x height; failList 1 when none is one. */
    private Reply resize(File disk, JSONArray paths, int width, int height) throws Exception {
        JSONObject reply = new JSONObject();
        for (int i = 0; i < paths.length(); i++) {
            File f = resolve(disk, paths.getString(i));
            if (f != null && f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpe?g|png|bmp|gif)")) {
                reply.put(paths.getString(i), link(f, width, height));
            }
        }
        return DiskServer.json(reply.length() == 0 ? new JSONObject().put("failList", 1) : reply);
    }

    private String link(File f, int width, int height) {
        String key = UUID.randomUUID().toString().replace("-", "");
        links.put(key, new Object[] {f, width, height});
        return server.url() + "/file/" + key + "?name=" + URLEncoder.encode(f.getName(), StandardCharsets.UTF_8);
    }

    /** Serves a link: the file's bytes, or the scaled picture (JPEG), with Content-Length. */
    Reply link(String key) throws IOException {
        Object[] link = links.get(URLDecoder.decode(key, StandardCharsets.UTF_8));
        if (link == null || !((File) link[0]).isFile()) {
            return new Reply(404);
        }
        Reply r = new Reply(200);
        int width = (Integer) link[1];
        int height = (Integer) link[2];
        if (width == 0 && height == 0) {
            r.file = (File) link[0];
            return r;
        }
        BufferedImage src = ImageIO.read((File) link[0]);
        if (src == null) {
            return new Reply(404);
        }
        double scale = Math.min(1.0, Math.min(width > 0 ? (double) width / src.getWidth() : 1.0,
                height > 0 ? (double) height / src.getHeight() : 1.0));
        int w = Math.max(1, (int) Math.round(src.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(src.getHeight() * scale));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, w, h, Color.WHITE, null);
        g.dispose();
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(out, "jpg", jpg);
        r.headers.put("Content-Type", "image/jpeg");
        r.body = jpg.toByteArray();
        return r;
    }

    static long usedBytes(File f) {
        File[] children = f.listFiles();
        long sum = f.isFile() ? f.length() : 0;
        if (children != null) {
            for (File c : children) {
                sum += usedBytes(c);
            }
        }
        return sum;
    }

    /** A first account's files: a few small ones of several types, three pictures among them. */
    void seed(File disk) throws IOException {
        new File(disk, "Netdisk/Photos").mkdirs();
        new File(disk, "Netdisk/Documents").mkdirs();
        new File(disk, "Netdisk/Music").mkdirs();
        String[] names = {"beach.jpg", "garden.jpg", "city.png"};
        Color[][] colors = {{Color.CYAN, Color.BLUE}, {Color.YELLOW, new Color(0, 120, 0)}, {Color.ORANGE, Color.DARK_GRAY}};
        for (int i = 0; i < names.length; i++) {
            BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setPaint(new GradientPaint(0, 0, colors[i][0], 640, 480, colors[i][1]));
            g.fillRect(0, 0, 640, 480);
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 64));
            g.drawString(names[i], 60, 260);
            g.dispose();
            ImageIO.write(image, names[i].endsWith("png") ? "png" : "jpg", new File(disk, "Netdisk/Photos/" + names[i]));
        }
        Files.write(new File(disk, "Netdisk/Documents/readme.txt").toPath(),
                "这是云盘里的一个文本文件。\nA text file on the cloud disk.\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(disk, "Netdisk/Documents/list.csv").toPath(),
                "name,size\nbeach.jpg,1\ngarden.jpg,2\n".getBytes(StandardCharsets.UTF_8));
        byte[] tone = new byte[8000];
        for (int i = 0; i < tone.length; i++) {
            tone[i] = (byte) (128 + 100 * Math.sin(i * 2 * Math.PI * 440 / 8000));
        }
        Files.write(new File(disk, "Netdisk/Music/tone.wav").toPath(), wav(tone));
        Files.write(new File(disk, "Syncbox/notes.txt").toPath(), "同步盒中的笔记\n".getBytes(StandardCharsets.UTF_8));
    }

    /** One second of 8 kHz 8-bit mono PCM in a WAV container. */
    private static byte[] wav(byte[] pcm) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + pcm.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(pcm.length).put(pcm);
        return b.array();
    }
}
