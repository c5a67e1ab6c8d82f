/*
 * Shows a share panel that sends the image held in BitmapStore to WeChat chats or Moments, to QQ
 * friends, QZone or the QQ avatar, or to Weibo, and records each button press with MobclickAgent.
 * onCreate takes the bitmap and sets up the SDK handles and sound pools, and onClick checks the
 * network or app state before it starts a share. WeChat shares run on a worker thread that posts
 * messages 105 and 106 to mHandler, which shows and hides the sending overlay on the main thread.
 * The QQ paths first write the bitmap to a PNG through saveImage and getSDPath, then pass that
 * file path to the Tencent SDK. Weibo replies come back through onNewIntent into onResponse.
 */
package com.ralvivel.fsffeegyhj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;

public class ShareHelperActivity extends Activity implements View.OnClickListener, IWeiboHandler.Response  {

	private Context mContext = null;

	/**
	 * Name of the subfolder under external storage where getSDPath puts saved images.
	 */
	private String mAppname = "myotee";

	private String         LOG_TAG         = "ShareHelperActivity";

	/**
	 * Taken from BitmapStore in onCreate and recycled in onDestroy, so it must not be used after
	 * the activity is destroyed.
	 */
	private Bitmap mBitmap = null;
    
	private Button mButtonWeixin;
	private Button mButtonPengyouquan;
	private Button mButtonQQtouxiang;
	private Button mButtonQQHaoYou;
	private Button mButtonQZONE;
	private Button mButtonSinaWeibo;
	private Button mButtonCancel;
    private View mViewSending;

    private IWeiboShareAPI  mWeiboShareAPI  = null;
	
	/**
	 * Suffix added to each analytics event name: empty for the single modes and "_Double" for
	 * dmode0 to dmode2.
	 */
	private String strfrom = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharehelper);
		// This needs an extras Bundle with a non-null "from" string. Any value not listed below
		// leaves strfrom empty, the same as smode0 and smode1.
		String from = getIntent().getExtras().getString("from");
		if(from.equals("smode0")||from.equals("smode1")){
			
		}else if(from.equals("dmode0")){
			// For example, "dmode1" turns the WeChat event into "BtnShareWX_Double".
			strfrom = "_Double";
		}else if(from.equals("dmode1")){
			strfrom = "_Double";
		}else if(from.equals("dmode2")){
			strfrom = "_Double";
		}
		mContext = this;
		
		this.getWindow().setWindowAnimations(R.style.Dialog_WindowAnim);
		
		mButtonWeixin = (Button) findViewById(R.id.button_share_weixin);
		mButtonWeixin.setOnClickListener(this);
		
		mButtonPengyouquan = (Button) findViewById(R.id.button_share_pengyouquan);
		mButtonPengyouquan.setOnClickListener(this);
		
		mButtonQQtouxiang = (Button) findViewById(R.id.button_share_qqtouxiang);
		mButtonQQtouxiang.setOnClickListener(this);
		
		mButtonQQHaoYou = (Button) findViewById(R.id.button_share_qqhaoyou);
		mButtonQQHaoYou.setOnClickListener(this);
		
		mButtonQZONE = (Button) findViewById(R.id.button_share_qzone);
		mButtonQZONE.setOnClickListener(this);
		
		mButtonSinaWeibo = (Button) findViewById(R.id.button_share_sinaweibo);
		mButtonSinaWeibo.setOnClickListener(this);
		
		mButtonCancel = (Button) findViewById(R.id.button_share_close);
		mButtonCancel.setOnClickListener(this);
		
		// The sending overlay starts hidden with its rotation animation attached, and only
		// messages 105 and 106 change its visibility.
		mViewSending  = findViewById(R.id.relativelayout_share_dialog_sending);
		ImageView img_loading = (ImageView)findViewById(R.id.imageview_load);
		RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.refresh);
		img_loading.setAnimation(rotateAnimation);
		mViewSending.setVisibility(View.INVISIBLE);
		
		mBitmap = BitmapStore.getBitmap();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

		wx_api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		wx_api.registerApp("YOUR_WX_APP_ID");

		// Each pool allows up to 10 streams at once. The sound loads asynchronously, and the
		// returned id is what play() uses later.
		sp_save = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music_save = sp_save.load(this, R.raw.save_succeed, 1);
		
		sp_share = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music_share = sp_share.load(this, R.raw.share_succeed, 1);
		
		sp_shake = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music_shake = sp_shake.load(this, R.raw.shake, 1);

		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		// The Weibo app is registered only when it is already installed.
		if(mWeiboShareAPI.isWeiboAppInstalled()){
			mWeiboShareAPI.registerApp();
		} 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is recycled only when it exists and is not recycled yet. BitmapStore is
		// cleared as well, so the next share screen cannot pick up this bitmap.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = null;
		BitmapStore.delBitmap();
		sp_save.release();
		sp_share.release();
		sp_shake.release();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_share_close:
			MobclickAgent.onEvent(ShareHelperActivity.this,"BtnShare_BtnClose"+strfrom);
			finish();
			break;
		case R.id.button_share_weixin:
			MobclickAgent.onEvent(ShareHelperActivity.this,"BtnShareWX"+strfrom);
			
			// This refreshes the shared BasicData flags. Because the network flag is tested first
			// and || short-circuits, the WeChat flag is only read when the network check passed,
			// and it was refreshed in that same call.
			DoCheckSharePrepare();
			if ((BasicData.isNetConnected==false)||(BasicData.isWXInstalled==false)) {
				Log.d(LOG_TAG, "OnClick|" + BasicData.isNetConnected+"|"+BasicData.isWXInstalled);
				return;
			} else if (mBitmap == null) {
				Log.e(LOG_TAG, "mBitmap==null");
				return;
			}
		
			
			// The send runs off the main thread. Overlay changes go through mHandler as 105 (show)
			// and 106 (hide) because views may only be touched on the main thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Message msg_start = new Message();
					msg_start.what = 105;
					mHandler.sendMessage(msg_start);
					try {
						// Waits one second before building the request, so the overlay stays
						// visible for at least that long.
						Thread.sleep(1000);
						
						WXImageObject imgObj = new WXImageObject(mBitmap);

				   		WXMediaMessage msg = new WXMediaMessage();
				   		msg.mediaObject = imgObj;
				   	
				   		// WeChat gets a separate 120x120 thumbnail along with the full bitmap.
				   		Bitmap thumbBmp = Bitmap.createScaledBitmap(mBitmap, 120, 120, true);
				   		
				   		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
				   	
				   		SendMessageToWX.Req req = new SendMessageToWX.Req();
				   		req.transaction = buildTransaction("img");
				   		req.message = msg;
				   		// WXSceneSession sends to a chat. The Moments branch below is the same
				   		// except that it uses WXSceneTimeline.
				   		req.scene = SendMessageToWX.Req.WXSceneSession;
				   		boolean bSendReqResult = wx_api.sendReq(req);
				   		boolean bWXAppInstalled = wx_api.isWXAppInstalled();
				   		boolean bWXAppSupportAPI= wx_api.isWXAppSupportAPI();
						Log.d(LOG_TAG, "bSendReqResult:"+bSendReqResult+"|bWXAppInstalled:"+bWXAppInstalled+"|bWXAppSupportAPI"+bWXAppSupportAPI);
						if(BasicData.isSoundOn){
							// Arguments are left and right volume 1, priority 0, loop 0 (play
							// once) and rate 1.
							sp_share.play(music_share, 1, 1, 0, 0, 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// This sits in finally so the overlay is hidden even when building or
						// sending throws.
						Message msg_stop = new Message();
						msg_stop.what = 106;
						mHandler.sendMessage(msg_stop);
					}
				
				}
			}).start();

			break;
		case R.id.button_share_pengyouquan:
			MobclickAgent.onEvent(ShareHelperActivity.this,"BtnSharePYQ"+strfrom);
			
			DoCheckSharePrepare();
			if ((BasicData.isNetConnected==false)||(BasicData.isWXInstalled==false)) {
				Log.d(LOG_TAG, "OnClick|" + BasicData.isNetConnected+"|"+BasicData.isWXInstalled);
				return;
			} else if (mBitmap == null) {
				Log.e(LOG_TAG, "mBitmap==null");
				return;
			}

			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Message msg_start = new Message();
					msg_start.what = 105;
					mHandler.sendMessage(msg_start);
					try {
						Thread.sleep(1000);
						
						WXImageObject imgObj = new WXImageObject(mBitmap);

				   		WXMediaMessage msg = new WXMediaMessage();
				   		msg.mediaObject = imgObj;
				   	
				   		Bitmap thumbBmp = Bitmap.createScaledBitmap(mBitmap, 120, 120, true);
				   		
				   		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
				   	
				   		SendMessageToWX.Req req = new SendMessageToWX.Req();
				   		req.transaction = buildTransaction("img");
				   		req.message = msg;
				   		req.scene = SendMessageToWX.Req.WXSceneTimeline;
				   		wx_api.sendReq(req);
				   		wx_api.isWXAppInstalled();
				   		wx_api.isWXAppSupportAPI();
						if(BasicData.isSoundOn){
							sp_share.play(music_share, 1, 1, 0, 0, 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						Message msg_stop = new Message();
						msg_stop.what = 106;
						mHandler.sendMessage(msg_stop);
					}
				
				}
			}).start();

			
			break;
		// The QQ branches check only the network. Whether storage is mounted is checked later
		// inside each share method.
		case R.id.button_share_qqtouxiang:
			MobclickAgent.onEvent(ShareHelperActivity.this,"BtnShareQQTX"+strfrom);
			DoCheckNetwork();
			if (BasicData.isNetConnected==false) {
				Log.d(LOG_TAG, "OnClick|" + BasicData.isNetConnected);
				return;
			}
			setAvatar();
	
			break;
		case R.id.button_share_qzone:
			MobclickAgent.onEvent(ShareHelperActivity.this,"BtnShareQZONE"+strfrom);
			
			DoCheckNetwork();
			if (BasicData.isNetConnected==false) {
				Log.d(LOG_TAG, "OnClick|" + BasicData.isNetConnected);
				return;
			}
			
			shareToQZONE();
		
			break;
		case R.id.button_share_qqhaoyou:
			MobclickAgent.onEvent(ShareHelperActivity.this,"BtnShareQQHaoYou"+strfrom);
			DoCheckNetwork();
			if (BasicData.isNetConnected==false) {
				Log.d(LOG_TAG, "OnClick|" + BasicData.isNetConnected);
				return;
			}
			shareToQQHaoyou();
		
			break;
		case R.id.button_share_sinaweibo:
			MobclickAgent.onEvent(ShareHelperActivity.this,"BtnShareSinaWeibo"+strfrom);
			DoCheckNetwork();
			if (BasicData.isNetConnected==false) {
				Log.d(LOG_TAG, "OnClick|" + BasicData.isNetConnected);
				return;
			}
			
			weiboShare();
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates it. This field is set
	 * while the activity is built on the main thread, so handleMessage runs there.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				ShowToast("网络未连接，请连接网络");
				break;
			case 102:
				ShowToast("SD卡已拔出,录音功能暂不可用");
				break;
			case 103:
				ShowToast("未安装微信，请先安装");
				break;
			case 105:
				mViewSending.setVisibility(View.VISIBLE);
				break;
			case 106:
				mViewSending.setVisibility(View.INVISIBLE);
				break;
			default:

				break;
			}
			super.handleMessage(msg);
		}

	};
	
	private IWXAPI wx_api;
	/**
	 * Makes a transaction id from the type plus the current milliseconds. For example, "img" at
	 * 12345 ms gives "img12345", and a null type gives just "12345".
	 */
	private String buildTransaction(final String type) {
	   	return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	private void ShowToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}
	
	/**
	 * Returns the external storage root plus "/" plus mAppname when storage is mounted, and the
	 * app's internal files directory otherwise. Callers that go through saveImage only reach this
	 * when storage is mounted.
	 */
	public String getSDPath(){
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState()   
                            .equals(android.os.Environment.MEDIA_MOUNTED);//判断sd卡是否存在
	     if   (sdCardExist){                               
	          sdDir = Environment.getExternalStorageDirectory();//获取跟目录
	          return sdDir.toString()+"/" + mAppname;   
	     }else{
    	 return this.getFilesDir().getPath();
    }
	
	}

	private SoundPool sp_save;
	private int music_save;
	private SoundPool sp_share;
	private int music_share;
	private SoundPool sp_shake;
	private int music_shake;
	
	/**
	 * Returns 2 when external storage is not mounted, 1 when writing fails (the exception is
	 * printed), and 0 otherwise.
	 */
	public int saveImage(String strFileName, boolean shareToast) {
		// 0 means success. The catch blocks set it to 1, and the unmounted case returns 2 before
		// any file work starts.
		int  result      = 0;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (!sdCardExist) {
			ShowToast(ErrorMsg.getErrorMsg(0, 2));
			return 2;
		}
		if (mBitmap == null) {
			Log.e(LOG_TAG, "bitmap is null.");
		} 
		
		String strPath = getSDPath();
		try {
			File destDir = new File(strPath);
			if (!destDir.exists()) {
				Log.d("MagicMirror", "Dir not exist create it " + strPath);
				// mkdirs creates any missing parent folders along the whole path.
				destDir.mkdirs();
				Log.d("MagicMirror", "Make dir success: " + strPath);
			}

			// The same file name is reused, so each save overwrites the previous image.
			File imageFile = new File(strPath + "/" + strFileName);
			imageFile.createNewFile();
			try (FileOutputStream fos = new FileOutputStream(imageFile)) {
				// For PNG the quality value of 50 is ignored by Android, because PNG is lossless.
				mBitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
				fos.flush();
			}

			// Asks the media scanner to index the new file so it shows up in gallery apps.
			Intent intImgs = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(strPath + "/" + strFileName));
			intImgs.setData(uri);
			this.sendBroadcast(intImgs);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
			result = 1;
		} catch (Exception e) {

			e.printStackTrace();
			result = 1;
		}
		
		//如果是手动保存，则提醒用户存储路径
		if(shareToast && result == 0){
			ShowToast(getResources().getString(R.string.picture_path)+strPath+"/"+strFileName);
		}

		return result;
	}
	
	/**
	 * When the network check fails it returns early, so isWXInstalled keeps the value from an
	 * earlier call.
	 */
	private void DoCheckSharePrepare() {
        try {
			BasicData.isNetConnected = CheckisNetworkConnected(this);
			if(!BasicData.isNetConnected){
				ShowToast("网络未连接，请连接网络");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        try {
        	BasicData.isWXInstalled = CheckisWXInstalled(this);
        	if(!BasicData.isWXInstalled){
				ShowToast("未安装微信，请先安装");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
	}
	
	private void DoCheckNetwork() {
        try {
			BasicData.isNetConnected = CheckisNetworkConnected(this);
			if(!BasicData.isNetConnected){
				ShowToast("网络未连接，请连接网络");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
	}
	
	/**
	 * Returns false for a null context or when there is no active network. Otherwise it returns
	 * whether the active network is available.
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
	 * Goes through every installed package and matches the WeChat package name exactly. It returns
	 * false for a null list or when nothing matches.
	 */
	public boolean CheckisWXInstalled(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if(pinfo != null){
			for(int i=0;i < pinfo.size();i++){
				if(pinfo.get(i).packageName.equals("com.tencent.mm")){
					return true;
				}
			}
		}
		return false;
	}
	
	public Tencent mTencent;
	
	/**
	 * True only when a Tencent instance exists, its session is valid and it has an open id.
	 */
	public boolean ready(Context context) {
		return mTencent != null && (mTencent.isSessionValid() && mTencent.getOpenId() != null);
	}
	
	private void doSetAvatarByPath(String path) {
		Bundle params = new Bundle();
		
		params.putString("picture", path);
		
		Log.e(LOG_TAG, "path:" + path);
 
		mTencent.setAvatar(this, params, new AvatarBaseUiListener());
	}
 
	public void startAvatar() {
		String fileName = "test123.png";
		String path = "file://" + getSDPath() + "/"
				+ fileName;
		// The avatar request is sent only after saveImage returns 0. Any other result shows the
		// failure toast.
		if(saveImage(fileName, false)==0){
			doSetAvatarByPath(path);
		}else{
			ShowToast("图片保存失败，无法分享到qq和换头像.");
		}
		
	}
 
	public void setAvatar() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		// The toast does not stop the flow. When storage is unmounted, startAvatar's saveImage
		// then returns 2 and its own failure toast follows.
		if (!sdCardExist) {
			ShowToast(ErrorMsg.getErrorMsg(0, 2));
		} 
		// With a ready session the avatar flow starts at once. Otherwise it starts after the login
		// callback completes.
		if (ready(mContext)) {
			startAvatar();
		} else {
			LoginAndStartAvatar();
		}
	}
 
	/**
	 * All three callbacks are empty, so the result of the avatar request is not acted on.
	 */
	private class AvatarBaseUiListener implements IUiListener {
 
		@Override
		public void onComplete(JSONObject response) {
		
		}
 
		@Override
		public void onError(UiError e) {

		}
 
		@Override
		public void onCancel() {
		
		}
 
	}
	
	/**
	 * Sends onComplete to doComplete, which anonymous subclasses override. Errors and cancels are
	 * ignored.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {

		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * Logs in only when no session with an open id is ready. On success it requests the simple
	 * user info and then starts the avatar flow.
	 */
	private void LoginAndStartAvatar() {
		if (!ready(mContext)) {
			IUiListener listener = new BaseUiListener() {

				@Override
				protected void doComplete(JSONObject values) {
					// No listener is passed, so the user info reply is not read. startAvatar runs
					// right away and does not wait for that request.
					mTencent.requestAsync("user/get_simple_userinfo", null,
							"GET", null, null);
					startAvatar();
				}
			};
			mTencent.login(this, "all", listener);
		}
	}
 
	public void shareToQQHaoyou() {

		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (!sdCardExist) {
			ShowToast(ErrorMsg.getErrorMsg(0, 2));
		} 
		// The share still runs after the unmounted toast. startShareToQQHaoYou then hits the save
		// failure branch.
		startShareToQQHaoYou();
	}
 
	public void startShareToQQHaoYou() {
		String fileName = "test123.png";
		String path = getSDPath() + "/"
				+ fileName;
		if(saveImage(fileName, false)==0){
			doShareToQQHaoYouByPath(path);
		}else{
			ShowToast("当前图片保存失败，无法分享到QQ好友.");
		}
		
	}
 
	private void doShareToQQHaoYouByPath(String path) {
		Bundle params = new Bundle();
		params.putString("imageLocalUrl", path);
		
		String appName = "MYOTee";
		// req_type 5 and cflag 0 are passed through as given.
		int shareType = 5;
		int mExtraFlag = 0;
		
		params.putString("appName", appName);
		params.putInt("req_type", shareType);
		params.putInt("cflag", mExtraFlag);
		doShareToQQ(params);
	}
	
	private void shareToQZONE() {

		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (!sdCardExist) {
			ShowToast(ErrorMsg.getErrorMsg(0, 2));
		} 
		startShareToQZONE();
	}
 
	public void startShareToQZONE() {
		String fileName = "test123.png";
		String path = getSDPath() + "/"
				+ fileName;
		if(saveImage(fileName, false)==0){
			doShareToQZONEByPath(path);
		}else{
			ShowToast("图片保存失败，无法分享到QQ空间.");
		}
		
	}
	
	private void doShareToQZONEByPath(String path) {
		Bundle params = new Bundle();
		params.putString("imageLocalUrl", path);
		
		String appName = "MYOTee";
		int shareType = 5;
		int mExtraFlag = 0;
		// set the QZone flag so the share goes to QZone
		mExtraFlag |= 1;
		
		params.putString("appName", appName);
		params.putInt("req_type", shareType);
		params.putInt("cflag", mExtraFlag);
		
		doShareToQQ(params);
	}
	
	private void doShareToQQ(final Bundle params) {
		// Each share makes its own Tencent instance instead of using mTencent, so no login session
		// is needed for it.
		final Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		final Activity activity = this;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// shareToQQ is called from a new worker thread, and the listener callbacks log the
				// result and show it as a toast.
				tencent.shareToQQ(activity, params, new IUiListener() {

					@Override
					public void onCancel() {
						Log.e(LOG_TAG, "onCancel" );
					
					}

					@Override
					public void onComplete(JSONObject response) {
						Log.e(LOG_TAG, "onComplete" + response.toString());
						ShowToast(response.toString());
					}

					@Override
					public void onError(UiError e) {
						Log.e(LOG_TAG, "onError" + e.errorMessage);
						ShowToast(e.errorMessage);
					
					}
				});
			}
		}).start();
	}
	
	
	public boolean isInstallWeibo(){
		if(mWeiboShareAPI == null){
			return false;
		} else {
			return mWeiboShareAPI.isWeiboAppInstalled();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Weibo returns its result in a new intent, and this call hands it to onResponse on this
		// activity.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	public void downloadWeiboApp() {
		// The download listener is registered only when the API exists and Weibo is not installed.
		if(mWeiboShareAPI != null && !mWeiboShareAPI.isWeiboAppInstalled()){
			mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
				@Override
				public void onCancel() {
					ShowToast("取消安装");
				}
			});
		}
	}
	
	public void weiboShare(){
		
		// A message is sent only when Weibo is installed. Whether the installed version can send
		// is checked inside sendWeiboMessage.
		if(mWeiboShareAPI.isWeiboAppInstalled()){
			if(isInstallWeibo()){
				sendWeiboMessage();
			} else {
				ShowToast("微博没有安装哦，请先安装");
			}
		}else{
			ShowToast("未安装微博，请先安装");
		}
		
	}
	
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Only codes 0, 1 and 2 show a toast. Any other code is ignored without a message.
		switch(baseResp.errCode){
		case 0:
			ShowToast("成功");
			break;
		case 1:
			ShowToast("取消");
			break;
		case 2:
			ShowToast("Error Message: "+baseResp.errMsg);
			break;
		}
	}
	
	private ImageObject getImageObj(){
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(mBitmap);
		return imageObject;
		
	}

	public void sendWeiboMessage(){
		// When the installed Weibo version does not support the API, the user gets an upgrade
		// toast and nothing is sent.
		if(mWeiboShareAPI.isWeiboAppSupportAPI()){
			WeiboMessage weiboMessage = new WeiboMessage();
			weiboMessage.mediaObject = getImageObj();
			
			SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
			// Unlike the WeChat ids, this transaction id is only the current milliseconds, with no
			// type prefix.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.message = weiboMessage;
			mWeiboShareAPI.sendRequest(request);
		} else {
			ShowToast("微博版本不支持第三方应用发微博，请升级最新版本");
		}
		
	}
	
}
