/*
 * Fetches online skin data over HTTP and reports the outcome to a handler. A caller first picks a
 * request with one of the chained setters, which store an option code and its parameters in
 * fields. run() then builds the URL for that option through SkinOnlineApi, goes through the
 * preferred APN proxy when Wi-Fi is off, and parses the body with the parser for the same option.
 * It posts one Message whose what is 0 on success with a Bundle in obj, 101 on network failure,
 * 102 when no URL was built and 103 when parsing failed.
 */
package com.tencent.qqpinyin.task;

import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.cloud.data.SkinOnlineApi;
import com.tencent.qqpinyin.cloud.net.HttpClientConnection;
import com.tencent.qqpinyin.cloud.net.HttpStatusException;
import com.tencent.qqpinyin.log.Logger;
import com.tencent.qqpinyin.cloud.CloudDictService;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 皮肤在线任务
 */
public final class SkinOnlineTask extends BaseTask {
	
	private final String logTag = "SkinOnlineTask"; 
	
	//请求选项
	private int option = 0;
	
	//皮肤起始值
	private int fromIndex = 0;
	
	//皮肤版本号
	private String version = "";
	
	//请求的皮肤类型ID
	private long typeId = 0;

	//请求皮肤ID
	private long skinId = 0;
	
	//一些额外参数
	private long extra = 0;

	

	/**
	 * 构造函数
	 * 
	 * @param context	上下文
	 * @param handler	消息处理对象
	 */
	public SkinOnlineTask(Context context, Handler handler) {
		super(context, handler);
	}


	/**
	 * 设置获取所有皮肤数据请求
	 * 
	 * @param pageIndex	第几页
	 * @param option	请求选项
	 * @param version	版本号
	 * @return 当前任务
	 */
	public final SkinOnlineTask setAllSkins(int pageIndex, int option, String version) {
		// The caller supplies the option, which run() handles as 100 or 101; these differ only in
		// the third argument given to buildAllSkinUrl (2 or 1).
		this.option = option;
		this.fromIndex = pageIndex;
		this.version = version;

		return this;
	}

	/**
	 * 设置获取皮肤详细数据请求
	 * 
	 * @param skinId	皮肤ID
	 * @return 当前任务
	 */
	public final SkinOnlineTask setSkinDetail(long skinId) {
		this.option = 105;
		this.skinId = skinId;
		return this;
	}

	/**
	 * 设置获取具体类型皮肤数据请求
	 * 
	 * @param typeId	类型ID
	 * @param pageIndex	第几页
	 * @param version	版本号
	 * @return 当前任务
	 */
	public final SkinOnlineTask setSkinsInType(long typeId, int pageIndex, String version) {
		// Option 103 passes 1 to buildSkinsInTypeUrl; option 104, which run() handles with 2, has
		// no setter of its own.
		this.option = 103;
		this.typeId = typeId;
		this.fromIndex = pageIndex;
		this.version = version;
		return this;
	}

	/**
	 * 设置获取皮肤类型列表请求
	 * 
	 * @param version	版本号
	 * @return 当前任务
	 */
	public final SkinOnlineTask setTypeList(String version) {
		// Only version is used for the type list; pages and ids left by earlier setter calls are
		// ignored by run().
		this.option = 102;
		this.version = version;
		return this;
	}

	/**
	 * 设置获取皮肤下载数据请求
	 * 
	 * @param skinId	皮肤ID
	 * @return 当前任务
	 */
	public final SkinOnlineTask setSkinDownload(long skinId) {
		this.option = 106;
		this.skinId = skinId;
		this.extra = 0;
		return this;
	}

	@Override
	public final void run() {
		//获取API地址
		String urlStr = "";
		SkinOnlineApi api = new SkinOnlineApi(this.context);
		// Fields left by a previous setter call stay set, but each case reads only the fields its
		// own setter writes.
		switch (this.option) {
		case 100: // 获取所有皮肤信息
			urlStr = api.buildAllSkinUrl(this.fromIndex, 2, this.version);
			
			break;
		case 101: // 获取所有皮肤信息
			urlStr = api.buildAllSkinUrl(this.fromIndex, 1, this.version);
			
			break;
		case 103: // 获取具体类型的皮肤信息
			urlStr = api.buildSkinsInTypeUrl(this.typeId, this.fromIndex, 1, this.version);
			break;
		case 104: 	// 更多的具体类型皮肤
			urlStr = api.buildSkinsInTypeUrl(this.typeId, this.fromIndex, 2, this.version);
			break;
		case 105: // 获取皮肤详细信息
			urlStr = api.buildSkinDetailUrl(this.skinId);
			break;
		case 102: // 获取类型信息
			urlStr = api.buildTypeListUrl(this.version);
			break;
		case 106: // 获取下载地址
			urlStr = api.buildSkinDownloadUrl(this.skinId, this.extra);
			break;
		}

		// A fresh Message is created on each run, so running the task twice posts two distinct
		// messages.
		this.message = new Message();
		
		// A null URL from the builder is reported as 102 without opening any connection.
		if (urlStr == null){
			this.message.what = 102;
			this.postMessage(this.message);
			return;
		}
		
		HttpClientConnection httpConnection = new HttpClientConnection();
		
		//判断是否是GPRS
		boolean isRequestViaProxy = false;
		// isWifiEnabled reports whether Wi-Fi is switched on, not whether it is connected; the
		// preferred APN is consulted for a proxy only when it is off.
		boolean isWifiConnected = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
		if (!isWifiConnected) {
			Cursor cur = CloudDictService.queryPreferredApn(context);
			if (cur != null) {
				String proxy = null;
				int port = 80;
				// Only the first APN row is read; a blank proxy leaves isRequestViaProxy false, so
				// the direct path below is used.
				if (cur.moveToNext()) {
					proxy = cur.getString(cur.getColumnIndex("proxy"));
					String portStr = cur.getString(cur.getColumnIndex("port"));
					if (proxy != null && proxy.trim().length() != 0) {
						isRequestViaProxy = true;
						
						// A null or non-numeric port such as "abc" makes valueOf throw, which
						// leaves the default 80.
						try {
							port = Integer.valueOf(portStr);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						httpConnection.openViaProxy(urlStr, proxy, port);
					}
				}
				cur.close();
			}
		}
		
		//非GPRS情况下
		if (!isRequestViaProxy) {
			httpConnection.openUrl(urlStr);
		}
		
		
		//发送请求
		try {
			HttpEntity entity = httpConnection.request("GET", null,
					null);
			
			if (entity != null) {
				byte[] content = EntityUtils.toByteArray(entity);
				// Decodes with the platform default charset.
				String contentStr = new String(content);

				Bundle data = new Bundle();
				boolean isParseOk = true;

				//解析请求数据
				switch (this.option) {
				case 100: // 获取所有皮肤
					ArrayList skins = SkinOnlineApi.parseSkinList(contentStr);
					isParseOk = skins != null;
					data.putParcelableArrayList("skin_list", skins);
					break;
				case 101: // 获取所有皮肤
					ArrayList skinsOfDetail = SkinOnlineApi
							.parseSkinList(contentStr);
					isParseOk = skinsOfDetail != null;
					data.putParcelableArrayList("skin_list", skinsOfDetail);
					break;
					
				case 103: // 获取具体类型的皮肤
				case 104:
					ArrayList specificTypeSkins = SkinOnlineApi
							.parseSkinList(contentStr);
					isParseOk = specificTypeSkins != null;
					data.putParcelableArrayList("skin_list", specificTypeSkins);
					break;
				case 105: // 获取皮肤详细信息
					data = SkinOnlineApi.parseSkinDetail(contentStr);
					isParseOk = data != null;
					break;
				case 102: // 获取类型信息
					ArrayList types = SkinOnlineApi.parseTypeList(contentStr);
					isParseOk = types != null;
					data.putParcelableArrayList("type_list", types);
					break;
				case 106: // 获取下载地址
					data = SkinOnlineApi.parseDownloadInfo(contentStr);
					isParseOk = data != null;
					break;
				}
				
				// A null parse result yields 103 with no obj; on success the option is added so
				// the handler can tell which request answered.
				if (!isParseOk) {
					this.message.what = 103;
				} else {
					data.putInt("option", this.option);
					this.message.what = 0;
					this.message.obj = data;
				}
				
			} else {
				// A null entity is reported like a network failure.
				this.message.what = 101;
			}
		} catch (HttpStatusException e) {
			e.printStackTrace();
			Logger.debug(this.logTag, "errorCode: " + e.getStatusCode() + " msg:" + e.getDescription());
			this.message.what = 101;
		} catch (Exception e) {
			e.printStackTrace();
			this.message.what = 101;
		}
		
		//发送消息
		this.postMessage(this.message);
	}
	
	
}
