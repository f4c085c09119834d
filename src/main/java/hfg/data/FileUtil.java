/*
 * Manages the game database file on disk. A single instance, created on first use, makes sure the
 * databases directory exists, and its methods check for, delete or replace a named file there.
 * copyAssetFile replaces the file with the same-named asset by deleting any existing copy and
 * streaming the asset in 8192-byte blocks.
 */
package hfg.data;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 负责文件相关操作
 */
public final class FileUtil {

	private static final int BUFFER = 8192;
	
	private static final String TAG = "FileUtil";
	
	private static FileUtil singleInstance;
	
	public static final String dbName = "hfg.db";

	/**
	 * DbHelper reads this path when it is constructed.
	 */
	static String dbDir = "/data/data/hfg.bladeadv/databases";

	public static FileUtil getInstance() 
	{
		if (singleInstance == null) 
		{
			singleInstance = new FileUtil();
		}
		return singleInstance;
	}

	private FileUtil() {
		File folder = new File(dbDir);
		if (!folder.exists())
		{
			folder.mkdirs();
		}
	}
	
	/**
	 * 删除DB文件
	 * @param dbFileName
	 */
	public void delDb(String dbFileName) {
		// A null or empty name does nothing, and so does a file that does not exist.
		if (!TextUtils.isEmpty(dbFileName)) 
		{
			File f = new File(FileUtil.dbDir, dbFileName);
			if (f != null && f.exists()) 
			{
				f.delete();
			}
		}
	}
	/**
	 * db文件是否存在
	 * @param dbFileName
	 * @return
	 */
	public boolean isDbExist(String dbFileName) {
		boolean isExist = false;
		// A null or empty name reports false.
		if (!TextUtils.isEmpty(dbFileName)) 
		{
			File f = new File(FileUtil.dbDir, dbFileName);
			if (f != null && f.exists())
			{
				isExist = true;
			}
		}
		return isExist;
	}
	/**
	 * 复制Asset文件到数据库目录下的同名文件中
	 * @param assets 资源管理器
	 * @param toFileName 资源文件名, 同时也是目标文件名
	 * @throws IOException IO异常
	 */
	public void copyAssetFile(AssetManager assets, String toFileName) throws IOException {
        File toFile = new File(FileUtil.dbDir, toFileName);
			
		// If target directory doesn't exist
		if (!toFile.getParentFile().exists())
		{
			toFile.getParentFile().mkdirs();
		}
		
		// An existing file is removed before copying; together with the delete on failure, a
		// failed copy leaves no file at this path.
		if (toFile.exists())
		{
			toFile.delete();
		}
		
		BufferedInputStream istream = null;
        BufferedOutputStream ostream = null;
        
        // An IOException during the copy is logged, the partial target is removed and the
        // exception is rethrown, so the caller learns that the copy failed.
        try {
        	// 读取文件流
            istream = new BufferedInputStream(assets.open(toFileName), BUFFER);
            // 写入目标文件
            ostream = new BufferedOutputStream(new FileOutputStream(toFile), BUFFER);
            byte[] buffer = new byte[BUFFER];
            int length;
            // read returns how many bytes it filled, so a 20000-byte asset is written as 8192,
            // 8192 and 3616 bytes before read returns -1.
            while ((length = istream.read(buffer)) != -1)
            {
                ostream.write(buffer, 0, length);
            }
            ostream.flush();
            
        } catch (IOException e) {
            Log.e(TAG, "copyAssetFile >> IOException " + e.getMessage());
            e.printStackTrace();
            toFile.delete();
            throw e;
        } finally{
            // Both streams are closed after success or failure; an IOException from close also
            // reaches the caller.
            if (istream != null) {
            	istream.close();
            }
            if (ostream != null) {
            	ostream.close();
            }
        }
	}

}
