/*
 * Shows a bottom-anchored dialog with one wheel listing a distributor's brands. onCreate binds the
 * views with placeholder items, sizes the window, then asks RemoteAPI.getDistributorBrand for the
 * brands of distributor_id. When the response status is 1, the text of its "message" field is
 * parsed by Gson into Brand objects, which are added to brands and shown on the wheel. Confirm
 * reports the brand under the wheel to OnBrandSelectListener and closes the dialog; the close icon
 * only dismisses.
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
import com.c1350353627.kdr.model.Brand;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseBrandDialog extends Dialog implements View.OnClickListener {
    private ImageView iv_close;
    private TextView tv_confirm;
    private WheelView wheelView;
    private List<Brand> brands = new ArrayList<>();
    private Context context;
    /**
     * Sent as the only argument of the brand request.
     */
    private String distributor_id;

    public ChooseBrandDialog(Context context, String distributor_id) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.distributor_id = distributor_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_brand);

        initView();

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        // The request starts after initView, because its success callback writes to wheelView.
        getDistributorBrand();
    }

    private void getDistributorBrand() {
        RemoteAPI.getDistributorBrand(distributor_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any other status, a JSONException or a fault leaves brands empty and the
                    // wheel showing its placeholders, since onFault does nothing.
                    if (jsonObject.getInt("status") == 1) {
                        String message = jsonObject.getString("message");
                        Gson gson = new Gson();
                        List<Brand> brandList = gson.fromJson(message, new TypeToken<List<Brand>>() {
                        }.getType());
                        // Appends to brands, and the wheel adapter is then rebuilt from that same
                        // list, so wheel positions match list indexes.
                        brands.addAll(brandList);

                        wheelView.setAdapter(new ArrayWheelAdapter(brands));

                        wheelView.setCurrentItem(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }));
    }

    private void initView() {
        iv_close = findViewById(R.id.iv_close);
        tv_confirm = findViewById(R.id.tv_confirm);
        wheelView = findViewById(R.id.wheelView);

        List<String> data = new ArrayList<>();
        data.add("item0");
        data.add("item1");
        data.add("item2");

        // Placeholder items shown until the request succeeds.
        wheelView.setAdapter(new ArrayWheelAdapter<String>(data));

        wheelView.setCurrentItem(0);

        wheelView.setCyclic(false);

        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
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
                // brands is empty until the request succeeds, so confirming before then does nothing.
                if (brands.isEmpty())
                    break;
                if (onBrandSelectListener != null) {
                    // The wheel position indexes brands directly, which holds because the adapter
                    // was built from brands.
                    onBrandSelectListener.onBrandSelect(brands.get(wheelView.getCurrentItem()));
                }
                dismiss();
                break;
        }
    }

    public interface OnBrandSelectListener {
        void onBrandSelect(Brand brand);
    }

    private OnBrandSelectListener onBrandSelectListener;

    public void setOnBrandSelectListener(OnBrandSelectListener onBrandSelectListener) {
        this.onBrandSelectListener = onBrandSelectListener;
    }

}
