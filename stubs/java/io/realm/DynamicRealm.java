/* Stand-in for Realm (io.realm.DynamicRealm): the view of a store given to a RealmMigration. */
package io.realm;

public class DynamicRealm {

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        // A new empty schema on each call, unlike Realm's, which lists the store's classes.
        return new RealmSchema();
    }
}
