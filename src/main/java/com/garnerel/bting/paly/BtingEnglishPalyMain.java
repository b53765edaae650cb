/*
 * Plays a lesson's audio one sentence at a time and shows each sentence's text, with repeat modes,
 * a move on to the next lesson, and a record of listening sessions in a database. LoadData fills
 * the sentence lists of the shared PalyConfig object from a class or a picker. BindPage turns
 * PlayIndex into StartTime and EndTime and swaps the player when the audio file changes. PalyStart
 * and PalyStop switch isHand, which gates a 50 ms loop (mUpdateResults) that advances, repeats or
 * ends the lesson. A second 500 ms loop updates the text line and rebuilds the overlay panels
 * after an orientation change, using flags kept in paly.
 */
package com.garnerel.bting.paly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnerel.btenglish.BtingEnglish;
import com.garnerel.btenglish.BtingEnglishPalyChild;
import com.garnerel.btenglish.BtingEnglishPalyMenu;
import com.garnerel.btenglish.R;
import com.garnerel.btenglish.WidgetData;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.DateTime;
import com.garnerel.bting.config.ExaminationUpdate;
import com.garnerel.bting.config.Lrc;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.config.SetMediaPlayer;
import com.garnerel.bting.exam.Dict;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements AdListener because the interstitial created in ShowAdmob registers this activity as
 * its listener.
 */
public class BtingEnglishPalyMain extends Activity implements AdListener{
	/**
	 * Top bit of an int, used only as the window flag set in onCreate.
	 */
	public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000; //需要自己定义标志
	public AudioManager audiomanage;
	/**
	 * Starts as an empty player from init. BindPage releases it and installs a player for the
	 * sentence's audio file each time file_name changes, and onDestroy releases whichever player
	 * is current.
	 */
	MediaPlayer myPlayer;
	
	
	
	/**
	 * Shared state taken from BtingEnglish.paly. ChildIsClick and ChildIsClick2 are never set true
	 * in this class; the loop here only reads and clears them.
	 */
	public PalyConfig paly=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		// The window flag is set so that the Home key can reach onKeyDown, which then stops playback
		// before going home.
		getWindow().setFlags(FLAG_HOMEKEY_DISPATCHED, FLAG_HOMEKEY_DISPATCHED);
		
		setContentView(R.layout.play);
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);         
		// The wake lock is created here, but LoadPL decides whether it stays held.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
		| PowerManager.ON_AFTER_RELEASE, "Paly");  
		paly=BtingEnglish.paly;		
		
		// Order matters: init finds the views and creates the player that SetPalyMenu, LoadData,
		// BindPage and PalyStart use. LoadData must fill PalyArry and reset PlayIndex before
		// BindPage reads them, and PalyStart needs the player BindPage prepared.
		this.init();
		this.SetPalyMenu();
		this.LoadData();
		this.BindPage();
		this.PalyStart();
		this.LoadPL();
		this.initPhoneStatus();
		
		// Starts the text loop at once; _updateThreadLcr reposts itself every 500 ms until
		// onDestroy removes it.
		handlerLcr.post(_updateThreadLcr);
		
		//谷歌广告(谷歌广告):
	    AdView adView = new AdView(this, AdSize.IAB_MRECT, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    // A medium-rectangle banner goes into the banner layout; PalyStop shows that layout on
	    // later pauses, and most buttons hide it.
	    adView.loadAd(new AdRequest());
	    banner.addView(adView);
	    
	    //全屏广告
	    ShowAdmob();

	}
	
	
	protected InterstitialAd interstitial;
	/**
	 * Loading is asynchronous: onReceiveAd shows the ad when it arrives if Config.IsShowAdmob is
	 * set, and PalyStop shows it on the first pause of a playing player.
	 */
	public void ShowAdmob() {
	    // Create an interstitial.
	    interstitial = new InterstitialAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
	    // Create ad request.
	    AdRequest adRequest = new AdRequest();
	    // Begin loading your interstitial.
	    interstitial.setAdListener(this);
	    interstitial.loadAd(adRequest);
	}
	
	
	/**
	 * Records the new orientation (2 landscape, 1 otherwise). The 500 ms text loop sees the
	 * nonzero IsH and calls LoadChildOrMenu.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		   IsH=2;
		else 
		   IsH=1;
	}
	
	/**
	 * Clears both overlay frames, then reopens the child list and the menu whose paly flags are 1.
	 * Resetting IsH to 0 makes the text loop do this once per orientation change.
	 */
	public void LoadChildOrMenu(){		
		this.GoBack();
		this.GoBack2();
		if (paly.PalyOpenPageChild==1){
		   this.ShowList=true;	
		   this.OpenChild();
		}
		
		if (paly.PalyOpenPageMenu==1){
		   this.OpenDownPaleMenu();
		}
		
		this.IsH=0;
	}
	
	/**
	 * lrcClass.getIndex maps a playback position to a text row; -1 means no row, and the text is
	 * left as it was. A pending background colour from the menu is applied once, then
	 * IsUpdatePaleBg is cleared.
	 */
	public void _showLCR(int newPalyTimes){
		int newRow=lrcClass.getIndex(newPalyTimes);//分析歌词 显示进度
	    if (newRow!=-1){
	    	PalyLrc.setText(lrcClass.getHintText(newRow,paly._showLCR)); 
	    	if (paly.IsUpdatePaleBg){
	    	    relativeLayout3.setBackgroundColor(Color.parseColor(paly.PaleMenuBg));
	    	    paly.IsUpdatePaleBg=false;
	    	}
	    }
	}
	
	/**
	 * Only the first pause of a playing player shows the interstitial; later pauses show the
	 * banner instead.
	 */
	boolean IsShowAdmob=true;
	Handler handlerLcr = new Handler(); 
	 /**
	  * Text loop: it reads the position of whichever player is current, so it follows the swaps
	  * BindPage makes.
	  */
	 Runnable _updateThreadLcr =new Runnable(){    
		   @Override    
		   public void run() {	  
			   	int newPalyTimes = 0; 
			   	// The next run is scheduled before any work, so the 500 ms cycle continues on
			   	// every pass.
			   	handlerLcr.postDelayed(_updateThreadLcr, 500);    
			   	newPalyTimes = myPlayer.getCurrentPosition(); //播放当前播放时间    				    	
			   //歌词显示
			   _showLCR(newPalyTimes);
			   
			   if (IsH!=0){
				   LoadChildOrMenu();
			   }
		   }    
	 };
	
	/**
	 * Looping is turned off so completion fires at the end of the file, and the listener's
	 * isFinish flag counts as reaching EndTime in mUpdateResults. PalyStart calls this each time
	 * because BindPage may have installed a new player without the listener.
	 */
	public void _myPlayCirculation(){
		myPlayer.setLooping(false);
		myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
				 isFinish=true;				 			
			}			
		});
	}
	/**
	 * Called when the loop passes the last sentence. Mode 3 replays the same lesson from index 0.
	 * Otherwise, with the Next option on, it loads the following lesson; with it off, playback
	 * stops.
	 */
	public void PickerCirculation(){
		if (paly.palyCodeNameIndex==3){//课文循环到头了	
			paly.PlayIndex=0;								
			PalyStop();	
			BindPage();
			PalyStart();											
		}else{//跳转下一课程										
			if (paly.PalyMenuGoOn){
				
				PalyStop();									
				String NextClassId="";
				// A picker moves to the next higher picker_id in bt_picker, and a class follows
				// the next_id column of its bt_class row.
				if (paly.IsParentOrChild){
					NextClassId=Config.ManagerDb.getData("select picker_id from bt_picker where picker_id>"+paly.PalyClassId+" limit 1");
				}else{
					NextClassId=Config.DataDb.getData("select next_id from bt_class where class_id="+paly.PalyClassId);
				}								
								
				// "-1" or an empty result means there is no next lesson. A class lesson then shows
				// the PalyFinish message; a picker stops without a message. Either way the player
				// stays stopped by the PalyStop above.
				if ((NextClassId.equals("-1"))||(NextClassId.equals(""))){	
					if (!paly.IsParentOrChild){
					    paly.Meg(this, this.getString(R.string.PalyFinish));
					}
				}else{					
					paly.PalyClassId=NextClassId;
					paly.PlayIndex=0;
					// LoadData also resets PlayIndex and logs a bt_class_listen row for the new
					// lesson.
					this.LoadData();
					this.BindPage();
					this.PalyStart();
				}
			}else{
				PalyStop();
			}
		}	
	}
	
	/**
	 * Records DateStart for UpdateAction, sets the button icon to its stop image, marks the state
	 * as playing and enables the loop with isHand. AddAction opens a new bt_actions row whose id
	 * UpdateAction later fills in.
	 */
	public void PalyStart() {
		DateStart=   DateTime.getDate("yyyy-MM-dd HH:mm:ss"); 
    	 ImageView PalyStart=(ImageView)findViewById(R.id.PalyStart);
         PalyStart.setImageResource(R.drawable.bt_bt_paly_stop);                  
         if (paly.PlayIndex >= paly.PalyArry.size()) {
            paly.PlayIndex = 0;
            // Clearing PalyMusicName makes BindPage's file-name check fail, so the first
            // sentence's file is reloaded even if it has the same name.
            PalyMusicName = "";          
            this.BindPage();
        }
        PalyKind = false;
        if (myPlayer.isPlaying()) {
            myPlayer.pause(); 
        }        
        this.isHand=true;
        myPlayer.start();         
        // The loop removes any pending copy of itself before reposting, so posting here never
        // starts a second loop.
        mHandler.post(mUpdateResults);
        this.AddAction();
        _myPlayCirculation();
    }
	
	/**
	 * Clearing isHand leaves the 50 ms loop running but idle. Ads are shown only if the player was
	 * actually playing. UpdateAction runs in every case and writes the time since the last
	 * PalyStart into the current action row.
	 */
	public void PalyStop() {
		this.isHand=false;
		ImageView PalyStart=(ImageView)findViewById(R.id.PalyStart);
		PalyStart.setImageResource(R.drawable.bt_bt_paly_paly);            
        PalyKind = true;
        if (myPlayer.isPlaying()) {       	
            myPlayer.pause();
            if (IsShowAdmob){
              interstitial.show();
              IsShowAdmob=false;
            }else{
               banner.setVisibility(View.VISIBLE);   
            }
        }       
        UpdateAction();

    }
	
	/**
	 * True while paused or stopped. The Last, Next and list-click paths use it to choose between
	 * PalyStart, which also logs a new action, and a plain restart of the player.
	 */
	Boolean PalyKind = false;
	String PalyMusicName = "";
	String DateStart = "";
    String DateEnd = "";
    int ActionId = 0;
	
	/**
	 * GetSecond's result is divided by 1000 to give seconds, so it is handled as milliseconds. For
	 * example, 90000 is stored as start_time 90000 and duration 90.0 in the row that AddAction
	 * created.
	 */
	public void UpdateAction() {
		 DateEnd=   DateTime.getDate("yyyy-MM-dd HH:mm:ss"); 
		 long Millis=DateTime.GetSecond(DateStart,DateEnd);
		 float seconds = Millis /1000F;
		 Config.ManagerDb.ExcSQL("update bt_actions set start_time="+Millis+", duration="+seconds+" where id="+ActionId);
    }
    
	/**
	 * action_type is 2 when MainWidgetCode is 2, otherwise 1.
	 */
	public void AddAction() {
		int code=1;
		if (paly.MainWidgetCode==2)
			code=2;

		String ActionDateTime="";
		if (ActionDateTime.equals(""))
			ActionDateTime=DateTime.getDate("yyyy-MM-dd HH:mm:ss"); 
	
		// Splitting the "yyyy-MM-dd HH:mm:ss" timestamp at the space gives the date part for
		// action_date and the time part for others.
		String other[]=ActionDateTime.split(" ");					  
		// The new id is the highest existing id plus one.
		ActionId=Config.ManagerDb.getNumber("select id from bt_actions order by id desc limit 1")+1;	
		String ActionSql="insert into bt_actions(id,resource_id,action_type,data_id,Data_name,action_date,start_time,duration,others)";
		
		// Single quotes in the lesson name are doubled to keep the SQL string literal intact; for
		// example, It's is written as It''s.
		ActionSql+="values("+ActionId+","+paly.ClickResourceId+","+code+","+paly.PalyClassId+",'"+paly.PalyClassName.replace("'", "''")+"','"+other[0]+"',0,0.0,'"+other[1]+"')";
		Config.ManagerDb.ExcSQL(ActionSql);		
	}
			
	
	/**
	 * Syncs the Last and Next buttons with PlayIndex and loads the timing of the current sentence
	 * into StartTime and EndTime.
	 */
	public void BindPage() {
        Button Last = (Button) findViewById(R.id.PalyLast);
        if (paly.PlayIndex == 0) {
            Last.setEnabled(false);
            Last.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_bt_paly_last_not, 0, 0, 0);
        } else {
            Last.setEnabled(true);
            Last.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_bt_paly_last, 0, 0, 0);
        }

        Button Next = (Button) findViewById(R.id.PalyNext);
        if (paly.PlayIndex >= paly.PalyArry.size()) {
            Next.setEnabled(false);
            Next.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_bt_paly_next_not, 0, 0, 0);
        } else {
        	Next.setEnabled(true);
            Next.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_bt_paly_next, 0, 0, 0);
            // Each row map has the eight string keys filled by LoadData.
            Map<String, Object> mData=paly.PalyArry.get(paly.PlayIndex);
            paly.PlayTitle=mData.get("is_title").toString();
            paly.contID=mData.get("content_id").toString();
            
            // Both times are used as milliseconds, by seekTo and by the end check in
            // mUpdateResults.
            paly.StartTime=(int)PalyConfig.getTime(mData.get("start_time").toString());
            paly.EndTime=(int)PalyConfig.getTime(mData.get("end_time").toString());      
            
            // The player is replaced only when the file name differs, so consecutive sentences
            // from one file keep the running player and its position.
            if (!PalyMusicName.equals(mData.get("file_name").toString())){
            	PalyMusicName=mData.get("file_name").toString();
                 lrcClass=new Lrc(mData.get("class_id").toString());
                //取得资源对象
            	try {
            	    if (myPlayer.isPlaying())
                        myPlayer.pause();
            	    // The old player is reset and released before the new one is made. The new
            	    // player is only sought to StartTime; the caller starts it.
            	    myPlayer.reset();
            	    myPlayer.release();
                    // The path is the resource bundle name without ".zip", then VersionUrl, then
                    // the row's file_name.
                    myPlayer = SetMediaPlayer.getMediaPlayer(BtingEnglishPalyMain.this, paly.ResourceData.get("bundle_name").toString().replace(".zip", "")+paly.VersionUrl+mData.get("file_name").toString()); 
                    myPlayer.seekTo(paly.StartTime);
                  } catch (IllegalStateException e) {
                     // Only logged; the bind goes on with whatever myPlayer holds.
                     Log.d("myPalyerWrong", e.getMessage());
                  }
            }
            
            //播放时间重新赋值
            if ((paly.EndTime==0)&&(paly.PlayIndex!=0)){
               // An end_time of 0 on any row but the first means play to the end of the file; for
               // example, a 95000 ms file makes EndTime 95000.
               paly.EndTime=myPlayer.getDuration();
            }
            //判断是否为组合课程中的实例
            if (paly.IsParentOrChild) {           	
               // Picker rows are restarted at StartTime by the loop's default mode.
               isStartPaly=true;      
            }
        }
    }	
    /**
     * Set by the completion listener and cleared whenever the loop acts on it.
     */
    Boolean isFinish = false;
    /**
     * Whether the child list is currently shown in MainFramChild.
     */
    Boolean ShowList = false;
    
	/**
	 * Clears all three lists and PlayIndex, then loads the sentence ids of a class (bt_playinfo in
	 * DataDb) or a picker (bt_picker_playinfo in ManagerDb). It fetches the sentence rows from
	 * bt_playinfo_withflag and sorts them by time_flag into two lists. UpdatePalyArry then chooses
	 * the list to play, and a bt_class_listen row is recorded.
	 */
	public void LoadData() {	

        paly.PalyArry.clear(); 
        paly.PalyArry_one.clear();
        paly.PalyArry_tow.clear();
        paly.PlayIndex=0;        
        // The leading 0 keeps the IN list valid when no ids are found: it then reads "in (0)"; ids
        // 5 and 6 give "0,5,6".
        String cont_id="0";	        
        Cursor cur; 
        int isPicker;
        
        if (!paly.IsParentOrChild){
        	String sql ="select content,translation,is_title,file_name,start_time,end_time,class_id,content_id from bt_playinfo where class_id="+paly.PalyClassId+" order by content_id";
        	paly.PalyClassName=Config.DataDb.getData("select class_name from bt_class where class_id="+paly.PalyClassId);
        	String sql1 ="select content_id from bt_playinfo where class_id="+paly.PalyClassId+" order by content_id";
        	cur = Config.DataDb.Query(sql1);
        	isPicker=0;
        }
        else
        {
        	String sql ="select content,translation,is_title,file_name,start_time,end_time,class_id,content_id from bt_picker_playinfo where picker_id="+paly.PalyClassId;
        	String sql1 ="select content_id from bt_picker_playinfo where picker_id="+paly.PalyClassId+" order by content_id";
        	paly.PalyClassName=Config.ManagerDb.getData("select  name from bt_picker where  picker_id="+paly.PalyClassId);
        	cur = Config.ManagerDb.Query(sql1);
        	isPicker=1;
        }        
        TextView PalyTitle=(TextView)findViewById(R.id.PalyTitle);
        PalyTitle.setText(paly.PalyClassName);
        
        while (cur.moveToNext()) {
        	cont_id+=","+cur.getString(0);
        }        
        cur.close();   
        
        String findSql="select content,translation,is_title,file_name,start_time,end_time,class_id,content_id from bt_playinfo_withflag where content_id in ("+cont_id+") ";
        if (paly.time_flag!=0){	        
	        // Rows with time_flag 1 are loaded only when the lesson setting time_flag is nonzero.
	        Cursor cur1 = Config.DataDb.Query(findSql+" and time_flag=1");        
	        while (cur1.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("content", cur1.getString(0));
				map.put("translation", cur1.getString(1));
				map.put("is_title", cur1.getString(2));
				map.put("file_name", cur1.getString(3)); 
				map.put("start_time", cur1.getString(4));
				map.put("end_time", cur1.getString(5));
				map.put("class_id", cur1.getString(6));
				map.put("content_id", cur1.getString(7)); 	
				
				paly.PalyArry_tow.add(map);
	        }
	        cur1.close();
        }
        
        Cursor cur2 = Config.DataDb.Query(findSql+" and time_flag=0");        
        while (cur2.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("content", cur2.getString(0));
			map.put("translation", cur2.getString(1));
			map.put("is_title", cur2.getString(2));
			map.put("file_name", cur2.getString(3)); 
			map.put("start_time", cur2.getString(4));
			map.put("end_time", cur2.getString(5));
			map.put("class_id", cur2.getString(6));
			map.put("content_id", cur2.getString(7)); 	
			
			paly.PalyArry_one.add(map);
        }
        cur2.close();
        
        UpdatePalyArry();
        
        //添加听课记录
        int id=Config.ManagerDb.getNumber("select count(*) from bt_class_listen ")+1;			
     	String SQLInsertListen="insert into bt_class_listen(id,resource_id,class_id,class_name,is_picker)values(";
     	SQLInsertListen+=id+","+paly.ClickResourceId+","+paly.PalyClassId+",'"+paly.PalyClassName.replace("'", "''")+"',"+isPicker+")";
     	Config.ManagerDb.ExcSQL(SQLInsertListen);
     	 
    }        
	
	/**
	 * With time_flag on, repeat modes 1 and 2 play the time_flag=1 rows and every other mode plays
	 * the time_flag=0 rows; with time_flag off, the time_flag=0 rows are always used. For example,
	 * time_flag 1 with mode 2 selects PalyArry_tow. The assignment shares the list object, so
	 * clearing the source list in LoadData also empties PalyArry.
	 */
	public void UpdatePalyArry(){
		if (paly.time_flag!=0){
	    	if ((paly.palyCodeNameIndex==1)||(paly.palyCodeNameIndex==2))
				paly.PalyArry=paly.PalyArry_tow;
			else
				paly.PalyArry=paly.PalyArry_one;
	    }
	    else{
			paly.PalyArry=paly.PalyArry_one;
		}
	}
	
	/**
	 * Needs relativeLayout3 from init. The menu config is read and parsed from the other table
	 * (code=2) only while PalyMenuConfig is empty. Its keys Screen, Next, Lrc, palyCode, bg and
	 * musicNumber set the options, the background and the volume.
	 */
	public void SetPalyMenu(){
		this.audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
	    // maxMusic starts as the current music volume and is overridden by a stored musicNumber.
	    paly.maxMusic= audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
	    	    	
		if(paly.PalyMenuConfig.size()<=0){
        	String MenuConfig=Config.ManagerDb.getData("SELECT myplay FROM other where code=2");
        	paly.PalyMenuConfig=ExaminationUpdate.GetPalyMenuConfig(MenuConfig);
        }	    
	    
	    if (paly.PalyMenuConfig.size()>0){
	    	paly.PalyMenuPL=this.rtnBoolean(paly.PalyMenuConfig.get("Screen").toString());
		    paly.PalyMenuGoOn=this.rtnBoolean(paly.PalyMenuConfig.get("Next").toString());
		    paly._showLCR=this.rtnBoolean(paly.PalyMenuConfig.get("Lrc").toString());
		    paly.palyCodeNameIndex=Integer.parseInt(paly.PalyMenuConfig.get("palyCode").toString());	
		    paly.PaleMenuBg=paly.PalyMenuConfig.get("bg").toString(); 
		    paly.maxMusic= Integer.parseInt(paly.PalyMenuConfig.get("musicNumber").toString());
		    audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,paly.maxMusic, 0);
		    // Color.parseColor throws IllegalArgumentException on a malformed bg value.
		    relativeLayout3.setBackgroundColor(Color.parseColor(paly.PaleMenuBg));		    	    
	    }
	    // Without a stored config this sets the volume back to the level just read, with no
	    // visible change.
	    audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,paly.maxMusic, 0);
	}

	
	/**
	 * Case-sensitive: only the exact text "true" gives true, so "True" gives false.
	 */
	public Boolean rtnBoolean(String msg){
		if (msg.equals( "true")) 
		   return true;
		else
		   return false; 
	}
    
    
	/**
	 * PalyStop runs first so the current action row gets its duration before the activity closes.
	 */
	public void banner(){
		this.PalyStop();
		this.finish();
	}
	
	LinearLayout banner;
	/**
	 * Finds the shared views, creates the initial empty player and wires every button. Full screen
	 * hides relativeLayout1 and relativeLayout2, and taps on relativeLayout3, the text or hintView
	 * show them again.
	 */
	public void init() {
		relativeLayout1=(RelativeLayout) this.findViewById(R.id.relativeLayout1);
		relativeLayout2=(RelativeLayout) this.findViewById(R.id.relativeLayout2);
		relativeLayout3=(RelativeLayout) this.findViewById(R.id.relativeLayout3);
		
		banner=(LinearLayout)this.findViewById(R.id.banner);
		PalyLrc=(TextView)this.findViewById(R.id.PalyLrc);
		
		myPlayer=new MediaPlayer();
			
		this.findViewById(R.id.GoogleColes).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				banner.setVisibility(View.GONE);
			}			
		});
		
		ImageButton GoBack=(ImageButton)this.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {	
			    // Clearing all reopen flags stops LoadChildOrMenu from rebuilding panels. Hide
			    // then stops playback and closes the activity.
			    paly.PalyOpenPageChild=0;
			    paly.PalyOpenPageMenu=0;
			    paly.PalyOpenPageChild2=0;
			    
				Hide();	
				banner.setVisibility(View.GONE);
			}
		});
		
		
		//全屏播放
		ImageView PalyMainFullscreen=(ImageView)this.findViewById(R.id.PalyMainFullscreen);
		PalyMainFullscreen.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
			    relativeLayout1.setVisibility(View.GONE);    
			    relativeLayout2.setVisibility(View.GONE);
			    
			    // An open child list is moved from MainFramChild to the full-size MainFrame.
			    // GoBack clears both frames first so no copy is left behind.
			    if (ShowList){
			    	paly.PalyOpenPageChild2=1;
			    	GoBack();
			    	OpenChild2();
			    	banner.setVisibility(View.GONE);
			    }
			}			
		});
		
		//取消全屏播放
		relativeLayout3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
			    relativeLayout1.setVisibility(View.VISIBLE);    
			    relativeLayout2.setVisibility(View.VISIBLE);
			    banner.setVisibility(View.GONE);
			}			
		});	
		PalyLrc.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
			    relativeLayout1.setVisibility(View.VISIBLE);    
			    relativeLayout2.setVisibility(View.VISIBLE);
			    banner.setVisibility(View.GONE);
			}			
		});
		
		ScrollView hintView=(ScrollView)this.findViewById(R.id.hintView);
		hintView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
			    relativeLayout1.setVisibility(View.VISIBLE);    
			    relativeLayout2.setVisibility(View.VISIBLE);
			    
			    banner.setVisibility(View.GONE);
			}			
		});		
	
		
		Last=(Button)this.findViewById(R.id.PalyLast);
		Last.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				banner.setVisibility(View.GONE);
				
				// At index 0 the index stays put, so the first sentence simply restarts.
				if (paly.PlayIndex>0){
			    	paly.PlayIndex--;
			    }
			    BindPage();				
				// BindPage may have replaced the player, so the seek targets the current one.
				myPlayer.seekTo(paly.StartTime);
				// When paused, PalyStart resumes the full playing state and logs a new action row.
				// When playing, only the player restarts at the new StartTime.
				if (PalyKind){
					PalyStart();
				}else{
					if (myPlayer.isPlaying())
			           myPlayer.pause();
					myPlayer.start(); 
				}
			}			
		});
		
		PalyNext=(Button)this.findViewById(R.id.PalyNext);
		PalyNext.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				banner.setVisibility(View.GONE);
				
				// The index moves only while it is before the last row; with 10 rows, a click at
				// index 9 does nothing.
				if (paly.PlayIndex<paly.PalyArry.size()-1){
			    	paly.PlayIndex++;		    	
					BindPage();	
					myPlayer.seekTo(paly.StartTime);
					
					if (PalyKind){
						PalyStart();
					}else{
						if (myPlayer.isPlaying())
				           myPlayer.pause();
						myPlayer.start(); 
					}
			    }				
			}			
		});
		
		ImageView PalyStart=(ImageView)this.findViewById(R.id.PalyStart);
		PalyStart.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Toggles between play and pause. PalyKind is set here as well as inside PalyStart
				// and PalyStop.
				if (PalyKind){	
					banner.setVisibility(View.GONE);
				    PalyKind=false;
				    PalyStart();
				}else {
					PalyKind=true;
					PalyStop();
				}				
			}			
		});
		
		
		ImageView PalyMenu=(ImageView)this.findViewById(R.id.PalyMenu);
		PalyMenu.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				banner.setVisibility(View.GONE);
				// PalyOpenPageChild mirrors ShowList so LoadChildOrMenu can rebuild the list after
				// rotation.
				if (ShowList){
					GoBack2();
					paly.PalyOpenPageChild=0;
					ShowList=false;
				}else{
					OpenChild();
					paly.PalyOpenPageChild=1;
					ShowList=true;
				}	
			}			
		});	
	
		ImageView PalySet=(ImageView)this.findViewById(R.id.PalySet);
		PalySet.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				banner.setVisibility(View.GONE);
				// The flag lets LoadChildOrMenu reopen the menu after an orientation change.
				paly.PalyOpenPageMenu=1;
				OpenDownPaleMenu();	
			}			
		});			
		
		
		ImageView PalyFind=(ImageView)this.findViewById(R.id.PalyFind);
		PalyFind.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				banner.setVisibility(View.GONE);
				OpenDict();					
			}			
		});	
	}
	
	Button Last,PalyNext;
	Lrc lrcClass;
	
	RelativeLayout relativeLayout1,relativeLayout2,relativeLayout3;
	 
	 Handler mHandler = new Handler();

	 /**
	  * 0 means no change is pending; 1 (portrait) and 2 (landscape) trigger LoadChildOrMenu, which
	  * sets it back to 0.
	  */
	 int IsH=0;
    
	/**
	 * Playback driver, run every 50 ms until the activity is destroyed; it acts only while
	 * isHand is true, which PalyStart sets and PalyStop clears.
	 */
	Runnable mUpdateResults = new Runnable() {
        public void run() {      
        	if (isHand){          	
        		  Boolean gotoNext=false;
        		  // Rebuilds the child list in MainFramChild and shows the bars again.
        		  if (paly.ChildIsClick2){           		    	 
        		      GoBack();
        		      OpenChild();
        		      relativeLayout1.setVisibility(View.VISIBLE);    
          			  relativeLayout2.setVisibility(View.VISIBLE);
        		      paly.ChildIsClick2=false;                            		    
        		  }
        		  
                  // A sentence chosen in the list becomes the current one; LoadClick falls back to
                  // the current index if its content_id is not found. Setting palyNumber to 0
                  // starts the repeat count over.
                  if (paly.ChildIsClick) {                	
                	myPlayer.pause();
                	paly.palyNumber=0; 
                	paly.PlayIndex=LoadClick();                	
                	BindPage();
                	myPlayer.seekTo(paly.StartTime);
                	// A running player is just restarted. A paused one goes through PalyStart so
                	// the playing state and the action log are restored.
                	if (!PalyKind){     
                		myPlayer.start();
                	}
                	else
                	   PalyStart();
                	
                	isFinish=false; 
                	paly.ChildIsClick=false;                   
                 }
                 int PalyTimes = myPlayer.getCurrentPosition(); //播放当前播放时间
                 // A sentence ends when the position reaches EndTime or the file has finished; for
                 // example, EndTime 12000 with position 12040 ends it.
                 if (PalyTimes >= paly.EndTime ||isFinish) { //播放当前歌曲    
                	 
                	  // PlayIndex equals the list size only after the last sentence's increment
                	  // below. BindPage then leaves the last row's EndTime in place, so the next
                	  // pass, 50 ms later, lands here and hands over to PickerCirculation.
                	  if (paly.PlayIndex >= paly.PalyArry.size()) {//当前课文播放完成
                		  if (paly.IsParentOrChild){
                			 isFinish=false;
                			 PickerCirculation();                 			 
                		  }else{//课文的循环									
								isFinish=false;
								PickerCirculation();									     
							}
                                          
                       } else { //播放下一句
                    	   // BindPage loads the next row's times and may swap the player.
                    	   paly.PlayIndex++;
                    	   BindPage();                   	                   	   
                    	   isFinish=false; 
                    	   gotoNext=true;
                       }
                 }
                 
                 // The index was already advanced at the step above, so the repeat modes step it
                 // back by one and bind it again to replay the finished sentence. Title rows, where
                 // the finished row's is_title is not "0", are never repeated.
                 if (gotoNext){
                	 if  (paly.palyCodeNameIndex == 1){
							if (paly.PalyArry.get(paly.PlayIndex-1).get("is_title").toString().equals("0")){
								// palyNumber counts replays: only 0 replays, so a sentence is
								// heard twice before playback goes on and the counter resets.
								if (paly.palyNumber < 1) {									
								    paly.PlayIndex--;
								    BindPage();
									myPlayer.seekTo(paly.StartTime);
									myPlayer.start();										
									paly.palyNumber++;
								}else{									
									// Plays on from the next sentence, whose file BindPage may have
									// loaded anew; past the last one the lesson end takes over.
									if (paly.PlayIndex < paly.PalyArry.size()) {
										myPlayer.seekTo(paly.StartTime);
										myPlayer.start();
									}
									paly.palyNumber=0;
         		                }         		                         	                   
         	                }
                	 } else if  (paly.palyCodeNameIndex == 2){
						if (paly.PalyArry.get(paly.PlayIndex-1).get("is_title").toString().equals("0")){
     		                // Same as mode 1, except the second replay is muted: it counts as a
     		                // replay at palyNumber 1 with volume 0, and the saved maxMusic is
     		                // restored when playback goes on.
     		                if (paly.palyNumber < 1) {
     		                	paly.PlayIndex--;
     		                	BindPage();
     		                		myPlayer.seekTo(paly.StartTime);
         	                		myPlayer.start();
         	                		paly.palyNumber++;
         	                }
     		                else if (paly.palyNumber == 1) {
     		                	paly.PlayIndex--;
     		                	BindPage();
         		                myPlayer.seekTo(paly.StartTime);
             	                myPlayer.start();
             	                paly.palyNumber++;
             	                setVolume(0,false);
             	                             	         
             	            }else {							                 									
     		                    if (paly.PlayIndex < paly.PalyArry.size()) {
     		                        myPlayer.seekTo(paly.StartTime);
     		                        myPlayer.start();
     		                    }
     		                    paly.palyNumber=0;
     		                    setVolume(paly.maxMusic,false);
                             }
     		            }		                	 
                	 } else {									
 						// For a picker lesson, BindPage sets isStartPaly, and the new row starts
 						// here from its StartTime. For a class lesson the player is not sought and
 						// keeps running.
 						if (isStartPaly) {
 							myPlayer.seekTo(paly.StartTime);
 							myPlayer.start();
 							isStartPaly=false;                
                        }
 					}         	                   	 
                 }            	
            }            
            // Reposted on every pass, even while isHand is false; any other pending copy (PalyStart
            // posts one) is dropped first, so only one loop runs.
            mHandler.removeCallbacks(mUpdateResults);
            mHandler.postDelayed(mUpdateResults, 50);     	  
        }
    };    
    /**
     * Set by BindPage for picker rows and cleared by the loop once it restarts playback.
     */
    Boolean isStartPaly=false;
    
    
    
  //音量设置
    
    public void setVolume(int volume,Boolean saveCurrent){
    	// With saveCurrent, the level before the change is kept in maxMusic. The loop passes
    	// false, so maxMusic keeps the configured level for the later restore. Flag 0 shows no
    	// volume UI.
    	AudioManager audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
    	if (saveCurrent){
    	   paly.maxMusic=audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);  	
    	}
    	audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,volume, 0);
    }
    
    
	/**
	 * The lock is not reference counted, so the single release undoes the acquire; the screen
	 * stays on only when the Screen option is enabled, until the player is left (onDestroy).
	 */
	public void LoadPL(){
		wakeLock.setReferenceCounted(false);	
		wakeLock.acquire();
		if (!paly.PalyMenuPL){
			if (wakeLock != null) {
				wakeLock.release();
			}
		}
	}

	
	/**
	 * Linear search for the row whose content_id equals PalyChildClickContentId. With ids
	 * "3","7","9" and a click on "7" it returns 1; an unknown id returns PlayIndex unchanged.
	 */
	public int LoadClick(){
		for(int i=0;i<paly.PalyArry.size();i++){
			if(paly.PalyArry.get(i).get("content_id").toString().equals(paly.PalyChildClickContentId)){
				return i;
			}
		}
		return paly.PlayIndex;
	}
	
	PowerManager.WakeLock wakeLock;
	    
	 /**
	  * A first Back press (repeatCount 0) clears the reopen flags, stops and closes, and returns
	  * true so the system does not handle it too. Held-key repeats go to super. Home stops
	  * playback and starts the home screen with a new-task intent.
	  */
	 @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
          boolean flag = true;
          int repeatCount = event.getRepeatCount();
          if (keyCode == KeyEvent.KEYCODE_BACK && repeatCount == 0){
        	         paly.PalyOpenPageChild=0;
					 paly.PalyOpenPageMenu=0;
					 paly.PalyOpenPageChild2=0;
					 
        	         this.Hide();
			  }else if (keyCode==KeyEvent.KEYCODE_HOME){
				  this.PalyStop();
				  Intent intent = new Intent(Intent.ACTION_MAIN);
	              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	              intent.addCategory(Intent.CATEGORY_HOME);
	              startActivity(intent);
			  }
			  else
					flag = super.onKeyDown(keyCode, event);
			  return flag;
	 }
	 TextView PalyLrc = null;
	 
	 private static long lastClickTime;
	 /**
	  * The timestamp is static, so all instances share it. A click within 3000 ms of the last
	  * accepted one returns true without updating it. With the last accepted click at time t,
	  * calls at t+2000 and t+3500 return true and then false.
	  */
	 public static boolean isFastDoubleClick() { 
    	 long time = System.currentTimeMillis();  
    	 long timeD = time - lastClickTime;  
    	 if (timeD < 3000) {     
    		 return true;   
    	 }    
    	   lastClickTime = time;    
    	   return false;
         } 
	 
	 /**
	  * PalyStop runs first so the action row is closed and a pause ad may be shown before the
	  * activity finishes.
	  */
	 public void Hide(){
			this.PalyStop();
			this.finish();
			this.finish();
	 }
	 
	 
	 public Boolean isHand=false;
	 
	 /**
	  * Ringing or an answered call pauses a playing player through PalyStop. Nothing here resumes
	  * it when the call ends.
	  */
	 class btingPhoneListener extends PhoneStateListener{  
		   @Override
		   public void onCallStateChanged(int state, String incomingNumber)   {  
		     super.onCallStateChanged(state, incomingNumber);     
		     switch(state){         
		     case TelephonyManager.CALL_STATE_RINGING:{        	   
		          if (myPlayer.isPlaying()){
		         	  PalyStop();
		          }
		          break;
		     }          
		     case TelephonyManager.CALL_STATE_OFFHOOK:{           
		    	  if (myPlayer.isPlaying()){
			         	  PalyStop();
			          }
		    	  break;
		     }
			 default:{        	    
				 break;
		     }     
		     }     
	  } 
	 }
	 btingPhoneListener phoneListener = new btingPhoneListener();
	 /**
	  * Registered in onCreate after playback has started, and removed in onDestroy with
	  * LISTEN_NONE.
	  */
	 private void initPhoneStatus(){
		 TelephonyManager m_TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);  
		 m_TelephonyMgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);   
	 }

	 /**
	  * Leaving the player ends its two polling loops, frees the player and the screen lock, and
	  * stops listening for calls.
	  */
	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 mHandler.removeCallbacks(mUpdateResults);
		 handlerLcr.removeCallbacks(_updateThreadLcr);
		 myPlayer.release();
		 if (wakeLock.isHeld())
			 wakeLock.release();
		 ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
	 }
	 
	 /**
	  * Clears only the list frame and leaves MainFrame's panel in place.
	  */
	 public void GoBack2(){
		   FrameLayout MainFramChild=(FrameLayout)this.findViewById(R.id.MainFramChild);
		   MainFramChild.removeAllViews();
	 }
	 /**
	  * Adds a new list panel without clearing the frame, so callers such as LoadChildOrMenu clear
	  * it first.
	  */
	 public void OpenChild(){	
		    FrameLayout MainFramChild=(FrameLayout)this.findViewById(R.id.MainFramChild);
	    	BtingEnglishPalyChild PalyChild =new BtingEnglishPalyChild(this,false);  
			PalyChild.ShowInLayout(MainFramChild);       			    
    }
	 
	/**
	 * Same list panel, placed in the full-size MainFrame for full-screen mode.
	 */
	public void OpenChild2(){	
	    FrameLayout MainFram=(FrameLayout)this.findViewById(R.id.MainFrame);
    	BtingEnglishPalyChild PalyChild =new BtingEnglishPalyChild(this,false);  
		PalyChild.ShowInLayout(MainFram);       			    
    }
	
	
	 /**
	  * Shows a WidgetData panel in MainFrame, the frame the menu and the dictionary also use.
	  */
	 public void OpenDownWidget(){
	    	WidgetData Widget =new WidgetData(this,false);
	    	FrameLayout MainFram=(FrameLayout)this.findViewById(R.id.MainFrame);
	 		Widget.ShowInLayout(MainFram);     
	  }
	 /**
	  * Opened by the settings button and by LoadChildOrMenu when PalyOpenPageMenu is 1.
	  */
	 public void OpenDownPaleMenu(){
	    	BtingEnglishPalyMenu Menu =new BtingEnglishPalyMenu(this,false);
	    	FrameLayout MainFram=(FrameLayout)this.findViewById(R.id.MainFrame);
	 		Menu.ShowInLayout(MainFram);     
	  }
	 
	 public void GoBack(){
		   FrameLayout MainFramChild=(FrameLayout)this.findViewById(R.id.MainFramChild);
		   FrameLayout MainFram=(FrameLayout)this.findViewById(R.id.MainFrame);
		   MainFramChild.removeAllViews();
		   MainFram.removeAllViews();
	 }
	 //打开词典
	public void OpenDict(){
		    Dict dict =new Dict(this,false);  
		    FrameLayout MainFram=(FrameLayout)this.findViewById(R.id.MainFrame);
			dict.ShowInLayout(MainFram);       
	   }


	/**
	 * These callbacks have no work to do here, but AdListener requires them.
	 */
	@Override
	public void onDismissScreen(Ad arg0) {}
	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {}
	@Override
	public void onLeaveApplication(Ad arg0) {}
	@Override
	public void onPresentScreen(Ad arg0) {}
	/**
	 * Called only for the interstitial, the one ad this activity listens to. It shows the ad as
	 * soon as it loads when Config.IsShowAdmob is set.
	 */
	@Override
	public void onReceiveAd(Ad arg0) {
		   if (Config.IsShowAdmob)
		       interstitial.show();

	}
	
}
