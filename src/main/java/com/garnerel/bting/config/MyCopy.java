package com.garnerel.bting.config;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class MyCopy {
	
	
	 
	/**
	 * Builds the path as external storage root + Config.db_url + url and reports whether anything
	 * exists there, file or directory alike.
	 */
	public static Boolean GetFile(String url){
		File root = Environment.getExternalStorageDirectory();
        File expPath = new File(root.toString());
        String path = expPath + Config.db_url + url;
        File dir= new File(path);
        return dir.exists();
	}
	
	//复制数据
	public void CopyDataBase(Context c,String dbName) {
	        File dataBaseFile = null;
	        try {
	            File root = Environment.getExternalStorageDirectory();
	            File expPath = new File(root.toString());
	            String path = expPath + Config.db_url;
	            File dir = new File(path);
	            if (!dir.exists()) {
	                // mkdir creates one level only, so the parent directory under the storage root
	                // must already exist.
	                dir.mkdir();
	            }
	            // The copy happens only when the target is absent, so an existing file is never
	            // overwritten; a copy that fails is deleted below, so it is not taken as complete.
	            dataBaseFile = new File(path + "/" + dbName);
	            if (!dataBaseFile.exists()) {
	                OutputStream myOutput = new FileOutputStream(path + "/" + dbName);
	                InputStream myInput = c.getAssets().open(dbName);
	                byte[] buffer = new byte[1024];
	                int length;
	                // read returns -1 at end of stream; a return of 0 also ends the loop here.
	                while ((length = myInput.read(buffer)) > 0) {
	                    myOutput.write(buffer, 0, length);
	                }
	                myOutput.flush();
	                myInput.close();
	                myOutput.close();
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	            if (dataBaseFile != null) dataBaseFile.delete();
	        }
	    }

	/**
	 * Copies the bundled audition zip into the Speech folder once, then unzips it; if the zip is
	 * already there, it is not unzipped again. A zip whose copy or unzip fails is deleted.
	 */
	public static void Copy(final Context c) {
		File zipFile = null;
		try {
			   
			String ZipName="btingenglish_audition.zip";
			File root = Environment.getExternalStorageDirectory();
			File expPath = new File(root.toString());
			String path = expPath + Config.db_url+"/Speech";
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdir();
			}
			zipFile = new File(path + "/" + ZipName);
			if (!zipFile.exists()) {
				OutputStream myOutput = new FileOutputStream(path + "/"
						+ ZipName);
				InputStream  myInput = c.getAssets().open("btingenglish_audition.zip");
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
				myInput.close();
				myOutput.close();
			    SetMediaPlayer.unzip(ZipName);
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (zipFile != null) zipFile.delete();
		}
	}

	/**
	 * Returns 1 when the file exists, is skipped or is copied, and 0 only when an exception is
	 * thrown; the zip is then deleted, so the next call copies it again.
	 */
	public static int Copy(Context c, String url, String Name, Boolean IsZip) {
		int MyCode = 0;
		File file = null;
		try {
			File root = Environment.getExternalStorageDirectory();
			File expPath = new File(root.toString());
			String path = expPath + Config.db_url + url;
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdir();
			}
			file = new File(path + "/" + Name);
			File unpackedFile = new File(path + "/"
					+ Name.replace(".zip", ""));
			// A file already extracted under the name without ".zip" also counts as present, so
			// the copy is skipped and it is not unpacked again.
			if (!file.exists() && !unpackedFile.exists()) {
				OutputStream myOutput = new FileOutputStream(path + "/"
						+ Name);
				InputStream myInput = c.getAssets().open(Name);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
				myInput.close();
				myOutput.close();
				// IsZip only controls unpacking; the copied archive stays in place.
				if (IsZip) {
					SetMediaPlayer.unzip(Name, url);
				}
			}
			MyCode = 1;
		} catch (Exception e) {
			e.printStackTrace();
			if (file != null) file.delete();
		}
		return MyCode;
	}

	/**
	 * 获取文件
	 */
	public static String getFromAssets(Context c, String fileName) {
		String Result = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(c
					.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";

			// readLine drops line breaks, so the lines are joined with no separator.
			while ((line = bufReader.readLine()) != null)
				Result += line;
			bufReader.close();
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A read failure gives "", the same as an empty asset.
		return "";
	}

}
