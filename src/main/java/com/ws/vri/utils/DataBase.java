/*
 * Opens the downloads database under the name and version in DataBaseConstants. It creates an
 * audio table and a video table, and the video table also holds a thumbnail and a category.
 */
package com.ws.vri.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ws.vri.utils.DataBaseConstants.TableAudio;
import com.ws.vri.utils.DataBaseConstants.TableVideo;

/**
 * The downloads database: one row per downloaded audio and video, keyed by its id.
 */
public class DataBase extends SQLiteOpenHelper {

	public DataBase(Context context) {
		super(context, DataBaseConstants.DATABASE_NAME, null, DataBaseConstants.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Ids are TEXT primary keys, so SQLite rejects a plain insert of an id that is already
		// stored. Durations are kept as text.
		db.execSQL("CREATE TABLE " + TableAudio.TABLE_NAME + " (" + TableAudio.AUDIO_ID
				+ " TEXT PRIMARY KEY, " + TableAudio.AUDIO_NAME + " TEXT, "
				+ TableAudio.AUDIO_DURATION + " TEXT, " + TableAudio.AUDIO_URL + " TEXT)");
		db.execSQL("CREATE TABLE " + TableVideo.TABLE_NAME + " (" + TableVideo.VIDEO_ID
				+ " TEXT PRIMARY KEY, " + TableVideo.VIDEO_NAME + " TEXT, "
				+ TableVideo.VIDEO_DURATION + " TEXT, " + TableVideo.VIDEO_URL + " TEXT, "
				+ TableVideo.VIDEO_THUMB + " TEXT, " + TableVideo.VIDEO_CATEGORY + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables and recreates them empty, so every stored download
		// row is lost on upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TableAudio.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TableVideo.TABLE_NAME);
		onCreate(db);
	}
}
