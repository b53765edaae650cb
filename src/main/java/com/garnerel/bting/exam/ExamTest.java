/*
 * Runs a listening quiz panel: it loads exam questions from the data database, shows one at a
 * time, plays its audio clip, checks the typed answer and records results in the manager database.
 * The constructor calls init to bind views and listeners, then LoadShowPage fills mData and calls
 * LoadExam, which picks a question, loads its clip through LoadMyPlayer and starts it with
 * PalyQuestion. A Handler polls the clip until EndTime, then UpdateAction completes the action row
 * that PalyQuestion inserted. Answer writes the detail row (and an error row when wrong) and shows
 * the answer with dictionary entries; ExamNext advances paly.ExamIndex and loads another question.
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

public class ExamTest extends BtingFrame {

	BtingEnglishInfo frmMain = null;
	PalyConfig paly = null;

	TextView PalyTitle;
	TextView ExamSize;
	TextView AnswerTxt;
	WebView ExamWebView;
	LinearLayout MyAnswer;

	ImageView AnswerImg;
	WebView ExamFind;

	RelativeLayout ExamAnswerOne;
	RelativeLayout ExamAnswerTow;
	RelativeLayout ExamAnswerThree;

	EditText ExamAnswerEditOne;
	EditText ExamAnswerEditTow;
	EditText ExamAnswerEditThree;

	ImageView ExamTestVolume;
	ImageView ExamTestSubmit;

	/**
	 * Clip bounds for the current question, set by LoadMyPlayer; they are used as millisecond
	 * positions by seekTo and compared against getCurrentPosition.
	 */
	int StartTime = 0;
	int EndTime = 0;

	int EditNum = 0;
	/**
	 * Index into mData of the question on screen; the key listeners and Answer read it, so it must
	 * be set by LoadExam first.
	 */
	int RandomIndex = 0;
	/**
	 * File name of the clip currently loaded in myPlayer; starting empty makes the first
	 * LoadMyPlayer call build a player.
	 */
	String palyMusicName = "";
	/**
	 * Set on the first PalyQuestion call and kept afterwards, so every action row of this panel
	 * shares one date and time.
	 */
	String ExamDateTime = "";
	/**
	 * Id of the bt_actions row inserted by the latest PalyQuestion, later updated by UpdateAction.
	 */
	int ActionId = 0;
	ArrayList<Map<String, Object>> mData;

	/**
	 * myPlayer plays the question clip, and myPlayer2 plays the right or wrong feedback sound.
	 */
	MediaPlayer myPlayer;
	MediaPlayer myPlayer2;

	public ExamTest(Context context, boolean load) {
		super(context, R.layout.exam_test);
		frmMain = (BtingEnglishInfo) this.self;
		paly = BtingEnglishInfo.paly;
		// init must run before LoadShowPage, because LoadShowPage may call LoadExam, which uses
		// the views and myPlayer.
		init();
		LoadShowPage();
	}

	public void init() {
		myPlayer = new MediaPlayer();
		myPlayer2 = new MediaPlayer();
		PalyTitle = (TextView) this.contentView.findViewById(R.id.PalyTitle);
		ExamSize = (TextView) this.contentView.findViewById(R.id.ExamSize);
		AnswerTxt = (TextView) this.contentView.findViewById(R.id.AnswerTxt);
		ExamWebView = (WebView) this.contentView
				.findViewById(R.id.ExamWebView);
		ExamWebView.setBackgroundColor(Color.parseColor("#e7e7e7"));
		Button NoDataOK = (Button) this.contentView.findViewById(R.id.NoDataOK);
		NoDataOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myPlayer.isPlaying())
					myPlayer.stop();
				Hide();
			}
		});

		MyAnswer = (LinearLayout) this.contentView.findViewById(R.id.MyAnswer);
		AnswerImg = (ImageView) this.contentView.findViewById(R.id.AnswerImg);
		ExamFind = (WebView) this.contentView.findViewById(R.id.ExamFind);

		ExamAnswerOne = (RelativeLayout) this.contentView
				.findViewById(R.id.ExamAnswerOne);
		ExamAnswerTow = (RelativeLayout) this.contentView
				.findViewById(R.id.ExamAnswerTow);
		ExamAnswerThree = (RelativeLayout) this.contentView
				.findViewById(R.id.ExamAnswerThree);

		ExamAnswerEditOne = (EditText) this.contentView
				.findViewById(R.id.ExamAnswerEditOne);
		ExamAnswerEditTow = (EditText) this.contentView
				.findViewById(R.id.ExamAnswerEditTow);
		ExamAnswerEditThree = (EditText) this.contentView
				.findViewById(R.id.ExamAnswerEditThree);

		ImageButton GoBack = (ImageButton) this.contentView
				.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) ((contentView
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)));
				// The panel's window token is used, as no view may hold focus.
				imm.hideSoftInputFromWindow(contentView.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Callbacks are removed before release so that mUpdateResults does not query a
				// released player.
				mHandler.removeCallbacks(mUpdateResults);
				myPlayer.release();
				myPlayer2.release();
				Hide();
			}
		});

		ExamTestVolume = (ImageView) this.contentView
				.findViewById(R.id.ExamTestVolume);
		ExamTestVolume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PalyQuestion();
			}
		});

		ExamTestSubmit = (ImageView) this.contentView
				.findViewById(R.id.ExamTestSubmit);
		ExamTestSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) ((contentView
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)));
				imm.hideSoftInputFromWindow(contentView.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				Answer();
			}
		});

		Button ExamNext = (Button) this.contentView.findViewById(R.id.ExamNext);
		ExamNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paly.ExamIndex = paly.ExamIndex + 1;
				LoadExam();
			}
		});

		ExamAnswerEditOne.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// Enter in the first field submits only for single-blank questions (type 21);
					// otherwise it makes the second field focusable. Returning false leaves
					// default key handling in place.
					Map<String, Object> map = mData.get(RandomIndex);
					if (map.get("exam_type").toString().equals("21")) {
						InputMethodManager imm = (InputMethodManager) ((contentView
								.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)));
						imm.hideSoftInputFromWindow(contentView.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						// The key listener fires on both key down and key up, so submitting only
						// on ACTION_UP prevents Answer from running twice; a disabled submit
						// button means the question is already answered.
						if (event.getAction() == KeyEvent.ACTION_UP && ExamTestSubmit.isEnabled())
							Answer();
					} else
						ExamAnswerEditTow.setFocusable(true);
				}
				return false;
			}
		});
		ExamAnswerEditTow.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					Map<String, Object> map = mData.get(RandomIndex);
					if (map.get("exam_type").toString().equals("22")) {
						InputMethodManager imm = (InputMethodManager) ((contentView
								.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)));
						imm.hideSoftInputFromWindow(contentView.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						if (event.getAction() == KeyEvent.ACTION_UP && ExamTestSubmit.isEnabled())
							Answer();
					} else
						ExamAnswerEditThree.setFocusable(true);
				}
				return false;
			}
		});
		ExamAnswerEditThree.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) ((contentView
							.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)));
					imm.hideSoftInputFromWindow(contentView.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (event.getAction() == KeyEvent.ACTION_UP && ExamTestSubmit.isEnabled())
						Answer();
				}
				return false;
			}
		});
	}

	/**
	 * Replays the current clip from StartTime and hides the volume button until mUpdateResults
	 * finishes, so a replay cannot begin while one is running. It then logs an action row whose
	 * start_time and duration stay 0 until UpdateAction fills them.
	 */
	public void PalyQuestion() {
		if (myPlayer.isPlaying())
			myPlayer.pause();
		myPlayer.seekTo(StartTime);
		myPlayer.start();
		ExamTestVolume.setVisibility(View.GONE);
		mHandler.post(mUpdateResults);
		DateStart = DateTime.getDate("yyyy-MM-dd HH:mm:ss");
		if (ExamDateTime.equals(""))
			ExamDateTime = DateTime.getDate("yyyy-MM-dd HH:mm:ss");
		// For example, "2024-01-05 09:30:00" splits into the date part, stored as action_date, and
		// the time part, stored in others.
		String[] dateTimeParts = ExamDateTime.split(" ");

		// The new id is one more than the highest existing id that the query returns.
		ActionId = Config.ManagerDb
				.getNumber("select id from bt_actions order by id desc limit 1 ") + 1;
		String ActionSql = "insert into bt_actions(id,resource_id,action_type,data_id,Data_name,action_date,start_time,duration,others)";
		ActionSql += "values(" + ActionId + "," + paly.ClickResourceId
				+ ",3," + paly.PalyClassId + ",'"
				+ paly.ExamWidgetTitleName.replace("'", "''") + "','"
				+ dateTimeParts[0] + "',0,0.0,'" + dateTimeParts[1] + "')";
		Config.ManagerDb.ExcSQL(ActionSql);
	}

	/**
	 * Builds the user's answer in the same ";"-joined form as the stored answer, compares the two
	 * exactly, records the attempt and shows the result. Both sides have their quotes doubled, so
	 * the comparison matches one made on the raw text. An exam_type other than 21, 22 or 23 leaves
	 * the user answer empty.
	 */
	public void Answer() {
		if (myPlayer.isPlaying())
			myPlayer.pause();
		Map<String, Object> map = mData.get(RandomIndex);

		String ExAnswer = "";
		if (map.get("exam_type").toString().equals("21"))
			ExAnswer = ExamAnswerEditOne.getText().toString();
		else if (map.get("exam_type").toString().equals("22"))
			ExAnswer = ExamAnswerEditOne.getText().toString() + ";"
					+ ExamAnswerEditTow.getText().toString();
		else if (map.get("exam_type").toString().equals("23"))
			ExAnswer = ExamAnswerEditOne.getText().toString() + ";"
					+ ExamAnswerEditTow.getText().toString() + ";"
					+ ExamAnswerEditThree.getText().toString();
		ExAnswer = ExAnswer.replace("'", "''");

		String SysTemAnswer = map.get("answer").toString().replace("'", "''");
		int id = 0;
		int MId = 0;
		int isRight = 0;
		// right_flag is stored as 0 for a match and 1 otherwise, and only a mismatch adds a
		// bt_exam_error row, which MyWrongLibId later reads.
		if (SysTemAnswer.equals(ExAnswer)) {
			id = R.drawable.bk_right;
			MId = R.raw.done;
			isRight = 0;
		} else {
			id = R.drawable.bk_error;
			MId = R.raw.err;
			isRight = 1;
			int WrongId = Config.ManagerDb
					.getNumber("select count(*) from bt_exam_error ") + 1;
			Config.ManagerDb.ExcSQL("insert into bt_exam_error(id,resource_id,class_id,lib_id)values("
					+ WrongId
					+ ","
					+ paly.ClickResourceId
					+ ","
					+ map.get("content_id").toString()
					+ "," + map.get("lib_id").toString() + ")");
		}

		int detailId = Config.ManagerDb
				.getNumber("select count(*) from bt_exam_detail ") + 1;
		String sql = "insert into  bt_exam_detail(id,resource_id,lib_id,exam_id,exam_type,class_id,content_id,question,answer,user_answer,right_flag)";
		sql += "values(" + detailId + "," + paly.ClickResourceId + ","
				+ map.get("lib_id").toString() + ",-1,"
				+ map.get("exam_type").toString() + ","
				+ map.get("class_id").toString() + ","
				+ map.get("content_id").toString() + ",'"
				+ map.get("question").toString().replace("'", "''") + "','"
				+ SysTemAnswer + "','" + ExAnswer + "'," + isRight + ")";
		Config.ManagerDb.ExcSQL(sql);

		AnswerImg.setImageBitmap(ImgAction.GetBitmap(contentView.getContext(),
				id));

		String AnswertxtStr = "";
		// A multi-blank answer "cat;dog" is shown as "1:cat<br>" plus the dictionary entry for
		// cat, followed by "2:dog<br>" plus the entry for dog.
		if (map.get("answer").toString().indexOf(";") != -1) {
			String[] answer = map.get("answer").toString().split(";");
			for (int i = 0; i < answer.length; i++)
				AnswertxtStr += (i + 1) + ":" + answer[i] + "<br>"
						+ FindDict(answer[i]);
		} else
			AnswertxtStr += map.get("answer").toString() + "<br>"
					+ FindDict(map.get("answer").toString());
		AnswerTxt.setText(Html.fromHtml(AnswertxtStr));
		MyAnswer.setVisibility(View.VISIBLE);
		// Disabling submit also stops the Enter-key handlers from answering again, because they
		// check isEnabled; LoadExam enables it again.
		ExamTestSubmit.setEnabled(false);

		// A new player is created for every answer; the earlier one is released first.
		myPlayer2.release();
		myPlayer2 = MediaPlayer.create(contentView.getContext(), MId);
		myPlayer2.start();
	}

	/**
	 * Looks up the word in the dictionary database and returns its phonetic and meaning as grey
	 * HTML, or an empty string when there is no row. The sense column is used when the SystenLag
	 * resource is "cn", and sense2 otherwise; only the first matching row is read.
	 */
	public String FindDict(String word) {
		String sysLag = contentView.getContext().getString(R.string.SystenLag);
		String sql = "select phonetic,sense from bt_dict where english='"
				+ word.replace("'", "''") + "'";
		if (!sysLag.equals("cn"))
			sql = "select phonetic,sense2 from bt_dict where english='"
					+ word.replace("'", "''") + "'";
		Cursor c = Config.dict.Query(sql);
		String entry = "";
		if (c.moveToNext()) {
			entry = "<font color=\"#727372\">" + c.getString(0) + "<br>"
					+ c.getString(1) + "</font>";
		}
		return entry;
	}

	String DateStart;
	String DateEnd;

	Handler mHandler = new Handler();
	/**
	 * Polls the clip every 50 ms; once the position reaches EndTime it pauses, completes the
	 * action row, stops polling and shows the volume button again.
	 */
	Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			int playerCurrentPosition = myPlayer.getCurrentPosition();
			if (playerCurrentPosition >= EndTime) {
				myPlayer.pause();
				UpdateAction();
				mHandler.removeCallbacks(mUpdateResults);
				ExamTestVolume.setVisibility(View.VISIBLE);
				return;
			}
			mHandler.postDelayed(mUpdateResults, 50);
		}
	};

	/**
	 * Stores the value from GetSecond as start_time, and that value divided by 1000 as duration;
	 * for example, 3500 gives 3.5.
	 */
	public void UpdateAction() {
		DateEnd = DateTime.getDate("yyyy-MM-dd HH:mm:ss");
		long Sound = DateTime.GetSecond(DateStart, DateEnd);
		float seconds = (float) Sound / 1000;
		Config.ManagerDb.ExcSQL("update bt_actions set start_time=" + Sound
				+ ", duration=" + seconds + " where id=" + ActionId);
	}

	/**
	 * Does nothing once paly.ExamIndex reaches mData.size(), so pressing ExamNext after the last
	 * question leaves the screen as it is. Otherwise it resets the inputs, focuses the first field
	 * and toggles the soft keyboard.
	 */
	public void LoadExam() {
		if (paly.ExamIndex < mData.size()) {
			MyAnswer.setVisibility(View.GONE);
			ExamTestSubmit.setEnabled(true);
			ExamAnswerEditOne.setFocusable(true);
			ExamAnswerEditOne.setFocusableInTouchMode(true);
			ExamAnswerEditOne.requestFocus();
			ExamAnswerEditOne.requestFocusFromTouch();
			InputMethodManager imm = (InputMethodManager) ExamAnswerEditOne
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			// The "1/1" in the title string is replaced with the position and total, for example
			// "3/10" when ExamIndex is 2 and there are ten questions.
			PalyTitle.setText(contentView.getContext()
					.getString(R.string.ExamMegTitle)
					.replace("1/1", (paly.ExamIndex + 1) + "/" + mData.size()));
			ExamAnswerEditOne.setText("");
			ExamAnswerEditTow.setText("");
			ExamAnswerEditThree.setText("");
			// paly.ExamIndex counts the questions shown, each picked at random from the pool; once
			// the counter reaches the size, nothing further loads.
			RandomIndex = get_Random(0, mData.size() - 1);
			Map<String, Object> map = mData.get(RandomIndex);
			// A "()" in the question text is shown as a blank line for the user to fill.
			SetSize(map.get("question").toString().replace("()", "_________"));
			// exam_type 21, 22 and 23 show one, two and three answer fields; Answer joins the same
			// number of fields.
			if (map.get("exam_type").toString().equals("21")) {
				ExamAnswerOne.setVisibility(View.VISIBLE);
				ExamAnswerTow.setVisibility(View.GONE);
				ExamAnswerThree.setVisibility(View.GONE);
			} else if (map.get("exam_type").toString().equals("22")) {
				ExamAnswerOne.setVisibility(View.VISIBLE);
				ExamAnswerTow.setVisibility(View.VISIBLE);
				ExamAnswerThree.setVisibility(View.GONE);
			} else if (map.get("exam_type").toString().equals("23")) {
				ExamAnswerOne.setVisibility(View.VISIBLE);
				ExamAnswerTow.setVisibility(View.VISIBLE);
				ExamAnswerThree.setVisibility(View.VISIBLE);
			}
			LoadMyPlayer(map.get("content_id").toString());
			PalyQuestion();
		}
	}

	/**
	 * Returns an integer from beg_num to end_num inclusive: for 0 and 4, Math.random() of 0.99
	 * gives (int)(0 + 0.99 * 5) = 4.
	 */
	public int get_Random(int beg_num, int end_num) {
		return (int) (beg_num + Math.random()
				* (end_num - beg_num + 1));
	}

	/**
	 * Estimates (width - 20) / 16 characters per row and makes the question view taller for
	 * questions of three rows or more. For example, a width of 480 gives 28 per row, so 84 or more
	 * characters use (height - 140) / 3, which is 220 at a height of 800, instead of / 4, which is
	 * 165.
	 */
	public void SetSize(String question) {
		int RowNum = (Config.width - 20) / 16;
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ExamWebView
				.getLayoutParams();
		if (RowNum * 3 <= question.length())
			layoutParams.height = (Config.height - 140) / 3;
		else
			layoutParams.height = (Config.height - 140) / 4;
		ExamWebView.setLayoutParams(layoutParams);

		String html = "<table style=\"width: 100%; height: 100%;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">";
		html += "<tr><td style=\"width: 100%; height: 100%;font-size:20px;color:#333232;text-align:left\" >";
		html += question + "</td></tr> </table>";
		ExamWebView.loadDataWithBaseURL("about:blank", html,
				"text/html", "UTF-8", "");

	}

	/**
	 * When time_flag is nonzero, it reads the flagged timing table instead. It rebuilds myPlayer
	 * only when the clip's file name changes, so questions that share a file reuse one player; if
	 * several rows match, the last row's times are the ones kept.
	 */
	public void LoadMyPlayer(String contentId) {
		String sql = "select file_name,start_time,end_time from bt_playinfo where content_id="
				+ contentId;
		if (paly.time_flag != 0)
			sql = "select file_name,start_time,end_time from bt_playinfo_withflag where time_flag=1 and content_id="
					+ contentId;
		Cursor cur = Config.DataDb.Query(sql);
		while (cur.moveToNext()) {
			if (!palyMusicName.equals(cur.getString(0))) {
				palyMusicName = cur.getString(0);
				myPlayer.reset();
				myPlayer.release();
				// The path is the bundle name without ".zip", followed by paly.VersionUrl and the
				// file name.
				myPlayer = SetMediaPlayer.getMediaPlayer(contentView.getContext(),
						paly.ResourceData.get("bundle_name").toString()
								.replace(".zip", "")
						+ paly.VersionUrl
						+ palyMusicName);
			}
			StartTime = (int) PalyConfig.getTime(cur.getString(1));
			EndTime = (int) PalyConfig.getTime(cur.getString(2));
		}
		cur.close();

	}

	/**
	 * Picks the question pool: all questions when ExamWidgetCode is "0", questions answered
	 * wrongly before when it is "1" and ExamWidgetCodeIndex is 1, and otherwise those with
	 * class_id equal to the code. ExamIndex is reset to 0; an empty pool shows NoDataMeg, whose
	 * NoDataOK button hides the panel.
	 */
	public void LoadShowPage() {
		mData = new ArrayList<Map<String, Object>>();

		String sql = "SELECT lib_id,class_id,exam_type,content_id,question,answer FROM bt_exam_lib ";
		if (!paly.ExamWidgetCode.equals("0"))
			if (paly.ExamWidgetCode.equals("1")
					&& paly.ExamWidgetCodeIndex == 1)
				sql += " where lib_id in " + MyWrongLibId();
			else
				sql += " where class_id=" + paly.ExamWidgetCode;
		Cursor cur = Config.DataDb.Query(sql);
		while (cur.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("lib_id", cur.getString(0));
			map.put("class_id", cur.getString(1));
			map.put("exam_type", cur.getString(2));
			map.put("content_id", cur.getString(3));
			map.put("question", cur.getString(4));
			map.put("answer", cur.getString(5));
			mData.add(map);
		}
		cur.close();
		paly.ExamIndex = 0;
		if (mData.size() <= 0) {
			LinearLayout NoDataMeg = (LinearLayout) this.contentView
					.findViewById(R.id.NoDataMeg);
			NoDataMeg.setClickable(false);
			NoDataMeg.setVisibility(View.VISIBLE);

		} else
			LoadExam();
	}

	/**
	 * Builds an SQL IN list that always starts with 0, so it is valid even without rows: no rows
	 * gives "(0)", and lib_ids 5 and 7 give "(0,5,7)".
	 */
	public String MyWrongLibId() {
		String libIds = "(0";
		Cursor cur = Config.ManagerDb
				.Query("select lib_id from bt_exam_error where resource_id="
						+ paly.ClickResourceId);
		while (cur.moveToNext())
			libIds += "," + cur.getString(0);
		cur.close();
		return libIds + ")";

	}
}
