/*
 * Holds one dictionary's rows and engine block type until pendingList is drained.
 */
package com.tencent.qqpinyin.skin.platform;

final class DictSource
{
  public byte[][] dictData;
  public int dictType;
  final ImeController outer;

  DictSource(ImeController outer)
  {
    this.outer = outer;
  }
}
