/*
 * Shows one poem loaded from a local SQLite table and lets the user step through all poems of the
 * same type, rendering the current poem in read, exam or game mode. onCreate loads the ordered id
 * list for the type, loads the starting poem into currentPoem and wires the buttons. Each button
 * then calls refreshPage, which clears the content layout and rebuilds it for the current mode.
 * Exam mode swaps a random half of the sentences for edit boxes that the "答案" button grades. Game
 * mode pages long poems, turns random sentences into single-character slots and offers shuffled
 * tiles to drop into them, with state kept in shared fields between renders. Every refresh also
 * requests banner and native ads, may show an interstitial, and a single MediaPlayer plays the
 * poem's mp3 asset.
 */
package com.obrorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds the view references, mode flags and per-page collections that refreshPage, renderPage and
 * the click listeners share, so every render rebuilds the content from these fields.
 */
public class DetailActivity extends Activity {
	//画面上的组件
	ScrollView scrollView;//诗词内容的滚动区域
	/**
	 * titleView and authorView are created only by a read-mode render; exam and game renders
	 * re-add those same instances, which works because the activity starts in read mode and
	 * renders it before any toggle.
	 */
	TextView titleView;//诗词标题
	TextView authorView;
	TextView bodyView;
	TextView authorIntroHeading;//作者简介栏目标题
	TextView authorIntroView;
	TextView translationView;
	TextView annotationView;
	TextView translationHeading;//古诗今译栏目标题
	TextView annotationHeading;//注词释义栏目标题

	TextView spacerView;
	TextView footerView;
	UnifiedBannerView bannerView; // 广告条
	ViewGroup bannerContainer;//广告条容器
	private NativeExpressAD nativeAd;
	private NativeExpressADView nativeView;
	UnifiedInterstitialAD interstitialAd;
	private ViewGroup nativeContainer; // 原生模板广告容器

	ImageButton startButton;//语音的开始和停止按钮
	ImageButton stopButton;

	Handler handler;//用于滚动到顶部
	/**
	 * Sizes are passed to TextView.setTextSize(float), so they are scaled pixels.
	 */
	int bodyTextSize = 16;//正文显示尺寸
	int pageTextSize = 15;   //已完成句子的显示尺寸
	int titleSize = 22;//诗词标题尺寸
	int poemTextSize = 20;//古诗正文尺寸
	int authorTextSize = 15;//作者尺寸
	int sectionTextSize = 18;//栏目标题尺寸
	String tag = DetailActivity.class.getSimpleName();
	/**
	 * Set true by the interstitial's onADReceive, and set false on onNoAD or right after the ad is
	 * shown.
	 */
	boolean interstitialReady = false;//插屏广告是否准备好
	MediaPlayer player = null;//用于播放古诗语音

	private Poem currentPoem;//当前诗词
	/**
	 * Ids are stored as decimal strings in ascending id order, so indexOf finds the "num" extra
	 * only when it uses the same decimal form.
	 */
	ArrayList<String> poemIds;//当前类型对应的所有诗词id
	int poemIndex;//当前诗词在poemIds中的位置
	String poemType;//当前诗词类型

   //“PM”诗词封面图片
	int[] coverImages = {
		R.drawable.guanguan, R.drawable.wuyi, R.drawable.lisao,
			R.drawable.hehua,R.drawable.duangexing,R.drawable.guiyuan,
			R.drawable.xinglu,R.drawable.huayueye,R.drawable.shangju,
			R.drawable.shudao,R.drawable.mengyou,R.drawable.jinjiu,
			R.drawable.yange,R.drawable.shuxiang,R.drawable.kezhi,
			R.drawable.denggao,R.drawable.yueyang,R.drawable.pipa,
			R.drawable.liping,R.drawable.xiaoshan,R.drawable.jinse,
			R.drawable.yuerugou1,R.drawable.haichao,R.drawable.jingling,
			R.drawable.jinse,R.drawable.dajiang,R.drawable.kuaige,R.drawable.queqiao,
			R.drawable.heye,R.drawable.shengshengman,R.drawable.mengyou,
			R.drawable.linan,R.drawable.guodongting,R.drawable.yongyule,R.drawable.jiangxi,
			R.drawable.yuanxi,R.drawable.yujiaao,R.drawable.yangzhouman,
			R.drawable.yujiaao,R.drawable.yonglaba
	};
	//背景图片
	int backgroundImages[]={R.drawable.bg3,R.drawable.tsbg1,R.drawable.tsbg2,R.drawable.tsbg3,
		R.drawable.tsbg4,R.drawable.tsbg5,R.drawable.tsbg8,R.drawable.tsbg9
	};
	//填空测验模式用
	Vector<EditText> blankViews;//空缺处的EditText列表
	/**
	 * Exam mode keys are sentence index + 100, mapped to TextPair(sentence as stored, sentence
	 * without punctuation). Game mode keys are sentence index + blankIdBase, mapped to "", so
	 * there it works only as a set of chosen sentences.
	 */
	HashMap blankMap;//key是空缺序号加上基数, value是对应的词组
	/**
	 * Half the sentence count, rounded down: 7 sentences give 3 blanks, and 1 sentence gives 0.
	 */
	int blankCount = 0;//空缺数量
	Button answerButton;//"测验"模式中出现的"答案"按钮
	Button lookButton;//"测验"模式中出现的"查看"按钮
	//游戏模式用，填字格子的id与PoemPosition的对应关系
	HashMap<Integer, PoemPosition> placedWords;
	//填字格子的id，按从左到右，逐行排序
	Vector<Integer> slotIds;
	/**
	 * Parallel to slotIds: entry i is the character expected in the slot whose id is
	 * slotIds.get(i).
	 */
	Vector<String> wordAnswers;//空缺处的单字，从左到右，逐行排序
	/**
	 * One entry per non-blank sentence of the current page; fillRandomWords takes characters from
	 * these in order.
	 */
	Vector<String> extraChars;//非空缺句子去掉标点，用作干扰字

	/**
	 * Every "|"-separated sentence of the current poem, kept across "继续" pages so later pages can
	 * be cut from it.
	 */
	ArrayList<String> sentences;//本诗的所有句子
	/**
	 * Only its dynasty field is used, holding the current page's sentences joined with "|".
	 */
	private Poem pagePoem;//4个句子组成一页,这里存的是一页句子
	TextView pageTextView;//显示已完成句子的组件
	LinearLayout contentLayout;//页面主内容布局

	//模式设置
	final int modeExam = 2;//测验模式
	final int modeRead = 1;//阅读模式
	final int modeGame = 3;//填空游戏模式
	final int modeReview = 4;
	/**
	 * Game slots get ids from 301 upward; option tiles use a separate 401-based range.
	 */
	final int blankIdBase = 300;//游戏模式填字格子id的基数
	final int charLimit = 1500;
	int mode = modeRead;//当前模式

	//答对正确奖励图片
	int[] rightImages = {R.drawable.right1};
	int[] encourageImages = {R.drawable.jiayou1, R.drawable.jiayou2, R.drawable.jiayou3, R.drawable.jiayou4,R.drawable.jiayou8};
	boolean pendingRefresh = false;

	/**
	 * Both grading locks are reset to false on every refresh, so a new render can be graded once
	 * again.
	 */
	boolean answersShown;//测验模式下答案已经呈现
	boolean answerRevealed;//游戏模式下答案已经呈现

	//句子分页使用
	int pageIndex = 0;
	int sentencesPerPage = 4;//每页句子数量
	/**
	 * Poems with at most this many sentences are shown as one page; longer ones are split into
	 * pages of sentencesPerPage.
	 */
	int sentenceThreshold = 8;//句子数超过此值时分页
	/**
	 * True only after "继续" is pressed; loadSentences then keeps the sentence list and pageIndex so
	 * renderPage draws the next page instead of restarting.
	 */
	boolean continueMode = false;//是否在做继续
	//过滤使用的标点符号列表
	String [] punctuation = {"，","。","?","！"," ","？",",",";",":","：","；","\"","、","”","“","《","》","”","“","‘", "’","\r","\n"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pm_detail_layout);//设置对应布局

		Intent intent = getIntent();
		// "num" is the poem id as a string; "pType" selects which poems are listed and chooses
		// between cover and random backgrounds.
		String poemNum = intent.getStringExtra("num");
		poemType = intent.getStringExtra("pType");

		scrollView = findViewById(R.id.scrollView1);
		//初始化广告条
		showBanner();
		createInterstitial();
		nativeContainer = findViewById(R.id.sp_detail_ads_native_container);
		createNativeAd();
		requestNativeAd();
		//读取诗词id列表
		poemIds = new ArrayList<>();
		loadPoemIds();
		// Gives -1 when the id is not among this type's ids; then the up button only refreshes,
		// and the down button jumps to index 0.
		poemIndex = poemIds.indexOf(poemNum);

		handler = new Handler();
		// Must run before refreshPage, which reads currentPoem at once.
		loadPoem(poemNum);
		//填空题、游戏模式相关集合初始化
		blankMap = new HashMap();
		blankViews = new Vector<>();
		placedWords = new HashMap<>();
		slotIds = new Vector<>();
		wordAnswers = new Vector<>();
		extraChars = new Vector<>();
		sentences = new ArrayList<>();

		// One player serves the whole activity; playAudio resets it before each use, and finish or
		// onDestroy release it.
		player = new MediaPlayer();
		pagePoem = new Poem();

		startButton = findViewById(R.id.startButton);
		startButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {  try{
				// Failures from playAudio, such as a missing mp3 asset, are only printed.
				playAudio();}catch(Exception ex){ex.printStackTrace();}
			}});
		stopButton = findViewById(R.id.stopButton);
		stopButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {//停止播放
				try{
					// After stop, the player stays stopped until playAudio resets it.
					if(player.isPlaying()) player.stop();
				}catch(Exception ex){ex.printStackTrace();}
			}});
		ImageButton upButton = findViewById(R.id.upButton);
		upButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				try{
					// At the first poem nothing moves, but the refresh below still re-renders the
					// same poem with new random blanks.
					if(poemIndex>0)
					{
						poemIndex--;
						loadPoem(poemIds.get(poemIndex)); 
						// Resetting after stop returns the player to idle, so the next playAudio
						// starts cleanly.
						if(player.isPlaying() ){player.stop();player.reset();}
						}
						// Cleared so game mode restarts at page 0 of whichever poem is now shown.
						continueMode=false;
				refreshPage();}catch(Exception ex){ex.printStackTrace();}
				}
			});
		ImageButton downButton = findViewById(R.id.downButton);
		downButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) { try{
				if(poemIndex < poemIds.size()-1)
				{
					poemIndex++;loadPoem(poemIds.get(poemIndex));//加载目标诗词
					if(player.isPlaying() ){player.stop();player.reset();}
				}
				continueMode=false;
				refreshPage();}catch(Exception ex){ex.printStackTrace();}
			}});
		Button rtnButton = findViewById(R.id.rtnButton);
		rtnButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = getIntent();
				// Reports RESULT_CANCELED to the caller, passing back the launching intent as
				// data.
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
		//给"测验"按钮增加监听事件
		Button examButton = findViewById(R.id.examButton);
		examButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				Button button = (Button)view;//测验按钮
				Button gameButton = findViewById(R.id.gameButton);
				// The mode is chosen from the label: "测验" means exam mode is off, so switch it on
				// and relabel the button "古诗" as the way back to reading.
				if(button.getText().toString().equals("测验"))
				{
					mode = modeExam;
					button.setText("古诗");
				}
				else
				{
					mode = modeRead;
					button.setText("测验");
				}
				// Resets the other toggle's label so both buttons match the new mode.
				gameButton.setText("填空");

				continueMode=false;
				refreshPage();
			}
		});
		//"查看"按钮，监听事件
		lookButton = findViewById(R.id.lookButton);
		lookButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				//测验模式，提供下一空填空的答案
				if(mode==modeExam)
				{
					// Fills only the first empty blank, in layout order, with the sentence as
					// stored (punctuation included), so each press reveals one more answer.
					for(int i=0;i<blankViews.size();i++)
					{
						EditText editText = blankViews.get(i);//扫描提交答案
						// A box that holds only spaces counts as empty.
						String answer = removeSpaces(editText.getEditableText().toString());
						if(answer.equals(""))
						{
							editText.setText(((TextPair)blankMap.get(editText.getId())).first);
							break;
						}
					}
				}
			}
		});
		//给“填空”按钮增加监听事件
		Button gameButton = findViewById(R.id.gameButton);
		gameButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				Button button = (Button)view;
				Button examButton = findViewById(R.id.examButton);
				// Mirrors the exam toggle: the label "填空" means game mode is off.
				if(button.getText().toString().equals("填空"))
				{
					mode = modeGame;//游戏模式
					button.setText("古诗");
				}
				else
				{
					mode = modeRead;
					button.setText("填空");
				}
				examButton.setText("测验");
				continueMode=false;
				refreshPage();
			}
		});

		refreshPage();
	}

	private void createNativeAd() {
		// Full-width, auto-height template ad; requestNativeAd asks for one ad on each refresh.
		nativeAd = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH,
		ADSize.AUTO_HEIGHT), "YOUR_NATIVE_AD_POS_ID", new NativeExpressAD.NativeExpressADListener() {

			@Override
			public void onADLoaded(List<NativeExpressADView> adList) {
				Log.i(tag, "onADLoaded: " + adList.size());
				// 释放前一个展示的NativeExpressADView的资源
				if (nativeView != null) {
					// The previous ad view is destroyed before a new one replaces it in the
					// container.
					nativeView.destroy();
				}
				if (nativeContainer.getVisibility() != View.VISIBLE) {
					nativeContainer.setVisibility(View.VISIBLE);
				}
				if (nativeContainer.getChildCount() > 0) {
					nativeContainer.removeAllViews();
				}

				// 只展示第一个广告
				nativeView = adList.get(0);
				nativeContainer.addView(nativeView);

				// 渲染广告
				nativeView.render();
			}

			@Override
			public void onRenderFail(NativeExpressADView adView) {
				Log.i(tag, "onRenderFail");
			}

			@Override
			public void onRenderSuccess(NativeExpressADView adView) {
				Log.i(tag, "onRenderSuccess");
			}

			@Override
			public void onADExposure(NativeExpressADView nativeExpressADView) {
				Log.i(tag, "onADExposure");
			}

			@Override
			public void onADClicked(NativeExpressADView adView) {
				Log.i(tag, "onADClicked");
			}

			@Override
			public void onADLeftApplication(NativeExpressADView adView) {
				Log.i(tag, "onADLeftApplication");
			}

			@Override
			public void onADClosed(NativeExpressADView adView) {
				Log.i(tag, "onADClosed");
				// 广告关闭后清空并隐藏容器
				if (nativeContainer != null && nativeContainer.getChildCount() > 0) {
					nativeContainer.removeAllViews();
					nativeContainer.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNoAD(AdError error) {

			}
		});
	}
	private void createInterstitial()
	{
		// Created at most once per activity; showInterstitial later reloads this same instance.
		if(interstitialAd==null)
		{
			interstitialAd = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener()
			{
				@Override
				public void onADReceive()
				{
					// Read by showInterstitial on the next refresh.
					DetailActivity.this.interstitialReady=true;
					Log.i(DetailActivity.this.tag,"receive spotad spotload="+interstitialReady);
				}
				@Override
				public void onVideoCached()
				{
					Log.i(tag, "onVideoCached");
				}
				@Override
				public void onNoAD(AdError error)
				{
					interstitialReady=false;
					String msg = String.format(Locale.getDefault(), "spotload=false onNoAD, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg());
					Log.i(tag,msg);
				}
				@Override
				public void onADExposure() {
					Log.i(tag, "onADExposure");
				}
				@Override
				public void onADClicked() {

					Log.i(tag, "onADClicked");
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
				public void onADOpened() {
					Log.i(tag, "onADOpened");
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
	// 判断词组是否是标点，标点不作为填空题处理
	private boolean isPunctuation(String token)
	{
		// Matches the whole token against the list, so a multi-character string never counts;
		// renderPage calls it one character at a time.
		boolean retval=false;
		for(int i=0;i<punctuation.length;i++)
		{
			if(token.equals(punctuation[i]) ){retval=true;}
		}
		return retval;
	}
	// 播放音频
	private void playAudio() throws IOException
	{
		// reset returns the player to idle, which setDataSource requires; skipping it would fail
		// after an earlier playback.
		if(player.isPlaying()) player.stop();
		player.reset();//重置为初始状态
		AssetManager assetMan = getAssets();
		// The asset name is the poem's tag plus ".mp3"; openFd throws IOException when no such
		// asset can be opened.
		AssetFileDescriptor afd = assetMan.openFd(currentPoem.getTags() + ".mp3");
		// The descriptor covers a region of the app package, so the offset and length mark where
		// the mp3 bytes lie.
		player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		afd.close();
		// Synchronous prepare blocks the UI thread until the player is ready.
		player.prepare();
		player.setLooping(false);
		player.start();
	}
	//把格子中的字还回选项区，游戏模式使用
	private void returnWord(View slotView)
	{
		//词组还原在原始位置
		if(placedWords.containsKey(slotView.getId()))
		{
			// getEnd holds the id of the option tile that supplied this character.
			TextView originalView = findViewById(placedWords.get(slotView.getId()).getEnd());
			TextView tokenView = (TextView)slotView;
			originalView.setText(tokenView.getText().toString());//还原最初位置
			tokenView.setText("");//还原点击位置
			// Removing the mapping frees the slot for the next placeWord.
			placedWords.remove(slotView.getId());//清除还词的位置信息
		}
	}
	//把选中的字放入第一个空格子，游戏模式使用
	private void placeWord(View tokenView)
	{
		TextView objToken = (TextView)tokenView;
		int slotId = -1;//第一个空缺
		PoemPosition currentPosition = new PoemPosition();
		// Scans slots in slotIds order, row by row from left to right, so a chosen character
		// always fills the leftmost gap, including one left by returnWord.
		for(int i=0;i<slotIds.size();i++)
		{
			TextView nextToken = findViewById(slotIds.get(i));//待填空格子
			//判断这个格子是否为空
			String oldToken = nextToken.getText().toString();
			if(oldToken.length()==0)
			{
				slotId=nextToken.getId();break;
			}
		}
		// -1 means every slot already holds a character.
		if(slotId>-1)
		{
			TextView slotView = findViewById(slotId);
			slotView.setText(objToken.getText());
			objToken.setText("");
			//构造格子和选项的对应关系
			currentPosition.setEnd(tokenView.getId());
			currentPosition.setStart(slotId);
			currentPosition.setLabel(objToken.getText().toString());
			placedWords.put(slotId,currentPosition);
		}
		else
		{
			Toast.makeText(DetailActivity.this, "finish", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Rebuilds the whole content area for the current mode. It is called from onCreate, poem
	 * navigation, both mode toggles and "继续", and each call also requests ads and may show the
	 * interstitial.
	 */
	private void refreshPage()
	{
		showBanner();
		requestNativeAd();
		showInterstitial();
		LinearLayout mainview = findViewById(R.id.detailmainView1);
		int poemId = currentPoem.getId();
		if(poemType.equals("P"))
		{
			// Type "P" requires the poem id to lie between 1 and coverImages.length, since the id
			// is used as a 1-based index.
			mainview.setBackgroundResource(coverImages[poemId-1]);
			startButton.setVisibility(View.VISIBLE);
			stopButton.setVisibility(View.VISIBLE);
		}
		else
		{
			//随机背景图片
			int imageIndex = randomBackgroundIndex();
			mainview.setBackgroundResource(backgroundImages[imageIndex]);
			startButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.GONE);
		}
		contentLayout = findViewById(R.id.detail_Layout);
		// Removes every old child, titleView and authorView included, so they can be added again;
		// adding a view that still has a parent throws IllegalStateException.
		contentLayout.removeAllViewsInLayout();//先清空
		answersShown=false;answerRevealed=false;
		
		if(mode==modeRead)
		{
			lookButton.setVisibility(View.GONE);
			titleView = new TextView(this);
			authorView = new TextView(this);
			bodyView = new TextView(this);
			authorIntroHeading = new TextView(this);
			authorIntroView = new TextView(this);
			annotationHeading = new TextView(this);
			annotationView = new TextView(this);
			translationHeading = new TextView(this);
			translationView = new TextView(this);
			spacerView = new TextView(this);
			footerView = new TextView(this);

			// Line-height multiplier of 1.5 for the poem body only.
			bodyView.setLineSpacing(0, 1.5f);

			titleView.setTextColor(0xFF323232);
			authorView.setTextColor(0xFF323232);
			bodyView.setTextColor(0xFF323232);
			authorIntroHeading.setTextColor(0xFF323232);
			authorIntroView.setTextColor(0xFF323232);
			annotationHeading.setTextColor(0xFF323232);
			annotationView.setTextColor(0xFF323232);
			translationHeading.setTextColor(0xFF323232);
			translationView.setTextColor(0xFF323232);
			spacerView.setTextColor(0xFF323232);
			footerView.setTextColor(0xFF323232);


			titleView.setGravity(Gravity.CENTER);
			titleView.setTextSize(titleSize);
			titleView.setText(currentPoem.getTitle() + "\n");
			authorView.setGravity(Gravity.RIGHT);
			authorView.setTextSize(authorTextSize);
			authorView.append(currentPoem.getAuthor() + "\n");
			//诗词排版格式
			if(currentPoem.getContent().equals("l")) //左对齐
			{
				bodyView.setGravity(Gravity.LEFT);
			}
			else
			{
				bodyView.setGravity(Gravity.CENTER);
			}
			bodyView.setTextSize(poemTextSize);
			//逐行去掉首尾空白后显示
			StringTokenizer lines = new StringTokenizer(currentPoem.getSource(),"\n");
			while(lines.hasMoreTokens())
			{
				bodyView.append(lines.nextToken().trim()+"\n");
			}
			authorIntroHeading.setGravity(Gravity.LEFT);
			authorIntroHeading.setTextSize(sectionTextSize);
			authorIntroHeading.append("\n作者简介\n");
			authorIntroView.setTextSize(bodyTextSize);
			// The notes field fills the author section, preface fills the annotation section and
			// translation fills the translation section.
			authorIntroView.append(currentPoem.getNotes() + "\n");
			annotationHeading.setTextSize(sectionTextSize);
			annotationHeading.append("\n注词释义\n");
			annotationView.setTextSize(bodyTextSize);
			annotationView.append(currentPoem.getPreface() + "\n");
			translationHeading.setTextSize(sectionTextSize);
			translationHeading.append("\n古诗今译\n");
			translationView.setTextSize(bodyTextSize);
			translationView.append(currentPoem.getTranslation() + "\n");

			// Two 1-pixel-high views act as divider lines between sections.
			TextView splitter1 = new TextView(this);
			splitter1.setHeight(1);
			splitter1.setBackgroundColor(0xffbababa);
			TextView splitter2 = new TextView(this);
			splitter2.setHeight(1);
			splitter2.setBackgroundColor(0xffb0e0e6);
			contentLayout.addView(titleView);
			contentLayout.addView(authorView);
			contentLayout.addView(bodyView);
			contentLayout.addView(splitter1);
			contentLayout.addView(authorIntroHeading);
			contentLayout.addView(authorIntroView);
			contentLayout.addView(splitter2);
			contentLayout.addView(annotationHeading);
			contentLayout.addView(annotationView);
			contentLayout.addView(translationHeading);
			contentLayout.addView(translationView);
			contentLayout.addView(spacerView);
			contentLayout.addView(footerView);
		}
		else if(mode==modeExam)
		{
			// Exam mode overrides the audio buttons set above: they are visible only when the
			// poem's tag is not empty.
			if(currentPoem.getTags().equals(""))
			{
				startButton.setVisibility(View.GONE);
				stopButton.setVisibility(View.GONE);
			}
			else
			{
				startButton.setVisibility(View.VISIBLE);
				stopButton.setVisibility(View.VISIBLE);
			}
			lookButton.setVisibility(View.VISIBLE);
			titleView.setText("");
			// Cleared because authorView is appended to below and still holds the text from the
			// last read render.
			authorView.setText("");
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextSize(titleSize);
			titleView.setText(currentPoem.getTitle() + "\n");
			authorView.setGravity(Gravity.RIGHT);
			authorView.setTextSize(authorTextSize);
			authorView.append(currentPoem.getAuthor() + "\n");
			contentLayout.addView(titleView);
			contentLayout.addView(authorView);

			// The dynasty field holds the poem's sentences separated by "|".
			StringTokenizer tagger = new StringTokenizer(currentPoem.getDynasty(),"|");
			blankCount = tagger.countTokens()/2;
			Random rand = new Random();
			blankMap.clear();//清除空缺列表
			blankViews.clear();//清除对应的视图列表
			//挑选填空处
			for(int i=0 ; i< blankCount ;)
			{
				// Rejection sampling: indices are drawn until blankCount distinct ones are found.
				// countTokens does not advance the tokenizer, so all tokens are still there for
				// the loop below.
				int blankNum = rand.nextInt(tagger.countTokens());//取0- token数-1的值
				if(!blankMap.containsKey(blankNum+100))
				{
					blankMap.put(blankNum+100,"");
					i++;
				}
			}
			//将词组插入视图节点中
			int j = 0;
			while(tagger.hasMoreTokens())
			{
				if(blankMap.containsKey(j+100))//第j个空
				{
					EditText tokenView = new EditText(this);
					tokenView.setBackgroundResource(R.drawable.bg_edittext);
					String originalToken = tagger.nextToken();
					String cleanToken = stripPunctuation(originalToken);
					//TextPair(原始词组（带标点), 标点剔除后的词组）
					blankMap.put(j+100, new TextPair(originalToken,cleanToken));
					// The view id equals the map key, so the look and answer buttons can get from
					// an EditText back to its TextPair.
					tokenView.setId(j+100);//添加ID为空缺处ID
					contentLayout.addView(tokenView);
					blankViews.add(tokenView);
				}
				else
				{
					TextView tokenView = new TextView(this);
					tokenView.setTextColor(0xFF323232);
					tokenView.setTextSize(bodyTextSize);
					tokenView.setText(tagger.nextToken());
					contentLayout.addView(tokenView);
				}
				j++;
			}
			TextView blankLine = new TextView(this);
			blankLine.setText(" ");
			contentLayout.addView(blankLine);
			//按钮
			answerButton = new Button(this);
			answerButton.setBackgroundResource(R.drawable.custom_button);
			answerButton.setTextSize(bodyTextSize+1);
			answerButton.setText("答案");
			answerButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					// Grading runs once per render; later presses are ignored until refreshPage
					// clears the flag.
					if(answersShown) return;
					int correctCount = 0;
					for(int i=0;i<blankViews.size();i++)
					{
						EditText editText = blankViews.get(i);//扫描提交答案
						String answer = removeSpaces(editText.getEditableText().toString());
						String expected = ((TextPair)blankMap.get(editText.getId())).second;
						String originalToken = ((TextPair)blankMap.get(editText.getId())).first;

						int color = 0xff0000ff;
						// Spaces and punctuation are stripped from the input before comparing it
						// with the stored punctuation-free sentence, so an answer typed without
						// commas still counts as correct.
						if(stripPunctuation(answer).equals(expected))
						{
							correctCount++;
						}
						else
						{
							// A wrong answer is replaced by the stored sentence and shown in red;
							// a correct one stays as typed, in blue.
							editText.setText(originalToken);
							color = 0xffff0000;
						}
						editText.setTextColor(color);
					}
					// With zero blanks, correctCount 0 equals blankCount, so the reward image is
					// shown.
					if(correctCount==blankCount)
					{
						int index = randomIndex(1);
						showRewardImage(rightImages[index]);
					}
					else
					{
						int index = randomIndex(2);
						showRewardImage(encourageImages[index]);
					}
					//点过“答案”按钮后不再重复判分
					answersShown = true;

				}
			});
			contentLayout.addView(answerButton);
		}
		else if(mode==modeGame)
		{
			lookButton.setVisibility(View.GONE);
			// Game mode content is built by loadSentences and renderPage.
			loadSentences();
		}
	}
	//去掉字符串中的空格
	private String removeSpaces(String input)
	{
		// Removes only the ASCII space character; other whitespace stays.
		StringBuffer buffer = new StringBuffer();
		for(int i=0;i<input.length();i++)
		{
			if(input.charAt(i) != ' ') buffer.append(input.charAt(i));
		}
		return buffer.toString();
	}
	/**
	 * Gives the same result as removeSpaces, using String.replace.
	 */
	private String removeSpaceToken(String text)
	{
		String [] punctuation = {" "};
		String output = text;
		for(int i=0;i<punctuation.length;i++)
		{
			output = output.replace(punctuation[i],"");
		}
		return output;
	}
	private void requestNativeAd() {
		// nativeAd is created in onCreate before the first call here.
		if(AdConfig.isShowAd()) nativeAd.loadAD(1); // 请求1个广告
	}
	private void showBanner() {
		//显示广告
		if(AdConfig.isShowAd())
		{
			// The banner is built only when the configured banner platform is GDT.
			if(AdConfig.getBannerPlatform()==AdPlatform.GDT )
			{
				// 创建广告条并加入布局
				if(bannerView==null)
				{
					bannerContainer = this.findViewById(R.id.adLayout_pmdetail_gdt);
					this.bannerView = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID",
					new UnifiedBannerADListener() {
						@Override
						public void onNoAD(AdError error) {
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
						public void onADClicked() {
							Log.i(tag, "onADClicked");
						}

						@Override
						public void onADLeftApplication() {
							Log.i(tag, "onADLeftApplication");
						}
					});

					FrameLayout.LayoutParams params = bannerLayoutParams();
					bannerContainer.addView(bannerView, params);
				}
				// 启动广告条加载
				bannerView.loadAD();
			}
		}
	}
	private void showInterstitial(){
		//显示广告
		if(AdConfig.isShowInterstitial())
		{
			//自动显示开关
			if(AdConfig.isAutoShowInterstitial())
			{
				if(AdConfig.getInterstitialPlatform()==AdPlatform.GDT)
				{   //加载完毕时显示广告
					// Auto mode shows the ad only once it has loaded, then clears the flag.
					if(interstitialReady==true)
					{
						interstitialAd.show();
						interstitialReady=false;
					}
				}
			}
			else
			{
				// Without auto-show, a refresh only requests a load while no ad is ready; nothing
				// is shown from this branch.
				if(AdConfig.getInterstitialPlatform()==AdPlatform.GDT && interstitialReady==false){
					interstitialAd.loadAD();
				}
			}
		}
	}
	//用干扰字把选项补足到6的倍数，并打乱顺序
	private void fillRandomWords(Vector<String> output)
	{
		// Copies wordAnswers and pads the copy with distractor characters until the count is a
		// multiple of 6, then shuffles it into output. For example, 10 answers need 2 extra
		// characters, giving 12 options, while 12 answers need none.
		int i=0;
		Vector<String> temp = new Vector<>(wordAnswers);
		// lines is computed only for the log line at the end.
		int lines = wordAnswers.size()%6==0?(wordAnswers.size()/6):(wordAnswers.size()/6+1);
		HashMap rmap = new HashMap();
		int extra = (wordAnswers.size()%6==0)?0:(6-wordAnswers.size()%6);
		//填充干扰项
		if(extra>0)
		{
			// k counts distractors across all segments; once it reaches extra, the inner loop
			// breaks at once for each remaining segment. With too few distractor characters the
			// list stays short of a multiple of 6.
			for(int j=0,k=0;j<extraChars.size();j++)
			{
				String seg = extraChars.get(j);
				for(int l=0;l<seg.length();l++)
				{
					String charAt = String.valueOf(seg.charAt(l));
					if(k<extra)
					{
						temp.add(charAt);
						k++;
					}
					else
					{
						break;
					}
				}
			}
		}
		Random rand = new Random();
		//打乱顺序
		for(i=0 ; i< temp.size() ;)
		{
			int rnum = rand.nextInt(temp.size());//取0- 选项数-1的值
			if(!rmap.containsKey(rnum))
			{
				rmap.put(rnum,"");
				output.add(temp.get(rnum));
				i++;
			}
		}
		System.out.println("lines="+lines);
	}

	/**
	 * Removes every occurrence of each listed mark, spaces and line breaks included.
	 */
	private String stripPunctuation(String input)
	{
		String output = input;
		for(int i=0;i<punctuation.length;i++)
		{
			output = output.replace(punctuation[i],"");
		}
		return output;
	}

	private void checkAnswers()
	{
		// Checks run once per render; later presses do nothing.
		if(answerRevealed) return;
		boolean gameWon = true;
		// Slot i is compared with wordAnswers i because renderPage appends to both lists together.
		for(int i=0;i<slotIds.size();i++)
		{
			TextView slotView = findViewById(slotIds.get(i));
			String original = slotView.getText().toString();
			String expected = wordAnswers.get(i);
			if(!original.equals(expected))
			{
				// A wrong or empty slot is overwritten with the expected character in red; correct
				// slots are left unchanged.
				slotView.setText(expected);
				slotView.setTextColor(0xffff0000);
				gameWon = false;//游戏出错
			}
		}
		// With no slots, gameWon stays true and the reward image shows.
		if(gameWon)
		{
			int index = randomIndex(1);
			showRewardImage(rightImages[index]);
		}
		else
		{
			int index = randomIndex(2);
			showRewardImage(encourageImages[index]);
		}
		answerRevealed = true;
	}

	//读取当前类型的诗词id，按id排序
	private void loadPoemIds()
	{
		// The database is opened for each call and closed at the end; its path is appended
		// straight to the files-directory string.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(this.getFilesDir().toString()+ "database/highstupm1.db3", null);
		//获取该类型所有id
		Cursor cursor = database.rawQuery("select id from StuPoem where poemtype=? order by id",new String[]{String.valueOf(poemType)});
		while(cursor.moveToNext()){
			// Each id is stored as a string so it can be compared with the "num" extra.
			poemIds.add(String.valueOf(cursor.getInt(0)));
		}
		cursor.close();
		database.close();
	}
	// 加载诗词
	private void loadPoem(String poemId)
	{
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(this.getFilesDir().toString()+ "database/highstupm1.db3", null);
		//获取当前id记录
		Cursor cursor = database.rawQuery("select * from StuPoem where id=cast(? as integer)",new String[]{String.valueOf(poemId)});
		// If several rows match, the last one wins; if none match, currentPoem keeps its old
		// value, which is still null on the first call.
		while(cursor.moveToNext())
		{
			currentPoem = new Poem();
			// Columns are read by position, so this depends on StuPoem's column order; only title,
			// dynasty, tags and source pass through AdConfig.convertText.
			currentPoem.setId(cursor.getInt(0));
			currentPoem.setTitle(AdConfig.convertText(cursor.getString(1)));
			currentPoem.setAuthor(cursor.getString(2));
			currentPoem.setDynasty(AdConfig.convertText(cursor.getString(3)));
			currentPoem.setNotes(cursor.getString(4));
			currentPoem.setPreface(cursor.getString(5));
			currentPoem.setTranslation(cursor.getString(6));
			currentPoem.setAppreciation(cursor.getString(7));
			currentPoem.setSubtitle(cursor.getString(8));
			currentPoem.setTags(AdConfig.convertText(cursor.getString(9)));//音频文件名
			currentPoem.setSource(AdConfig.convertText(cursor.getString(10)));
			currentPoem.setContent(cursor.getString(11));
		}
		cursor.close();
		database.close();
	}

	//随机挑选一个背景图片
	private int randomBackgroundIndex()
	{
		Random rand = new Random();
		// Uniform pick, so the same background can come up twice in a row.
		int backgroundIndex = rand.nextInt(backgroundImages.length);
		return backgroundIndex;
	}
	//配置广告条规格：屏幕宽度，高度为宽度/6.4
	private FrameLayout.LayoutParams bannerLayoutParams() {
		// The height is the screen width divided by 6.4, rounded: 1080 px wide gives 168.75,
		// rounded to 169 px.
		Point screenSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(screenSize);
		int size = screenSize.x;
		return new FrameLayout.LayoutParams(size, Math.round(size/ 6.4f));
	}

	/**
	 * 用Toast显示奖励或加油图片，宽度缩放为100dp，高度按比例
	 * imageId表示drawable中图片的id
	 */
	public void showRewardImage(int imageId) {
		ImageView img = new ImageView(this);
		Bitmap imgb = BitmapFactory.decodeResource(getResources(), imageId);

		//调整图片大小：宽100dp，高按原始比例
		int bitmapWidth = imgb.getWidth();
		int bitmapHeight = imgb.getHeight();
		Bitmap newMap = Bitmap.createScaledBitmap(imgb,
			(int) dpToPx(TypedValue.COMPLEX_UNIT_DIP, 100),
			(int) dpToPx(TypedValue.COMPLEX_UNIT_DIP, 100 * bitmapHeight / bitmapWidth), false);
		img.setImageBitmap(newMap);
		img.setBackgroundColor(0x00000000);

		//建立Toast，在Toast中加入ImageView
		Toast toastCenter = new Toast(this);
		toastCenter.setView(img);
		toastCenter.setDuration(Toast.LENGTH_SHORT);//设置显示时间
		toastCenter.show();
	}
	/*
      按指定单位把数值转换为像素
     */
	public float dpToPx(int unit, float value) {
		Context context = getBaseContext();
		// Falls back to the system resources when no base context is available.
		Resources res = context == null ? Resources.getSystem() : context.getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		// Converts value from the given unit into pixels: 30 dp at density 2.0 gives 60 px.
		return TypedValue.applyDimension(unit, value, metrics);
	}
	//随机选择奖励或加油图片索引，1表示奖励，2表示加油
	public int randomIndex(int type)
	{
		Random rand = new Random();
		// Any type other than 1 or 2 returns 0.
		int choice = 0;
		if(type==1)
		{
			choice = rand.nextInt(rightImages.length);
		}
		if(type==2)
		{
			choice = rand.nextInt(encourageImages.length);
		}
		return choice;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases each ad object that was created.
		if (null != interstitialAd) {
			interstitialAd.destroy();
		}
		if (bannerView != null) {
			bannerView.destroy();
		}
		if(nativeView!=null)
		{
			nativeView.destroy();
		}
		// A page destroyed without finish, as on rotation, releases its player here.
		if(player!=null) player.release();
	}
	@Override
	public void finish() {
		super.finish();
		// Stops and releases the player so audio ends as soon as the page is closed.
		if(player!=null)
		{
			if(player.isPlaying()) player.stop();
			player.release();
		}
	}
	@Override
	public void onBackPressed() {
		// The default behaviour finishes the activity, which runs finish's player cleanup.
		super.onBackPressed();
	}

	//游戏模式：清空状态并生成当前一页
	void loadSentences()
	{
		// Clears all per-page collections so slot, answer and distractor data from the previous
		// page cannot mix with the new one.
		placedWords.clear();
		slotIds.clear();
		wordAnswers.clear();
		blankMap.clear();
		blankViews.clear();
		extraChars.clear();
		// A fresh start re-splits the poem and sets pageIndex to 0; in continue mode both are kept
		// so renderPage draws the next page.
		if(continueMode==false )
		{
			sentences.clear();
			pageIndex = 0;//置0
			StringTokenizer tagger = new StringTokenizer(currentPoem.getDynasty(),"|");
			while(tagger.hasMoreTokens())
			{
				String sentence = tagger.nextToken();
				sentences.add(sentence);
			}
		}
		//生成当前一页
		renderPage();
	}
	//生成下一页的句子
	void nextSentencePage()
	{
		// Builds pagePoem.dynasty for the page at pageIndex, then advances pageIndex.
		pagePoem.dynasty = "";
		// A poem of at most sentenceThreshold sentences is one page, and pageIndex stays 0.
		if(sentences.size()<=sentenceThreshold){pagePoem.dynasty = currentPoem.dynasty;pageIndex=0;}
		else
		{
			//每页sentencesPerPage句
			if(pageIndex<sentences.size()/sentencesPerPage-1)
			{
				for(int i=0;i<sentencesPerPage;i++)
				{
					if(i==sentencesPerPage-1)
					{
						pagePoem.dynasty = pagePoem.dynasty+sentences.get(pageIndex*sentencesPerPage+i);
					}
					else
					{
						pagePoem.dynasty = pagePoem.dynasty+sentences.get(pageIndex*sentencesPerPage+i)+"|";
					}
				}
			}
			else if(pageIndex== sentences.size()/sentencesPerPage-1)//最后一页，包含剩余句子
			{
				// The last page, index size/4 - 1, takes its 4 sentences plus the remainder: with
				// 10 sentences, page 1 gets 4 + 2 = 6, sentences 4 to 9; with 12 sentences it gets
				// 4.
				int resiNum = sentencesPerPage+sentences.size()%sentencesPerPage;
				for(int i=0;i<resiNum;i++)
				{
					if(i==resiNum-1)
					{
						pagePoem.dynasty = pagePoem.dynasty+sentences.get(pageIndex*sentencesPerPage+i);
					}
					else
					{
						pagePoem.dynasty = pagePoem.dynasty+sentences.get(pageIndex*sentencesPerPage+i)+"|";
					}
				}
			}
			// Advanced after building, so after drawing page k, pageIndex is k + 1.
			pageIndex++;
		}
	}
	//生成游戏模式的一页：填字格子、选项和按钮
	void renderPage() {
		// Draws one game page: earlier pages, this page's rows with slots, shuffled option tiles,
		// and the answer and continue buttons.
		StringBuffer poemSofar = new StringBuffer();
		//前面完成的诗词叠加起来
		for(int i=0;i<pageIndex*sentencesPerPage;i++){poemSofar.append(sentences.get(i));}
		//生成本页句子
		nextSentencePage();
		//标题
		titleView.setText("");//先清空原来的内容
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(titleSize);
		titleView.setText(currentPoem.getTitle() + "\n");
		contentLayout.addView(titleView);
		//布局
		pageTextView = new TextView(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundResource(R.drawable.shape_background);
		layout.setPadding(2, 5, 2, 5);
		pageTextView.setText(poemSofar.toString());
		pageTextView.setTextSize(pageTextSize);
		layout.addView(pageTextView);//已完成的诗词
		contentLayout.addView(layout);
		// pageIndex has already been advanced, so 0 means a single-page poem and 1 means the first
		// page; both have nothing earlier to show.
		if (pageIndex==0 || pageIndex==1) {layout.setVisibility(View.GONE);} //第1页，不显示之前完成的诗词
		else {layout.setVisibility(View.VISIBLE);}
		//空格
		TextView blankTextView = new TextView(this);
		blankTextView.setText(" ");
		contentLayout.addView(blankTextView);
		//解析当前句子，挑选需要填空的句子
		StringTokenizer tagger = new StringTokenizer(pagePoem.getDynasty(),"|");
		// Blanks are chosen as in exam mode, but keyed with blankIdBase.
		blankCount = tagger.countTokens()/2;//填空句数为句子数量一半
		Random rand = new Random();
		for(int i=0 ; i < blankCount ;)
		{
			int blankNum = rand.nextInt(tagger.countTokens());//取0- token数-1的值
			// Blank sentence keys are index + blankIdBase. blankMap was cleared in loadSentences, so
			// only this page's picks are present.
			if(!blankMap.containsKey(blankNum+blankIdBase))
			{
				blankMap.put(blankNum+blankIdBase,"");
				i++;
			}
		}
		//找出最长句子的长度（先去掉空格)
		StringTokenizer tagger1 = new StringTokenizer(pagePoem.getDynasty(),"|");
		// Length of the longest sentence with spaces removed, at least 1; it fixes how many
		// columns each row uses.
		int maxLength = 1;
		while(tagger1.hasMoreTokens())
		{
			String tempToken = removeSpaceToken(tagger1.nextToken());
			if(maxLength<tempToken.length())
			{
				maxLength=tempToken.length();
			}
		}
		int i = 0;
		// Slot ids run on across every row of the page, starting at 301.
		int fillSpaceNum = 1;//初始化填空框编号
		while(tagger.hasMoreTokens())
		{
			//表格布局
			TableLayout tableLayout = new TableLayout(this);
			// Columns 0 and maxLength+1 hold empty cells that stretch, which centres the row
			// between them.
			tableLayout.setColumnStretchable(0, true);
			tableLayout.setColumnStretchable(maxLength+1, true);
			//表格布局里面的第1行
			TableRow tableRow = new TableRow(this);
			TextView textView = new TextView(this);
			TextView blankTextView1 = new TextView(this);
			tableRow.addView(textView);
			//第i个句子需要填空
			if(blankMap.containsKey(i+blankIdBase))
			{
				//去掉句子中的空格
				String sentence=removeSpaceToken(tagger.nextToken());
				//判断句子中每个字是标点还是需要填空的汉字
				for(int j=0;j< sentence.length();j++)
				{
					String charAt = String.valueOf(sentence.charAt(j));
					// Punctuation is shown as a plain cell and does not become a slot.
					if(isPunctuation(charAt))//标点
					{
						TextView fillSpaceTextView = new TextView(this);
						fillSpaceTextView.setText(charAt);
						fillSpaceTextView.setTextColor(0xFF323232);
						fillSpaceTextView.setTextSize(bodyTextSize);
						tableRow.addView(fillSpaceTextView);
					}
					else//汉字
					{
						TextView fillSpaceTextView = new TextView(this);
						fillSpaceTextView.setBackgroundResource(R.drawable.word_shape);
						fillSpaceTextView.setWidth((int) dpToPx(TypedValue.COMPLEX_UNIT_DIP, 30));
						fillSpaceTextView.setGravity(Gravity.CENTER);
						fillSpaceTextView.setText("");
						fillSpaceTextView.setTextColor(0xFF323232);
						fillSpaceTextView.setTextSize(bodyTextSize);
						fillSpaceTextView.setId(fillSpaceNum+blankIdBase);//添加ID
						fillSpaceTextView.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								returnWord(view);
							}
						});
						tableRow.addView(fillSpaceTextView);
						// Appended together so checkAnswers can pair slot i with answer i.
						wordAnswers.add(charAt);//需要填的字
						slotIds.add(fillSpaceTextView.getId()); //填空格子的ID号
						fillSpaceNum++;//填空框编号
					}
				}
				//填充空格
				System.out.println("sentence.length is "+sentence.length()+",maxLen is "+maxLength);
				// Pads short sentences so the trailing cell always lands in column maxLength+1,
				// e.g. a 5-character sentence with maxLength 7 gets 2 empty cells.
				if(sentence.length()<maxLength)
				{
					for(int j=0;j<maxLength-sentence.length();j++)
					{
						TextView blankTextView2 = new TextView(this);
						System.out.println("create idle view j="+j);
						tableRow.addView(blankTextView2);

					}
				}
				tableRow.addView(blankTextView1);
			}
			//句子不需要填空
			else
			{
				String sentence=tagger.nextToken();
				TextView fillSpaceTextView = new TextView(this);
				fillSpaceTextView.setText(sentence);
				fillSpaceTextView.setTextSize(bodyTextSize);
				fillSpaceTextView.setTextColor(0xFF323232);
				tableRow.addView(fillSpaceTextView);
				// The whole sentence takes column 1, and maxLength-1 empty cells push the trailing
				// cell to column maxLength+1, as in blank rows.
				for(int j=0;j<maxLength-1;j++)
				{
					TextView blankTextView2 = new TextView(this);
					tableRow.addView(blankTextView2);
				}
				tableRow.addView(blankTextView1);
				//去掉标点后作为干扰字来源
				extraChars.add(stripPunctuation(sentence));
			}
			//加入表格中，加入页面中
			tableLayout.addView(tableRow);
			contentLayout.addView(tableLayout);
			i++;
		}
		//空格
		TextView blankLine = new TextView(this);
		blankLine.setText(" ");
		TextView splitter = new TextView(this);
		splitter.setHeight(1);
		splitter.setBackgroundColor(Color.BLACK);
		//构造空格
		TextView blankLine2 = new TextView(this);
		blankLine2.setText(" ");
		contentLayout.addView(blankLine);
		contentLayout.addView(splitter);
		contentLayout.addView(blankLine2);
		//选项填入
		Vector<String> optionList = new Vector<>();//选项列表
		fillRandomWords(optionList);
		//表格布局
		TableLayout tableLayout = new TableLayout(this);
		tableLayout.setColumnStretchable(0, true);
		// Column 0 is a leading spacer, columns 1 to 6 hold up to six tiles, and column 7 is the
		// trailing spacer.
		tableLayout.setColumnStretchable(6+1, true);
		// Rounds up: 12 options give 2 rows and 13 give 3.
		int lines = optionList.size()%6==0?(optionList.size()/6):(optionList.size()/6+1);
		int k = 0;
		int optionNum = 1;//选项编号
		//每行6个选项
		while(k<lines)
		{
			TableRow row = new TableRow(this);
			TextView textView1 = new TextView(this);
			TextView textView2 = new TextView(this);
			row.addView(textView1);
			int j = k*6;
			// Caps the end index so the last row may hold fewer than 6 tiles.
			j=(j+6>optionList.size())?optionList.size():(j+6);
			for(int m=k*6;m<j;m++)
			{
				String txt1=optionList.get(m);
				TextView txt = new TextView(this);
				txt.setTextColor(0xFF323232);
				txt.setBackgroundResource(R.drawable.word_shape);
				txt.setWidth((int) dpToPx(TypedValue.COMPLEX_UNIT_DIP, 35));
				txt.setHeight((int) dpToPx(TypedValue.COMPLEX_UNIT_DIP, 35));
				txt.setGravity(Gravity.CENTER);
				txt.setText(txt1);
				txt.setTextSize(bodyTextSize);
				// returnWord looks tiles up by these ids through PoemPosition.getEnd.
				txt.setId(optionNum+400);//添加ID
				txt.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						placeWord(view);
					}
				});
				row.addView(txt);
				optionNum++;
			}
			row.addView(textView2);
			tableLayout.addView(row);
			k++;
		}
		contentLayout.addView(tableLayout);
		TextView blankEndLine = new TextView(this);
		blankEndLine.setText(" ");
		contentLayout.addView(blankEndLine);
		//按钮行
		LinearLayout layout1 = new LinearLayout(this);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout1.setOrientation(LinearLayout.HORIZONTAL);
		layout1.setPadding(2, 5, 2, 5);
		layout1.setLayoutParams(p);
		layout1.setGravity(Gravity.CENTER);
		//答案按钮
		Button button = new Button(this);
		button.setBackgroundResource(R.drawable.custom_button);
		button.setTextSize(bodyTextSize);
		button.setText("答案");
		button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkAnswers();
			}
		});
		layout1.addView(button);
		//句子多于阈值且还有下一页时显示“继续”按钮
		System.out.println("qj: secNum="+pageIndex+",senList.size()/SEN_AMOUNT_IN_SEC="+sentences.size()/sentencesPerPage);
		// Shown only for paginated poems with a page left: with 10 sentences, after page 0
		// pageIndex is 1 < 2, so it shows; after page 1 pageIndex is 2 and it does not.
		if(sentences.size()>sentenceThreshold && pageIndex < sentences.size()/ sentencesPerPage)
		{
			//继续按钮
			Button button2 = new Button(this);
			button2.setBackgroundResource(R.drawable.custom_button);
			button2.setTextSize(bodyTextSize);
			button2.setText("继续");
			button2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// refreshPage passes through loadSentences, which keeps the sentences and
					// pageIndex while this flag is set.
					continueMode = true;
					refreshPage();
				}});
			layout1.addView(button2);
		}
		contentLayout.addView(layout1);
		// From the second page onward, after pageIndex has been advanced.
		if(pageIndex>1)//不是第一页时
		{
			//滚动到顶部
			handler.post(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_UP);
				}
			});
		}
	}
}
