/*
 * Maps a model class to an SQLite table by reflection. The table name comes from the class
 * annotation and the columns from the annotated fields. Those same fields build the CREATE
 * statement and copy values into ContentValues and back from a Cursor. Only fields declared in the
 * concrete class count, not inherited ones, and every field that is not int is handled as a
 * String.
 */
package com.zennetec.agm28.a3interaction.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.niusounds.asd.Persistent;
import com.niusounds.asd.TableName;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the models kept in SQLite. The subclass names its table with @TableName; each of its
 * fields marked @Persistent is a column of the same name (String as TEXT, int as INTEGER).
 */
public abstract class BaseSqlModel {

	public static String tableName(Class<? extends BaseSqlModel> type) {
		// The class must carry @TableName; without it getAnnotation returns null and this throws
		// NullPointerException.
		return type.getAnnotation(TableName.class).value();
	}

	private static List<Field> persistentFields(Class<? extends BaseSqlModel> type) {
		List<Field> fields = new ArrayList<Field>();
		// getDeclaredFields has no guaranteed order, so column order may differ from source order.
		// Values are always matched by name, never by position.
		for (Field field : type.getDeclaredFields()) {
			if (field.isAnnotationPresent(Persistent.class)) {
				// Lets private fields of subclasses be read and written.
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	/**
	 * CREATE TABLE statement: an autoincrement _id, then one column per persistent field.
	 */
	public static String createTableSql(Class<? extends BaseSqlModel> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(tableName(type))
				.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : persistentFields(type)) {
			// Example: fields String content_id and int count add ", content_id TEXT, count
			// INTEGER".
			sql.append(", ").append(field.getName()).append(field.getType() == int.class ? " INTEGER" : " TEXT");
		}
		return sql.append(")").toString();
	}

	/**
	 * The persistent fields as column values; null strings are stored as NULL.
	 */
	public ContentValues toContentValues() throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field field : persistentFields(getClass())) {
			if (field.getType() == int.class) {
				values.put(field.getName(), field.getInt(this));
			} else {
				values.put(field.getName(), (String) field.get(this));
			}
		}
		return values;
	}

	/**
	 * Fills the persistent fields from the cursor's current row.
	 */
	public void readFrom(Cursor cursor) throws IllegalAccessException {
		for (Field field : persistentFields(getClass())) {
			// Throws IllegalArgumentException when the cursor lacks a column, for example a field
			// added without a schema change.
			int column = cursor.getColumnIndexOrThrow(field.getName());
			if (field.getType() == int.class) {
				// A NULL INTEGER column reads as 0.
				field.setInt(this, cursor.getInt(column));
			} else {
				field.set(this, cursor.getString(column));
			}
		}
	}
}
