/*
 * Routes cache reads, writes, removals and maintenance to per-id CacheImp instances, which are
 * created lazily and kept in a static map. Keys are hashed to uppercase MD5 hex before they reach
 * a CacheImp. setContext must run before any other call because creating an instance needs the
 * package name. setCacheDir and setStatistics only affect instances created afterwards. A shared
 * listener closes every instance once if the cache directories on external storage disappear.
 */
package com.taobao.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class CacheDispatch 
{
	private static Context mContext;
	public static final int TRAVELERS_CACHE = 1;
    public static final int INHABITANTS_CACHE = 2;
	
    private static final String DEFAULT_ID = "default_id";
    
    /**
     * Parent directory name; setContext fills it with the package name only while it is still
     * null, so an earlier or later setCacheDir wins.
     */
    private static String mCacheDir;
    private static CacheStatistics mStatistics;
    
	public static void setContext(Context context)
	{
		if(context != null)
		{
			mContext = context.getApplicationContext();
		}
		else
		{
			new RuntimeException("The params context in CacheDispatch.init(String,Context) is null!");
		}
		if(mCacheDir==null)
		{
			//使用packageName作为缓存文件的父级目录
			mCacheDir = mContext.getPackageName();
		}
	}
	
	public static void setCacheDir(String dirName)
	{
		if(dirName != null && dirName.length() != 0)
		{
			mCacheDir = dirName;
		}
	}
	
	private static HashMap<String,CacheImp> mCacheImps = new HashMap<String, CacheImp>();
	
	/**
	 * A null or empty id maps to DEFAULT_ID. A new instance is given the statistics and listener
	 * current at that moment and the path mCacheDir/packageName, e.g. "com.example/com.example"
	 * when only setContext ran.
	 */
	public static CacheImp getCacheImp(String id)
	{
		CacheImp imp;
		if(id != null && !TextUtils.isEmpty(id))
		{
			imp = mCacheImps.get(id);
			if(imp == null)
			{
				imp = new CacheImp(id, mCacheDir+File.separator+mContext.getPackageName());
				imp.setStatistics(mStatistics);
				imp.setFileCreateFailedListener(mFileCreateFailedListener);
				imp.supportMultiProcess(mContext);
			}
			mCacheImps.put(id, imp);
		}
		else
		{
			imp = mCacheImps.get(DEFAULT_ID);
			if(imp == null)
			{
				imp = new CacheImp(DEFAULT_ID, mCacheDir+File.separator+mContext.getPackageName());
				imp.setStatistics(mStatistics);
				imp.setFileCreateFailedListener(mFileCreateFailedListener);
				imp.supportMultiProcess(mContext);
			}
			mCacheImps.put(DEFAULT_ID, imp);
		}
		return imp ;
	}
	
	public static void setStatistics(CacheStatistics statistics)
	{
		mStatistics = statistics;
	}
	
	public static void setSdcardFactor(String id ,float factor)
	{
		getCacheImp(id).setSdcardFactor(factor);
	}
	
	public static void setAppCacheFactor(String id ,float factor)
	{
		getCacheImp(id).setAppCacheFactor(factor);
	}
	
	
	/**
	 * The shorter overloads below default the level or category to 0 and the sign to null.
	 */
	public static ChocolateCache.CacheObject read(String id,String key)
	{
		return read(id,key,0);
	}
	
	public static ChocolateCache.CacheObject read(String id,String key,int level)
	{
		return getCacheImp(id).read(MD5(key),level);
	}
	
	public static int[] hasCategorys(String id,String key)
	{
		return getCacheImp(id).hasCategorys(MD5(key));
	}
	
	public static boolean remove(String id,String key,int cacheType)
	{
		return remove(id,key,0,cacheType);
	}
	
	public static boolean remove(String id,String key,int category,int cacheType)
	{
		return getCacheImp(id).remove(MD5(key),category,cacheType);
	}
	
	public static boolean write(String id,String key,byte[] data,int cacheType)
	{
		return write(id,key,0,data,null,cacheType);
	}
	
	public static boolean write(String id,String key, byte[] data, byte[] sign, int cacheType)
	{
		return write(id,key,0,data,sign,cacheType);
	}
	
	public static boolean write(String id,String key,int category, byte[] data, byte[] sign, int cacheType)
	{
		return getCacheImp(id).write(MD5(key),category,data,sign,cacheType);
	}
	
	
	public static boolean clear(String id)
	{
		return getCacheImp(id).clear();
	}
	
	/**
	 * Stops at the first clear that returns false, so the remaining instances are left uncleared.
	 */
	public static boolean clearAll()
	{
		boolean ret = true;
		Set<String> ids = mCacheImps.keySet();
		Iterator<String> it = ids.iterator();
		while(it.hasNext())
		{
			String key = it.next();
			if(ret && mCacheImps.get(key).clear())
			{
				ret = true;
			}
			else
			{
				ret = false;
			}
			if(!ret)
			{
				break;
			}
		}
		return ret;
	}
	
	/**
	 * 关闭,并不删除cache本身
	 */
	public static void close(String id)
	{
		getCacheImp(id).close();
		mCacheImps.remove(TextUtils.isEmpty(id) ? DEFAULT_ID : id);
	}
	
	/**
	 * 关闭所有cache,并不删除cache本身
	 */
	public static void closeAll()
	{
		Set<String> ids = mCacheImps.keySet();
		Iterator<String> it = ids.iterator();
		while(it.hasNext())
		{
			String key = it.next();
			mCacheImps.get(key).close();
		}
		mCacheImps.clear();
	}
	
	
	
	/**
	 * uninstall指定ID的缓存
	 * @param id
	 */
	public static boolean uninstall(String id)
	{
		return getCacheImp(id).uninstall();
	}
	
	/**
	 * uninstall所有的cache实体,遇到第一个失败即停止并返回false
	 * @return
	 */
	public static boolean uninstallAll()
	{
		boolean ret = true;
		Set<String> ids = mCacheImps.keySet();
		Iterator<String> it = ids.iterator();
		while(it.hasNext())
		{
			String key = it.next();
			CacheImp imp = mCacheImps.get(key);
			if(ret && imp.uninstall())
			{
				ret = true;
			}
			else
			{
				ret = false;
			}
			if(!ret)
			{
				break;
			}
		}
		return ret;
	}
	
	/**
	 * 获取指定cache所占字节数
	 * @param id
	 * @return
	 */
	public static long getCacheSize(String id)
	{
		CacheImp imp = getCacheImp(id);
		return imp.getCacheSize();
	}
	
	/**
	 * 获取所有cache所占字节数
	 * @return
	 */
	public static long getAllCacheSize()
	{
		long size = 0;
		Set<String> ids = mCacheImps.keySet();
		Iterator<String> it = ids.iterator();
		while(it.hasNext())
		{
			String key = it.next();
			CacheImp imp = mCacheImps.get(key);
			size += imp.getCacheSize();
		}
		return size;
	}
	
	
	/**
	 * Set only after closeAll has run, so the directory check can repeat until one of the
	 * directories is actually found missing.
	 */
	private static boolean mDeleteEventDealed = false;
	private static IFileCreateFailed mFileCreateFailedListener = new IFileCreateFailed()
	{
		@Override
		public void onDeal() 
		{
			if(!mDeleteEventDealed)
			{
				String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				File dirFile = new File(dirPath+File.separator+mCacheDir);
				// Closes all instances when either external-storage/mCacheDir or
				// external-storage/mCacheDir/packageName is absent.
				if(!dirFile.exists() || !new File(dirPath+File.separator+mCacheDir+File.separator+mContext.getPackageName()).exists())
				{
					CacheDispatch.closeAll();
					mDeleteEventDealed = true;
				}
			}
		}
	};
	
	/**
	 * 生成MD5
	 * @param string 待计算的key值
	 * @return MD5结果
	 */
	public static String MD5(String string) 
	{
		byte[] hash;
		String ret = null;
		try 
		{
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(string.getBytes());
			hash = messageDigest.digest();
			ret = byteArrayToHex(hash);
		} 
		catch (NoSuchAlgorithmException e) 
		{
		}
		return ret;
	}
	
	/**
	 * 将字节数组转化为十六进制字符串
	 * @param bytes 待转换的byte[]
	 * @return 转化结果
	 */
	public static String byteArrayToHex(byte[] bytes) 
	{
		char[] hexDigits = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
		char[] chars = new char[bytes.length << 1];
		int k = 0;
		for (byte byte0 : bytes)
		{
			// The byte sign-extends to int, and the mask keeps only the high nibble: 0xAB (-85)
			// becomes 0xFFFFFFAB, and >>>4 & 0xf gives 0xA, so the output is "AB".
			chars[k++] = hexDigits[byte0 >>> 4 & 0xf];
			chars[k++] = hexDigits[byte0 & 0xf];
		}
		
		return new String(chars);
	}
}
