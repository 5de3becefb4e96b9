/*
 * Connects Java callers to a native input-method engine. A static initializer loads the native
 * library, and a lazily created shared instance exposes public IM-prefixed methods, each of which
 * forwards to a private static native method. The calls cover engine setup and teardown, key and
 * handwriting events, candidate and cache browsing, and opening, building, importing, exporting
 * and editing dictionaries. They also cover symbol list, symbol read and symbol write sessions,
 * category-dictionary incremental updates and an SC dictionary manager. The only Java-side state
 * besides the instance is DictResourceLoader.loadedTypes, which IMSetActiveInputMethod fills as it
 * adds built-in dictionaries and IMTerminate clears.
 */
package com.tencent.qqpinyin.server;

import com.tencent.qqpinyin.dict.DictResourceLoader;
import com.tencent.qqpinyin.pad.R;

import java.nio.MappedByteBuffer;

/**
 * Every native method is static and the class declares no instance fields, so all instances behave
 * alike; GetInstance hands out one shared object.
 */
public class IMProxy {

	/**
	 * Set on the first GetInstance call and never reset afterwards, not even by IMTerminate.
	 */
	private static IMProxy mInstance = null;

	static {
		// Runs once at class initialization, before any method here can run; if the library cannot
		// be found the JVM throws UnsatisfiedLinkError and class initialization fails, so every
		// native declaration below depends on this load.
		System.loadLibrary("qqpyserver");
	}

	/**
	 * Protected rather than private, so code in this package or a subclass can still create
	 * instances apart from the shared one.
	 */
	protected IMProxy() {
	}

	/**
	 * Check-then-create: the first caller finds mInstance null and stores a new object, and every
	 * later caller receives that same object.
	 */
	public static IMProxy GetInstance() {
		if (mInstance == null) {
			mInstance = new IMProxy();
		}

		return mInstance;
	}

	/**
	 * Each public IM wrapper further down forwards to one of these natives and keeps argument
	 * positions even where parameter names differ; IMExportTextFileFromDictFile is the only
	 * wrapper that reorders its arguments.
	 */
	private static native boolean Initialize(IMDictHeaderInfo[] imDictHeaderInfos, int[] params);

	private static native int Terminate();

	private static native int CreateDict(int[] iMDictSegment,
			int iMDictSegmentInfo_dictType, IMDictInfo iMDictInfo);

	private static native int OpenDict(String path, int dicttype);

	private static native boolean CloseDict(int path, int dicttype);

	private static native boolean SaveDict(int path, String dicttype, int edituindo);

	private static native boolean SaveDictToFile(String path, int dicttype);

	private static native boolean CleanDict(int path, int dicttype);

	private static native boolean CleanDictFile(String fileName);

	private static native String GetItem(int path, int index, int dicttype);

	private static native int GetItemTotal(int path, int dicttype);

	private static native boolean SetDictInfo(String path, IMDict iMDict);

	private static native boolean GetDictInfo(String path, IMDict iMDict);

	private static native boolean SetDictUpdateTime(String path, String updateTime);

	private static native boolean SetDictVersion(String path, int version);

	/**
	 * IMEventHandler calls these keyX, keyY, keyID and isLongPress; the values arrive here in that
	 * same order under the names keyCode, keyType, paramA and paramB.
	 */
	private static native int EventHandler(int keyCode, int keyType,
			int paramA, int paramB, IMContext iMContext);

	private static native String GetPhraseDefaultEncode(int path, String phrase,char flag, int index);

	private static native int GetPhraseEncodeTotal(int path, String phrase);

	private static native int GetPhraseEncodeList(int path, String phrase,
			String[] encodes, int arrayEncodecount, char flag, int mode);

	private static native String GetSegmentItem(int path, int segment,
			int itemIndex, int mode);

	private static native int Reset(IMContext iMContext);

	private static native boolean SetKeyBoardParam(int[] keyboardOffsets);

	private static native void SetCandParam(int maxCount, int pad1, int pad2,
			int maxCharsCount, int horizon);

	private static native void SetKbdWindowParam(int width, int height);

	private static native int BuildDictFromText(int dictType, String inputFile,
			String resultFile, String dictName, String dictDesc,
			IMDictCallback imDictCallback);

	private static native int ImportDictFileFromTxtFile(int dictType,
			String inputFile, String resultFile, String dictName,
			IMDictCallback imDictCallback);

	private static native int ExportTextFileFromDictFile(String inputFile,
			String resultFile, IMDictCallback imDictCallback);

	/**
	 * Dictionary contents arrive as an array of byte arrays, the same form
	 * DictResourceLoader.loadDictBytes returns and IMSetActiveInputMethod passes straight in,
	 * tagged with an int dictionary type.
	 */
	private static native boolean AddDict(byte[][] dictFiles, int dictType);

	private static native void DictConvertCancel();

	private static native int GetCacheTotal(int sel);

	private static native boolean GetCacheItem(int sel, int itemIndex,
			IMCandItem imCandItem);

	/**
	 * These four share an int handle that the wrappers call ptrSchemeCandTable and move through a
	 * candidate table: a last-item test, next (given an IMCandItem), previous, and seek to begin.
	 */
	private static native boolean CandIsLastItem(int handle);

	private static native int CandNextItem(int handle, IMCandItem imCandItem);

	private static native int CandPrevItem(int handle);

	private static native boolean CandSeekToBegin(int handle);

	private static native int GetSegmentItemTotal(int path, int segment,
			int index);

	private static native int SetActiveInputMethod(int type,
			IMContext iMContext);

	private static native int GetActiveInputMethod();

	private static native String GetActionBuffer();

	private static native boolean UserDictAddPhrase(String phrase,
			String encode, char charDel);

	private static native boolean CopyFile(String source, String dist);

	private static native int AddDictItem(int path, String phrase,
			int flag);

	private static native int DeleteDictItem(int path, String phrase,
			int flag);

	private static native boolean CalcProirity(int path, int index,
			IMByteArray byteArray);

	private static native int BuildDictFileFromQpydFile(int builddicttype,
			String qpydfile, String buffile, String dictname,
			String changeLogFile, int[] changeList, IMDictCallback callback);

	private static native int ImportDictFileFromQpydFile(int builddicttype,
			String qpydfile, String dictfile, String dictname, String changeLogFile,
			IMDictCallback callback);

	private static native int BuildV2DictFromV1Dict(String qpydfile,
			String buffile, IMDictCallback callback);

	private static native boolean SetOption(IMOption option);

	private static native boolean AddUpdateDict(String path,
			int multiTypeDictType);

	private static native boolean GetOption(IMOption option);

	private static native boolean IsRequiredEvent(int KeyCode, int para1,
			int para2, int para3);

	/**
	 * Takes the same header array and params as Initialize, plus three byte[][] groups passed
	 * straight through by IMInitialize_By_Stream.
	 */
	private static native boolean Initialize_By_Stream(
			IMDictHeaderInfo[] imDictHeaderInfos, int[] params,
			byte[][] singlehzData, byte[][] evenSymbolData,
			byte[][] oddSymbolData);

	private static native int GetInputMethodList(IMIntArray imListArray,
			int datacount);

	/**
	 * Public and called without a wrapper; it receives a MappedByteBuffer, so the dictionary data
	 * it gets is a memory-mapped region, along with a type and a size.
	 */
	public static native boolean MapDict(MappedByteBuffer byteBuffer,
			int dictType, int size);

	/**
	 * Incremental update calls use no handle or path after Initialize, so any link between
	 * Initialize, AddPhrase, DeletePhrase, SaveToFile and Terminate is held on the native side.
	 */
	private static native boolean CateDictIncrementUpdateInitialize(String path);

	private static native boolean CateDictIncrementUpdateAddPhrase(String encode,
			String phrase, int flag);

	private static native boolean CateDictIncrementUpdateDeletePhrase(String encode,
			String phrase);

	private static native boolean CateDictIncrementUpdateSaveToFile();

	private static native boolean CateDictIncrementUpdateTerminate();

	/**
	 * The symbol list family uses long for indexes, counts and sizes, while the SymbolRead and
	 * SymbolWrite families use int.
	 */
	private static native boolean SymbolListInitialize(byte[] data);

	private static native boolean SymbolListAdd(String symbol);

	private static native boolean SymbolListDelete(long index);

	/**
	 * BuildBlock and GetBlockSize take the same start and count pair, so the size of a range can
	 * be queried before that range is built into a caller's buffer.
	 */
	private static native boolean SymbolListBuildBlock(byte[] buffer, long start, long count);

	private static native long SymbolListGetBlockSize(long start, long count);

	private static native long SymbolListGetIndex(String symbol);

	private static native String SymbolListGetSymbolString(long index);

	private static native long SymbolListGetTotal();

	private static native boolean SymbolListSaveToFile(String path);

	private static native boolean SymbolListTerminate();

	private static native boolean SymbolReadInitialize(byte[] data);

	private static native int SymbolReadGetCateTotal();

	private static native int SymbolReadGetCateIndex(String cateName);

	private static native int SymbolReadGetCateNameLen(int index);

	private static native String SymbolReadGetCateNameString(int index);

	private static native int SymbolReadGetCateSymbolTotal(int cateIndex);

	private static native int SymbolReadGetCateSymbolIndex(int cateIndex, String symbol);

	private static native int SymbolReadGetCateSymbolLen(int cateIndex, int symbolIndex);

	private static native String SymbolReadGetCateSymbolString(int cateIndex, int symbolIndex);

	private static native int SymbolReadGetCateSymbolWidth(int cateIndex, int symbolIndex);

	private static native boolean SymbolReadTerminate();

	/**
	 * The write session is opened with category and symbol counts; categories are then addressed
	 * by index for append, insert and delete, and each symbol is stored with a width.
	 */
	private static native boolean SymbolWriteInitialize(int cateCount, int symbolCount);

	private static native boolean SymbolWriteAppendCate(String cateName);

	private static native boolean SymbolWriteInsertCate(int index, String cateName);

	private static native boolean SymbolWriteDeleteCate(int index);

	private static native boolean SymbolWriteAppendCateSymbol(int cateIndex, String symbol, int width);

	private static native boolean SymbolWriteInsertCateSymbol(int cateIndex, int symbolIndex,
			String symbol, int width);

	private static native boolean SymbolWriteDeleteCateSymbol(int cateIndex, int symbolIndex);

	private static native int SymbolWriteGetCateTotal();

	private static native int SymbolWriteGetCateIndex(String cateName);

	private static native int SymbolWriteGetCateNameLen(int index);

	private static native String SymbolWriteGetCateNameString(int index);

	private static native int SymbolWriteGetCateSymbolTotal(int cateIndex);

	private static native int SymbolWriteGetCateSymbolIndex(int cateIndex, String symbol);

	private static native int SymbolWriteGetCateSymbolLen(int cateIndex, int symbolIndex);

	private static native String SymbolWriteGetCateSymbolString(int cateIndex, int symbolIndex);

	private static native int SymbolWriteGetCateSymbolWidth(int cateIndex, int symbolIndex);

	private static native int SymbolWriteGetSaveBufSize();

	/**
	 * Takes a size alongside the path; SymbolWriteGetSaveBufSize is the call in the write family
	 * that reports a buffer size.
	 */
	private static native int SymbolWriteSaveToBuf(String path, int size);

	private static native boolean SymbolWriteTerminate();

	/**
	 * Initialization takes a dictionary path and returns an int, while termination and the other
	 * SC dictionary calls identify the dictionary by an int dicttype.
	 */
	private static native int SCDictMgrInitialize(String dictPath);

	private static native boolean SCDictMgrTerminate(int dicttype);

	/**
	 * Passes the header array and params to native code unchanged and returns its boolean.
	 */
	public boolean IMInitialize(IMDictHeaderInfo[] imDictHeaderInfos,
                                int[] params) {

		return Initialize(imDictHeaderInfos, params);
	}

	public boolean IMInitialize_By_Stream(IMDictHeaderInfo[] imDictHeaderInfos,
			int[] params, byte[][] singlehzData, byte[][] evenSymbolData,
			byte[][] oddSymbolData) {
		return Initialize_By_Stream(imDictHeaderInfos, params, singlehzData,
				evenSymbolData, oddSymbolData);
	}

	public int IMInitSCDictMgr(String dictPath) {
		return SCDictMgrInitialize(dictPath);
	}

	private native static boolean SCDictAppend(int dicttype, String text,
			String encode, int something, int flag);

	/**
	 * Unpacks the item into four native arguments: mPhrase, mEncode, mFixPos (native name
	 * something) and mKBType (native name flag); a null scDictItem throws NullPointerException
	 * before any native call.
	 */
	public boolean IMSCDictAppend(int dicttype, IMSCDictItem scDictItem) {
		boolean ret = SCDictAppend(dicttype, scDictItem.mPhrase,
				scDictItem.mEncode, scDictItem.mFixPos, scDictItem.mKBType);
		return ret;
	}

	private native static boolean SCDictDelete(int dicttype, String text,
			String encode);

	/**
	 * Only phrase and encode identify the entry to delete; the item's fix position and keyboard
	 * type are not passed.
	 */
	public boolean IMSCDictDelete(int dicttype, IMSCDictItem scDictItem) {
		return SCDictDelete(dicttype, scDictItem.mPhrase, scDictItem.mEncode);
	}

	private native static boolean GetSCDictItem(int dicttype, int index,IMSCDictItem scDictItem);

	private native static int GetSCDictTotal(int dicttype);

	/**
	 * Pairs with IMGetSCDictTotal, which takes the same dicttype; the item object is handed to
	 * native code with the index.
	 */
	public boolean IMGetSCDictItem(int dicttype, int index, IMSCDictItem scDictItem) {
		return GetSCDictItem(dicttype, index, scDictItem);
	}

	public int IMGetSCDictTotal(int dicttype) {
		return GetSCDictTotal(dicttype);
	}

	public boolean IMTerminateSCDictMgr(int dicttype) {
		return SCDictMgrTerminate(dicttype);
	}

	/**
	 * Before switching, adds a built-in dictionary for three method numbers: 30 maps the
	 * hand_writing raw resource, and 14 and 4 pass the en_dic_sys and cn_dic_wubi_micro resources
	 * to AddDict; any other number goes straight to SetActiveInputMethod. The switch result is
	 * returned whether or not a dictionary step succeeded.
	 */
	public int IMSetActiveInputMethod(int imNum, IMContext imCtx) {
		// load the dictionary needed by the input method on first use
		if ( imNum == 30 ) {
			// loadedTypes is keyed by dictionary type, not by input method number; only the
			// presence of the key is checked, and the stored true value is never read.
			boolean bIsAdded = DictResourceLoader.loadedTypes.containsKey( 50397185 );
			if ( !bIsAdded ) {
				// This branch maps the resource through mapRawDict instead of loading bytes for
				// AddDict as the other two do; the -1 is passed as given.
				boolean ret = DictResourceLoader.getExistingInstance().mapRawDict( 50397185, R.raw.hand_writing, -1 );
				if(ret){
					// The key is recorded only on success, so a failed map is tried again later.
					// Example: the first activation of 30 fails and stores nothing; the next
					// activation finds no key and maps again.
					DictResourceLoader.loadedTypes.put(50397185, true);
				}
			}
		} 
		else if ( imNum == 14 ) {
			boolean bIsAdded = DictResourceLoader.loadedTypes.containsKey( 33619969 );
			if ( !bIsAdded ){
				// The bytes from loadDictBytes go straight to AddDict, and type 33619969 is marked
				// loaded only if AddDict returns true.
				if ( AddDict(DictResourceLoader.getExistingInstance().loadDictBytes(R.raw.en_dic_sys), 33619969) ) {
					DictResourceLoader.loadedTypes.put(33619969, true);
				}
			}
		} 
		else if ( imNum == 4 ) {
			boolean bIsAdded = DictResourceLoader.loadedTypes.containsKey( 17170434 );
			if ( !bIsAdded ){
				// Same pattern as the branch for 14, with its own resource and dictionary type
				// 17170434.
				if ( AddDict(DictResourceLoader.getExistingInstance().loadDictBytes(R.raw.cn_dic_wubi_micro), 17170434) ) {
					DictResourceLoader.loadedTypes.put(17170434, true);
				}
			}
		}
		// Reached for every imNum, after any dictionary step above has run or been skipped.
		return SetActiveInputMethod(imNum, imCtx);
	}

	public int IMGetActiveInputMethod() {
		return GetActiveInputMethod();
	}

	public String IMGetActionBuffer() {
		return GetActionBuffer();
	}

	public int IMImportDictFileFromTxtFile(int multiType, String fileIn,String fileOut, String editionNm, IMDictCallback callBack) {
		return ImportDictFileFromTxtFile(multiType, fileIn, fileOut, editionNm,callBack);
	}

	/**
	 * The public signature takes resultFile first, but the native call receives inputFile first
	 * and resultFile second, so callers must keep to the wrapper's own order.
	 */
	public int IMExportTextFileFromDictFile(String resultFile, String inputFile,
			IMDictCallback callBack) {
		return ExportTextFileFromDictFile(inputFile, resultFile, callBack);
	}

	public void IMDictConvertCancel() {
		DictConvertCancel();
	}

	public void IMSetCandParam(int maxCount, int pad1, int pad2, int maxCharsCount, int horizon) {
		SetCandParam(maxCount, pad1, pad2, maxCharsCount, horizon);
	}

	public void IMSetKbdWindowParam(int width, int height) {
		SetKbdWindowParam(width, height);
	}

	/**
	 * Parameter names differ from the native ones, but all four ints and the context are passed in
	 * the same positions.
	 */
	public int IMEventHandler(int keyX, int keyY, int keyID, int isLongPress,
			IMContext imContext) {
		return EventHandler(keyX, keyY, keyID, isLongPress, imContext);
	}

	public boolean IMIsRequiredEvent(int keyX, int keyY, int keyID,
			int isLongPress) {
		return IsRequiredEvent(keyX, keyY, keyID, isLongPress);
	}

	public String IMGetPhraseDefaultEncode(int index, String phrase, char sep,
			int maxLen) {
		return GetPhraseDefaultEncode(index, phrase, sep, maxLen);
	}

	public int IMGetPhraseEncodeTotal(int index, String phrase) {
		return GetPhraseEncodeTotal(index, phrase);
	}

	public int IMGetPhraseEncodeList(int index, String phrase,
			String[] encodes, int arrayEncodecount, char split, int maxLen) {
		return GetPhraseEncodeList(index, phrase, encodes, arrayEncodecount,
				split, maxLen);
	}

	public String IMGetSegmentItem(int multiType, int index, int segmentType,int num) {
		return GetSegmentItem(multiType, index, segmentType,num);
	}

	public int IMGetSegmentItemTotal(int multiType, int index, int segmentType) {
		return GetSegmentItemTotal(multiType, index, segmentType);
	}

	public int IMGetInputMethodList(IMIntArray imListArray, int datacount) {
		return GetInputMethodList(imListArray, datacount);
	}

	/**
	 * Handwriting input arrives as a char array together with the shared IMContext; the native
	 * result is returned unchanged.
	 */
	public int IMHandWritingEventHandler(char[] inputcode, IMContext imContext) {
		return HandWritingEventHandler(inputcode, imContext);
	}

	/**
	 * Returns exactly the native boolean; the if and the two returns do not change it.
	 */
	public boolean IMICleanDictFile(String fileName) {
		if (CleanDictFile(fileName)) {
			return true;
		}
		return false;
	}

	public boolean IMCleanDict(int path, int index) {
		return CleanDict(path, index);
	}

	public boolean IMCopyFile(String source, String dist) {
		return CopyFile(source, dist);
	}

	/**
	 * The native Reset returns an int that this wrapper discards.
	 */
	public void IMReset(IMContext imContext) {
		Reset(imContext);
	}

	/**
	 * Shuts down the main engine, then the symbol reader, and ignores both return values; the
	 * symbol list and write sessions, the incremental update session and the SC dictionary manager
	 * have their own terminate wrappers and are not ended here.
	 */
	public void IMTerminate() {
		Terminate();
		SymbolReadTerminate();
		// Clearing the map means the next IMSetActiveInputMethod for 30, 14 or 4 adds its built-in
		// dictionary again after the engine restarts.
		DictResourceLoader.loadedTypes.clear();
	}

	public String IMGetItem(int multiType, int itemIndex, int cateNo) {
		return GetItem(multiType, itemIndex, cateNo);
	}

	public int IMGetItemTotal(int multiType, int cateNo) {
		return GetItemTotal(multiType, cateNo);
	}

	public int IMOpenDict(String path, int multiType) {
		return OpenDict(path, multiType);
	}

	public boolean IMCloseDict(int multiType, int cateNo) {
		return CloseDict(multiType, cateNo);
	}

	/**
	 * The String argument lands in the native parameter named dicttype; positions are unchanged.
	 */
	public boolean IMSaveDict(int multiType, String path, int cateNo) {
		return SaveDict(multiType, path, cateNo);
	}
	
	/**
	 * Declared among the wrappers but used only by IMHandWritingEventHandler.
	 */
	private native static int HandWritingEventHandler(char[] inputcode,IMContext imContext);

	public int IMCreateDict(int[] segment, int dictType, IMDictInfo dictInfo) {
		return CreateDict(segment, dictType, dictInfo);
	}

	/**
	 * The String first argument reaches the native parameter named path and the int reaches
	 * dicttype.
	 */
	public boolean IMSaveDictToFile(String multiType, int cateNo) {
		return SaveDictToFile(multiType, cateNo);
	}

	public boolean IMSetKeyBoardParam(int[] params) {
		return SetKeyBoardParam(params);
	}

	public boolean IMSetDictInfo(String multiType, IMDict dictInfo) {
		return SetDictInfo(multiType, dictInfo);
	}

	public boolean IMGetDictInfo(String multiType, IMDict dictInfo) {
		return GetDictInfo(multiType, dictInfo);
	}

	public boolean IMSetDictUpdateTime(String path, String updateTime) {
		return SetDictUpdateTime(path, updateTime);
	}

	public boolean IMSetDictVersion(String path, int version) {
		return SetDictVersion(path, version);
	}

	/**
	 * Passes null for the callback, so this build runs with no IMDictCallback, while the other
	 * build and import wrappers take one from their caller.
	 */
	public int IMBuildDictFromText(int dictType, String inputFile,
			String resultFile, String dictName, String dictDesc) {
		return BuildDictFromText(dictType, inputFile, resultFile, dictName,
				dictDesc, null);
	}

	public boolean IMAddDict(byte[][] dictFiles, int dictType) {
		return AddDict(dictFiles, dictType);
	}

	/**
	 * The third argument, named defaultFreq here, reaches the native parameter flag;
	 * IMDeleteDictItem below takes the same three values.
	 */
	public int IMAddDictItem(int dictType, String word, int defaultFreq) {
		return AddDictItem(dictType, word, defaultFreq);
	}

	public int IMDeleteDictItem(int dictType, String word, int defaultFreq) {
		return DeleteDictItem(dictType, word, defaultFreq);
	}

	public boolean IMCalcProirity(int dictType, int candiCount, IMByteArray byteArray) {
		return CalcProirity(dictType, candiCount, byteArray);
	}

	/**
	 * The int array named buffer here is passed as the native changeList, next to the log file
	 * path.
	 */
	public int IMBuildDictFileFromQpydFile(int multiType, String srcFile, String destFile,
			String dictName, String log, int[] buffer, IMDictCallback callBack) {
		return BuildDictFileFromQpydFile(multiType, srcFile, destFile, dictName, log, buffer, callBack);
	}

	public int IMImportDictFileFromQpydFile(int multiType, String srcFile, String destFile,
			String dictName, String log, IMDictCallback callBack) {
		return ImportDictFileFromQpydFile(multiType, srcFile, destFile, dictName, log, callBack);
	}

	public int IMBuildV2DictFromV1Dict(String srcFile, String destFile, IMDictCallback callBack) {
		return BuildV2DictFromV1Dict(srcFile, destFile, callBack);
	}

	public boolean IMSetOption(IMOption option) {
		return SetOption(option);
	}

	public boolean IMGetOption(IMOption option) {
		return GetOption(option);
	}

	public boolean IMAddUpdateDict(String path, int multiTypeDictType) {
		return AddUpdateDict(path, multiTypeDictType);
	}

	public boolean IMUserDictAddPhrase(String phrase, String encode, char charDel) {
		return UserDictAddPhrase(phrase, encode, charDel);
	}

	public int IMGetCacheTotal(int sel) {
		return GetCacheTotal(sel);
	}

	public boolean IMGetCacheItem(int sel, int itemIndex, IMCandItem imCandItem) {
		return GetCacheItem(sel, itemIndex, imCandItem);
	}

	/**
	 * All four candidate wrappers pass the caller's handle through unchanged; no handle is created
	 * or stored on the Java side.
	 */
	public boolean IMCandIsLastItem(int ptrSchemeCandTable) {
		return CandIsLastItem(ptrSchemeCandTable);
	}

	public int IMCandNextItem(int ptrSchemeCandTable, IMCandItem imCandItem) {
		return CandNextItem(ptrSchemeCandTable, imCandItem);
	}

	public int IMCandPrevitem(int ptrSchemeCandTable) {
		return CandPrevItem(ptrSchemeCandTable);
	}

	public boolean IMCandSeekToBegin(int ptrSchemeCandTable) {
		return CandSeekToBegin(ptrSchemeCandTable);
	}

	/**
	 * The incremental update wrappers are direct pass-throughs and return the native booleans
	 * without checking them.
	 */
	public boolean IMCateDictIncrementUpdateInitialize(String path) {
		return CateDictIncrementUpdateInitialize(path);
	}

	public boolean IMCateDictIncrementUpdateAddPhrase(String encode, String phrase, int flag) {
		return CateDictIncrementUpdateAddPhrase(encode, phrase, flag);
	}

	public boolean IMCateDictIncrementUpdateDeletePhrase(String encode, String phrase) {
		return CateDictIncrementUpdateDeletePhrase(encode, phrase);
	}

	public boolean IMCateDictIncrementUpdateSaveToFile() {
		return CateDictIncrementUpdateSaveToFile();
	}

	public boolean IMCateDictIncrementUpdateTerminate() {
		return CateDictIncrementUpdateTerminate();
	}

	/**
	 * The list session is opened from a byte array; later list calls take no data argument.
	 */
	public boolean IMSymbolListInitialize(byte[] data) {
		return SymbolListInitialize(data);
	}

	public boolean IMSymbolListAdd(String symbol) {
		return SymbolListAdd(symbol);
	}

	public boolean IMSymbolListDelete(long index) {
		return SymbolListDelete(index);
	}

	/**
	 * The caller supplies the buffer; IMSymbolListGetBlockSize takes the same start and count and
	 * returns a long size.
	 */
	public boolean IMSymbolListBuildBlock(byte[] buffer, long start, long count) {
		return SymbolListBuildBlock(buffer, start, count);
	}

	public long IMSymbolListGetBlockSize(long start, long count) {
		return SymbolListGetBlockSize(start, count);
	}

	public long IMSymbolListGetIndex(String symbol) {
		return SymbolListGetIndex(symbol);
	}

	public String IMSymbolListGetSymbolString(long index) {
		return SymbolListGetSymbolString(index);
	}

	public long IMSymbolListGetTotal() {
		return SymbolListGetTotal();
	}

	public boolean IMSymbolListSaveToFile(String path) {
		return SymbolListSaveToFile(path);
	}

	public boolean IMSymbolListTerminate() {
		return SymbolListTerminate();
	}

	/**
	 * IMTerminate also calls the native SymbolReadTerminate, so the read session is closed there
	 * as well as here.
	 */
	public boolean IMSymbolReadInitialize(byte[] data) {
		return SymbolReadInitialize(data);
	}

	public int IMSymbolReadGetCateTotal() {
		return SymbolReadGetCateTotal();
	}

	public int IMSymbolReadGetCateIndex(String cateName) {
		return SymbolReadGetCateIndex(cateName);
	}

	public int IMSymbolReadGetCateNameLen(int index) {
		return SymbolReadGetCateNameLen(index);
	}

	public int IMSymbolReadGetCateSymbolTotal(int cateIndex) {
		return SymbolReadGetCateSymbolTotal(cateIndex);
	}

	public int IMSymbolReadGetCateSymbolIndex(int cateIndex, String symbol) {
		return SymbolReadGetCateSymbolIndex(cateIndex, symbol);
	}

	public int IMSymbolReadGetCateSymbolLen(int cateIndex, int symbolIndex) {
		return SymbolReadGetCateSymbolLen(cateIndex, symbolIndex);
	}

	public int IMSymbolReadGetCateSymbolWidth(int cateIndex, int symbolIndex) {
		return SymbolReadGetCateSymbolWidth(cateIndex, symbolIndex);
	}

	public boolean IMSymbolReadTerminate() {
		return SymbolReadTerminate();
	}

	/**
	 * The counts are passed as given; the write calls that follow address categories and symbols
	 * by int index.
	 */
	public boolean IMSymbolWriteInitialize(int cateCount, int symbolCount) {
		return SymbolWriteInitialize(cateCount, symbolCount);
	}

	public boolean IMSymbolWriteAppendCate(String cateName) {
		return SymbolWriteAppendCate(cateName);
	}

	public boolean IMSymbolWriteInsertCate(int index, String cateName) {
		return SymbolWriteInsertCate(index, cateName);
	}

	public boolean IMSymbolWriteDeleteCate(int index) {
		return SymbolWriteDeleteCate(index);
	}

	public boolean IMSymbolWriteAppendCateSymbol(int cateIndex, String symbol, int width) {
		return SymbolWriteAppendCateSymbol(cateIndex, symbol, width);
	}

	public boolean IMSymbolWriteInsertCateSymbol(int cateIndex, int symbolIndex, String symbol, int width) {
		return SymbolWriteInsertCateSymbol(cateIndex, symbolIndex, symbol, width);
	}

	public boolean IMSymbolWriteDeleteCateSymbol(int cateIndex, int symbolIndex) {
		return SymbolWriteDeleteCateSymbol(cateIndex, symbolIndex);
	}

	public int IMSymbolWriteGetCateTotal() {
		return SymbolWriteGetCateTotal();
	}

	public int IMSymbolWriteGetCateIndex(String cateName) {
		return SymbolWriteGetCateIndex(cateName);
	}

	public int IMSymbolWriteGetCateNameLen(int index) {
		return SymbolWriteGetCateNameLen(index);
	}

	public int IMSymbolWriteGetCateSymbolTotal(int cateIndex) {
		return SymbolWriteGetCateSymbolTotal(cateIndex);
	}

	public int IMSymbolWriteGetCateSymbolIndex(int cateIndex, String symbol) {
		return SymbolWriteGetCateSymbolIndex(cateIndex, symbol);
	}

	public int IMSymbolWriteGetCateSymbolLen(int cateIndex, int symbolIndex) {
		return SymbolWriteGetCateSymbolLen(cateIndex, symbolIndex);
	}

	public int IMSymbolWriteGetCateSymbolWidth(int cateIndex, int symbolIndex) {
		return SymbolWriteGetCateSymbolWidth(cateIndex, symbolIndex);
	}

	public int IMSymbolWriteGetSaveBufSize() {
		return SymbolWriteGetSaveBufSize();
	}

	/**
	 * Takes the path and size as given and returns the native int result.
	 */
	public int IMSymbolWriteSaveToBuf(String path, int size) {
		return SymbolWriteSaveToBuf(path, size);
	}

	public boolean IMSymbolWriteTerminate() {
		return SymbolWriteTerminate();
	}

	public String IMSymbolWriteGetCateNameString(int index) {
		return SymbolWriteGetCateNameString(index);
	}

	public String IMSymbolWriteGetCateSymbolString(int cateIndex, int symbolIndex) {
		return SymbolWriteGetCateSymbolString(cateIndex, symbolIndex);
	}

	public String IMSymbolReadGetCateNameString(int index) {
		return SymbolReadGetCateNameString(index);
	}

	public String IMSymbolReadGetCateSymbolString(int cateIndex,int symbolIndex) {
		return SymbolReadGetCateSymbolString(cateIndex, symbolIndex);
	}

	private static native String SecurityGetEncryptKey(int i);

	/**
	 * Passes the int through and returns the native string unchanged.
	 */
	public String Security_GetEncryptKey(int i){
		return SecurityGetEncryptKey(i);
	}

}
