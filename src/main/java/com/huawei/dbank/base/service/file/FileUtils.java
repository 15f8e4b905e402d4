package com.huawei.dbank.base.service.file;

import com.huawei.dbank.base.exception.NotEnoughSpaceException;
import com.huawei.dbank.base.exception.SdUnavailableException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers of the app: existence, deletion, MD5 of a file, the download folder's space check
 * and appending to a partly downloaded file.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** A folder left from an earlier run, to be emptied before it is used again. */
    public static boolean isStale(File dir) {
        return dir.exists();
    }

    /** A name with none of the characters that file names cannot hold. */
    public static boolean isValidFileName(String name) {
        return name.length() <= 255 && !name.matches(".*[\\\\/:*?\"<>|].*");
    }

    public static long fileLength(String path) {
        return new File(path).length();
    }

    /** The lower-case hex MD5 of a file's bytes, "" when it cannot be read. */
    public static String computeMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                md.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** The folder dir, made if missing, once it is writable and has room for bytesNeeded. */
    public static String tempDir(long bytesNeeded, String dir)
            throws NotEnoughSpaceException, SdUnavailableException {
        File folder = new File(dir);
        folder.mkdirs();
        if (!folder.isDirectory() || !folder.canWrite()) {
            throw new SdUnavailableException(dir);
        }
        if (folder.getUsableSpace() < bytesNeeded) {
            throw new NotEnoughSpaceException(dir);
        }
        return dir;
    }

    /** The file name in dir, created empty if it does not exist. */
    public static File resolveFile(String dir, String name) throws IOException {
        File file = new File(dir, name);
        file.createNewFile();
        return file;
    }

    /** Appends data at the end of the file; the count written, or -1 when it fails. */
    public static int write(RandomAccessFile file, byte[] data) {
        try {
            file.seek(file.length());
            file.write(data);
            return data.length;
        } catch (IOException e) {
            return -1;
        }
    }
}
