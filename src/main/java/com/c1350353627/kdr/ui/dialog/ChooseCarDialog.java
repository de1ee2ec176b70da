/*
 * Bottom sheet that loads the cars of one distributor and brand into a wheel picker and reports
 * the chosen Product. onCreate builds the views and then starts the request, so the wheel stays
 * empty until the response arrives. onSuccess fills products, the same list the confirm handler
 * indexes with the wheel's current item, so the wheel and the list must stay the same length.
 */
package com.c1350353627.kdr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Product;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择店铺某品牌下的车辆（滚轮）
 */
public class ChooseCarDialog extends Dialog implements View.OnClickListener {
    private ImageView iv_close;
    private TextView tv_confirm;
    private WheelView wheelView;
    /**
     * Shared by the response handler and the confirm handler. It starts empty, so a confirm before
     * loading has nothing to return.
     */
    private List<Product> products = new ArrayList<>();
    private String distributor_id;
    private String brand_id;

    public ChooseCarDialog(Context context, String distributor_id, String brand_id) {
        // Both ids are only stored here and sent with the request in getDcar.
        super(context, R.style.ActionSheetDialogStyle);
        this.distributor_id = distributor_id;
        this.brand_id = brand_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_car);

        iv_close = findViewById(R.id.iv_close);
        tv_confirm = findViewById(R.id.tv_confirm);
        wheelView = findViewById(R.id.wheelView);
        wheelView.setCyclic(false);
        iv_close.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        Window dialogWindow = getWindow();
        // Bottom gravity with match-parent width makes the sheet span the screen along the bottom
        // edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        // The request starts only after wheelView exists, because the response handler sets its
        // adapter.
        getDcar();
    }

    private void getDcar() {
        RemoteAPI.getDcar(distributor_id, brand_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status 1 counts as success. Any other status leaves the wheel empty.
                    if (jsonObject.getInt("status") == 1) {
                        String message = jsonObject.getString("message");
                        // The message field is read as a string and parsed by Gson into a Product
                        // list.
                        List<Product> list = new Gson().fromJson(message, new TypeToken<List<Product>>() {
                        }.getType());
                        // addAll appends, so a second response would be added after the earlier
                        // entries.
                        products.addAll(list);
                        wheelView.setAdapter(new ArrayWheelAdapter(products));
                        wheelView.setCurrentItem(0);
                    }
                } catch (JSONException e) {
                    // A missing status or message field ends here with only a stack trace, and the
                    // list stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_confirm:
                // With nothing loaded, confirm reports nothing and just closes.
                if (onCarSelectListener != null && products.size() > 0) {
                    onCarSelectListener.onCarSelect(products.get(wheelView.getCurrentItem()));
                }
                dismiss();
                break;
        }
    }

    public interface OnCarSelectListener {
        void onCarSelect(Product product);
    }

    private OnCarSelectListener onCarSelectListener;

    public void setOnCarSelectListener(OnCarSelectListener onCarSelectListener) {
        this.onCarSelectListener = onCarSelectListener;
    }
}
