/*
 * Keeps a local SQLite table of seen contents, looked up by program, broadcast and content id,
 * with a schema that BaseSqlModel builds from HistoryContent's annotated fields. Reads go through
 * query, which turns each row into a HistoryContent, and writes go through insert and update. Each
 * of these closes the helper in finally, so every call opens the database anew. The throwing
 * methods wrap any failure in DaoException, while getHistoryContent and getHistoryByGroup log the
 * failure and return null.
 */
package com.zennetec.agm28.a3interaction.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.dao.exception.DaoException;
import com.zennetec.agm28.a3interaction.models.BaseSqlModel;
import com.zennetec.agm28.a3interaction.models.HistoryContent;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the contents seen on this device, one row per program, broadcast and content,
 * with the answer given to it. The database is closed again after each call.
 */
public class HistoryContentDao extends SQLiteOpenHelper {

	private static final String tag = "HistoryContentDao";
	private static final String DATABASE_NAME = "history.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Resolved from HistoryContent's table annotation when this class loads.
	 */
	private static final String TABLE = BaseSqlModel.tableName(HistoryContent.class);
	/**
	 * These column names must match HistoryContent's persistent field names, which BaseSqlModel
	 * uses as columns.
	 */
	private static final String BY_CONTENT = "program_id = ? AND broadcast_id = ? AND content_id = ?";

	public HistoryContentDao(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(BaseSqlModel.createTableSql(HistoryContent.class));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every stored row is dropped on upgrade, so raising DATABASE_VERSION erases the history.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * Rows matching the selection, in the order they were inserted.
	 */
	private synchronized List<HistoryContent> query(String selection, String... args) throws DaoException {
		Cursor cursor = null;
		try {
			// A null column list returns every column, which readFrom needs. Ordering by the
			// AUTOINCREMENT _id gives insertion order.
			cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, "_id");
			List<HistoryContent> result = new ArrayList<HistoryContent>();
			while (cursor.moveToNext()) {
				HistoryContent content = new HistoryContent();
				// readFrom's IllegalAccessException and a missing column are both caught below and
				// wrapped.
				content.readFrom(cursor);
				result.add(content);
			}
			return result;
		} catch (Exception e) {
			throw new DaoException("Error al consultar " + TABLE, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// The helper is closed after each call, and the methods on it are synchronized. One
			// call's close therefore cannot land while another call still uses the database.
			close();
		}
	}

	/**
	 * Writes the values to the row of this program, broadcast and content id; -1 when no row was
	 * changed.
	 */
	private synchronized long update(ContentValues values, HistoryContent content, String contentId) throws DaoException {
		try {
			int rows = getWritableDatabase().update(TABLE, values, BY_CONTENT,
					new String[] { content.getProgram_id(), content.getBroadcast_id(), contentId });
			// SQLite returns the changed-row count, and 0 is mapped to -1 like insert's failure
			// value. Example: no stored row for the key gives -1; two matching rows give 2.
			return rows == 0 ? -1 : rows;
		} catch (Exception e) {
			throw new DaoException("Error al actualizar " + TABLE, e);
		} finally {
			close();
		}
	}

	/**
	 * The stored row of this content, or null when it was never seen.
	 */
	public HistoryContent findContent(String programId, String broadcastId, String contentId) throws DaoException {
		List<HistoryContent> found = query(BY_CONTENT, programId, broadcastId, contentId);
		// The table has no unique index on these columns, so several rows can match; only the
		// oldest is returned.
		return found.isEmpty() ? null : found.get(0);
	}

	public List<HistoryContent> findByProgramAndBroadcast(String programId, String broadcastId) throws DaoException {
		return query("program_id = ? AND broadcast_id = ?", programId, broadcastId);
	}

	/**
	 * Returns the new row id, or -1 when SQLite could not insert it.
	 */
	public synchronized long insert(HistoryContent content) throws DaoException {
		try {
			// SQLite's insert returns -1 on a constraint failure instead of throwing.
			// toContentValues' IllegalAccessException is caught below.
			return getWritableDatabase().insert(TABLE, null, content.toContentValues());
		} catch (Exception e) {
			throw new DaoException("Error al insertar en " + TABLE, e);
		} finally {
			close();
		}
	}

	/**
	 * As findContent, but a failed lookup is logged and gives null.
	 */
	public HistoryContent getHistoryContent(String programId, String broadcastId, String contentId) {
		try {
			return findContent(programId, broadcastId, contentId);
		} catch (DaoException e) {
			AppLog.logErrorWithThrowable(tag, "Error al leer el contenido del historial", e);
			return null;
		}
	}

	/**
	 * Stores the answer and group of a quiz already in the history.
	 */
	public long updateHistoryAnswer(HistoryContent content, String contentId) throws DaoException {
		ContentValues values = new ContentValues();
		values.put("answer_id", content.getAnswer_id());
		values.put("group_id", content.getGroup_id());
		// Only these two columns change; the rest of the stored row stays.
		return update(values, content, contentId);
	}

	/**
	 * Stores every persistent field of a content already in the history.
	 */
	public long updateHistoryContent(HistoryContent content, String contentId) throws DaoException {
		try {
			// update already wraps its own failures; this catch only covers reading the fields by
			// reflection.
			return update(content.toContentValues(), content, contentId);
		} catch (IllegalAccessException e) {
			throw new DaoException("Error al leer los campos del contenido", e);
		}
	}

	/**
	 * The stored contents of a group of questions, in the order they were seen; null when the
	 * lookup fails.
	 */
	public List<HistoryContent> getHistoryByGroup(String groupId) {
		try {
			// An unknown group gives an empty list, not null; null only signals a failed lookup.
			return query("group_id = ?", groupId);
		} catch (DaoException e) {
			AppLog.logErrorWithThrowable(tag, "Error al leer el grupo del historial", e);
			return null;
		}
	}
}
