/*
 * Wraps the default Realm for browse records and search history. Saves upsert by primary key
 * inside a transaction, and reads return copies sorted by time.
 */
package com.c1350353627.kdr.helps;

import com.c1350353627.kdr.model.HistorySearch;
import com.c1350353627.kdr.model.ScanRecord;

import java.util.List;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * 本地数据库操作：浏览记录与历史搜索
 * Each helper holds one Realm instance until close(). Lists handed out are detached copies, newest first.
 */
public class RealmHelp {

    /**
     * Realm instances are tied to the thread that opened them, so each helper must be used and
     * closed on that thread.
     */
    private final Realm mRealm;

    public RealmHelp() {
        // Relies on MyApplication.onCreate having set the default configuration.
        mRealm = Realm.getDefaultInstance();
    }

    /**
     * 保存浏览记录，同一车型(goods_id)只保留一条
     */
    public void saveScanRecord(final ScanRecord scanRecord) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Replaces any stored row with the same primary key instead of adding a second
                // row, which keeps one entry per item.
                realm.copyToRealmOrUpdate(scanRecord);
            }
        });
    }

    /**
     * 全部浏览记录，按浏览时间倒序
     */
    public List<ScanRecord> getAllScanRecord() {
        RealmResults<ScanRecord> results = mRealm.where(ScanRecord.class).sort("time", Sort.DESCENDING).findAll();
        // The copies stay readable after close(); live RealmResults would not.
        return mRealm.copyFromRealm(results);
    }

    /**
     * 保存历史搜索，同一关键词只保留一条
     */
    public void saveHistorySearch(final HistorySearch historySearch) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(historySearch);
            }
        });
    }

    /**
     * 全部历史搜索，按搜索时间倒序
     */
    public List<HistorySearch> getAllHistorySearch() {
        RealmResults<HistorySearch> results = mRealm.where(HistorySearch.class).sort("time", Sort.DESCENDING).findAll();
        return mRealm.copyFromRealm(results);
    }

    /**
     * 清空历史搜索
     */
    public void clearHistorySearch() {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Deletes every HistorySearch row in one transaction; browse records are kept.
                realm.delete(HistorySearch.class);
            }
        });
    }

    public void close() {
        // Call once when finished; later calls on this helper use a closed Realm.
        mRealm.close();
    }
}
