/*
 * Searches the poems of one type, given by the "pType" extra, for a key typed into keyET. The
 * checked radio button's text picks the field: "诗句" checks the converted content, "标题" the
 * converted title and "作者" the raw author column. choosed starts a search; searchPoems clears the
 * previous results, rescans every StuPoem row of the type and adds a clickable row for each match
 * that opens DetailActivity. A GDT banner is loaded in onCreate when ads are enabled and destroyed
 * in onDestroy.
 */
package com.obrorel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Locale;

/*
搜索界面
 */
public class SearchActivity extends Activity {
    String poemType;
    final int itemLimit = 20;
    /**
     * Added to the match counter to form row view ids: the first match gets 901, the second 902.
     */
    final int idOffset = 900;
    private RadioGroup rg;
    /**
     * Maps row view ids to poem ids; rebuilt on every search, since searchPoems clears it first.
     */
    private HashMap<Integer, Integer> layoutPoemIds;
    private HashMap<String, Poem> poemCache;
    ViewGroup adContainer;
    UnifiedBannerView bannerView;
    String tag = SearchActivity.class.getSimpleName();

    /**
     * Creates and attaches the banner once, then loads an ad on each call that passes the enabled
     * and GDT check.
     */
    private void loadBanner() {
        if (!AdConfig.isAdEnabled() || AdConfig.getAdPlatform() != AdPlatform.GDT) {
            return;
        }
        if (bannerView == null) {
            // 1.设置广告容器
            adContainer = findViewById(R.id.adLayout_search_gdt);
            // 2.创建UnifiedBannerView
            bannerView = new UnifiedBannerView(this, "YOUR_SEARCH_BANNER_POS_ID", new UnifiedBannerADListener() {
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
     * Full screen width with height width / 6.4 rounded; a 1440-pixel-wide screen gives exactly
     * 225.
     */
    private FrameLayout.LayoutParams createBannerParams() {
        // 按屏幕宽度以 6.4:1 的比例计算广告条高度
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int screenWidth = size.x;
        int ptHeight = Math.round(screenWidth / 6.4F);

        return new FrameLayout.LayoutParams(screenWidth, ptHeight);
    }
    private void searchPoems(String type, String key) {
        // Clearing the maps and removing every view first means each search shows only its own
        // results, never rows left from an earlier search.
        poemCache.clear();
        layoutPoemIds.clear();
        LinearLayout rl = findViewById(R.id.rlt_Layout);
        rl.removeAllViews();
        // Opens the same file path that CoverActivity copies the database to; finally closes it
        // after every search.
        SQLiteDatabase poemdb = SQLiteDatabase.openOrCreateDatabase(getFilesDir().toString() + "database/highstupm1.db3", null);
        boolean matched = false;
        Cursor cursor = null;
        try {
            cursor=poemdb.rawQuery("select * from StuPoem where  poemtype=? order by id",
                    new String[]{String.valueOf(poemType)});
            int index=1;
            // Filtering happens in Java, not SQL: every row of the type is read and tested. An
            // empty key matches every row, since contains("") is true.
            while(cursor.moveToNext()){
                Poem poem=new Poem();
                poem.setId(cursor.getInt(0));
                poem.setTitle(AdConfig.convertText(cursor.getString(1)));
                poem.setAuthor(cursor.getString(2));

                String ttl=poem.getTitle();
                String auth=cursor.getString(2);
                String ctnt=AdConfig.convertText(cursor.getString(3));
                // The three checks are independent. Type text other than these three labels
                // matches nothing, so no rows appear.
                if ( (type.equals("诗句")) && (ctnt.contains(key))) {
                    matched = true;
                }
                if ( (type.equals("标题")) && (ttl.contains(key))) {
                    matched = true;
                }
                if ( (type.equals("作者")) && (auth.contains(key))) {
                    matched = true;
                }
                System.out.println("---aaa" + poem.getId());
                if (matched) {
                    LinearLayout layout1 = new LinearLayout(this);
                    layout1.setOrientation(LinearLayout.HORIZONTAL);
                    layout1.setPadding(2, 5, 2, 5);
                    layout1.setBackgroundResource(R.drawable.layout_selector);
                    layout1.setClickable(true);
                    // index grows only on a match, so row ids stay consecutive however many rows
                    // were skipped.
                    layout1.setId(index + idOffset);
                    layoutPoemIds.put(layout1.getId(), poem.getId());
                    layout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            Integer number = layoutPoemIds.get(id);
                            String newnumber = number.toString();
                            Intent intent = new Intent();
                            intent.setClass(SearchActivity.this, DetailActivity.class);
                            intent.putExtra("num", newnumber);
                            intent.putExtra("pType", poemType);
                            startActivity(intent);
                        }
                    });
                    TextView tv1 = new TextView(this);
                    TextView tv2 = new TextView(this);
                    tv1.setTextColor(0xff323232);
                    tv2.setTextColor(0xff323232);
                    tv1.setPadding(5, 5, 5, 5);
                    tv1.setTextSize(20);
                    tv1.setSingleLine(true);
                    // This column shows the database id, padded like MainActivity's index: id 5
                    // gives "5   ", id 42 gives "42  ".
                    String poemindex=(poem.getId()<10)? poem.getId().toString()+"   ":poem.getId().toString()+"  ";
                    tv1.setText(poemindex);
                    tv2.setPadding(5, 5, 5, 5);
                    tv2.setTextSize(20);
                    // The author is shown in full here, without the prefix stripping MainActivity
                    // applies.
                    tv2.setText("<<" + poem.getTitle() + ">>---" + poem.getAuthor());
                    tv2.setSingleLine(false);
                    tv2.setGravity(Gravity.FILL_HORIZONTAL);
                    layout1.addView(tv1);
                    layout1.addView(tv2);

                    rl.addView(layout1);
                    TextView tv3 = new TextView(this);
                    tv3.setHeight(1);
                    tv3.setBackgroundColor(0xffa2b5cd);
                    rl.addView(tv3);
                    index ++;
                }
                // Reset for the next row; without it one match would mark every later row as
                // matched.
                matched = false;
            }
        } catch (Exception e) {
            // A failure keeps the rows added so far and shows a toast.
            e.printStackTrace();
            Toast.makeText(this, "诗文读取失败！", Toast.LENGTH_LONG).show();
        } finally {
            if (cursor != null) cursor.close();
            poemdb.close();
        }
    }

    /**
     * Casts each RadioGroup child to RadioButton, so the group must hold only radio buttons.
     * RadioGroup keeps at most one button checked, so at most one search runs; with none checked,
     * nothing happens and the old results stay.
     */
    public void choosed(View source) {
        int i = 0;
        int j = rg.getChildCount();
        RadioButton rb;
        EditText et;
        String choosed = "";
        for (i = 0; i < j; i++) {
            rb = (RadioButton) rg.getChildAt(i);
            if (rb.isChecked()) {
                choosed = rb.getText().toString();
                et = findViewById(R.id.keyET);
                searchPoems(choosed, et.getText().toString());

            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before any content is set, here even before
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_search_layout);
        // Comes after setContentView because it looks up the ad container in this layout.
        loadBanner();
        Intent its = getIntent();
        poemType = its.getStringExtra("pType");
        rg = findViewById(R.id.chooseRG);
        // rg and both maps are set here; choosed and searchPoems use them, so neither may run
        // before onCreate.
        layoutPoemIds = new HashMap<>();
        poemCache = new HashMap<>();
        Button btn = findViewById(R.id.rtnButton);
        btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent its = getIntent();
                        // Hands back the starting intent with RESULT_CANCELED, then closes the
                        // search screen.
                        SearchActivity.this.setResult(RESULT_CANCELED, its);
                        finish();
                    }
                }
        );

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerView != null) {
            bannerView.destroy();
        }
    }
}
