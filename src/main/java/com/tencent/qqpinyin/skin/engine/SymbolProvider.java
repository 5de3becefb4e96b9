/*
 * Presents the proxy's two symbol tables as one SymbolSource. Category 0 is a fixed first category
 * backed by the symbol list. Every category n from 1 up maps to the proxy's read-table category n
 * - 1, so with 5 read categories getCategoryCount returns 6 and category 3 reads index 2.
 * initialize must succeed before lookups, and release terminates both tables.
 */
package com.tencent.qqpinyin.skin.engine;

import com.tencent.qqpinyin.server.IMProxy;
import com.tencent.qqpinyin.skin.api.SymbolSource;
import com.tencent.qqpinyin.skin.platform.SkinEnvironment;

public final class SymbolProvider implements SymbolSource {
	private SkinEnvironment platform;
	private IMProxy proxy;
	
    /**
     * 构造函数
     */
    public SymbolProvider(SkinEnvironment platform) {
    	this.platform = platform;
    	proxy = IMProxy.GetInstance();
    }
    
    /**
     * 获取常用分类中的符号
     */
    private String getSymbolFromList(long idx) {
        // Int callers' indices arrive here widened to long.
        return proxy.IMSymbolListGetSymbolString(idx);
    }
    
    /**
     * 获取符号键输入时, 分类的总数
     */
    @Override
    public final int getCategoryCount() {
    	return proxy.IMSymbolReadGetCateTotal()+1;
    }

    /**
     * 获取指定分类名称字符串占用的字节数
     * 
     * @param category
     *            分类
     */
    @Override
    public final int getCategoryNameLength(int category) {
        if(category==0){
            // Matches the two-character literal name that getCategoryName returns for category 0.
            return 2;
        }
        else{
            return proxy.IMSymbolReadGetCateNameLen(category-1);
        }
        
    }
    
    /**
     * 获取指定词条占用的字节数
     * 
     * @param category
     *            分类
     * @param item
     *            条目id
     * @return 字节数
     */
    @Override
    public final int getSymbolLength(int category, int item) {
        if(category==0){
            // For category 0 this is the UTF-16 char count of the list string, not a length
            // supplied by the proxy.
            return getSymbolFromList(item).length();
        }
        else{
            return proxy.IMSymbolReadGetCateSymbolLen(category-1,item);
            
        }
    }
    
    /**
     * 初始化符号表
     * @param idx_data 符号表索引文件（分类名称&词条数)
     * @param txt_data 符号表文件（分类名称+词条）
     * 
     * @return 符号表初始化成功
     */
    public final boolean initialize(byte[] idx_data, byte[] txt_data) {
        boolean result = false;
        // Null or empty index data returns false before either table is touched. If only txt_data
        // is null, the read table is still initialized, yet the result is false.
        if(idx_data != null && idx_data.length > 0) {
	        if (proxy.IMSymbolReadInitialize(idx_data) && txt_data != null) {
	        	result = proxy.IMSymbolListInitialize(txt_data);
	        }
        }
        return result;
    }
    
    /**
     * 获取指定符号分类的名称字符串
     * 
     * @param sn
     * 			  分类序号  
     * @return 符号表分类名称字符串
     */
    @Override
    public final String getCategoryName(int sn) {
    	if(sn == 0){
    		return "\u5e38\u7528";
    	}
    	else{
    		return proxy.IMSymbolReadGetCateNameString(sn-1);
    	}
    	
    }
    
    /**
     * 获取给定的符号分类及条目索引的条目字符串
     * 
     * @param sn
     *            符号分类序号
     * @param idx
     *            条目索引
     * @return 符号字符串
     */
    @Override
    public final String getSymbol(int sn, int idx) {
        if(sn==0){
            return getSymbolFromList(idx);
        }
        else{
            return proxy.IMSymbolReadGetCateSymbolString(sn-1,idx);
        }
    }
    
    /**
     * 释放符号表
     */
    public final void release() {
        proxy.IMSymbolReadTerminate();
        proxy.IMSymbolListTerminate();
    }

    /**
     * 获取指定分类的条目总数
     * 
     * @param sn
     * 			  分类序号
     * @return 条目总数
     */
    @Override
    public final int getSymbolCount(int sn) {
        if(sn==0){
            // The list total comes back as a long and is narrowed to int.
            return (int)proxy.IMSymbolListGetTotal();
        }
        else{
            
            return proxy.IMSymbolReadGetCateSymbolTotal(sn-1);
        }
    }
}
