// Stand-in for LitePal's DataSupport: a small ORM over SQLite, one table per model class (simple name), columns from its fields.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DataSupport {

    private static SQLiteDatabase db;
    private static Context dbContext;
    private static final Set<Class<?>> tables = new HashSet<>();

    /**
     * Each call inserts a new row. LitePal's save() on a model that has already been saved updates
     * that row instead.
     */
    public boolean save() {
        Field id = field(getClass(), "id");
        long rowId = db(getClass()).insert(getClass().getSimpleName(), "id", values(false));
        if (rowId == -1) {
            return false;
        }
        if (id != null) {
            set(id, this, rowId);
        }
        return true;
    }

    /** Updates the matching rows with the fields of this model that differ from their defaults. */
    public int updateAll(String... conditions) {
        // As in LitePal, fields left at their default value are not written. Unlike LitePal, this
        // stub has no setToDefault() to force such a field into the update.
        ContentValues values = values(true);
        if (values.size() == 0) {
            return 0;
        }
        return updateAll(getClass(), values, conditions);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return db(modelClass).update(modelClass.getSimpleName(), values, selection(conditions), args(conditions));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(modelClass.getSimpleName(), selection(conditions), args(conditions));
    }

    static <T> List<T> find(Class<T> modelClass, String[] conditions, String orderBy) {
        List<T> list = new ArrayList<>();
        Cursor cursor = db(modelClass).query(modelClass.getSimpleName(), null, selection(conditions), args(conditions),
                null, null, orderBy);
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            Field[] targets = new Field[cursor.getColumnCount()];
            for (int i = 0; i < targets.length; i++) {
                targets[i] = field(modelClass, cursor.getColumnName(i));
            }
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (int i = 0; i < targets.length; i++) {
                    if (targets[i] != null) {
                        set(targets[i], model, read(cursor, i, targets[i].getType()));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Opens the database on first use and creates or widens the model's table. */
    private static synchronized SQLiteDatabase db(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (db == null || dbContext != context) {
            // The file name is fixed here and tables only ever gain columns, on the first use of
            // each class per context. LitePal instead takes the database name and schema version
            // from litepal.xml.
            db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            dbContext = context;
            tables.clear();
        }
        if (!tables.contains(modelClass)) {
            String table = '"' + modelClass.getSimpleName() + '"';
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> columns = new HashSet<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(1).toLowerCase(Locale.ROOT));
            }
            cursor.close();
            for (Field f : fields(modelClass)) {
                if (columns.add(f.getName().toLowerCase(Locale.ROOT))) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + f.getName() + "\" " + sqlType(f.getType()));
                }
            }
            tables.add(modelClass);
        }
        return db;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static Field field(Class<?> modelClass, String column) {
        for (Field f : fields(modelClass)) {
            if (f.getName().equalsIgnoreCase(column)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Only String, the whole-number, boolean and floating types and their boxed forms become
     * columns. Fields of any other type, such as java.util.Date, which LitePal does store, are
     * left out of the table and are never filled on find.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        if (t == int.class || t == long.class || t == boolean.class || t == short.class
                || t == Integer.class || t == Long.class || t == Boolean.class || t == Short.class) {
            return "INTEGER";
        }
        return null;
    }

    private ContentValues values(boolean skipDefaults) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(getClass())) {
                Object v = f.get(this);
                if (f.getName().equalsIgnoreCase("id") || (skipDefaults && (v == null || Boolean.FALSE.equals(v)
                        || (v instanceof Number && ((Number) v).doubleValue() == 0)))) {
                    continue;
                }
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof String) {
                    values.put(f.getName(), (String) v);
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(f.getName(), ((Number) v).doubleValue());
                } else {
                    values.put(f.getName(), ((Number) v).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static Object read(Cursor cursor, int i, Class<?> t) {
        if (cursor.isNull(i)) {
            return t.isPrimitive() ? (t == boolean.class ? Boolean.FALSE : 0L) : null;
        }
        if (t == String.class) {
            return cursor.getString(i);
        }
        if (t == boolean.class || t == Boolean.class) {
            return cursor.getLong(i) != 0;
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return cursor.getDouble(i);
        }
        return cursor.getLong(i);
    }

    /** Sets a field from a String, Boolean, Long or Double, narrowing numbers to the field's type. */
    private static void set(Field f, Object model, Object v) {
        Class<?> t = f.getType();
        try {
            if (v instanceof Number) {
                Number n = (Number) v;
                if (t == int.class || t == Integer.class) {
                    v = n.intValue();
                } else if (t == short.class || t == Short.class) {
                    v = n.shortValue();
                } else if (t == float.class || t == Float.class) {
                    v = n.floatValue();
                } else if (t == double.class || t == Double.class) {
                    v = n.doubleValue();
                } else {
                    v = n.longValue();
                }
            }
            f.set(model, v);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static String selection(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
