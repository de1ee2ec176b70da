/*
 * Bottom-sheet list of consultation phone entries for one goods id. onCreate builds the list view
 * with an adapter over phoneConsultes, then initData requests the entries for the current user and
 * goods_id. A status-1 response appends the parsed list field and refreshes the adapter. Tapping a
 * row opens the dialer prefilled with that entry's number, and the close icon dismisses.
 */
package com.c1350353627.kdr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.PhoneConsulte;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.adapter.PhoneConsulteAdapter;
import com.c1350353627.kdr.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneConsulteDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String goods_id;
    private ImageView iv_close;
    private ListView listView;
    private PhoneConsulteAdapter adapter;
    /**
     * Created here and shared by reference with the adapter, so entries appended in initData
     * appear after notifyDataSetChanged.
     */
    private List<PhoneConsulte> phoneConsultes = new ArrayList<>();

    public PhoneConsulteDialog(Context context, int themeResId, String goods_id) {
        super(context, themeResId);
        this.context = context;
        this.goods_id = goods_id;
    }

    public PhoneConsulteDialog(Context context, String goods_id) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.goods_id = goods_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_phone_consulte);
        initView();
        Window window = getWindow();
        //设置显示位置
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        // Called after initView because the response handler uses the adapter.
        initData();
    }

    private void initData() {
        RemoteAPI.obtainPhone(UserHelp.getInstance().getUser_id(), goods_id,
                new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                // The list field is a JSON array stored as a string, which Gson
                                // parses into PhoneConsulte objects.
                                String list = jsonObject.getString("list");
                                phoneConsultes.addAll(new Gson().fromJson(list,
                                        new TypeToken<List<PhoneConsulte>>() {
                                        }.getType()));
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        CommonUtils.showToast(errorMsg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                }));
    }

    private void initView() {
        iv_close = findViewById(R.id.iv_close);
        listView = findViewById(R.id.listView);
        adapter = new PhoneConsulteAdapter(context, phoneConsultes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes phoneConsultes directly, because the adapter is built on that
                // same list.
                callPhone(phoneConsultes.get(position).getPhone());
            }
        });
        iv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * ACTION_DIAL only fills in the dialer from a tel: URI, and the user still places the call;
     * for example, phone 123 gives tel:123.
     */
    private void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        context.startActivity(intent);
    }
}
