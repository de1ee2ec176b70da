/*
 * Bottom-sheet filter dialog with three grids of selectable options: places and years loaded from
 * the server, plus a two-entry flag grid built locally unless isYanxun is set. onCreate inflates
 * the layout, wires the adapters in initView, then initData starts both requests. Each successful
 * response fills its backing list, preselects options whose names appear in the lists passed to
 * the constructor, and refreshes its adapter. Tapping confirm collects the checked places and
 * years, turns the checked flag into a strict code, passes all three to OnCheckedListener and
 * dismisses. Selection state lives in the FilterOption objects themselves, which the adapters and
 * onClick share.
 */
package com.c1350353627.kdr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.CarSpec;
import com.c1350353627.kdr.model.FilterOption;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.FilterAdapter;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.GridDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Previously chosen places and years; only their names are read, to decide which fetched
     * options start checked.
     */
    private List<FilterOption> freights;
    private List<FilterOption> years;
    /**
     * Flag preselection code: 0 checks the first flag option, 1 checks the second, and any other
     * value checks neither.
     */
    private int strict;

    private RecyclerView rv_res;
    private List<FilterOption> resData = new ArrayList<>();
    private FilterAdapter resAdapter;
    private String res = "";

    private RecyclerView rv_year;
    private List<FilterOption> yearData = new ArrayList<>();
    private FilterAdapter yearAdapter;
    private String year = "";

    private RecyclerView rv_flag;
    private List<FilterOption> flagData = new ArrayList<>();
    private FilterAdapter flagAdapter;
    private String flag = "";

    /**
     * When true the flag grid stays empty and confirm always reports strict as 1; the
     * four-argument constructor leaves it false.
     */
    private boolean isYanxun;
    private TextView tv_confirm;
    private OnCheckedListener onCheckedListener;

    public FilterDialog(Context context, List<FilterOption> freights, List<FilterOption> years, int strict) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.freights = freights;
        this.years = years;
        this.strict = strict;
    }

    public FilterDialog(Context context, List<FilterOption> freights, List<FilterOption> years, int strict, boolean isYanxun) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.freights = freights;
        this.years = years;
        this.strict = strict;
        this.isYanxun = isYanxun;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initView, since findViewById searches the inflated
        // layout.
        setContentView(R.layout.dialog_filter);
        initView();
        // Pins the sheet to the bottom at full screen width, with height fitting the content.
        Window window = getWindow();
        //设置显示位置
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        // initData runs after initView because it notifies adapters that initView creates.
        initData();
    }

    private void initData() {
        // Both requests are asynchronous, so the grids fill later; confirming before a response
        // arrives reports that list as empty.
        getPlace();
        getYear();
        if (!isYanxun) {
            FilterOption option = new FilterOption();
            option.setName("全部车源");
            // Example: strict 1 leaves this option unchecked and checks the next one, so
            // confirming without changes yields 1 again.
            if (strict == 0) {
                option.setCheck(true);
            }
            flagData.add(option);
            option = new FilterOption();
            option.setName("严选好车");
            if (strict == 1) {
                option.setCheck(true);
            }
            flagData.add(option);
            flagAdapter.notifyDataSetChanged();
        }

    }

    private void initView() {
        rv_res = findViewById(R.id.rv_res);
        rv_year = findViewById(R.id.rv_year);
        rv_flag = findViewById(R.id.rv_flag);
        tv_confirm = findViewById(R.id.tv_confirm);

        // One decoration with 5dp spacing, converted to pixels, is shared by all three grids, each
        // four columns wide.
        GridDividerItemDecoration gridDividerItemDecoration = new GridDividerItemDecoration(
                DensityUtil.dip2px(context, 5));
        rv_res.setLayoutManager(new GridLayoutManager(context, 4));
        rv_res.addItemDecoration(gridDividerItemDecoration);
        resAdapter = new FilterAdapter(context, resData, true);
        rv_res.setAdapter(resAdapter);

        rv_year.setLayoutManager(new GridLayoutManager(context, 4));
        rv_year.addItemDecoration(gridDividerItemDecoration);
        yearAdapter = new FilterAdapter(context, yearData, true);
        rv_year.setAdapter(yearAdapter);

        rv_flag.setLayoutManager(new GridLayoutManager(context, 4));
        rv_flag.addItemDecoration(gridDividerItemDecoration);
        flagAdapter = new FilterAdapter(context, flagData);
        rv_flag.setAdapter(flagAdapter);

        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm://提交
                // Checked items keep the server's order, not the order in which they were tapped.
                List<FilterOption> resData_checked = new ArrayList<>();
                for (FilterOption res : resData) {
                    if (res.isCheck()) {
                        resData_checked.add(res);
                    }
                }
                List<FilterOption> yearData_checked = new ArrayList<>();
                for (FilterOption year : yearData) {
                    if (year.isCheck()) {
                        yearData_checked.add(year);
                    }
                }
                if (isYanxun) {
                    if (null != onCheckedListener) {
                        onCheckedListener.itemChecked(resData_checked, yearData_checked, 1);
                    }
                } else {
                    // The listener receives -1 when no flag is checked. The names must match the
                    // labels set in initData exactly, and if both were checked the second label
                    // wins with 1 because it comes later in flagData.
                    int strict = -1;
                    for (FilterOption flag : flagData) {
                        if (flag.isCheck()) {
                            if ("全部车源".equals(flag.getName())) {
                                strict = 0;
                            }
                            if ("严选好车".equals(flag.getName())) {
                                strict = 1;
                            }
                        }
                    }
                    if (null != onCheckedListener) {
                        onCheckedListener.itemChecked(resData_checked, yearData_checked, strict);
                    }
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    protected void getPlace() {
        RemoteAPI.getPlace(new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any status other than 1 leaves the grid untouched. The message field holds a
                    // JSON array stored as a string, so Gson parses it in a separate step.
                    if (jsonObject.getInt("status") == 1) {
                        String message = jsonObject.getString("message");
                        List<CarSpec> carSpecs = new Gson().fromJson(message,
                                new TypeToken<List<CarSpec>>() {
                                }.getType());
                        if (carSpecs != null) {
                            // Each place_name becomes one option, checked when the same name
                            // occurs in freights.
                            for (CarSpec carSpec : carSpecs) {
                                FilterOption model = new FilterOption();
                                model.setName(carSpec.getPlace_name());
                                model.setCheck(isCheck(carSpec.getPlace_name(), freights));
                                resData.add(model);
                            }
                        }
                        resAdapter.notifyDataSetChanged();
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

            }
        }));
    }

    protected void getYear() {
        RemoteAPI.getYear(new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        String message = jsonObject.getString("message");
                        List<String> years = new Gson().fromJson(message,
                                new TypeToken<List<String>>() {
                                }.getType());
                        if (years != null) {
                            for (String year : years) {
                                FilterOption model = new FilterOption();
                                model.setName(year);
                                // FilterDialog.this.years refers to the constructor list, because
                                // the local years shadows that field.
                                model.setCheck(isCheck(year, FilterDialog.this.years));
                                yearData.add(model);
                            }
                        }
                        yearAdapter.notifyDataSetChanged();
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

            }
        }));
    }

    /**
     * Scans the list by exact name match and returns true on the first hit, or false for an empty
     * list. Example: "2019" checked against entries named 2018 and 2019 stops at the second entry
     * and returns true.
     */
    private boolean isCheck(String name, List<FilterOption> list) {
        boolean check = false;
        for (FilterOption model : list) {
            if (model.getName().equals(name)) {
                check = true;
                break;
            }
        }
        return check;
    }

    public void setOnCheckedListener(OnCheckedListener onCheckedListener) {
        this.onCheckedListener = onCheckedListener;
    }

    /**
     * itemChecked receives the checked places, the checked years and the strict code described in
     * onClick.
     */
    public interface OnCheckedListener {
        void itemChecked(List<FilterOption> places, List<FilterOption> years, int strict);
    }

}
