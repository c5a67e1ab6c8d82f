/*
 * Shows a splash layout, then on a background thread waits about two seconds, copies stored
 * settings from the "config" preferences into BasicData, and opens either the guide screen or the
 * start screen before finishing itself. The version code it records uses the same key
 * StartActivity compares, so a new version opens the guide from here only once.
 */
package com.ralvivel.fsffeegyhj;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Window;

import com.banana.Coli;

public class LoadingPageActivity extends Activity {
	private SoundPool sp_loading;
	private int music_loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏 
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loading_page);
		Coli.Mmns(this);
		/*
		 * 初始化 SoundPool，其中 第一个 int 表示：允许同时播放多个音频，设为在一个较大的值 
		 * 第二个 int 表示：音频流类型，
		 * 第三个 int 表示：音频品质，0为默认 
		 * 
		 * AudioManager 类管理音频的播放类型，在 SoundPool() 里面的 int 值为：
		 * STREAM_VOICE_CALL: 电话音频。 
		 * STREAM_SYSTEM: 系统音频。 
		 * STREAM_RING: 响铃音频。 
		 * STREAM_MUSIC: 音乐音频。
		 * STREAM_ALARM: 警报音频。 
		 * STREAM_NOTIFICATION: 窗口顶部状态栏通知音频。
		 * 
		 * 
		 */
		sp_loading = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);

		// The sleeps run off the main thread so the splash layout is not blocked; startActivity
		// and finish are also called from this thread.
		Thread splashThread = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1200);
					Thread.sleep(800);
					// Each missing key falls back to a default: 1 (never entered, sound on) for
					// most keys, but SwitchShakeOn defaults to 0 and AppVersionCode to 0.
					SharedPreferences preferences = getSharedPreferences(
							"config", MODE_PRIVATE);
					//美颜界面的使用说明
					int nNeverEnteredEditorActivity = preferences.getInt("NeverEnteredEditorActivity", 1);
					if (nNeverEnteredEditorActivity == 1) {
						BasicData.isNeverEnterEditorActivity = true;
					} else {
						BasicData.isNeverEnterEditorActivity = false;
					}
					//获取双模编辑界面使用说明的配置
					nNeverEnteredEditorActivity = preferences.getInt("NeverEnteredEditorActivity2", 1);
					if (nNeverEnteredEditorActivity == 1) {
						BasicData.isNeverEnterEditorActivity2 = true;
					} else {
						BasicData.isNeverEnterEditorActivity2 = false;
					}
					
					int nSoundOn = preferences.getInt("SwitchSoundOn", 1);
					BasicData.setSoundSwitch(nSoundOn);
					int nShakeOn = preferences.getInt("SwitchShakeOn", 0);
					BasicData.setShakeSwitch(nShakeOn);
					
					int nCurVersionCode = getPackageManager()
							.getPackageInfo(getPackageName(), 0).versionCode;
					int nPreVersionCode = preferences
							.getInt("AppVersionCode", 0);
					// A fresh install stores nothing, so for example versionCode 5 against 0
					// selects the guide; an equal or higher stored code selects the start screen.
					if (nPreVersionCode < nCurVersionCode) {
						BasicData.isAppNewVersion = true;
					} else {
						BasicData.isAppNewVersion = false;
					}
					if (BasicData.isAppNewVersion) {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("AppVersionCode", nCurVersionCode);
						editor.commit();
						// The new code is committed before the guide starts, so StartActivity's
						// own version check later finds the codes equal and does not open the
						// guide again.
						BasicData.isAppNewVersion = false;						
						Intent it = new Intent(LoadingPageActivity.this,
								GuidePageActivity.class);
						startActivity(it); // 执行
						LoadingPageActivity.this.finish();
					} else {
						Intent it = new Intent(LoadingPageActivity.this,
								 StartActivity.class);
						startActivity(it); // 执行
						LoadingPageActivity.this.finish();
					}
					
				} catch (InterruptedException e) {
					// An interruption or missing package info skips navigation entirely and leaves
					// this screen open.
					e.printStackTrace();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

			}
		});// end of splashThread
		splashThread.start();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sp_loading.release();
	}
}
