/*
 * Shows a bottom-anchored dialog with three linked wheels for province, city and district, filled
 * from the "city.json" asset, which Gson parses into a list of Area whose getSub holds each
 * level's children. onCreate binds the views with placeholder items and listeners, sizes the
 * window, then calls getProvince, which calls getCity, which calls getArea, so each lower wheel is
 * refilled from the item chosen above it. Scrolling a wheel repeats that chain from that level
 * down. Confirm passes the current province, city and district to OnAreaSelectListener, using null
 * for a city or district when that level is empty.
 */
package com.c1350353627.kdr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Area;
import com.c1350353627.kdr.ui.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 选择地区
 */
public class ChooseAddrDialog extends Dialog implements View.OnClickListener {
    private ImageView iv_close;
    private TextView tv_confirm;
    private WheelView wv_province;
    private WheelView wv_city;
    private WheelView wv_area;

    /**
     * provinces is filled once; cities and areas are cleared and refilled in place whenever a
     * higher wheel changes, so they hold the children of the most recently shown province and
     * city.
     */
    private List<Area> provinces = new ArrayList<>();
    private List<Area> cities = new ArrayList<>();
    private List<Area> areas = new ArrayList<>();
    private Context context;

    public ChooseAddrDialog(Context context) {
        // Uses the ActionSheetDialogStyle theme; the second constructor lets the caller choose the
        // theme instead.
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
    }

    public ChooseAddrDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_addr);

        // initView must run before getProvince, because getProvince and the chained calls below it
        // use the wheel fields that initView looks up.
        initView();

        // Places the dialog at the bottom edge at full screen width, with its height set by the
        // content.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        getProvince();

    }

    /**
     * Reads the whole asset as one string and parses it as a List of Area, then shows it and calls
     * getCity(0), so the city and district wheels start with the first province's children.
     */
    private void getProvince() {
        String provinceResult = getJson(context, "city.json");
        Gson gson = new Gson();
        List<Area> provinceList = gson.fromJson(provinceResult, new TypeToken<List<Area>>() {
        }.getType());
        provinces.addAll(provinceList);

        wv_province.setAdapter(new ArrayWheelAdapter(provinces));
        wv_province.setCurrentItem(0);

        getCity(0);

    }

    /**
     * Replaces cities with the children of province i. The city wheel keeps its previous position,
     * clamped to the new last index: a wheel at 5 with 3 new cities moves to 2. That clamped index
     * is then passed to getArea. getCurrentItem is read before setAdapter, so it reflects the old
     * list.
     */
    private void getCity(int i) {
        cities.clear();
        cities.addAll(provinces.get(i).getSub());
        if (cities.size() > 0) {
            int j = wv_city.getCurrentItem();
            if (j >= cities.size() - 1) {
                j = cities.size() - 1;
            }
            wv_city.setAdapter(new ArrayWheelAdapter(cities));
            wv_city.setCurrentItem(j);

            getArea(j);
        } else {
            wv_city.setAdapter(new ArrayWheelAdapter(cities));

            areas.clear();
            wv_area.setAdapter(new ArrayWheelAdapter(areas));
        }
    }

    /**
     * Same clamping as getCity, one level down: the district wheel keeps its position if it is in
     * range, otherwise it moves to the new last district. i must be a valid index into cities.
     */
    private void getArea(int i) {
        areas.clear();
        areas.addAll(cities.get(i).getSub());
        if (areas.size() > 0) {
            int j = wv_area.getCurrentItem();
            if (j >= areas.size() - 1) {
                j = areas.size() - 1;
            }
            wv_area.setAdapter(new ArrayWheelAdapter(areas));
            wv_area.setCurrentItem(j);
        } else {
            wv_area.setAdapter(new ArrayWheelAdapter(areas));
        }
    }

    /**
     * Lines are joined without separators. That is fine for JSON but would merge text across line
     * breaks. On IOException the partial or empty content is returned; the reader is always
     * closed.
     */
    private String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // InputStreamReader without a charset decodes the asset with the platform default charset.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }

    private void initView() {
        iv_close = findViewById(R.id.iv_close);
        tv_confirm = findViewById(R.id.tv_confirm);
        wv_province = findViewById(R.id.wv_province);
        wv_city = findViewById(R.id.wv_city);
        wv_area = findViewById(R.id.wv_area);

        // Placeholder items keep the wheels non-empty until getProvince replaces the adapters with
        // real data.
        List<String> data = new ArrayList<>();
        data.add("item0");
        data.add("item1");
        data.add("item2");

        wv_province.setAdapter(new ArrayWheelAdapter(data));
        wv_city.setAdapter(new ArrayWheelAdapter(data));
        wv_area.setAdapter(new ArrayWheelAdapter(data));

        wv_province.setCurrentItem(0);
        wv_city.setCurrentItem(0);
        wv_area.setCurrentItem(0);

        // Turns off wrap-around, so each wheel stops at its first and last item.
        wv_province.setCyclic(false);
        wv_city.setCyclic(false);
        wv_area.setCyclic(false);

        wv_province.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A new province refills cities and, through getArea, areas as well.
                getCity(index);
            }
        });

        wv_city.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Without this check getArea would call cities.get on an empty list and throw.
                if (cities.size() > 0) {
                    getArea(index);
                }

            }
        });

        wv_area.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

            }
        });

        iv_close.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_confirm:
                if (onAreaSelectListener != null) {
                    // The wheel positions index directly into the lists that back the adapters.
                    // Only the province lookup has no empty check.
                    Area city = cities.size() == 0 ? null : cities.get(wv_city.getCurrentItem());
                    Area area = areas.size() == 0 ? null : areas.get(wv_area.getCurrentItem());
                    onAreaSelectListener.onAreaSelect(provinces.get(wv_province.getCurrentItem()), city, area);
                }
                dismiss();
                break;
        }
    }

    /**
     * Called once on confirm, before the dialog is dismissed.
     */
    public interface OnAreaSelectListener {
        void onAreaSelect(Area province, Area city, Area area);
    }

    private OnAreaSelectListener onAreaSelectListener;

    public void setOnAreaSelectListener(OnAreaSelectListener onAreaSelectListener) {
        this.onAreaSelectListener = onAreaSelectListener;
    }
}
