/*
 * Test-drive booking form for one distributor, whose id arrives in the intent extras. The user
 * picks a brand, then a car of that brand, then enters a contact name and mobile number. Brand and
 * car come from dialogs keyed by the distributor id (the car dialog also by brand id), which
 * report back through listeners that set the brand and product fields. Submitting checks the
 * fields in a fixed order, shows a toast for the first problem, and sends the booking; the screen
 * closes only on a status 1 reply.
 */
package com.c1350353627.kdr.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Brand;
import com.c1350353627.kdr.model.Product;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.dialog.ChooseBrandDialog;
import com.c1350353627.kdr.ui.dialog.ChooseCarDialog;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.RegexUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyTryDriveActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;

    private LinearLayout layout_brand;

    private TextView tv_brand;

    private LinearLayout layout_car;

    private TextView tv_car;

    private EditText et_name;

    private EditText et_phone;

    private TextView tv_submit;

    private ChooseBrandDialog chooseBrandDialog;

    private ChooseCarDialog chooseCarDialog;

    private Brand brand;

    private Product product;

    private String distributor_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        // getExtras() is null when the intent carries no extras, so this activity must be started
        // with the "distributor_id" extra.
        distributor_id = getIntent().getExtras().getString("distributor_id");
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        layout_brand = findViewById(R.id.layout_brand);
        tv_brand = findViewById(R.id.tv_brand);
        layout_car = findViewById(R.id.layout_car);
        tv_car = findViewById(R.id.tv_car);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        tv_submit = findViewById(R.id.tv_submit);

        iv_back.setOnClickListener(this);
        layout_brand.setOnClickListener(this);
        layout_car.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_brand:
                showBrand();
                break;
            case R.id.layout_car:
                showCar();
                break;
            case R.id.tv_submit:
                String name = et_name.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                // Checks run in the order brand, car, name, phone, then phone format, and the
                // first failure returns after a single toast. A non-empty number that fails
                // RegexUtils.isMobileExact is rejected.
                if (brand == null) {
                    CommonUtils.showToast("请选择品牌");
                    return;
                }
                if (product == null) {
                    CommonUtils.showToast("请选择车辆");
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    CommonUtils.showToast("请输入联系人姓名");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    CommonUtils.showToast("请输入联系方式");
                    return;
                }
                if (!RegexUtils.isMobileExact(phone)) {
                    CommonUtils.showToast("请输入正确的手机号码");
                    return;
                }
                signTestdrive(phone, name);
                break;
        }
    }

    /**
     * The brand dialog is built once and reused on later calls, and its listener is attached only
     * when it is created.
     */
    private void showBrand() {
        if (chooseBrandDialog != null) {
            chooseBrandDialog.show();
        } else {
            chooseBrandDialog = new ChooseBrandDialog(ApplyTryDriveActivity.this, distributor_id);
            chooseBrandDialog.setOnBrandSelectListener(new ChooseBrandDialog.OnBrandSelectListener() {
                @Override
                public void onBrandSelect(Brand item) {
                    brand = item;
                    tv_brand.setText(item.getBrand_name());
                    // A car chosen earlier may belong to another brand, so it must be chosen again.
                    product = null;
                    tv_car.setText("");
                }
            });
            chooseBrandDialog.show();
        }
    }

    /**
     * Refuses to open without a brand. Unlike the brand dialog, a new car dialog is built on every
     * call, because its contents depend on the current brand id.
     */
    private void showCar() {
        if (brand == null) {
            CommonUtils.showToast("请选择品牌");
            return;
        }
        chooseCarDialog = new ChooseCarDialog(ApplyTryDriveActivity.this, distributor_id, brand.getBrand_id());
        chooseCarDialog.setOnCarSelectListener(new ChooseCarDialog.OnCarSelectListener() {
            @Override
            public void onCarSelect(Product product) {
                // Choosing a brand afterwards clears this product, so it always belongs to the
                // brand shown.
                ApplyTryDriveActivity.this.product = product;
                tv_car.setText(product.getCartype_name());
            }
        });
        chooseCarDialog.show();
    }

    /**
     * Sends the user id, distributor id, phone, name and the chosen product's goods id; product is
     * non-null here because onClick checked it first. Only a status 1 reply shows the success
     * toast and closes the form. Other statuses or invalid JSON keep the form open without a
     * message, and transport faults show the error text.
     */
    private void signTestdrive(String phone, String name) {
        RemoteAPI.signTestdrive(UserHelp.getInstance().getUser_id(), distributor_id, phone, name, product.getGoods_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
                    if (status == 1) {
                        CommonUtils.showToast("预约成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                CommonUtils.showToast(errorMsg);
            }
        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_try_drive;
    }
}
