/*
 * Runs a three-tier on-disk cache made of three ChocolateCache files: a FIFO "traveler" tier, a
 * main "inhabitant" tier and an optional "storehouse" tier. Every public operation first calls the
 * lazy, synchronized init(). init() picks external storage or the app cache directory, sizes the
 * tiers from that partition's capacity and opens the three files. Reads check the storehouse, then
 * the inhabitant tier, then the traveler tier, and copy heavily read inhabitant entries up into
 * the storehouse. close() clears the initialised flag, so the next call reopens the files.
 */
package com.taobao.cache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.cache.ChocolateCache.CacheObject;

import java.io.File;
import java.io.IOException;

public class CacheImp {
	
	/**
	 * 缓存容量最小20M
	 */
	private static final int MIN_SDCARD_CAPACITY = 1024*1024*20;
	/**
	 * Lower bound, in bytes, for the total cache size when it lives in the app cache directory (5
	 * MiB); the SD-card minimum above is 20 MiB.
	 */
	private static final int MIN_APPCACHE_CAPACITY = 1024*1024*5;
	
	/**
	 * 缓存空间 = 分区容量 * factor / PROPORTION
	 */
	private static final int SDCARD_PROPORTION = 204;
	/**
	 * Divisor for the app-cache partition; with factor 1 a 1 GiB partition gives 2 MiB, which the
	 * 5 MiB minimum then raises.
	 */
	private static final int APPCACHE_PROPORTION = 512;
	
	/**
	 * 默认的cache文件夹名
	 */
	private static final String DEFAULT_DIR = "chocolate";
	
	/**
	 * Base file names; reconstructFileName inserts "_" plus the id before the first dot when an id
	 * is set.
	 */
	private static final String TRAVELER_FILE = "chocolate4traveler.cache";
	private static final String INHABITANT_FILE = "chocolate4inhabitan.cache";
	private static final String PERMANENT_FILE = "chocolate4permanent.cache";
	//移动缓存 20%
	private static final float TRAVELER_PROPORTION = 0.2f;
	//本地缓存 60%
	private static final float INHABITANT_PROPORTION = 0.6f;
	//第三份缓存 20%
	private static final float PERMANENT_PROPORTION = 0.2f;
	private static final String TAG = "Cache";
	/**
	 * An inhabitant entry whose mHeated count reaches this value is copied into the storehouse on
	 * read.
	 */
	private static final int UPGRADE_THRESHOLD = 20;
	/**
	 * 用于移动缓存
	 */
	public static final int TRAVELERS_CACHE = 1;

	/**
	 * 用于本地或者网络缓存
	 */
	public static final int INHABITANTS_CACHE = 2;
	/**
	 * Null means init() and uninstall() fall back to DEFAULT_DIR.
	 */
	private String sCacheDir = null;
	/**
	 * When set, files go into a subdirectory named after it, and the id is added to each file
	 * name.
	 */
	private String sId = null;
	/**
	 * Set only when init() opened both the traveler and inhabitant tiers; close() resets it, so
	 * the next call reopens.
	 */
	private boolean sInited = false;
	/**
	 * A value of 0 skips external storage altogether, and init() and uninstall() then use the app
	 * cache directory.
	 */
	private float sSdcardFactor = 1f;
	private float sAppCacheFactor = 1f;
	
	/**
	 * Stays null unless supportMultiProcess is called; without it there is no fallback when
	 * external storage is unavailable.
	 */
	private Context sContext = null;
	
	private  ChocolateCache sInhabitantCache;
	private  ChocolateCache sTravelerCache;
	/**
	 * May be null after init(), because success only needs the other two tiers; every use checks
	 * it first.
	 */
	private  ChocolateCache sStorehouse;
	private  CacheStatistics mStatistics;
	private  IFileCreateFailed mFileCreateFailed;
	/**
	 * @param dir 缓存目录名
	 */
	public CacheImp(String dir){
		sCacheDir = dir;
	}
	/**
	 * @param dir 缓存目录名
	 * @param id ID字符串,作为该对象的唯一标识
	 */
	public CacheImp(String id,String dir){
		sCacheDir = dir;
		sId = id;
	}
	
	/**
	 * 默认构造函数
	 */
	public CacheImp(){
		
	}
	
	/**
	 * 设置缓存目录名
	 * @param dir
	 */
	public void setCacheDir(String dir){
		sCacheDir = dir;
	}
	
	/**
	 * 获取缓存目录名
	 * @return 如果没有设置则为空
	 */
	public String getCacheDir(){
		return sCacheDir;
	}
	
	/**
	 * 获取上下文
	 * @return 上下文
	 */
	public Context getContext(){
		return sContext;
	}
	/**
	 * 设置上下文
	 * sd卡不可用时缓存文件放在应用缓存目录
	 * @param context
	 */
	public void supportMultiProcess(Context context){
		// The application context is kept instead of the caller's context; only its cache
		// directory is used, as the fallback root.
		sContext = context.getApplicationContext();
	}
	
	/**
	 * 设定缓存比例
	 * @param factor 为sd卡容量与缓存大小的比例
	 * 既缓存空间=sd卡容量*factor/204
	 */
	public void setSdcardFactor(float factor){
		sSdcardFactor = factor;
	}

	/**
	 * 设定APP-CACHE的比例
	 * @param factor 为APP-CACHE容量与缓存大小的比例
	 * 
	 */
	public void setAppCacheFactor(float factor){
		sAppCacheFactor = factor;
	}
	/**
	 * 设定缓存统计对象
	 * @param stat
	 */
	public synchronized void setStatistics(CacheStatistics stat){
		// Statistics are handed to the tiers only inside init(), so a change after initialisation
		// is ignored instead of half-applied.
		if(!sInited){
			mStatistics = stat;
		}
	}
	
	/**
	 * 设置文件被删除的监听对象
	 * @param listener
	 */
	public synchronized void setFileCreateFailedListener(IFileCreateFailed listener){
		// No init guard here, but the tiers receive the listener only in init(), so a new listener
		// reaches them only after close() and a reopen.
		mFileCreateFailed = listener;
	}
	
	/**
	 * 获取相应的缓存
	 * @param key 缓存关键字
	 * @param category 子分类
	 * @return
	 */
	 public CacheObject read(String key, int category){
		// These early returns happen before the try, so a failed init or an empty key is not
		// counted as a miss.
		if(!init()) return null;
		
		if(TextUtils.isEmpty(key)) return null;
		
		CacheObject co = null;
		
		try{
		if(sStorehouse != null)
			co = sStorehouse.read(key,category);
		
		if(co != null) return co;
		
		co = sInhabitantCache.read(key,category);
		
		if(co != null)
		{
			// Promotion copies the entry and leaves it in the inhabitant tier; the inhabitant copy
			// is still returned.
			if(co.mHeated >=UPGRADE_THRESHOLD){
				
				// 提高级别
				if(sStorehouse != null)
					sStorehouse.write(key, category, co.mData, co.mDescription);
			}
			return co;
		}

		co = sTravelerCache.read(key,category);
		return co;
		
		}finally{
			// The finally block records exactly one hit or miss for each lookup that got past the
			// guards, whichever tier answered.
			if(mStatistics != null){
				if(co != null)
					mStatistics.hitProportion(true);
				else 
					mStatistics.hitProportion(false);
			}	
		}
	}
	/**
	 * 获取相应的缓存
	 * @param key 缓存关键字
	 * @return
	 */
	public CacheObject read(String key){
		
		return read(key,0);
	}
	
	/**
	 * Concatenates the category lists of the traveler, inhabitant and storehouse tiers, in that
	 * order, without removing duplicates; returns null when none of them has any.
	 */
	public int[] hasCategorys(String key){
		if(!init()) return null;

		int[] travelerc = sTravelerCache.hasCategorys(key);
		int[] inhabitac = sInhabitantCache.hasCategorys(key);
		int[] storehousec = null;
		
		if(sStorehouse != null)
			storehousec = sStorehouse.hasCategorys(key);

		int size = 0;
		
		if(travelerc != null) size += travelerc.length;
		if(inhabitac != null) size += inhabitac.length;
		if(storehousec != null) size += storehousec.length;
		
		if(size == 0) return null;
		
		int[] tab = new int[size];
		
		size = 0;
		if(travelerc != null)
		{
			System.arraycopy(travelerc, 0, tab, size, travelerc.length);
			size += travelerc.length;
		}
		if(inhabitac != null)
		{
			System.arraycopy(inhabitac, 0, tab, size, inhabitac.length);
			size += inhabitac.length;;
		}
		
		if(storehousec != null)
		{
			System.arraycopy(storehousec, 0, tab, size, storehousec.length);
			size += storehousec.length;;
		}
		
		return tab;
	}
	
	/**
	 * 删除指定缓存
	 * @param key 缓存关键字
	 * @param category 子分类
	 * @param cachType 删除缓存类型
	 * @return
	 */
	public boolean remove(String key, int category, int cachType){
		if(!init()) return false;
		
		boolean ret = false;
		
		// Only TRAVELERS_CACHE selects the traveler tier; any other value is treated as the
		// inhabitant side.
		if(cachType == TRAVELERS_CACHE)
			ret = sTravelerCache.remove(key,category);
		else{
			// Both removals run, with no short-circuit, so a promoted entry leaves the storehouse
			// and the inhabitant tier together; the result is true if either held it.
			boolean ret2 = false;
			if(sStorehouse != null)
				ret2 = sStorehouse.remove(key,category);
			
			boolean ret1 = sInhabitantCache.remove(key,category);
			
			if(ret1 || ret2) ret = true;
		}
		
		return ret;
	}
	
	/**
	 * 删除指定缓存
	 * @param key 缓存关键字
	 * @param cachType 删除缓存类型
	 * @return
	 */
	public boolean remove(String key, int cachType){
		boolean ret = remove(key,0, cachType);
		
		return ret;
	}
	
	public boolean uninstall(){ 
		// Closing first drops the open files and resets sInited; a later operation rebuilds the
		// files through init().
		close();
		String dir = sCacheDir == null ? DEFAULT_DIR : sCacheDir;
		String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		String state = Environment.getExternalStorageState();
		// Uses the same root-selection test as init(), so it deletes the directory init() would
		// have used, including the id subdirectory.
		if(!(android.os.Environment.MEDIA_MOUNTED.equals(state) && sSdcardFactor!=0)
				&& sContext!=null && sContext.getCacheDir()!=null)
			rootDir = sContext.getCacheDir().getAbsolutePath();
		String filePath = rootDir+File.separator+dir+(sId == null ? "" : File.separator+sId); 
		Log.i(TAG, "uninstall file path : "+filePath);
		boolean ret = true;
		try {
			del(filePath);
		} catch (IOException e) {
			ret = false;
		}
		return ret;
		} 
	
		/**
		 * Deletes a directory tree depth-first; the result of each delete() is ignored, and a path
		 * that is not a directory is left alone.
		 */
		private void del(String filepath) throws IOException {
		File f = new File(filepath);
		if (f.exists() && f.isDirectory()) {
			if (f.listFiles().length == 0) {
				f.delete();
			} else {
				File delFile[] = f.listFiles();
				int i = delFile.length;
				for (int j = 0; j < i; j++) {
					// Subdirectories are emptied recursively before their own delete() in the
					// loop, because File.delete fails on a non-empty directory.
					if (delFile[j].isDirectory()) {
						del(delFile[j].getAbsolutePath());
					}
					delFile[j].delete();
				}
			}
			f.delete();
		}
	}
	
	/**
	 * 添加缓存
	 * @param key 缓存关键字
	 * @param category 子分类
	 * @param value 缓存内容
	 * @param description 缓存简介
	 * @param cachType 写入缓存类型
	 * @return
	 */
	public boolean write(String key, int category, byte[] value, byte[] description, int cachType){
		if(!init()) return false;
		
		boolean ret = false;
		if(cachType == TRAVELERS_CACHE)
			ret = sTravelerCache.write(key,category,value,description);
		else {
			boolean b = false;
			// An entry that is already in the storehouse, for example one promoted by read(), is
			// updated there; otherwise the write goes to the inhabitant tier.
			if(sStorehouse != null)
				b = sStorehouse.hasCache(key, category);
			if(b)
				ret = sStorehouse.write(key, category, value, description);
			else 
				ret = sInhabitantCache.write(key, category, value, description);
		}
		
		return ret;
	}
	/**
	 * 添加缓存
	 * @param key 缓存关键字
	 * @param value 缓存内容
	 * @param description 缓存简介
	 * @param cachType 写入缓存类型
	 * @return
	 */
	public boolean write(String key, byte[] value, byte[] description, int cachType){
		
		return write(key, 0, value, description, cachType);
	}
	
	/**
	 * 添加缓存
	 * @param key 缓存关键字
	 * @param value 缓存内容
	 * @param cachType 写入缓存类型
	 * @return
	 */
	public boolean write(String key, byte[] value, int cachType){
		
		// Writes to category 0 with a null description.
		return write(key, 0, value, null,cachType);
	}
	
	/**
	 * 清空缓存
	 * @return
	 */
	public boolean clear(){
		if(!init()) return false;
		
		boolean ret = false;
		
		ret = true;
		
		// Clears the storehouse, then the traveler tier, then the inhabitant tier; the && stops
		// the chain, so after the first failure the later tiers are not cleared.
		if(sStorehouse != null)
		{
			if(ret && sStorehouse.clear()) 
				ret = true;
			else ret = false;
		}
			
		if(ret && sTravelerCache.clear()) 
			ret = true;
		else ret = false;
		
		if(ret && sInhabitantCache.clear()) 
			ret = true;
		else ret = false;
		
		
		return ret;
	}
	
	/**
	 * 获取缓存系统占用的空间
	 * 如果缓存未能初始化返回0
	 * @return
	 */
	public long getCacheSize(){
		if(!init()) {
			return 0;
		}
		// Sums the size each tier reports; an absent storehouse adds nothing.
		long size = 0;
		if(sStorehouse != null)
			size += sStorehouse.getCacheSize();
		size += sTravelerCache.getCacheSize();
		size += sInhabitantCache.getCacheSize();
		return size;
	}
	
	public synchronized void close(){
		// The tier references are kept after closing; init() replaces them on the next call.
		sInited = false;
		if(sStorehouse != null)
			sStorehouse.close();
		if(sTravelerCache != null)
			sTravelerCache.close();
		if(sInhabitantCache != null)
			sInhabitantCache.close();
	}
	
	private void reconstructFileName(){
		if(sId==null)
			return;
		else{
			// With id "u1", "chocolate4traveler.cache" becomes "chocolate4traveler_u1.cache": the
			// part before the first dot, then "_u1", then the rest.
			String tmpFile = TRAVELER_FILE.substring(0, TRAVELER_FILE.indexOf("."));
				tmpFile = tmpFile+"_"+sId+TRAVELER_FILE.substring(TRAVELER_FILE.indexOf("."), TRAVELER_FILE.length());
				TMP_TRAVELER_FILE = tmpFile;
				String InhabitanFile = INHABITANT_FILE.substring(0, INHABITANT_FILE.indexOf("."));
				InhabitanFile = InhabitanFile+"_"+sId+INHABITANT_FILE.substring(INHABITANT_FILE.indexOf("."), INHABITANT_FILE.length());
				TMP_INHABITANT_FILE = InhabitanFile;
				String PermanentFile = PERMANENT_FILE.substring(0, PERMANENT_FILE.indexOf("."));
				PermanentFile = PermanentFile+"_"+sId+PERMANENT_FILE.substring(PERMANENT_FILE.indexOf("."), PERMANENT_FILE.length());
				TMP_PERMANENT_FILE = PermanentFile;
		}
		
	}
	/**
	 * These names are static, so they are shared by every instance; reconstructFileName sets them
	 * before init() builds the file paths.
	 */
	private static String TMP_TRAVELER_FILE = TRAVELER_FILE;
	private static  String TMP_INHABITANT_FILE = INHABITANT_FILE;
	private static   String TMP_PERMANENT_FILE = INHABITANT_FILE;
	/**
	 * Synchronized, so concurrent first calls open the files only once; a failed open leaves
	 * sInited false, and the next call tries again.
	 */
	private synchronized boolean init(){
		if(sInited) return true;
		
		String dir = sCacheDir;
		
		if(dir == null )
			dir = DEFAULT_DIR;
		
		long fileSize = 0;
		
		reconstructFileName();
		
		String state = Environment.getExternalStorageState();

		if(state != null && state.equals(android.os.Environment.MEDIA_MOUNTED) && sSdcardFactor!=0){
			
			String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			
		    StatFs sfs = new StatFs(rootDir);
		   
		    // Partition capacity is block size times block count; the multiplication is done in
		    // long, so large cards do not overflow int.
		    fileSize = sfs.getBlockSize();
		    fileSize *= sfs.getBlockCount();//获取sd卡存储空间
		    
		    // Example with factor 1: an 8 GiB card gives about 42,107,522 bytes; a 2 GiB card
		    // gives about 10.5 MB, which is raised to the 20 MiB minimum.
		    fileSize = (long) (fileSize * sSdcardFactor / SDCARD_PROPORTION);
		    
		    if(fileSize < MIN_SDCARD_CAPACITY)
		    	fileSize = MIN_SDCARD_CAPACITY;
		    
		    // With the 20 MiB minimum the 20/60/20 split gives 4,194,304, 12,582,912 and 4,194,304
		    // bytes; these are cast to int for ChocolateCache.open.
		    long traveler = (long) (fileSize * TRAVELER_PROPORTION);
		    long inhabita = (long) (fileSize * INHABITANT_PROPORTION);
		    long permanent = (long) (1.0f * fileSize * PERMANENT_PROPORTION);

			File dirFile = new File(rootDir, dir);
			File dirFile1 = sId == null ? dirFile : new File(dirFile,sId);
			File travelerFile = new File(dirFile1, TMP_TRAVELER_FILE);
			File inhabitantFile = new File(dirFile1, TMP_INHABITANT_FILE);
			File permanentFile = new File(dirFile1, TMP_PERMANENT_FILE);
		    
	        sInhabitantCache = ChocolateCache.open(inhabitantFile.getAbsolutePath(), (int)inhabita);
		    sTravelerCache = ChocolateCache.open(travelerFile.getAbsolutePath(), (int)traveler);
		    sStorehouse = ChocolateCache.open(permanentFile.getAbsolutePath(), (int)permanent);
		    
		    if(sTravelerCache != null)
		    {
		    	// Only the traveler tier is switched to FIFO eviction.
		    	sTravelerCache.set2FIFO(true);
			    sTravelerCache.setStatistics(mStatistics);
			    sTravelerCache.setFileDeleteListener(mFileCreateFailed);
		    }
		    
		    if(sInhabitantCache != null) {
		    	sInhabitantCache.setStatistics(mStatistics);
		    	sInhabitantCache.setFileDeleteListener(mFileCreateFailed);
		    }
		    
		    if(sStorehouse != null) {
		    	sStorehouse.setStatistics(mStatistics);
		    	sStorehouse.setFileDeleteListener(mFileCreateFailed);
		    }
		    
		    // The storehouse is not needed for success; read, write, remove and clear work with it
		    // missing.
		    if(sInhabitantCache != null && sTravelerCache != null){
		    	sInited = true;
		    	return true;
		    }

			return false;

		}else if(sContext!=null&&sAppCacheFactor!=0&&sContext.getCacheDir()!=null){
			String rootDir =sContext.getCacheDir().getAbsolutePath();
			
		    StatFs sfs = new StatFs(rootDir);
		   
		    fileSize = sfs.getBlockSize();
		    fileSize *= sfs.getBlockCount();//获取应用缓存分区存储空间
		    
		    // With factor 1 a 1 GiB partition gives 2,097,152 bytes, which is raised to 5,242,880;
		    // the split is then 1,048,576, 3,145,728 and 1,048,576 bytes.
		    fileSize = (long) (fileSize * sAppCacheFactor / APPCACHE_PROPORTION);
		    
		    if(fileSize < MIN_APPCACHE_CAPACITY)
		    	fileSize = MIN_APPCACHE_CAPACITY;
		    
		    long traveler = (long) (fileSize * TRAVELER_PROPORTION);
		    long inhabita = (long) (fileSize * INHABITANT_PROPORTION);
		    long permanent = (long) (1.0f * fileSize * PERMANENT_PROPORTION);

			File dirFile = new File(rootDir, dir);
			File dirFile1 = sId == null ? dirFile : new File(dirFile,sId);
			File travelerFile = new File(dirFile1, TMP_TRAVELER_FILE);
			File inhabitantFile = new File(dirFile1, TMP_INHABITANT_FILE);
			File permanentFile = new File(dirFile1, TMP_PERMANENT_FILE);
		    
	        sInhabitantCache = ChocolateCache.open(inhabitantFile.getAbsolutePath(), (int)inhabita);
		    sTravelerCache = ChocolateCache.open(travelerFile.getAbsolutePath(), (int)traveler);
		    sStorehouse = ChocolateCache.open(permanentFile.getAbsolutePath(), (int)permanent);
		    
		    if(sTravelerCache != null)
		    {
		    	sTravelerCache.set2FIFO(true);
			    sTravelerCache.setStatistics(mStatistics);
			    sTravelerCache.setFileDeleteListener(mFileCreateFailed);
		    }
		    
		    if(sInhabitantCache != null) {
		    	sInhabitantCache.setStatistics(mStatistics);
		    	sInhabitantCache.setFileDeleteListener(mFileCreateFailed);
		    }
		    
		    if(sStorehouse != null) {
		    	sStorehouse.setStatistics(mStatistics);
		    	sStorehouse.setFileDeleteListener(mFileCreateFailed);
		    }
		    
		    if(sInhabitantCache != null && sTravelerCache != null){
		    	sInited = true;
		    	return true;
		    }

			return false;
		}
		
		// Reached only when no root could be used; sInited is still false here, so the caller gets
		// false.
		return sInited;
	}

}
