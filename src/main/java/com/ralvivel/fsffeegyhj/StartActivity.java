/*
 * Home screen that routes five buttons and a sound-toggle image through one click handler, which
 * records an analytics event and opens the matching screen, playing a voice clip first when sound
 * is on. Sound state lives in BasicData and is persisted as "SwitchSoundOn" in the "config"
 * preferences that LoadingPageActivity reads at startup. onCreate also repeats the version check
 * that may open the guide, and onDestroy ends the whole process when the screen is finishing.
 */
package com.ralvivel.fsffeegyhj;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

public class StartActivity extends Activity implements View.OnClickListener {
    private Button btnEditorMale,btnEditorFemale,btnDouble,btnAboutus,btnFeedBack;
	private ImageView imgSoundSwitch;
    /**
     * Two pools with one sample each; music_boy and music_girl hold the ids returned by load,
     * which play needs.
     */
    private SoundPool sp_boy,sp_girl;
    private int music_boy,music_girl;

	private String SCAN_PATH ="myotee";
	private String LOG_TAG = "MYOFace";
    FeedbackAgent agent;
	
    /**
     * The guide check runs first, before super.onCreate and the layout; it only reads preferences
     * and may start an activity, touching no views.
     */
    @Override  
    protected void onCreate(Bundle savedInstanceState) {
        //start guide page
    	CheckGuidePage();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		btnEditorMale = (Button) findViewById(R.id.btnEditorMale);
		btnEditorFemale = (Button) findViewById(R.id.btnEditorFemale);
		btnFeedBack = (Button) findViewById(R.id.btnFeedBack);
		btnDouble = (Button) findViewById(R.id.btnDouble);
		btnAboutus = (Button) findViewById(R.id.btnAboutus);
        imgSoundSwitch = (ImageView)findViewById(R.id.imageview_soundswitch);
        // The icon starts from the flag LoadingPageActivity loaded from preferences.
        if(BasicData.isSoundOn){
            imgSoundSwitch.setBackgroundResource(R.drawable.bt_homepage_sound_on);
        }else{
            imgSoundSwitch.setBackgroundResource(R.drawable.bt_homepage_sound_off);
        }

        btnEditorMale.setOnClickListener(this);
		btnEditorFemale.setOnClickListener(this);
		btnFeedBack.setOnClickListener(this);
		btnDouble.setOnClickListener(this);
		btnAboutus.setOnClickListener(this);
        imgSoundSwitch.setOnClickListener(this);

		// SoundPool.load decodes in the background, so a tap made before loading finishes may play
		// nothing.
		sp_boy = new SoundPool(10, AudioManager.STREAM_SYSTEM,5);
		//Load the sound effects.
		music_boy = sp_boy.load(this, R.raw.boy,1);
		sp_girl = new SoundPool(10, AudioManager.STREAM_SYSTEM,5);
		music_girl = sp_girl.load(this, R.raw.girl,1);
		MobclickAgent.setDebugMode(true);
		MobclickAgent.onEvent(this, "EnterMainPage");

		// 查看是否有新的反馈，有则给出通知
		agent = new FeedbackAgent(this);
		agent.sync();

		// Kept as fields for the sound toggle in onClick, which writes through this same editor on
		// each tap.
		preferences = getSharedPreferences("config", MODE_PRIVATE);
		editor = preferences.edit();

		//设置动画
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.btn_in_from_left);
		btnEditorMale.startAnimation(animation);
		btnDouble.startAnimation(animation);
		animation = AnimationUtils.loadAnimation(this, R.anim.btn_in_from_right);
		btnEditorFemale.startAnimation(animation);
		btnAboutus.startAnimation(animation);
	}

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

	/**
	 * Same rule as LoadingPageActivity: a stored code below the installed versionCode (0 when
	 * absent) is replaced and the guide opens. When the splash screen has already committed the
	 * new code, the two are equal here and nothing happens; any exception is only printed.
	 */
	private void CheckGuidePage(){
		try {
			int nCurVersionCode = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
			SharedPreferences preferences = getSharedPreferences("config",
					MODE_PRIVATE);
			int nPreVersionCode = preferences.getInt("AppVersionCode", 0);
			if (nPreVersionCode < nCurVersionCode) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("AppVersionCode", nCurVersionCode);
				editor.commit();
				//运行新版本时显示引导界面
				Intent it = new Intent(StartActivity.this,GuidePageActivity.class);
				startActivity(it); // 执行
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both pools are released on every destroy, including a configuration change, because
		// onCreate builds new ones.
		sp_boy.release();
		sp_girl.release();
		// Only leaving home ends the process; a configuration change recreates the screen.
		if (isFinishing()) {
			MobclickAgent.onKillProcess(this);
			System.exit(0);
		}
	}

    @Override  
    public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnFeedBack:
				MobclickAgent.onEvent(this, "BtnFeedBack");
				agent.startFeedbackActivity();
				break;
            case R.id.imageview_soundswitch:
                // Flips the shared flag and its icon, then commits the int form from
                // getSoundSwitch under the key read at startup, so the choice survives a restart.
                if(BasicData.isSoundOn){
                    BasicData.isSoundOn = false;
                    imgSoundSwitch.setBackgroundResource(R.drawable.bt_homepage_sound_off);
                }
                else{
                    BasicData.isSoundOn = true;
                    imgSoundSwitch.setBackgroundResource(R.drawable.bt_homepage_sound_on);
                }
                int nSoundOn = BasicData.getSoundSwitch();
                editor.putInt("SwitchSoundOn", nSoundOn);
                editor.commit();
                break;
			case R.id.btnEditorMale:
				MobclickAgent.onEvent(this, "BtnMale");
                if(BasicData.isSoundOn){
                    // Full left and right volume, priority 0, no loop, normal rate.
                    sp_boy.play(music_boy, 1, 1, 0, 0, 1);
                }

                Intent maleintent = new Intent();
                maleintent.setClass(StartActivity.this, EditorActivity.class);
    			Bundle malebundle = new Bundle();
    			// Both editor buttons open the same EditorActivity and differ only in the
    			// "editType" extra, "male" or "female"; both use request code 1.
    			malebundle.putString("editType","male");
                maleintent.putExtras(malebundle);
                startActivityForResult(maleintent, 1);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;

			case R.id.btnEditorFemale:
				MobclickAgent.onEvent(this, "BtnFemale");
                if(BasicData.isSoundOn){
                    sp_girl.play(music_girl, 1, 1, 0, 0, 1);
                }
                Intent femaleIntent = new Intent();
                femaleIntent.setClass(StartActivity.this, EditorActivity.class);
                Bundle femaleBundle = new Bundle();
                femaleBundle.putString("editType","female");
                femaleIntent.putExtras(femaleBundle);
                startActivityForResult(femaleIntent, 1);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			case R.id.btnDouble:
				MobclickAgent.onEvent(this, "BtnDouble");
				Intent doubleIntent = new Intent();
				doubleIntent.setClass(StartActivity.this, ChooseDoubleModeActivity.class);
				startActivity(doubleIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			case R.id.btnAboutus:
				MobclickAgent.onEvent(this, "BtnFindMore");
				Intent moreIntent = new Intent();
				moreIntent.setClass(StartActivity.this, AboutUsActivity.class);
				startActivity(moreIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			default:
				break;
		}
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only result code 2 refreshes the icon from BasicData.isSoundOn; the request code is
    	// ignored and any other result leaves the icon as it was.
    	if (resultCode==2){
    		 if(BasicData.isSoundOn){
    	            imgSoundSwitch.setBackgroundResource(R.drawable.bt_homepage_sound_on);
    	        }else{
    	            imgSoundSwitch.setBackgroundResource(R.drawable.bt_homepage_sound_off);
    	        }
    	}

    }  
    

  
	/**
	 * 获取SD卡下的myotee目录路径，没有SD卡时返回应用内部目录
	 * @return sd卡路径
	 */
    public String getSDPath(){
            // Example: with storage mounted the result is the external root plus "/myotee";
            // otherwise it is the app's internal files directory with no subfolder. Only the
            // string is built; no directory is created.
            String sdDir = null;
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
            if(sdCardExist) {
                sdDir = Environment.getExternalStorageDirectory().toString()+"/"+ SCAN_PATH;//获取根目录
            } else {
                sdDir= getFilesDir().getPath();
            }
            return sdDir;
    }

	private void ShowToast(String msg) {
		Toast toast = Toast.makeText(this, msg,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}
	
	public String[] allFiles;
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume here and onPause below bracket each visible period of this screen
		// for the analytics session.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


}
