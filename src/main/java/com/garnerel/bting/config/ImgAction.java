/*
 * Static helpers that load bitmaps from external storage or from app resources, scale them so
 * their width equals Config.width, and paint captions, text blocks, reflections, rounded corners
 * or an oval mask. File lookups build a path from the external storage directory plus
 * Config.db_url, then a per-id folder or TitlePageImage, and fall back to a bundled resource
 * decoded by GetBitmap when the path does not exist. Every width-fitting helper computes one
 * factor, Config.width divided by the source width, and applies it to both axes so the aspect
 * ratio holds. setImg layers the 50-pixel strip from createBitMap over a scaled image, and
 * createBitMapDailyDesc uses StringFormat to break text into lines drawn below the scaled image.
 */
package com.garnerel.bting.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.garnerel.btenglish.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Holds no state of its own; each method is static and depends only on its arguments, the
 * Context's resources and Config.width, Config.height and Config.db_url.
 */
public class ImgAction {
	//加载本地图片
	public static Bitmap getLoacalBitmap(Context c,String url, String c_id) {
				try{		
				    // The path is external storage root + Config.db_url + "/" + c_id + "/" + url;
				    // only a path that does not exist takes the ic_launcher fallback.
				    String ImgUrl = Environment.getExternalStorageDirectory().getAbsoluteFile() + Config.db_url + "/" + c_id+"/"+url;// 图片的路径		          
				    File dir = new File(ImgUrl);
					if (!dir.exists()) {
						return GetBitmap(c,  R.drawable.ic_launcher);
					}
					else{
						try {
							// FileNotFoundException is an IOException, so a file removed between
							// the exists check and this open is also answered with the ic_launcher
							// resource after the trace is printed.
							FileInputStream fis = new FileInputStream(ImgUrl);
							Bitmap bitmap = BitmapFactory.decodeStream(fis);
							fis.close();
							return bitmap;
							}
							catch (IOException e)
							{
								e.printStackTrace();
								return GetBitmap(c,  R.drawable.ic_launcher);
							} 
					}
				}  finally {
					
				}
	}
	/**
	 * This works like getLoacalBitmap, but a missing file, or one that does not decode, falls back
	 * to the bting_gg_img resource.
	 */
	public static Bitmap getLoacalBitmapOrFrame(Context c,String url,String c_id) {	           
				try{
					// Same path rule as getLoacalBitmap, so both methods look in the same folder
					// for a given c_id and url.
					String ImgUrl = Environment.getExternalStorageDirectory().getAbsoluteFile() + Config.db_url + "/" + c_id+"/"+url;// 图片的路径		          
				    File dir = new File(ImgUrl);
					if (!dir.exists()) {
						return GetBitmap(c,  R.drawable.bting_gg_img);
					}
					else{
						try {
							FileInputStream fis = new FileInputStream(ImgUrl);
							Bitmap bitmap = BitmapFactory.decodeStream(fis);
							fis.close();
							// decodeStream returns null for data it cannot decode, so this check
							// is what makes getBitmap receive the frame image instead of null for
							// a corrupt file.
							return bitmap != null ? bitmap : GetBitmap(c,  R.drawable.bting_gg_img);
							}
							catch (IOException e)
							{
								e.printStackTrace();
								return GetBitmap(c,  R.drawable.bting_gg_img);
							} 
					}
				}
				finally {
					
				}
	}
	
	/**
	 * Result is the image fitted to Config.width with a caption strip over its bottom 50 rows; a
	 * null bitmap is first replaced by bting_gg_img.
	 */
	public static Bitmap setImg(Context c,Bitmap bitmap,String text){
		if(bitmap==null){
			bitmap = GetBitmap(c,  R.drawable.bting_gg_img);
		}
		
		int Imgwidth = bitmap.getWidth();
		int Imgheight = bitmap.getHeight();
		float wT = Config.width;
		// One ratio for both axes: a 480x320 image with Config.width 720 gives wS 1.5 and a
		// 720x480 result.
		float wS = wT/Imgwidth;
		Matrix matrix = new Matrix();
		matrix.postScale(wS,wS);
		
		// Canvas needs a mutable bitmap, and createBitmap with a matrix returns an immutable one,
		// so the copy with isMutable true is what allows drawing on it.
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, Imgwidth, Imgheight, matrix, true).copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint();
		Canvas canvas = new Canvas(resizedBitmap);
		Bitmap TxtBpm = createBitMap(text);
		// The strip from createBitMap is 50 pixels high, so y = height - 50 puts its bottom on the
		// image's bottom edge; a 480-high image gets the strip at y 430.
		canvas.drawBitmap(TxtBpm, 0, resizedBitmap.getHeight()-50, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		
		return resizedBitmap;
	}
	
	public static Bitmap getBitmap(Context c,String url,String c_id){
		try{
			// The frame fallback inside getLoacalBitmapOrFrame covers a missing or undecodable
			// file before scaling to Config.width wide.
			Bitmap bitmap =  getLoacalBitmapOrFrame(c,  url,  c_id);
			float wT = Config.width;
			float wS = wT/bitmap.getWidth();
			Matrix matrix = new Matrix();
			matrix.postScale(wS,wS);			
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		finally{}
	}
	
	
	public static Bitmap createBitMap(String str) {
		 // RGB_565 has no alpha channel, so the whole Config.width x 50 strip is opaque when laid
		 // over an image.
		 Bitmap icon = Bitmap.createBitmap(Config.width,50, Bitmap.Config.RGB_565);
		 Canvas canvas = new Canvas(icon);
		 /* 建立画笔 */Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		 //颜色
		 p.setColor(Color.rgb(225, 225, 225));
 		 p.setTextSize(26);
 		 p.setTextAlign(Paint.Align.LEFT);
 		 p.setShadowLayer(0, 0, 0, Color.WHITE);
 		  
 		 /* 描绘文字 */Rect bounds = new Rect();
 		 p.getTextBounds(str, 0, str.length(), bounds);
 		// Centres the text: with Config.width 720 and text bounds 200 pixels wide, x is 260; text
 		// wider than the strip gives a negative x and is clipped on both sides.
 		int x = (icon.getWidth() - bounds.width()) / 2;
 		 // A baseline at 40 leaves 10 pixels of the 50-pixel strip below it for descenders.
 		 canvas.drawText(str,x, 40,p);

		 return icon;
	}
	    
	/**
	 * Output is Config.width by Config.height - 160, ARGB, with the width-fitted image at the top
	 * and text lines below it, one every 50 pixels.
	 */
	public static Bitmap createBitMapDailyDesc(Bitmap bitmap,String text,int heiNum){
		
		int Imgwidth = bitmap.getWidth();
		int Imgheight = bitmap.getHeight();
		float wT = Config.width;
		float wS = wT/Imgwidth;
		Matrix matrix = new Matrix();
		matrix.postScale(wS,wS);			
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, Imgwidth, Imgheight, matrix, true);				
		int Textheight = Config.height-160;
		Bitmap icon = Bitmap.createBitmap(Config.width,Textheight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(icon);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		 /* 建立画笔 */
		 //颜色
		p.setColor(Color.rgb(225, 225, 225));
 		p.setTextSize(40);
 		p.setFakeBoldText(true); 
 		p.setTextAlign(Paint.Align.LEFT);
 		// Replaces the light grey set above, so the lines are drawn in #555555.
 		p.setColor(Color.parseColor("#555555"));
 		p.setShadowLayer(0, 0, 0, Color.WHITE);
 		 /* 描绘文字 */
 		Rect bounds = new Rect();
 		p.getTextBounds(text, 0, text.length(), bounds);
 		
 		 // Breaks are computed at 20 pixels per character against the scaled width, so a 720-pixel
 		 // width gives lines of at most 36 characters, plus breaks at each newline.
 		 String[] s = StringFormat(text,resizedBitmap.getWidth(),20);
 		 for(int i=0;i<s.length;i++){
 			// icon is exactly Config.width wide, so x is 0 and every line starts at the left edge.
 			int x = Config.width - icon.getWidth();
 			int y = 50*(i+1) +resizedBitmap.getHeight();
 			canvas.drawText(s[i],x, y,p);	
 			
 		 }
 		
 		
		Paint paint = new Paint();
		Canvas canvas2 = new Canvas(icon);
		// The image is drawn onto the same bitmap after the text, but since every baseline lies
		// below the image's height, the text sits below it.
		canvas2.drawBitmap(resizedBitmap, 0, 0, paint);
		canvas2.save(Canvas.ALL_SAVE_FLAG);
		canvas2.restore();
		return icon;
	}
	
	/**
	 * Returns bitmap scaled uniformly so its width is Config.width.
	 */
	public static Bitmap GetDailyImg(Bitmap bitmap,String text){
		int Imgwidth = bitmap.getWidth();
		int Imgheight = bitmap.getHeight();
		float wT = Config.width;
		float wS = wT/Imgwidth;
		Matrix matrix = new Matrix();
		matrix.postScale(wS,wS);			
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, Imgwidth, Imgheight, matrix, true);				
		int Textheight = Config.height-60;
		Bitmap icon = Bitmap.createBitmap(Config.width,Textheight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(icon);
		
		return resizedBitmap;
	}
	/**
	 * Lays text out with a StaticLayout that wraps at Config.width and draws it 20 pixels right
	 * and 80 down on a transparent Config.width by Config.height - 160 bitmap.
	 */
	public static Bitmap CText(String text){
		Bitmap icon = Bitmap.createBitmap(Config.width,Config.height-160, Bitmap.Config.ARGB_8888);
		
		TextPaint textPaint = new TextPaint(); //画笔
		 textPaint.setARGB(0xFF, 0xFF, 0x00, 0x00);
		 textPaint.setTextSize(20);
		 textPaint.setFakeBoldText(false); 
		 textPaint.setTextAlign(Paint.Align.LEFT);
		 // Overrides the colour set by setARGB, so the text is drawn grey.
		 textPaint.setColor(Color.parseColor("#555555"));
		 // Spacing multiplier 1 and extra 0 keep the font's normal line height; includepad true
		 // adds the font's top and bottom padding.
		 StaticLayout staticLayout = new StaticLayout(text, textPaint, Config.width, Layout.Alignment.ALIGN_NORMAL, 1F,
		 0F, true);
		 Canvas canvas = new Canvas(icon);

		 //开始画图
		 canvas.translate(20,80);
		 staticLayout.draw(canvas);
		 return icon;
	}
	/**
	 * Each line takes characters while their count times fontw stays within sumw, and each newline
	 * also ends a line and is dropped. Trace "abcd" with sumw 40 and fontw 20: the third character
	 * makes curWidth 60, so the lines are "ab" and "cd". "a\nb" gives "a" and "b".
	 */
	public static String[] StringFormat(String oldStr,int sumw,int fontw) {
		Vector<String> tempR = new Vector<String>();
		int rCount=0,strLen=oldStr.length(),curWidth=0,strStart=0,i=0;
		boolean CarriageReturn = false;
		// 至少产生一行，空字符串也返回一个空行
		do{
		curWidth = 0;
		CarriageReturn = false;
		for(i=strStart;i<strLen;i++){
		if (oldStr.charAt(i) == '\n') {
		// Moving past the newline makes the next line start after it, and the substring below ends
		// at i - 1 so the newline itself is excluded.
		i++;
		CarriageReturn = true;
		break;
		}
		curWidth +=fontw;
		if(curWidth > sumw) break;
		}
		rCount ++;
		if (CarriageReturn)
		tempR.addElement(oldStr.substring(strStart, i - 1));
		else
		tempR.addElement(oldStr.substring(strStart, i));
		strStart = i;
		}while(strStart<strLen);
		// rCount is incremented once per added element, so the array matches the Vector's size
		// exactly.
		String r[] = new String[rCount];
		tempR.copyInto(r);
		return r;
		}

	/**
	 * Result is the original, then a 4-pixel band, then its lower half mirrored and faded; its
	 * height is height + height/2 + 4, so a 200-high image gives 304.
	 */
	public static Bitmap createReflectedImage(Bitmap originalBitmap) {
		// 原始图片的宽
		int width = originalBitmap.getWidth();
		// 原始图片的高
		int height = originalBitmap.getHeight();
		Matrix matrix = new Matrix();// Matrix类提供了一种照片转换的方式
		// A vertical flip, so the lower half taken below comes out upside down with its bottom row
		// nearest the original.
		matrix.preScale(1, -1);

		// 倒影图片，Bitmap.createBitmap是根据指定的矩阵创建一个新的图片,参数说明如下:
		// bitmap:必须，类型Bitmap
		// x:起始的X坐标
		// y:起始的Y坐标
		// width:截取的宽度
		// height:截取的高度
		// matrix:可选矩阵
		// filter:类型Boolean,当Matrix中有缩放时一般使用true

		Bitmap reflectionBitmap = Bitmap.createBitmap(originalBitmap, 0,
				height / 2, width, height / 2, matrix, false);// 倒影图片

		// 原图加下半部倒影的画布
		// Bitmap.Config:长度像素的每个颜色的位图配置的类,在这里ARGB_8888是图片像素存储方式
		Bitmap withReflectionBitmap = Bitmap.createBitmap(width, height
				+ height / 2 + 4, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(withReflectionBitmap);// 在画布上抽入指定的位图
		canvas.drawBitmap(originalBitmap, 0, 0, null);
		// 绘制画笔,参数说明如下:
		// X:左侧位置,相对于左侧X坐标
		// Y:顶部位置,相对于顶部Y坐标
		// Paint:画笔

		Paint defaultPaint = new Paint();
		// A default Paint is opaque black, so this fills the 4-pixel band between the image and
		// its reflection.
		canvas.drawRect(0, height, width, height + 4, defaultPaint);// 画一个矩形
		canvas.drawBitmap(reflectionBitmap, 0, height + 4, null);// 图片的倒影
		Paint paint = new Paint();
		// 参数说明
		// x0:渐变起始点的X坐标
		// y0:渐变起始点的Y坐标
		// x1:渐变结束点的X坐标
		// y1:渐变结束点的Y坐标
		// color0:渐变起始点的颜色
		// color1:渐变结束点的颜色
		// tile:平铺模式
		LinearGradient shader = new LinearGradient(0, originalBitmap.getHeight(), 0,
				withReflectionBitmap.getHeight(), 0x70ffffff, 0x00ffffff,
				Shader.TileMode.MIRROR);
		// The gradient runs from alpha 0x70 at the original's bottom edge to alpha 0 at the
		// result's bottom; with DST_IN the rectangle drawn below keeps the existing pixels scaled
		// by that alpha, so the band and the reflection fade out downward.
		paint.setShader(shader);
		// DST_IN:按渐变的透明度淡化倒影
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// 画布,绘制矩形
		canvas.drawRect(0, height, width, withReflectionBitmap.getHeight(), paint);
		// 抗锯齿
		paint.setAntiAlias(true);
		return withReflectionBitmap;// 返回带倒影图片
	}

	/**
	 * Decodes resource path and clips it to a rounded rectangle with corner radius pixels. The
	 * opaque shape is drawn first, then SRC_IN keeps bitmap pixels only where that shape has
	 * alpha, so the corners end up transparent.
	 */
	public static Bitmap toRoundCorner(Context c,int path,int pixels) {
		Bitmap bitmap = GetBitmap(c, path);
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = pixels;
		paint.setAntiAlias(true);
		// Starts from fully transparent pixels so everything outside the rounded shape stays
		// clear.
		canvas.drawARGB(0, 0, 0, 0);
		// Only the full alpha of this colour matters; SRC_IN replaces its colour with the bitmap's
		// pixels.
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint); // 绘制圆角
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
	
	// 生成一个300x300的黑色椭圆遮罩，参数bt未使用
	 public static Bitmap createOvalMask(Bitmap bt) {
        int w=300, h=300;
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        RectF rectf = new RectF(0, 0, w, h);
        // The oval fills the whole 300x300 square, so it is a circle with transparent corners.
        canvas.drawOval(rectf, paint);
        return mask;
	    }

	//加载本地图片
	public static Drawable bitmap2Drawable(Context c,int id) {

		try{
			InputStream is = c.getResources().openRawResource(id);
			BitmapFactory.Options options = new BitmapFactory.Options(); 
			options.inJustDecodeBounds = false; 
			options.inSampleSize = 1; 
			// inSampleSize 1 with a full decode keeps the resource at its stored size before it is
			// wrapped in a BitmapDrawable.
			Bitmap bitmap =BitmapFactory.decodeStream(is, null, options); 
			return new BitmapDrawable(bitmap);
		}
		finally{}
	}
	//加载本地图片
	public static Drawable bitmap2Drawable(Bitmap bitmap) {

		try{
			return new BitmapDrawable(bitmap);
		}
		finally{}
	}
	/**
	 * Decodes raw resource id at full size; the fallback images used by the loaders above come
	 * from here.
	 */
	public static Bitmap GetBitmap(Context c,int id) {

		// Opened before the try so the finally block always has a stream to close, even when
		// decoding throws.
		InputStream is = c.getResources().openRawResource(id);
		try{
			BitmapFactory.Options options = new BitmapFactory.Options(); 
			options.inJustDecodeBounds = false; 
			options.inSampleSize = 1; 
			//图片解码
			return BitmapFactory.decodeStream(is, null, options);
		}
		finally{
			try { is.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}
	/**
	 * Same decode as GetBitmap, then fitted to Config.width: a 360x120 resource with Config.width
	 * 720 becomes 720x240.
	 */
	public static Bitmap GetBitmapFitWidth(Context c,int id) {

		InputStream is = c.getResources().openRawResource(id);
		try{
			BitmapFactory.Options options = new BitmapFactory.Options(); 
			options.inJustDecodeBounds = false; 
			options.inSampleSize = 1; 
			//图片解码
			Bitmap bitmap =BitmapFactory.decodeStream(is, null, options); 
			int Imgwidth = bitmap.getWidth();
			float wT = Config.width;
			float wS = wT/Imgwidth;
			Matrix matrix = new Matrix();
			matrix.postScale(wS,wS);			
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		finally{
			try { is.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}
	
	public static Bitmap GetImg(Context c,String imgName,int id) {
        // A file named imgName in the TitlePageImage folder takes priority; only when that path
        // does not exist is resource id decoded instead, with the same full-size options.
        String ImgUrl = Environment.getExternalStorageDirectory().getAbsoluteFile() + Config.db_url + "/TitlePageImage/"+imgName;
        File dir = new File(ImgUrl);
        BitmapFactory.Options options = new BitmapFactory.Options(); 
		options.inJustDecodeBounds = false; 
		options.inSampleSize = 1; 
		
		Bitmap bitmap = null;
        if(!dir.exists()){			
			bitmap =BitmapFactory.decodeStream(c.getResources().openRawResource(id), null, options);
		}
        else{
        	bitmap =BitmapFactory.decodeFile(ImgUrl, options);
        }		
		return bitmap;
	 }
	public static int getFrameHeight(Context c){
		// Decodes and scales the frame resource on each call, returning its height once fitted to
		// Config.width.
		Bitmap bitmap = GetBitmapFitWidth(c,R.drawable.bting_gg_img);
		return bitmap.getHeight();
	}
	//加载本地图片
		public static Drawable getDrawable(Context c,int id,float proportion) {

			try{
				// The drawable wraps the resource scaled by proportion on both axes.
				Bitmap resizedBitmap = GetBitmap(c,id,proportion);
				return new BitmapDrawable(resizedBitmap);
			}
			finally{}
		}
		//加载本地图片
				public static Bitmap GetBitmap(Context c,int id,float proportion) {

					try{
						InputStream is = c.getResources().openRawResource(id);
						BitmapFactory.Options options = new BitmapFactory.Options(); 
						options.inJustDecodeBounds = false; 
						options.inSampleSize = 1; 
						//图片解码
						Bitmap bitmap =BitmapFactory.decodeStream(is, null, options); 
						Matrix matrix = new Matrix();
						// Both axes use the same factor, so 0.5 turns a 200x100 resource into
						// 100x50.
						matrix.postScale(proportion,proportion);	
						return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					}
					finally{}
				}
}
