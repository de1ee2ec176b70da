/*
 * Realm migration hook that fetches the schema but changes nothing in it, whatever the old and new
 * version numbers are.
 */
package com.c1350353627.kdr.helps.migration;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class Migration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        realm.getSchema();
    }
}
