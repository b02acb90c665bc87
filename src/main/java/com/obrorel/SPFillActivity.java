/*
 * Runs a single-screen Chinese poetry quiz and shows ads around it. startRound picks one of three
 * question types at random: fill in the line next to a shown line, rebuild a line from scrambled
 * characters, or choose the poem a line comes from. The chosen setup method loads a random poem
 * from a local SQLite database into currentPoem and splits its text into lines. It then builds the
 * question and option views inside three LinearLayouts. Tile click handlers move characters
 * between two shared lists, answerSlots and optionViews, and the answer button checks them against
 * answers, updates the score through DataManager and shows the poem's details.
 */
package com.obrorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * Nearly all state sits in fields that each round resets and refills. The setup, question and
 * option methods must run in that order, because each one reads lists and strings the one before
 * it filled.
 */
public class SPFillActivity extends Activity {
	String TAG = SPFillActivity.class.getSimpleName();
	TextView scoreText;
	ArrayList<String> poemIds;
	/**
	 * The interstitial listener sets interstitialReady to true when an ad arrives and to false on
	 * failure. showInterstitialAd clears the flag again once it has shown the ad.
	 */
	UnifiedInterstitialAD interstitialAd;
	boolean interstitialReady = false;
	private NativeExpressAD nativeExpressAd;
	private ViewGroup nativeAdContainer;
	private NativeExpressADView nativeAdView;
	ViewGroup bannerContainer;
	UnifiedBannerView bannerView;

	// 当前操作(1-显示提示 2-上下句填空 3-补全诗句 4-选出处)
	int roundType;
	/**
	 * startRound picks one of these drawables at random for each round's background through
	 * randomBackgroundIndex.
	 */
	int[] backgroundResIds = { R.drawable.tsbg2, R.drawable.tsbg3, R.drawable.tsbg5, R.drawable.tsbg8,
			R.drawable.tsbg9 };

	/**
	 * isPunctuation and removePunctuation both use this list. It includes the space and CR/LF, so
	 * removing punctuation also strips whitespace.
	 */
	String[] punctuationMarks = { "，", "。", "?", "！", " ", "？", ",", ";", ":", "：", "；", "\"", "、", "”", "“", "《", "》", "”",
			"“", "‘", "’", "\r", "\n" };

	TextView answerText;
	/**
	 * Set to the formatted "<<title>>---author" of currentPoem when the source question is built.
	 * It is compared against selectedChoice when the player checks the answer.
	 */
	String titleAnswer = "";
	/**
	 * The clicked choice's text with its two-character "A:" style prefix removed, so it can match
	 * titleAnswer exactly.
	 */
	String selectedChoice = "";
	String answerWord = ""; // 答案
	String firstWord = ""; // 第一句
	int questionPosition; // 问题在上面还是下面（1-上面,2-下面)
	/**
	 * Index in candidateLines of the line shown as the hint in the fill-in question; answerIndex
	 * is the neighbouring line the player must fill in.
	 */
	int pivotIndex = 0;
	int answerIndex = 0;
	int tempIndex = 0;
	ImageView resultImage;

	/**
	 * Random poem picks use only the first 40 entries of poemIds (ordered by id), so the database
	 * must supply at least that many ids.
	 */
	int poemIdRange = 40;
	int screenWidth;
	int smallTextSize = 20;
	int textSize = 16;
	int answerTextSize = 15;
	Poem currentPoem;
	/**
	 * These tile sizes are placeholders: onCreate overwrites them with pixel values converted from
	 * dp.
	 */
	int blankTileSize = 35;
	int optionTileSize = 35;
	int findTileSize = 35;
	int choiceTileSize = 35;
	/**
	 * answers and answerSlots are filled together in the question methods, so answers.get(i) is
	 * the expected character for answerSlots.get(i).
	 */
	ArrayList<String> answers;
	ArrayList<TextView> answerSlots, optionViews;
	/**
	 * candidateLines holds the lines a question may be drawn from; allPoemLines (filled only by
	 * the word game) holds every line of the poem, including ones that do not qualify.
	 */
	ArrayList<String> candidateLines, allPoemLines;
	int detailTextSize = 16;
	int unusedTextSize = 15;
	int titleTextSize = 22;
	int contentTextSize = 20;
	int authorTextSize = 15;
	int sectionTextSize = 18;
	ArrayList<String> choiceTitles;
	ScrollView scrollView;
	TextView titleView, authorView, contentView, introHeaderView, introView, annotationHeaderView, annotationView,
			translationHeaderView, translationView;
	Button promptButton;

	/**
	 * Sizes the banner to the full display width with a 6.4:1 ratio; on a 1080-pixel-wide display,
	 * 1080 / 6.4 = 168.75 rounds to a height of 169.
	 */
	private FrameLayout.LayoutParams createBannerLayoutParams() {
		Point windowSize = new Point();
		this.getWindowManager().getDefaultDisplay().getSize(windowSize);
		// 设置Banner宽高比为6.4:1
		int height = Math.round(windowSize.x / 6.4f);
		return new FrameLayout.LayoutParams(windowSize.x, height);
	}

	/**
	 * Creates the native ad loader once. Loading happens separately through loadNativeAd, and the
	 * callbacks put the first returned ad into nativeAdContainer, which must already be assigned.
	 */
	private void initNativeAd() {
		nativeExpressAd = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
				"YOUR_NATIVE_POS_ID", new NativeExpressAD.NativeExpressADListener() {
			@Override
			public void onNoAD(AdError error) {
			}

			@Override
			public void onADLoaded(List<NativeExpressADView> adList) {
				Log.i(TAG, "onADLoaded: " + adList.size());
				// Destroys the previously shown ad view before replacing it, so only one native ad
				// view is held at a time.
				if (nativeAdView != null) {
					nativeAdView.destroy();
				}
				if (nativeAdContainer.getVisibility() != View.VISIBLE) {
					nativeAdContainer.setVisibility(View.VISIBLE);
				}
				if (nativeAdContainer.getChildCount() > 0) {
					nativeAdContainer.removeAllViews();
				}
				// 获取一个Native模板广告位
				nativeAdView = adList.get(0);
				nativeAdContainer.addView(nativeAdView);
				// 调用render方法后sdk才会开始展示广告
				nativeAdView.render();
			}

			@Override
			public void onRenderFail(NativeExpressADView adView) {
				Log.i(TAG, "onRenderFail");
			}

			@Override
			public void onRenderSuccess(NativeExpressADView adView) {
				Log.i(TAG, "onRenderSuccess");
			}

			@Override
			public void onADExposure(NativeExpressADView adView) {
				Log.i(TAG, "onADExposure");
			}

			@Override
			public void onADClicked(NativeExpressADView adView) {
				Log.i(TAG, "onADClicked");
			}

			@Override
			public void onADClosed(NativeExpressADView adView) {
				Log.i(TAG, "onADClosed");
				// Closing the ad empties and hides the container. onADLoaded makes it visible
				// again on the next load.
				if (nativeAdContainer != null && nativeAdContainer.getChildCount() > 0) {
					nativeAdContainer.removeAllViews();
					nativeAdContainer.setVisibility(View.GONE);
				}
			}

			@Override
			public void onADLeftApplication(NativeExpressADView adView) {
				Log.i(TAG, "onADLeftApplication");
			}
		});
	}

	/**
	 * Builds the interstitial only once; later rounds reuse it through showInterstitialAd, which
	 * relies on this object being non-null.
	 */
	private void initInterstitialAd() {
		if (interstitialAd == null) {
			interstitialAd = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID",
					new UnifiedInterstitialADListener() {
				@Override
				public void onADReceive() {
					interstitialReady = true;
					Log.i(TAG, "receive spotad spotload=" + interstitialReady);
				}

				@Override
				public void onVideoCached() {
					Log.i(TAG, "onVideoCached");
				}

				@Override
				public void onNoAD(AdError adError) {
					interstitialReady = false;
					String msg = String.format(Locale.getDefault(), "spotload=false onNoAD, error code: %d, error msg: %s",
							adError.getErrorCode(), adError.getErrorMsg());
					Log.i(TAG, msg);
				}

				@Override
				public void onADOpened() {
					Log.i(TAG, "onADOpened");
				}

				@Override
				public void onADExposure() {
					Log.i(TAG, "onADExposure");
				}

				@Override
				public void onADClicked() {
					Log.i(TAG, "onADClicked");
				}

				@Override
				public void onADLeftApplication() {
					Log.i(TAG, "onADLeftApplication");
				}

				@Override
				public void onADClosed() {
					Log.i(TAG, "onADClosed");
				}

				@Override
				public void onRenderSuccess() {
				}

				@Override
				public void onRenderFail() {
				}
			});
			interstitialAd.loadAD();
		}
	}

	/**
	 * Compares the whole one-character string against every mark and returns true on any match. A
	 * multi-character string never matches.
	 */
	private boolean isPunctuation(String s) {
		boolean punctuation = false;
		for (int i = 0; i < punctuationMarks.length; i++) {
			if (s.equals(punctuationMarks[i])) {
				punctuation = true;
			}
		}
		return punctuation;
	}

	// 补全诗句：从诗中挑一句出题，用其余诗句的字做干扰项
	private void setupWordGame() {
		// Every list is cleared first because the tile click handlers and the answer check read
		// these shared fields, and leftovers from the previous round would shift the indices.
		answers.clear();
		answerSlots.clear();
		optionViews.clear();
		candidateLines.clear();
		allPoemLines.clear();
		Random r = new Random();
		// 加载诗词全文
		do {
			// Retries with another random poem until it has at least one line that qualifies.
			int poemIndex = r.nextInt(poemIdRange);
			String p = poemIds.get(poemIndex);
			loadPoemById(p);
			// The getDynasty text is treated as the poem body with lines separated by '|'; each
			// token is one line.
			StringTokenizer st = new StringTokenizer(currentPoem.getDynasty(), "|");
			while (st.hasMoreTokens()) {
				String s = st.nextToken();
				String s1 = removePunctuation(s);
				// 寻找只含一个标点、4到7个字的诗句
				if (s.length() - s1.length() == 1) {
					if (s1.length() >= 4 && s1.length() <= 7)
						candidateLines.add(s);
				}
				allPoemLines.add(s);
			}
			if (candidateLines.size() > 0)
				break;
		} while (true);

		// The answer line keeps its single punctuation mark. showFindQuestion displays that mark
		// as plain text and makes tiles only for the other characters.
		answerIndex = r.nextInt(candidateLines.size());
		answerWord = removeSpaces(candidateLines.get(answerIndex));
		showFindQuestion();
		showFindOptions();
	}

	/**
	 * Builds a fill-in question: one random line is shown and the player completes the line
	 * directly above or below it. Every line of one random poem is a candidate, with no length
	 * filter.
	 */
	private void setupFillBlankGame() {
		answers.clear();
		answerSlots.clear();
		optionViews.clear();
		candidateLines.clear();
		Random r = new Random();
		// 加载诗词全文
		int poemIndex = r.nextInt(poemIdRange);
		String p = poemIds.get(poemIndex);
		loadPoemById(p);
		StringTokenizer st = new StringTokenizer(currentPoem.getDynasty(), "|");
		while (st.hasMoreTokens()) {
			String s = st.nextToken();
			candidateLines.add(s);
		}
		// Choosing the neighbour: a first line can only be followed and a last line only preceded;
		// any other pivot goes up or down with equal chance. For example, with 4 lines and
		// pivotIndex 3, answerIndex becomes 2 and questionPosition 1, so the blank sits above the
		// shown line.
		pivotIndex = r.nextInt(candidateLines.size());
		if (pivotIndex == 0) {
			answerIndex = 1;
			questionPosition = 2;
		} else if (pivotIndex == candidateLines.size() - 1) {
			answerIndex = pivotIndex - 1;
			questionPosition = 1;
		} else {
			int t = r.nextInt(2);
			if (t == 0) {
				answerIndex = pivotIndex - 1;
				questionPosition = 1;
			} else {
				answerIndex = pivotIndex + 1;
				questionPosition = 2;
			}
		}
		firstWord = candidateLines.get(pivotIndex);
		firstWord = removeSpaces(firstWord);// 去掉空格
		answerWord = candidateLines.get(answerIndex);
		answerWord = removeSpaces(answerWord);// 去掉空格
		showFillBlankQuestion();
		// 设置选项按钮
		showFillBlankOptions();
	}

	/**
	 * Builds a "which poem is this from" question: picks a line with at least four non-punctuation
	 * characters from a random poem. showTitleOptions then offers its title alongside two others.
	 */
	private void setupSourceGame() {
		answers.clear();
		choiceTitles.clear();
		candidateLines.clear();
		Random r = new Random();
		// 加载诗词全文
		do {
			int poemIndex = r.nextInt(poemIdRange);
			String p = poemIds.get(poemIndex);
			loadPoemById(p);
			StringTokenizer st = new StringTokenizer(currentPoem.getDynasty(), "|");
			while (st.hasMoreTokens()) {
				String s = st.nextToken();
				String s1 = removePunctuation(s);
				// 寻找那些有4个字以上的句子
				if (s1.length() >= 4)
					candidateLines.add(s);
			}
			if (candidateLines.size() > 0)
				break;
		} while (true);

		answerIndex = r.nextInt(candidateLines.size());
		// Spaces are removed so the quoted line in the prompt reads compactly; any other
		// punctuation stays.
		answerWord = removeSpaces(candidateLines.get(answerIndex));
		showSourceQuestion();
		showTitleOptions();
	}

	// 去掉字符串中的空格
	private String removeSpaces(String s) {
		// Removes only the ASCII space; full-width spaces and other whitespace are kept.
		StringBuffer sBuffer = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) != ' ')
				sBuffer.append(s.charAt(i));
		}
		return sBuffer.toString();
	}

	/**
	 * Applies each replacement to the result of the previous one, removing every occurrence of
	 * every mark, including spaces and line breaks.
	 */
	private String removePunctuation(String s) {
		String temp = s;
		for (int i = 0; i < punctuationMarks.length; i++) {
			temp = temp.replace(punctuationMarks[i], "");
		}
		return temp;
	}

	// 从第start到end-1句中收集非标点的字放入chars，直到chars中共有12个字
	private void collectChars(int start, int end, ArrayList<String> chars) {
		// Fills chars up to 12 items in total, so the answer characters already in chars count
		// against the limit. For example, a 7-character answer leaves room for 5 distractors. If
		// the given lines run out first, chars ends up with fewer than 12.
		int limit = 12 - chars.size();
		System.out.println("qj0:CONf_LEN=" + limit);
		int len = 0;
		for (int i = start; i < end; i++) {
			String line = candidateLines.get(i);
			System.out.println("qj:" + line);
			for (int j = 0; j < line.length(); j++) {
				String s = String.valueOf(line.charAt(j));
				System.out.println("qj1:len-o=" + len);
				// This break only leaves the character loop; the check after the inner loop then
				// stops the outer loop over lines.
				if (len >= limit) {
					System.out.println("qj1:len=" + len);
					break;
				}
				// Punctuation and spaces are skipped without counting toward the limit, so only
				// real characters become option tiles.
				if (!isPunctuation(s)) {
					chars.add(s);
					len++;
				}
			}
			System.out.println("qj2:len-o=" + len);
			if (len >= limit) {
			    System.out.println("qj2:len2=" + len);
				break;
			}
		}
	}

	/**
	 * Requires initNativeAd to have run first, because it calls into nativeExpressAd
	 * unconditionally once native ads are enabled in AdConfig.
	 */
	private void loadNativeAd() {
		if (AdConfig.isNativeEnabled()) {
			nativeExpressAd.loadAD(1);
		}
	}

	/**
	 * The banner view is created and attached to its container only on the first call; each later
	 * call just requests a new ad into it. The whole method is skipped unless AdConfig enables
	 * native ads and names GDT as the banner platform.
	 */
	private void loadBannerAd() {
		if (AdConfig.isNativeEnabled() && AdConfig.getBannerPlatform() == AdPlatform.GDT) {
			if (bannerView == null) {
				bannerContainer = this.findViewById(R.id.adLayout_sp_fill_gdt);
				this.bannerView = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID", new UnifiedBannerADListener() {

					@Override
					public void onNoAD(AdError error) {
						String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
								error.getErrorCode(), error.getErrorMsg());
						Log.i(TAG, msg);
					}

					@Override
					public void onADReceive() {
						Log.i(TAG, "onADReceive");
					}

					@Override
					public void onADExposure() {
						Log.i(TAG, "onADExposure");
					}

					@Override
					public void onADClosed() {
						Log.i(TAG, "onADClosed");
					}

					@Override
					public void onADClicked() {
						Log.i(TAG, "onADClicked");
					}

					@Override
					public void onADLeftApplication() {
						Log.i(TAG, "onADLeftApplication");
					}
				});

				this.bannerContainer.addView(this.bannerView, this.createBannerLayoutParams());
			}

			this.bannerView.loadAD();
		}
	}

	/**
	 * In preloaded mode, shows a ready ad and then clears the flag so the same ad is not shown
	 * twice. Otherwise it requests a load when none is ready, and the ad is shown only after a
	 * later round in preloaded mode finds the flag set.
	 */
	private void showInterstitialAd() {
		// 显示插屏广告
		if (AdConfig.isInterstitialEnabled()) {
			if (AdConfig.isInterstitialPreloaded()) {
				if (AdConfig.getInterstitialPlatform() == AdPlatform.GDT && interstitialReady) {
					interstitialAd.show();
					interstitialReady = false;
				}
			} else {
				if (AdConfig.getInterstitialPlatform() == AdPlatform.GDT && !interstitialReady) {
					interstitialAd.loadAD();
				}
			}
		}
	}

	// 将字符串拆分成单个字符的组合
	private void splitIntoChars(ArrayList<String> resultList, String source) {
		// Appends each UTF-16 char of source as its own one-length string, in order. A character
		// outside the Basic Multilingual Plane would become two entries.
		int p = 0, q = 0;
		// 先分离成等长字符串
		while (p < source.length()) {
			q = p + 1;
			resultList.add(source.substring(p, q));
			p = q;
		}
	}

	// 将数据随机串入指定的集合r(原始集合是l)
	private void shuffleInto(ArrayList<String> l, ArrayList<String> r) {
		// Picks random indices and uses the map's keys to reject ones already taken, so each
		// element of l is appended to r exactly once in random order. Entries are appended to r
		// without clearing it, so callers must start from an empty r.
		HashMap set = new HashMap();
		Random random = new Random();
		int p = 0;
		while (p < l.size()) {
			int i = random.nextInt(l.size());
			if (!set.containsKey(i)) {
				set.put(i, "");
				r.add(l.get(i));
				p++;
			}
		}
		System.out.println("confuseList=" + r.size());
	}

	// 生成提示行
	private void addHintRow(int l) {
		// Lays the known line out in a table whose column count matches the answer row: the spacer
		// at 0, the line at 1, l - 1 empty cells, and the right spacer at l + 1. This lets both
		// rows share the same stretchable outer columns.
		LinearLayout ly = findViewById(R.id.sp_fill_ques_ly);
		TableLayout tableLayout = new TableLayout(this);
		TableLayout.LayoutParams rlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		tableLayout.setLayoutParams(rlp);
		tableLayout.setColumnStretchable(0, true);
		tableLayout.setColumnStretchable(l + 1, true);
		TableRow row = new TableRow(this);
		TextView leftSpacer = new TextView(this);
		TextView rightSpacer = new TextView(this);
		row.addView(leftSpacer);
		TextView firstTV = new TextView(this);
		firstTV.setText(firstWord);
		firstTV.setTextSize(textSize);
		firstTV.setTextColor(0xFF323232);
		row.addView(firstTV);
		for (int i = 0; i < l - 1; i++) {
			TextView interSpacer = new TextView(this);
			row.addView(interSpacer);
		}
		row.addView(rightSpacer);
		tableLayout.addView(row);
		ly.addView(tableLayout);
	}

	// 显示题目部分
	private void showFillBlankQuestion() {
		// Rebuilds the question area from scratch, so a repeated call does not stack old rows
		// above the new one.
		LinearLayout ly = findViewById(R.id.sp_fill_ques_ly);
		ly.removeAllViews();
		TextView tv0 = new TextView(this);
		tv0.setTextSize(smallTextSize);
		tv0.setText(
				getString(questionPosition == 1 ? R.string.sp_fill_ques_title_up : R.string.sp_fill_ques_title_down));
		addSpacer(ly);
		ly.addView(tv0);
		addSpacer(ly);
		addSpacer(ly);

		// l counts the answer's characters including punctuation, because every character, mark or
		// tile, takes one table column.
		int l = answerWord.length();
		// 如果空格位于已知诗句下面，那么先显示已知诗句
		if (questionPosition == 2) {
			// With the blank below the known line, the hint row goes first; the same call at the
			// end covers the blank-above case.
			addHintRow(l);
		}
		TableLayout tableLayout = new TableLayout(this);
		TableLayout.LayoutParams rlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		tableLayout.setLayoutParams(rlp);
		tableLayout.setColumnStretchable(0, true);
		tableLayout.setColumnStretchable(l + 1, true);
		TableRow row = new TableRow(this);
		TextView leftSpacer = new TextView(this);
		TextView rightSpacer = new TextView(this);
		row.addView(leftSpacer);

		for (int i = 0; i < answerWord.length(); i++) {
			String s = String.valueOf(answerWord.charAt(i));
			// 如果是标点符号角色
			if (isPunctuation(s)) {
				TextView tv1 = new TextView(this);
				tv1.setText(s);
				tv1.setTextColor(0xFF323232);
				tv1.setTextSize(textSize);
				row.addView(tv1);
			} else {
				TextView tv = new TextView(this);
				tv.setBackgroundResource(R.drawable.word_shape);
				tv.setWidth(blankTileSize);
				tv.setHeight(blankTileSize);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(0xFF323232);
				tv.setTextSize(textSize);
				// 点击答案格，把其中的字放回第一个空的候选格
				tv.setOnClickListener(new OnClickListener() {
					// Clicking a filled slot returns its character to the first empty option tile
					// and clears the slot. Nothing happens if no option tile is empty.
					@Override
					public void onClick(View v) {
						TextView tv = (TextView) v;
						String s = String.valueOf(tv.getText()).trim();
						for (int i = 0; i < optionViews.size(); i++) {
							TextView t = optionViews.get(i);
							if (String.valueOf(t.getText()).trim().equals("")) {
								t.setText(s);
								tv.setText("");
								break;
							}
						}
					}
				});
				row.addView(tv);
				// Slots and expected characters are added in the same order so the answer check
				// can compare them by index.
				answerSlots.add(tv);
				answers.add(s);
			}
		}
		row.addView(rightSpacer);
		tableLayout.addView(row);
		ly.addView(tableLayout);
		// 如果空格位于已知诗句上面，那么结尾显示已知诗句
		if (questionPosition == 1) {
			addHintRow(l);
		}
	}

	// 显示题目部分
	private void showFindQuestion() {
		// Same layout as the fill-in question but with no hint row. Here answerWord comes from a
		// line with exactly one punctuation mark, so between 4 and 7 tiles are produced.
		LinearLayout ly = findViewById(R.id.sp_fill_ques_ly);
		ly.removeAllViews();
		TextView tv0 = new TextView(this);
		tv0.setTextSize(smallTextSize);
		tv0.setText(getString(R.string.sp_find_ques_title));
		addSpacer(ly);
		ly.addView(tv0);
		addSpacer(ly);
		addSpacer(ly);

		int l = answerWord.length();

		TableLayout tableLayout = new TableLayout(this);
		TableLayout.LayoutParams rlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		tableLayout.setLayoutParams(rlp);
		tableLayout.setColumnStretchable(0, true);
		tableLayout.setColumnStretchable(l + 1, true);
		TableRow row = new TableRow(this);
		TextView leftSpacer = new TextView(this);
		TextView rightSpacer = new TextView(this);
		row.addView(leftSpacer);

		for (int i = 0; i < answerWord.length(); i++) {
			String s = String.valueOf(answerWord.charAt(i));
			// 如果是标点符号角色
			if (isPunctuation(s)) {
				TextView tv1 = new TextView(this);
				tv1.setText(s);
				tv1.setTextColor(0xFF323232);
				tv1.setTextSize(textSize);
				row.addView(tv1);
			} else {
				TextView tv = new TextView(this);
				tv.setBackgroundResource(R.drawable.word_shape);
				tv.setWidth(findTileSize);
				tv.setHeight(findTileSize);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(0xFF323232);
				tv.setTextSize(textSize);
				// 点击答案格，把其中的字放回第一个空的候选格
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TextView tv = (TextView) v;
						String s = String.valueOf(tv.getText()).trim();
						for (int i = 0; i < optionViews.size(); i++) {
							TextView t = optionViews.get(i);
							if (String.valueOf(t.getText()).trim().equals("")) {
								t.setText(s);
								tv.setText("");
								break;
							}
						}
					}
				});
				row.addView(tv);
				answerSlots.add(tv);
				answers.add(s);
			}
		}
		row.addView(rightSpacer);
		tableLayout.addView(row);
		ly.addView(tableLayout);
	}

	// 显示出处题目部分
	private void showSourceQuestion() {
		// Only a prompt quoting answerWord is shown; this question type has no tiles, and the
		// choices come from showTitleOptions.
		LinearLayout ly = findViewById(R.id.sp_fill_ques_ly);
		ly.removeAllViews();
		TextView tv0 = new TextView(this);
		tv0.setTextSize(smallTextSize);
		tv0.setText("\"" + answerWord + "\"" + "出自下面那首古诗词？");
		addSpacer(ly);
		ly.addView(tv0);
		addSpacer(ly);
	}

	// 为问题提供2行候选的组件入口（一共是12个，刚好是两行！）
	private void showFillBlankOptions() {
		// Fills the option area with 12 tiles in two rows of six: the answer's characters plus
		// characters from lines other than the two used in the question.
		LinearLayout ly = findViewById(R.id.sp_fill_rlt_ly);
		ly.removeAllViews();
		addSpacer(ly);
		addDivider(ly);
		addSpacer(ly);
		// m and n are the later and earlier of the two question lines; the distractors must come
		// from outside that pair.
		int m = pivotIndex > answerIndex ? pivotIndex : answerIndex;
		int n = pivotIndex < answerIndex ? pivotIndex : answerIndex;
		ArrayList<String> confuseList = new ArrayList<>();
		ArrayList<String> confuseList1 = new ArrayList<>();
		confuseList1.addAll(answers);
		System.out.println("qj:" + answerWord);
		for (int i = 0; i < confuseList1.size(); i++) {
			System.out.println("qj:" + confuseList1.get(i));
		}
		// 处理出题位置起始为0或者结束索引的位置
		if (n == 0) {
			collectChars(2, candidateLines.size(), confuseList1);
		} else if (m == candidateLines.size() - 1) {
			collectChars(0, candidateLines.size() - 2, confuseList1);
		} else {
			// Each call recomputes its limit from the current list size, so the second call only
			// adds what the first left short of 12.
			collectChars(0, n, confuseList1);
			collectChars(m + 1, candidateLines.size(), confuseList1);
		}
		shuffleInto(confuseList1, confuseList);// 将confuseList1随机生成confuseList
		// 生成误导字词展示表格(生成6*2的表格)
		for (int k = 0; k < 2; k++) {
			TableLayout tableLayout = new TableLayout(this);
			TableLayout.LayoutParams rlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
					TableLayout.LayoutParams.WRAP_CONTENT);
			tableLayout.setLayoutParams(rlp);
			tableLayout.setColumnStretchable(0, true);
			tableLayout.setColumnStretchable(7, true);
			TableRow row = new TableRow(this);
			TextView tv = new TextView(this);
			row.addView(tv);
			for (int i = 0; i < 6; i++) {
				TextView tv1 = new TextView(this);
				tv1.setBackgroundResource(R.drawable.word_shape);
				tv1.setTextSize(textSize);
				tv1.setWidth(optionTileSize);
				tv1.setHeight(optionTileSize);
				tv1.setGravity(Gravity.CENTER);
				// Reads indices 0 to 11 of the shuffled list, six per row.
				String s = confuseList.get(i + 6 * k);
				tv1.setText(s);
				optionViews.add(tv1);
				row.addView(tv1);
				// 点击候选字，将其填入第一个空的答案格
				tv1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicking an option moves its character into the first empty answer slot
						// and blanks the tile, so each option can be used once until it is moved
						// back.
						TextView tv = (TextView) v;
						String s = String.valueOf(tv.getText()).trim();
						for (int i = 0; i < answerSlots.size(); i++) {
							TextView t = answerSlots.get(i);
							if (String.valueOf(t.getText()).trim().equals("")) {
								t.setText(s);
								tv.setText("");
								break;
							}
						}
					}
				});
			}
			TextView tv2 = new TextView(this);
			row.addView(tv2);
			tableLayout.addView(row);
			ly.addView(tableLayout);
		}
		addSpacer(ly);
		resultImage = new ImageView(this);
		// The result icon is an eighth of the screen width on each side and stays hidden until the
		// answer button is pressed.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(screenWidth / 8, screenWidth / 8);
		resultImage.setVisibility(View.GONE);
		resultImage.setLayoutParams(p);
		ly.setGravity(Gravity.CENTER);
		ly.addView(resultImage);
		answerText = new TextView(this);
		answerText.setGravity(Gravity.CENTER);
		answerText.setVisibility(View.GONE);
		answerText.setTextSize(answerTextSize);
		ly.addView(answerText);
		addSpacer(ly);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.CENTER;
		Button resultBtn = new Button(this);
		resultBtn.setBackgroundResource(R.drawable.custom_button);
		resultBtn.setTextSize(smallTextSize);
		resultBtn.setText("答案");
		resultBtn.setLayoutParams(lParams);
		resultBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The answer is correct only if every slot holds its expected character in order;
				// an empty or swapped slot fails it.
				boolean isCorrect = true;
				for (int i = 0; i < answerSlots.size(); i++) {
					TextView tv = answerSlots.get(i);
					if (!answers.get(i).equals(tv.getText())) {
						isCorrect = false;
						break;
					}
				}
				if (isCorrect) {
					resultImage.setVisibility(View.VISIBLE);
					resultImage.setImageResource(R.drawable.pright);
					// The score in DataManager changes on every press, so pressing again counts
					// the same question again.
					DataManager.getInstance().recordCorrect();
				} else {
					resultImage.setVisibility(View.VISIBLE);
					resultImage.setImageResource(R.drawable.pwrong);
					DataManager.getInstance().recordWrong();
				}
				scoreText.setText(DataManager.getInstance().getScoreText());
				answerText.setVisibility(View.VISIBLE);
				answerText.setText("答案：" + answerWord);
				// Reveals the poem's details, and the hint button is hidden because the answer is
				// now shown.
				showPoemDetails();
				promptButton.setVisibility(View.GONE);
			}
		});
		ly.addView(resultBtn);
		addSpacer(ly);
	}

	// 为问题提供2行/3行候选的组件入口（一共是6或9个，答案字之外用其他诗句的字补足）
	private void showFindOptions() {
		// The option area holds 6 tiles for a 4-character answer and 9 tiles otherwise, laid out
		// in rows of three.
		LinearLayout ly = findViewById(R.id.sp_fill_rlt_ly);
		ly.removeAllViews();
		addSpacer(ly);
		addDivider(ly);
		addSpacer(ly);
		ArrayList<String> confuseList = new ArrayList<>();
		ArrayList<String> confuseList1 = new ArrayList<>();
		ArrayList<String> confuseList2 = new ArrayList<>();
		confuseList1.addAll(answers);
		String confStr = "";
		for (int i = 0; i < allPoemLines.size(); i++) {
			// Builds the distractor pool from every other line of the poem with punctuation
			// removed, skipping the answer line by its space-free form.
			if (!removeSpaces(allPoemLines.get(i)).equals(answerWord)) {
				confStr += removePunctuation(allPoemLines.get(i));
			}
		}
		System.out.println("find confStr:" + confStr);
		splitIntoChars(confuseList2, confStr);
		int baseSize = answers.size() == 4 ? 6 : 9;
		// Dividing and multiplying by 3 keeps the tile count a multiple of three. Since baseSize
		// is already 6 or 9, it stays unchanged.
		int optionSize = baseSize / 3 * 3;
		int confuseSize = confuseList2.size();

		// Short poems may not supply enough distractor characters. In that case the fixed filler
		// character is added, enough times to cover every needed distractor by itself. For
		// example, a 5-character answer needs 9 - 5 = 4 distractors.
		if (confuseSize < optionSize - answers.size()) {
			for (int i = 0; i < optionSize - answers.size(); i++) {
				confuseList2.add("好");// 这是因为有些诗词很短！
			}
		}
		// Takes the first distractors in poem order (not at random) before shuffling them together
		// with the answer's characters.
		for (int i = 0; i < optionSize - answers.size(); i++) {
			confuseList1.add(confuseList2.get(i));
		}
		shuffleInto(confuseList1, confuseList);// 将confuseList1随机生成confuseList
		// 生成误导字词展示表格(候选表格)
		for (int k = 0; k < optionSize / 3; k++) {
			TableLayout tableLayout = new TableLayout(this);
			TableLayout.LayoutParams rlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
					TableLayout.LayoutParams.WRAP_CONTENT);
			tableLayout.setLayoutParams(rlp);
			tableLayout.setColumnStretchable(0, true);
			tableLayout.setColumnStretchable(4, true);
			TableRow row = new TableRow(this);
			TextView tv = new TextView(this);
			row.addView(tv);
			for (int i = 0; i < 3; i++) {
				TextView tv1 = new TextView(this);
				tv1.setBackgroundResource(R.drawable.word_shape);
				tv1.setTextSize(textSize);
				tv1.setWidth(choiceTileSize);
				tv1.setHeight(choiceTileSize);
				tv1.setGravity(Gravity.CENTER);
				// Three tiles per row, so row k shows shuffled entries 3k to 3k + 2.
				String s = confuseList.get(i + 3 * k);
				tv1.setText(s);
				optionViews.add(tv1);
				row.addView(tv1);
				// 点击候选字，将其填入第一个空的答案格
				tv1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TextView tv = (TextView) v;
						String s = String.valueOf(tv.getText()).trim();
						for (int i = 0; i < answerSlots.size(); i++) {
							TextView t = answerSlots.get(i);
							if (String.valueOf(t.getText()).trim().equals("")) {
								t.setText(s);
								tv.setText("");
								break;
							}
						}
					}
				});
			}
			TextView tv2 = new TextView(this);
			row.addView(tv2);
			tableLayout.addView(row);
			ly.addView(tableLayout);
		}
		addSpacer(ly);
		resultImage = new ImageView(this);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(screenWidth / 8, screenWidth / 8);
		resultImage.setVisibility(View.GONE);
		resultImage.setLayoutParams(p);
		ly.setGravity(Gravity.CENTER);
		ly.addView(resultImage);
		answerText = new TextView(this);
		answerText.setGravity(Gravity.CENTER);
		answerText.setVisibility(View.GONE);
		answerText.setTextSize(answerTextSize);
		ly.addView(answerText);
		addSpacer(ly);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.CENTER;
		Button resultBtn = new Button(this);
		resultBtn.setBackgroundResource(R.drawable.custom_button);
		resultBtn.setTextSize(smallTextSize);
		resultBtn.setText("答案");
		resultBtn.setLayoutParams(lParams);
		resultBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isCorrect = true;
				// The same ordered slot-by-slot comparison as the fill-in check.
				for (int i = 0; i < answerSlots.size(); i++) {
					TextView tv = answerSlots.get(i);
					if (!answers.get(i).equals(tv.getText())) {
						isCorrect = false;
						break;
					}
				}
				if (isCorrect) {
					resultImage.setVisibility(View.VISIBLE);
					resultImage.setImageResource(R.drawable.pright);
					DataManager.getInstance().recordCorrect();
				} else {
					resultImage.setVisibility(View.VISIBLE);
					resultImage.setImageResource(R.drawable.pwrong);
					DataManager.getInstance().recordWrong();
				}
				scoreText.setText(DataManager.getInstance().getScoreText());
				answerText.setVisibility(View.VISIBLE);
				answerText.setText("答案：" + answerWord);
				showPoemDetails();
				promptButton.setVisibility(View.GONE);
			}
		});
		ly.addView(resultBtn);
		addSpacer(ly);
	}

	/**
	 * Offers three choices, the current poem and two other random poems, each formatted as
	 * "<<title>>---author", in shuffled order with A:/B:/C: prefixes.
	 */
	private void showTitleOptions() {
		final LinearLayout ly = findViewById(R.id.sp_fill_rlt_ly);
		ly.removeAllViews();
		addSpacer(ly);
		addDivider(ly);
		addSpacer(ly);
		ArrayList<String> list = new ArrayList<>();
		// Picks two ids that differ from the current poem and from each other, so the three
		// choices come from different poems.
		pickRandomIds(poemIdRange, 2, list);
		ArrayList<String> confuseList = new ArrayList<>();
		String title = "<<" + currentPoem.getTitle() + ">>---" + currentPoem.getAuthor();
		confuseList.add(title);
		titleAnswer = title;
		for (int i = 0; i < list.size(); i++) {
			Poem poem = new Poem();
			// Uses loadPoemInto so that currentPoem, the poem being asked about, is not
			// overwritten.
			loadPoemInto(list.get(i), poem);
			confuseList.add("<<" + poem.getTitle() + ">>---" + poem.getAuthor());
			System.out.println("title:" + "<<" + poem.getTitle() + ">>---" + poem.getAuthor());
		}
		shuffleInto(confuseList, choiceTitles);
		for (int i = 0; i < choiceTitles.size(); i++) {
			TextView tv3 = new TextView(this);
			tv3.setTextSize(contentTextSize);
			tv3.setBackgroundColor(Color.parseColor("#B4CDCD"));
			tv3.setText(optionPrefix(i) + choiceTitles.get(i));
			ly.addView(tv3);
			optionViews.add(tv3);
			tv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView tv = (TextView) v;
					tv.setBackgroundColor(Color.parseColor("#87CEFA"));// 变色表示选择的及其状态
					// substring(2) drops the two-character "A:" prefix, leaving text that can
					// equal titleAnswer.
					selectedChoice = tv.getText().toString().substring(2);
					// Resets the highlight on every other registered option, so only the last
					// clicked choice stays highlighted.
					for (int i = 0; i < optionViews.size(); i++) {
						TextView tv1 = optionViews.get(i);
						if (tv1 != tv)
							tv1.setBackgroundColor(Color.parseColor("#B4CDCD"));// 恢复原来的颜色
					}
				}
			});
			addSpacer(ly);
		}
		addSpacer(ly);
		resultImage = new ImageView(this);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(screenWidth / 8, screenWidth / 8);
		resultImage.setVisibility(View.GONE);
		resultImage.setLayoutParams(p);
		ly.setGravity(Gravity.CENTER);
		ly.addView(resultImage);
		answerText = new TextView(this);
		answerText.setGravity(Gravity.CENTER);
		answerText.setVisibility(View.GONE);
		answerText.setTextSize(answerTextSize);
		ly.addView(answerText);
		addSpacer(ly);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.CENTER;
		Button resultBtn = new Button(this);
		resultBtn.setBackgroundResource(R.drawable.custom_button);
		resultBtn.setTextSize(smallTextSize);
		resultBtn.setText("答案");
		resultBtn.setLayoutParams(lParams);
		resultBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no choice was clicked, selectedChoice keeps whatever it held before and the
				// answer is marked wrong unless that happens to match.
				boolean isCorrect = titleAnswer.equals(selectedChoice);
				if (isCorrect) {
					resultImage.setVisibility(View.VISIBLE);
					resultImage.setImageResource(R.drawable.pright);
					DataManager.getInstance().recordCorrect();
				} else {
					resultImage.setVisibility(View.VISIBLE);
					resultImage.setImageResource(R.drawable.pwrong);
					DataManager.getInstance().recordWrong();
				}
				scoreText.setText(DataManager.getInstance().getScoreText());
				answerText.setVisibility(View.VISIBLE);
				answerText.setText("答案：" + titleAnswer);
				showPoemDetails();
				promptButton.setVisibility(View.GONE);
			}
		});
		ly.addView(resultBtn);
		addSpacer(ly);
	}

	/**
	 * Fills poemIds with the ids of rows whose poemtype is 'P', in ascending id order. Random
	 * picks index into this list.
	 */
	private void loadPoemIds() {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getFilesDir().toString() + "database/highstupm1.db3", null);
		// Ascending id order makes the first poemIdRange entries the same set of poems on every
		// run.
		Cursor cursor = db.rawQuery("select id from StuPoem where poemtype='P' order by id", null);
		while (cursor.moveToNext()) {
			poemIds.add(String.valueOf(cursor.getInt(0)));
		}
		cursor.close();
		db.close();
	}

	/**
	 * Rebuilds currentPoem from the row with the given id, reading columns by position. If no row
	 * matches, currentPoem keeps the previous poem.
	 */
	private void loadPoemById(String poemId) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getFilesDir().toString() + "database/highstupm1.db3", null);
		Cursor cursor = db.rawQuery("select * from StuPoem where id=" + poemId, null);
		while (cursor.moveToNext()) {
			currentPoem = new Poem();
			currentPoem.setId(cursor.getInt(0));
			// Title, the line-separated text, tags and source go through AdConfig.decodeText; the
			// other columns are stored as read.
			currentPoem.setTitle(AdConfig.decodeText(cursor.getString(1)));
			currentPoem.setAuthor(cursor.getString(2));
			currentPoem.setDynasty(AdConfig.decodeText(cursor.getString(3)));
			currentPoem.setNotes(cursor.getString(4));
			currentPoem.setPreface(cursor.getString(5));
			currentPoem.setTranslation(cursor.getString(6));
			currentPoem.setAppreciation(cursor.getString(7));
			currentPoem.setSubtitle(cursor.getString(8));
			currentPoem.setTags(AdConfig.decodeText(cursor.getString(9)));
			currentPoem.setSource(AdConfig.decodeText(cursor.getString(10)));
			currentPoem.setContent(cursor.getString(11));
		}
		cursor.close();
		db.close();
	}

	/**
	 * Adds ct distinct ids drawn from the first randomRange entries of poemIds, skipping the
	 * current poem's id and any already chosen. It keeps drawing until enough distinct ids are
	 * found.
	 */
	private void pickRandomIds(int randomRange, int ct, ArrayList<String> list) {
		int count = 0;
		while (count < ct) {
			Random r = new Random();
			int i = r.nextInt(randomRange);
			String s = poemIds.get(i);
			if (currentPoem.getId().toString().equals(s) || list.contains(s))
				continue;
			else {
				list.add(s);
				count++;
			}
		}
	}

	private int randomBackgroundIndex() {
		Random r = new Random();
		return r.nextInt(backgroundResIds.length);
	}

	/**
	 * Maps 0, 1 and 2 to A, B and C; any other index falls back to "A:". The title question always
	 * supplies exactly three choices.
	 */
	private String optionPrefix(int i) {
		String s = "A:";
		if (i == 0)
			s = "A:";
		else if (i == 1)
			s = "B:";
		else if (i == 2)
			s = "C:";
		return s;
	}

	/**
	 * Reads only id, title and author into the given Poem, which is enough to label a choice; the
	 * other fields stay unset.
	 */
	private void loadPoemInto(String poemId, Poem targetPoem) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getFilesDir().toString() + "database/highstupm1.db3", null);
		Cursor cursor = db.rawQuery("select * from StuPoem where id=" + poemId, null);
		while (cursor.moveToNext()) {
			targetPoem.setId(cursor.getInt(0));
			targetPoem.setTitle(AdConfig.decodeText(cursor.getString(1)));
			targetPoem.setAuthor(cursor.getString(2));
		}
		cursor.close();
		db.close();
	}

	// 开始一轮：加载广告，随机选择题型并出题（roundType为1时只显示提示）
	public void startRound() {
		// Every round, including a hint request, reloads the banner and native ads and may show or
		// load the interstitial.
		loadBannerAd();
		showInterstitialAd();
		loadNativeAd();
		// Any round other than a hint request picks a new type: drawing 0 to 6, values 0 to 2 give
		// a fill-in question (3 in 7), 3 gives a source question (1 in 7) and 4 to 6 give a word
		// question (3 in 7).
		if (roundType != 1) {
			Random random = new Random();
			int t = random.nextInt(7);
			if (t < 3)
				roundType = 2;
			else if (t == 3) {
				roundType = 4;
			} else
				roundType = 3;
		}
		// 设置背景图片
		LinearLayout l = findViewById(R.id.sp_fill_all_mainLy);
		l.setBackgroundResource(backgroundResIds[randomBackgroundIndex()]);
		// Each question type clears all three areas before its setup method rebuilds the question
		// and options. The hint button is shown for the fill-in and word questions and hidden for
		// the source question.
		if (roundType == 2) {
			LinearLayout ly = findViewById(R.id.sp_fill_ques_ly);
			ly.removeAllViews();
			ly = findViewById(R.id.sp_fill_rlt_ly);
			ly.removeAllViews();
			ly = findViewById(R.id.sp_fill_prompt_ly);
			ly.removeAllViews();
			promptButton.setVisibility(View.VISIBLE);
			setupFillBlankGame();
		} else if (roundType == 1) {
			LinearLayout ly = findViewById(R.id.sp_fill_prompt_ly);
			ly.removeAllViews();
			addDivider(ly);
			addSpacer(ly);
			TextView tv = new TextView(this);
			tv.setText("提示：诗句出自《" + currentPoem.getTitle() + "》，作者：" + currentPoem.getAuthor());
			tv.setTextSize(detailTextSize);
			ly.addView(tv);
		} else if (roundType == 3) {
			LinearLayout ly = findViewById(R.id.sp_fill_ques_ly);
			ly.removeAllViews();
			ly = findViewById(R.id.sp_fill_rlt_ly);
			ly.removeAllViews();
			ly = findViewById(R.id.sp_fill_prompt_ly);
			ly.removeAllViews();
			promptButton.setVisibility(View.VISIBLE);
			setupWordGame();
		} else if (roundType == 4) {
			LinearLayout ly = findViewById(R.id.sp_fill_ques_ly);
			ly.removeAllViews();
			ly = findViewById(R.id.sp_fill_rlt_ly);
			ly.removeAllViews();
			ly = findViewById(R.id.sp_fill_prompt_ly);
			ly.removeAllViews();
			promptButton.setVisibility(View.GONE);
			setupSourceGame();
		}
	}

	/**
	 * Adds a 1-pixel-high TextView with a background colour as a horizontal rule.
	 */
	public void addDivider(LinearLayout ly) {
		TextView tv = new TextView(this);
		tv.setHeight(1);
		tv.setBackgroundColor(0xFFA2B5CD);
		ly.addView(tv);
	}

	/**
	 * A TextView holding a single space, used as a line-height gap between views.
	 */
	public void addSpacer(LinearLayout ly) {
		TextView tv = new TextView(this);
		tv.setText(" ");
		ly.addView(tv);
	}

	// 显示诗词赏析部分
	public void showPoemDetails() {
		// Clears the prompt area and lists title, author, poem body, author note, annotations and
		// translation in that order, with thin coloured rules between some sections.
		LinearLayout ly = findViewById(R.id.sp_fill_prompt_ly);
		ly.removeAllViews();
		addDivider(ly);
		titleView = new TextView(this);
		authorView = new TextView(this);
		contentView = new TextView(this);
		introHeaderView = new TextView(this);
		introView = new TextView(this);
		annotationHeaderView = new TextView(this);
		annotationView = new TextView(this);
		translationHeaderView = new TextView(this);
		translationView = new TextView(this);
		contentView.setLineSpacing(0, 1.5f);
		titleView.setTextColor(0xFF323232);
		authorView.setTextColor(0xFF323232);
		contentView.setTextColor(0xFF323232);
		introHeaderView.setTextColor(0xFF323232);
		introView.setTextColor(0xFF323232);
		annotationHeaderView.setTextColor(0xFF323232);
		annotationView.setTextColor(0xFF323232);
		translationHeaderView.setTextColor(0xFF323232);
		translationView.setTextColor(0xFF323232);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(titleTextSize);
		titleView.setText(currentPoem.getTitle() + "\n");
		authorView.setGravity(Gravity.RIGHT);
		authorView.setTextSize(authorTextSize);
		authorView.append(currentPoem.getAuthor() + "\n");
		// A content value of "l" left-aligns the body; any other value centres it.
		if (currentPoem.getContent().equals("l")) {
			contentView.setGravity(Gravity.LEFT);
		} else {
			contentView.setGravity(Gravity.CENTER);
		}
		contentView.setTextSize(contentTextSize);
		// Shows the text from getSource one trimmed line per row; StringTokenizer skips empty
		// lines between consecutive newlines.
		StringTokenizer st = new StringTokenizer(currentPoem.getSource(), "\n");
		while (st.hasMoreTokens()) {
			contentView.append(st.nextToken().trim() + "\n");
		}
		introHeaderView.setGravity(Gravity.LEFT);
		introHeaderView.setTextSize(sectionTextSize);
		introHeaderView.append("\n" + "作者简介" + "\n");
		introView.setTextSize(detailTextSize);
		introView.append(currentPoem.getNotes() + "\n");
		annotationHeaderView.setTextSize(sectionTextSize);
		annotationHeaderView.append("\n" + "注词释义" + "\n");
		annotationView.setTextSize(detailTextSize);
		annotationView.append(currentPoem.getPreface() + "\n");
		translationHeaderView.setTextSize(sectionTextSize);
		translationHeaderView.append("\n" + "古诗今译" + "\n");
		translationView.setTextSize(detailTextSize);
		translationView.append(currentPoem.getTranslation() + "\n");
		TextView tv = new TextView(this);
		tv.setHeight(1);
		tv.setBackgroundColor(0xFFBABABA);
		TextView tv2 = new TextView(this);
		tv2.setHeight(1);
		tv2.setBackgroundColor(0xFFB0E0E6);
		ly.addView(titleView);
		ly.addView(authorView);
		ly.addView(contentView);
		ly.addView(tv);
		ly.addView(introHeaderView);
		ly.addView(introView);
		ly.addView(tv2);
		ly.addView(annotationHeaderView);
		ly.addView(annotationView);
		ly.addView(translationHeaderView);
		ly.addView(translationView);
	}

	/**
	 * Order matters here: the layout must be set before any findViewById, the native container
	 * must be found before initNativeAd, and poemIds, the lists and promptButton must all exist
	 * before the first startRound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pm_fill_layout);
		// The banner is loaded before the interstitial and native ads are initialised; each later
		// round repeats these loads through startRound.
		scrollView = findViewById(R.id.sp_fill_scroll);
		loadBannerAd();
		initInterstitialAd();
		// 获取广告容器
		nativeAdContainer = findViewById(R.id.sp_fill_ads_native_container);
		// 初始化信息流广告
		initNativeAd();
		loadNativeAd();
		WindowManager windowManager = getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// For example, 30 dp at density 3.0 gives 90 px, and the cast truncates any fraction.
		blankTileSize = (int) dpToPx(TypedValue.COMPLEX_UNIT_DIP, 30f);
		optionTileSize = (int) dpToPx(TypedValue.COMPLEX_UNIT_DIP, 35f);
		findTileSize = (int) dpToPx(TypedValue.COMPLEX_UNIT_DIP, 35f);
		choiceTileSize = (int) dpToPx(TypedValue.COMPLEX_UNIT_DIP, 42f);
		poemIds = new ArrayList<>();
		loadPoemIds();
		answers = new ArrayList<>();
		answerSlots = new ArrayList<>();
		optionViews = new ArrayList<>();
		candidateLines = new ArrayList<>();
		allPoemLines = new ArrayList<>();
		choiceTitles = new ArrayList<>();
		scoreText = findViewById(R.id.sp_fill_count_tv);
		scoreText.setText(DataManager.getInstance().getScoreText());
		Button nextButton = findViewById(R.id.sp_fill_next_btn1);
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any value other than 1 only marks this as a question round; startRound then
				// picks the actual type at random.
				roundType = 2;
				startRound();
			}
		});
		promptButton = findViewById(R.id.sp_fill_prompt_btn1);
		promptButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting roundType to 1 makes startRound show the source hint without replacing
				// the current question.
				roundType = 1;
				startRound();
			}
		});
		Button returnButton = findViewById(R.id.sp_fill_rtn_btn);
		returnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the launching intent with RESULT_CANCELED on every exit through this
				// button.
				Intent intent = getIntent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
		// The first question is built as soon as the screen is created.
		roundType = 2;
		startRound();
	}

	@Override
	protected void onDestroy() {
		// Releases each ad object that was created; any that were never created are skipped by the
		// null checks.
		super.onDestroy();
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		if (bannerView != null) {
			bannerView.destroy();
		}
		if (nativeAdView != null) {
			nativeAdView.destroy();
		}
	}

	/**
	 * Converts value in the given unit to pixels using the display metrics of the base context, or
	 * of the system resources when no base context is attached.
	 */
	public float dpToPx(int unit, float value) {
		Context c = getBaseContext();
		Resources r;
		if (c == null) {
			r = Resources.getSystem();
		} else {
			r = c.getResources();
		}
		return TypedValue.applyDimension(unit, value, r.getDisplayMetrics());
	}
}
