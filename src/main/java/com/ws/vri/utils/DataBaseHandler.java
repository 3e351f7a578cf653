/*
 * Saves records of audio and video items in a local SQLite database and reads them back as model
 * objects. The constructor only creates the DataBase helper; open must be called first, since it
 * stores the database handle that every other method uses, and close closes the helper. Each
 * insert method counts the rows with the same ID and updates them if there are any, or else
 * inserts a new row, so these methods keep one row per ID. Errors are printed and turned into -1
 * or null results instead of being thrown.
 */
package com.ws.vri.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ws.vri.models.Audio;
import com.ws.vri.models.Video;

import java.util.ArrayList;

public class DataBaseHandler {

    private DataBase m_Database = null;
    private Context m_Context = null;
    /**
     * Stays null until open; before that, each query throws inside its try block, so the methods
     * return -1 or null instead of failing.
     */
    private SQLiteDatabase m_SqliteDatabase = null;

    public DataBaseHandler(Context context) {
        m_Context = context;
        m_Database = new DataBase(m_Context);
    }

    public void open() throws SQLException {
        m_SqliteDatabase = m_Database.getWritableDatabase();
    }

    public void close() {
        m_Database.close();
    }

    /**
     * Returns the number of rows with this ID, which is 0 when there are none and -1 when the
     * query fails. A null ID becomes the text "null" through String.valueOf and is matched as that
     * string.
     */
    public int getCountOfDownLoadedAudio(String audioID) {
        int count = -1;
        Cursor cursor = null;
        try {

            cursor = m_SqliteDatabase.rawQuery("SELECT * FROM "
                    + DataBaseConstants.TableAudio.TABLE_NAME + " WHERE "
                    + DataBaseConstants.TableAudio.AUDIO_ID + "=?",
                    new String[] { String.valueOf(audioID) });

            if (cursor != null) {
                count = cursor.getCount();

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released even when the query or the count
            // throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Works the same way as the audio count, but on the Video table and its ID column.
     */
    public int getCountOfDownLoadedVideo(String videoID) {
        int count = -1;
        Cursor cursor = null;
        try {

            cursor = m_SqliteDatabase.rawQuery("SELECT * FROM "
                    + DataBaseConstants.TableVideo.TABLE_NAME + " WHERE "
                    + DataBaseConstants.TableVideo.VIDEO_ID + "=?",
                    new String[] { String.valueOf(videoID) });

            if (cursor != null) {
                count = cursor.getCount();

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * The return value depends on the path taken: the number of rows updated when the ID already
     * exists, the new row ID when a row is inserted, and -1 on any failure. For example, updating
     * an existing ID returns 1, but so can inserting the first row, so callers can only tell
     * success from -1.
     */
    public long insertAudio(String audioID, String audioName,
            String audioDuration, String audioUrl) {
        long flag = -1;
        ContentValues contentValues = null;
        try {
            contentValues = new ContentValues();
            contentValues.put(DataBaseConstants.TableAudio.AUDIO_ID, audioID);
            contentValues.put(DataBaseConstants.TableAudio.AUDIO_NAME,
                    audioName);
            contentValues.put(DataBaseConstants.TableAudio.AUDIO_DURATION,
                    audioDuration);
            contentValues.put(DataBaseConstants.TableAudio.AUDIO_URL, audioUrl);

            // A failed count returns -1, which is not greater than 0, so the code tries an insert.
            if (getCountOfDownLoadedAudio(audioID) > 0) {
                String whereClause = DataBaseConstants.TableAudio.AUDIO_ID
                        + "=?";
                String[] selectionArg = new String[] { audioID };

                flag = m_SqliteDatabase.update(
                        DataBaseConstants.TableAudio.TABLE_NAME,
                        contentValues, whereClause, selectionArg);
            } else {
                // insertOrThrow throws on a constraint failure instead of returning -1; the catch
                // below turns that into -1.
                flag = m_SqliteDatabase.insertOrThrow(
                        DataBaseConstants.TableAudio.TABLE_NAME, null,
                        contentValues);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (contentValues != null) {
                contentValues.clear();
            }
        }
        return flag;
    }

    /**
     * Follows the same update-or-insert rule and return values as insertAudio, with six columns.
     */
    public long insertVideo(String videoID, String videoName,
            String videoDuration, String videoUrl, String videoThumbUrl,
            String videoCategory) {
        long flag = -1;
        ContentValues contentValues = null;
        try {
            contentValues = new ContentValues();
            contentValues.put(DataBaseConstants.TableVideo.VIDEO_ID, videoID);
            contentValues.put(DataBaseConstants.TableVideo.VIDEO_NAME,
                    videoName);
            contentValues.put(DataBaseConstants.TableVideo.VIDEO_DURATION,
                    videoDuration);
            contentValues.put(DataBaseConstants.TableVideo.VIDEO_URL, videoUrl);
            contentValues.put(DataBaseConstants.TableVideo.VIDEO_THUMB,
                    videoThumbUrl);
            contentValues.put(DataBaseConstants.TableVideo.VIDEO_CATEGORY,
                    videoCategory);

            if (getCountOfDownLoadedVideo(videoID) > 0) {
                String whereClause = DataBaseConstants.TableVideo.VIDEO_ID
                        + "=?";
                String[] selectionArg = new String[] { videoID };

                flag = m_SqliteDatabase.update(
                        DataBaseConstants.TableVideo.TABLE_NAME,
                        contentValues, whereClause, selectionArg);
            } else {
                flag = m_SqliteDatabase.insertOrThrow(
                        DataBaseConstants.TableVideo.TABLE_NAME, null,
                        contentValues);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (contentValues != null) {
                contentValues.clear();
            }
        }
        return flag;
    }

    /**
     * Returns null, not an empty list, when the table is empty or the query fails. No ordering is
     * requested, so rows come back in whatever order SQLite yields them.
     */
    public ArrayList<Audio> getAllAudio() {
        ArrayList<Audio> listAudio = null;

        Cursor cursor = null;

        try {
            cursor = m_SqliteDatabase.query(
                    DataBaseConstants.TableAudio.TABLE_NAME, new String[] {
                            DataBaseConstants.TableAudio.AUDIO_ID,
                            DataBaseConstants.TableAudio.AUDIO_NAME,
                            DataBaseConstants.TableAudio.AUDIO_DURATION,
                            DataBaseConstants.TableAudio.AUDIO_URL }, null,
                    null, null, null, null);

            // The count check is needed because the do-while reads the current row before calling
            // moveToNext; on an empty cursor, moveToFirst would fail and getString would throw.
            if (cursor != null && cursor.getCount() > 0) {

                listAudio = new ArrayList<Audio>();
                cursor.moveToFirst();
                do {
                    Audio anAudio = new Audio();
                    // Looking up columns by name works because the projection above lists exactly
                    // these four columns.
                    anAudio.AudioID = cursor
                            .getString(cursor
                                    .getColumnIndex(DataBaseConstants.TableAudio.AUDIO_ID));
                    anAudio.AudioName = cursor
                            .getString(cursor
                                    .getColumnIndex(DataBaseConstants.TableAudio.AUDIO_NAME));
                    anAudio.AudioDuration = cursor
                            .getString(cursor
                                    .getColumnIndex(DataBaseConstants.TableAudio.AUDIO_DURATION));
                    anAudio.AudioUrl = cursor
                            .getString(cursor
                                    .getColumnIndex(DataBaseConstants.TableAudio.AUDIO_URL));

                    listAudio.add(anAudio);
                } while (cursor.moveToNext());

            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // If a read fails partway through the loop, the list already holds the rows read so far,
        // so a partial list can be returned.
        return listAudio;
    }

    /**
     * Maps each row to a Video in the same way getAllAudio does, returning null when the table is
     * empty or the query fails, and a partial list if it fails midway.
     */
    public ArrayList<Video> getAllVideo() {
        ArrayList<Video> listVideo = null;

        Cursor cursor = null;

        try {
            cursor = m_SqliteDatabase.query(
                    DataBaseConstants.TableVideo.TABLE_NAME, new String[] {
                            DataBaseConstants.TableVideo.VIDEO_ID,
                            DataBaseConstants.TableVideo.VIDEO_NAME,
                            DataBaseConstants.TableVideo.VIDEO_DURATION,
                            DataBaseConstants.TableVideo.VIDEO_URL,
                            DataBaseConstants.TableVideo.VIDEO_THUMB,
                            DataBaseConstants.TableVideo.VIDEO_CATEGORY }, null,
                    null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {

                listVideo = new ArrayList<Video>();
                cursor.moveToFirst();
                do {
                    Video anVideo = new Video();
                    anVideo.VidioID = cursor
                            .getString(cursor
                                    .getColumnIndex(DataBaseConstants.TableVideo.VIDEO_ID));
                    anVideo.name = cursor
                            .getString(cursor
                                    .getColumnIndex(DataBaseConstants.TableVideo.VIDEO_NAME));
                    anVideo.duration = cursor
                            .getString(cursor
                                    .getColumnIndex(DataBaseConstants.TableVideo.VIDEO_DURATION));
                    anVideo.videoUrl = cursor
                            .getString(cursor
                                    .getColumnIndex(DataBaseConstants.TableVideo.VIDEO_URL));
                    anVideo.thumbnailUrl = cursor
                            .getString(cursor
                                    .getColumnIndex(DataBaseConstants.TableVideo.VIDEO_THUMB));
                    anVideo.category = cursor
                            .getString(cursor
                                    .getColumnIndex(DataBaseConstants.TableVideo.VIDEO_CATEGORY));

                    listVideo.add(anVideo);
                } while (cursor.moveToNext());

            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return listVideo;
    }

}
