/*
 * Names the SQLite database file, its schema version, and the tables and columns for saved audio
 * and video entries that DataBaseHandler uses to build queries and rows.
 */
package com.ws.vri.utils;

public class DataBaseConstants {

    static int DATABASE_VERSION = 1;
    static String DATABASE_NAME = "db_vri.db";

    /**
     * These column names are the keys for both ContentValues and cursor lookups, so renaming one
     * changes which column the handler writes and reads.
     */
    public static interface TableAudio {

        public static final String TABLE_NAME = "Audio";
        public static final String AUDIO_ID = "AudioID";
        public static final String AUDIO_NAME = "AudioName";
        public static final String AUDIO_DURATION = "AudioDuration";
        public static final String AUDIO_URL = "AudioUrl";

    }

    public static interface TableVideo {

        public static final String TABLE_NAME = "Video";
        public static final String VIDEO_ID = "VideoID";
        public static final String VIDEO_NAME = "Name";
        public static final String VIDEO_DURATION = "Duration";
        public static final String VIDEO_URL = "Url";
        public static final String VIDEO_THUMB = "ThumbUrl";
        public static final String VIDEO_CATEGORY = "Category";

    }
}
