/*
 * Downloads a user's PC dictionary from a storage service and installs it into the input engine,
 * reporting to a Handler with Messages whose what is a state code. run picks where the inflated
 * text goes and sends an encrypted file-info query. It parses File, Identity and Count from the
 * reply. When the identity differs from the stored one, it downloads, inflates and installs the
 * dictionary through IMProxy. After cancel, every report carries 10012.
 */
package com.tencent.qqpinyin.task;

import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.tencent.qqpinyin.cloud.net.HttpClientConnection;
import com.tencent.qqpinyin.cloud.net.HttpStatusException;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMProxy;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.util.XteaCipher;
import com.tencent.qqpinyin.util.ByteEncoder;
import com.tencent.qqpinyin.util.FileHelper;
import com.tencent.qqpinyin.util.StorageUtils;
import com.tencent.qqpinyin.server.IMEngineDef;
import com.tencent.qqpinyin.cloud.CloudDictService;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

public final class UdictDownloadTask implements Runnable {

	/**
	 * Operation names become the first path segment of the URL built by buildQueryUrl; run uses
	 * OP_QUERY_FILE_INFO and OP_DOWNLOAD.
	 */
	public static String OP_STORE_UPLOAD = "storeupload";
	public static String OP_STORE_DOWNLOAD = "storedownload";
	public static String OP_STORE_DELETE = "storedelete";
	public static String OP_STORE_OVERWRITE = "storeoverwrite";
	
	public static String OP_DOWNLOAD = "download";
	public static String OP_OVERWRITE = "overwrite";
	public static String OP_QUERY_FILE_INFO = "queryfileinfo";
	public static String OP_MODIFY_FILE_INFO = "modifyfileinfo";
	public static String OP_DELETE = "delete";
	public static String OP_NONE = "none";	

	private Handler handler;
	/**
	 * Static, so each two-arg construction replaces it for every instance; the static buildHeaders
	 * reads it.
	 */
	private static Context appContext;

	public static int headerLength = 32;
	public static int gzipHeaderSize = 8;
	public static String encryptKey = "ENCRYPT_KEY_HERE";

	public static String storeHost = "http://dict-store.example";
	public static String DICT_FILE_NAME = "/udict.txt";

	public static int headerCount = 5;
	/**
	 * Volatile so a cancel from another thread is seen by the loops in run and inflateToFile.
	 */
	private volatile boolean cancelled = false;
	/**
	 * 5242880 bytes is 5 MB; it caps both the compressed download and the inflated output.
	 */
	public static int maxDictSize = 5242880;
	public String dictPath;
	public static int proxyPort = 80;
	
	public UdictDownloadTask() {

	}

	public UdictDownloadTask(Context context, Handler h) {
		handler = h;
		appContext = context;
	}

	/**
	 * Inflates uByte[gzipHeaderSize, size) into dictPath in 1 MB chunks and returns 1 when
	 * finished or -1 if cancelled; the Inflater is ended and the file closed on every path.
	 */
	private int inflateToFile(byte[] uByte, int size) throws IOException,
			DataFormatException {

		Inflater inflater = new Inflater();
		inflater.reset();
		// Rejects a size larger than the buffer before setInput reads that range.
		if (uByte.length < size) {
			throw new DataFormatException();
		}
		inflater.setInput(uByte, gzipHeaderSize, size - gzipHeaderSize);

		// Set output stream
		FileOutputStream output;
		try {
			output = new FileOutputStream(dictPath);
		} catch (IOException e) {
			inflater.end();
			throw e;
		}
		byte[] buffer = new byte[1024 * 1024];
		int realLength = 0;
		long totalLength = 0;
		try {
			while (!inflater.finished() && !cancelled) {
				realLength = inflater.inflate(buffer);
				// Zero output while the Inflater wants more input or a preset dictionary means the
				// data ended before the stream, so the loop could never finish.
				if (realLength == 0
						&& (inflater.needsInput() || inflater.needsDictionary())) {
					throw new DataFormatException();
				}
				totalLength += realLength;
				// Output beyond 5 MB aborts before writing: five full chunks total exactly 5242880
				// and pass, and a sixth brings 6291456 and throws.
				if (totalLength > maxDictSize) {
					throw new DataFormatException();
				}
				output.write(buffer, 0, realLength);
			}
		} finally {
			inflater.end();
			output.close();
		}
		if (cancelled) {
			return -1;
		}
		return 1;
	}

	/**
	 * Returns "/op?" plus a ByteEncoder-encoded, XteaCipher-encrypted 47-byte request: version 1,
	 * the low 32 bits of qqno big-endian, key type 1, a session key, 4 zero bytes, tag 1, and the
	 * filename zero-padded to 32 bytes.
	 */
	private static String buildQueryUrl(String op, String qqno, String filename)
			throws IOException {
		String url = "/" + op + "?";
		XteaCipher codec = new XteaCipher();

		ByteArrayOutputStream os = new ByteArrayOutputStream(headerLength + 32);

		os.write(0x01); // Request version

		byte[] tByte = new byte[4];
		// A non-numeric qqno throws NumberFormatException here, which run reports through its
		// generic catch with state 10007.
		long lKey = Long.parseLong(qqno);

		tByte[0] = (byte) (lKey >> 24);
		tByte[1] = (byte) (lKey >> 16);
		tByte[2] = (byte) (lKey >> 8);
		tByte[3] = (byte) (lKey >> 0);

		os.write(tByte); // QQno
		os.write(0x01); // key type
		long sessionKey = System.currentTimeMillis() % Integer.MAX_VALUE;

		os.write(toBigEndianBytes((int) sessionKey)); // session key

		os.write(toBigEndianBytes(0)); // reserve
		os.write(0x01); // dwEncryptTag
		byte[] headerBuf = new byte[32];

		for (int i = 0; i < filename.length(); i++) {
			headerBuf[i] = filename.getBytes()[i];
		}
		os.write(headerBuf); // szFilename

		byte[] uByte = os.toByteArray();

		byte[] key = encryptKey.getBytes();
		byte[] bh = codec.encrypt(uByte, key);
		url = url + ByteEncoder.encode(bh);
		return url;
	}

	private static byte[] toBigEndianBytes(int value) {
		byte[] data = new byte[4];
		data[0] = (byte) (value >> 24);
		data[1] = (byte) (value >> 16);
		data[2] = (byte) (value >> 8);
		data[3] = (byte) (value >> 0);
		return data;
	}

	/**
	 * The Cookie and wapcookie headers both carry the QQ signature as STORE_AUTH_KEY; User-Agent
	 * appends the app version string.
	 */
	private static Header[] buildHeaders() {
		Header[] headers = new Header[headerCount];
		headers[0] = new BasicHeader("Accept", "*/*");
		headers[1] = new BasicHeader("User-Agent", "QQPinyin "
				+ appContext.getString(R.string.main_version));
		headers[2] = new BasicHeader("Cookie", "STORE_AUTH_KEY="
				+ ConfigSettings.getDefault().getQQSign());
		headers[3] = new BasicHeader("Connection", "Keep-Alive");
		headers[4] = new BasicHeader("wapcookie", "STORE_AUTH_KEY="
				+ ConfigSettings.getDefault().getQQSign());
		return headers;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		// Uses external storage when it is mounted with at least 10485760 bytes free; e.g. 2000
		// free blocks of 4096 bytes give 8192000, so the package path is used.
		if (StorageUtils.isExternalStorageMounted()) {
			// sdcard can be used
			boolean hasEnoughSpace = true;
			if (!StorageUtils.isExternalStorageMounted()) {
				hasEnoughSpace = false;
			} else {
				// at least 10 MB must be free on the sdcard
				StatFs statFs = new StatFs(Environment
						.getExternalStorageDirectory().getPath());
				long blockSize = statFs.getBlockSize();
				statFs.getBlockCount();
				if (statFs.getAvailableBlocks() * blockSize < 10485760L) {
					hasEnoughSpace = false;
				}
			}
			if (hasEnoughSpace) {
				dictPath = StorageUtils.getExternalStoragePath()
						+ appContext.getString(R.string.sdcard_data_path)
						+ DICT_FILE_NAME;
			} else {
				dictPath = appContext.getString(R.string.package_path)
						+ DICT_FILE_NAME;
			}
		} else {
			dictPath = appContext.getString(R.string.package_path)
					+ DICT_FILE_NAME;
		}

		String qqno = ConfigSettings.getDefault().getQqNo();

		int errCode = 0;
		// state records the step reached and is what the catch blocks report; 10007 covers
		// failures before the query connection opens.
		int state = 10007;

		String proxy = null;

		String fileName = "udict0";
		String identity = "0";
		int udictCount = -1;

		try {
			String url = storeHost + buildQueryUrl(OP_QUERY_FILE_INFO, qqno, "qpy_"
					+ qqno + "_snapshot");

			WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);

			// With Wi-Fi off, a non-blank APN proxy is used with its port, or 80 if the port is
			// unparsable; a blank proxy becomes null, so the direct path is taken.
			if (!wifiManager.isWifiEnabled()){			
				// Set the mobile network proxy and port
				Cursor mCursor = CloudDictService.queryPreferredApn(appContext);

				if (mCursor != null) {
					if (mCursor.moveToNext()) {
						proxy = mCursor.getString(mCursor.getColumnIndex("proxy"));
						String port = mCursor.getString(mCursor.getColumnIndex("port"));
						if (proxy != null && proxy.trim().length() != 0) {		
							try {
								proxyPort = Integer.parseInt(port);
							} catch (NumberFormatException e) {
								proxyPort = 80;
							}						
						} else {
							proxy = null;
						}
					}
					mCursor.close();
				}
			}

			HttpClientConnection conn = new HttpClientConnection();
			// HTTP GET step1
			int res = 1;
			if (proxy == null) {
				res = conn.openUrl(url);
			} else {
				res = conn.openViaProxy(url, proxy, proxyPort);
			}
			state = 10002;
			String respose = null;
			if (res == 0) {
				HttpEntity entity = conn.request("GET", buildHeaders(), null);
				respose = EntityUtils.toString(entity, "Unicode");
				conn.reset();
			} else {
				handler.sendMessage(handler.obtainMessage((cancelled ? 10012 : state), res, 0));
				return;
			}

			// HTTP GET step2
			String temp = null;
			state = 10003;
			// Each CRLF line containing File, Identity or Count sets the value after '=';
			// "File=abc", "Identity=7" and "Count=3" give fileName abc, identity 7 and udictCount
			// 3.
			String[] strs = respose.split("\r\n");
			for (int i = 0; i < strs.length; i++) {
				if (strs[i].indexOf("File") >= 0) {
					temp = strs[i].split("File=")[1];
					fileName = temp;
				}

				if (strs[i].indexOf("Identity") >= 0) {
					temp = strs[i].split("Identity=")[1];
					identity = temp;
				}

				if (strs[i].indexOf("Count") >= 0) {
					temp = strs[i].split("Count=")[1];
					udictCount = Integer.parseInt(temp);
				}
			}

			if (udictCount == 0) {
				// always succede
				Message msg = handler.obtainMessage();
				msg.what = cancelled ? 10012 : 10000;
				msg.arg1 = 0;
				handler.sendMessage(msg);
				return;
			}

			// The download runs only when the server's identity differs from the one saved after
			// the last successful install.
			if (!ConfigSettings.getDefault().getPcUdictId().equals(identity)) {
				state = 10008;
				// get content
				url = storeHost + buildQueryUrl(OP_DOWNLOAD, qqno, "qpy_"
						+ qqno + "_" + fileName);
				res = 1;
				if (proxy == null) {
					res = conn.openUrl(url);
				} else {
					res = conn.openViaProxy(url, proxy, proxyPort);
				}

				// If the download connection does not open, nothing is sent here and the final
				// report carries state 10008.
				if (res == 0) {
					HttpEntity entity = conn.request("GET", buildHeaders(), null);

					InputStream instream = entity.getContent();
					try {
					byte[] tmpBuf;
					int realReviedBytes = 0, tcount = 0;
					int reviedBytes = 0;
					// An unknown length (-1) sizes the buffer for the 5 MB maximum; a declared
					// length above it is rejected as a DataFormatException.
					if (entity.getContentLength() >= 0) {
						reviedBytes = (int) entity.getContentLength();
					} else {
						reviedBytes = maxDictSize;
					}
					if (entity.getContentLength() > maxDictSize
							|| reviedBytes < 0 || reviedBytes > maxDictSize) {
						throw new DataFormatException();
					}

					if (reviedBytes != 0) {
						// The extra 1024 bytes take data beyond the declared length; once the
						// buffer is full, read is asked for zero bytes, returns 0 and ends the
						// loop.
						tmpBuf = new byte[reviedBytes + 1024];
						while (!cancelled) {
							realReviedBytes = instream.read(tmpBuf,
									tcount, tmpBuf.length - tcount);
							if (realReviedBytes <= 0) {
								break;
							}
							tcount += realReviedBytes;
							// report download progress
							int percent = 80 * tcount / reviedBytes;
							Message msg = handler.obtainMessage();
							msg.what = 10009;
							msg.arg1 = percent;
							handler.sendMessage(msg);
						}
						if (cancelled) {
							Message msg = handler.obtainMessage();
							msg.what = cancelled ? 10012 : state;
							msg.arg1 = 0;
							handler.sendMessage(msg);
							return;
						}

						// :TODO: When download thread is after this line
						// cancelled, this operation should be elegant.
						state = 10011;
						// state is already 10011, so a DataFormatException or a -1 return from a
						// cancel reports the decompression step.
						int length = inflateToFile(tmpBuf, tcount);
						if (length != -1) {
							// 90%
							Message msg = handler.obtainMessage();
							msg.what = 10009;
							msg.arg1 = 90;
							handler.sendMessage(msg);
							state = 10004;

							IMProxy tProxy = IMProxy.GetInstance();
							// The engine builds the dictionary from the text at dictPath; the
							// return value becomes arg1 of the final report.
							int buildResult = tProxy.IMBuildDictFromText(
									IMEngineDef.IM_BLOCK_TYPE_ZH_CAT_DICT_ID,						
									appContext.getString(R.string.pc_user_lib_dic_file_name),
									dictPath,
									appContext
											.getString(R.string.pc_user_lib_file),
									String.valueOf(System
											.currentTimeMillis()));
						
							byte[][] contents = FileHelper
									.readFileIntoRows(appContext
											.getString(R.string.pc_user_lib_file));
							errCode = buildResult;
							
							// Adding the rows read back decides the outcome; only 10000 saves the
							// server identity, so a later run skips an unchanged dictionary.
							state = IMProxy.GetInstance()
									.IMAddDict(contents, IMEngineDef.IM_BLOCK_TYPE_ZH_CAT_DICT_ID)?10000:10014;
							if (state == 10000) {
								ConfigSettings
										.getDefault().setPcUdictId(identity);
							}
						}
						else{
							Message msg = handler.obtainMessage();
							msg.what = cancelled ? 10012 : state;
							msg.arg1 = 0;
							handler.sendMessage(msg);
							return;
						}

					} else {
						// A declared length of zero reports state 10008 with arg1 0 and stops.
						Message msg = handler.obtainMessage();
						msg.what = cancelled ? 10012 : state;
						msg.arg1 = 0;
						handler.sendMessage(msg);
						return;
					}
					} finally {
						instream.close();
						conn.reset();
					}

				}
			} else {
				// the local dictionary is already up to date
				state = 10006;
				// Throwing lets the generic catch below send 10006 with arg1 0.
				throw new Exception();
			}

		} catch (HttpStatusException hse) {
			hse.printStackTrace();
			// A 404 maps to 10005 while downloading content and to 10001 during the file-info
			// query; arg1 carries the HTTP status.
			if (hse.getStatusCode() == 404) {
				if (state == 10008) {
					state = 10005;
				}
				if (state == 10002) {
					state = 10001;
				}
			}
			errCode = hse.getStatusCode();
			handler.sendMessage(handler.obtainMessage((cancelled ? 10012 : state), errCode, 0));
			return;
		} catch (SocketTimeoutException cte) {
			state = 10013;
			cte.printStackTrace();
			handler.sendMessage(handler.obtainMessage((cancelled ? 10012 : state), errCode, 0));
			return;
		} catch (DataFormatException dfe) {
			state = 10011;
			dfe.printStackTrace();
			handler.sendMessage(handler.obtainMessage((cancelled ? 10012 : state), errCode, 0));
			return;
		} catch (OutOfMemoryError oom) {
			state = 10010;
			oom.printStackTrace();
			handler.sendMessage(handler.obtainMessage((cancelled ? 10012 : state), errCode, 0));
			return;
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage((cancelled ? 10012 : state), errCode, 0));
			return;
		} catch (Throwable t) {
			handler.sendMessage(handler.obtainMessage((cancelled ? 10012 : state), errCode, 0));
			throw t;
		}
		
		// report the final result
		Message msg = handler.obtainMessage();		
		// Reached only after a download attempt: arg1 is the build result, or 0 if the download
		// connection did not open.
		msg.what = cancelled ? 10012 : state;
		msg.arg1 = errCode;
		handler.sendMessage(msg);
		
	}

}
