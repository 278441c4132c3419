// Stand-in for the file-type helper of the MaterialFilePicker library
// (com.nbsp.materialfilepicker.utils), which the registry does not serve: a file's kind by its
// extension, with an icon (framework drawables) and a description.
package com.nbsp.materialfilepicker.utils;

import java.io.File;
import java.util.Locale;

public class FileTypeUtils {

    public enum FileType {
        DIRECTORY(android.R.drawable.ic_menu_agenda, "Folder"),
        DOCUMENT(android.R.drawable.ic_menu_edit, "Document"),
        IMAGE(android.R.drawable.ic_menu_gallery, "Image", "png", "jpg", "jpeg", "gif", "bmp", "webp"),
        MUSIC(android.R.drawable.ic_lock_silent_mode_off, "Music", "mp3", "m4a", "aac", "ogg", "wav", "flac"),
        VIDEO(android.R.drawable.ic_media_play, "Video", "mp4", "mkv", "webm", "3gp", "avi", "mov", "flv"),
        ARCHIVE(android.R.drawable.ic_menu_save, "Archive", "zip", "rar", "7z", "tar", "gz");

        private final int icon;
        private final String description;
        private final String[] extensions;

        FileType(int icon, String description, String... extensions) {
            this.icon = icon;
            this.description = description;
            this.extensions = extensions;
        }

        /** A drawable resource id. */
        public int getIcon() {
            return icon;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Directories are DIRECTORY; files go by their extension (any case), DOCUMENT when it is not
     * known.
     */
    public static FileType getFileType(File file) {
        if (file.isDirectory()) {
            return FileType.DIRECTORY;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return FileType.DOCUMENT;
        }
        String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (FileType type : FileType.values()) {
            for (String known : type.extensions) {
                if (known.equals(extension)) {
                    return type;
                }
            }
        }
        return FileType.DOCUMENT;
    }
}
