/*
 * Lets the user build one person's avatar by tapping part choices, drawn by an HTML page in a
 * WebView that the activity drives through javascript: URLs. onCreate runs InitDevice, InitUI,
 * InitData and InitOp in that order. Together they pick the sex from editType, split the screen
 * height between the WebView and the picker, build the per-type show and id lists, and put one
 * GridView per type into a ViewPager linked to a scrolling TabHost. When the page finishes
 * loading, the handler sends the whole stored state through initOnePerson; after that, each grid
 * tap stores a position in BasicData.itemIndexs and calls the type's page function with the
 * matching id. Save and share first hide the page's halo, wait 100 ms on the handler, and crop a
 * square from the WebView's drawing cache. The crop is then either written as a PNG or handed to
 * ShareHelperActivity through BitmapStore.
 */
package com.ralvivel.fsffeegyhj;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One-person avatar editor, the single form of EditorActivity2. The person is drawn by
 * headEdit.html in a WebView. Below it, a tabbed ViewPager shows one grid of choices per part type.
 */
public class EditorActivity extends Activity implements View.OnClickListener {

	/**
	 * Codes understood by mHandler: 10 is sent after the page loads, 9 two seconds after that, and
	 * 14 and 15 100 ms after a save or share tap.
	 */
	public static final int MSG_STOP_SHOW_LOADING = 9;
	public static final int MSG_START_INIT_HEADEDIT = 10;
	public static final int MSG_SAVE_IMAGE = 14;
	public static final int MSG_SHARE = 15;
	/**
	 * Used both as the prefix of saved file names and as the folder name on external storage.
	 */
	private String appname = "myotee";
	private String LOG_TAG = "myoface";

	private int widthPixels;
	private int heightPixels;
	private int heightdp;
	private int heightdp_show;
	private int heightdp_op;
	/**
	 * Grid cell height in dp. For a 640 dp screen: show is 320, op is 640 - 48 - 320 = 272, and
	 * the cell is (272 - 44) * 2 / 5 = 91 by integer division.
	 */
	private int heightdp_griditem;
	private RelativeLayout relativelayoutBg;
	private RelativeLayout relativelayoutWebview;
	private RelativeLayout relativelayoutLoading;
	private RelativeLayout relativelayoutET;
	private RelativeLayout relativelayoutOp;
	private RelativeLayout relativelayoutUserLearn;
	private ImageView imageviewLoading;
	private Button btnSendQipao;
	private EditText mEditTextQipao;
	private Button btnSave;
	private Button btnBackIndex;
	private Button btnShare;

	/**
	 * Opened in InitDevice on the config file; written only to record the first editor entry.
	 */
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	private WebView mWebview;

	/**
	 * Set when a save is queued and cleared when the handler runs it, so extra save taps in
	 * between are ignored.
	 */
	private boolean isSaving = false;
	/**
	 * Last bubble text after line splitting and escaping; it is sent again whenever bubble element
	 * 1 is chosen.
	 */
	private String strEditQipao = "";

	private int heightdp_title = 48;
	/**
	 * First index into BasicData.itemIndexs and itemIndexsColor; set from the editType extra.
	 */
	private int gSex = 0;// 0-男，1-女
	/**
	 * Type of the page on screen. The grid click listener uses it rather than its own grid's type,
	 * relying on only the current page taking taps.
	 */
	private int gCurTypeIndex = 0;

	/**
	 * Parallel lists in type order: element t of the first is what grid t shows, and element t of
	 * the second holds the ids sent for the same positions.
	 */
	private List<List<Integer>> listAllTypeElemShow = new ArrayList<List<Integer>>();
	private List<List<Integer>> listAllTypeElemIndex = new ArrayList<List<Integer>>();
	/**
	 * One adapter and one grid per type, in type order, so index t in each list is type t's page.
	 */
	List<GridViewSimpleAdapter> listGridViewAdapters = new ArrayList<GridViewSimpleAdapter>();
	List<View> listGridViews = new ArrayList<View>();
	MyPageAdapter myPageAdapter = new MyPageAdapter();

	LocalActivityManager manager = null;
	TabHost mTabHost = null;
	private ViewPager mViewPager = null;
	/**
	 * Width in px of each tab and of the cursor image, 0.17777 of the screen width; a 1080 px
	 * screen gives 191.
	 */
	int gCursorWidth;
	ImageView gCursorImage;
	TabWidget mTabWidget;
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * Pending centring scroll for the tab strip, replaced whenever another tab is selected.
	 */
	private Runnable mTabSelector;
	private GestureDetector mGestureDetector;

	private SoundPool sp_save;
	private int music_save;

	/**
	 * Needs intent extras carrying editType; a value other than male or female leaves gSex at 0.
	 */
	public void InitDevice() {
		preferences = getSharedPreferences("config",
				MODE_PRIVATE);
		editor = preferences.edit();

		// 声音
		sp_save = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		// The save sound loads in the background; music_save is the id that the handler plays.
		music_save = sp_save.load(this, R.raw.save_succeed, 1);

		// 屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		heightdp = EditorActivity2.px2dip(this, heightPixels);
		// Same split as EditorActivity2: half the height shows the person, 48 dp the title bar,
		// the rest the part picker.
		heightdp_show = heightdp / 2;
		heightdp_op = heightdp - heightdp_title - heightdp_show;
		heightdp_griditem = (heightdp_op - 44) * 2 / 5;

		// 接收传参
		String typeString = getIntent().getExtras().getString("editType");
		if (typeString.equals("male"))
			gSex = 0;
		else if (typeString.equals("female"))
			gSex = 1;
	}

	/**
	 * Sizes the person and picker areas from InitDevice's dp values, wires the buttons, picks the
	 * loading picture by sex and starts loading the page.
	 */
	public void InitUI() {
		relativelayoutBg = (RelativeLayout) findViewById(R.id.relativelayout_bg);
		relativelayoutOp = (RelativeLayout) findViewById(R.id.relativelayout_op);
		relativelayoutWebview = (RelativeLayout) findViewById(R.id.relativelayout_webview);
		relativelayoutLoading = (RelativeLayout) findViewById(R.id.relativelayout_myoface_loading);
		relativelayoutET = (RelativeLayout) findViewById(R.id.relativelayout_edittext);
		relativelayoutET.setOnClickListener(this);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) relativelayoutBg.getLayoutParams();
		param.height = EditorActivity2.dip2px(this, heightdp_show);
		param.width = RelativeLayout.LayoutParams.FILL_PARENT;
		relativelayoutBg.setLayoutParams(param);

		RelativeLayout.LayoutParams param3 = (RelativeLayout.LayoutParams) relativelayoutOp.getLayoutParams();
		param3.height = EditorActivity2.dip2px(this, heightdp_op);
		param3.width = RelativeLayout.LayoutParams.FILL_PARENT;
		relativelayoutOp.setLayoutParams(param3);

		RelativeLayout.LayoutParams param_webview = (RelativeLayout.LayoutParams) relativelayoutWebview
				.getLayoutParams();
		param_webview.height = EditorActivity2.dip2px(this, heightdp_show);
		param_webview.width = RelativeLayout.LayoutParams.FILL_PARENT;
		relativelayoutWebview.setLayoutParams(param_webview);

		btnSave = (Button) findViewById(R.id.btnSave);
		btnBackIndex = (Button) findViewById(R.id.btnBackIndex);
		btnShare = (Button) findViewById(R.id.btnShare);
		btnSave.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnBackIndex.setOnClickListener(this);

		btnSendQipao = (Button) findViewById(R.id.btn_qipao);
		btnSendQipao.setOnClickListener(this);
		mEditTextQipao = (EditText) findViewById(R.id.et_qipao);

		imageviewLoading = (ImageView) findViewById(R.id.imageview_myoface_loading);
		imageviewLoading.setBackgroundResource(R.drawable.pic_loading_boy);
		if (gSex == 1) {
			imageviewLoading.setBackgroundResource(R.drawable.pic_loading_girl);
		}

		mWebview = (WebView) findViewById(R.id.webview);
		WebSettings settings = mWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		mWebview.setHorizontalScrollBarEnabled(false);
		mWebview.setVerticalScrollBarEnabled(false);
		mWebview.setWebChromeClient(new WebChromeClient());
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Message msg_init = new Message();
				msg_init.what = MSG_START_INIT_HEADEDIT;
				mHandler.sendMessage(msg_init);
			}
		});
		mWebview.loadUrl("file:///android_asset/headEdit.html");
		mWebview.reload();
	}

	/**
	 * Both lists are appended in separate runs, yet they must end in BasicData's type order,
	 * because positions in one are looked up in the other.
	 */
	public void InitData() {
		listAllTypeElemIndex.clear();
		listAllTypeElemShow.clear();
		// Same type order as EditorActivity2; only hair (0) and clothes (10) differ by sex.
		if (gSex == 0) {
			listAllTypeElemShow.add(getListByArray(BasicData.HAIR_MAN_PIC_SHOW));
			listAllTypeElemIndex
					.add(getListByArray(BasicData.HAIR_MAN_PIC_INDEX));
		} else {
			listAllTypeElemShow.add(getListByArray(BasicData.HAIR_FEMALE_PIC_SHOW));
			listAllTypeElemIndex
					.add(getListByArray(BasicData.HAIR_FEMALE_PIC_INDEX));
		}
		listAllTypeElemShow
				.add(getListByArray(BasicData.HAIRCOLOR_PIC_SHOW2));
		listAllTypeElemShow.add(getListByArray(BasicData.FACE_PIC_SHOW2));
		listAllTypeElemShow
				.add(getListByArray(BasicData.SKINCOLOR_PIC_SHOW2));
		listAllTypeElemShow.add(getListByArray(BasicData.EYEBROWS_PIC_SHOW2));
		listAllTypeElemShow.add(getListByArray(BasicData.EYE_PIC_SHOW2));
		listAllTypeElemShow.add(getListByArray(BasicData.MOUTH_PIC_SHOW2));
		listAllTypeElemShow.add(getListByArray(BasicData.NOSE_PIC_SHOW2));
		listAllTypeElemShow
				.add(getListByArray(BasicData.FEATURE_PIC_SHOW2));
		listAllTypeElemShow.add(getListByArray(BasicData.GLASS_PIC_SHOW2));
		// For the colour types, the id list is the colour-resource list itself; getJSFunParam
		// replaces that value with the colour text.
		listAllTypeElemIndex
				.add(getListByArray(BasicData.HAIRCOLOR_PIC_SHOW2));
		listAllTypeElemIndex.add(getListByArray(BasicData.FACE_PIC_INDEX));
		listAllTypeElemIndex
				.add(getListByArray(BasicData.SKINCOLOR_PIC_SHOW2));
		listAllTypeElemIndex
				.add(getListByArray(BasicData.EYEBROWS_PIC_INDEX));
		listAllTypeElemIndex.add(getListByArray(BasicData.EYE_PIC_INDEX));
		listAllTypeElemIndex.add(getListByArray(BasicData.MOUTH_PIC_INDEX));
		listAllTypeElemIndex.add(getListByArray(BasicData.NOSE_PIC_INDEX));
		listAllTypeElemIndex
				.add(getListByArray(BasicData.FEATURE_PIC_INDEX));
		listAllTypeElemIndex.add(getListByArray(BasicData.GLASS_PIC_INDEX));
		if (gSex == 0) {
			listAllTypeElemShow
					.add(getListByArray(BasicData.CLOTHES_MAN_PIC_SHOW2));
			listAllTypeElemIndex
					.add(getListByArray(BasicData.CLOTHES_MAN_PIC_INDEX));
		} else {
			listAllTypeElemShow
					.add(getListByArray(BasicData.CLOTHES_FEMALE_PIC_SHOW2));
			listAllTypeElemIndex
					.add(getListByArray(BasicData.CLOTHES_FEMALE_PIC_INDEX));
		}
		listAllTypeElemShow.add(getListByArray(BasicData.HAT_PIC_SHOW2));
		listAllTypeElemShow.add(getListByArray(BasicData.LIKE_PIC_SHOW2));
		listAllTypeElemShow.add(getListByArray(BasicData.BG_PIC_SHOW2));
		listAllTypeElemShow.add(getListByArray(BasicData.EXP_PIC_SHOW2));
		listAllTypeElemShow.add(getListByArray(BasicData.QIPAO_PIC_SHOW3));
		listAllTypeElemIndex.add(getListByArray(BasicData.HAT_PIC_INDEX));
		listAllTypeElemIndex.add(getListByArray(BasicData.LIKE_PIC_INDEX));
		listAllTypeElemIndex.add(getListByArray(BasicData.BG_PIC_INDEX));
		listAllTypeElemIndex.add(getListByArray(BasicData.EXP_PIC_INDEX));
		listAllTypeElemIndex
				.add(getListByArray(BasicData.QIPAO_PIC_INDEX3));
		// Matches the pager's first page.
		gCurTypeIndex = 0;
	}

	/**
	 * Expects InitData's lists and the bitmap cache to exist. Builds one grid per type, the tab
	 * strip, the cursor and the pager, then links tabs and pages both ways.
	 */
	public void InitOp(Bundle savedInstanceState) {
		for (int i = 0; i < listAllTypeElemShow.size(); i++) {
			GridView mGridView = new GridView(this);
			mGridView.setNumColumns(3);
			mGridView.setHorizontalSpacing(1);
			mGridView.setVerticalSpacing(1);
			// A column width of 0 combined with stretching lets the three columns share the width
			// equally.
			mGridView.setColumnWidth(0);
			mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			GridViewSimpleAdapter mySimpleAdapter = new GridViewSimpleAdapter(
					this, listAllTypeElemShow.get(i));
			mySimpleAdapter.setTypeIndex(i);
			mGridView.setAdapter(mySimpleAdapter);
			mGridView.setSelector(R.drawable.grid_view_item_selector_xml);
			mGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Ignores positions beyond the current type's list.
							if (position >= 0
									&& position < listAllTypeElemShow.get(
											gCurTypeIndex).size()) {
								BasicData.itemIndexs[gSex][gCurTypeIndex] = position;// 保存所选元素头像
								// The colour types also keep the colour text, which getParam sends
								// later.
								if (gCurTypeIndex == 1 || gCurTypeIndex == 3) {
									BasicData.itemIndexsColor[gSex][gCurTypeIndex] = getColorParam(
											gCurTypeIndex, position);// 保存所选元素颜色
								}
								// Redraws the grid so the highlight moves to the new position.
								listGridViewAdapters.get(gCurTypeIndex)
										.notifyDataSetChanged();// 控制头像
								// Changing eyebrows, eye, mouth or nose (types 4-7) resets the
								// expression (type 14) to element 0, both in storage and on the
								// page.
								if (gCurTypeIndex == 5 || gCurTypeIndex == 4
										|| gCurTypeIndex == 6
										|| gCurTypeIndex == 7) {
									BasicData.itemIndexs[gSex][14] = 0;// 修改表情为默认
									String sExpJSFunParam = getJSFunParam(14, 0);
									String sExpUrl = "javascript:"
											+ sExpJSFunParam;
									mWebview.loadUrl(sExpUrl);
								}
								if (gCurTypeIndex == 15) {// 如果是气泡
									// Element 1 is the text bubble, so it opens the text box with
									// the keyboard; any other bubble choice hides both.
									if (position == 1) {// 弹出编辑框
										relativelayoutET
												.setVisibility(View.VISIBLE);
										mEditTextQipao.setFocusable(true);
										mEditTextQipao
												.setFocusableInTouchMode(true);
										mEditTextQipao.requestFocus();
										mEditTextQipao.setText("");
										InputMethodManager inputManager = (InputMethodManager) mEditTextQipao
												.getContext()
												.getSystemService(
														Context.INPUT_METHOD_SERVICE);
										inputManager
												.showSoftInput(mEditTextQipao,
														0);
									} else {
										relativelayoutET
												.setVisibility(View.INVISIBLE);
										InputMethodManager imm = (InputMethodManager) EditorActivity.this
												.getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(
												getCurrentFocus()
														.getWindowToken(),
												InputMethodManager.HIDE_NOT_ALWAYS);
									}
								}
								// Sent after any expression reset above, so the chosen part is
								// applied last.
								String sJSFunParam = getJSFunParam(
										gCurTypeIndex, position);
								String sUrl = "javascript:" + sJSFunParam;
								mWebview.loadUrl(sUrl);
								// After the bubble is switched on, the saved text is pushed again.
								if (gCurTypeIndex == 15 && position == 1) {// 如果填过气泡文字
									String sEditUrl = "javascript:bubbleEditA('"
											+ strEditQipao + "')";
									mWebview.loadUrl(sEditUrl);
								}
							}
						}
					});
			mGridView.setVerticalScrollBarEnabled(true);
			mGridView.setBackgroundResource(R.color.gridview_background_blue);
			listGridViews.add(mGridView);
			listGridViewAdapters.add(mySimpleAdapter);
		}

		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
		mTabHost = (TabHost) findViewById(R.id.tabhost);

		// Tabs take an intent as their content, so the TabHost needs this manager; dispatchCreate
		// hands it the saved state.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		mTabHost.setup();
		mTabHost.setup(manager);
		mTabWidget = mTabHost.getTabWidget();

		gCursorImage = (ImageView) findViewById(R.id.tab_cursor);
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.cursor);
		// The cursor picture is stretched only horizontally, to one tab's width; the original is
		// recycled once the scaled copy exists.
		int oldCursorWidth = bm.getWidth();
		int oldCursorHeight = bm.getHeight();
		gCursorWidth = (int) (widthPixels * 0.17777);
		Matrix matrix = new Matrix();
		matrix.postScale(gCursorWidth * 1.0f / (oldCursorWidth * 1.0f), 1.0f);
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, oldCursorWidth,
				oldCursorHeight, matrix, true);
		gCursorImage.setImageBitmap(newbm);

		if (bm != null && !bm.isRecycled()) {

			bm.recycle();
		}

		// Every tab shares this intent. The visible content comes from the ViewPager, and the tabs
		// act only as headers.
		Intent intent = new Intent(this, EmptyActivity.class);
		for (int i = 0; i < BasicData.ALL_PART_STR2.length; i++) {
			RelativeLayout tabIndicator = (RelativeLayout) LayoutInflater
					.from(this).inflate(R.layout.tabwidget, null);
			// Each tab is gCursorWidth wide, the same step that onPageScrolled moves the cursor
			// by.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					gCursorWidth, EditorActivity2.dip2px(this, 40));
			tabIndicator.setLayoutParams(params);
			TextView tvTab = (TextView) tabIndicator.findViewById(R.id.tv_title);
			tvTab.setText("" + getString(BasicData.ALL_PART_STR2[i]));
			tvTab.setGravity(Gravity.CENTER);
			// The tag is the type index as text, parsed back in onTabChanged.
			mTabHost.addTab(mTabHost.newTabSpec("" + i)
					.setIndicator(tabIndicator).setContent(intent));
		}
		myPageAdapter.setViewList(listGridViews);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(myPageAdapter);
		// Page changes scroll and recolour the tab strip but do not change the TabHost's current
		// tab; only tab taps go the other way, through setCurrentItem.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int newTypeIndex = position;
				if (newTypeIndex >= 0
						&& newTypeIndex < BasicData.ALL_PART_STR2.length) {
					animateToTab(newTypeIndex);
					// The previous tab is reset using the old gCurTypeIndex, so this must run
					// before gCurTypeIndex is updated below.
					RelativeLayout tabIndicator_pre = (RelativeLayout) mTabWidget
							.getChildAt(gCurTypeIndex);
					TextView tvTab_pre = (TextView) tabIndicator_pre
							.findViewById(R.id.tv_title);
					tvTab_pre.setTextColor(Color.BLACK);
					RelativeLayout tabIndicator = (RelativeLayout) mTabWidget
							.getChildAt(newTypeIndex);
					TextView tvTab = (TextView) tabIndicator
							.findViewById(R.id.tv_title);
					tvTab.setTextColor(getResources().getColor(
							R.color.tabtxt_selected_blue));

					gCurTypeIndex = newTypeIndex;
					// Leaving the bubble tab closes an open text box and hides the keyboard.
					if (gCurTypeIndex != 15){// 如果不是汽泡Tab
						if (relativelayoutET.getVisibility() == View.VISIBLE){
							relativelayoutET.setVisibility(View.INVISIBLE);
							InputMethodManager imm = (InputMethodManager) EditorActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Cursor x is (position + offset) * gCursorWidth. With 191 px tabs, page 2 half
				// way to page 3 gives 382 + 95.5 = 477.5.
				Matrix matrix = new Matrix();
				matrix.setTranslate(gCursorWidth * position, 0);
				float t = gCursorWidth * positionOffset;
				matrix.postTranslate(t, 0);
				gCursorImage.setImageMatrix(matrix);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				int newTypeIndex = Integer.valueOf(tabId);
				if (newTypeIndex >= 0
						&& newTypeIndex < BasicData.ALL_PART_STR2.length) {
					// Selecting the page fires onPageSelected, which recolours and scrolls the tab
					// strip.
					mViewPager.setCurrentItem(newTypeIndex);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Same order as EditorActivity2: InitDevice reads the intent and screen size, InitUI needs
		// the layout, the bitmap cache must exist before the grids, InitData fills what InitOp
		// iterates.
		InitDevice();
		setContentView(R.layout.activity_myoface);
		InitUI();
		BitmapCacheLru.initBitmapCache(this.getApplicationContext());
		InitData();
		InitOp(savedInstanceState);

		// The tutorial overlay shows only on the first entry. Its touches go to a GestureDetector
		// with LearnGestureListener; it goes once the detector claims the gesture as the finger
		// lifts (a tap or a sideways fling).
		if (BasicData.isNeverEnterEditorActivity) {
			relativelayoutUserLearn = (RelativeLayout) findViewById(R.id.relativelayout_userlearn);
			mGestureDetector = new GestureDetector(this,
					new LearnGestureListener());
			relativelayoutUserLearn
					.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent event) {
							boolean ret = mGestureDetector.onTouchEvent(event);
							if (event.getAction() == MotionEvent.ACTION_UP
									&& ret) {
								relativelayoutUserLearn
										.setVisibility(View.GONE);
							}
							// Consuming every touch keeps the overlay from passing taps to the
							// picker below it.
							return true;
						}
					});
			relativelayoutUserLearn.setVisibility(View.VISIBLE);
			BasicData.isNeverEnterEditorActivity = false;
			// Persists the cleared flag in the config preferences.
			editor.putInt("NeverEnteredEditorActivity", 0);
			editor.commit();
		}

		MobclickAgent.onEvent(this, "EnterEditorPage");
	}

	/**
	 * Created as a field, so its messages run on the main thread that builds the activity, where
	 * the WebView is called.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_STOP_SHOW_LOADING:
				relativelayoutLoading.setVisibility(View.GONE);
				break;
			case MSG_START_INIT_HEADEDIT:
				// Sends the person's state to the page. The loading overlay is removed 2 seconds
				// later.
				String url_init = "javascript:initOnePerson("
						+ String.valueOf(getParam()) + ")";
				mWebview.loadUrl(url_init);
				Message msg_start = new Message();
				msg_start.what = MSG_STOP_SHOW_LOADING;
				mHandler.sendMessageDelayed(msg_start, 2000);
				break;
			// The save runs 100 ms after cleanHalo, so the halo is not captured. showHalo brings
			// it back afterwards.
			case MSG_SAVE_IMAGE:
				// The result of savePicture is not checked; isSaving is cleared and the sound
				// plays either way.
				savePicture();
				isSaving = false;
				if (BasicData.isSoundOn) {
					sp_save.play(music_save, 1, 1, 0, 0, 1);// 音效播放
				}
				String sUrl2 = "javascript:showHalo()";
				mWebview.loadUrl(sUrl2);
				break;
			case MSG_SHARE:
				Intent i = new Intent(EditorActivity.this,
						ShareHelperActivity.class);
				// The drawing cache is enabled only for the capture and turned off once the copy
				// is made.
				mWebview.setDrawingCacheEnabled(true);
				int bitWidth = mWebview.getDrawingCache().getWidth();
				int bitHeight = mWebview.getDrawingCache().getHeight();

				// Centred square of the WebView capture, side equal to its height.
				Bitmap webview_bitmap = Bitmap.createBitmap(
						mWebview.getDrawingCache(),
						(bitWidth - bitHeight) / 2, 0, bitHeight, bitHeight,
						null, false);
				mWebview.setDrawingCacheEnabled(false);
				if (webview_bitmap == null) {
					Log.e(LOG_TAG, "webview_bitmap is null.");
				}

				// The picture travels through BitmapStore rather than the intent; only the source
				// tag goes in the extras.
				BitmapStore.setBitmap(webview_bitmap);
				// "from" tells the share activity which editor started it: "smode0" male,
				// "smode1" female.
				Bundle bundle = new Bundle();
				String strfrom = "smode0";
				if (gSex == 1)
					strfrom = "smode1";
				bundle.putString("from", strfrom);
				i.putExtras(bundle);
				startActivityForResult(i, 0);
				String sUrl1 = "javascript:showHalo()";
				mWebview.loadUrl(sUrl1);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Copies the array into a new modifiable list in the same order.
	 */
	private List<Integer> getListByArray(Integer[] shows) {
		List<Integer> ret = new ArrayList<Integer>();
		for (int i = 0; i < shows.length; i++) {
			ret.add(shows[i]);
		}
		return ret;
	}

	/**
	 * One adapter per part type; typeindex selects whose stored selection is highlighted.
	 */
	public class GridViewSimpleAdapter extends BaseAdapter {
		/**
		 * Holds the very list passed in, the same object that sits in listAllTypeElemShow.
		 */
		Context mcontext;
		int typeindex = 0;
		private List<Integer> list;

		public GridViewSimpleAdapter(Context context, List<Integer> showList) {
			mcontext = context;
			list = showList;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setTypeIndex(int mTypeIndex) {
			typeindex = mTypeIndex;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View localView;
			// Fresh views get the computed cell height; recycled views already have it.
			if (convertView == null) {
				localView = LayoutInflater.from(mcontext).inflate(
						R.layout.tab_griditem, null);
				android.view.ViewGroup.LayoutParams params = new GridView.LayoutParams(
						GridView.LayoutParams.WRAP_CONTENT, EditorActivity2.dip2px(
								EditorActivity.this, heightdp_griditem));
				localView.setLayoutParams(params);
			} else {
				localView = convertView;
			}
			ImageView mItemImage = (ImageView) localView
					.findViewById(R.id.itemimage);
			// The highlight follows the stored selection for this type.
			if (position == BasicData.itemIndexs[gSex][typeindex]) {
				localView.setBackgroundResource(R.color.gridview_selected_green);
			} else {
				localView.setBackgroundResource(R.color.white);
			}
			// Colour types show the resource as a plain background; all other types show a decoded
			// bitmap taken from the cache.
			if (typeindex == 1 || typeindex == 3) {// 颜色色块
				mItemImage.setBackgroundResource(list.get(position));
			} else {
				mItemImage
						.setImageBitmap(readBitMap(list.get(position)));
			}
			return localView;
		}
	}

	/**
	 * Holds the list of grid pages; no pager state is saved or restored.
	 */
	private class MyPageAdapter extends PagerAdapter {
		/**
		 * Set once from InitOp. Pages stay in this list, so each grid and its adapter survive
		 * being removed from the pager.
		 */
		private List<View> list = null;

		private MyPageAdapter() {
		}

		public void setViewList(List<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			// Removes the same view that instantiateItem added for this position.
			ViewPager pViewPager = ((ViewPager) view);
			pViewPager.removeView(list.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View view, int position) {
			ViewPager pViewPager = ((ViewPager) view);
			pViewPager.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the key, so an identity check is enough.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			// Any data change on the pager makes it drop and rebuild every page.
			return POSITION_NONE;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackIndex:
			MobclickAgent.onEvent(this, "BtnBackIndex");

			Intent backIt = new Intent();
			// Result code 2 makes StartActivity redraw its sound icon.
			this.setResult(2, backIt);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.btnSave: {
			MobclickAgent.onEvent(this, "BtnSave");

			if (!isSaving) {
				try {
					isSaving = true;
					// The halo is removed first; the handler captures 100 ms later and then
					// restores it.
					String sUrl = "javascript:cleanHalo()";
					mWebview.loadUrl(sUrl);
					Message msg_init = new Message();
					msg_init.what = MSG_SAVE_IMAGE;
					mHandler.sendMessageDelayed(msg_init, 100);
				} catch (Exception e) {
					e.printStackTrace();
					// A failure while queuing clears the flag so the next tap can try again.
					isSaving = false;
				}
			}
		}
			break;
		case R.id.btnShare:
			MobclickAgent.onEvent(this, "BtnShare");

			// Uses the same halo-then-capture order as the save path.
			String sUrl1 = "javascript:cleanHalo()";
			mWebview.loadUrl(sUrl1);
			Message msg_init = new Message();
			msg_init.what = MSG_SHARE;
			mHandler.sendMessageDelayed(msg_init, 100);
			break;
		case R.id.relativelayout_edittext:
			// Tapping the area around the text box closes it and hides the keyboard.
			if(relativelayoutET.getVisibility() == View.VISIBLE) {
				relativelayoutET.setVisibility(View.INVISIBLE);
				InputMethodManager imm = (InputMethodManager) EditorActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.btn_qipao: {
			// Units are counted before any splitting: 'ab' plus two ideographs is 1 + 1 + 2 + 2 =
			// 6, and more than 30 units is refused.
			String str = mEditTextQipao.getText().toString();
			int allcnt = 0;
			for (int i = 0; i < str.length(); i++) {// 字符总数不能超过15个汉字
				if (str.substring(i, i + 1).matches("[\\u4e00-\\u9fa5]+")) {
					allcnt += 2;
				} else {
					allcnt += 1;
				}
			}
			if(allcnt > 30){
				ShowToast("不能超过15个汉字");
				break;
			}

			String newstr = "";
			int cnt = 0;
			int line = 1;
			// An ideograph counts 2 and anything else 1; past 10 a line ends with "&el&".
			for (int i = 0; i < str.length(); i++) {// 分行，以&el&作为分行标志位
				int nowcnt;
				String s = str.substring(i, i + 1);
				if (s.matches("[\\u4e00-\\u9fa5]+")) {
					nowcnt = 2;
				} else {
					nowcnt = 1;
				}
				// Six ideographs reach 10 after five; the sixth makes 12, so the line restarts at
				// 2 with '&el&' placed before it.
				cnt += nowcnt;
				if (cnt > 10) {// 气泡宽度不超过10个字符
					cnt = nowcnt;
					line++;
					newstr = newstr + "&el&";
				}
				newstr = newstr + str.charAt(i);
			}

			// One Latin letter, 14 ideographs and one more letter total 30 units, but they split
			// 9, 10, 10, 1 into four lines, so they are refused here.
			if (line > 3) {
				ShowToast("不能超过3行");
				break;
			}
			// 转义后放入 JavaScript 字符串
			newstr = newstr.replace("\\", "\\\\").replace("'", "\\'");
			String sUrl = "javascript:bubbleEditA('" + newstr + "')";
			// Kept escaped, so the resend on bubble element 1 pastes it into quotes unchanged.
			strEditQipao = newstr;
			mWebview.loadUrl(sUrl);
			break;
		}
		default:
			break;
		}
	}

	/** The page's name for each part type; the colour types 1 and 3 go with hair and face. */
	private static final String[] PARAM_NAMES = { "hair", null, "face", null,
			"eyebrow", "eye", "mouth", "nose", "feature", "glass", "cloth",
			"hat", "hobby", "background", "express", "bdBubble" };

	/**
	 * Builds the person's state for initOnePerson, in the shape of EditorActivity2.getParam(0).
	 * On any JSON or index error the result is null, and the page receives the literal "null".
	 */
	private JSONObject getParam() {
		JSONObject object;
		try {
			object = new JSONObject();
			JSONObject sexual = new JSONObject();
			sexual.put("id", gSex);
			object.put("sexual", sexual);
			// Walks all 16 types and skips the two colour slots, so the object gets 14 parts plus
			// sexual.
			for (int type = 0; type < PARAM_NAMES.length; type++) {
				if (PARAM_NAMES[type] == null)
					continue;
				JSONObject part = new JSONObject();
				// Turns the stored position into the page id. For example, a man with hair
				// position 1 sends hair id 2.
				int id = listAllTypeElemIndex.get(type).get(
						BasicData.itemIndexs[gSex][type]);
				// A bubble id of 0 is sent as 1, the value getJSFunParam sends for bubble
				// element 0.
				if (type == 15 && id == 0)
					id = 1;
				part.put("id", id);
				// Hair and face carry the colour of the type right after them, types 1 and 3.
				if (type == 0 || type == 2)
					part.put("color", "#" + BasicData.itemIndexsColor[gSex][type + 1]);
				// Part offsets are always sent as 0.
				part.put("x", 0);
				part.put("y", 0);
				object.put(PARAM_NAMES[type], part);
			}
		} catch (Exception e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}

	// 获取当前元素颜色参数
	private String getColorParam(int curTypeIndex, int curElementIndex) {
		// Stays the empty string for any type other than the colour types.
		String ret = "";
		if (curTypeIndex == 1 || curTypeIndex == 3) {
			// A colour resource read as a string such as '#ff123456' yields '123456'.
			String sColor = getResources().getString(
					listAllTypeElemShow.get(curTypeIndex).get(
							curElementIndex));
			// Drops "#ff"; getParam and getJSFunParam add "#" back.
			ret = sColor.substring(3);
		}
		return ret;
	}

	// 获取当前函数参数
	private String getJSFunParam(int curTypeIndex, int curElemindex) {
		String ret = "";
		String sJsFun;
		String sParam;
		sJsFun = getResources().getString(
				BasicData.ALL_PART_JSFUN2[curTypeIndex]);
		// Bubble element 0 clears the bubble text and element 1 switches the bubble on, with
		// person A's functions.
		if (curTypeIndex == 15) {// 如果是气泡
			if (curElemindex == 0)
				sJsFun = "cleanBubbleTextA";
			else if (curElemindex == 1)
				sJsFun = "bubbleChangeA";
		}
		// The default argument is the type's id at this position.
		sParam = String.valueOf(listAllTypeElemIndex.get(curTypeIndex)
				.get(curElemindex));
		if (curTypeIndex == 1 || curTypeIndex == 3) {
			String sColor = getResources().getString(
					listAllTypeElemShow.get(curTypeIndex).get(curElemindex));
			sParam = "'" + "#" + sColor.substring(3) + "'";// 返回颜色参数
		} else if (curTypeIndex == 15) {
			if (curElemindex == 0 || curElemindex == 1)
				sParam = "" + 1;
		}
		// For example, face position 1 gives the face function name with (20001), bubble position
		// 0 gives cleanBubbleTextA(1), and bubble position 3 gives the bubble function with (3).
		ret = sJsFun + "(" + sParam + ")";
		return ret;
	}

	public void savePicture() {
		long nowTime = System.currentTimeMillis();
		// The name is appname plus the current time in milliseconds plus .png; the result toast is
		// requested.
		String fileName = appname + nowTime + ".png";
		saveImage(fileName, true);
	}

	/**
	 * Uses an appname folder on external storage when it is mounted, otherwise the app's internal
	 * files directory.
	 */
	public String getSDPath() {
		boolean hasSDCard = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (hasSDCard) {
			return android.os.Environment.getExternalStorageDirectory()
					.toString() + "/" + appname;
		} else {
			return getFilesDir().getPath();
		}
	}

	/**
	 * Returns 2 when external storage is not mounted, 1 when writing fails (the exception is
	 * printed and ErrorMsg's save failure is toasted), and 0 otherwise.
	 */
	public int saveImage(String strFileName, boolean shareToast) {
		boolean hasSDCard = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (!hasSDCard) {
			ShowToast(ErrorMsg.getErrorMsg(0, 2));
			return 2;
		}

		mWebview.setDrawingCacheEnabled(true);
		int bitWidth = mWebview.getDrawingCache().getWidth();
		int bitHeight = mWebview.getDrawingCache().getHeight();

		// Same centred-square crop as the share path.
		Bitmap webview_bitmap = Bitmap.createBitmap(mWebview.getDrawingCache(),
				(bitWidth - bitHeight) / 2, 0, bitHeight, bitHeight, null,
				false);
		mWebview.setDrawingCacheEnabled(false);
		if (webview_bitmap == null) {
			Log.e(LOG_TAG, "webview_bitmap is null.");
		}

		// The mounted check above means getSDPath returns the external folder here.
		String strPath = getSDPath();
		int result = 0;
		try {
			File destDir = new File(strPath);
			// Missing folders are created on the first save.
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			File imageFile = new File(strPath + "/" + strFileName);
			imageFile.createNewFile();
			// The stream is closed by try-with-resources even when compress throws.
			try (FileOutputStream fos = new FileOutputStream(imageFile)) {
				webview_bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
				fos.flush();
			}
			// The media scan broadcast makes the new file visible to gallery apps.
			Intent imgIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(strPath + "/" + strFileName));
			imgIntent.setData(uri);
			sendBroadcast(imgIntent);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			result = 1;
		} catch (Exception e) {
			e.printStackTrace();
			result = 1;
		}
		// On success the toast shows the picture_path text plus the full path; on failure it shows
		// ErrorMsg's message.
		if(shareToast)
			ShowToast(result == 0 ? getResources().getString(R.string.picture_path) + strPath
					+ "/" + strFileName : ErrorMsg.getErrorMsg(0, 1));
		return result;
	}

	private void ShowToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics sessions are paired: onResume here and onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		listGridViews.clear();
		mViewPager = null;
		// Releases the sound pool; no save sound can play after this.
		sp_save.release();

		super.onDestroy();
	}

	/**
	 * Bitmaps are cached by resource id string.
	 */
	public Bitmap readBitMap(int resId) {
		// Keyed by the decimal resource id, so every grid cell showing one picture shares one
		// decoded copy.
		Bitmap bitmap = BitmapCacheLru.get(String.valueOf(resId));
		if (bitmap == null){
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 uses two bytes per pixel instead of four and drops transparency.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			//获取资源图片
			try (InputStream is = this.getResources().openRawResource(resId)) {
				bitmap= BitmapFactory.decodeStream(is,null,opt);
			} catch (IOException e) {
				e.printStackTrace();
			}
			BitmapCacheLru.put(String.valueOf(resId), bitmap);
		}
		return bitmap;
	}

	/**
	 * Posted so it runs after layout. With a tab left of 764, a strip width of 1080 and a tab
	 * width of 191, it scrolls to 764 - 889 / 2 = 320.
	 */
	private void animateToTab(final int position) {
		final View tabView = mTabWidget.getChildAt(position);
		// A still-pending scroll from an earlier selection is cancelled so that only the latest
		// one runs.
		if (mTabSelector != null) {
			mHorizontalScrollView.removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
				final int scrollPos = tabView.getLeft()
						- (mHorizontalScrollView.getWidth() - tabView
								.getWidth()) / 2;
				mHorizontalScrollView.smoothScrollTo(scrollPos, 0);
				mTabSelector = null;
			}
		};
		mHorizontalScrollView.post(mTabSelector);
	}
}
