/*
 * Runs a listening fill-in-the-blank exam screen, and also replays a finished exam for review. In
 * exam mode the constructor loads a question pool from Config.DataDb. LoadExam then picks and
 * removes a random question and plays its audio clip from StartTime to EndTime, logging a
 * bt_actions row. Answer compares the typed blanks with the stored answer and writes
 * bt_exam_detail and bt_exam_error rows to Config.ManagerDb. SubmitExam grades once, stops the
 * elapsed-time counter and may open the score sheet. In review mode the saved detail rows for one
 * exam are paged with Last and Next, while paly carries the shared ExamIndex, ExaminationNum and
 * ExaminationId across all these calls.
 */
package com.garnerel.bting.exam;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.DateTime;
import com.garnerel.bting.config.ImgAction;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.config.SetMediaPlayer;
import com.garnerel.bting.frame.BtingFrame;
import com.garnerel.bting.paly.BtingEnglishInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Built on BtingFrame, whose contentView holds the exam_ks layout; init looks up the fixed views
 * from it, so init has to run before any loading method touches them.
 */
public class Examination extends BtingFrame{
	BtingEnglishInfo frmMain = null;	
	PalyConfig paly = null;
	MediaPlayer myPlayer;
	WebView ExamWebView,ExamFind;
	RelativeLayout ExamAnswerOne,ExamAnswerTow,ExamAnswerThree,relativeLayout2;
	TextView ExaminationTime,PalyTitle,ExamSize;
	EditText ExamAnswerEditOne,ExamAnswerEditTow,ExamAnswerEditThree;
	ImageView ExamTestSubmit;
	/**
	 * Name of the audio file the current player was built from; LoadMyPlayer compares against it
	 * so consecutive questions from one file reuse the same player.
	 */
	String palyMusicName = "";
	String ExamDateTime = "";
	/**
	 * Clip bounds of the current question in player milliseconds: PalyQuestion seeks to StartTime
	 * and mUpdateResults pauses once the position reaches EndTime.
	 */
	int StartTime = 0;
	int EndTime = 0;
	int EditNum = 0;
	/**
	 * Elapsed exam seconds, raised once per tick by runnable and saved as used_time by SubmitExam.
	 */
	int UsedTime = 0;
	/**
	 * Correct answers so far; SubmitExam turns this into the percentage grade.
	 */
	int IsRightNum = 0;
	/**
	 * Questions shown so far in exam mode; compared with paly.ExaminationNum to choose between
	 * loading another question and submitting.
	 */
	int NewExamNumber = 0;
	/**
	 * Id of the bt_actions row inserted by PalyQuestion, which UpdateAction later fills in when
	 * the clip ends.
	 */
	int ActionId = 0;
	/**
	 * ExamMap is the question on screen. In exam mode mData is the pool of unasked questions and
	 * shrinks as LoadExam removes each pick; in review mode it holds all saved answer rows,
	 * indexed by paly.ExamIndex.
	 */
	Map<String,Object> ExamMap = null;
	ArrayList<Map<String,Object>> mData = null;
	LinearLayout MyMeg=null;
	Boolean isAnswer = false;
	/**
	 * Set once SubmitExam has graded; it blocks a second grading and any further answers.
	 */
	Boolean isExamFinish = false;
	String DateStart,DateEnd;
	
	/**
	 * paly is read from the owning BtingEnglishInfo before init, because init picks its listeners
	 * by paly.ExaminationCode. In exam mode the elapsed-time counter starts at once; in review
	 * mode the submit image is hidden.
	 */
	public Examination(Context context, boolean isPad) {
		super(context, R.layout.exam_ks);
		frmMain = (BtingEnglishInfo) self;
		paly = ((BtingEnglishInfo)self).paly ;
		init();
		if(paly.ExaminationCode){
			//进行考试
			LoadShowPage();
			UsedTimeHandler.post(runnable);
		}else{
			//查看考试详情
			LoadShowPage2();
			LoadExam2();
			ExamTestSubmit.setVisibility(View.GONE);
		}
	}
	
	public void LoadShowPage(){
		mData = new  ArrayList<Map<String, Object>>();
		String sql="SELECT lib_id,class_id,exam_type,content_id,question,answer FROM bt_exam_lib ";
		// ExamWidgetCode "0" keeps the whole library. "1" with ExamWidgetCodeIndex 1 limits it to
		// questions recorded as wrong, and any other value is used as a class_id filter.
		if(!paly.ExamWidgetCode.equals("0")){
			if(paly.ExamWidgetCode.equals("1")&&paly.ExamWidgetCodeIndex==1){
				sql=sql+" where lib_id in "+MyWrongLibId();
			}else{
				sql=sql+" where class_id="+paly.ExamWidgetCode;
			}
		}
		Cursor cur= Config.DataDb.Query(sql);
		 while (cur.moveToNext()) {
			 Map<String,Object> map=new HashMap<String,Object>();
	            map.put("lib_id", cur.getString(0));
	            map.put("class_id", cur.getString(1));
	            map.put("exam_type", cur.getString(2));
	            map.put("content_id", cur.getString(3));
	            map.put("question", cur.getString(4));
	            map.put("answer", cur.getString(5));
	            mData.add(map);
	     }
		 cur.close();
		 // ExamIndex is reset here; LoadExam then overwrites it with each random pick.
		 paly.ExamIndex=0;
		 if(mData.size()<=0){
			 LinearLayout NoDataMeg=(LinearLayout) contentView.findViewById(R.id.NoDataMeg);
			 NoDataMeg.setClickable(false);
			 NoDataMeg.setVisibility(View.VISIBLE);
		 }else{
			 LoadExam();
		 }
	}
	public void LoadExam(){
		// When no questions remain, the else branch ends the exam and opens the score sheet.
		if(mData.size()>0){
			// A random position in the remaining pool: with 5 questions left, get_Random(0,4)
			// yields 0 to 4. Removing the pick afterwards means no question is asked twice in one
			// sitting.
			paly.ExamIndex=get_Random(0,mData.size()-1);
			ExamMap=mData.get(paly.ExamIndex);
			mData.remove(paly.ExamIndex);
			
			isAnswer=true;
			// Focus goes to the first blank and the soft keyboard is toggled, so typing can begin
			// right away.
			ExamAnswerEditOne.setFocusable(true);  
			ExamAnswerEditOne.setFocusableInTouchMode(true);  
			ExamAnswerEditOne.requestFocus();  
			ExamAnswerEditOne.requestFocusFromTouch();  
			InputMethodManager inputManager =(InputMethodManager)ExamAnswerEditOne.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			
			// The title resource's "1/1" is replaced with the running count. The third question of
			// a 10-question exam shows "3/10", because NewExamNumber is still 2 here and only
			// rises at the end of this method.
			PalyTitle.setText(contentView.getContext().getString(R.string.ExamMegTitle).replace("1/1",(NewExamNumber+1)+"/"+paly.ExaminationNum));
			
			ExamAnswerEditOne.setText("");
			ExamAnswerEditTow.setText("");
			ExamAnswerEditThree.setText("");
			
			// Each "()" in the question becomes a line of underscores. The visible answer boxes
			// follow exam_type: 21 shows one, 22 shows two and 23 shows three, while other types
			// leave the previous visibility in place.
			SetSize(ExamMap.get("question").toString().replace("()","_________"));
			if(ExamMap.get("exam_type").toString().equals("21")){
				ExamAnswerOne.setVisibility(View.VISIBLE);
				ExamAnswerTow.setVisibility(View.GONE);
				ExamAnswerThree.setVisibility(View.GONE);
			}else if(ExamMap.get("exam_type").toString().equals("22")){
				ExamAnswerOne.setVisibility(View.VISIBLE);
				ExamAnswerTow.setVisibility(View.VISIBLE);
				ExamAnswerThree.setVisibility(View.GONE);
			}else if(ExamMap.get("exam_type").toString().equals("23")){
				ExamAnswerOne.setVisibility(View.VISIBLE);
				ExamAnswerTow.setVisibility(View.VISIBLE);
				ExamAnswerThree.setVisibility(View.VISIBLE);
			}
			// The clip is located and loaded first, because PalyQuestion seeks using the StartTime
			// and the possibly new player that LoadMyPlayer sets.
			LoadMyPlayer(ExamMap.get("content_id").toString());
			PalyQuestion();
			NewExamNumber++;
		}else
			SubmitExam(true);
	}
	
	/**
	 * Hides the submit image on every call but grades only the first time. The grade is the
	 * percentage of correct answers over paly.ExaminationNum: 7 right of 10 gives 70.0.
	 */
	public void SubmitExam(Boolean isShow){
		ExamTestSubmit.setVisibility(View.GONE);
		if(!isExamFinish){
			float examGrade=(float) (IsRightNum*100)/paly.ExaminationNum;
			// The bt_exam row for paly.ExaminationId is updated in place with time, count and
			// grade, and visible_flag is set to 1.
			String sql="update bt_exam set  used_time="+(float)UsedTime+
				",total_num="+paly.ExaminationNum+",exam_grade="+examGrade+",visible_flag=1"+
				" where exam_id="+paly.ExaminationId;
			Config.ManagerDb.ExcSQL(sql);
			
			//刷新倒数计数
			mHandler.removeCallbacks(runnable);
			// Just before this, the elapsed-time counter was stopped: runnable re-posts itself
			// through mHandler, so removing it there ends the ticks. isShow false comes from the
			// leave-confirmation OK button, which closes the screen instead of showing the score
			// sheet.
			if(isShow)		//根据需求显示成绩单
				frmMain.OpenExamSum();
			isExamFinish=true;
		}
	}
	
	public void UpdateAction(){
		// Fills in the bt_actions row that PalyQuestion created under ActionId, using the
		// DateStart recorded when the clip started.
		DateEnd =DateTime.getDate("yyyy-MM-dd HH:mm:ss");
		// The milliseconds between the clip's start and now are stored as start_time. The same
		// value divided by 1000 is stored as duration.
		long Sound=DateTime.GetSecond(DateStart,DateEnd);
		float durationSec=Sound/1000f;
		Config.ManagerDb.ExcSQL("update bt_actions set start_time="+Sound+", duration="+durationSec+" where id="+ActionId);
	}
	
	
	public void PalyQuestion(){
		// Any clip still playing is paused before seeking, so the new question's clip starts from
		// StartTime.
		if(myPlayer.isPlaying())
			myPlayer.pause();
		myPlayer.seekTo(StartTime);
		myPlayer.start(); 
		// mHandler belongs to the thread that built this object. When called on that thread, the
		// watcher first runs after this method returns, by which time DateStart and ActionId below
		// are set.
		mHandler.post(mUpdateResults);
		DateStart=DateTime.getDate("yyyy-MM-dd HH:mm:ss");
		
		// ExamDateTime is fixed at the first question, so every action row of a sitting carries
		// the same date and time. Its "yyyy-MM-dd HH:mm:ss" form splits at the space into the date
		// for action_date and the time for others.
		if(ExamDateTime.equals("")){
			ExamDateTime=DateTime.getDate("yyyy-MM-dd HH:mm:ss");
		}
		
		String[] dateTimeParts= ExamDateTime.split(" ");
		//插入访问 
		
		//查询bt_actions 的最大 id 
		ActionId=Config.ManagerDb.getNumber("select id from bt_actions order by id desc limit 1")+2; 
		
		String ActionSql="insert into bt_actions(id,resource_id,action_type,data_id,Data_name,action_date,start_time,duration,others)";
		// The title sits in single quotes with embedded quotes doubled. start_time and duration
		// start at zero until UpdateAction fills them.
		ActionSql+="values("+ActionId+","+paly.ClickResourceId+",4,"+paly.PalyClassId+",'"+paly.ExamWidgetTitleName.replace("'", "''")+"','"+dateTimeParts[0]+"',0,0.0,'"+dateTimeParts[1]+"')";
		Config.ManagerDb.ExcSQL(ActionSql);
	}
	
	/**
	 * The WebView height comes from a rough line estimate of width less 20, divided by 16. With
	 * Config.width 480, RowNum is 28, so a question of 84 characters or more gets a third of
	 * Config.height less 140, and a shorter one gets a quarter; with height 800 that is 220 versus
	 * 165.
	 */
	public void SetSize(String question){
		int Themarginleft=20;
		int RowNum=(Config.width-Themarginleft)/16;
		LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) ExamWebView.getLayoutParams();
		if(RowNum*3<=question.length()){
			layoutParams.height=(Config.height-140)/3;
		}else{
			layoutParams.height=(Config.height-140)/4;
		}
		ExamWebView.setLayoutParams(layoutParams);
		
		// The question is wrapped in a full-size table cell with fixed font size and colour and
		// loaded as HTML, so any tags inside the question text are rendered.
		String html="<table style=\"width: 100%; height: 100%;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">";
		html+="<tr><td style=\"width: 100%; height: 100%;font-size:20px;color:#333232;text-align:left\" >";
		html+=question+"</td></tr> </table>";
		ExamWebView.loadDataWithBaseURL("about:blank",html, "text/html", "UTF-8", "");
		
		
		
	}
	
	
	/**
	 * The table depends on paly.time_flag: zero uses bt_playinfo, otherwise bt_playinfo_withflag
	 * rows with time_flag 1. If several rows match, the bounds of the last one remain.
	 */
	public void LoadMyPlayer(String ContentId){
		String sql="select file_name,start_time,end_time from bt_playinfo where content_id="+ContentId;
		if(paly.time_flag!=0){
			sql="select file_name,start_time,end_time from bt_playinfo_withflag where time_flag=1 and content_id="+ContentId;
		}
		Cursor c =Config.DataDb.Query(sql);
		while(c.moveToNext()){
			// The player is rebuilt only when the file differs from palyMusicName, and the old one
			// is reset and released first. The path is bundle_name with ".zip" removed, then
			// paly.VersionUrl, then the file name.
			if(!palyMusicName.equals(c.getString(0))){
				palyMusicName=c.getString(0);
				myPlayer.reset();
				myPlayer.release();
				myPlayer=SetMediaPlayer.getMediaPlayer(contentView.getContext(),paly.ResourceData.get("bundle_name").toString().replace(".zip","")+paly.VersionUrl+palyMusicName);
			}
			// Times are converted by PalyConfig.getTime and cast to int, to match the millisecond
			// positions used by seekTo and getCurrentPosition.
			StartTime=(int) PalyConfig.getTime(c.getString(1));
			EndTime= (int) PalyConfig.getTime(c.getString(2));
		}
		c.close();
	}
	
	Handler mHandler=new Handler();
	/**
	 * Polls the player every 50 ms. Once the position reaches EndTime it pauses, records the
	 * action and stops. removeCallbacks also drops any other pending copy, so a second chain
	 * posted by a later PalyQuestion ends here too.
	 */
	Runnable mUpdateResults = new Runnable() {
		public void run() {
			int palyerCurrentPosition=myPlayer.getCurrentPosition();
			if(palyerCurrentPosition>=EndTime){
				myPlayer.pause();
				//更新播放记录
				UpdateAction();
				mHandler.removeCallbacks(mUpdateResults);
				return;
			}
			mHandler.postDelayed(mUpdateResults, 50);
		}
	};
	
	/**
	 * Returns an int from beg_num to end_num inclusive: Math.random() is below 1, so for 0 and 4
	 * the product lies in [0,5) and truncates to 0 through 4.
	 */
	public  int get_Random(int beg_num,int end_num) {
		return (int)(beg_num+Math.random()*(end_num-beg_num+1));
	}
	
	//获取需要重现的题目
	public String MyWrongLibId(){
		// Builds an SQL IN list of the lib_id values stored as wrong for this resource. The
		// leading 0 keeps the list valid when none exist: no rows give "(0)", and rows 5 and 9
		// give "(0,5,9)".
		String ids="(0";
		Cursor c=Config.ManagerDb.Query("select lib_id from bt_exam_error where resource_id="+paly.ClickResourceId);
		while(c.moveToNext()){
			ids+=","+c.getString(0);
		}
		c.close();
		return ids+")";
	}
	
	public void Answer(){
		// A handed-in exam takes no more answers, so Enter or Next after it adds no rows.
		if(isExamFinish)
			return;
		// Playback stops while the answer is checked.
		if(myPlayer.isPlaying())
			myPlayer.pause();
		String ExAnswer ="";
		// Blanks are joined with ";" to match the stored answer format, so a type 22 entry of "go"
		// and "went" becomes "go;went". An unknown type leaves the answer empty.
		if(ExamMap.get("exam_type").toString().equals("21")){
			ExAnswer=ExamAnswerEditOne.getText().toString();
		}else if(ExamMap.get("exam_type").toString().equals("22")){
			ExAnswer=ExamAnswerEditOne.getText().toString()+";"+ExamAnswerEditTow.getText().toString();
		}else if(ExamMap.get("exam_type").toString().equals("23")){
			ExAnswer=ExamAnswerEditOne.getText().toString()+";"+ExamAnswerEditTow.getText().toString()+";"+ExamAnswerEditThree.getText().toString();
		}
		// Straight apostrophes become ‘ in both the typed and the stored answer, so the comparison
		// stays consistent and both values can sit inside quoted SQL literals. The match is exact,
		// including case and spaces.
		ExAnswer=ExAnswer.replace("'", "‘");

		String SysTemAnswer=ExamMap.get("answer").toString().replace("'", "‘");
		// right_flag uses 0 for correct and 1 for wrong; LoadExam2 shows the error icon for "1".
		int isRight=0;
		if(SysTemAnswer.equals(ExAnswer)){
			isRight=0;
			IsRightNum++;
		}else{
			isRight=1;
			// Each wrong answer adds a bt_exam_error row, whose lib_id later feeds MyWrongLibId;
			// its id is the current row count plus 1.
			int WrongId=Config.ManagerDb.getNumber("select count(*) from bt_exam_error ")+1;
			Config.ManagerDb.ExcSQL("insert into bt_exam_error(id,resource_id,class_id,lib_id)values("+WrongId+","+paly.ClickResourceId+","+ExamMap.get("content_id").toString()+","+ExamMap.get("lib_id").toString()+")");
		}
			// Every answer, right or wrong, is logged to bt_exam_detail with its id set to the row
			// count plus 1 and the question quoted with doubled apostrophes; LoadShowPage2 reads
			// these rows back.
			int detailId=Config.ManagerDb.getNumber("select count(*) from bt_exam_detail ")+1;
			String sql="insert into  bt_exam_detail(id,resource_id,lib_id,exam_id,exam_type,class_id,content_id,question,answer,user_answer,right_flag)";
			
			sql+="values("+detailId+","+paly.ClickResourceId+","+ExamMap.get("lib_id").toString()+","+paly.ExaminationId+","+ExamMap.get("exam_type").toString()+","+ExamMap.get("class_id").toString()+","+ExamMap.get("content_id").toString()+",'"+ExamMap.get("question").toString().replace("'", "''")+"','"+SysTemAnswer+"','"+ExAnswer+"',"+isRight+")";
			Config.ManagerDb.ExcSQL(sql);
	}
	public String getExamName(){
		// Returns one more than the number of bt_exam rows for the resource, as text: with 3
		// stored exams it returns "4". Integer.parseInt throws if the count is not numeric.
		String Count=Config.ManagerDb.getData("select count(*) from bt_exam where resource_id="+paly.ClickResourceId);
		return (Integer.parseInt(Count)+1)+"";
	}
	
	public void SumitExamination(){
		// Leaving before all questions are shown opens the confirmation message. Otherwise the
		// last question's answer is taken, the exam is graded and the score sheet is opened.
		if(NewExamNumber<paly.ExaminationNum){
			MyMeg.setVisibility(View.VISIBLE);
		}else{
			Answer();
			SubmitExam(true);
		}
	}
	
	
	/**
	 * Review mode: loads the detail rows that Answer saved for paly.ExaminationId, in query order,
	 * and then shows either the first one or the no-data message.
	 */
	public void  LoadShowPage2(){
		mData = new  ArrayList<Map<String, Object>>();
		String sql="select id,resource_id,lib_id,exam_id,exam_type,class_id,content_id,question,answer,user_answer,right_flag  from bt_exam_detail  ";
		sql+=" where  resource_id="+paly.ClickResourceId+" and  exam_id="+paly.ExaminationId;
		Cursor cur= Config.ManagerDb.Query(sql);
		 while (cur.moveToNext()) {
			 	Map<String,Object> map=new HashMap<String,Object>();
	            map.put("id", cur.getString(0));
	            map.put("resource_id",  cur.getString(1));
	            map.put("lib_id", cur.getString(2));
	            map.put("exam_id", cur.getString(3));
	            map.put("exam_type", cur.getString(4));
	            map.put("class_id", cur.getString(5));
	            map.put("content_id", cur.getString(6));
	            map.put("question", cur.getString(7));
	            map.put("answer", cur.getString(8));
	            map.put("user_answer", cur.getString(9));
	            map.put("right_flag", cur.getString(10));
	            mData.add(map);
	     }
		 cur.close();
		 paly.ExamIndex=0;
		 if(mData.size()<=0){
			 //没查到数据显示
			 LinearLayout NoDataMeg=(LinearLayout) contentView.findViewById(R.id.NoDataMeg);
			 NoDataMeg.setClickable(false);
			 NoDataMeg.setVisibility(View.VISIBLE);
		 }else{
			 //加载数据
			 LoadExam2();
		 }
	}
	
	
	public void LoadExam2(){
		// Nothing happens when ExamIndex is past the end. A single row disables both buttons, the
		// last row disables Next and the first row disables Last; with 5 rows at index 4, only
		// Last is enabled.
		if(mData.size()>paly.ExamIndex){
			Button ExamLast=(Button) contentView.findViewById(R.id.ExamLast);
			Button ExamNext=(Button) contentView.findViewById(R.id.ExamNext);
			if(mData.size()==1){
				ExamLast.setEnabled(false);
				ExamNext.setEnabled(false);
			}else if(mData.size()==(paly.ExamIndex+1)){
				ExamLast.setEnabled(true);
				ExamNext.setEnabled(false);
			}else if(paly.ExamIndex==0){
				ExamLast.setEnabled(false);
				ExamNext.setEnabled(true);
			}else{
				ExamLast.setEnabled(true);
				ExamNext.setEnabled(true);
			}
			
			
			ExamMap=mData.get(paly.ExamIndex);
			
			SetSize(ExamMap.get("question").toString().replace("()","_________"));
			String answerStr=ExamMap.get("user_answer").toString();
			// The counter uses the index and the list size, so index 1 of 5 shows "2/5".
			PalyTitle.setText(contentView.getContext().getString(R.string.ExamMegTitle).replace("1/1",(paly.ExamIndex+1)+"/"+mData.size()));
			if(ExamMap.get("exam_type").toString().equals("21")){
				ExamAnswerEditOne.setText(answerStr);
				ExamAnswerEditTow.setText("");
				ExamAnswerEditThree.setText("");
				
				ExamAnswerOne.setVisibility(View.VISIBLE);
				ExamAnswerTow.setVisibility(View.GONE);
				ExamAnswerThree.setVisibility(View.GONE);
			}else if(ExamMap.get("exam_type").toString().equals("22")){
				// A space is appended because String.split drops trailing empty strings. A stored
				// "go;" becomes "go; " and splits into "go" and " ", so the second box still gets
				// an entry.
				String [] answer=(answerStr+" ").split(";");
				
				ExamAnswerEditOne.setText(answer[0]);
				ExamAnswerEditTow.setText(answer[1]);
				ExamAnswerEditThree.setText("");
				
				ExamAnswerOne.setVisibility(View.VISIBLE);
				ExamAnswerTow.setVisibility(View.VISIBLE);
				ExamAnswerThree.setVisibility(View.GONE);
			}else if(ExamMap.get("exam_type").toString().equals("23")){
				String [] answer=(answerStr+" ").split(";");
				ExamAnswerEditOne.setText(answer[0]);
				ExamAnswerEditTow.setText(answer[1]);
				ExamAnswerEditThree.setText(answer[2]);
				
				ExamAnswerOne.setVisibility(View.VISIBLE);
				ExamAnswerTow.setVisibility(View.VISIBLE);
				ExamAnswerThree.setVisibility(View.VISIBLE);
			}
			
			// Correct rows get bk_right, and rows with right_flag "1" get bk_error.
			int id=R.drawable.bk_right;
			if(ExamMap.get("right_flag").toString().equals("1"))
				id=R.drawable.bk_error;
			LinearLayout MyAnswer=(LinearLayout) contentView.findViewById(R.id.MyAnswer);
			TextView AnswerTxt=(TextView) contentView.findViewById(R.id.AnswerTxt);
			String AnswertxtStr="";
			// An answer with several blanks is listed part by part with numbers, each part
			// followed by its dictionary entry: "go;went" gives "1:go", its entry, then "2:went"
			// and its entry. The text is parsed as HTML so the line breaks and font tags take
			// effect.
			if(ExamMap.get("answer").toString().indexOf(";")!=-1){
				String[] answer = ExamMap.get("answer").toString().split(";");
				for(int i = 0;i<answer.length;i++){
					AnswertxtStr+=(i+1)+":"+answer[i]+"<br>"+FindDict(answer[i]);
				}
			}else{
				AnswertxtStr=ExamMap.get("answer").toString()+"<br>"+FindDict(ExamMap.get("answer").toString());
			}
			AnswerTxt.setText(Html.fromHtml(AnswertxtStr));
			ImageView AnswerImg=(ImageView) contentView.findViewById(R.id.AnswerImg);
			AnswerImg.setImageBitmap(ImgAction.GetBitmap(contentView.getContext(),id));
			MyAnswer.setVisibility(View.VISIBLE);
			
		}
	}
	
	
	/**
	 * Looks the word up in Config.dict, taking sense when the SystenLag string is "cn" and sense2
	 * otherwise. The first match comes back as grey HTML with phonetic and sense on separate
	 * lines; no match gives an empty string.
	 */
	public String FindDict(String word){
		String sysLag=contentView.getContext().getString(R.string.SystenLag);
		String sql="select phonetic,sense from bt_dict where english='"+word.replace("'","''")+"'";
		if(!sysLag.equals("cn")){
			sql="select phonetic,sense2 from bt_dict where english='"+word.replace("'","''")+"'";
		}
		Cursor c=Config.dict.Query(sql);
		if(c.moveToNext()){
			return "<font color=\"#727372\">"+c.getString(0)+"<br>"+c.getString(1)+"</font>";
		}else{
			return "";
		}
	}
	
	public void init(){
		// A player exists from the start, so PalyQuestion and LoadMyPlayer can call it before any
		// clip is loaded.
		myPlayer = new MediaPlayer();
		ExaminationTime=(TextView) contentView.findViewById(R.id.ExaminationTime);
		PalyTitle=(TextView) contentView.findViewById(R.id.PalyTitle);
		ExamSize=(TextView) contentView.findViewById(R.id.ExamSize);
		
		
		ExamWebView=(WebView) contentView.findViewById(R.id.ExamWebView);
		ExamWebView.setBackgroundColor(Color.parseColor("#e7e7e7"));
		ExamFind=(WebView) contentView.findViewById(R.id.ExamFind);
		ExamAnswerOne=(RelativeLayout) contentView.findViewById(R.id.ExamAnswerOne);
		ExamAnswerTow=(RelativeLayout) contentView.findViewById(R.id.ExamAnswerTow);
		ExamAnswerThree=(RelativeLayout) contentView.findViewById(R.id.ExamAnswerThree);
		ExamAnswerEditOne=(EditText) contentView.findViewById(R.id.ExamAnswerEditOne);
		ExamAnswerEditTow=(EditText) contentView.findViewById(R.id.ExamAnswerEditTow);
		ExamAnswerEditThree=(EditText) contentView.findViewById(R.id.ExamAnswerEditThree);
		ExamTestSubmit=(ImageView) contentView.findViewById(R.id.ExamTestSubmit);
		relativeLayout2=(RelativeLayout) contentView.findViewById(R.id.relativeLayout2);
		// MyMeg is the leave confirmation shown by SumitExamination; tapping it or Cencan only
		// hides it.
		MyMeg=(LinearLayout) contentView.findViewById(R.id.MyMeg);
		MyMeg.setClickable(false);
		MyMeg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyMeg.setVisibility(View.GONE);
			}
		});
		
		Button OK=(Button) contentView.findViewById(R.id.OK);
		// OK leaves mid-exam: the current answer is saved and the exam graded without the score
		// sheet. Playback and the clip watcher are then stopped, the player released and the frame
		// hidden.
		OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) contentView.getContext().getSystemService(contentView.getContext().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(contentView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				Answer();
				SubmitExam(false);
				
				if(myPlayer.isPlaying())
					myPlayer.stop();
				mHandler.removeCallbacks(mUpdateResults);
				myPlayer.release();
				Hide();
			}
		});
		
		Button Cencan=(Button) contentView.findViewById(R.id.Cencan);
		Cencan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyMeg.setVisibility(View.GONE);
			}
		});
		
		Button NoOK=(Button) contentView.findViewById(R.id.ExamintionNoData);
		NoOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Hide();
			}
		});
		
		//考试
		if(paly.ExaminationCode){
			// relativeLayout2 is hidden in exam mode and shown in review mode.
			relativeLayout2.setVisibility(View.GONE);
			ImageButton GoBack=(ImageButton) contentView.findViewById(R.id.GoBack);
			// Back closes the screen once the exam is graded; before that it goes through
			// SumitExamination, which either asks for confirmation or grades.
			GoBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(isExamFinish){
						mHandler.removeCallbacks(mUpdateResults);
						myPlayer.release();
						Hide();
					}else{
						SumitExamination();
					}
				}
			});
			
			ExamTestSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					InputMethodManager imm = (InputMethodManager) contentView.getContext().getSystemService(contentView.getContext().INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(contentView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					Answer();
					SubmitExam(true);
				}
			});
			Button ExamNext=(Button) contentView.findViewById(R.id.ExamNext);
			// Next saves the answer, then loads another question until ExaminationNum questions
			// have been shown, after which it grades and opens the score sheet.
			ExamNext.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Answer();
					if(paly.ExaminationNum>NewExamNumber)
						LoadExam();
					else
						SubmitExam(true);
				}
			});
			
			
			
			// Enter in the first box finishes a one-blank question the same way as Next; for other
			// types it only makes the second box focusable. Returning false lets the key event
			// continue to default handling.
			ExamAnswerEditOne.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View view, int keyCode,KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_ENTER){ 
						//关闭键盘
						if(ExamMap.get("exam_type").toString().equals("21")){
							InputMethodManager imm = (InputMethodManager) contentView.getContext().getSystemService(contentView.getContext().INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(contentView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
							if(paly.ExaminationNum>NewExamNumber){
								// Key listeners receive both the down and the up event. Acting
								// only on ACTION_UP answers once per Enter press.
								if(event.getAction()==KeyEvent.ACTION_UP){
									Answer();
									LoadExam();
								}
							}else{
								if(event.getAction()==KeyEvent.ACTION_UP){
									Answer();
									SubmitExam(true);
								}
							}
						}else{	
							ExamAnswerEditTow.setFocusable(true);
						}
						
						
						
						
						return false;
					}else{
						return false;
					}
				}
			});
			
			
			
			
			
			// Same pattern for the second box: a two-blank question is finished here, otherwise
			// the third box is made focusable.
			ExamAnswerEditTow.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View view, int keyCode,KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_ENTER){ 
						//判断题目类型，一空还是两空，三空
						if(ExamMap.get("exam_type").toString().equals("22")){
						
							//关闭键盘
							InputMethodManager imm = (InputMethodManager) contentView.getContext().getSystemService(contentView.getContext().INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(contentView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
							
							
							if(paly.ExaminationNum>NewExamNumber){
								if(event.getAction()==KeyEvent.ACTION_UP){
									Answer();
									LoadExam();
								}
							}else{
								if(event.getAction()==KeyEvent.ACTION_UP){
									Answer();
									SubmitExam(true);
								}
							}
						}else{	
							ExamAnswerEditThree.setFocusable(true);
						}
						return false;
					}else{
						return false;
					}
				}
			});
		
			
			
			
			
			// Only three-blank questions show this box, so Enter here finishes the question
			// without checking the type.
			ExamAnswerEditThree.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View view, int keyCode,KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_ENTER){ 
						//关闭键盘	
						InputMethodManager imm = (InputMethodManager) contentView.getContext().getSystemService(contentView.getContext().INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(contentView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
						
						if(paly.ExaminationNum>NewExamNumber){
							if(event.getAction()==KeyEvent.ACTION_UP){
								Answer();
								LoadExam();
							}
						}else{
							if(event.getAction()==KeyEvent.ACTION_UP){
								Answer();
								SubmitExam(true);
							}
						}
						return false;
					}else{
						return false;
					}
				}
			});
			relativeLayout2.setVisibility(View.GONE);
		//考试结束
		}else{
			// Review mode: the submit image reopens the score sheet, and back hides the keyboard
			// and the frame.
			ExamTestSubmit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					frmMain.OpenExamSum();
				}
			});
			ImageButton GoBack=(ImageButton) contentView.findViewById(R.id.GoBack);
			GoBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					InputMethodManager imm = (InputMethodManager) contentView.getContext().getSystemService(contentView.getContext().INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(contentView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					Hide();
				}
			});
			
			relativeLayout2.setVisibility(View.VISIBLE);
			Button ExamLast=(Button) contentView.findViewById(R.id.ExamLast);
			// Last and Next move paly.ExamIndex and redraw; LoadExam2 ignores an index beyond the
			// list.
			ExamLast.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(paly.ExamIndex>0){
						//上一条
						paly.ExamIndex--;
						LoadExam2();
					}
				}
			});
			Button ExamNext=(Button) contentView.findViewById(R.id.ExamNext);
			ExamNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(paly.ExamIndex<mData.size()){
						//下一条
						paly.ExamIndex++;
						LoadExam2();
					}
				}
			});
		}
		
		
		
	}
	
	
	
	//计时器
	Handler UsedTimeHandler=new Handler();
	/**
	 * Started once by the constructor through UsedTimeHandler; the label is built from the
	 * ExamUsedTime2 string followed by paly.getMinutes(UsedTime).
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Counts elapsed seconds. The runnable re-posts itself every 1000 ms until
			// SubmitExam removes it.
			UsedTime++;
			ExaminationTime.setText(contentView.getContext().getString(R.string.ExamUsedTime2)+paly.getMinutes(UsedTime));
			mHandler.postDelayed(runnable, 1000);
		}
	};
}
