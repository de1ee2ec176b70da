/* Stand-in for Realm (io.realm.RealmObject): the base class of stored models. It has no fields of its own,
 * so a model is written to the store as its own fields only. */
package io.realm;

public abstract class RealmObject {
}
