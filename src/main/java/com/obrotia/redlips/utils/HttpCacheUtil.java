package com.obrotia.redlips.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 网络响应的磁盘缓存: 每个 key 一个文件, 带过期时间, 超出总大小或个数时先删最旧的
 */
public class HttpCacheUtil {

    private final File dir;
    private final long maxSize;
    private final int maxCount;

    private HttpCacheUtil(File dir, long maxSize, int maxCount) {
        this.dir = dir;
        this.maxSize = maxSize;
        this.maxCount = maxCount;
        dir.mkdirs();
    }

    public static HttpCacheUtil get(File dir, long maxSize, int maxCount) {
        return new HttpCacheUtil(dir, maxSize, maxCount);
    }

    private static class Entry implements Serializable {
        private static final long serialVersionUID = 1L;
        long expireAt;
        Object value;
    }

    private File file(String key) {
        return new File(dir, StringUtil.stringToMD5(key));
    }

    /**
     * seconds <= 0 表示不过期
     */
    public synchronized void put(String key, Serializable value, int seconds) {
        Entry e = new Entry();
        e.value = value;
        e.expireAt = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : Long.MAX_VALUE;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        trim();
    }

    public void put(String key, Serializable value) {
        put(key, value, 0);
    }

    public void put(String key, String value, int seconds) {
        put(key, (Serializable) value, seconds);
    }

    public void put(String key, String value) {
        put(key, (Serializable) value, 0);
    }

    public synchronized Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            Entry e = (Entry) in.readObject();
            if (System.currentTimeMillis() > e.expireAt) {
                f.delete();
                return null;
            }
            return e.value;
        } catch (Exception ex) {
            f.delete();
            return null;
        }
    }

    public String getAsString(String key) {
        Object o = getAsObject(key);
        return o instanceof String ? (String) o : null;
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        int count = files.length;
        for (File f : files) {
            if (total <= maxSize && count <= maxCount) {
                break;
            }
            total -= f.length();
            count--;
            f.delete();
        }
    }
}
