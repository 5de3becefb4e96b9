package com.tencent.qqpinyin.skin.api;

/**
 * Symbol categories addressed by serial number, each holding symbol strings indexed by idx.
 * getSymbolCount bounds idx, and getCategoryCount bounds sn.
 */
public interface SymbolSource {
    /**
     * 符号表分类总数
     * 
     * @return 分类总数
     */
    public abstract int getCategoryCount();

    /**
     * 获取分类名字节数
     * @param sn 序号
     */
    public abstract int getCategoryNameLength(int sn);
    
    /**
     * 获取分类中指定条目的字节数
     * 
     * @param sn
     *            分类序号
     * @param idx
     *            条目索引
     * @return 字节数
     */
    public abstract int getSymbolLength(int sn, int idx);

    /**
     * 获取指定符号分类的名称字符串
     * 
     * @param sn
     *            分类序号
     * @return 符号表分类名称字符串
     */
    public abstract String getCategoryName(int sn);

    /**
     * 获取给定的符号分类及条目索引的条目字符串
     * 
     * @param sn
     *            符号分类序号
     * @param idx
     *            条目索引
     * @return 符号字符串
     */
    public abstract String getSymbol(int sn, int idx);

    /**
     * 获取指定分类的条目总数
     * 
     * @param sn
     *            分类序号
     * @return 条目总数
     */
    public abstract int getSymbolCount(int sn);
}
