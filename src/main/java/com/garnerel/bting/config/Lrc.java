/*
 * Loads the timed lines of one class_id from bt_playinfo through Config.DataDb into parallel
 * arrays ordered by content_id, with start_time converted by PalyConfig.getTime. getIndex maps a
 * playback time to a line, assuming those times ascend, and getHintText returns that line's text.
 */
package com.garnerel.bting.config;

import android.database.Cursor;

public class Lrc {
	private String lyrics [] = null;
	private String lyricsChinese[] = null;
	private String playLrcId[] = null;
	private float timeArray [] = null;  
	private int count = 0;
	public Lrc(String class_id){
		String sqltxt = "select start_time,content,translation,content_id  from bt_playinfo where class_id=" + class_id +" order by content_id";
		// A null cursor or zero rows leaves count at 0, so getHintText returns "" and getIndex
		// returns 0.
		Cursor cursor = Config.DataDb.Query(sqltxt);
		if (cursor!=null)
		{
			count = cursor.getCount();
			if(count > 0)
			{
				lyrics = new String[count];
				lyricsChinese = new String[count];
				timeArray = new float[count];
				playLrcId = new String[count];
				cursor.moveToFirst();
				for (int i=0; i<count; i++){
					if(cursor.isAfterLast()){
						break;
					}else{
						lyrics[i] = cursor.getString(1);
						lyricsChinese[i] = cursor.getString(2);
						timeArray[i] = PalyConfig.getTime(cursor.getString(0));
						playLrcId[i] =  cursor.getString(3);
						cursor.moveToNext();
					}
				}
			}
			cursor.close();
		}
	}
	
	protected void onDestroy(){
		lyrics = null;
		lyricsChinese = null;
		timeArray = null;
	}

	/**
	 * Out-of-range lines give ""; with showChinese the translation follows on its own line, as in
	 * "Hello\n你好".
	 */
	public String getHintText(int line,Boolean showChinese){
		String rlt="";
		if  (line >= 0 && line < count){
			rlt =  lyrics[line];
			if ( showChinese)
			{
				rlt = rlt + "\n" + lyricsChinese[line] ;
			}
		}
		return rlt;
	}
	
	public int getIndex(float currentTime)
	{
		// Picks the last line whose start is at or before currentTime. With start times 0, 5, 10:
		// time 7 stops at i 2 and gives 1; time 5 gives 1; time -1 stops at i 0, giving -1,
		// clamped to 0.
		int line=0;  

		if(count > 0){
			// 当前时间已超过所有行时取最后一行
			line = count - 1;
			for(int i = 0;i < count;i++){  
				if(timeArray[i] > currentTime){  
					line = i - 1;  
					break;  

				}  
			}  
			if( line < 0)line = 0;
			return line;  
		}else
			return 0;
	}
	
}
