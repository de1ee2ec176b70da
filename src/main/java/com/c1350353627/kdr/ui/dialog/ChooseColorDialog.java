/*
 * Shows a bottom-anchored dialog for choosing a car colour and then placing an order for that car.
 * initData turns the car type's nested colour array into maps with "name" and "isCheck" keys and
 * puts a preselected random option first. initView shows the maps through ChooseColorAdapter in a
 * flow-layout RecyclerView, and the adapter's check callback keeps order_color up to date. The
 * next button sends the order with the user id, goods id, car type name and order_color, and
 * dismisses at once. A success response with status 1 opens DepositPayActivity with the returned
 * order id.
 */
package com.c1350353627.kdr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.CarDetail;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.activity.DepositPayActivity;
import com.c1350353627.kdr.ui.adapter.ChooseColorAdapter;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.flowlayout.FlowLayoutManager;
import com.c1350353627.kdr.widgets.flowlayout.SpaceItemDecoration;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseColorDialog extends Dialog implements View.OnClickListener {

    private ImageView iv_close;
    private TextView tv_next;
    private RecyclerView recyclerView;
    private Context context;
    private CarDetail carDetail;
    private List<Map<String, Object>> colors = new ArrayList<>();
    private ChooseColorAdapter adapter;
    /**
     * Starts as the short "随机" value so that it matches the option initData checks by default.
     */
    private String order_color = "随机";

    public ChooseColorDialog(Context context, CarDetail carDetail) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.carDetail = carDetail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_color);
        // initData must fill colors before initView builds the adapter over that list.
        initData();
        initView();

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    private void initData() {
        // Each entry needs at least two sub-arrays, each with at least one element. The name joins
        // the first element of each with a slash, so {{"A"},{"B"}} gives "A/B".
        String[][][] color = carDetail.getCartype().getColor();
        for (int i = 0; i < color.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("name", color[i][0][0] + "/" + color[i][1][0]);
            map.put("isCheck", false);
            colors.add(map);
        }

        // Added after the loop at index 0, so the random option is always first and is the only
        // entry checked at first.
        Map<String, Object> map = new HashMap<>();
        map.put("name", "随机(与销售沟通)");
        map.put("isCheck", true);
        colors.add(0,map);
    }

    private void initView() {
        iv_close = findViewById(R.id.iv_close);
        tv_next = findViewById(R.id.tv_next);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new FlowLayoutManager());
        // 10 dp, converted to pixels for the screen density, is used as the gap between colour
        // chips.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(context, 10)));
        adapter = new ChooseColorAdapter(context, colors);
        recyclerView.setAdapter(adapter);

        adapter.setOnCheckedListener(new ChooseColorAdapter.OnCheckedListener() {
            @Override
            public void itemChecked(String strColor) {
                // The long label of the random option is mapped back to the short value; every
                // other label is sent exactly as shown.
                if (strColor.equals("随机(与销售沟通)")) {
                    order_color = "随机";
                } else {
                    order_color = strColor;
                }
            }
        });

        iv_close.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_next:
                // orderCar only starts the request, so the dialog closes before the response
                // arrives; the callback uses the stored context to open the next screen.
                orderCar();
                dismiss();
                break;
        }
    }


    private void orderCar() {
        RemoteAPI.orderCar(UserHelp.getInstance().getUser_id(), carDetail.getGoods_id(), carDetail.getCartype().getCartype_name(), order_color, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // On success the "message" field holds the order id. Any other status, or a
                    // JSONException, is ignored without telling the user.
                    if (json.getInt("status") == 1) {
                        String order_id = json.getString("message");

                        Intent intent = new Intent(context, DepositPayActivity.class);
                        intent.putExtra("order_id", order_id);
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                // Only a request fault shows a toast, using the error text passed to onFault.
                CommonUtils.showToast(errorMsg);
            }
        }));
    }
}
