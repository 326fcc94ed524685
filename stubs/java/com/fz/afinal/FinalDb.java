/*
 * Stand-in for the maker's in-house library (com.fz.afinal): FinalDb keeps plain beans in
 * Android's SQLite. One table per class (its simple name), one column per declared non-static
 * field of type int, long, double, float, boolean or String (boxed types too); the @Id field
 * (or a field named "id") is the auto-increment key. Values go in as SQL parameters; the where
 * text given to findAllByWhere is used as given. The file is opened for each call and closed
 * after it.
 */
package com.fz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fz.afinal.annotation.sqlite.Id;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {

    private static final String DB_NAME = "afinal.db";

    private final SQLiteOpenHelper mHelper;
    private final Set<String> mTables = new HashSet<String>();

    private FinalDb(Context context) {
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are made on first use of each class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static FinalDb create(Context context) {
        return new FinalDb(context);
    }

    public void save(Object entity) {
        List<Column> columns = columns(entity.getClass());
        Column id = idColumn(columns);
        ContentValues values = new ContentValues();
        for (Column column : columns) {
            if (column == id) {
                Object key = column.get(entity);
                if (key == null || (key instanceof Number && ((Number) key).longValue() == 0)) {
                    continue;
                }
            }
            column.put(values, entity);
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        try {
            long rowId = db.insert(table(db, entity.getClass(), columns), null, values);
            if (id != null && rowId != -1) {
                id.setKey(entity, rowId);
            }
        } finally {
            mHelper.close();
        }
    }

    public void update(Object entity) {
        List<Column> columns = columns(entity.getClass());
        Column id = requireId(entity.getClass(), columns);
        ContentValues values = new ContentValues();
        for (Column column : columns) {
            if (column != id) {
                column.put(values, entity);
            }
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        try {
            db.update(table(db, entity.getClass(), columns), values, quote(id.name) + " = ?",
                    new String[] { String.valueOf(id.get(entity)) });
        } finally {
            mHelper.close();
        }
    }

    public void delete(Object entity) {
        List<Column> columns = columns(entity.getClass());
        Column id = requireId(entity.getClass(), columns);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        try {
            db.delete(table(db, entity.getClass(), columns), quote(id.name) + " = ?",
                    new String[] { String.valueOf(id.get(entity)) });
        } finally {
            mHelper.close();
        }
    }

    public void deleteAll(Class<?> clazz) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        try {
            db.delete(table(db, clazz, columns(clazz)), null, null);
        } finally {
            mHelper.close();
        }
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return query(clazz, where);
    }

    private <T> List<T> query(Class<T> clazz, String where) {
        List<Column> columns = columns(clazz);
        List<T> result = new ArrayList<T>();
        SQLiteDatabase db = mHelper.getWritableDatabase();
        try {
            String sql = "SELECT * FROM " + quote(table(db, clazz, columns)) + (where == null ? "" : " WHERE " + where);
            Cursor cursor = db.rawQuery(sql, null);
            try {
                while (cursor.moveToNext()) {
                    T entity = newInstance(clazz);
                    for (Column column : columns) {
                        int index = cursor.getColumnIndex(column.name);
                        if (index >= 0 && !cursor.isNull(index)) {
                            column.read(cursor, index, entity);
                        }
                    }
                    result.add(entity);
                }
            } finally {
                cursor.close();
            }
        } finally {
            mHelper.close();
        }
        return result;
    }

    private String table(SQLiteDatabase db, Class<?> clazz, List<Column> columns) {
        String name = clazz.getSimpleName();
        if (!mTables.contains(name)) {
            Column id = idColumn(columns);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
            for (int i = 0; i < columns.size(); i++) {
                Column column = columns.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(quote(column.name)).append(' ').append(column.sqlType());
                if (column == id) {
                    sql.append(column.isInteger() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            sql.append(')');
            db.execSQL(sql.toString());
            mTables.add(name);
        }
        return name;
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("FinalDb: " + clazz.getName() + " needs a no-argument constructor", e);
        }
    }

    private static List<Column> columns(Class<?> clazz) {
        List<Column> columns = new ArrayList<Column>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || Column.sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                columns.add(new Column(field));
            }
        }
        return columns;
    }

    private static Column idColumn(List<Column> columns) {
        for (Column column : columns) {
            if (column.field.isAnnotationPresent(Id.class)) {
                return column;
            }
        }
        for (Column column : columns) {
            if (column.name.equals("id") || column.name.equals("_id")) {
                return column;
            }
        }
        return null;
    }

    private static Column requireId(Class<?> clazz, List<Column> columns) {
        Column id = idColumn(columns);
        if (id == null) {
            throw new IllegalArgumentException("FinalDb: " + clazz.getName() + " has no @Id field");
        }
        return id;
    }

    private static class Column {
        final Field field;
        final String name;

        Column(Field field) {
            this.field = field;
            Id id = field.getAnnotation(Id.class);
            this.name = id != null && id.column().length() > 0 ? id.column() : field.getName();
        }

        static String sqlType(Class<?> type) {
            if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                    || type == boolean.class || type == Boolean.class) {
                return "INTEGER";
            }
            if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
                return "REAL";
            }
            if (type == String.class) {
                return "TEXT";
            }
            return null;
        }

        String sqlType() {
            return sqlType(field.getType());
        }

        boolean isInteger() {
            Class<?> type = field.getType();
            return type == int.class || type == Integer.class || type == long.class || type == Long.class;
        }

        Object get(Object entity) {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        void put(ContentValues values, Object entity) {
            Object value = get(entity);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else if (value instanceof Float) {
                values.put(name, (Float) value);
            } else {
                values.put(name, value.toString());
            }
        }

        void setKey(Object entity, long key) {
            try {
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    field.set(entity, (int) key);
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, key);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        void read(Cursor cursor, int index, Object entity) {
            Class<?> type = field.getType();
            try {
                if (type == int.class || type == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(entity, cursor.getInt(index) != 0);
                } else if (type == double.class || type == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else {
                    field.set(entity, cursor.getString(index));
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
