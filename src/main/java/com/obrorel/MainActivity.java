/*
 * Lists the poems of one type, given by the "pType" extra, read from the StuPoem table in the
 * SQLite file at AdConfig.getDbPath(). loadPoems builds one clickable row per record and stores
 * each row's view id against the poem id in layoutPoemIds. A click looks that id up and opens
 * DetailActivity with the poem id and type. The search button opens SearchActivity for the same
 * type, and the return button finishes with RESULT_CANCELED. A GDT banner is loaded in onCreate
 * when ads are enabled and released in onDestroy.
 */
package com.obrorel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Locale;

/*
目录界面
 */
public class MainActivity extends Activity {
    final int itemLimit = 20;
    /**
     * Added to the 1-based row index to form each row's view id: row 1 gets 701, row 2 gets 702.
     */
    final int idOffset = 700;
    String poemType = "";
    Context context;
    ViewGroup adContainer;
    /**
     * Maps a row's view id to the database id of its poem; loadPoems fills it and each row's click
     * listener reads it.
     */
    private HashMap<Integer, Integer> layoutPoemIds;

    UnifiedBannerView bannerView;
    String tag = MainActivity.class.getSimpleName();

    /**
     * Creates the banner and adds it to adContainer on the first call only; every call that passes
     * the ad check loads a fresh ad.
     */
    private void loadBanner() {
        if (!AdConfig.isAdEnabled() || AdConfig.getAdPlatform() != AdPlatform.GDT) {
            return;
        }
        if (bannerView == null) {
            // 1.设置广告容器
            adContainer = findViewById(R.id.adLayout_poemmain_gdt);
            // 2.创建UnifiedBannerView
            bannerView = new UnifiedBannerView(this, "YOUR_MAIN_BANNER_POS_ID", new UnifiedBannerADListener() {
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
        }
        bannerView.loadAD();
    }

    /**
     * Reads every StuPoem row of poemType in id order and appends, for each one, a row plus a
     * one-pixel separator to dirLayout. Column 0 is taken as the id, 1 as the title and 2 as the
     * author.
     */
    private void loadPoems() {
        SQLiteDatabase poemdb = SQLiteDatabase.openOrCreateDatabase(AdConfig.getDbPath(), null);
        Cursor cursor = null;
        try {
            // String.valueOf turns a null poemType into the text "null", so a missing extra
            // queries that value rather than throwing here.
            cursor = poemdb.rawQuery("select * from StuPoem where poemtype=? order by id",
                    new String[]{String.valueOf(poemType)});
            System.out.println("cur is" + cursor.toString());
            LinearLayout parentLayout = findViewById(R.id.dirLayout);
            int index = 1;
            while (cursor.moveToNext()) {
                Poem poem = new Poem();
                poem.setId(cursor.getInt(0));
                poem.setIndex(index);
                // Only the title passes through AdConfig.convertText; the author is later shown
                // through stripAuthorPrefix instead.
                poem.setTitle(AdConfig.convertText(cursor.getString(1)));
                poem.setAuthor(cursor.getString(2));



                LinearLayout layout1 = new LinearLayout(this);
                layout1.setOrientation(LinearLayout.HORIZONTAL);
                layout1.setPadding(2, 5, 2, 5);
                layout1.setBackgroundResource(R.drawable.layout_selector);
                layout1.setClickable(true);
                // The view id carries the row position, and the click listener recovers the poem
                // only through layoutPoemIds, so the map must hold an entry for every id set here.
                layout1.setId(index + idOffset);
                layoutPoemIds.put(layout1.getId(), poem.getId());
                layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        Integer number = layoutPoemIds.get(id);
                        String newnumber = number.toString();
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, DetailActivity.class);
                        intent.putExtra("num", newnumber);
                        intent.putExtra("pType", poemType);
                        startActivity(intent);
                    }
                });
                TextView tv1 = new TextView(this);
                TextView tv2 = new TextView(this);
                tv1.setPadding(5, 5, 5, 5);

                tv1.setTextSize(20);
                tv1.setTextColor(0xff323232);
                tv1.setSingleLine(true);
                // Pads the number so titles roughly line up: 7 becomes "7   " and 12 becomes "12
                // ". Numbers from 100 up get the same two spaces and push the title further right.
                String poemindex = (poem.getIndex()<10)? (poem.getIndex() + "   ") : (poem.getIndex() + "  ");
                tv1.setText(poemindex);
                tv2.setTextColor(0xff323232);
                tv2.setPadding(5, 5, 5, 5);
                tv2.setTextSize(20);
                tv2.setText("<<" + poem.getTitle() + ">>---" + stripAuthorPrefix(poem.getAuthor()));
                tv2.setSingleLine(false);
                tv2.setGravity(Gravity.FILL_HORIZONTAL);
                layout1.addView(tv1);
                layout1.addView(tv2);

                parentLayout.addView(layout1);
                // tv3 is a 1-pixel-high coloured strip that serves as a divider between rows.
                TextView tv3 = new TextView(this);
                tv3.setHeight(1);
                tv3.setBackgroundColor(0xffa2b5cd);
                parentLayout.addView(tv3);


                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "诗文读取失败！", Toast.LENGTH_LONG).show();
        } finally {
            // The cursor and database are closed on both paths; each call opens the database anew.
            if (cursor != null) cursor.close();
            poemdb.close();
        }
    }

    // 去掉“·”或“：”及其之前的前缀
    private String stripAuthorPrefix(String author) {
        // Checks "·" first and looks for "：" only when that is absent. For example "X·Y" yields
        // "Y", and a name with neither mark is returned unchanged.
        int i = author.indexOf("·");
        if (i == -1) {
            i = author.indexOf("：");
        }
        if (i != -1) {
            i++;
            author = author.substring(i);
        }
        return author;
    }
    /**
     * Same sizing as the cover screen: full width, height width / 6.4 rounded, so 720 pixels wide
     * gives 112.5, rounded to 113.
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
     * An empty result array counts as all granted.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        TextView tv = findViewById(R.id.textTitle);
        tv.setTextColor(0xff323232);
        // Runs before poemType and layoutPoemIds are set, which it does not use.
        loadBanner();


        Intent its = getIntent();
        poemType = its.getStringExtra("pType");
        context = this;
        // Must exist before loadPoems, which puts an entry into it for every row.
        layoutPoemIds = new HashMap<>();

        Button btn = findViewById(R.id.searchButton1);
        btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent its=new Intent();
                        its.setClass(MainActivity.this,SearchActivity.class);
                        its.putExtra("pType",poemType);
                        startActivity(its);
                    }
                }
        );

        btn = findViewById(R.id.mainRtnButton);
        btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent its = getIntent();
                        // Hands back the intent that started this screen, with RESULT_CANCELED,
                        // before closing.
                        MainActivity.this.setResult(RESULT_CANCELED, its);
                        finish();
                    }
                }
        );


        // Called last, so the type and the id map are ready before the rows and their listeners
        // are built.
        loadPoems();


    }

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
        // Any code other than 1024, or any denial, shows the toast, opens the app settings page
        // and finishes this screen.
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
