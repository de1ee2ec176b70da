/* Stand-in for Realm (io.realm.RealmSchema): what DynamicRealm.getSchema() hands a migration. The JSON store
 * keeps no column definitions, so there is nothing to alter through it. */
package io.realm;

public class RealmSchema {

    RealmSchema() {
    }
}
