/*
 * Shows an about screen. onCreate inflates the layout and asks loadBannerAd to place a banner ad
 * when the ad configuration allows it. It then builds text views for the version, description,
 * feedback note and complaint address, plus a privacy button, and appends them to a linear layout.
 * The privacy dialog's accept button records consent under "hasRead" in the "myprivate"
 * preferences file. The banner view is created once per activity and released in onDestroy, and
 * the return button finishes with RESULT_CANCELED.
 */
package com.obrorel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class AboutActivity extends Activity {
  /**
   * Holds the banner and is assigned only when the banner is first built.
   */
  ViewGroup bannerContainer;
  /**
   * Stays null unless both checks in loadBannerAd pass, which is why onDestroy tests it before
   * calling destroy.
   */
  UnifiedBannerView bannerView;
  String tag = AboutActivity.class.getSimpleName(); //日志的tag
  /**
   * Both are set each time showPrivacyDialog runs, and the accept listener writes through editor,
   * so that method must assign them before the dialog shows.
   */
  SharedPreferences preferences;
  SharedPreferences.Editor editor;

  /**
   * Needs setContentView to have run first, since it looks up the ad container by id; onCreate
   * calls it right after inflating the layout.
   */
  private void loadBannerAd() {
    if (AdConfig.shouldShowAd() && AdConfig.getMainAdPlatform() == AdPlatform.GDT) { //如果广告应该显示，且主广告是广点通
      // Because of this null check, a repeat call reuses the existing view and only requests a new
      // ad instead of adding a second banner to the container.
      if (bannerView == null) { //如果广告控件不存在，则创建
        bannerContainer = findViewById(R.id.adLayout_about_gdt);
        this.bannerView = new UnifiedBannerView(this, "YOUR_GDT_BANNER_POS_ID", new UnifiedBannerADListener() {
          //banner2.0广告的监听器
          @Override
          public void onNoAD(AdError error) {
            // Only logs the failure code and message; no retry is made and the container stays
            // empty.
            String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg());
            Log.i(tag, msg);
          }

          @Override
          public void onADReceive() {
            Log.i(tag, "onADReceive");
          }

          @Override
          public void onADExposure() {
            Log.i(tag, "onADExposure");
          }

          @Override
          public void onADClosed() {
            Log.i(tag, "onADClosed");
          }

          @Override
          public void onADLeftApplication() {
            Log.i(tag, "onADLeftApplication");
          }

          @Override
          public void onADClicked() {
            Log.i(tag, "onADClicked");
          }
        });
        // The size comes from createBannerLayoutParams, so the banner spans the screen width.
        bannerContainer.addView(bannerView, createBannerLayoutParams());//添加到广告容器并设置布局参数
      }

      bannerView.loadAD();  //加载并展示广告
    }
  }

  /**
   * Uses the display width in pixels as the banner width and divides it by 6.4 for the height,
   * keeping a 6.4:1 shape. A 1080 px wide screen gives 1080 / 6.4 = 168.75, rounded to 169; a 720
   * px screen gives 112.5, rounded to 113.
   */
  private FrameLayout.LayoutParams createBannerLayoutParams() {
    Point point = new Point();
    getWindowManager().getDefaultDisplay().getSize(point);
    //获取手机屏幕的宽为banner的宽，高使用宽的计算公式，得出比较好看的高
    return new FrameLayout.LayoutParams(point.x, Math.round(point.x / 6.4F));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) { //创建响应模块
    //不显示标题栏
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // The requestWindowFeature call above has to come before setContentView, or the framework
    // throws once content has been added.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pm_about_layout);
    loadBannerAd();
    //用户反馈控件相关
    LinearLayout ll = findViewById(R.id.reply_Layout);
    /*获取程序版本号*/
    String version = "1.3";

    //TextView versionView:版本号的显示控件
    try {
      PackageManager manager = this.getPackageManager();
      // Flags 0 ask only for basic package info, which is enough for versionName. If the lookup
      // fails, the stack trace is printed and the fallback string above stays.
      PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
      version = info.versionName;
    }
    catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    TextView versionView = new TextView(this);
    versionView.setText("版本：" + version + "\n");
    versionView.setTextColor(0xFF323232);

    //TextView authorView:作者信息
    TextView authorView = new TextView(this);
    authorView.setText("作者：sample\n");
    authorView.setTextColor(0xFF323232);

    //TextView descriptionView:制作说明
    TextView descriptionView = new TextView(this);
    descriptionView.setTextColor(0xFF323232);
    descriptionView.setText("说明：本软件旨在帮助高中生更加轻松的背诵古诗文。" +
        "软件分为诗词和古文两部分。收集了所有高中必背的古诗文。提供了默写和填空两种背诵方式。希望通过本软件，让您爱上古诗文。\n");
    //TextView feedbackView:问题反馈说明
    TextView feedbackView = new TextView(this);
    feedbackView.setTextColor(0xFF323232);
    // With this mask, web addresses in the text become tappable links when the text is set, so the
    // mask goes before setText.
    feedbackView.setAutoLinkMask(Linkify.WEB_URLS);
    feedbackView.setText("问题反馈：如果您发现软件有任何错误或对软件有" +
        "任何建议或举报投诉,请通过邮件反馈 ,我们将尽快修正。谢谢。\n");

    //TextView emailView:举报投诉邮箱
    TextView emailView = new TextView(this);
    emailView.setTextColor(0xFF323232);
    // Works the same for email addresses, so the address in the text becomes a link that opens a
    // mail app.
    emailView.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
    emailView.setText("举报投诉电子邮箱：feedback@mail.example\n");


    Button privacyButton=new Button(AboutActivity.this); //隐私声明
    privacyButton.setText("用户政策及隐私协议");
    privacyButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        showPrivacyDialog();
      }
    });

    // These children appear top to bottom in the order they are added here.
    ll.addView(versionView);
    ll.addView(descriptionView);
    ll.addView(feedbackView);
    ll.addView(emailView);
    ll.addView(privacyButton);

    final Button returnButton = findViewById(R.id.about_rtnButton);
    returnButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Every exit through this button returns RESULT_CANCELED, so callers cannot read a success
        // result from it.
        Intent intent = getIntent();
        // The caller gets back the same intent that started this activity.
        setResult(RESULT_CANCELED, intent);
        finish();
      }
    });
  }

  //这个方法会在activity删除时执行
  @Override
  protected void onDestroy() { //活动删除时执行
    super.onDestroy();
    // This is null when no banner was created, for example when ads are off or another platform is
    // the main one.
    if (bannerView != null) {
      bannerView.destroy();
    }
  }
  public void showPrivacyDialog() {
    // MODE_PRIVATE keeps the file readable only by this app.
    preferences=getSharedPreferences("myprivate",MODE_PRIVATE);  //存储方式1：SharedPreferences 文件名：myprivate
    editor=preferences.edit();
    // Defaults to "N" when the key is absent, that is, before the user has ever accepted.
    String hasread = preferences.getString("hasRead","N");	//读取是否已同意隐私协议的信息
    AlertDialog dialog = new AlertDialog.Builder(this).create();	//initialize dialog's settings
    dialog.setTitle("用户政策及隐私协议");
    dialog.setMessage("《高中生必背古诗文》（作者：张三）尊重并保护所有使用服务用户的个人隐私权。"+
        "1. 适用范围(a) 在您注册本应用帐号时，您根据本应用要求提供的个人注册信息；"+
        "(b) 在您使用本应用网络服务，或访问本应用平台网页时，本应用自动接收并记录的您的浏览器和计算机上的信息，包括但不限于您的IP地址、浏览器的类型、使用的语言、访问日期和时间、软硬件特征信息及您需求的网页记录等数据；"+
        "(c) 本应用通过合法途径从商业伙伴处取得的用户个人数据。您了解并同意，以下信息不适用本隐私权政策：(a) 您在使用本应用平台提供的搜索服务时输入的关键字信息；"+
        "(b) 本应用收集到的您在本应用发布的有关信息数据，包括但不限于参与活动、成交信息及评价详情；" +
        "(c) 违反法律规定或违反本应用规则行为及本应用已对您采取的措施。2. 信息使用(a)本应用不会向任何无关第三方提供、出售、出租、分享或交易您的个人信息，除非事先得到您的许可，"+
        "或该第三方和本应用（含本应用关联公司）单独或共同为您提供服务，且在该服务结束后，其将被禁止访问包括其以前能够访问的所有这些资料。"+
        "(b) 本应用亦不允许任何第三方以任何手段收集、编辑、出售或者无偿传播您的个人信息。任何本应用平台用户如从事上述活动，一经发现，本应用有权立即终止与该用户的服务协议。"+
        "3. 信息披露在如下情况下，本应用将依据您的个人意愿或法律的规定全部或部分的披露您的个人信息："+
        "(a) 经您事先同意，向第三方披露；"+
        "(b)为提供您所要求的产品和服务，而必须和第三方分享您的个人信息；"+
        "(c) 根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露；"+
        "(d) 如您出现违反中国有关法律、法规或者本应用服务协议或相关规则的情况，需要向第三方披露；"+
        "(e) 如您是适格的知识产权投诉人并已提起投诉，应被投诉人要求，向被投诉人披露，以便双方处理可能的权利纠纷；"+
        "(f) 在本应用平台上创建的某一交易中，如交易任何一方履行或部分履行了交易义务并提出信息披露请求的，本应用有权决定向该用户提供其交易对方的联系方式等必要信息，以促成交易的完成或纠纷的解决。"+
        "(g) 其它本应用根据法律、法规或者网站政策认为合适的披露。"+
        "4. 信息存储和交换本应用收集的有关您的信息和资料将保存在本应用及（或）其关联公司的服务器上。"+
        "5. IMSI，ANDROID ID，陀螺仪传感器,加速度传感器，线性加速度传感器，手机号，软件安装列表" +
        "(a)本应用搜集的IMSI,手机号和ANDROID ID，用来统计使用本应用的用户数。(b)应用内集成的广点通SDK收集的IMSI,手机号和ANDROID ID，用来统计使用本应用的用户数。" +
        "(c)应用内集成的广点通SDK收集的用户的陀螺仪传感器,加速度传感器，线性加速度传感器信息，用来广告投放摇一摇功能。" +
        "(d)应用内集成的广点通SDK收集的用户的软件安装列表，用来广告投放和反作弊。"+
        "6. 信息安全本应用帐号均有安全保护功能，请妥善保管您的用户名及密码信息。本应用将通过对用户密码进行加密等安全措施确保您的信息不丢失，不被滥用和变造。" +
        "尽管有前述安全措施，但同时也请您注意在信息网络上不存在“完善的安全措施”。" +
        "7.接入其他SDK声明软件接入了广点通SDK（现改名为优量汇SDK），用来展示广告信息。本软件没有授权广点通SDK收集任何用户隐私信息。" +
        "广点通SDK的隐私保护声明链接：https://imgcache.qq.com/gdt/cdn/adn/uniondoc/ylh_sdk_privacy_statement.html"+
        "  8.本隐私政策的更改"+
        "(a)如果决定更改隐私政策，我们会在本政策中、网站中以及我们认为适当的位置发布这些更改，以便您了解我们如何收集、使用您的个人信息，哪些人可以访问这些信息，以及在什么情况下我们会透露这些信息。"+
        "(b)本应用保留随时修改本政策的权利，因此请经常查看。如对本政策作出重大更改，本应用会通过网站通知的形式告知。");


    // Accepting writes "Y" under "hasRead". commit writes synchronously and returns whether it
    // succeeded, and that result is not checked.
    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "同意", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        editor.putString("hasRead", "Y");	//记录用户已同意隐私协议
        editor.commit();  //提交修改，否则无法写入
      }
    });
    // Rejecting only closes the dialog and leaves the stored value as it was, so an earlier "Y" is
    // not revoked.
    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "拒绝", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

      }
    });
    // Both buttons close the dialog on their own after their listener runs.
    dialog.show();	//show the dialog
  }
}
