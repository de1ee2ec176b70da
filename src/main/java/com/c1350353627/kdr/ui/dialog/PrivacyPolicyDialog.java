/*
 * Fixed-width consent dialog showing a privacy sentence with two tappable titles, one opening the
 * policy screen and one the user agreement screen. The disagree and agree buttons each notify the
 * nested OnClickListener, if one is set, and then dismiss, so the caller decides what each choice
 * means.
 */
package com.c1350353627.kdr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.ui.activity.PolicyActivity;
import com.c1350353627.kdr.ui.activity.UserAgreementActivity;
import com.c1350353627.kdr.utils.DensityUtil;

public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener {

    private TextView tv_policy;
    private Context context;
    private TextView tv_disagree;
    private TextView tv_agree;
    private OnClickListener onClickListener;

    public PrivacyPolicyDialog(Context context) {
        super(context, R.style.NoFrameNoDim_Dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_policy);
        initView();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Uses a fixed width of 257dp converted to pixels rather than full width; the height wraps
        // the content.
        attributes.width = DensityUtil.dip2px(getContext(), 257);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    private void initView() {
        tv_policy = findViewById(R.id.tv_policy);
        tv_disagree = findViewById(R.id.tv_disagree);
        tv_agree = findViewById(R.id.tv_agree);
        // Span offsets count characters of this text. 7 to 13 (end exclusive) covers the first
        // bracketed title including its brackets, and 14 to the end covers the second, so editing
        // the text means moving these bounds.
        SpannableString spannableString = new SpannableString("点击查看完整的《隐私政策》和《用户服务协议》");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //点击“隐私政策”要执行的事件
                Intent intent = new Intent(context, PolicyActivity.class);
                context.startActivity(intent);
            }
        }, 7, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //点击“用户服务协议”要执行的事件
                Intent intent = new Intent(context, UserAgreementActivity.class);
                context.startActivity(intent);
            }
        }, 14, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_policy.setText(spannableString);
        // LinkMovementMethod is needed for taps to reach the ClickableSpan onClick methods; the
        // transparent highlight hides the background shown on a pressed link.
        tv_policy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_policy.setLinkTextColor(context.getResources().getColor(R.color.mGreen));
        tv_policy.setHighlightColor(android.graphics.Color.TRANSPARENT);
        tv_disagree.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_disagree:
                if (onClickListener != null) {
                    onClickListener.onDisagree();
                }
                dismiss();
                break;
            case R.id.tv_agree:
                if (onClickListener != null) {
                    onClickListener.onAgree();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Callback for the two buttons, invoked before dismiss in both cases.
     */
    public interface OnClickListener {
        void onDisagree();

        void onAgree();
    }
}
