package com.tencent.qqpinyin.stat;

import android.content.Context;

/**
 * Hands out the collector singleton for a numeric function id. The Context from the first
 * getInstance call is kept for every later lookup.
 */
public final class StatCollectorFactory {
    private static StatCollectorFactory instance = null;
    private Context context;

    public static StatCollectorFactory getInstance(Context context) {
        if (instance == null) {
            instance = new StatCollectorFactory(context);
        }
        return instance;
    }

    /**
     * Ids outside the listed cases return null, so callers must check the result before use.
     */
    public final StatCollector getCollector(short functionId) {
        switch (functionId) {
            case 1011:
                return InputTypeStatistics.getInstance(this.context);
            case 1012:
                return KeyboardUseStatistics.getInstance(this.context);
            case 1013:
                return CommitStatistics.getInstance(this.context);
            case 1018:
                return SymbolUsageStats.getInstance(this.context);
            case 1019:
                return KeyboardReporter.getInstance(this.context);
            case 1020:
                return FunctionCallStats.getInstance(this.context);
            case 1007:
                return ExpStatistics.getInstance(this.context);
            case 1008:
                return InputSequenceStatistics.getInstance(this.context);
            default:
                return null;
        }
    }

    private StatCollectorFactory(Context context) {
        this.context = context;
    }
}
