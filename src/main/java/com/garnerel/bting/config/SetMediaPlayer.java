package com.garnerel.bting.config;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Audio players for the files of a book under Speech/, unpacking of book zips, and reading of a
 * book's mode.json.
 */
public class SetMediaPlayer {

	private static String root() {
		return Environment.getExternalStorageDirectory() + Config.db_url;
	}

	// 返回已准备好的播放器，rel 为 Speech/ 之下的路径
	public static MediaPlayer getMediaPlayer(Context c, String rel) {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(root() + "/Speech/" + rel);
			player.prepare();
		} catch (IOException e) {
			Log.d("SetMediaPlayer", rel, e);
		}
		return player;
	}

	// 解压 Speech/<zip> 到 Speech/
	public static void unzip(String zip) throws ZipException {
		String dir = root() + "/Speech";
		new ZipFile(dir + "/" + zip).extractAll(dir);
	}

	// 解压 db_url + subDir 下的 name 到同一目录
	public static void unzip(String name, String subDir) throws ZipException {
		String dir = root() + subDir;
		new ZipFile(dir + "/" + name).extractAll(dir);
	}

	public static String ReadLoadJson(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
