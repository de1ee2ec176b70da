/*
 * Holds one follow record: the user, store and distributor ids, plus the followed store's details
 * as a nested Distributor. It has plain getters and setters and no logic.
 */
package com.c1350353627.kdr.model;

/**
 * 我的展厅: one store the user follows, with the store joined in under "store" (never null).
 */
public class Showroom {

    private String user_id;
    private String store_id;
    private String distributor_id;
    /**
     * Screens read the store's details through this object rather than through the plain id fields
     * above.
     */
    private Distributor store;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getDistributor_id() {
        return distributor_id;
    }

    public void setDistributor_id(String distributor_id) {
        this.distributor_id = distributor_id;
    }

    public Distributor getStore() {
        return store;
    }

    public void setStore(Distributor store) {
        this.store = store;
    }
}
