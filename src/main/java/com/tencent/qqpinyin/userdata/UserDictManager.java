/*
 * Manages the Chinese and English user dictionary files for the IMProxy engine. It creates them,
 * exports and imports the Chinese dictionary as text, saves in-memory dictionaries to disk, and
 * clears each by replacing it with a zero-filled file of fixed size. The static unsaved-word
 * counters are reset when a dictionary is saved or cleared. Import stops the engine and flags a
 * restart, and its result is kept for getImportResult().
 */
package com.tencent.qqpinyin.userdata;

import android.content.Context;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMDict;
import com.tencent.qqpinyin.server.IMEngineDef;
import com.tencent.qqpinyin.server.IMProxy;
import com.tencent.qqpinyin.settings.ConfigSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class UserDictManager {
	// 中文用户词库有多少未保存的词语
	static public int cnUnsavedCount = 0;
	// 英文用户词库有多少未保存词语
	static public int enUnsavedCount = 0;
	
	/**
	 * Cleared Chinese files get 262144 bytes and English files 32768.
	 */
	static public int largeFileSize = 262144; // 2^18
	static public int smallFileSize = 32768; // 2^15
	
	private Context context;
	
	private IMProxy imProxy;
	
	/**
	 * -1 until an import returns, and again after resetImportResult().
	 */
	private int importResult;
	
	public UserDictManager(Context context) {
		this.context = context;
		imProxy = IMProxy.GetInstance();
		importResult = -1;
	}
	
	/**
	 *	将指定文件的指定长度填充成0
	 * @param path file path
	 * @param size fill size
	 * @return is success
	 */
	static private boolean writeZeroFile(String path, int size) {
		boolean res = false;
		FileOutputStream fw = null;
		try {
			fw = new FileOutputStream(path);
			byte[] bytes = new byte[1024];
				
			int i;
			// Writes size/1024 blocks of 1024 zero bytes, so the size is rounded down: 1500 gives
			// 1024 bytes, and any size below 1024 gives an empty file. Any exception is printed
			// and false is returned.
			for (i=0; i<size/1024; i++) {
				fw.write(bytes);
			}
			
			fw.flush();
			fw.close();
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	
		return res;
	}
	
	/**
	 *	生成指定大小的文件
	 * @param path file path
	 * @param large is large dict
	 * @return is success
	 */
	static private boolean recreateFile(String path, boolean large) {
		boolean res = false;
		File file = new File(path);
		
		// A missing file or a failed delete returns false before anything is written.
		if (file.exists()) {
			res = file.delete();
		} else {
			res = false;
		}
		
		if (!res) {
			return false;
		}
		
		if (large) {
			res = writeZeroFile(path, largeFileSize);
		} else {
			res = writeZeroFile(path, smallFileSize);
		}
		
		return res;
	}
	
	/***
	 * 判断指定文件是否存在，如果不存在，则创建该文件
	 * @param path file path
	 * @return is success
	 * @throws IOException
	 */
	static private boolean ensureFileExists(String path) throws IOException {
		File file = new File(path);
		
		if (file.exists()) {
			return true;
		}

		// Returns false if the file could not be created; I/O errors go to the caller.
		return file.createNewFile();
	}
	
	/***
	 * 导出中文用户词库
	 * @param path
	 * @return -1:出错
	 */
	public int exportTextFile(String path) {
		int res = -1;
		// Returns -1 if the Chinese dictionary file is absent. Otherwise the engine first saves
		// its dictionary to that file, so the export includes unsaved words. The result is forced
		// to -1 if no output file appears.
		File file = new File(context.getString(R.string.user_v2_cn_lib_file));
		if (!file.exists()) {
			res = -1;
		} else {
			imProxy.IMSaveDictToFile(context.getString(R.string.user_v2_cn_lib_file), IMEngineDef.IM_BLOCK_TYPE_ZH_USR_DICT_ID_V2);
			cnUnsavedCount = 0;

			String dictName = context.getString(R.string.user_v2_cn_lib_file);
			res = imProxy.IMExportTextFileFromDictFile(dictName, path, null);
			file = new File(path);
			if (!file.exists()) {
				res = -1;
			}
		}
		return res;
	}

	/**
	 * create user dict file if not exist
	 * @return is success
	 * @throws IOException
	 */
	public boolean createUserFiles() throws IOException {
		boolean res = true;
		
		res &= ensureFileExists(context.getResources().getString(R.string.user_v2_cn_lib_file));
		// The English file is checked only after the Chinese one succeeded.
		res = res && ensureFileExists(context.getResources().getString(R.string.user_en_lib_file));
		
		return res;
	}

	/**
	 * 导入中文用户词库
	 * @param path
	 * @return 导入结果，-1表示出错
	 */
	public int importTextFile(String path) {
		String cnLibFile = context.getString(R.string.user_v2_cn_lib_file);
		
		File file = new File(cnLibFile);
		if (!file.exists()) {
			// A missing dictionary file is first created zero-filled at the large size.
			writeZeroFile(cnLibFile, largeFileSize);
		}
		
		importResult = -1;
		// The engine is terminated and a restart is flagged before the import runs.
		imProxy.IMTerminate();
		ConfigSettings.getInstance().setNeedRestart(true);
		
		importResult = imProxy.IMImportDictFileFromTxtFile(IMEngineDef.IM_BLOCK_TYPE_ZH_USR_DICT_ID_V2, 
				context.getString(R.string.user_v2_cn_lib_dic_file_name), 
				path, 
				context.getString(R.string.user_v2_cn_lib_file), 
				null);
		
		return importResult;


	}
	
	/**
	 * clear user dictionary <br>
	 * cn:
	 * 		create zero content file (resize)
	 * en:
	 * 		create zero content file (resize)
	 * @return is success
	 */
	public boolean clearUserDict() {
		boolean res = true;
		// Both files are recreated even if the first fails, and the counters are reset either way.
		res &= recreateFile(context.getString(R.string.user_v2_cn_lib_file), true);
		res &= recreateFile(context.getString(R.string.user_en_lib_file), false);
		
		cnUnsavedCount = 0;
		enUnsavedCount = 0;
		return res;
	}

	
	/**
	 * Always returns true; each save resets its counter only when the engine reports success.
	 */
	public boolean saveAll() {
		saveCnDict();
		saveEnDict();
		return true;
	}
	
	public void saveCnDict() {
		String dictName = context.getString(R.string.user_v2_cn_lib_file); 
		if(imProxy.IMSaveDictToFile(dictName, IMEngineDef.IM_BLOCK_TYPE_ZH_USR_DICT_ID_V2)) {
			cnUnsavedCount = 0;
		}
	}
	
	public void saveEnDict() {
		String dictName = context.getString(R.string.user_en_lib_file);
		if(imProxy.IMSaveDictToFile(dictName, IMEngineDef.IM_BLOCK_TYPE_EN_USR_DICT_ID)) {
			enUnsavedCount = 0;
		}
	}

	public long getDictItemNum() {
		File file = new File(context.getString(R.string.user_v2_cn_lib_file));
		long i = 0;
		if (file.exists()) {
			// Returns 0 when the file is absent or the engine cannot read its info.
			IMDict dictInfo = new IMDict("", false, false, 1);
			boolean b =	imProxy.IMGetDictInfo(context.getString(R.string.user_v2_cn_lib_file), dictInfo);
			if (b) {
				i = dictInfo.dictItemNum;
			}
		}
		return i;
	}
	
	public int getImportResult() {
		return importResult;
	}
	
	public void resetImportResult() {
		importResult = -1;
	}
}
