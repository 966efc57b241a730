/*
 * File helpers of the exports and the image survey: copy, move, folders, listing by extension.
 * A restricted path is one outside the app's own folders; since Android 10 such a file is written
 * in the project's cache or temp folder first and then moved to the place the user chose.
 */
package com.melvilor.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class FileUtils {

    public static boolean isRestrictedPath(String path) {
        String target = new File(path).getAbsolutePath();
        ArrayList<File> own = new ArrayList<>(Arrays.asList(AppUtils.context.getFilesDir(), AppUtils.context.getCacheDir(),
                AppUtils.context.getExternalFilesDir(null), AppUtils.context.getExternalCacheDir()));
        for (File dir : own) {
            if (dir != null && (target + "/").startsWith(dir.getAbsolutePath() + "/")) {
                return false;
            }
        }
        return true;
    }

    /** Makes the folder and any missing parents; true when it exists afterwards. */
    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Copies a file (the target's folder is made when missing); false when it cannot be read or written. */
    public static boolean copyFile(String source, String target) {
        File to = new File(target);
        if (to.getAbsoluteFile().getParentFile() != null) {
            to.getAbsoluteFile().getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Moves a file, copying it when a rename cannot (another volume); the target is replaced. */
    public static boolean moveFile(String source, String target) {
        File from = new File(source);
        File to = new File(target);
        if (from.renameTo(to)) {
            return true;
        }
        File temp = new File(target + ".tmp");
        if (!copyFile(source, temp.getPath()) || !temp.renameTo(to)) {
            temp.delete();
            return false;
        }
        return from.delete();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return !file.exists() || file.delete();
    }

    /** Names of the folder's files with the extension (case ignored), sorted; null without the folder. */
    public static String[] listFileNames(String folder, final String extension) {
        String[] names = new File(folder).list((dir, name) -> name.toLowerCase().endsWith("." + extension.toLowerCase())
                && new File(dir, name).isFile());
        if (names != null) {
            Arrays.sort(names);
        }
        return names;
    }

    /** Full path of the first file with the extension in the folder, or "" when there is none. */
    public static String findFile(String folder, String extension) {
        String[] names = listFileNames(folder, extension);
        return names == null || names.length == 0 ? "" : folder + "/" + names[0];
    }

    /** The path with its extension replaced ("a/b.txt", "dat" gives "a/b.dat"; "a/b" gives "a/b.dat"). */
    public static String replaceExtension(String path, String extension) {
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        String base = dot > slash ? path.substring(0, dot) : path;
        return base + "." + extension;
    }

    /**
     * A socket factory that trusts the X.509 certificate stored under this name in the app's
     * assets (a pinned server certificate), or null when the asset is missing or unreadable.
     */
    public static javax.net.ssl.SSLSocketFactory getSslSocketFactory(String assetName) {
        try (InputStream in = AppUtils.context.getAssets().open(assetName)) {
            java.security.cert.Certificate certificate =
                    java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(in);
            java.security.KeyStore keyStore = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("server", certificate);
            javax.net.ssl.TrustManagerFactory trust =
                    javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            javax.net.ssl.SSLContext sslContext = javax.net.ssl.SSLContext.getInstance("TLS");
            sslContext.init(null, trust.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            return null;
        }
    }
}
