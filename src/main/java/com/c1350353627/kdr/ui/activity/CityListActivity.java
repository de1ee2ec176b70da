/*
 * Shows a sectioned list of cities and returns the tapped one with RESULT_OK. It loads the region
 * sections first, and only if that succeeds loads the exhibition list. It then puts a
 * current-location section and the exhibition section ahead of the region sections and refreshes
 * the adapter once. The side index jumps to the section whose title starts with the same character
 * as the touched entry. Both requests store their Disposable in one field, which onDestroy
 * disposes.
 */
package com.c1350353627.kdr.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.City;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.CityListAdapter;
import com.c1350353627.kdr.utils.ScreenUtil;
import com.c1350353627.kdr.widgets.SideIndexBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CityListActivity extends BaseActivity {

    private TextView tv_cancle;
    private RecyclerView recyclerView;

    /**
     * Each entry is one section: key title holds its heading and key list holds a List of City.
     * The adapter is built on this list, which is then changed in place.
     */
    private List<Map<String,Object>> data=new ArrayList<>();
    private CityListAdapter adapter;

    private LinearLayoutManager mLayoutManager;
    private TextView tv_overlay;
    private SideIndexBar sideIndexBar;

    /**
     * Current city passed in by the caller; getExhibition places it in the first section.
     */
    private City city;
    /**
     * The pending region or exhibition request (the second starts after the first has finished);
     * disposed in onDestroy.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_list;
    }

    @Override
    protected void getIntentData() {
        // The caller must supply a Serializable City under the key city. If the intent has no
        // extras, getExtras returns null and this line throws.
        city=(City)getIntent().getExtras().getSerializable("city");
    }

    @Override
    protected void initView() {
        tv_cancle=findViewById(R.id.tv_cancle);
        recyclerView=findViewById(R.id.recyclerView);
        tv_overlay=findViewById(R.id.tv_overlay);
        sideIndexBar=findViewById(R.id.sideIndexBar);

        mLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter=new CityListAdapter(this,data);
        recyclerView.setAdapter(adapter);

        // The first two entries share their first character with the titles of the two sections
        // that getExhibition inserts; the letters and "#" are meant for the region keys.
        sideIndexBar.setIndexItems(new String[]{"当前","国五","A", "B", "C", "D", "E", "F", "G", "H",
                "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
                "W", "X", "Y", "Z", "#"});
        sideIndexBar.setNavigationBarHeight(ScreenUtil.getNavigationBarHeight(this));
        sideIndexBar.setOverlayTextView(tv_overlay)
                .setOnIndexChangedListener(new SideIndexBar.OnIndexTouchedChangedListener() {
                    @Override
                    public void onIndexChanged(String tag, int position) {
                        scrollToSection(tag);
                    }
                });

        adapter.setOnItemClickListener(new CityListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(City city) {
                Intent intent=new Intent();
                intent.putExtra("city",city);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Compares the first character of the tag with the first character of each section title. For
     * example, "当前" matches "当前定位城市" at position 0 and "国五" matches "国五可上牌区域或可平移地区" at position 1.
     */
    public void scrollToSection(String tag) {
        if (data == null || data.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        for (int i = 0, size = data.size(); i < size; i++) {
            String section = (String) data.get(i).get("title");
            if (TextUtils.equals(tag.substring(0, 1), section.substring(0, 1))) {
                if (mLayoutManager != null) {
                    mLayoutManager.scrollToPositionWithOffset(i, 0);
                }
            }
        }
    }

    @Override
    protected void initData() {
        getRegion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) disposable.dispose();
    }

    private void getRegion(){
        RemoteAPI.getRegion(new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status== 1){
                        String msg = jsonObject.getString("message");
                        Gson gson=new Gson();
                        TypeToken<List<City>> msgType = new TypeToken<List<City>>(){};
                        // The message is a JSON object whose keys become section titles. Parsing
                        // it as a plain Map leaves each value as generic lists and maps rather
                        // than City objects.
                        Map<String,Object> map = gson.fromJson(msg, Map.class);
                        for (Map.Entry<String,Object> entry : map.entrySet()){
                            Map<String,Object> objectMap=new HashMap<>();
                            objectMap.put("title",entry.getKey().toString());

                            // Each value is turned back into JSON and parsed again as a list of
                            // cities.
                            String value = gson.toJson(entry.getValue());
                            List<City> list = gson.fromJson(value, msgType.getType());
                            objectMap.put("list",list);

                            // The onSuccess parameter named data hides the field, which is why the
                            // field is named with its class here. Region sections are appended in
                            // the order the parsed map yields its entries.
                            CityListActivity.this.data.add(objectMap);
                        }

                        // The exhibition request starts only after a region response with status
                        // 1; otherwise the list stays empty.
                        getExhibition();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }
        }));
    }

    private void getExhibition(){
        RemoteAPI.getExhibition(new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status== 1){
                        String msg = jsonObject.getString("message");
                        Gson gson=new Gson();
                        TypeToken<List<City>> msgType = new TypeToken<List<City>>(){};
                        List<City> cities = gson.fromJson(msg, msgType.getType());

                        Map<String,Object> map=new HashMap<>();
                        List<City> cityList=new ArrayList<>();
                        // A "全国" row is put before the current city unless the current city
                        // already has that name, so the row appears only once. The city passed in
                        // must have a non-null name.
                        if (!city.getName().equals("全国")){
                            City all=new City();
                            all.setName("全国");
                            cityList.add(all);
                        }
                        cityList.add(city);
                        map.put("title","当前定位城市");
                        map.put("list",cityList);
                        // Inserting at 0 and then at 1 places these two sections ahead of all
                        // region sections, matching the first two index entries.
                        CityListActivity.this.data.add(0,map);

                        map=new HashMap<>();
                        map.put("title","国五可上牌区域或可平移地区");
                        map.put("list",cities);
                        CityListActivity.this.data.add(1,map);

                        // One refresh, after all sections are in place.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }

            @Override
            public void onSubscribe(Disposable d) {
                // This replaces the region request's handle, whose request has already delivered
                // its response by now.
                disposable = d;
            }
        }));
    }
}
