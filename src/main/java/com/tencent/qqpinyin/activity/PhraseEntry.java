/*
 * Holds one custom phrase: its code, its text, a candidate position (1 by default), and whether it
 * applies to the nine-key and full keyboards. Entries sort by code. equals and hashCode both use
 * the same five fields and ignore host, so entries that are equal also hash alike.
 */
package com.tencent.qqpinyin.activity;

/**
 * 个性短语实体类
 */
final class PhraseEntry implements Comparable
{
    String  encode;     //编码
    String  phrase;     //内容
    int     position;   //定位
    boolean nineKeyEnabled;    //是否用于九键键盘
    boolean fullWidthEnabled;  //是否用于全键盘

    final CustomPhraseMgrActivity host;

    PhraseEntry(CustomPhraseMgrActivity act)
    {
        host = act;
        position = 1;
        nineKeyEnabled = false;
        fullWidthEnabled = false;
    }

    /**
     * 根据编码排序
     */
    @Override
    public final int compareTo(Object obj)
    {
        // The cast comes before the null check, so an argument that is not a PhraseEntry throws
        // ClassCastException.
        PhraseEntry phraseentry = (PhraseEntry)obj;
        if(phraseentry == null || phraseentry.encode == null)
        {
            // An argument that is null or has no code makes this entry sort after it.
            return 1;
        }
        if(phrase == null)
        {
            // An entry whose phrase text is null sorts before the other.
            return -1;
        } else
        {
            // Otherwise the order is plain String order of the codes; for example, "ab" sorts
            // before "b".
            return encode.compareTo(((PhraseEntry) (phraseentry)).encode);
        }
    }

    /**
     * 判断定位、编码、内容及键盘设置是否一样
     */
    @Override
    public final boolean equals(Object obj)
    {
        if(this == obj)
        {
            return true;
        }
        if(obj == null)
        {
            return false;
        }
        if(getClass() != obj.getClass())
        {
            return false;
        }
        PhraseEntry phraseentry = (PhraseEntry)obj;
        // host is not compared, so entries from different activities can still be equal.
        if(position != phraseentry.position)
        {
            return false;
        }
        if(encode == null)
        {
            if(phraseentry.encode != null)
            {
                return false;
            }
        } else
        if(!encode.equals(phraseentry.encode))
        {
            return false;
        }
        if(phrase == null)
        {
            if(phraseentry.phrase != null)
            {
                return false;
            }
        } else
        if(!phrase.equals(phraseentry.phrase))
        {
            return false;
        }
        if(nineKeyEnabled != phraseentry.nineKeyEnabled)
        {
            return false;
        }
        if(fullWidthEnabled != phraseentry.fullWidthEnabled)
        {
            return false;
        } else
        {
            return true;
        }
    }

    @Override
    public final int hashCode()
    {
        // Uses the 31-multiplier scheme with booleans mapped to 1231 and 1237, the same values
        // Boolean.hashCode uses.
        int i = 31 + position;
        i = 31 * i + (encode != null ? encode.hashCode() : 0);
        i = 31 * i + (phrase != null ? phrase.hashCode() : 0);
        i = 31 * i + (nineKeyEnabled ? 1231 : 1237);
        i = 31 * i + (fullWidthEnabled ? 1231 : 1237);
        return i;
    }
}
