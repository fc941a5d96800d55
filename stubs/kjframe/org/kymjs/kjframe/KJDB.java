// Stand-in for KJFrame's KJDB: a small object store over SQLite. One table per entity class, named
// after its simple name and created on first use, with a column for each declared non-static field
// of a simple type (String, int, long, float, double, boolean and their wrappers). An int field
// named "id" is the auto-increment primary key, filled in on save; other entities get a hidden
// one. Values always travel as parameters.
package org.kymjs.kjframe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Unlike KJFrame's KJDB, which rejects an entity class without an id field, an entity with no int
 * id gets a hidden auto-increment key column here.
 */
public final class KJDB {

	private static final String DB_NAME = "kjdb.db";
	private static final String ID_FIELD = "id";
	private static final String HIDDEN_KEY = "_kjdb_rowid";

	private final SQLiteDatabase db;
	private final Set<Class<?>> knownTables = new HashSet<Class<?>>();

	private KJDB(SQLiteDatabase db) {
		this.db = db;
	}

	public static KJDB create(Context context) {
		return new KJDB(context.getApplicationContext()
				.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
	}

	/**
	 * Save writes the new row id back into an int id field; in KJFrame only saveBindId does that,
	 * and save leaves the field unchanged.
	 */
	public void save(Object entity) {
		Class<?> type = entity.getClass();
		ensureTable(type);
		ContentValues values = new ContentValues();
		Field idField = null;
		try {
			for (Field f : columns(type)) {
				Object v = f.get(entity);
				if (isIdField(f)) {
					idField = f;
					if (v == null || ((Integer) v) == 0) {
						continue; // SQLite assigns it
					}
				}
				put(values, f.getName(), v);
			}
			long rowId = db.insertOrThrow(quote(type.getSimpleName()), keyColumn(type), values);
			if (idField != null) {
				idField.set(entity, (int) rowId);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public <T> List<T> findAll(Class<T> type) {
		ensureTable(type);
		List<Field> fields = columns(type);
		List<T> result = new ArrayList<T>();
		Cursor c = db.query(quote(type.getSimpleName()), null, null, null, null, null,
				quote(keyColumn(type)));
		try {
			Constructor<T> make = type.getDeclaredConstructor();
			make.setAccessible(true);
			while (c.moveToNext()) {
				T entity = make.newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						f.set(entity, read(c, i, f.getType()));
					}
				}
				result.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return result;
	}

	private void ensureTable(Class<?> type) {
		if (knownTables.contains(type)) {
			return;
		}
		List<String> defs = new ArrayList<String>();
		if (keyColumn(type).equals(HIDDEN_KEY)) {
			defs.add(quote(HIDDEN_KEY) + " INTEGER PRIMARY KEY AUTOINCREMENT");
		}
		for (Field f : columns(type)) {
			defs.add(quote(f.getName()) + " " + sqlType(f.getType())
					+ (isIdField(f) ? " PRIMARY KEY AUTOINCREMENT" : ""));
		}
		db.execSQL("CREATE TABLE IF NOT EXISTS " + quote(type.getSimpleName()) + " ("
				+ TextUtils.join(", ", defs) + ")");
		knownTables.add(type);
	}

	/** The entity's own non-static fields of a type a column can hold, made accessible. */
	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()
					&& sqlType(f.getType()) != null) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static String keyColumn(Class<?> type) {
		for (Field f : columns(type)) {
			if (isIdField(f)) {
				return ID_FIELD;
			}
		}
		return HIDDEN_KEY;
	}

	/**
	 * Only a field named id of type int or Integer is the key here; KJFrame also takes a field
	 * marked with its Id annotation or one named _id.
	 */
	private static boolean isIdField(Field f) {
		return f.getName().equals(ID_FIELD)
				&& (f.getType() == int.class || f.getType() == Integer.class);
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return null;
	}

	private static void put(ContentValues values, String column, Object v) {
		if (v == null) {
			values.putNull(column);
		} else if (v instanceof String) {
			values.put(column, (String) v);
		} else if (v instanceof Integer) {
			values.put(column, (Integer) v);
		} else if (v instanceof Long) {
			values.put(column, (Long) v);
		} else if (v instanceof Boolean) {
			values.put(column, ((Boolean) v) ? 1 : 0);
		} else if (v instanceof Float) {
			values.put(column, (Float) v);
		} else {
			values.put(column, (Double) v);
		}
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class) {
			return c.getString(i);
		}
		if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		}
		if (t == long.class || t == Long.class) {
			return c.getLong(i);
		}
		if (t == boolean.class || t == Boolean.class) {
			return c.getInt(i) != 0;
		}
		if (t == float.class || t == Float.class) {
			return c.getFloat(i);
		}
		return c.getDouble(i);
	}

	private static String quote(String name) {
		return '"' + name + '"';
	}
}
