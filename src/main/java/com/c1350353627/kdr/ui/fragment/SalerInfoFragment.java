/*
 * Loads the signed-in distributor's store record, shows its region, detail address and
 * introduction for editing, and submits the edited values back to the server. onCreateView binds
 * the views, then initData fetches the record by role id, and its success path calls showInfo to
 * fill the fields. onClick either opens ChooseAddrDialog to pick a region or validates the three
 * fields and calls setStore. store_province is shared between these paths: it is seeded from the
 * loaded record, replaced when a region is picked, and sent with every submit.
 */
package com.c1350353627.kdr.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Area;
import com.c1350353627.kdr.model.Distributor;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.dialog.ChooseAddrDialog;
import com.c1350353627.kdr.utils.CommonUtils;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class SalerInfoFragment extends Fragment implements View.OnClickListener {
    private LinearLayout layout_city;
    private TextView tv_city;
    private EditText et_addr;
    private EditText et_content;
    private TextView tv_confirm;

    /**
     * Null until initData's request succeeds with status 1; showInfo reads it only from that
     * success path.
     */
    private Distributor distributor;
    /**
     * Province code sent with setStore; it comes from the loaded record or from the top-level area
     * picked in the dialog, whichever happened last.
     */
    private String store_province;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saler_info, container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * Only a reply with status 1 fills the form; any other status is ignored without a message,
     * malformed JSON is only printed, and a transport fault is shown as a toast.
     */
    private void initData() {
        String role_id = UserHelp.getInstance().getRoleId();
        RemoteAPI.getDistributorStore(role_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject object = new JSONObject(res);
                    int status = object.getInt("status");
                    if (status == 1) {
                        String message = object.getString("message");
                        Gson gson = new Gson();
                        // The "message" field holds the store record as JSON text, which Gson maps
                        // onto Distributor.
                        distributor = gson.fromJson(message, Distributor.class);
                        showInfo();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                CommonUtils.showToast(errorMsg);
            }
        }));
    }

    /**
     * The store address is saved as region + " " + detail (see the submit branch), so splitting at
     * the first space gives the region first and the whole detail second (empty if there is no space).
     */
    private void showInfo() {
        // Seeding the code here lets a user submit without reopening the region dialog and still
        // send the stored province.
        store_province = distributor.getStore_province();
        if (!TextUtils.isEmpty(distributor.getStore_addr())) {
            String[] strings = distributor.getStore_addr().split(" ", 2);
            tv_city.setText(strings[0]);
            et_addr.setText(strings.length > 1 ? strings[1] : "");
        }
        // The introduction is filled even when the stored address is empty, in which case the
        // region and detail fields stay blank.
        et_content.setText(distributor.getStore_content());
    }

    private void initView(View view) {
        layout_city = (LinearLayout) view.findViewById(R.id.layout_city);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        et_addr = (EditText) view.findViewById(R.id.et_addr);
        et_content = (EditText) view.findViewById(R.id.et_content);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        // Both the region row and the confirm button are routed to this fragment's onClick, which
        // branches on the view id.
        layout_city.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_city:
                ChooseAddrDialog dialog = new ChooseAddrDialog(getActivity());
                dialog.setOnAreaSelectListener(new ChooseAddrDialog.OnAreaSelectListener() {
                    @Override
                    public void onAreaSelect(Area one, Area two, Area three) {
                        // Only the top-level area's code is kept, while the shown text joins up to
                        // three full names with no separator; two or three may be null and then
                        // add nothing, so picking only one area named X shows just X.
                        store_province = one.getCode();
                        String temp = one.getFullName() + (two == null ? "" : two.getFullName()) + (three == null ? "" : three.getFullName());
                        tv_city.setText(temp);
                    }
                });
                dialog.show();
                break;
            case R.id.tv_confirm:
                // Values are trimmed, then checked in the order region, detail, introduction; the
                // first empty one shows a toast and returns before any request is made.
                String city = tv_city.getText().toString().trim();
                String addr = et_addr.getText().toString().trim();
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(city)) {
                    CommonUtils.showToast("请选择所属地区");
                    return;
                }
                if (TextUtils.isEmpty(addr)) {
                    CommonUtils.showToast("请输入详细地址");
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    CommonUtils.showToast("请输入介绍");
                    return;
                }
                // The single space joins region and detail so showInfo can split them again;
                // region AB with detail "road 5" is sent as "AB road 5", and splitting with limit
                // 2 returns AB and "road 5", keeping the detail's own spaces.
                setStore(city + " " + addr, content);
                break;
        }
    }

    /**
     * Sends the joined address, introduction and current store_province with the user and role
     * ids; only status 1 shows the success toast, and the form is not reloaded afterwards.
     */
    protected void setStore(String store_addr, String store_content) {
        UserHelp userHelp = UserHelp.getInstance();
        String user_id = userHelp.getUser_id();
        String role_id = userHelp.getRoleId();

        RemoteAPI.setStore(user_id, role_id, store_addr, store_content, store_province, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject object = new JSONObject(res);
                    int status = object.getInt("status");
                    if (status == 1) {
                        CommonUtils.showToast("提交成功");
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                CommonUtils.showToast(errorMsg);
            }
        }));
    }

}
