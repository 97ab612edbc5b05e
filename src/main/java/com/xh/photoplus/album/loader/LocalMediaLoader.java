/*
 * Loads every MediaStore image at or above the configured size, newest first, into album folders.
 * read turns each row into a LocalMedia, and rows whose mime type is not an image are dropped.
 * Each remaining picture goes into one flat list and into its bucket's folder. The result puts an
 * all-pictures folder first, then the bucket folders ordered by their newest picture.
 */
package com.xh.photoplus.album.loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.xh.photoplus.album.config.PictureMimeType;
import com.xh.photoplus.album.config.SelectorConfig;
import com.xh.photoplus.album.entity.LocalMedia;
import com.xh.photoplus.album.entity.LocalMediaFolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the pictures of the device (MediaStore), newest first, grouped by folder; the first
 * folder, named {@link SelectorConfig#getDefaultAlbumName()}, holds them all.
 */
public class LocalMediaLoader implements IBridgeMediaLoader {

    /**
     * Column order matters: read fetches by index, so any change here must be mirrored there.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED
    };

    private final Context context;
    private final SelectorConfig config;

    public LocalMediaLoader(Context context, SelectorConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public List<LocalMediaFolder> loadAllAlbum() {
        List<LocalMedia> all = new ArrayList<>();
        // A LinkedHashMap keeps folders in first-seen order. With the DESC sort, this puts the
        // folder holding the newest picture first.
        Map<Long, LocalMediaFolder> folders = new LinkedHashMap<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The minimum size is bound as an argument; with the default of 1, zero-byte entries are
        // left out.
        String selection = MediaStore.Images.Media.SIZE + " >= ?";
        String[] args = {String.valueOf(config.getFilterMinFileSize())};
        // try-with-resources closes the cursor. If the query returns null, the result is only an
        // empty all-pictures folder.
        try (Cursor cursor = context.getContentResolver().query(uri, PROJECTION, selection, args,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    LocalMedia media = read(cursor, uri);
                    // Rows with a null or non-image mime type are skipped, so they appear in no
                    // folder at all.
                    if (!PictureMimeType.isHasImage(media.getMimeType())) {
                        continue;
                    }
                    all.add(media);
                    LocalMediaFolder folder = folders.get(media.getBucketId());
                    if (folder == null) {
                        folder = new LocalMediaFolder();
                        folder.setBucketId(media.getBucketId());
                        folder.setFolderName(media.getParentFolderName());
                        // Rows arrive newest first, so the first picture seen in a bucket becomes
                        // that folder's cover.
                        folder.setFirstImagePath(media.getPath());
                        folder.setFirstMimeType(media.getMimeType());
                        folders.put(media.getBucketId(), folder);
                    }
                    folder.getData().add(media);
                    // The count is refreshed on every add, so it matches the list size; it is 3
                    // after the third picture.
                    folder.setFolderTotalNum(folder.getData().size());
                }
            }
        }
        List<LocalMediaFolder> result = new ArrayList<>();
        LocalMediaFolder allFolder = new LocalMediaFolder();
        allFolder.setFolderName(config.getDefaultAlbumName());
        allFolder.setData(all);
        allFolder.setFolderTotalNum(all.size());
        // With no pictures, the all-pictures folder is still returned, with a count of 0 and no
        // cover set.
        if (!all.isEmpty()) {
            allFolder.setFirstImagePath(all.get(0).getPath());
            allFolder.setFirstMimeType(all.get(0).getMimeType());
        }
        result.add(allFolder);
        result.addAll(folders.values());
        return result;
    }

    private static LocalMedia read(Cursor cursor, Uri baseUri) {
        LocalMedia media = new LocalMedia();
        long id = cursor.getLong(0);
        media.setId(id);
        media.setPath(ContentUris.withAppendedId(baseUri, id).toString());
        media.setRealPath(cursor.getString(1));
        media.setMimeType(cursor.getString(2));
        media.setWidth(cursor.getInt(3));
        media.setHeight(cursor.getInt(4));
        media.setSize(cursor.getLong(5));
        media.setBucketId(cursor.getLong(6));
        media.setParentFolderName(cursor.getString(7));
        media.setDateAddedTime(cursor.getLong(8));
        return media;
    }
}
