/* Stand-in for Realm (io.realm.RealmQuery): all objects of one class, optionally sorted by one field. */
package io.realm;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> findAll() {
        // Unlike Realm's live, auto-updating results, this list is read once when findAll runs and
        // does not follow later commits.
        List<E> items = realm.readAll(clazz);
        if (sortField != null) {
            final Field field = Realm.findField(clazz, sortField);
            final boolean descending = sortOrder == Sort.DESCENDING;
            Collections.sort(items, new Comparator<E>() {
                @Override
                public int compare(E a, E b) {
                    Comparable va = (Comparable) Realm.fieldValue(field, a);
                    Comparable vb = (Comparable) Realm.fieldValue(field, b);
                    int c;
                    if (va == null || vb == null) {
                        c = va == vb ? 0 : (va == null ? -1 : 1);
                    } else {
                        c = va.compareTo(vb);
                    }
                    return descending ? -c : c;
                }
            });
        }
        return new RealmResults<>(items);
    }
}
