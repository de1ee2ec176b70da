/*
 * Shows the contract for one order, lets the buyer confirm it, and downloads its PDF for viewing.
 * The order id from the launching intent drives both the fetch in initData and the confirm call in
 * setContract. A successful fetch stores the parsed Contract in a field that showInfo renders and
 * that the download button later reads for the file URL. Until that fetch succeeds the field is
 * null, and download only shows a toast. Download writes the response body under the app's files
 * directory and hands it to a PDF viewer through a FileProvider content URI.
 */
package com.c1350353627.kdr.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Contract;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.utils.CommonUtils;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子合同：查看订单的合同、确认合同、下载合同PDF
 */
public class ElectronicContractActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "order_id" extra. getExtras() returns null when the intent has no extras, and
     * this line then throws.
     */
    private String order_id;
    /**
     * Null until a getContract response arrives with status 1. showInfo and the download branch
     * both read it.
     */
    private Contract contract;

    private TextView tv_download;
    private TextView tv_confirm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_electronic_contract;
    }

    @Override
    protected void getIntentData() {
        order_id = getIntent().getExtras().getString("order_id");
    }

    @Override
    protected void initView() {
        ImageView iv_back = findViewById(R.id.iv_back);
        tv_download = findViewById(R.id.tv_download);
        tv_confirm = findViewById(R.id.tv_confirm);

        iv_back.setOnClickListener(this);
        tv_download.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        // Requests the contract only once the views exist, because the success handler writes into
        // them and toggles tv_confirm.
        initData();
    }

    @Override
    protected void initData() {
        RemoteAPI.getContract(order_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A status other than 1 is dropped silently, leaving the screen unfilled and
                    // contract null. A malformed body lands in the catch and is only logged.
                    if (jsonObject.getInt("status") == 1) {
                        contract = new Gson().fromJson(jsonObject.getString("message"), Contract.class);
                        showInfo();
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

    private void showInfo() {
        // Each row is label plus value, so a null field shows just the label, e.g. "合同编号：" with
        // nothing after it.
        show(R.id.tv_number, "合同编号：", contract.getNumber());
        show(R.id.tv_party_a, "甲方（卖方）：", contract.getParty_a());
        show(R.id.tv_party_aname, "甲方代表：", contract.getParty_aname());
        show(R.id.tv_party_aphone, "甲方电话：", contract.getParty_aphone());
        show(R.id.tv_party_aaddr, "甲方地址：", contract.getParty_aaddr());
        show(R.id.tv_party_adate, "甲方签约日期：", contract.getParty_adate());
        show(R.id.tv_party_b, "乙方（买方）：", contract.getParty_b());
        show(R.id.tv_party_bname, "乙方代表：", contract.getParty_bname());
        show(R.id.tv_party_bphone, "乙方电话：", contract.getParty_bphone());
        show(R.id.tv_party_baddr, "乙方地址：", contract.getParty_baddr());
        show(R.id.tv_party_bdate, "乙方签约日期：", contract.getParty_bdate());
        show(R.id.tv_party_addr, "签约地点：", contract.getParty_addr());
        show(R.id.tv_party_cartype, "车型：", contract.getParty_cartype());
        show(R.id.tv_party_color, "颜色：", contract.getParty_color());
        show(R.id.tv_party_num, "数量：", contract.getParty_num());
        show(R.id.tv_party_money, "车款：", contract.getParty_money());
        // Remarks fall back to party_rema when party_remarks is null or empty.
        show(R.id.tv_party_remarks, "备注：", TextUtils.isEmpty(contract.getParty_remarks()) ? contract.getParty_rema() : contract.getParty_remarks());
        show(R.id.tv_createtime, "生成时间：", contract.getCreatetime());
        show(R.id.tv_confirmtime, "确认时间：", contract.getConfirmtime());
        //1 待乙方签约：客户尚未确认时才能确认
        if (TextUtils.isEmpty(contract.getConfirmtime()) || "1".equals(contract.getState())) {
            // The button stays visible if no confirm time is recorded or the state is "1". Only a
            // contract with a confirm time and some other state hides it.
            tv_confirm.setVisibility(View.VISIBLE);
        } else {
            tv_confirm.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the view on every call, so each id passed must name a TextView in this layout or
     * the cast fails.
     */
    private void show(int id, String label, String value) {
        ((TextView) findViewById(id)).setText(label + (value == null ? "" : value));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                // Confirmation is keyed by order_id alone, not by the loaded contract object.
                setContract();
                break;
            case R.id.tv_download:
                if (contract == null || TextUtils.isEmpty(contract.getParty_url())) {
                    CommonUtils.showToast("合同文件尚未生成");
                    return;
                }
                // Absolute URLs are used as given. Otherwise the path is appended after
                // "public/uploads", e.g. "/contract/a.pdf" becomes BASE_URL +
                // "public/uploads/contract/a.pdf", so relative paths need a leading slash.
                String url = contract.getParty_url().startsWith("http") ? contract.getParty_url()
                        : RetrofitManager.getInstance().getBASE_URL() + "public/uploads" + contract.getParty_url();
                download(url);
                break;
        }
    }

    private void setContract() {
        RemoteAPI.setContract(order_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        CommonUtils.showToast("合同已确认");
                        // On success the screen closes rather than refreshing. A non-1 status
                        // gives no feedback.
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

    private void download(final String url) {
        RetrofitManager.getInstance().toSubscribe(RetrofitManager.getInstance().getHttpService().getPDF(url), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // Files go in an app-private "contract" folder, and mkdirs does nothing when the
                // folder already exists.
                File dir = new File(getFilesDir(), "contract");
                dir.mkdirs();
                // Names the file after the last URL segment, e.g. ".../uploads/contract/a.pdf"
                // saves as "a.pdf". A later download with the same name overwrites it.
                File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
                try (FileOutputStream os = new FileOutputStream(file)) {
                    // bytes() reads the whole body into memory before anything is written.
                    os.write(responseBody.bytes());
                } catch (IOException e) {
                    CommonUtils.showToast("下载失败");
                    return;
                }
                CommonUtils.showToast("下载成功");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The authority must match the FileProvider declared in the manifest, and that
                // provider's paths must cover the files directory, or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(ElectronicContractActivity.this, "com.c1350353627.kdr.fileProvider", file);
                intent.setDataAndType(uri, "application/pdf");
                // Lets the viewer app read the content URI without needing any storage permission.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If no installed app handles PDFs, the file stays saved and nothing opens.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable e) {
                CommonUtils.showToast("下载失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
