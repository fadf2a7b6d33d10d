/*
 * Stand-in for the FinalDb class of the afinal ORM that the app was built with (the fork the code
 * imports isn't served by any registry). A small ORM on Android's SQLite with the members the app
 * calls: each entity class is a table named after it, its plain fields are the columns, and a
 * field "id" or "_id" is the auto-increment key. The where clauses the code gives are used as given.
 */
package net.tsz.afinal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {
    private static FinalDb instance;
    private final Context context;
    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<>();

    private FinalDb(Context context) {
        this.context = context.getApplicationContext();
        db = this.context.openOrCreateDatabase("afinal.db", Context.MODE_PRIVATE, null);
    }

    public static synchronized FinalDb create(Context context) {
        if (instance == null || !instance.db.isOpen() || instance.context != context.getApplicationContext()) {
            instance = new FinalDb(context);
        }
        return instance;
    }

    public synchronized void save(Object entity) {
        Class<?> clazz = entity.getClass();
        checkTable(clazz);
        ContentValues values = new ContentValues();
        Field key = null;
        try {
            for (Field f : columns(clazz)) {
                if (isKey(f)) {
                    key = f;
                    continue;
                }
                Object value = f.get(entity);
                values.put(f.getName(), value == null ? null : value instanceof Boolean
                        ? (((Boolean) value) ? "1" : "0") : String.valueOf(value));
            }
            long id = db.insert(table(clazz), null, values);
            // Unlike afinal's save, which leaves the entity's id unset, this stub writes the new
            // row id back into an int, long or String id field, as afinal does only in saveBindId.
            if (key != null && id >= 0) {
                if (key.getType() == int.class || key.getType() == Integer.class) {
                    key.set(entity, (int) id);
                } else if (key.getType() == long.class || key.getType() == Long.class) {
                    key.set(entity, id);
                } else if (key.getType() == String.class) {
                    key.set(entity, String.valueOf(id));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String... args) {
        checkTable(clazz);
        List<T> list = new ArrayList<>();
        Cursor cursor = db.query(table(clazz), null, strWhere, args.length == 0 ? null : args,
                null, null, null);
        try {
            while (cursor.moveToNext()) {
                T entity = clazz.newInstance();
                for (Field f : columns(clazz)) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0 && !cursor.isNull(i)) {
                        f.set(entity, convert(f.getType(), cursor.getString(i)));
                    }
                }
                list.add(entity);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void deleteByWhere(Class<?> clazz, String strWhere, String... args) {
        checkTable(clazz);
        db.delete(table(clazz), strWhere, args.length == 0 ? null : args);
    }

    private static Object convert(Class<?> type, String text) {
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return "1".equals(text) || "true".equals(text);
        } else if (type == float.class || type == Float.class) {
            return Float.valueOf(text);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        }
        return text;
    }

    private void checkTable(Class<?> clazz) {
        if (tables.contains(clazz)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(clazz)).append(" (");
        boolean hasKey = false;
        for (Field f : columns(clazz)) {
            if (isKey(f)) {
                sql.append(f.getName()).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
                hasKey = true;
            } else {
                sql.append('"').append(f.getName()).append("\",");
            }
        }
        if (!hasKey) {
            throw new IllegalStateException(clazz + " has no id field");
        }
        sql.setCharAt(sql.length() - 1, ')');
        db.execSQL(sql.toString());
        tables.add(clazz);
    }

    private static boolean isKey(Field f) {
        return f.getName().equals("id") || f.getName().equals("_id");
    }

    private static String table(Class<?> clazz) {
        return clazz.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Field f : clazz.getDeclaredFields()) {
            int m = f.getModifiers();
            Class<?> t = f.getType();
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                    || !(t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class)) {
                continue;
            }
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }
}
