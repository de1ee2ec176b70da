package com.c1350353627.kdr.helps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.c1350353627.kdr.model.HistorySearch;
import com.c1350353627.kdr.model.ScanRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Search history and browse records, as SearchActivity and BrandFragment keep them. */
@RunWith(RobolectricTestRunner.class)
public class RealmHelpTest {

    private static HistorySearch term(String name, long time) {
        HistorySearch h = new HistorySearch();
        h.setName(name);
        h.setTime(time);
        return h;
    }

    private static ScanRecord record(String goodsId, String name, long time) {
        ScanRecord r = new ScanRecord();
        r.setGoods_id(goodsId);
        r.setName(name);
        r.setTime(time);
        return r;
    }

    @Test
    public void historyIsNewestFirstWithoutRepeatsAndClears() {
        RealmHelp help = new RealmHelp();
        help.clearHistorySearch();
        help.saveHistorySearch(term("宝马", 1));
        help.saveHistorySearch(term("奥迪", 2));
        help.saveHistorySearch(term("宝马", 3));
        List<HistorySearch> all = help.getAllHistorySearch();
        assertEquals(2, all.size());
        assertEquals("宝马", all.get(0).getName());
        assertEquals("奥迪", all.get(1).getName());
        help.clearHistorySearch();
        assertTrue(help.getAllHistorySearch().isEmpty());
        help.close();
    }

    @Test
    public void browseRecordsKeepOnePerCarAndSurviveANewHelper() {
        RealmHelp help = new RealmHelp();
        help.saveScanRecord(record("7", "宝马3系", 1));
        help.saveScanRecord(record("8", "奥迪A4L", 2));
        help.saveScanRecord(record("7", "宝马3系", 3));
        help.close();
        List<ScanRecord> all = new RealmHelp().getAllScanRecord();
        assertEquals(2, all.size());
        assertEquals("7", all.get(0).getGoods_id());
        assertEquals(3, all.get(0).getTime());
    }
}
