/*
 * Keeps a singleton disk cache of images, re-encoded as PNG in a DiskLruCache under the app cache
 * directory. init must run first because the constructor reads the static context; if the cache
 * cannot be opened, diskCache stays null and both methods return their failure value.
 * downloadImage fills an entry and getCachedBitmap reads it back, both deriving the same key from
 * the URL path, and lock serializes the write and read of entries.
 */
package com.rallevan.appmessages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class ImageCache {
    private static ImageCache instance = null;
    private static Context context = null;

    private DiskLruCache diskCache;
    private final Object lock = new Object();

    private ImageCache() {
        try {
            File diskCacheDir = new File(context.getCacheDir(), "/DiskLruCache/AppMessagesSDK");
            // Opens with app version 1, one value per key, and Integer.MAX_VALUE bytes as the size
            // limit.
            diskCache = DiskLruCache.open(diskCacheDir, 1, 1, Integer.MAX_VALUE);
        } catch (IOException e) {
            e.printStackTrace();
            diskCache = null;
        }
    }

    public static void init(Context initContext) {
        // The first call wins; later contexts are ignored.
        if (instance == null) {
            context = initContext;
            instance = new ImageCache();
        }
    }

    public static ImageCache getInstance() {
        return instance;
    }

    /**
     * Returns true when the image was already cached or was stored now, and false on any failure.
     */
    public boolean downloadImage(String urlStr) {
        boolean result = false;
        if (diskCache != null) {
            try {
                URL myFileUrl = new URL(urlStr);
                String key = ("image_" + myFileUrl.getFile().toLowerCase()).replaceAll("[^a-z0-9_-]", "");
                key = key.substring(0, Math.min(64, key.length()));
                // The snapshot is only a presence check and is closed at once.
                DiskLruCache.Snapshot dc = diskCache.get(key);
                if (dc != null) {
                    dc.close();
                    return true;
                }

                InputStream is = myFileUrl.openConnection().getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                // Decoding before writing means a body that is not an image returns false and
                // leaves no entry.
                Bitmap bitmap = BitmapFactory.decodeStream(bis);
                bis.close();
                if (bitmap == null) {
                    return false;
                }
                synchronized(lock) {
                    DiskLruCache.Editor editor = diskCache.edit(key);
                    BufferedOutputStream bos = new BufferedOutputStream(editor.newOutputStream(0));
                    // Stored as lossless PNG whatever the source format; the bitmap is recycled
                    // afterwards, so callers get only the success flag.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bitmap.recycle();
                    bos.close();
                    editor.commit();
                }
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public Bitmap getCachedBitmap(String urlStr) {
        Bitmap bitmap = null;
        // Null, empty and non-http URLs return null without touching the cache.
        if (diskCache != null && urlStr != null && urlStr.length() > 0 && urlStr.startsWith("http")) {
            try {
                URL myFileUrl = new URL(urlStr);
                String key = ("image_" + myFileUrl.getFile().toLowerCase()).replaceAll("[^a-z0-9_-]", "");
                key = key.substring(0, Math.min(64, key.length()));
                DiskLruCache.Snapshot dc = diskCache.get(key);
                if (dc != null) {
                    dc.close();
                    synchronized (lock) {
                        // The entry is opened again under lock so that reading does not overlap a
                        // write from downloadImage.
                        dc = diskCache.get(key);
                        BufferedInputStream bis = new BufferedInputStream(dc.getInputStream(0));
                        int len;
                        byte[] data;
                        int size = 0;
                        int bufSize = 256;
                        // The array is sized to the stored length, and 256-byte chunks are copied
                        // in until the stream ends.
                        int total = (int) dc.getLength(0);
                        data = new byte[total];
                        byte[] buffer = new byte[bufSize];

                        while ((len = bis.read(buffer, 0, bufSize)) != -1) {
                            System.arraycopy(buffer, 0, data, size, len);
                            size += len;
                        }
                        bis.close();
                        dc.close();
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
