/*
 * Runs the screen for one downloaded course resource. It opens that resource's lesson database,
 * shows the last lesson played with its previous and next neighbours, and sends the buttons to
 * other activities or to overlay views placed in MainFrame. State is shared through the static
 * paly object, taken from BtingEnglish, and through the Config databases. onCreate binds views
 * first and then calls InputDataBase, which opens Config.DataDb, before LoadShow. LoadShow builds
 * the Data list that the title, neighbour and widget handlers read later when they are clicked.
 */
package com.garnerel.bting.paly;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerel.btenglish.BtingEnglish;
import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.DbManager;
import com.garnerel.bting.config.ImgAction;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.config.SetMediaPlayer;
import com.garnerel.bting.exam.ExamList;
import com.garnerel.bting.exam.ExamMenu;
import com.garnerel.bting.exam.ExamMenuExamination;
import com.garnerel.bting.exam.ExamSum;
import com.garnerel.bting.exam.ExamTest;
import com.garnerel.bting.exam.Examination;
import com.garnerel.bting.exam.PickerChild;
import com.garnerel.bting.exam.PickreList;
import com.garnerel.bting.exam.StudyLog;
import com.garnerel.bting.exam.WrongList;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Wakelock")
public class BtingEnglishInfo extends Activity {
	/**
	 * Shared playback state, reassigned from BtingEnglish.paly on every onCreate; this screen
	 * reads the clicked resource id from it and writes the chosen class id, class name and widget
	 * settings for the screens it opens.
	 */
	public static PalyConfig paly =null;
	TextView PalyMainNast,PalyMainLast;
	LinearLayout PalyMainMenu;
	/**
	 * Filled by LoadShow with the previous, current and next entries at indexes 0, 1 and 2; a
	 * missing neighbour is a placeholder entry whose id is "-1".
	 */
	ArrayList<Map<String, Object>> Data;
	Button  MainManager;
	/**
	 * Static, so the double-click window is shared by every instance of this activity.
	 */
	private static long lastClickTime;
    @Override
	protected void onCreate(Bundle savedInstanceState) { 
	   super.onCreate(savedInstanceState); 
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
	   setContentView(R.layout.paly_main);
	   paly = BtingEnglish.paly;
       init();
	   // Must run before LoadShow, because it opens Config.DataDb, which FindData queries in
	   // article mode.
	   InputDataBase();
	   // InputDataBase calls finish() when the resource folder is missing; returning here stops
	   // LoadShow and the banner from reading Config.DataDb when it was not opened for this
	   // resource.
	   if(isFinishing())
		   return;
	   LoadShow();
	   ShowBanner();
    }  
    public void ShowBanner()
    { 
    	if(Config.IsBanner.equals("show"))
    	{
    		// Whenever the banner is added, the resource-manager button is hidden.
    		MainManager.setVisibility(View.GONE);
    		String AdId="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    		AdView adView = new AdView(this, AdSize.IAB_BANNER, AdId);
    		adView.loadAd(new AdRequest());
    		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    		params.topMargin = 0;
    		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    		// addContentView lays the ad over the existing layout instead of replacing it, pinned
    		// to the bottom centre by the gravity set above.
    		addContentView(adView, params);
    	}
    }
    /**
     * Picks what to show from the newest bt_class_listen row for this resource. is_picker "0"
     * means a single article and reads from bt_class; anything else means a picker and reads from
     * bt_picker. With no listen row, the first bt_class row is used and IsParentOrChild is
     * cleared.
     */
    public void LoadShow() {

    	//判断最后一次播放是单个录音还是短尔模式 
    	String sqlResource="select resource_name,resource_pic,used_units from my_resources_info where resource_id="+paly.ClickResourceId;
    	// Fallback used when the resource has no listen history: the lowest class_id in bt_class,
    	// with paly.IsParentOrChild left false.
    	String sql="select class_id,class_name,last_id,next_id from bt_class order by class_id limit 1";
    	paly.IsParentOrChild = false;
    	// Newest history row, from id desc limit 1, so the loop below runs at most once and its
    	// branch decides both queries and the mode that FindData uses.
    	Cursor cur=Config.ManagerDb.Query("select resource_id,class_id,class_name,is_picker from bt_class_listen where resource_id="+paly.ClickResourceId+"  order by id desc  limit 1");
    	while(cur.moveToNext())
		{   
			//0为单个文章听录 1为情景会话跟读
			if(cur.getString(3).equals("0"))
			{
				paly.IsParentOrChild = false;
				sql="select class_id,class_name,last_id,next_id from bt_class where class_id="+cur.getString(1) +" order by class_id";
				sqlResource="select resource_name,resource_pic,used_units from my_resources_info where resource_id="+cur.getString(0);
			}
			else
			{	paly.IsParentOrChild = true;
				sql="select picker_id,name from bt_picker  where picker_id="+cur.getString(1);
				sqlResource="select resource_name,resource_pic,used_units from my_resources_info where resource_id="+cur.getString(0);
			}
		} 
    	cur.close();
    	Cursor  curZip=Config.ManagerDb.Query(sqlResource);
    	while(curZip.moveToNext())
		{   
    		TextView PalyMainPageName=(TextView) findViewById(R.id.PalyMainPageName);
    		PalyMainPageName.setText(curZip.getString(0));
    		TextView PalyMainPageSum=(TextView) findViewById(R.id.PalyMainPageSum);
    		String item=getString(R.string.PalyMainItem);
		    // Fills the item template in two steps: "1" becomes the total bt_class row count, then
		    // "0000" becomes the number of distinct non-picker classes listened to in this
		    // resource.
		    PalyMainPageSum.setText(item.replace("1",Config.DataDb.getNumber("select count(*)  from bt_class  ")+"").replace("0000", Config.ManagerDb.getNumber("select count(*) from (select class_id from bt_class_listen  where resource_id="+paly.ClickResourceId+" and is_picker=0 group by class_id) ")+""));
    		
    		ImageView PalyMainImgIcon=(ImageView) findViewById(R.id.PalyMainImgIcon);
			 // An empty picture path falls back to the bundled about icon instead of loading a
			 // local file.
			 if(curZip.getString(1).length()>0)
			 {
				PalyMainImgIcon.setImageBitmap(ImgAction.getLoacalBitmap(this, curZip.getString(1),"TitlePageImage"));
			 }
			 else
			 {
				PalyMainImgIcon.setImageBitmap(ImgAction.GetBitmap(this, R.drawable.about_icon));
			 }

		}
    	curZip.close();
    	Data = FindData(sql);
    	// Index 0 is the previous neighbour; its name is shown in the accent colour after the
    	// MainLast label.
    	Map<String, Object> last = Data.get(0);
    	PalyMainLast.setText(Html.fromHtml(getString(R.string.MainLast)+" <font color=\"#0c7769\">"+last.get("name").toString()+"</font>"));
    	//绑定标题按纽
    	Map<String, Object> ThisPaly =Data.get(1);
    	TextView PalyMainTitle=(TextView) findViewById(R.id.PalyMainTitle);
		// The current entry's name and id are stored in paly so OpenPaly and the widgets open this
		// lesson.
		paly.PalyClassName = ThisPaly.get("name").toString();
		PalyMainTitle.setText(paly.PalyClassName);
		paly.PalyClassId = ThisPaly.get("id").toString();
		Map<String, Object> Next = Data.get(2);
    	PalyMainNast.setText(Html.fromHtml(getString(R.string.MainNext)+" <font color=\"#0c7769\">"+Next.get("name").toString()+"</font>"));
    }
    //查找数据
    public ArrayList<Map<String, Object>> FindData(String sql)
    {
    	ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    	Cursor cur;
    	// Picker mode reads bt_picker from Config.ManagerDb and finds neighbours by id order, not
    	// by stored links.
    	if(paly.IsParentOrChild)
    	{ 
    		Map<String, Object> map1 = new HashMap<String, Object>();
    		// The query from LoadShow holds exactly one "=", so this turns "picker_id=5" into
    		// "picker_id<5" and, sorted descending, takes the highest id below 5 as the previous
    		// entry.
    		String sqlLast = sql.replace("=", "<")+" order by picker_id desc limit 1";
    		Cursor Last = Config.ManagerDb.Query(sqlLast);
    		if(Last.getCount()>0)
    		{
    			while (Last.moveToNext()) {
    				map1.put("id", Last.getString(0));
    				map1.put("name",Last.getString(1));
    				map1.put("last", "-1");
    				map1.put("next", "-1");
    				data.add(map1);
    			}
    		}else
    		{
    			// With no lower picker, the previous slot gets a placeholder, id "-1" with the
    			// MainMeg text, which the neighbour click handlers ignore.
    			map1.put("id","-1");
    			map1.put("name",getString(R.string.MainMeg));
    			map1.put("last", "-1");
    			map1.put("next", "-1");
    			data.add(map1);
    		}
    		
    		Map<String, Object> map = new HashMap<String, Object>();
    		 // limit 1 keeps at most one current entry; if the id matches no row, nothing is added
    		 // for it.
    		 cur = Config.ManagerDb.Query(sql+" limit 1");
    		 while (cur.moveToNext()) {
    			 map.put("id", cur.getString(0));
    			 map.put("name",cur.getString(1));
    			 map.put("last", "-1");
    			 map.put("next", "-1");
    			 data.add(map);
    		 }
    		cur.close();
    		
    		Map<String, Object> map2 = new HashMap<String, Object>();
    		// Likewise "picker_id>5" sorted ascending gives the lowest id above 5 as the next
    		// entry, or a placeholder below if none exists.
    		String sqlNext = sql.replace("=", ">")+" order by picker_id  limit 1";
    		Cursor Next = Config.ManagerDb.Query(sqlNext);
    		if(Next.getCount()>0)
    		{   
    			while (Next.moveToNext()) {
    				map2.put("id", Next.getString(0));
    				map2.put("name",Next.getString(1));
    				map2.put("last", "-1");
    				map2.put("next", "-1");
    				data.add(map2);
    			}
    		}else
    		{
    			 map2.put("id","-1");
    			 map2.put("name",getString(R.string.MainMeg));
    			 map2.put("last", "-1");
    			 map2.put("next", "-1");
    			 data.add(map2);
    		}
    		return data;
    	}
    	else
    	{
    		// Article mode reads bt_class from Config.DataDb, where each row names its neighbours
    		// through last_id and next_id, with "-1" ending the chain.
    		cur = Config.DataDb.Query(sql);
    		while (cur.moveToNext()) { 
    			
    			Map<String, Object> map = new HashMap<String, Object>();
    			// Example: a row with class_id 7, last_id 6 and next_id -1 yields [class 6, class
    			// 7, placeholder], so three entries are added per row.
    			if(cur.getString(2).equals("-1"))
    			{
    				Map<String, Object> map1 = new HashMap<String, Object>();
    				map1.put("id","-1");
    				map1.put("name",getString(R.string.MainMeg));
    				map1.put("last", "-1");
    				map1.put("next", "-1");
    				data.add(map1);
    			}else
    			{
    				data.add(GetLastOrNext("select class_id,class_name,last_id,next_id from bt_class where class_id="+cur.getString(2)));
    			}
    			
    			map.put("id", cur.getString(0));
    			map.put("name",cur.getString(1));
    			map.put("last",cur.getString(2));
    			map.put("next", cur.getString(3));
    			data.add(map);
    			if(cur.getString(3).equals("-1"))
    			{
    				Map<String, Object> map2 = new HashMap<String, Object>();
    				map2.put("id","-1");
    				map2.put("name",getString(R.string.MainMeg));
    				map2.put("last", "-1");
    				map2.put("next", "-1");
    				data.add(map2);
    			}else
    			{
    				data.add(GetLastOrNext("select class_id,class_name,last_id,next_id from bt_class where class_id="+cur.getString(3)));
    			}
    		} 
    		cur.close();
    	}  
    	return data;
    }
    /**
     * Runs the query on Config.DataDb and copies the row into a map with id, name, last and next;
     * if several rows match the last one wins, and if none match the map is returned empty.
     */
    public Map<String, Object> GetLastOrNext(String sql)
    {
    	Map<String, Object> map = new HashMap<String, Object>();
    	 Cursor cur = Config.DataDb.Query(sql);
    	 while (cur.moveToNext()) { 
    		 map.put("id", cur.getString(0));
    		 map.put("name",cur.getString(1));
    		 map.put("last",cur.getString(2));
    		 map.put("next", cur.getString(3));
    	 }
		return map;
    	
    }
    public void InputDataBase() {
    	// Cleared first so values from a previously opened resource do not remain when this one
    	// has no my_resources row.
    	paly.ResourceData.clear();
 		Cursor  cur=Config.ManagerDb.Query("select bundle_name,resource_name,resource_pic,version from my_resources where resource_id="+paly.ClickResourceId);
 		while(cur.moveToNext())
 		{   
 			paly.ResourceData.put("bundle_name", cur.getString(0));
 			paly.ResourceData.put("resource_name",  cur.getString(1)); 
 			paly.ResourceData.put("resource_pic",  cur.getString(2));
 			// The bundle name is also kept as the zip name for later playback screens.
 			paly.PlayZipName = cur.getString(0);
 			
 			cur.close(); 
 			
        	// Builds the unpacked folder path under external storage; for example, bundle
        	// "lesson.zip" gives <storage><db_url>/Speech/lesson followed by paly.VersionUrl.
        	String MusicPagePath=Environment.getExternalStorageDirectory().getAbsolutePath()+ Config.db_url +"/Speech/"+paly.ResourceData.get("bundle_name").toString().replace(".zip", "");
        	MusicPagePath = MusicPagePath +paly.VersionUrl;
        	//验证查找资源
        	File file1= new File(MusicPagePath);
        	// A missing folder shows a message, marks the resource with kind=1 and closes the
        	// screen, and onCreate then skips LoadShow.
        	if(!file1.exists()){ 
        		paly.Meg(this, getString(R.string.MusicPageMeg));
        		
        		Config.ManagerDb.ExcSQL("update my_resources set kind=1 where resource_id="+paly.ClickResourceId);
        		finish();
        	}else{ 
        		
        		//实例化对象
        		Config.DataDb = new DbManager(this,MusicPagePath,getString(R.string.VersionUrl),"bting.db"); 
        		File filejson= new File(MusicPagePath+"/mode.json");
        		// Without mode.json, the defaults are local_dict 0, time_flag 0 and version 100.
        		if (!filejson.exists()){ 
        			paly.local_dict=0;
        			paly.time_flag=0;
        			paly.version=100;
        		}else{
	        		String json=SetMediaPlayer.ReadLoadJson(filejson);
	        		
	        		 JSONArray Arry;
					try {
						Arry = new JSONArray(json);
						 if(Arry!=null)
		 				 {
		 					// Each element overwrites the same three fields, so the last object in
		 					// the array decides the values.
		 					for(int i=0;i<Arry.length();i++)
		 					{   
		 						JSONObject MapDate = Arry.getJSONObject(i);    
		 						paly.local_dict= MapDate.getInt("local_dict");
		 						paly.time_flag = MapDate.getInt("time_flag");
		 						paly.version = MapDate.getInt("version");
		 					} 
		 				 } 
					} catch (JSONException e) {
						// On malformed JSON or a missing key, the trace is printed and the fields
						// keep their earlier values, possibly with some of them already
						// overwritten.
						e.printStackTrace();
					}
 
	        		
        		}  
        	} 
		}  
 		
    }  
    //返回上层
    public void GoBack() {
    	this.finish();
    }
    public void init() {
    	// Kept as a field so the PalyMainGoBack handler can hide this menu.
    	PalyMainMenu = (LinearLayout)findViewById(R.id.PalyMainMenu);
    	ImageView GoBack =(ImageView)findViewById(R.id.GoBack);
    	GoBack.setOnClickListener(new OnClickListener(){ 
			public void onClick(View arg0) {
				GoBack();
			}
		});
    	ImageView Menu=(ImageView)findViewById(R.id.PalyMainMenu2);
    	Menu.setOnClickListener(new OnClickListener(){ 
  	      public void onClick(View arg0) {
  	    	  OpenPalyMenu();
  	      }
  	    });
    	RelativeLayout PalyMainGoBack =(RelativeLayout)findViewById(R.id.PalyMainGoBack);
    	PalyMainGoBack.setOnClickListener(new OnClickListener(){ 
  	      public void onClick(View arg0) {
  	    	PalyMainMenu.setVisibility(View.GONE );
  	      }
  	    });
    	MainManager=(Button) findViewById(R.id.MainManager);
    	MainManager.setOnClickListener(new OnClickListener(){ 
  	      public void onClick(View arg0) {
  	    	  OpenResource();
  	      }
  	    });
    	//绑定标题按纽
    	Button MainAmongImgTitle=(Button) findViewById(R.id.MainAmongImgTitle);
    	MainAmongImgTitle.setOnClickListener(new OnClickListener(){ 
    	      public void onClick(View arg0) {
    	    	  OpenPaly();
    	      }
    	    });
        Button MainLeftUpImgTitle=(Button) findViewById(R.id.MainLeftUpImgTitle);
		 MainLeftUpImgTitle.setOnClickListener(new OnClickListener(){ 
  	      public void onClick(View arg0) {
  	    	// Code 1 with the PalyMainWidgetTitle title; both selected-name fields take the
  	    	// current entry's name from Data index 1, read at click time.
  	    	paly.MainWidgetCode = 1;
  	    	paly.WidgetSelectedName = Data.get(1).get("name").toString();
  	    	paly.WidSelectClassMyId = Data.get(1).get("name").toString();
  	        paly.WidgetTitle = getString(R.string.PalyMainWidgetTitle);
  	    	OpenDownWidget();
  	      }
		 });
		 
        Button MainLeftNextImgTitle=(Button) findViewById(R.id.MainLeftNextImgTitle);
        MainLeftNextImgTitle.setOnClickListener(new OnClickListener(){ 
    	      public void onClick(View arg0) {
    	    	  // The title is set in paly before the menu opens, so the exam menu can read it.
    	    	  paly.ExamWidgetTitle=getString(R.string.ExamLYLeTitle);
    	    	  
    	    	  OpenExamMenu();
    	      }
    	});
        Button MainRightUpImgTitle=(Button) findViewById(R.id.MainRightUpImgTitle);
        MainRightUpImgTitle.setOnClickListener(new OnClickListener(){ 
    	      public void onClick(View arg0) {
    	      	// Same widget as the left button, but with code 2 and the PalyMainWidgetMyTitle
    	      	// title.
    	      	paly.MainWidgetCode = 2;
    	    	paly.WidgetSelectedName = Data.get(1).get("name").toString();
    	    	paly.WidgetTitle = getString(R.string.PalyMainWidgetMyTitle);
    	    	OpenDownWidget();
    	      }
        });
        //完整闯关
        Button MainRightNextImgTitle=(Button) findViewById(R.id.MainRightNextImgTitle);
        MainRightNextImgTitle.setOnClickListener(new OnClickListener(){ 
    	      public void onClick(View arg0) {
    	    	  paly.ExamWidgetTitle=getString(R.string.ExamCYCTitle);
    	    	  OpenExaminationMenu();
    	    	
    	      }
    	});
        //听录练习
        Button PalyMainzipContent=(Button) findViewById(R.id.PalyMainzipContent);
        PalyMainzipContent.setOnClickListener(new OnClickListener(){ 
    	      public void onClick(View arg0) {
    	    	  OpenSentence();
    	      }
    	});
        Button PalyMainMyManager=(Button) findViewById(R.id.PalyMainMyManager);
        PalyMainMyManager.setOnClickListener(new OnClickListener(){ 
    	      public void onClick(View arg0) {
    	    	  OpenPickreList();
    	      }
    	});
        Button PalyMainExamination=(Button) findViewById(R.id.PalyMainExamination);
        PalyMainExamination.setOnClickListener(new OnClickListener(){ 
    	      public void onClick(View arg0) {
    	    	  OpenExamExamList();
    	      }
    	});
        Button PalyMainMyWrong=(Button) findViewById(R.id.PalyMainMyWrong);
        PalyMainMyWrong.setOnClickListener(new OnClickListener(){ 
    	      public void onClick(View arg0) {
    	    	  OpenWrongList();
    	      }
    	});
        
        Button PalyMainStudyLog=(Button) findViewById(R.id.PalyMainStudyLog);
        PalyMainStudyLog.setOnClickListener(new OnClickListener(){ 
    	      public void onClick(View arg0) {
    	    	  OpenStudyLog();
    	      }
    	});
        
        
        
    	PalyMainNast =(TextView)findViewById(R.id.PalyMainNast);
    	PalyMainNast.setOnClickListener(new OnClickListener(){ 
     	      public void onClick(View arg0) {
     	    	  // Index 2 is the next neighbour; a placeholder id "-1" makes the click do
     	    	  // nothing, otherwise the class id is set and playback opens.
     	    	  Map<String, Object> Next = Data.get(2);
     	    	  if(!(Next.get("id").toString()).equals("-1"))
     	    	  { 
    	    		  paly.PalyClassId  = Next.get("id").toString();
        	          OpenPaly();
     	    	  }
     	      }
     	});
    	
    	PalyMainLast =(TextView)findViewById(R.id.PalyMainLast);
    	PalyMainLast.setOnClickListener(new OnClickListener(){ 
     	      public void onClick(View arg0) {
     	    	  // Index 0 works the same way for the previous neighbour.
     	    	  Map<String, Object> last = Data.get(0);
     	    	  if(!(last.get("id").toString()).equals("-1"))
     	    	  { 
    	    		  paly.PalyClassId = last.get("id").toString();
    	    		  OpenPaly();
     	    	  }
     	      }
     	});
    	
    	
	}
     
    /**
     * Sets the load-resource flag and returns to BtingEnglish with NoticeId "0", finishing this
     * screen so it is not left on the back stack.
     */
    public void OpenResource() {
	    paly.MainLaodResource = true;
	    Intent i = new Intent(this, BtingEnglish.class);
	    i.putExtra("NoticeId",  "0"); 
        startActivity(i);
        finish();
} 
    public void GoBackAll() {
   	    // Removes every overlay that the Open methods below have placed in MainFrame.
   	    FrameLayout frame = (FrameLayout)findViewById(R.id.MainFrame); 
   	    frame.removeAllViews(); 
   }
    public void OpenSentence() {
   	   // Each Open method below follows this pattern: build a view object with this activity and
   	   // false, then pass it the shared MainFrame to show itself in.
   	   BtingEnglishSentence  Resource =  new BtingEnglishSentence(this,false); 
	   FrameLayout frame = (FrameLayout)findViewById(R.id.MainFrame); 
	   Resource.ShowInLayout(frame); 
   }
    /*
     * 情景会话跟读
     */
    public void OpenSentencePaly() {
      	   BtingEnglishSentencePaly  Resource =  new BtingEnglishSentencePaly(this,false); 
   	   FrameLayout frame = (FrameLayout)findViewById(R.id.MainFrame); 
   	   Resource.ShowInLayout(frame); 
	}
	public void OpenPaly() {
   	    // Starts playback without finishing, so this screen stays underneath and is returned to
   	    // afterwards.
   	    Intent i = new Intent(this,BtingEnglishPalyMain.class);  
	    startActivity(i);
   }
    
    
    public void OpenPickerChild() {
	   	   PickerChild  menu =  new PickerChild(this,false); 
	   	   FrameLayout frame = (FrameLayout)findViewById(R.id.MainFrame); 
	   	   menu.ShowInLayout(frame); 
	 }
    
       public void OpenDownWidget() {
      	   BtingWidget  Widget =  new BtingWidget(this,false); 
      	   FrameLayout frame = (FrameLayout)findViewById(R.id.MainFrame); 
      	   Widget.ShowInLayout(frame); 
        }
       public void OpenExamMenu() {
     	   ExamMenu  menu =  new ExamMenu(this,false); 
     	   FrameLayout frame = (FrameLayout)findViewById(R.id.MainFrame); 
     	   menu.ShowInLayout(frame); 
       }
       
       public void OpenExamTest() {
      	   ExamTest  Test =  new ExamTest(this,false); 
      	   FrameLayout frame = (FrameLayout)findViewById(R.id.MainFrame); 
      	   Test.ShowInLayout(frame); 
        }
       
       public void OpenExaminationMenu() {
         	   ExamMenuExamination  menu =  new ExamMenuExamination(this,false); 
         	   FrameLayout frame = (FrameLayout)findViewById(R.id.MainFrame); 
         	   menu.ShowInLayout(frame); 
           }  
       public void OpenExamination() {
        	   Examination  menu =  new Examination(this,false); 
        	   FrameLayout frame = (FrameLayout)findViewById(R.id.MainFrame); 
        	   menu.ShowInLayout(frame); 
        }
       public void OpenExamSum() {
      	   ExamSum  menu =  new ExamSum(this,false); 
      	   FrameLayout frame = (FrameLayout)findViewById(R.id.MainFrame); 
      	   menu.ShowInLayout(frame); 
       }
       public void OpenExamExamList() {
          	   ExamList  menu =  new ExamList(this,false); 
          	   FrameLayout frame = (FrameLayout)findViewById(R.id.MainFrame); 
          	   menu.ShowInLayout(frame); 
           }
       public void OpenWrongList() {
         	   WrongList  menu =  new WrongList(this,false); 
         	   FrameLayout frame = (FrameLayout)findViewById(R.id.MainFrame); 
         	   menu.ShowInLayout(frame); 
          }
       
       public void OpenStudyLog() {
         	   StudyLog  menu =  new StudyLog(this,false); 
         	   FrameLayout frame = (FrameLayout)findViewById(R.id.MainFrame); 
         	   menu.ShowInLayout(frame); 
          }
       
       
       
       
       public void OpenPickreList() {
         	   PickreList  menu =  new PickreList(this,false); 
         	   FrameLayout frame = (FrameLayout)findViewById(R.id.MainFrame); 
         	   menu.ShowInLayout(frame); 
          }
       public void OpenPalyMenu() {
      	   PalyMenu  menu =  new PalyMenu(this,false); 
      	   FrameLayout frame = (FrameLayout)findViewById(R.id.MainFrame); 
      	   menu.ShowInLayout(frame); 
       }
     
        
       
        
        
        
        

	//退出后结束Activity回到首层
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{ 
		int repeatCount = event.getRepeatCount();
		boolean flag;
		// Only the first Back event closes the screen and consumes the key; repeated Back events
		// and all other keys get the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK && repeatCount==0)
		{ 
			GoBack();
			flag = true;
		}
		else
		{
			flag = super.onKeyDown(keyCode,event);
		}
		return flag; 
	} 
	
    /**
     * Returns true when less than 3000 ms have passed since the last accepted call. The timestamp
     * changes only when false is returned, so with an accepted call at t=0, a call at 2000 ms
     * gives true and a call at 3500 ms gives false and becomes the new start.
     */
    public static boolean isFastDoubleClick() {
    	long time = System.currentTimeMillis();   
    	if ( time - lastClickTime < 3000) {   
    		return true;   
    	}   
    	lastClickTime = time;   
    	return false;   
    } 
}
