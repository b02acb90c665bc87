/*
 * Serves as the launch screen. On creation it records the database path, initialises AdConfig,
 * copies a bundled SQLite database into app storage once per database version, and may load a
 * banner ad. Its text views each open another screen, passing a "pType" extra of "P" or "A" where
 * a poem list is wanted. The banner is created lazily by getBannerView and released in onDestroy.
 * A permission result other than code 1024 with everything granted sends the user to the app's
 * settings page and closes the screen.
 */
package com.obrorel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/*
启动界面
 */
public class CoverActivity extends Activity {
    /**
     * Private preferences file "myprivate" holding "dbVersion"; onCreate hands a handle to the
     * same named file to DataManager.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    UnifiedBannerView bannerView;
    ViewGroup adContainer;
    String tag = CoverActivity.class.getSimpleName();

    /**
     * Loads a banner only when ads are enabled and the platform is GDT; otherwise no banner view
     * is created or added to the layout.
     */
    private void showAd() {
        if (!AdConfig.isAdEnabled() || AdConfig.getAdPlatform() != AdPlatform.GDT) {
            return;
        }
        getBannerView().loadAD();
    }


    /**
     * Creates the banner at most once; later calls return the cached view, so it is added to
     * adContainer a single time. The listener only logs each event under the class tag.
     */
    private UnifiedBannerView getBannerView() {
        if (bannerView != null) {
            return bannerView;
        }
        // 1.设置广告容器
        adContainer = findViewById(R.id.adLayout_cover_gdt);
        // 2.创建UnifiedBannerView
        bannerView = new UnifiedBannerView(this, "YOUR_COVER_BANNER_POS_ID", new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // 日志格式以“onNoAD, error code: %d, error msg: %s”为格式
                String logMessage =
                        String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", adError.getErrorCode(),
                                adError.getErrorMsg());
                Log.i(tag, logMessage);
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
            public void onADClicked() {
                Log.i(tag, "onADClicked");
            }

            @Override
            public void onADLeftApplication() {
                Log.i(tag, "onADLeftApplication");
            }
        });
        // 3.添加到广告容器中
        adContainer.addView(bannerView, createBannerParams());
        return bannerView;
    }

    /**
     * Example: a 1080-pixel-wide screen gives 1080 / 6.4 = 168.75, rounded to a 169-pixel-high
     * banner spanning the full width.
     */
    private FrameLayout.LayoutParams createBannerParams() {
        // 按屏幕宽度以 6.4:1 的比例计算广告条高度
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int screenWidth = size.x;
        int ptHeight = Math.round(screenWidth / 6.4F);

        return new FrameLayout.LayoutParams(screenWidth, ptHeight);
    }

    /**
     * Returns true for an empty array, since no entry can then be PERMISSION_DENIED.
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
     * Copies the raw resource into the files-based database folder unless the stored "dbVersion"
     * is already 5. A fresh install reads the default 1, copies, then stores 5; later launches
     * read 5 and skip the copy. An existing file is overwritten from the start, because
     * FileOutputStream opens it without append.
     */
    public void copyDatabase() throws IOException {


        String DB_PATH, DB_NAME = "highstupm1.db3";
        prefs = getSharedPreferences("myprivate", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        int dbVersion = prefs.getInt("dbVersion", 1);
        if (dbVersion != 5) {
            DB_PATH = getFilesDir().toString() + "database";
            File dir = new File(DB_PATH);
            if (!dir.exists()) {
                dir.mkdir();
            }
            File outFile = new File(dir, DB_NAME);
            if (!outFile.exists()) {
                outFile.createNewFile();
            }
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(outFile);
                is = getResources().openRawResource(R.raw.highstupm);
                // Streams in 8 KB chunks; read returns -1 at the end of the resource, which ends
                // the loop.
                byte[] buffer = new byte[8192];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                    fos.flush();
                }
            } finally {
                if (is != null) is.close();
                if (fos != null) fos.close();
            }
            // The version is stored only after the copy finishes without an exception, so a failed
            // copy is tried again on the next launch. commit writes synchronously.
            prefsEditor.putInt("dbVersion", 5);
            prefsEditor.commit();
            System.out.println("qj: copy finished!!!!!!!!!!@@@@@@@@");
        } else
            System.out.println("qj:no copy!!!!!!!!!@@@@@@@" + dbVersion);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cover);

        // This path is built from the same files directory, folder and file name that copyDatabase
        // writes to.
        AdConfig.setDbPath(getFilesDir().toString() + "database/highstupm1.db3");
        AdConfig.init(this);

        // A copy failure is only printed, so the screen still opens even if the database file is
        // missing or partial.
        try {
            copyDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataManager.getInstance().setPreferences(getSharedPreferences("myprivate", MODE_PRIVATE));

        showAd();

        TextView tv = findViewById(R.id.qhabout);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CoverActivity.this, AboutActivity.class);
                startActivity(intent);

            }
        });

        // Both list entries open MainActivity and differ only in the pType extra, "P" or "A",
        // which MainActivity uses to filter the StuPoem table.
        tv = findViewById(R.id.midpoemtv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CoverActivity.this, MainActivity.class);
                intent.putExtra("pType", "P");
                startActivity(intent);
            }
        });
        tv = findViewById(R.id.midarticletv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CoverActivity.this, MainActivity.class);
                intent.putExtra("pType", "A");
                startActivity(intent);
            }
        });

        // Opens SPFillActivity with pType "P".
        tv = findViewById(R.id.qhdalei);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CoverActivity.this, SPFillActivity.class);
                intent.putExtra("pType", "P");
                startActivity(intent);
            }
        });

    }



    /**
     * Releases the banner only if getBannerView created one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerView != null) {
            bannerView.destroy();
        }
    }


    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1024 with every result granted does nothing. Any other code, or a
        // single denial, shows the toast, opens this app's settings page and finishes the
        // activity.
        if (requestCode == 1024 && allPermissionsGranted(grantResults)) {

        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }
}
