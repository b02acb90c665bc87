/*
 * Shows a launch screen that asks for consent to a privacy policy, then either fetches a splash ad
 * through the GDT SDK or goes straight to CoverActivity. onCreate records whether the first launch
 * was on an earlier day, and showPrivacyDialog picks the path. Agreeing, refusing, or a stored
 * earlier agreement each lead to the same ad-or-cover choice gated by AdConfig.isAdEnabled(),
 * except that a refusal on the day of the first stored refusal goes to the cover directly. After
 * an ad is requested, SDK callbacks drive the exit: onADDismissed through the canJump handshake
 * with onPause and onResume, and onNoAD through a delayed post on the handler.
 */
package com.obrorel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Passes itself as the SplashADListener, so the SDK reports load, show, tick and dismissal through
 * the callback methods below.
 */
public class SplashActivity extends Activity implements SplashADListener {
    private SplashAD splashAd;
    private ViewGroup splashContainer;
    private TextView skipView;
    private ImageView splashHolder;
    /**
     * Assigned in isInstalledEarlierDay and showPrivacyDialog; isCancelledOnEarlierDay reads both
     * without assigning them, so it relies on one of those having run first.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Set to this in onCreate so the dialog's anonymous listeners can reach the activity, where a
     * bare this would be the listener.
     */
    SplashActivity activity;

    /**
     * Handshake flag between the dismissal callback and the lifecycle: true while the activity is
     * in the foreground or after a dismissal arrived while it was paused.
     */
    public boolean canJump = false;

    /**
     * Minimum time in milliseconds the splash stays up when no ad is available.
     */
    private int minDisplayMillis = 2000;
    /**
     * Set when the ad request starts; onNoAD measures elapsed time from it.
     */
    private long startTime = 0;
    /**
     * Bound to the main looper so the delayed jump in onNoAD runs on the UI thread, where starting
     * an activity is allowed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The list is built empty, so the fetch branch runs; the other branch would request
     * permissions with code 1024, which onRequestPermissionsResult checks.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionsAndLoad() {
        // 需要动态申请的权限列表，目前为空
        List<String> needApplyList = new ArrayList<>();

        if (needApplyList.size() == 0) {
            fetchSplashAd(this, splashContainer, skipView, "YOUR_GDT_APP_ID",
                    "YOUR_SPLASH_POS_ID", this, 0);
        } else {
            String[] needApplyArray = new String[needApplyList.size()];
            needApplyList.toArray(needApplyArray);
            requestPermissions(needApplyArray, 1024);
        }
    }

    /**
     * Returns true only when a refusal date is stored and differs from today. Day A, first
     * refusal: "NoDate" gives false and stores A. Later on day A: false. Any later day B: true,
     * since the stored date is never overwritten.
     */
    private boolean isCancelledOnEarlierDay() {
        String dbCancleDate = preferences.getString("firstCancleDate", "NoDate");

        Date curDate = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String curDateStr = sdf.format(curDate);

        System.out.println("qj: dbCancleDate=" + dbCancleDate);
        System.out.println("qj: curDateStr=" + curDateStr);

        // Dates are compared as local "yyyy-MM-dd" strings, so a day change means a different
        // calendar date in the default time zone, not 24 hours elapsed.
        boolean displayForCancle = (!dbCancleDate.equals(curDateStr)
                && !dbCancleDate.equals("NoDate"));

        if (dbCancleDate.equals("NoDate")) {
            preferencesEditor.putString("firstCancleDate", curDateStr);
            preferencesEditor.commit();
        }

        System.out.println("qj: displayForCancle="+displayForCancle);

        return displayForCancle;
    }

    /**
     * Records startTime before the request so onNoAD can subtract it. It hides the skip container
     * and hands the container to the SDK, which fetches and renders in one call; fetchDelay 0 is
     * passed through unchanged.
     */
    private void fetchSplashAd(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        startTime = System.currentTimeMillis();
        skipContainer.setVisibility(View.GONE);
        splashAd = new SplashAD(activity, posId, adListener, fetchDelay);
        splashAd.fetchAndShowIn(adContainer);
    }

    /**
     * An empty results array skips the loop and counts as granted.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * If the activity is in the foreground, it leaves now. Otherwise it only sets canJump, so the
     * next onResume sees true and leaves then. Example: the user taps the ad, onPause clears the
     * flag, dismissal arrives in the background and sets it, and the return triggers the jump.
     */
    private void jumpToCoverIfReady() {
        if (canJump) {
            goToCover();
        } else {
            canJump = true;
        }
    }

    /**
     * finish removes the splash from the back stack, so Back from the cover does not return here.
     */
    public void goToCover() {
        startActivity(new Intent(SplashActivity.this, CoverActivity.class));
        finish();
    }

    /**
     * Same first-date pattern as isCancelledOnEarlierDay but under "firstInstallDate": false on
     * the first launch day and true on any later day.
     */
    public boolean isInstalledEarlierDay() {
        boolean earlyInstalled = false;

        // Also initializes the shared preferences fields, which the refusal path later uses.
        preferences = getSharedPreferences("myprivate", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        String dbInstallDate = preferences.getString("firstInstallDate", "NoInstallDate");
        Date curDate = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String curDateStr = sdf.format(curDate);
        if (!dbInstallDate.equals(curDateStr)
                && !dbInstallDate.equals("NoInstallDate")) {
            earlyInstalled = true;
        } else {
            earlyInstalled = false;
        }
        if (dbInstallDate.equals("NoInstallDate")) {
            preferencesEditor.putString("firstInstallDate", curDateStr);
            preferencesEditor.commit();
        }

        return earlyInstalled;
    }

    /**
     * Decides between the consent dialog and the direct path from the stored "hasRead" value.
     * Every path that reaches the ad SDK calls GDTAdSdk.init first.
     */
    public void showPrivacyDialog() {
        preferences = getSharedPreferences("myprivate", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        String privacyStr =  preferences.getString("hasRead", "N");
        // "N" is both the default and the value before any agreement, so a fresh install always
        // shows the dialog.
        if(privacyStr.equals("N")) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            // Not cancelable, so the dialog only closes through one of its two buttons, and every
            // exit from it continues the flow.
            dialog.setCancelable(false);
            dialog.setTitle("用户政策及隐私协议");
            dialog.setMessage("《高中生必背古诗文》（作者：李明）尊重并保护所有使用服务用户的个人隐私权。" +
                    "1. 适用范围(a) 在您注册本应用帐号时，您根据本应用要求提供的个人注册信息；" +
                            "(b) 在您使用本应用网络服务，或访问本应用平台网页时，本应用自动接收并记录的您的浏览器和计算机上的信息，包括但不限于您的IP地址、浏览器的类型、使用的语言、访问日期和时间、软硬件特征信息及您需求的网页记录等数据；" +
                            "(c) 本应用通过合法途径从商业伙伴处取得的用户个人数据。" +
                            "您了解并同意，以下信息不适用本隐私权政策：" +
                            "(a) 您在使用本应用平台提供的搜索服务时输入的关键字信息；" +
                            "(b) 本应用收集到的您在本应用发布的有关信息数据，包括但不限于参与活动、成交信息及评价详情；" +
                            "(c) 违反法律规定或违反本应用规则行为及本应用已对您采取的措施。" +
                            "2. 信息使用(a)本应用不会向任何无关第三方提供、出售、出租、分享或交易您的个人信息，除非事先得到您的许可，或该第三方和本应用（含本应用关联公司）单独或共同为您提供服务，且在该服务结束后，其将被禁止访问包括其以前能够访问的所有这些资料。(b) 本应用亦不允许任何第三方以任何手段收集、编辑、出售或者无偿传播您的个人信息。任何本应用平台用户如从事上述活动，一经发现，本应用有权立即终止与该用户的服务协议。" +
                            "3. 信息披露在如下情况下，本应用将依据您的个人意愿或法律的规定全部或部分的披露您的个人信息：" +
                            "(a) 经您事先同意，向第三方披露；" +
                            "(b)为提供您所要求的产品和服务，而必须和第三方分享您的个人信息；" +
                            "(c) 根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露；" +
                            "(d) 如您出现违反中国有关法律、法规或者本应用服务协议或相关规则的情况，需要向第三方披露；" +
                            "(e) 如您是适格的知识产权投诉人并已提起投诉，应被投诉人要求，向被投诉人披露，以便双方处理可能的权利纠纷；" +
                            "(f) 在本应用平台上创建的某一交易中，如交易任何一方履行或部分履行了交易义务并提出信息披露请求的，本应用有权决定向该用户提供其交易对方的联络方式等必要信息，以促成交易的完成或纠纷的解决。" +
                            "(g) 其它本应用根据法律、法规或者网站政策认为合适的披露。" +
                            "4. 信息存储和交换本应用收集的有关您的信息和资料将保存在本应用及（或）其关联公司的服务器上。" +
                            "5. IMSI，ANDROID ID，陀螺仪传感器,加速度传感器，线性加速度传感器，手机号，软件安装列表" +
                            "(a)本应用搜集的IMSI,手机号和ANDROID ID，用来统计使用本应用的用户数。" +
                            "(b)应用内集成的广点通SDK收集的IMSI,手机号和ANDROID ID，用来统计使用本应用的用户数。" +
                            "(c)应用内集成的广点通SDK收集的用户的陀螺仪传感器,加速度传感器，线性加速度传感器信息，用来广告投放摇一摇功能。" +
                            "(d)应用内集成的广点通SDK收集的用户的软件安装列表，用来广告投放和反作弊。" +
                            "6. 信息安全本应用帐号均有安全保护功能，请妥善保管您的用户名及密码信息。本应用将通过对用户密码进行加密等安全措施确保您的信息不丢失，不被滥用和变造。尽管有前述安全措施，但同时也请您注意在信息网络上不存在“完善的安全措施”。" +
                            "7.接入其他SDK声明软件接入了广点通SDK（现改名为优量汇SDK），用来展示广告信息。本软件没有授权广点通SDK收集任何用户隐私信息。广点通SDK的隐私保护声明链接：https://imgcache.qq.com/gdt/cdn/adn/uniondoc/ylh_sdk_privacy_statement.html" +
                            "  8.本隐私政策的更改(a)如果决定更改隐私政策，我们会在本政策中、网站中以及我们认为适当的位置发布这些更改，以便您了解我们如何收集、使用您的个人信息，哪些人可以访问这些信息，以及在什么情况下我们会透露这些信息。(b)本应用保留随时修改本政策的权利，因此请经常查看。如对本政策作出重大更改，本应用会通过网站通知的形式告知。");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stores "Y" before continuing, so later launches take the else branch without
                    // the dialog.
                    preferencesEditor.putString("hasRead", "Y");
                    preferencesEditor.commit();
                    if(AdConfig.isAdEnabled()) {
                        GDTAdSdk.init(activity, "YOUR_GDT_APP_ID");
                        // Below API 23 there are no runtime permissions, so the fetch runs
                        // directly; checkPermissionsAndLoad is marked for API 23 and up.
                        if (Build.VERSION.SDK_INT >= 23) {
                            checkPermissionsAndLoad();
                        } else {
                            fetchSplashAd(activity, splashContainer, skipView, "YOUR_GDT_APP_ID",
                                    "YOUR_SPLASH_POS_ID", activity, 0);
                        }
                    } else {
                        activity.startActivity(new Intent(activity, CoverActivity.class));
                        activity.finish();
                    }
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without consent the ad SDK stays off for this launch, so a refusal on any day
                    // goes straight to CoverActivity.
                    AdConfig.installedEarlierDay = false;
                    // The first refusal, and any later refusal on that same day, goes to the
                    // cover. A refusal on a later day takes the same ad-or-cover choice as
                    // agreement.
                    if(isCancelledOnEarlierDay()) {
                        if(AdConfig.isAdEnabled()) {
                            GDTAdSdk.init(activity, "YOUR_GDT_APP_ID");
                            if (Build.VERSION.SDK_INT >= 23) {
                                checkPermissionsAndLoad();
                            } else {
                                fetchSplashAd(activity, splashContainer, skipView, "YOUR_GDT_APP_ID",
                                        "YOUR_SPLASH_POS_ID", activity, 0);
                            }
                        } else {
                            activity.startActivity(new Intent(activity, CoverActivity.class));
                            activity.finish();
                        }
                    } else {
                        goToCover();
                    }
                }
            });
            dialog.show();
        } else {
            // Consent was stored earlier, so the flow continues with no dialog.
            if(AdConfig.isAdEnabled()) {
                GDTAdSdk.init(activity, "YOUR_GDT_APP_ID");
                if (Build.VERSION.SDK_INT >= 23) {
                    checkPermissionsAndLoad();
                } else {
                    fetchSplashAd(activity, splashContainer, skipView, "YOUR_GDT_APP_ID",
                            "YOUR_SPLASH_POS_ID", activity, 0);
                }
            } else {
                activity.startActivity(new Intent(activity, CoverActivity.class));
                activity.finish();
            }
        }
    }
    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
    }

    @Override
    public void onADDismissed() {
        // The ad closed itself or was skipped; leaving goes through the canJump handshake and not
        // straight to goToCover, so a dismissal while paused is not lost.
        Log.i("AD_DEMO", "SplashADDismissed");
        jumpToCoverIfReady();
    }

    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        // 广告加载成功回调
        Log.i("AD_DEMO", "SplashADFetch" + " expireTimestamp: " + expireTimestamp + ", eCPMLevel = ");
    }

    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
        splashHolder.setVisibility(View.INVISIBLE); // 广告展示后把预设的开屏图片隐藏起来
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        skipView.setText("跳过");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede setContentView, since window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashContainer = this.findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        splashHolder = findViewById(R.id.splash_holder);
        // Must run before showPrivacyDialog, whose no-dialog branch uses activity at once.
        activity = this;
        // Runs before showPrivacyDialog so the install date is stored on the first launch
        // regardless of consent.
        AdConfig.installedEarlierDay = isInstalledEarlierDay();
        showPrivacyDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed jump from onNoAD, so CoverActivity is not started after this
        // activity is gone.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 开屏期间屏蔽返回键和Home键
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes the key, so Back does not close the splash while it is
            // shown.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i(
                "AD_DEMO",
                String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                        error.getErrorMsg()));
        /**
         * 无广告时开屏页至少显示minDisplayMillis后再跳转
         */
        long alreadyDelayMills = System.currentTimeMillis() - startTime;//从拉广告开始到onNoAD已经消耗了多少时间
        // Example: onNoAD after 600 ms waits 1400 ms; after 2500 ms it jumps with no delay.
        long shouldDelayMills = alreadyDelayMills > minDisplayMillis ? 0 : minDisplayMillis -
                alreadyDelayMills;//已超过minDisplayMillis时就不延时了
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, CoverActivity.class));
                finish();
            }
        }, shouldDelayMills);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the flag so a dismissal while paused defers the jump to onResume.
        canJump = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) { //权限申请管理回调。
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any other request code, or any denied result, takes the settings path.
        if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
            fetchSplashAd(this, splashContainer, skipView, "YOUR_GDT_APP_ID",
                    "YOUR_SPLASH_POS_ID", this, 0);
            //权限已获取成功，拉取广告。
        } else {
            //权限请求失败，跳转到系统设置页面。
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG)
                    .show();

            // Opens this app's system details page so the user can grant permissions; the splash
            // then finishes, and the cover is not started from this path.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivity(intent);

            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A true flag here means a dismissal arrived while paused, so it jumps now. Otherwise it
        // marks the activity as foreground, so the next dismissal jumps at once.
        if (this.canJump) {
            jumpToCoverIfReady();
        }
        this.canJump = true;
    }
}
