/*
 * Shows a fixed privacy-policy screen. getLayoutId names the layout, and initView finds the back
 * icon and the text view in it. It then fills the text view from one inline HTML string and makes
 * the icon close the screen. The two overrides are hooks for BaseActivity, and the screen keeps no
 * state beyond the two view references.
 */
package com.c1350353627.kdr.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.c1350353627.kdr.R;

/**
 * Read-only screen: it loads nothing from the network or from storage, so the page looks the same
 * every time it opens.
 */
public class PolicyActivity extends BaseActivity {
    /**
     * Back icon found in initView. It stays null until initView has run.
     */
    private ImageView iv_back;
    /**
     * Text view that shows the converted policy text. It is set once in initView and never changed
     * afterwards.
     */
    private TextView tv_content;

    /**
     * Only delegates to the superclass, so BaseActivity's own setup runs unchanged.
     * Screen-specific work belongs in initView instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain views with the ids iv_back and tv_content. Otherwise
        // findViewById returns null and the setText or setOnClickListener calls in initView throw
        // a NullPointerException.
        return R.layout.activity_policy;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_content = findViewById(R.id.tv_content);
        // Html.fromHtml turns the markup into styled text, so each <br> becomes a line break and
        // <p> starts a new paragraph. Tags or attributes the converter does not support are
        // dropped from the display, but their inner text still shows. The text is hard-coded here
        // rather than read from string resources, so it does not change with the device language.
        // Editing the policy means editing this concatenation, keeping each <br> so the items stay
        // on separate lines.
        tv_content.setText(Html.fromHtml("<div>" +
                "   5D好车（以下称本软件）尊重并保护所有使用服务用户的个人隐私权。为了给您提供更准确、更有个性化的服务，本软件会按照本隐私权政策的规定使用和披露您的个人信息。但本软件将以高度的勤勉、审慎义务对待这些信息。<br>" +
                "除本隐私权政策另有规定外，在未征得您事先许可的情况下，本软件不会将这些信息对外披露或向第三方提供。本软件会不时更新本隐私权政策。<br>" +
                "您在同意本软件服务使用协议之时，即视为您已经同意本隐私权政策全部内容。本隐私权政策属于本软件服务使用协议不可分割的一部分。" +
                "</br>" +
                "1. 我们如何搜集您的信息？<br>" +
                "我们提供服务时，可能会收集、储存和使用下列信息：<br>" +
                "" +
                "1.1 您提供的信息<br>" +
                "(1)您在注册账户或使用我们的服务时，向我们提供的相关个人信息，例如您的电子电话号码等信息。如果您想充分使用我们提供的各种分享功能，可能还需要创建公开显示的个人资料，其中可能会包含您的姓名和照片。<br>" +
                "(2)您通过我们的服务向其他方提供的共享信息，以及您使用我们的服务时上传、提交、存储、发送或接收的信息。<br>" +
                "1.2 您在使用服务过程中，我们获取的信息<br>" +
                "我们会收集您使用的服务以及使用方式的信息，此类信息包括：<br>" +
                "(1)设备信息：我们会收集设备专用的信息，例如您的硬件型号、操作系统信息、移动设备版本、设备识别码、屏幕分辨率、网络状态等信息。<br>" +
                "(2)日志信息<br>" +
                "A.设备或软件信息，例如您的移动设备、网页浏览器或用于接入我们服务的其他程序所提供的配置信息、您的IP地址和移动设备所用的版本和设备识别码；<br>" +
                "B.在使用我们服务时搜索或浏览的信息，例如您使用的网页搜索词语、访问的页面URL地址，以及您在使用我们服务时浏览或要求提供的其他信息和内容详情；<br>" +
                "(3)IP地址<br>" +
                "A. 有关您曾使用的移动应用（APP）和其他软件的信息，以及您曾经使用该等移动应用和软件的信息；<br>" +
                "B. 您通过我们的服务分享的内容所包含的信息（元数据），例如拍摄或上传的共享照片或录像的日期、时间或地点等。<br>" +
                "(4)地理位置（含网络定位）<br>" +
                "A.当您进入app时，我们会请求你授权地理位置这一敏感权限，并收集与本服务相关的位置信息，主要用于为您推荐最近的车库，方便看车。<br>" +
                "B.作为经销商发布车源时，我们需要获取仓库所在位置，以便展示给用户。<br>" +
                "(5)写入删除存储空间<br>" +
                "A.在您无网络状态下，支持车型列表的正常访问。<br>" +
                "B.清理缓存(6)拨打电话<br>" +
                "A.可直接拨打电话给客服或者销售进行沟通。<br>" +
                "(7)读取短信<br>" +
                "A.自动识别短信验证码。<br>" +
                "(8)读取存储空间<br>" +
                "A.在经销商资料提交审核中需要提交身份证和营业执照照片，获得该权限后可以访问您的设备，以便您选取身份证照片和营业执照。<br>" +
                "B.作为经销商发布车源时，需要选取车辆照片进行上传。<br>" +
                "(9)使用麦克风<br>" +
                "A.当您与平台客服或展厅销售联系时，可以直接发送语音进行沟通。<br>" +
                "B.作为主播直播时需开启麦克风。<br>" +
                "(10)使用摄像头<br>" +
                "A.当您需要上传图片的时候需要调用摄像头进行拍照。<br>" +
                "2. 我们如何使用您的信息<br>" +
                "我们可能将上述收集的信息用作以下用途：<br>" +
                "(1)向您提供服务；<br>" +
                "(2)在我们提供服务时，用于身份验证、客户服务、安全防范、存档和备份用途，确保我们向您提供的产品和服务的安全性；<br>" +
                "(3)帮助我们设计新服务，改善我们现有服务；<br>" +
                "(4)使我们更加了解您如何接入和使用我们的服务，从而针对性地回应您的个性化需求，例如语言设定、位置设定、个性化的帮助服务和指示，或对您和其他用户作出其他方面的回应；<br>" +
                "(5)向您提供与您更加相关的广告以替代普遍投放的广告；<br>" +
                "(6)执行软件验证、升级服务；<br>" +
                "(7)应用户特殊要求而提供特定服务时，需要将信息提供给我们的关联公司、第三方或其他用户；<br>" +
                "(8)其他有利于用户和App运营者利益且不违反任何强制性法律法规的情况。<br>" +
                "(9)让您参与有关我们产品和服务的调查。<br>" +
                "3. 我们承诺<br>" +
                "(1)我们不会根据敏感类别（例如种族、宗教、性取向或健康状况）向您展示个性化广告；<br>" +
                "(2)我们不会与广告主分享可用于识别您个人身份的信息，例如您的姓名（除非经您授权同意）；<br>" +
                "(3)在任何时候、任何情况下都不会向任何第三方出售您的个人信息，我们只会在法律允许的范围内使用根据本协议获得的信息。我们会制定严格的政策保护您的个人信息，除非事先获得您的授权或本声明另有规定之外，不会将您的这些信息对外公开或向第三方提供。<br>" +
                "4. 我们不会将您的个人信息转移或披露给任何非关联的第三方，除非：<br>" +
                "(1)相关法律法规、法律程序、政府机关的强制性要求；<br>" +
                "(2)为完成合并、分立、收购或资产转让而转移；<br>" +
                "(3)事先获得您的授权；<br>" +
                "(4)您使用共享功能；<br>" +
                "(5)以学术研究或公共利益为目的；<br>" +
                "(6)在法律法规和政策允许的范围内，为提升用户体验和提供个性化的推广服务；<br>" +
                "(7)我们认为必要且不违反法律强制性规定的其他情形。<br>" +
                "5.除非经过您的同意，否则我们不会向任何人提供您的敏感个人信息。<br>" +
                "6.信息存储和交换<br>" +
                "本软件收集的有关您的信息和资料将保存在本软件及（或）其关联公司的服务器上，这些信息和资料可能传送至您所在国家、地区或本软件收集信息和资料所在地的境外并在境外被访问、存储和展示。<br>" +
                "7.我们如何保护您的个人信息<br>" +
                "我们制定了严格的信息管理政策，配备专业的技术团队，采取了一系列合理的预防措施，以保护您的个人信息不会遭受未经授权的浏览、披露、滥用、变更、破坏以及损失。<br>" +
                "8.您分享的信息<br>" +
                "我们会提供网络服务，您在使用这一类型服务时，您所上传或发布的信息、您对他人上传或发布的信息作出的回应，以及与这些信息有关的日志信息等，只要您不删除这些信息，它们会一直留存在公共领域，并被使用我们服务的其他用户分享、浏览。<br>" +
                "即使您删除这些信息，有关信息仍可能由其他用户或不受我们控制的非关联第三方独立地缓存、复制或储存，或由其他用户或第三方在公共领域保存。<br>" +
                "请您谨慎考虑通过我们的服务上传、发布和交流的信息内容。<br>" +
                "9.本政策的更新<br>" +
                "我们可能会不定期修改、更新本隐私政策，有关隐私政策的更新，我们会在网页以及App中以通知公告等形式发布，您可以访问网页以及App查询最新版本的隐私政策。<br>" +
                "10.与我们联系<br>" +
                "当您有其他的投诉、建议等相关问题时，请通过登录5D好车小程序或者app，进入个人中心 - 设置 - 意见反馈，反馈给我们。<br>" +
                "您也可以直接联系信息保护负责人 400-000-0000 或寄到如下地址：<br><br>" +
                "<span width='2em'><span>示例地址1号 数据及隐私保护中心（收）<br><br>" +
                "<p align='right'>示例企业<p>" +
                "<div>"));

        // An anonymous listener is enough because the only action is closing the screen. The
        // listener is registered after the text is set, but the order has no effect on what is
        // shown.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() ends this activity, and the user returns to whichever screen launched
                // it on the back stack. No result is returned to the caller.
                finish();
            }
        });

    }
}
