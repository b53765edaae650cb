package com.garnerel.bting.config;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class TitlePageDownload {
	/* 下载成功返回num，文件已存在或下载失败返回0 */
	public static int DownImg(String Url, String name, String FileName, int num) {
		String ImgFile = Config.db_url3 + "/" + FileName + "/";

		File dir = new File(ImgFile);
		if (!dir.exists()) {
			// mkdir makes only the last directory level, so Config.db_url3 must already exist.
			dir.mkdir();
		}
		File f = new File(ImgFile + name);

		if (!f.exists()) {
			try {
				TitlePageDownload.ImgDown(Url, name, ImgFile);
			} catch (IOException e) {
				// A partly written file is deleted, so the next call downloads it again.
				num = 0;
				e.printStackTrace();
				f.delete();
			}

		} else {
			num = 0;
		}

		return num;
	}

	/**
	 * Downloads ImgName into the external-storage folder only if it is missing, and deletes it if
	 * the download throws IOException.
	 */
	public static void ImgExists(String url, String ImgName, String fileName) {

		String ImgUrl = Environment.getExternalStorageDirectory()
				.getAbsoluteFile() + Config.db_url + "/" + fileName;
		File dir = new File(ImgUrl);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File dirImg = new File(ImgUrl + "/" + ImgName);
		if (!dirImg.exists()) {
			try {
				TitlePageDownload.ImgDown(url, ImgName, ImgUrl + "/");
			} catch (IOException e) {
				e.printStackTrace();
				dirImg.delete();
			}
		}
	}

	/* 不存在返回1，存在返回0 */
	public static int GetFindFile_int(String url) {
		int code = 0;
		String path = Environment.getExternalStorageDirectory()
				.getAbsoluteFile() + Config.db_url + "/" + url;
		File dir = new File(path);
		code = (!dir.exists()) ? 1 : (dir.exists()) ? 0 : code;
		return code;

	}

	/**
	 * Returns "1" when the path exists and "0" otherwise.
	 */
	public static String GetFindFile(String url) {
		String code = "0";
		String path = Environment.getExternalStorageDirectory()
				.getAbsoluteFile() + Config.db_url + "/" + url;
		File dir = new File(path);
		code = (!dir.exists()) ? "0" : (dir.exists()) ? "1" : "0";
		return code;

	}

	/**
	 * Streams url into imgUrl + ImgName; imgUrl must end with a separator. Both streams are closed,
	 * even when reading or writing fails.
	 */
	public static void ImgDown(String url, String ImgName, String imgUrl)
			throws IOException {
		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		if (is == null) {
			throw new RuntimeException("stream is null");

		} else {
			FileOutputStream fos = new FileOutputStream(imgUrl + ImgName);
			byte buf[] = new byte[1024];
			try {
				do {
					// 循环读取
					int numread = is.read(buf);
					if (numread == -1) {
						break;
					}
					fos.write(buf, 0, numread);
				} while (true);
			} finally {
				fos.close();
				// The file is deleted here only when closing the input fails; when reading or
				// writing fails, the exception goes on to the caller.
				try {
					is.close();
				} catch (Exception ex) {
					File f = new File(imgUrl + ImgName);
					if (f.exists()) {
						f.delete();
					}
				}
			}

		}

	}

}
