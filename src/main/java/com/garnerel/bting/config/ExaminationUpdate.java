/*
 * Fetches remote JSON over HTTP GET through Examination, caches the raw text in database tables
 * through Config.ManagerDb, and has TitlePageDownload fetch images that GetFindFile_int reports
 * with a result of 1. ExaminationResourceVersion compares a stored version with the remote one and
 * either calls ExaminationBooksResource to refresh the cache or checks local cover images. Both
 * paths set the shared Config.DownIconImg flag to 1 when any image needs downloading. The
 * remaining methods turn "&##"/"&#;"-delimited strings or JSON arrays into lists of maps keyed by
 * field name.
 */
package com.garnerel.bting.config;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 检查程序是否更新   网络返回json格式数据
 * */
public class ExaminationUpdate {
	/**
	 * The "8888" marker is replaced with Config.AppCode, so an AppCode of "12" requests
	 * resources-12.tif.
	 */
	public static String ResourceBooksVersionUrl="http://m.audiobooks.example/books/resources-8888.tif";
	/**
	 * Both markers are substituted: "**" becomes lag and "8888" becomes Config.AppCode.
	 */
	public static String ResourceBooksUrl="http://m.audiobooks.example/books/**/books-8888.tif";
	public static String ResourceBooksImageUrl="http://m.audiobooks.example/books/images/";
	public static String ResourceWeiboUrl="http://m.audiobooks.example/weibo/**/daily.tif";
	public static String ResourceWeiboImageUrl="http://m.audiobooks.example/weibo/images/";
	
	//检查每日一博
	public static void ExaminationDayEnglish(String lag)
	{
		 // Examination returns null on any network or read failure, and the null check then skips
		 // all database and download work.
		 String str=ExaminationUpdate.Examination(ResourceWeiboUrl.replace("**", lag));
		try {
			if(str!=null)
				{
					// Parsing happens before the delete, so malformed JSON throws here and leaves
					// the existing webo row for this lag untouched.
					JSONArray Arry=new JSONArray(str);
						Config.ManagerDb.ExcSQL("delete  from  webo where lag='"+lag+"'");
					   // Single quotes are doubled so the text fits in an SQL string literal, e.g.
					   // it's becomes it''s.
					   Config.ManagerDb.ExcSQL("insert into webo(content,lag)values('"+str.replace("'", "''")+"','"+lag+"')");		
					for (int i = 0; i < Arry.length(); i++) {
						JSONObject MapDate=Arry.getJSONObject(i);	
						// When this returns 1, the image is downloaded from ResourceWeiboImageUrl
						// into the DailyImage folder.
						int missing=TitlePageDownload.GetFindFile_int("DailyImage/"+MapDate.getString("image"));
						if(missing==1){
							TitlePageDownload.DownImg(ExaminationUpdate.ResourceWeiboImageUrl+MapDate.getString("image"),MapDate.getString("image"),
									"DailyImage",0);
						}	
					}
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//检查当前版本是否应该更新
  public static void ExaminationResourceVersion(String Version,String lag){
	  String Resource=ExaminationUpdate.Examination(ResourceBooksVersionUrl.replace("8888", Config.AppCode));
	  try {
		if(Resource!=null){
				JSONObject jsonObject=new JSONObject(Resource);
				// A different remote version triggers a full resource refresh; an equal version
				// only checks whether cover images are present on disk.
				if(!Version.equals(jsonObject.getString("version"))){
					ExaminationBooksResource(jsonObject.getString("version"), lag);
				}else {
					//自己检查里面的图片是否存在
					String ImgUrl=Environment.getExternalStorageDirectory().toString()+Config.db_url+"/TitlePageImage/";
					File fI=new File(ImgUrl);
					// With no image folder at all, the flag is set without reading the cached
					// list.
					if(!fI.exists())
					{
						Config.DownIconImg=1;
					}else {						
						// Reads the content that ExaminationBooksResource cached for this lag in
						// the isdown column.
						String str=Config.ManagerDb.getData("select content from BD_RESOURCE where isdown='"+lag+"'");
						ArrayList<Map<String, Object>> data= AllEnglishDataImg(str);
						// AllEnglishDataImg returns null when the cached text is not a valid array
						// or an entry lacks resource_pic, so the loop is skipped.
						if(data!=null)
							for (int i = 0; i < data.size(); i++) {
								 File f=new File(ImgUrl+data.get(i).get("resource_pic").toString());
								 if(!f.exists())
								 {
									 Config.DownIconImg=1 ;
									 // One missing file is enough to set the flag, so the scan
									 // stops there.
									 break;
								 }
							}
					}
				}
			}
	} catch (JSONException e) {
		e.printStackTrace();
	}
  }
	//检查程序是否应该更新
	public static void ExaminationBooksResource(String version,String lag){
		String url=ResourceBooksUrl.replace("**", lag).replace("8888", Config.AppCode);
		String Resource=ExaminationUpdate.Examination(url);
		 try {
			 if(Resource!=null){
				 // Every row is deleted regardless of lag, so the table holds at most the one row
				 // inserted next.
				 Config.ManagerDb.ExcSQL("delete from BD_RESOURCE");
				 String sql="insert into  BD_RESOURCE(isdown,content,version )values('"+lag+"','"+Resource.replace("'", "''")+"','"+version.replace("'", "''")+"')";
				 Config.ManagerDb.ExcSQL(sql);
				 JSONArray Arry=new JSONArray(Resource);				 
				 //对应客户应该更新那些图片在书架中
				 if(Arry !=null){
						 for (int i = 0; i < Arry.length(); i++) {
							 JSONObject MapDate=Arry.getJSONObject(i);
							 int missing= TitlePageDownload.GetFindFile_int("TitlePageImage/"+MapDate.getString("resource_pic"));
							 // Once the flag is 1 it stays 1; otherwise it takes each entry's
							 // result in turn, so results 1 then 0 still leave 1.
							 if(Config.DownIconImg!=1)
							 Config.DownIconImg=missing;
							 //更新那些书架中的书
							 long resourceId=MapDate.getLong("resource_id");
							 String v=Config.ManagerDb.getData("select version  from my_resources where resource_id="+resourceId);
							 // String.equals is used, so a null v also counts as different, and
							 // that resource gets kind=5.
							 if(!MapDate.getString("version").equals(v)){
								 Config.ManagerDb.ExcSQL("update my_resources set kind=5 where resource_id="+resourceId);
							 }
							 				 
						}	
				 }
			 }		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 
	}
	//切分字串 和保存数据给客户
	public static void UserDesc(String str,ArrayList<Map<String, Object>> data,String userPass,String userType){
		// The list is cleared first, so it ends up holding exactly one map. The input needs at
		// least nine "&##" fields, because split drops trailing empty strings and a shorter array
		// throws.
		data.clear();
		String[] fields= str.split("&##");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("vip_id", fields[0]);
		map.put("account_id", fields[1]);
		map.put("account_level", fields[2]);
		map.put("money", fields[3]);
		map.put("user_name", fields[4]);
		map.put("nick_name", fields[5]);
		map.put("b_valid", fields[6]);
		map.put("create_time2", fields[7]);
		map.put("other", fields[8]);
		map.put("pass", userPass);
		map.put("UserType", userType);
		data.add(map);
	}
	
	//解析 全英语数据 json数据
	public static ArrayList<Map<String, Object>> AllEnglishData(String str){
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
       try {
		// A missing key or wrong type in any entry throws, and the whole call returns null rather
		// than a partial list.
		JSONArray Arry=new JSONArray(str);
		if(Arry !=null){
				 for (int i = 0; i < Arry.length(); i++) {
					 JSONObject MapDate=Arry.getJSONObject(i);
					 Map<String, Object> map = new HashMap<String, Object>();
					 map.put("resource_id", MapDate.getLong("resource_id"));
					 map.put("resource_name", MapDate.getString("resource_name"));
					 map.put("keyword", MapDate.getString("keyword"));
					 map.put("resource_desc", MapDate.getString("resource_desc"));
					 map.put("resource_pic", MapDate.getString("resource_pic"));
					 // get keeps whatever JSON type the value has, while getLong and getString
					 // coerce or throw.
					 map.put("bundle_name", MapDate.get("bundle_name"));
					 map.put("version", MapDate.get("version"));
					 map.put("link", MapDate.getString("link"));
					 map.put("list_price", MapDate.getLong("list_price"));
					 map.put("price", MapDate.getLong("price"));
					 map.put("price_desc", MapDate.getString("price_desc"));			 
					 map.put("required_version", MapDate.getString("required_version"));
					 map.put("file_size", MapDate.getString("file_size"));
					 map.put("total_units", MapDate.getString("total_units"));
					 map.put("child_units", MapDate.getString("child_units"));
					 map.put("download_times", MapDate.getLong("download_times"));
					 data.add(map);				
				}
				 return data;
		 }
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return null;
  }
	
	//解析 全英语数据 json数据 只需要图片
	public static ArrayList<Map<String, Object>> AllEnglishDataImg(String str){
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
       try {
		JSONArray Arry=new JSONArray(str);
		if(Arry !=null){
				 for (int i = 0; i < Arry.length(); i++) {
					 JSONObject MapDate=Arry.getJSONObject(i);
					 Map<String, Object> map = new HashMap<String, Object>();
					 map.put("resource_pic", MapDate.getString("resource_pic"));					
					 data.add(map);				
				}
				 return data;
		 }
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return null;
  }

	//截取 最后一个/ 后面的字符串
	public static String EndName(String url ){
        // For "a/b/c.png" this yields "c.png"; a string without a slash is returned whole.
        final String[] img=url.split("/");
       return img[img.length-1];
	}
	
	
	//IO流输入
	public static String Examination( String url){
        // Each call creates its own client, and the finally block shuts it down, including after
        // the early return.
        HttpClient httpClient=new DefaultHttpClient(); 
         StringBuilder   newstr=new StringBuilder ();
        HttpGet request=new HttpGet(url);  
         try {
			HttpResponse response=httpClient.execute(request);
		   // Lines are appended without separators, so line breaks in the response are dropped,
		   // which does not affect JSON parsing.
		   BufferedReader bf = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));  
		    String line = bf.readLine();  
			     while(line != null){  
	                 newstr.append(line);  
	                 line = bf.readLine();
			     } 		
		         return newstr.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
         return null;
	}
  
	//充值记录解析
	public static ArrayList<Map<String, Object>> GetSufficient(final String str){
		ArrayList<Map<String, Object>> arry=new ArrayList<Map<String, Object>>();	
		// Records are separated by "&#;" and fields within a record by "&##".
		final String[] item= str.split("&#;");
		for (int i = 0; i < item.length; i++) {
			// Appending two spaces keeps the final field non-empty, so split keeps the empty
			// fields before it. For example, "1&##2&##" becomes ["1","2","  "], and the last field
			// carries the spaces. Fourteen fields are still required.
			final String[] dataStr = (item[i]+"  ").split("&##");
			final Map<String, Object> map = new HashMap<String, Object>();
			map.put("purchase_id",dataStr[0]);//交易ID
			map.put("product_id", dataStr[1]);//商品id
			map.put("money", dataStr[2]);//金额
			map.put("charge_time", dataStr[3]);//充值时间
			map.put("other", dataStr[4]);//其他
			map.put("product_name", dataStr[5]);//产品名称货币名称
			map.put("product_desc",dataStr[6]);
			map.put("product_pic", dataStr[7]);
			map.put("price", dataStr[8]);
			map.put("discount", dataStr[9]);
			map.put("gold_num", dataStr[10]);
			map.put("product_type", dataStr[11]);
			map.put("task_mode", dataStr[12]);
			map.put("product_other2", dataStr[13]);
			arry.add(map);
		}
		return arry;
		
	}
	
	//消费记录解析
	public static ArrayList<Map<String, Object>> GetMyPaly(String str){
		ArrayList<Map<String, Object>> arry=new ArrayList<Map<String, Object>>();
		String[] item= str.split("&#;");		
		for (int i = 0; i < item.length; i++) {
           // Without the padding used in GetSufficient, trailing empty fields are dropped, and a
           // record with fewer than eight pieces throws.
           final String[] dataStr = item[i].split("&##");
			final Map<String, Object> map = new HashMap<String, Object>();
			map.put("pay_id",dataStr[0]);//交易ID
			map.put("pay_money", dataStr[1]);
			map.put("pay_time", dataStr[2]);
			map.put("resource_id", dataStr[3]);
			map.put("other", dataStr[4]);//其他
			map.put("resource_name", dataStr[5]);
			map.put("resource_pic",dataStr[6]);
			map.put("price", dataStr[7]);		
			arry.add(map);
		}		
		return arry;
	}
	
	//解析 播放界面json数据
	public static  Map<String, Object> GetPalyMenuConfig(final String str){
       try {
		// Only the first array element is read, because the loop returns on its first pass; an
		// empty array falls through to return null.
		final JSONArray Arry=new JSONArray(str);
		if(Arry !=null){
				 for (int i = 0; i < Arry.length(); i++) {
					 final JSONObject MapDate=Arry.getJSONObject(i);
					 final Map<String, Object> map = new HashMap<String, Object>();
					 map.put("Screen", MapDate.getString("Screen"));//屏幕颜色
					 map.put("Next", MapDate.getString("Next"));//自动连放
					 map.put("palyCode", MapDate.getString("palyCode"));//播放模式
					 map.put("Lrc", MapDate.getString("Lrc"));//读取LRC文件
					 map.put("bg", MapDate.getString("bg"));//背景音乐
					 map.put("musicNumber", MapDate.getString("musicNumber"));//背景音乐序号			 
					 return map;				
				}				 
		 }
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return null;
  }
	
}
