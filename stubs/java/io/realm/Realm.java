/* Stand-in for Realm (io.realm.Realm): Realm's native store can't run on the JVM, so this keeps each model
 * class's objects by their @PrimaryKey field in one JSON file (Gson) in the app's files dir, named by the
 * RealmConfiguration. Reads load the file, a transaction works on a copy and writes the file on commit, so
 * every instance sees the others' commits and the data survives a restart. Objects handed out are copies. */
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Object LOCK = new Object();
    private static final Gson GSON = new Gson();

    private static Context appContext;
    private static RealmConfiguration defaultConfiguration;

    private final File file;
    private final long schemaVersion;
    private Store pending;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /**
     * Unlike Realm, which keeps one thread-confined instance per thread and counts how often it is
     * opened, this builds a new instance on every call and never checks which thread uses it.
     */
    public static Realm getDefaultInstance() {
        if (appContext == null || defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        }
        RealmConfiguration config = defaultConfiguration;
        File file = new File(appContext.getFilesDir(), config.name);
        synchronized (LOCK) {
            if (file.exists()) {
                Store store = Store.load(file);
                if (store.schemaVersion > config.schemaVersion) {
                    throw new IllegalArgumentException("Stored schema version " + store.schemaVersion
                            + " is newer than the configured " + config.schemaVersion);
                }
                if (store.schemaVersion < config.schemaVersion) {
                    // Realm throws RealmMigrationNeededException when a migration is needed but
                    // none is set; this stub throws IllegalStateException instead.
                    if (config.migration == null) {
                        throw new IllegalStateException("Migration is required from schema version "
                                + store.schemaVersion + " to " + config.schemaVersion);
                    }
                    // The migration is handed a schema with no operations, unlike Realm's, so it
                    // cannot rename, add or drop fields; the stored JSON stays as it is and only
                    // its version number is raised.
                    config.migration.migrate(new DynamicRealm(), store.schemaVersion, config.schemaVersion);
                    store.schemaVersion = config.schemaVersion;
                    store.save(file);
                }
            }
        }
        return new Realm(file, config.schemaVersion);
    }

    private Realm(File file, long schemaVersion) {
        this.file = file;
        this.schemaVersion = schemaVersion;
    }

    public void executeTransaction(Transaction transaction) {
        checkOpen();
        if (pending != null) {
            throw new IllegalStateException("A transaction is already in progress");
        }
        synchronized (LOCK) {
            pending = file.exists() ? Store.load(file) : new Store();
            try {
                transaction.execute(this);
                pending.schemaVersion = schemaVersion;
                pending.save(file);
            } finally {
                pending = null;
            }
        }
    }

    /**
     * Inserts the object, or replaces the stored one with the same primary key.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        Field key = primaryKeyField(object.getClass());
        String id = String.valueOf(fieldValue(key, object));
        pending.table(object.getClass()).put(id, GSON.toJsonTree(object));
        // Returns the object that was passed in, still unmanaged, where Realm returns a managed
        // copy backed by the store; later changes to the returned object are not stored until it
        // is copied in again.
        return object;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        pending.classes.remove(clazz.getSimpleName());
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Copies of the given objects, unattached to this store.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        checkOpen();
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add((E) GSON.fromJson(GSON.toJsonTree(object), object.getClass()));
        }
        return copies;
    }

    /**
     * This only marks the instance closed, where Realm counts the open instances per thread and
     * releases the store when that count reaches zero.
     */
    public void close() {
        closed = true;
    }

    <E> List<E> readAll(Class<E> clazz) {
        checkOpen();
        Store store;
        if (pending != null) {
            store = pending;
        } else {
            synchronized (LOCK) {
                store = file.exists() ? Store.load(file) : new Store();
            }
        }
        List<E> items = new ArrayList<>();
        Map<String, JsonElement> table = store.classes.get(clazz.getSimpleName());
        if (table != null) {
            for (JsonElement element : table.values()) {
                items.add(GSON.fromJson(element, clazz));
            }
        }
        return items;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (pending == null) {
            throw new IllegalStateException("Changing the store is only allowed inside a transaction");
        }
    }

    static Field primaryKeyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no @PrimaryKey field");
    }

    static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' not found in " + clazz.getSimpleName());
    }

    static Object fieldValue(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The file's content: the schema version and, per class name, the objects as JSON by primary key.
     */
    static class Store {
        long schemaVersion;
        final Map<String, Map<String, JsonElement>> classes = new LinkedHashMap<>();

        Map<String, JsonElement> table(Class<?> clazz) {
            Map<String, JsonElement> table = classes.get(clazz.getSimpleName());
            if (table == null) {
                table = new LinkedHashMap<>();
                classes.put(clazz.getSimpleName(), table);
            }
            return table;
        }

        static Store load(File file) {
            Store store = new Store();
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                store.schemaVersion = root.get("schemaVersion").getAsLong();
                JsonObject classes = root.getAsJsonObject("classes");
                for (Map.Entry<String, JsonElement> entry : classes.entrySet()) {
                    Map<String, JsonElement> table = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> row : entry.getValue().getAsJsonObject().entrySet()) {
                        table.put(row.getKey(), row.getValue());
                    }
                    store.classes.put(entry.getKey(), table);
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
            return store;
        }

        void save(File file) {
            JsonObject root = new JsonObject();
            root.addProperty("schemaVersion", schemaVersion);
            JsonObject classesJson = new JsonObject();
            for (Map.Entry<String, Map<String, JsonElement>> entry : classes.entrySet()) {
                JsonObject table = new JsonObject();
                for (Map.Entry<String, JsonElement> row : entry.getValue().entrySet()) {
                    table.add(row.getKey(), row.getValue());
                }
                classesJson.add(entry.getKey(), table);
            }
            root.add("classes", classesJson);
            file.getParentFile().mkdirs();
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write " + file, e);
            }
        }
    }
}
