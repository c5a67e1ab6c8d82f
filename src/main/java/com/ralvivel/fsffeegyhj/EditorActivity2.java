/*
 * Runs a two-person avatar editor: a WebView shows a local HTML page, and this activity drives it
 * by loading "javascript:" URLs, while a tab strip and a ViewPager of grids let the user pick one
 * element per part type for the person being edited. Startup runs InitDevice, InitUI, InitData and
 * InitOp in that order, and each step relies on fields the earlier ones set. Picks are stored in
 * the static BasicData.itemIndexs2 and itemIndexsColor2 arrays, indexed by mode, person and type.
 * The grids read these arrays to highlight the chosen cell, and getParam and getJSFunParam turn
 * them into script calls. mHandler orders page initialization, a retry after WebView setup fails,
 * person switching, saving and sharing. Saving and sharing hide the page halo, wait 100 ms, crop a
 * square from the WebView drawing cache, then show the halo again.
 */
package com.ralvivel.fsffeegyhj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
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
 * Serves the double modes. It registers itself with the WebView as the "headEdit2" script
 * interface, and it handles clicks for the save, share, back and bubble-send buttons and for the
 * bubble editor backdrop.
 */
@SuppressLint("JavascriptInterface")
public class EditorActivity2 extends Activity implements View.OnClickListener {

	/**
	 * Message codes handled by mHandler. Codes 4, 5 and 6 have empty cases, and
	 * MSG_CHANGE_POSITION_0/1 switch the edited person. mHandler is also handed to the
	 * JavaScriptObject registered as "myjsobj".
	 */
	public static final int MSG_NET_CONNECTED_FALSE = 1;
	public static final int MSG_SDCARD_FALSE = 2;
	public static final int MSG_WX_INSTALLED_FALSE = 3;
	public static final int MSG_RECORDING_TOO_SHORT = 4;
	public static final int MSG_START_SHOW_SENDING = 5;
	public static final int MSG_STOP_SHOW_SENDING = 6;
	public static final int MSG_START_SHOW_SAVING = 7;
	public static final int MSG_STOP_SHOW_SAVING = 8;
	public static final int MSG_STOP_SHOW_LOADING = 9;
	public static final int MSG_START_INIT_HEADEDIT = 10;
	public static final int MSG_START_INIT_WEBVIEW_ERR = 11;
	public static final int MSG_CHANGE_POSITION_0 = 12;
	public static final int MSG_CHANGE_POSITION_1 = 13;
	public static final int MSG_SAVE_IMAGE = 14;
	public static final int MSG_SHARE = 15;
	/**
	 * Used both as the folder name under external storage and as the prefix of saved file names.
	 */
	private String appname = "myotee";
	private String LOG_TAG = "myoface";

	private Context mContext;
	/**
	 * Screen size in pixels, filled by InitDevice; the dp fields below are derived from heightdp.
	 */
	private int widthPixels;
	private int heightPixels;
	private int widthdp;
	private int heightdp;
	/**
	 * Half the screen height goes to the avatar area. The rest, minus the 48 dp title, goes to the
	 * picker, and each grid row gets two fifths of the picker after 44 dp are subtracted.
	 */
	private int heightdp_show;
	private int heightdp_op;
	private int heightdp_griditem;
	private RelativeLayout relativelayoutBg;
	private RelativeLayout relativelayoutWebview;
	private RelativeLayout relativelayoutLoading;
	private RelativeLayout relativelayoutET;
	private RelativeLayout relativelayoutOp;
	private RelativeLayout relativelayoutDoubleUserLearn;
	private ImageView imageviewLoading;
	private View mViewSaving;
	private Button btnSendQipao;
	private EditText mEditTextQipao;
	private Button btnSave;
	private Button btnBackIndex;
	private Button btnShare;

	/**
	 * The "config" preferences file; here it only persists the first-entry flag.
	 */
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	private WebView mWebview;

	/**
	 * Keeps a second MSG_SAVE_IMAGE from being queued while one is pending. onClick sets it, and
	 * the handler clears it after savePicture.
	 */
	private boolean isSaving = false;
	/**
	 * Escaped bubble text last sent for person 0 (strEditQipao) and for person 1 (strEditQipao2).
	 * The grid listeners resend these after a bubble change so both bubbles keep their text.
	 */
	private String strEditQipao = "";
	private String strEditQipao2 = "";
	/**
	 * Path of the last image saveImage tried to write; it is set before the write is attempted.
	 */
	private String gCurFilePath = "";

	/**
	 * Title bar height in dp, subtracted when sizing the picker.
	 */
	private int heightdp_title = 48;
	private int gMode = 0;// 0-男女，1-双女，2-双男
	private int gPosition = 0;// 当前编辑的人物，0 或 1
	/**
	 * Selected part type, kept equal to the pager page and the tab index, 0 to 15.
	 */
	private int gCurTypeIndex = 0;

	/**
	 * For each part type, the resources shown in person 0's grid cells, in the order InitData adds
	 * them. listAllTypeElemIndex holds the values sent to the page for the same positions.
	 */
	private List<List<Integer>> listAllTypeElemShow = new ArrayList<List<Integer>>();
	private List<List<Integer>> listAllTypeElemIndex = new ArrayList<List<Integer>>();
	/**
	 * Person 0's grids and adapters, one per type, built by InitOp; myPageAdapter pages through
	 * them.
	 */
	List<GridViewSimpleAdapter> listGridViewAdapters = new ArrayList<GridViewSimpleAdapter>();
	List<View> listGridViews = new ArrayList<View>();
	MyPageAdapter myPageAdapter = new MyPageAdapter();

	/**
	 * The same structures for person 1. In modes 1 and 2, InitData points both list fields at
	 * person 0's lists.
	 */
	private List<List<Integer>> listAllTypeElemShow2 = new ArrayList<List<Integer>>();
	private List<List<Integer>> listAllTypeElemIndex2 = new ArrayList<List<Integer>>();
	List<GridViewSimpleAdapter> listGridViewAdapters2 = new ArrayList<GridViewSimpleAdapter>();
	List<View> listGridViews2 = new ArrayList<View>();
	MyPageAdapter myPageAdapter2 = new MyPageAdapter();

	/**
	 * Hosts the EmptyActivity content that each TabHost tab needs; the tabs themselves only act as
	 * the type selector.
	 */
	LocalActivityManager manager = null;
	TabHost mTabHost = null;
	private ViewPager mViewPager = null;
	/**
	 * gCursorWidth is also each tab's width, so the cursor moves exactly one tab per page.
	 */
	int gCursorWidth;
	ImageView gCursorImage;
	TabWidget mTabWidget;
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * Pending scroll runnable from animateToTab, kept so that a newer request can cancel it.
	 */
	private Runnable mTabSelector;
	int cnt0 = 0;
	int cnt1 = 0;

	/**
	 * These flags are static, so all instances of this activity share them.
	 */
	private static boolean isNetConnected = false;
	private static boolean isSDCardAvailable = false;
	private static boolean isWXInstalled = false;
	/**
	 * Read from Build.VERSION.SDK in InitDevice; it stays 10 until then.
	 */
	private int sysVersion = 10;

	/**
	 * Each sound has its own SoundPool, and the ids returned by load are the ones passed to play.
	 * All five pools are released in onDestroy.
	 */
	private SoundPool sp_save;
	private int music_save;
	private SoundPool sp_share;
	private int music_share;
	private SoundPool sp_shake;
	private int music_shake;
	private SoundPool sp_boy;
	private int music_boy;
	private SoundPool sp_girl;
	private int music_girl;

	/**
	 * Must run first in onCreate, because it sets the preferences, sounds, screen metrics and
	 * gMode that InitUI, InitData and InitOp read.
	 */
	public void InitDevice() {
		preferences = getSharedPreferences("config",
				MODE_PRIVATE);
		editor = preferences.edit();

		// 系统版本
		sysVersion = Integer.parseInt(android.os.Build.VERSION.SDK);

		// 声音
		sp_save = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music_save = sp_save.load(this, R.raw.save_succeed, 1);
		sp_share = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music_share = sp_share.load(this, R.raw.share_succeed, 1);
		sp_shake = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music_shake = sp_shake.load(this, R.raw.shake, 1);
		sp_boy = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music_boy = sp_boy.load(this, R.raw.boy, 1);
		sp_girl = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music_girl = sp_girl.load(this, R.raw.girl, 1);

		// 屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		// Example at density 3.0: 1080 x 1920 px gives 360 x 640 dp. Then show = 320, op = 640 -
		// 48 - 320 = 272, and griditem = (272 - 44) * 2 / 5 = 91.
		widthdp = px2dip(this, widthPixels);
		heightdp = px2dip(this, heightPixels);
		heightdp_show = heightdp / 2;
		heightdp_op = heightdp - heightdp_title - heightdp_show;
		heightdp_griditem = (heightdp_op - 44) * 2 / 5;

		// 接收传参
		String modeString = getIntent().getExtras().getString("dmode");
		if (modeString.equals("0"))
			gMode = 0;
		else if (modeString.equals("1"))
			gMode = 1;// 双女模式
		else if (modeString.equals("2"))
			gMode = 2;// 双男模式
	}

	/**
	 * Sizes the avatar area and WebView to heightdp_show and the picker to heightdp_op, wires the
	 * buttons, then loads the local page. If any step of the WebView setup throws, mHandler
	 * retries the same setup after 5 s.
	 */
	@SuppressLint("JavascriptInterface")
	public void InitUI() {
		relativelayoutBg = (RelativeLayout) findViewById(R.id.relativelayout_bg);
		relativelayoutOp = (RelativeLayout) findViewById(R.id.relativelayout_op);
		relativelayoutWebview = (RelativeLayout) findViewById(R.id.relativelayout_webview);
		relativelayoutLoading = (RelativeLayout) findViewById(R.id.relativelayout_myoface_loading);
		relativelayoutET = (RelativeLayout) findViewById(R.id.relativelayout_edittext);
		relativelayoutET.setOnClickListener(this);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) relativelayoutBg.getLayoutParams();
		param.height = dip2px(this, heightdp_show);
		param.width = RelativeLayout.LayoutParams.FILL_PARENT;
		relativelayoutBg.setLayoutParams(param);
		
		RelativeLayout.LayoutParams param3 = (RelativeLayout.LayoutParams) relativelayoutOp.getLayoutParams();
		param3.height = dip2px(this, heightdp_op);
		param3.width = RelativeLayout.LayoutParams.FILL_PARENT;
		relativelayoutOp.setLayoutParams(param3);

		RelativeLayout.LayoutParams param_webview = (RelativeLayout.LayoutParams) relativelayoutWebview
				.getLayoutParams();
		param_webview.height = dip2px(this, heightdp_show);
		param_webview.width = RelativeLayout.LayoutParams.FILL_PARENT;
		relativelayoutWebview.setLayoutParams(param_webview);
		
		RelativeLayout relativelayoutDoubleUserLearn2 = (RelativeLayout) findViewById(R.id.relativelayout_double_userlearn2);
		RelativeLayout.LayoutParams param4 = (RelativeLayout.LayoutParams) relativelayoutDoubleUserLearn2
				.getLayoutParams();
		// The second tutorial overlay is 50 dp taller than the picker.
		param4.height = dip2px(this, heightdp_op+50);
		param4.width = RelativeLayout.LayoutParams.FILL_PARENT;
		relativelayoutDoubleUserLearn2.setLayoutParams(param4);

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
		// The boy loading image is the default; only mode 1 switches to the girl image.
		imageviewLoading.setBackgroundResource(R.drawable.pic_loading_boy);
		if (gMode == 1) {
			imageviewLoading.setBackgroundResource(R.drawable.pic_loading_girl);
		}

		try {
			mWebview = (WebView) findViewById(R.id.webview);
			WebSettings settings = mWebview.getSettings();
			settings.setJavaScriptEnabled(true);
			mWebview.setHorizontalScrollBarEnabled(false);
			mWebview.setVerticalScrollBarEnabled(false);
			mWebview.setWebChromeClient(new WebChromeClient());
			mWebview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					Message msg_init = new Message();
					msg_init.what = MSG_START_INIT_HEADEDIT;
					mHandler.sendMessage(msg_init);
				}
			});
			// Exposes the activity itself, and a JavaScriptObject that holds mHandler, to the page
			// script under these two names.
			mWebview.addJavascriptInterface(this, "headEdit2");
			mWebview.addJavascriptInterface(new JavaScriptObject(this,
					mHandler), "myjsobj");
			mWebview.loadUrl("file:///android_asset/headEdit2.html");
			mWebview.reload();
		} catch (Exception e) {
			e.printStackTrace();
			Message msg_init = new Message();
			msg_init.what = MSG_START_INIT_WEBVIEW_ERR;
			mHandler.sendMessageDelayed(msg_init, 5000);
		}
	}

	/**
	 * Fills the 16 per-type lists in a fixed order that every type index in this class relies on:
	 * 0 hair, 1 hair color, 2 face, 3 face color, 4 eyebrow, 5 eye, 6 mouth, 7 nose, 8 feature, 9
	 * glass, 10 cloth, 11 hat, 12 hobby, 13 background, 14 expression, 15 bubble. Mode 0 builds
	 * separate person-1 lists that differ only in hair and clothes. Every mode starts on person 0
	 * and type 0.
	 */
	public void InitData() {
		listAllTypeElemIndex.clear();
		listAllTypeElemShow.clear();
		if (gMode == 0) {
			gPosition = 0;
			listAllTypeElemShow.add(getListByArray(BasicData.HAIR_MAN_PIC_SHOW));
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
			listAllTypeElemShow
					.add(getListByArray(BasicData.CLOTHES_MAN_PIC_SHOW2));
			listAllTypeElemShow.add(getListByArray(BasicData.HAT_PIC_SHOW2));
			listAllTypeElemShow.add(getListByArray(BasicData.LIKE_PIC_SHOW2));
			listAllTypeElemShow.add(getListByArray(BasicData.BG_PIC_SHOW2));
			listAllTypeElemShow.add(getListByArray(BasicData.EXP_PIC_SHOW2));
			listAllTypeElemShow.add(getListByArray(BasicData.QIPAO_PIC_SHOW3));
			// For types 1 and 3, the index lists reuse the show arrays. For color types,
			// getJSFunParam and getColorParam send a color string read from the shown resource
			// rather than an index value.
			listAllTypeElemIndex
					.add(getListByArray(BasicData.HAIR_MAN_PIC_INDEX));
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
			listAllTypeElemIndex
					.add(getListByArray(BasicData.CLOTHES_MAN_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(BasicData.HAT_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(BasicData.LIKE_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(BasicData.BG_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(BasicData.EXP_PIC_INDEX));
			listAllTypeElemIndex
					.add(getListByArray(BasicData.QIPAO_PIC_INDEX3));
			listAllTypeElemShow2.add(getListByArray(BasicData.HAIR_FEMALE_PIC_SHOW));
			listAllTypeElemShow2
					.add(getListByArray(BasicData.HAIRCOLOR_PIC_SHOW2));
			listAllTypeElemShow2.add(getListByArray(BasicData.FACE_PIC_SHOW2));
			listAllTypeElemShow2
					.add(getListByArray(BasicData.SKINCOLOR_PIC_SHOW2));
			listAllTypeElemShow2.add(getListByArray(BasicData.EYEBROWS_PIC_SHOW2));
			listAllTypeElemShow2.add(getListByArray(BasicData.EYE_PIC_SHOW2));
			listAllTypeElemShow2.add(getListByArray(BasicData.MOUTH_PIC_SHOW2));
			listAllTypeElemShow2.add(getListByArray(BasicData.NOSE_PIC_SHOW2));
			listAllTypeElemShow2
					.add(getListByArray(BasicData.FEATURE_PIC_SHOW2));
			listAllTypeElemShow2.add(getListByArray(BasicData.GLASS_PIC_SHOW2));
			listAllTypeElemShow2
					.add(getListByArray(BasicData.CLOTHES_FEMALE_PIC_SHOW2));
			listAllTypeElemShow2.add(getListByArray(BasicData.HAT_PIC_SHOW2));
			listAllTypeElemShow2.add(getListByArray(BasicData.LIKE_PIC_SHOW2));
			listAllTypeElemShow2.add(getListByArray(BasicData.BG_PIC_SHOW2));
			listAllTypeElemShow2.add(getListByArray(BasicData.EXP_PIC_SHOW2));
			listAllTypeElemShow2.add(getListByArray(BasicData.QIPAO_PIC_SHOW3));
			listAllTypeElemIndex2
					.add(getListByArray(BasicData.HAIR_FEMALE_PIC_INDEX));
			listAllTypeElemIndex2
					.add(getListByArray(BasicData.HAIRCOLOR_PIC_SHOW2));
			listAllTypeElemIndex2.add(getListByArray(BasicData.FACE_PIC_INDEX));
			listAllTypeElemIndex2
					.add(getListByArray(BasicData.SKINCOLOR_PIC_SHOW2));
			listAllTypeElemIndex2
					.add(getListByArray(BasicData.EYEBROWS_PIC_INDEX));
			listAllTypeElemIndex2.add(getListByArray(BasicData.EYE_PIC_INDEX));
			listAllTypeElemIndex2.add(getListByArray(BasicData.MOUTH_PIC_INDEX));
			listAllTypeElemIndex2.add(getListByArray(BasicData.NOSE_PIC_INDEX));
			listAllTypeElemIndex2
					.add(getListByArray(BasicData.FEATURE_PIC_INDEX));
			listAllTypeElemIndex2.add(getListByArray(BasicData.GLASS_PIC_INDEX));
			listAllTypeElemIndex2
					.add(getListByArray(BasicData.CLOTHES_FEMALE_PIC_INDEX));
			listAllTypeElemIndex2.add(getListByArray(BasicData.HAT_PIC_INDEX));
			listAllTypeElemIndex2.add(getListByArray(BasicData.LIKE_PIC_INDEX));
			listAllTypeElemIndex2.add(getListByArray(BasicData.BG_PIC_INDEX));
			listAllTypeElemIndex2.add(getListByArray(BasicData.EXP_PIC_INDEX));
			listAllTypeElemIndex2
					.add(getListByArray(BasicData.QIPAO_PIC_INDEX3));
		} else if (gMode == 1) {
			gPosition = 0;
			listAllTypeElemShow.add(getListByArray(BasicData.HAIR_FEMALE_PIC_SHOW));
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
			listAllTypeElemShow
					.add(getListByArray(BasicData.CLOTHES_FEMALE_PIC_SHOW2));
			listAllTypeElemShow.add(getListByArray(BasicData.HAT_PIC_SHOW2));
			listAllTypeElemShow.add(getListByArray(BasicData.LIKE_PIC_SHOW2));
			listAllTypeElemShow.add(getListByArray(BasicData.BG_PIC_SHOW2));
			listAllTypeElemShow.add(getListByArray(BasicData.EXP_PIC_SHOW2));
			listAllTypeElemShow.add(getListByArray(BasicData.QIPAO_PIC_SHOW3));
			listAllTypeElemIndex
					.add(getListByArray(BasicData.HAIR_FEMALE_PIC_INDEX));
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
			listAllTypeElemIndex
					.add(getListByArray(BasicData.CLOTHES_FEMALE_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(BasicData.HAT_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(BasicData.LIKE_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(BasicData.BG_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(BasicData.EXP_PIC_INDEX));
			listAllTypeElemIndex
					.add(getListByArray(BasicData.QIPAO_PIC_INDEX3));

			// Both persons share one set of lists here, so person 1's grids show and send the same
			// elements as person 0's.
			listAllTypeElemShow2 = listAllTypeElemShow;
			listAllTypeElemIndex2 = listAllTypeElemIndex;
		} else if (gMode == 2) {
			gPosition = 0;
			listAllTypeElemShow.add(getListByArray(BasicData.HAIR_MAN_PIC_SHOW));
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
			listAllTypeElemShow
					.add(getListByArray(BasicData.CLOTHES_MAN_PIC_SHOW2));
			listAllTypeElemShow.add(getListByArray(BasicData.HAT_PIC_SHOW2));
			listAllTypeElemShow.add(getListByArray(BasicData.LIKE_PIC_SHOW2));
			listAllTypeElemShow.add(getListByArray(BasicData.BG_PIC_SHOW2));
			listAllTypeElemShow.add(getListByArray(BasicData.EXP_PIC_SHOW2));
			listAllTypeElemShow.add(getListByArray(BasicData.QIPAO_PIC_SHOW3));
			listAllTypeElemIndex
					.add(getListByArray(BasicData.HAIR_MAN_PIC_INDEX));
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
			listAllTypeElemIndex
					.add(getListByArray(BasicData.CLOTHES_MAN_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(BasicData.HAT_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(BasicData.LIKE_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(BasicData.BG_PIC_INDEX));
			listAllTypeElemIndex.add(getListByArray(BasicData.EXP_PIC_INDEX));
			listAllTypeElemIndex
					.add(getListByArray(BasicData.QIPAO_PIC_INDEX3));

			listAllTypeElemShow2 = listAllTypeElemShow;
			listAllTypeElemIndex2 = listAllTypeElemIndex;
		}
		gCurTypeIndex = 0;
	}

	/**
	 * Builds two grids per type, one per person, plus the tab strip, the cursor and the pager, and
	 * links the pager to the tabs. A tab change moves the pager. A page change recolors the tab
	 * titles, scrolls the strip, updates gCurTypeIndex and closes the bubble editor when leaving
	 * type 15. It needs the lists from InitData and the metrics from InitDevice.
	 */
	public void InitOp(Bundle savedInstanceState) {
		for (int i = 0; i < listAllTypeElemShow.size(); i++) {
			GridView mGridView = new GridView(this);
			mGridView.setNumColumns(3);
			mGridView.setHorizontalSpacing(1);
			mGridView.setVerticalSpacing(1);
			mGridView.setColumnWidth(0);
			mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			GridViewSimpleAdapter mySimpleAdapter = new GridViewSimpleAdapter(
					this, listAllTypeElemShow.get(i));
			// The adapter's fixed person and type tell it which BasicData entry marks the
			// highlighted cell.
			mySimpleAdapter.setPosition(0);
			mySimpleAdapter.setTypeIndex(i);
			mGridView.setAdapter(mySimpleAdapter);
			mGridView.setSelector(R.drawable.grid_view_item_selector_xml);
			mGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						// Records the pick in BasicData, refreshes this grid's highlight, then
						// sends the matching script call. It reads gPosition and gCurTypeIndex
						// rather than the adapter's fields. These agree because the pager shows
						// this grid set only while gPosition is 0, and only the current page can
						// be tapped.
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (position >= 0
									&& position < listAllTypeElemShow.get(
											gCurTypeIndex).size()) {
								// The grid position is stored first. For types 1 and 3, the color
								// string is stored alongside it so getParam can send it.
								BasicData.itemIndexs2[gMode][gPosition][gCurTypeIndex] = position;// 保存所选元素头像
								if (gCurTypeIndex == 1 || gCurTypeIndex == 3) {
									BasicData.itemIndexsColor2[gMode][gPosition][gCurTypeIndex] = getColorParam(
											gPosition, gCurTypeIndex, position);// 保存所选元素颜色
								}
								// getParam sends the background only with person 0's data, so both
								// persons' entries are kept equal.
								if (gCurTypeIndex == 13) {// 背景同时生效两人
									BasicData.itemIndexs2[gMode][0][gCurTypeIndex] = position;// 保存所选元素头像
									BasicData.itemIndexs2[gMode][1][gCurTypeIndex] = position;
								}
								// On the bubble type, picking position 1 (the text bubble) marks
								// person 1's bubble as 1 only if person 1 already has text, and as
								// 0 otherwise. Any other position is applied to both persons.
								if (gCurTypeIndex == 15) {// 如果是气泡
									if (position == 1) {
										if (strEditQipao2 == "") {
											BasicData.itemIndexs2[gMode][1][gCurTypeIndex] = 0;
										} else {
											BasicData.itemIndexs2[gMode][1][gCurTypeIndex] = 1;
										}
									}
									if (position != 1) {
										BasicData.itemIndexs2[gMode][0][gCurTypeIndex] = position;// 保存所选元素头像
										BasicData.itemIndexs2[gMode][1][gCurTypeIndex] = position;
									}
								}
								listGridViewAdapters.get(gCurTypeIndex)
										.notifyDataSetChanged();// 控制头像
								// Changing eyebrow, eye, mouth or nose resets this person's
								// expression to position 0 and tells the page, before the new part
								// itself is sent.
								if (gCurTypeIndex == 5 || gCurTypeIndex == 4
										|| gCurTypeIndex == 6
										|| gCurTypeIndex == 7) {
									BasicData.itemIndexs2[gMode][gPosition][14] = 0;// 修改表情为默认
									String sExpJSFunParam = getJSFunParam(
											gPosition, 14, 0);
									String sExpUrl = "javascript:"
											+ sExpJSFunParam;
									mWebview.loadUrl(sExpUrl);
								}
								// Position 1 of the bubble type opens the text editor with an
								// empty field and the soft keyboard. Any other bubble position
								// hides the editor and the keyboard.
								if (gCurTypeIndex == 15) {// 如果是气泡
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
										InputMethodManager imm = (InputMethodManager) EditorActivity2.this
												.getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(
												getCurrentFocus()
														.getWindowToken(),
												InputMethodManager.HIDE_NOT_ALWAYS);
									}
								}
								// Script call for the pick itself. For example, a person-0 glass
								// pick at position 4 sends "javascript:" + the type's function
								// name + "(" + listAllTypeElemIndex.get(9).get(4) + ")".
								String sJSFunParam = getJSFunParam(gPosition,
										gCurTypeIndex, position);
								String sUrl = "javascript:" + sJSFunParam;
								mWebview.loadUrl(sUrl);
								// After switching to the text bubble, person 0's stored text is
								// resent. If person 1 has text, person 1's bubble and text are
								// re-applied as well.
								if (gCurTypeIndex == 15 && position == 1) {// 如果填过气泡文字
									String sEditUrl = "javascript:bubbleEditA('"
											+ strEditQipao + "')";
									mWebview.loadUrl(sEditUrl);
									if (strEditQipao2 != "") {
										sJSFunParam = getJSFunParam(
												1 - gPosition, gCurTypeIndex,
												position);
										sUrl = "javascript:" + sJSFunParam;
										mWebview.loadUrl(sUrl);
										sEditUrl = "javascript:bubbleEditB('"
												+ strEditQipao2 + "')";
										mWebview.loadUrl(sEditUrl);
									}
								}
							}
						}
					});
			mGridView.setVerticalScrollBarEnabled(true);
			mGridView.setBackgroundResource(R.color.gridview_background_blue);
			listGridViews.add(mGridView);
			listGridViewAdapters.add(mySimpleAdapter);

			GridView mGridView2 = new GridView(this);
			mGridView2.setNumColumns(3);
			mGridView2.setHorizontalSpacing(1);
			mGridView2.setVerticalSpacing(1);
			mGridView2.setColumnWidth(0);
			mGridView2.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			GridViewSimpleAdapter mySimpleAdapter2 = new GridViewSimpleAdapter(
					this, listAllTypeElemShow2.get(i));
			mySimpleAdapter2.setPosition(1);
			mySimpleAdapter2.setTypeIndex(i);
			mGridView2.setAdapter(mySimpleAdapter2);
			mGridView2.setSelector(R.drawable.grid_view_item_selector_xml);
			mGridView2
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						// Same steps as the person-0 listener, with the bubble roles mirrored. The
						// text check looks at person 0's text and writes person 0's entry, and
						// person 1's text is resent first.
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (position >= 0
									&& position < listAllTypeElemShow2.get(
											gCurTypeIndex).size()) {
								BasicData.itemIndexs2[gMode][gPosition][gCurTypeIndex] = position;// 保存所选元素头像
								if (gCurTypeIndex == 1 || gCurTypeIndex == 3) {
									BasicData.itemIndexsColor2[gMode][gPosition][gCurTypeIndex] = getColorParam(
											gPosition, gCurTypeIndex, position);// 保存所选元素颜色
								}
								if (gCurTypeIndex == 13) {// 背景同时生效两人
									BasicData.itemIndexs2[gMode][0][gCurTypeIndex] = position;// 保存所选元素头像
									BasicData.itemIndexs2[gMode][1][gCurTypeIndex] = position;
								}
								if (gCurTypeIndex == 15) {// 如果是气泡
									if (position == 1) {
										if (strEditQipao == "") {
											BasicData.itemIndexs2[gMode][0][gCurTypeIndex] = 0;
										} else {
											BasicData.itemIndexs2[gMode][0][gCurTypeIndex] = 1;
										}
									}
									if (position != 1) {
										BasicData.itemIndexs2[gMode][0][gCurTypeIndex] = position;// 保存所选元素头像
										BasicData.itemIndexs2[gMode][1][gCurTypeIndex] = position;
									}
								}
								listGridViewAdapters2.get(gCurTypeIndex)
										.notifyDataSetChanged();// 控制头像
								if (gCurTypeIndex == 5 || gCurTypeIndex == 4
										|| gCurTypeIndex == 6
										|| gCurTypeIndex == 7) {
									BasicData.itemIndexs2[gMode][gPosition][14] = 0;// 修改表情为默认
									String sExpJSFunParam = getJSFunParam(
											gPosition, 14, 0);
									String sExpUrl = "javascript:"
											+ sExpJSFunParam;
									mWebview.loadUrl(sExpUrl);
								}
								if (gCurTypeIndex == 15) {// 如果是气泡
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
										InputMethodManager imm = (InputMethodManager) EditorActivity2.this
												.getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(
												getCurrentFocus()
														.getWindowToken(),
												InputMethodManager.HIDE_NOT_ALWAYS);
									}
								}
								
									String sJSFunParam = getJSFunParam(
											gPosition, gCurTypeIndex, position);
									String sUrl = "javascript:" + sJSFunParam;
									mWebview.loadUrl(sUrl);
									if (gCurTypeIndex == 15 && position == 1) {// 如果填过气泡文字
										String sEditUrl = "javascript:bubbleEditB('"
												+ strEditQipao2 + "')";
										mWebview.loadUrl(sEditUrl);
										if (strEditQipao != "") {
											sJSFunParam = getJSFunParam(
													1 - gPosition,
													gCurTypeIndex, position);
											sUrl = "javascript:" + sJSFunParam;
											mWebview.loadUrl(sUrl);
											sEditUrl = "javascript:bubbleEditA('"
													+ strEditQipao + "')";
											mWebview.loadUrl(sEditUrl);
										}
									}
							}
						}
					});
			mGridView2.setVerticalScrollBarEnabled(true);
			mGridView2.setBackgroundResource(R.color.gridview_background_blue);
			listGridViews2.add(mGridView2);
			listGridViewAdapters2.add(mySimpleAdapter2);
		}

		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
		mTabHost = (TabHost) findViewById(R.id.tabhost);

		manager = new LocalActivityManager(this, true);
		// dispatchCreate must come before setup(manager), because TabHost starts intent-based tab
		// content through the manager.
		manager.dispatchCreate(savedInstanceState);
		mTabHost.setup();
		mTabHost.setup(manager);
		mTabWidget = mTabHost.getTabWidget();

		gCursorImage = (ImageView) findViewById(R.id.tab_cursor);
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.cursor);
		// The cursor bitmap is scaled only horizontally, to gCursorWidth. For example, a 1080 px
		// wide screen gives (int)(1080 * 0.17777) = 191 px.
		int oldCursorWidth = bm.getWidth();
		int oldCursorHeight = bm.getHeight();
		gCursorWidth = (int) (widthPixels * 0.17777);
		Matrix matrix = new Matrix();
		matrix.postScale(gCursorWidth * 1.0f / (oldCursorWidth * 1.0f), 1.0f);
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, oldCursorWidth,
				oldCursorHeight, matrix, true);
		gCursorImage.setImageBitmap(newbm);

		// The source bitmap is recycled after the scaled copy has been set on the cursor view.
		if (bm != null && !bm.isRecycled()) {

			bm.recycle();
		}

		// Every tab gets the same EmptyActivity content. The tab id is the tab's index as a
		// string, which onTabChanged parses back.
		Intent intent = new Intent(this, EmptyActivity.class);
		for (int i = 0; i < BasicData.ALL_PART_STR2.length; i++) {
			RelativeLayout tabIndicator = (RelativeLayout) LayoutInflater
					.from(this).inflate(R.layout.tabwidget, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					gCursorWidth, dip2px(this, 40));
			tabIndicator.setLayoutParams(params);
			TextView tvTab = (TextView) tabIndicator.findViewById(R.id.tv_title);
			tvTab.setText(getString(BasicData.ALL_PART_STR2[i]));
			tvTab.setGravity(Gravity.CENTER);
			mTabHost.addTab(mTabHost.newTabSpec("" + i)
					.setIndicator(tabIndicator).setContent(intent));
		}
		myPageAdapter.setViewList(listGridViews);
		myPageAdapter2.setViewList(listGridViews2);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(myPageAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int newTypeIndex = position;
				if (newTypeIndex >= 0
						&& newTypeIndex < BasicData.ALL_PART_STR2.length) {
					animateToTab(newTypeIndex);
					// gCurTypeIndex still holds the previous page at this point. Its title is
					// reset to black before the new title turns blue and the index is updated.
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
					if (gCurTypeIndex != 15){// 如果不是汽泡Tab
						// The keyboard is hidden only if the editor is showing, since the hide
						// call needs a focused view's token.
						if (relativelayoutET.getVisibility() == View.VISIBLE){
							relativelayoutET.setVisibility(View.INVISIBLE);
							InputMethodManager imm = (InputMethodManager) EditorActivity2.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
				}
			}

			// Moves the cursor by gCursorWidth per page plus the partial scroll offset. For
			// example, width 191 at page 2 with offset 0.5 gives 382 + 95.5 = 477.5 px.
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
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
				// A tap on a tab moves the pager, and the pager's onPageSelected then updates the
				// tab colors and the strip.
				int newTypeIndex = Integer.valueOf(tabId);
				if (newTypeIndex >= 0
						&& newTypeIndex < BasicData.ALL_PART_STR2.length) {
					mViewPager.setCurrentItem(newTypeIndex);
				}
			}
		});
	}

	/**
	 * Order matters. InitDevice comes before setContentView and InitUI because they need its
	 * metrics and mode. InitData comes before InitOp because the grids are built from its lists.
	 * The bitmap cache is set up before any grid cell decodes through readBitMap.
	 */
	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		InitDevice();
		setContentView(R.layout.activity_myoface2);
		mContext = this;
		InitUI();
		BitmapCacheLru.initBitmapCache(this.getApplicationContext());
		InitData();
		InitOp(savedInstanceState);

		// First entry only: shows the tutorial overlay, which a tap hides, and clears both the
		// static flag and the "NeverEnteredEditorActivity2" preference.
		if (BasicData.isNeverEnterEditorActivity2) {
			relativelayoutDoubleUserLearn = (RelativeLayout) findViewById(R.id.relativelayout_double_userlearn);
			relativelayoutDoubleUserLearn
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							relativelayoutDoubleUserLearn
									.setVisibility(View.GONE);
						}
					});
			relativelayoutDoubleUserLearn.setVisibility(View.VISIBLE);
			BasicData.isNeverEnterEditorActivity2 = false;
			editor.putInt("NeverEnteredEditorActivity2", 0);
			editor.commit();
		}
		
		MobclickAgent.onEvent(this, "EnterEditorPage_DoubleMode");
	}

	/**
	 * Created on the main thread, so the WebView calls posted here from clicks, page callbacks and
	 * the script object run one at a time, in order.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NET_CONNECTED_FALSE:
				ShowToast("网络未连接，请连接网络");
				break;
			case MSG_SDCARD_FALSE:
				ShowToast("SD卡已拔出,录音功能暂不可用");
				break;
			case MSG_WX_INSTALLED_FALSE:
				ShowToast("未安装微信，请先安装");
				break;
			case MSG_RECORDING_TOO_SHORT:
				break;
			case MSG_START_SHOW_SENDING:
				break;
			case MSG_STOP_SHOW_SENDING:
				break;
			case MSG_START_SHOW_SAVING:
				mViewSaving.setVisibility(View.VISIBLE);
				break;
			case MSG_STOP_SHOW_SAVING:
				mViewSaving.setVisibility(View.INVISIBLE);
				break;
			case MSG_STOP_SHOW_LOADING:
				relativelayoutLoading.setVisibility(View.GONE);
				break;
			// Sends both persons' JSON from getParam to initTwoPerson, then hides the loading
			// overlay 2 s later. A null JSONObject becomes the text "null" through String.valueOf.
			case MSG_START_INIT_HEADEDIT:
				String url_init = "javascript:initTwoPerson("
						+ String.valueOf(getParam(0)) + ","
						+ String.valueOf(getParam(1)) + ")";
				mWebview.loadUrl(url_init);
				Message msg_start = new Message();
				msg_start.what = MSG_STOP_SHOW_LOADING;
				mHandler.sendMessageDelayed(msg_start, 2000);
				break;
			// Repeats InitUI's WebView setup once, 5 s after it failed there. A second failure
			// only shows a long error toast.
			case MSG_START_INIT_WEBVIEW_ERR:
				try {
					mWebview = (WebView) findViewById(R.id.webview);
					WebSettings settings = mWebview.getSettings();
					settings.setJavaScriptEnabled(true);
					mWebview.setHorizontalScrollBarEnabled(false);
					mWebview.setVerticalScrollBarEnabled(false);
					mWebview.setWebChromeClient(new WebChromeClient());
					mWebview.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageStarted(WebView view, String url,
								Bitmap favicon) {
							super.onPageStarted(view, url, favicon);
						}

						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							Message msg_init = new Message();
							msg_init.what = MSG_START_INIT_HEADEDIT;
							mHandler.sendMessage(msg_init);
						}

						@Override
						public void onReceivedError(WebView view,
								int errorCode, String description,
								String failingUrl) {
						}
					});
					mWebview.addJavascriptInterface(EditorActivity2.this, "headEdit2");
					mWebview.addJavascriptInterface(new JavaScriptObject(
							EditorActivity2.this, mHandler), "myjsobj");
					mWebview.loadUrl("file:///android_asset/headEdit2.html");
					mWebview.reload();
				} catch (Exception e) {
					e.printStackTrace();
					ShowToastForErrTips("杯具⊙﹏⊙‖∣ 你的手机不爱我，页面打不开~");
				}
				break;
			case MSG_CHANGE_POSITION_0:
				setPosition(0);
				break;
			case MSG_CHANGE_POSITION_1:
				setPosition(1);
				break;
			// Runs 100 ms after btnSave asked the page to hide its halo, so savePicture captures
			// the page without it. Afterwards the save flag is cleared, the sound plays if
			// enabled, and the halo is shown again.
			case MSG_SAVE_IMAGE:
				savePicture();
				isSaving = false;
				if (BasicData.isSoundOn) {
					sp_save.play(music_save, 1, 1, 0, 0, 1);// 音效播放
				}
				String sUrl2 = "javascript:showHalo()";
				mWebview.loadUrl(sUrl2);
				break;
			// Captures the page the same way saveImage does, but hands the square bitmap to
			// BitmapStore. ShareHelperActivity is started with "from" set to "dmode" plus the
			// mode, so mode 2 gives "dmode2".
			case MSG_SHARE:
				Intent i = new Intent(EditorActivity2.this,
						ShareHelperActivity.class);
				mWebview.setDrawingCacheEnabled(true);
				int bitWidth = mWebview.getDrawingCache().getWidth();
				int bitHeight = mWebview.getDrawingCache().getHeight();

				// Center square crop. A 1080 x 720 cache gives x = (1080 - 720) / 2 = 180 and a
				// 720 x 720 bitmap.
				Bitmap webview_bitmap = Bitmap.createBitmap(
						mWebview.getDrawingCache(),
						(bitWidth - bitHeight) / 2, 0, bitHeight, bitHeight,
						null, false);
				mWebview.setDrawingCacheEnabled(false);
				if (webview_bitmap == null) {
					Log.e(LOG_TAG, "webview_bitmap is null.");
				}

				BitmapStore.setBitmap(webview_bitmap);
				Bundle bundle = new Bundle();
				String strfrom = "dmode0";
				if (gMode == 0)
					strfrom = "dmode0";
				if (gMode == 1)
					strfrom = "dmode1";
				if (gMode == 2)
					strfrom = "dmode2";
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
	 * Switches the edited person by swapping the pager to that person's grid set and returning to
	 * the current type's page. A request for the person already being edited does nothing.
	 */
	private void setPosition(int position) {
		if (gPosition == 0 && position == 1) {
			gPosition = 1;
			mViewPager.setAdapter(myPageAdapter2);
			mViewPager.setCurrentItem(gCurTypeIndex);
		} else if (gPosition == 1 && position == 0) {
			gPosition = 0;
			mViewPager.setAdapter(myPageAdapter);
			mViewPager.setCurrentItem(gCurTypeIndex);
		}
	}

	/**
	 * Copies the array element by element into a new list; {7, 9} gives [7, 9].
	 */
	private List<Integer> getListByArray(Integer[] shows) {
		List<Integer> ret = new ArrayList<Integer>();
		for (int i = 0; i < shows.length; i++) {
			ret.add(shows[i]);
		}
		return ret;
	}

	/**
	 * Shows one type's elements for one person. It highlights the cell whose position equals
	 * BasicData.itemIndexs2[gMode][pos][typeindex], so calling notifyDataSetChanged after a pick
	 * moves the highlight.
	 */
	public class GridViewSimpleAdapter extends BaseAdapter {
		Context mcontext;
		int pos = 0;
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

		public void setPosition(int mPos) {
			pos = mPos;
		}

		public void setTypeIndex(int mTypeIndex) {
			typeindex = mTypeIndex;
		}

		public void setList(List<Integer> showList) {
			list = showList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View localView;
			// New cells get the computed row height heightdp_griditem; recycled cells keep the
			// height they already have.
			if (convertView == null) {
				localView = LayoutInflater.from(mcontext).inflate(
						R.layout.tab_griditem, null);
				android.view.ViewGroup.LayoutParams params = new GridView.LayoutParams(
						GridView.LayoutParams.WRAP_CONTENT, dip2px(
								EditorActivity2.this, heightdp_griditem));
				localView.setLayoutParams(params);
			} else {
				localView = convertView;
			}
			ImageView mItemImage = (ImageView) localView
					.findViewById(R.id.itemimage);
			if (position == BasicData.itemIndexs2[gMode][pos][typeindex]) {
				localView.setBackgroundResource(R.color.gridview_selected_green);
			} else {
				localView.setBackgroundResource(R.color.white);
			}
			// Color types hold color resources, which are set as the cell background. The other
			// types hold image resources, which are decoded through the cache.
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
	 * Pages through prebuilt grid views. Each page object is the view itself, so isViewFromObject
	 * compares identity. Because getItemPosition returns POSITION_NONE, pages are discarded and
	 * re-added whenever the pager refreshes, including after setPosition swaps adapters.
	 */
	private class MyPageAdapter extends PagerAdapter {
		private List<View> list = null;

		private MyPageAdapter() {
		}

		private MyPageAdapter(List<View> list) {
			this.list = list;
		}

		public void setViewList(List<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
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
			return POSITION_NONE;
		}
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Back returns result code 2 and finishes with a slide animation. Save and share hide the halo
	 * and post their capture messages after a delay. A tap on the editor backdrop closes the
	 * editor, and the bubble button checks and sends the typed text.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackIndex:
			MobclickAgent.onEvent(this, "BtnBackChooseDoubleModeActivity");
			
			Intent backIt = new Intent();
			this.setResult(2, backIt);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.btnSave: {
			MobclickAgent.onEvent(this, "BtnSave_DoubleMode");
			
			// isSaving stays true until MSG_SAVE_IMAGE is handled, so repeated taps within the 100
			// ms delay queue only one save.
			if (!isSaving) {
				try {
					isSaving = true;
					String sUrl = "javascript:cleanHalo()";
					mWebview.loadUrl(sUrl);
					Message msg_init = new Message();
					msg_init.what = MSG_SAVE_IMAGE;
					mHandler.sendMessageDelayed(msg_init, 100);
				} catch (Exception e) {
					e.printStackTrace();
					isSaving = false;
				}
			}
		}
			break;
		// Share has no in-progress flag, so each tap queues its own MSG_SHARE.
		case R.id.btnShare:
			MobclickAgent.onEvent(this, "BtnShare_DoubleMode");
			
			String sUrl1 = "javascript:cleanHalo()";
			mWebview.loadUrl(sUrl1);
			Message msg_init = new Message();
			msg_init.what = MSG_SHARE;
			mHandler.sendMessageDelayed(msg_init, 100);
			break;
		case R.id.relativelayout_edittext:
			if(relativelayoutET.getVisibility() == View.VISIBLE) {
				relativelayoutET.setVisibility(View.INVISIBLE);
				InputMethodManager imm = (InputMethodManager) EditorActivity2.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.btn_qipao: {
			String str = mEditTextQipao.getText().toString();
			int allcnt = 0;
			// Width units: each character in the range U+4E00 to U+9FA5 counts 2 and any other
			// character counts 1. More than 30 units is refused; 16 such characters give 32.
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
			// Wraps by inserting "&el&" before the character that would push a line past 10 units.
			// Eleven ASCII letters get a break before the 11th, and six wide characters get a
			// break before the 6th, giving 5 per line.
			for (int i = 0; i < str.length(); i++) {// 分行，以&el&作为分行标志位
				int nowcnt;
				String s = str.substring(i, i + 1);
				if (s.matches("[\\u4e00-\\u9fa5]+")) {
					nowcnt = 2;
				} else {
					nowcnt = 1;
				}
				cnt += nowcnt;
				if (cnt > 10) {// 气泡宽度不超过10个字符
					cnt = nowcnt;
					line++;
					newstr = newstr + "&el&";
				}
				newstr = newstr + str.charAt(i);
			}
			
			// Text within 30 units can still need 4 lines when wide characters leave gaps. For
			// example, 9 letters followed by a wide character pushes that character onto a new
			// line. Such text is refused.
			if (line > 3) {
				ShowToast("不能超过3行");
				break;
			}
			// 转义后放入 JavaScript 字符串
			newstr = newstr.replace("\\", "\\\\").replace("'", "\\'");
			// The escaped text is kept for the person being edited, so the grid listeners can
			// resend it after bubble changes.
			if (gPosition == 0) {
				String sUrl = "javascript:bubbleEditA('" + newstr + "')";
				strEditQipao = newstr;
				mWebview.loadUrl(sUrl);
			} else {
				String sUrl = "javascript:bubbleEditB('" + newstr + "')";
				strEditQipao2 = newstr;
				mWebview.loadUrl(sUrl);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Appends the current time in milliseconds to type, or returns just the time when type is
	 * null.
	 */
	private String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Checks the network first. When offline it posts the toast message and returns without
	 * checking the package. Otherwise it posts a toast if the package CheckisWXInstalled looks for
	 * is missing.
	 */
	private void DoCheckSharePrepare() {
		try {
			isNetConnected = CheckisNetworkConnected(this);
			if (!isNetConnected) {
				Message msg = new Message();
				msg.what = MSG_NET_CONNECTED_FALSE;
				mHandler.sendMessage(msg);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			isWXInstalled = CheckisWXInstalled(this);
			if (!isWXInstalled) {
				Message msg = new Message();
				msg.what = MSG_WX_INSTALLED_FALSE;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void DoCheckNetwork() {
		try {
			isNetConnected = CheckisNetworkConnected(this);
			if (!isNetConnected) {
				Message msg = new Message();
				msg.what = MSG_NET_CONNECTED_FALSE;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false for a null context or when there is no active network; otherwise returns the
	 * active network's isAvailable().
	 */
	public boolean CheckisNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Fetches the full installed package list on each call and looks for one exact package name.
	 */
	public boolean CheckisWXInstalled(Context context) {
		PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				if (pinfo.get(i).packageName.equals("com.tencent.mm"))
					return true;
			}
		}
		return false;
	}

	/**
	 * Rounds to the nearest pixel: 45 dp at density 1.5 gives 67.5 + 0.5, stored as 68.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 1080 px at density 3.0 gives 360 + 0.5, truncated to 360.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Builds one person's JSON from the positions stored in BasicData, looking each one up in that
	 * person's index list to get the value the page expects. Colors come from itemIndexsColor2
	 * with a "#" prefix. Person 0 also carries background and bdBubble; person 1 carries neither.
	 * Any exception, such as a stored position outside its list, returns null.
	 */
	private JSONObject getParam(int position) {
		JSONObject object;
		try {
			object = new JSONObject();
			if (position == 0) {
				JSONObject sexual = new JSONObject();
				sexual.put("id", getSexual(gMode, position));
				JSONObject hair = new JSONObject();
				hair.put("id",
						listAllTypeElemIndex.get(0).get(
								BasicData.itemIndexs2[gMode][position][0]));
				hair.put("color",
						"#" + BasicData.itemIndexsColor2[gMode][position][1]);
				hair.put("x", 0);
				hair.put("y", 0);
				JSONObject face = new JSONObject();
				face.put("id",
						listAllTypeElemIndex.get(2).get(
								BasicData.itemIndexs2[gMode][position][2]));
				face.put("color",
						"#" + BasicData.itemIndexsColor2[gMode][position][3]);
				face.put("x", 0);
				face.put("y", 0);
				JSONObject mouth = new JSONObject();
				mouth.put("id",
						listAllTypeElemIndex.get(6).get(
								BasicData.itemIndexs2[gMode][position][6]));
				mouth.put("x", 0);
				mouth.put("y", 0);
				JSONObject eye = new JSONObject();
				eye.put("id",
						listAllTypeElemIndex.get(5).get(
								BasicData.itemIndexs2[gMode][position][5]));
				eye.put("x", 0);
				eye.put("y", 0);
				JSONObject eyebrow = new JSONObject();
				eyebrow.put("id",
						listAllTypeElemIndex.get(4).get(
								BasicData.itemIndexs2[gMode][position][4]));
				eyebrow.put("x", 0);
				eyebrow.put("y", 0);
				JSONObject hat = new JSONObject();
				hat.put("id",
						listAllTypeElemIndex.get(11).get(
								BasicData.itemIndexs2[gMode][position][11]));
				hat.put("x", 0);
				hat.put("y", 0);
				JSONObject hobby = new JSONObject();
				hobby.put("id",
						listAllTypeElemIndex.get(12).get(
								BasicData.itemIndexs2[gMode][position][12]));
				hobby.put("x", 0);
				hobby.put("y", 0);
				JSONObject cloth = new JSONObject();
				cloth.put("id",
						listAllTypeElemIndex.get(10).get(
								BasicData.itemIndexs2[gMode][position][10]));
				cloth.put("x", 0);
				cloth.put("y", 0);
				JSONObject bdBubble = new JSONObject();
				int qipao_index = listAllTypeElemIndex.get(15).get(
						BasicData.itemIndexs2[gMode][position][15]);
				// A bubble value of 0 is replaced by the mode's fixed value: 1, 3 or 2 for modes
				// 0, 1 and 2. These are the same values getJSFunParam sends for bubble position 0.
				if(qipao_index==0) {
					if(gMode==0)
						qipao_index=1;
					if(gMode==1)
						qipao_index=3;
					if(gMode==2)
						qipao_index=2;
				}					
				bdBubble.put("id", qipao_index);
				bdBubble.put("x", 0);
				bdBubble.put("y", 0);
				JSONObject feature = new JSONObject();
				feature.put("id",
						listAllTypeElemIndex.get(8).get(
								BasicData.itemIndexs2[gMode][position][8]));
				feature.put("x", 0);
				feature.put("y", 0);
				JSONObject glass = new JSONObject();
				glass.put("id",
						listAllTypeElemIndex.get(9).get(
								BasicData.itemIndexs2[gMode][position][9]));
				glass.put("x", 0);
				glass.put("y", 0);
				JSONObject express = new JSONObject();
				express.put("id",
						listAllTypeElemIndex.get(14).get(
								BasicData.itemIndexs2[gMode][position][14]));
				express.put("x", 0);
				express.put("y", 0);
				JSONObject nose = new JSONObject();
				nose.put("id",
						listAllTypeElemIndex.get(7).get(
								BasicData.itemIndexs2[gMode][position][7]));
				nose.put("x", 0);
				nose.put("y", 0);
				JSONObject background = new JSONObject();
				background.put("id",
						listAllTypeElemIndex.get(13).get(
								BasicData.itemIndexs2[gMode][position][13]));

				object.put("sexual", sexual);
				object.put("hair", hair);
				object.put("face", face);
				object.put("mouth", mouth);
				object.put("eye", eye);
				object.put("eyebrow", eyebrow);
				object.put("hat", hat);
				object.put("hobby", hobby);
				object.put("cloth", cloth);
				object.put("feature", feature);
				object.put("glass", glass);
				object.put("express", express);
				object.put("nose", nose);
				if (position == 0) {
					object.put("background", background);
					object.put("bdBubble", bdBubble);
				}
			} else if (position == 1) {
				JSONObject sexual = new JSONObject();
				sexual.put("id", getSexual(gMode, position));
				JSONObject hair = new JSONObject();
				hair.put("id",
						listAllTypeElemIndex2.get(0).get(
								BasicData.itemIndexs2[gMode][position][0]));
				hair.put("color",
						"#" + BasicData.itemIndexsColor2[gMode][position][1]);
				hair.put("x", 0);
				hair.put("y", 0);
				JSONObject face = new JSONObject();
				face.put("id",
						listAllTypeElemIndex2.get(2).get(
								BasicData.itemIndexs2[gMode][position][2]));
				face.put("color",
						"#" + BasicData.itemIndexsColor2[gMode][position][3]);
				face.put("x", 0);
				face.put("y", 0);
				JSONObject mouth = new JSONObject();
				mouth.put("id",
						listAllTypeElemIndex2.get(6).get(
								BasicData.itemIndexs2[gMode][position][6]));
				mouth.put("x", 0);
				mouth.put("y", 0);
				JSONObject eye = new JSONObject();
				eye.put("id",
						listAllTypeElemIndex2.get(5).get(
								BasicData.itemIndexs2[gMode][position][5]));
				eye.put("x", 0);
				eye.put("y", 0);
				JSONObject eyebrow = new JSONObject();
				eyebrow.put("id",
						listAllTypeElemIndex2.get(4).get(
								BasicData.itemIndexs2[gMode][position][4]));
				eyebrow.put("x", 0);
				eyebrow.put("y", 0);
				JSONObject hat = new JSONObject();
				hat.put("id",
						listAllTypeElemIndex2.get(11).get(
								BasicData.itemIndexs2[gMode][position][11]));
				hat.put("x", 0);
				hat.put("y", 0);
				JSONObject hobby = new JSONObject();
				hobby.put("id",
						listAllTypeElemIndex2.get(12).get(
								BasicData.itemIndexs2[gMode][position][12]));
				hobby.put("x", 0);
				hobby.put("y", 0);
				JSONObject cloth = new JSONObject();
				cloth.put("id",
						listAllTypeElemIndex2.get(10).get(
								BasicData.itemIndexs2[gMode][position][10]));
				cloth.put("x", 0);
				cloth.put("y", 0);
				JSONObject feature = new JSONObject();
				feature.put("id",
						listAllTypeElemIndex2.get(8).get(
								BasicData.itemIndexs2[gMode][position][8]));
				feature.put("x", 0);
				feature.put("y", 0);
				JSONObject glass = new JSONObject();
				glass.put("id",
						listAllTypeElemIndex2.get(9).get(
								BasicData.itemIndexs2[gMode][position][9]));
				glass.put("x", 0);
				glass.put("y", 0);
				JSONObject express = new JSONObject();
				express.put("id",
						listAllTypeElemIndex2.get(14).get(
								BasicData.itemIndexs2[gMode][position][14]));
				express.put("x", 0);
				express.put("y", 0);
				JSONObject nose = new JSONObject();
				nose.put("id",
						listAllTypeElemIndex2.get(7).get(
								BasicData.itemIndexs2[gMode][position][7]));
				nose.put("x", 0);
				nose.put("y", 0);
				JSONObject background = new JSONObject();
				background.put("id",
						listAllTypeElemIndex2.get(13).get(
								BasicData.itemIndexs2[gMode][position][13]));

				object.put("sexual", sexual);
				object.put("hair", hair);
				object.put("face", face);
				object.put("mouth", mouth);
				object.put("eye", eye);
				object.put("eyebrow", eyebrow);
				object.put("hat", hat);
				object.put("hobby", hobby);
				object.put("cloth", cloth);
				object.put("feature", feature);
				object.put("glass", glass);
				object.put("express", express);
				object.put("nose", nose);
			}
		} catch (Exception e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}

	/**
	 * Mode 0 gives 0 for person 0 and 1 for person 1. Mode 1 gives 1 and mode 2 gives 0 for both
	 * persons, and any other mode gives 0.
	 */
	private int getSexual(int mode, int position) {
		int msexual = 0;
		if (mode == 0) {
			if (position == 0) {
				msexual = 0;
			} else {
				msexual = 1;
			}
		} else if (mode == 1) {
			msexual = 1;
		} else if (mode == 2) {
			msexual = 0;
		}
		return msexual;
	}

	// 获取当前元素颜色参数
	private String getColorParam(int curPosition, int curTypeIndex,
			int curElementIndex) {
		// For types 1 and 3, reads the shown color resource as a string and drops its first three
		// characters. Other types, or a person other than 0 or 1, give "".
		String ret = "";
		if (curPosition == 0) {
			if (curTypeIndex == 1 || curTypeIndex == 3) {
				String sColor = getResources().getString(
						listAllTypeElemShow.get(curTypeIndex).get(
								curElementIndex));
				ret = sColor.substring(3);
			}
		} else if (curPosition == 1) {
			if (curTypeIndex == 1 || curTypeIndex == 3) {
				String sColor = getResources().getString(
						listAllTypeElemShow2.get(curTypeIndex).get(
								curElementIndex));
				ret = sColor.substring(3);
			}
		}
		return ret;
	}

	// 获取当前函数参数
	private String getJSFunParam(int curPosition, int curTypeIndex,
			int curElemindex) {
		// Returns "name(param)". The name comes from ALL_PART_JSFUN2 by type, and person 1 adds
		// "B" except for background and bubble. Bubble positions 0 and 1 use fixed names ending in
		// A or B. The param is the index-list value, except that color types send a quoted "#"
		// color. Bubble position 0 sends the mode value, and position 1 sends 1 for person 0 and 2
		// for person 1.
		String ret = "";
		String sJsFun;
		String sParam;
		if (curPosition == 0) {
			sJsFun = getResources().getString(
					BasicData.ALL_PART_JSFUN2[curTypeIndex]);
			if (curTypeIndex == 15) {// 如果是气泡
				if (curElemindex == 0)
					sJsFun = "cleanBubbleTextA";
				else if (curElemindex == 1)
					sJsFun = "bubbleChangeA";
			}
			sParam = String.valueOf(listAllTypeElemIndex.get(curTypeIndex)
					.get(curElemindex));
			if (curTypeIndex == 1 || curTypeIndex == 3) {
				String sColor = getResources().getString(
						listAllTypeElemShow.get(curTypeIndex).get(curElemindex));
				sParam = "'" + "#" + sColor.substring(3) + "'";// 返回颜色参数
			} else if (curTypeIndex == 15) {
				if (curElemindex == 0) {
					if (gMode == 0)
						sParam = "" + 1;
					if (gMode == 1)
						sParam = "" + 3;
					if (gMode == 2)
						sParam = "" + 2;
				} else if (curElemindex == 1) {
					sParam = "" + 1;
				}
			}
			ret = sJsFun + "(" + sParam + ")";
		} else {// 第二个位
			sJsFun = getResources().getString(
					BasicData.ALL_PART_JSFUN2[curTypeIndex]);
			if (curTypeIndex == 15) {// 如果是气泡
				if (curElemindex == 0)
					sJsFun = "cleanBubbleTextB";
				else if (curElemindex == 1)
					sJsFun = "bubbleChangeB";
			}
			if (curTypeIndex != 15 && curTypeIndex != 13) {
				sJsFun = sJsFun + "B";
			}
			sParam = String.valueOf(listAllTypeElemIndex2.get(curTypeIndex)
					.get(curElemindex));
			if (curTypeIndex == 1 || curTypeIndex == 3) {
				String sColor = getResources()
						.getString(
								listAllTypeElemShow2.get(curTypeIndex).get(
										curElemindex));
				sParam = "'" + "#" + sColor.substring(3) + "'";// 返回颜色参数
			} else if (curTypeIndex == 15) {
				if (curElemindex == 0) {
					if (gMode == 0)
						sParam = "" + 1;
					if (gMode == 1)
						sParam = "" + 3;
					if (gMode == 2)
						sParam = "" + 2;
				} else if (curElemindex == 1) {
					sParam = "" + 2;
				}
			}
			ret = sJsFun + "(" + sParam + ")";
		}
		return ret;
	}
	
	/**
	 * Names the file appname plus the current milliseconds plus ".png", then saves it with the
	 * result toast shown.
	 */
	public void savePicture() {
		long nowTime = System.currentTimeMillis();
		String fileName = appname + nowTime + ".png";
		saveImage(fileName, true);
	}

	/**
	 * Returns the external storage directory plus "/" + appname when storage is mounted, and the
	 * app's internal files directory otherwise. saveImage returns 2 before calling this if storage
	 * is not mounted.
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
	 * Forces a square measure and layout of widthPixels by widthPixels, then returns the view's
	 * drawing cache; a null cache is logged and still returned.
	 */
	public Bitmap convertViewToBitmap(View view) {
		int widthSpec = View.MeasureSpec.makeMeasureSpec(widthPixels,
				View.MeasureSpec.EXACTLY);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(widthPixels,
				View.MeasureSpec.EXACTLY);
		view.measure(widthSpec, heightSpec);
		view.layout(0, 0, widthPixels, widthPixels);
		int imgWidth = dip2px(this, 320);
		if (imgWidth > view.getMeasuredWidth())
			imgWidth = view.getMeasuredWidth();
		int imgHeight = imgWidth;
		if (imgHeight > view.getMeasuredHeight())
			imgHeight = view.getMeasuredHeight();
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		if (bitmap == null) {
			Log.e(LOG_TAG, "convertViewToBitmap bitmap is null.");
		}
		return bitmap;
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

		// Same crop as MSG_SHARE: the centered square whose side is the cache height.
		mWebview.setDrawingCacheEnabled(true);
		int bitWidth = mWebview.getDrawingCache().getWidth();
		int bitHeight = mWebview.getDrawingCache().getHeight();

		Bitmap webview_bitmap = Bitmap.createBitmap(mWebview.getDrawingCache(),
				(bitWidth - bitHeight) / 2, 0, bitHeight, bitHeight, null,
				false);
		mWebview.setDrawingCacheEnabled(false);
		if (webview_bitmap == null) {
			Log.e(LOG_TAG, "webview_bitmap is null.");
		}

		String strPath = getSDPath();
		int result = 0;
		try {
			gCurFilePath = strPath + "/" + strFileName;
			File destDir = new File(strPath);
			// Creates missing parent folders. The mkdirs result is not checked, so a failure shows
			// up as an exception when the file is created, giving result 1.
			if (!destDir.exists()) {
				Log.d("MagicMirror", "Dir not exist create it " + strPath);
				destDir.mkdirs();
				Log.d("MagicMirror", "Make dir success: " + strPath);
			}
			File imageFile = new File(strPath + "/" + strFileName);
			imageFile.createNewFile();
			// PNG is lossless, so the quality argument of 50 does not change the output.
			// try-with-resources closes the stream even when compress fails.
			try (FileOutputStream fos = new FileOutputStream(imageFile)) {
				webview_bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
				fos.flush();
			}
			// Asks the media scanner to index the new file so gallery apps can list it.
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
		// With shareToast, the saved path or ErrorMsg's failure text is shown; the return code is
		// the same either way.
		if(shareToast)
			ShowToast(result == 0 ? getResources().getString(R.string.picture_path) + strPath
					+ "/" + strFileName : ErrorMsg.getErrorMsg(0, 1));
		return result;
	}

	/**
	 * Draws foreground over background at x 0, aligned to the bottom edge, on a new ARGB_8888
	 * bitmap the size of background. A 400 px high background with a 100 px high foreground places
	 * it at y 300. A null background returns null.
	 */
	private Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
		if (background == null) {
			return null;
		}
		int bgWidth = background.getWidth();
		int bgHeight = background.getHeight();
		int fgWidth = foreground.getWidth();
		int fgHeight = foreground.getHeight();
		Bitmap newbmp = Bitmap.createBitmap(bgWidth, bgHeight,
				Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newbmp);
		cv.drawBitmap(background, 0, 0, null);
		cv.drawBitmap(foreground, 0, bgHeight - fgHeight, null);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		return newbmp;
	}

	private void ShowToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}

	/**
	 * Longer, centered variant of ShowToast, used when the WebView setup retry fails.
	 */
	private void ShowToastForErrTips(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * onResume and onPause forward the page lifecycle to MobclickAgent.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Releases all five SoundPools; no sound can play after this.
	 */
	@Override
	protected void onDestroy() {
		listGridViews.clear();
		mViewPager = null;
		sp_save.release();
		sp_share.release();
		sp_shake.release();
		sp_boy.release();
		sp_girl.release();
		
		super.onDestroy();
	}
	/**
	 * Returns the cached bitmap for the resource id, keyed by the id's decimal string. On a miss
	 * it decodes the resource as RGB_565 and stores the result under the same key.
	 */
	public Bitmap readBitMap(int resId) { 
		  Bitmap bitmap = BitmapCacheLru.get(String.valueOf(resId));
		  if (bitmap == null){
			  BitmapFactory.Options opt = new BitmapFactory.Options(); 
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
	 * Posts a scroll to the strip's queue that centers the tab, first removing any earlier pending
	 * request. With tab left 960, strip width 1080 and tab width 191, it scrolls to 960 - (889 /
	 * 2) = 960 - 444 = 516.
	 */
	private void animateToTab(final int position) {
		final View tabView = mTabWidget.getChildAt(position);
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

	/**
	 * Joins the values with "|": {3, 0, 12} gives "3|0|12", and an empty array gives "".
	 */
	private String getNowElementString(int[] array) {
		String ret = "";
		if (array.length > 0) {
			ret = ret + array[0];
			for (int i = 1; i < array.length; i++) {
				ret = ret + "|" + array[i];
			}
		}
		return ret;
	}

	/**
	 * Reverses getNowElementString, but returns null unless the string is longer than one
	 * character and contains "|". "3|0|12" gives {3, 0, 12}, while "5" gives null. A non-numeric
	 * part throws NumberFormatException.
	 */
	private int[] getNowElementArray(String str) {
		int[] ret = null;
		if (str.length() > 1) {
			boolean bRight = false;
			for (int i = 0; i < str.length(); i++) {
				if (str.charAt(i) == '|') {
					bRight = true;
				}
			}
			if (bRight) {
				String[] values = str.split("\\|");
				ret = new int[values.length];
				for (int i = 0; i < values.length; i++) {
					ret[i] = Integer.valueOf(values[i]);
				}
			}
		}
		return ret;
	}
}
