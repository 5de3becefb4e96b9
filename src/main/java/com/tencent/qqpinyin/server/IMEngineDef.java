/*
 * Collects integer constants for the input engine: key codes, bit masks and plain codes. Key codes
 * put 0 at 1, digits 1 to 9 at 2 to 10, A to Z at 11 to 36 and a to z at 43 to 68, so a lowercase
 * code is its uppercase code plus 32 (A is 11, a is 43). Option, phrase-info, item and context
 * flags are single bits that can be OR-ed into a flag word. States, events, method IDs, return
 * codes and operation codes are plain values compared for equality. Some names share a value, such
 * as IM_STATE_BEGIN with IM_STATE_IDLE, and IM_VK_SYM with IM_VK_END.
 */
package com.tencent.qqpinyin.server;

/** 输入法引擎（核心）默认参数 */
public class IMEngineDef {
	/** 词条ID结束标记 */
	public static final int IM_ITEM_ID_EOF = -1;
    
	/** 无效编号(一般输入引擎自身产生) */
	public static final int IM_VK_NONE = 0;
    
	/** 缺省编号 */
	public static final int IM_VK_BEGIN					=	0;
	/** 数字1 */
	public static final int IM_VK_1						=	IM_VK_BEGIN + 2;
	/** 数字2 */
	public static final int IM_VK_2						=	IM_VK_BEGIN + 3;
	/** 数字3 */
	public static final int IM_VK_3						=	IM_VK_BEGIN + 4;
	/** 数字4 */
	public static final int IM_VK_4						=	IM_VK_BEGIN + 5;
	/** 数字5 */
	public static final int IM_VK_5						=	IM_VK_BEGIN + 6;
	/** 数字6 */
	public static final int IM_VK_6						=	IM_VK_BEGIN + 7;
	/** 数字7 */
	public static final int IM_VK_7						=	IM_VK_BEGIN + 8;
	/** 数字8 */
	public static final int IM_VK_8						=	IM_VK_BEGIN + 9;
	/** 数字9 */
	public static final int IM_VK_9						=	IM_VK_BEGIN + 10;
	/** 数字0 */
	public static final int IM_VK_0						=	IM_VK_BEGIN + 1;

	/** 大写字符A */
	public static final int IM_VK_UPPER_A				=	IM_VK_BEGIN + 11;
	/** 大写字符B */
	public static final int IM_VK_UPPER_B				=	IM_VK_BEGIN + 12;
	/** 大写字符C */
	public static final int IM_VK_UPPER_C				=	IM_VK_BEGIN + 13;
	/** 大写字符D */
	public static final int IM_VK_UPPER_D				=	IM_VK_BEGIN + 14;
	/** 大写字符E */
	public static final int IM_VK_UPPER_E				=	IM_VK_BEGIN + 15;
	/** 大写字符F */
	public static final int IM_VK_UPPER_F				=	IM_VK_BEGIN + 16;
	/** 大写字符G */
	public static final int IM_VK_UPPER_G				=	IM_VK_BEGIN + 17;
	/** 大写字符H */
	public static final int IM_VK_UPPER_H				=	IM_VK_BEGIN + 18;
	/** 大写字符I */
	public static final int IM_VK_UPPER_I				=	IM_VK_BEGIN + 19;
	/** 大写字符J */
	public static final int IM_VK_UPPER_J				=	IM_VK_BEGIN + 20;
	/** 大写字符K */
	public static final int IM_VK_UPPER_K				=	IM_VK_BEGIN + 21;
	/** 大写字符L */
	public static final int IM_VK_UPPER_L				=	IM_VK_BEGIN + 22;
	/** 大写字符M */
	public static final int IM_VK_UPPER_M				=	IM_VK_BEGIN + 23;
	/** 大写字符N */
	public static final int IM_VK_UPPER_N				=	IM_VK_BEGIN + 24;
	/** 大写字符O */
	public static final int IM_VK_UPPER_O				=	IM_VK_BEGIN + 25;
	/** 大写字符P */
	public static final int IM_VK_UPPER_P				=	IM_VK_BEGIN + 26;
	/** 大写字符Q */
	public static final int IM_VK_UPPER_Q				=	IM_VK_BEGIN + 27;
	/** 大写字符R */
	public static final int IM_VK_UPPER_R				=	IM_VK_BEGIN + 28;
	/** 大写字符S */
	public static final int IM_VK_UPPER_S				=	IM_VK_BEGIN + 29;
	/** 大写字符T */
	public static final int IM_VK_UPPER_T				=	IM_VK_BEGIN + 30;
	/** 大写字符U */
	public static final int IM_VK_UPPER_U				=	IM_VK_BEGIN + 31;
	/** 大写字符V */
	public static final int IM_VK_UPPER_V				=	IM_VK_BEGIN + 32;
	/** 大写字符W */
	public static final int IM_VK_UPPER_W				=	IM_VK_BEGIN + 33;
	/** 大写字符X */
	public static final int IM_VK_UPPER_X				=	IM_VK_BEGIN + 34;
	/** 大写字符Y */
	public static final int IM_VK_UPPER_Y				=	IM_VK_BEGIN + 35;
	/** 大写字符Z */
	public static final int IM_VK_UPPER_Z				=	IM_VK_BEGIN + 36;
    
	/** 小写字符a */
	public static final int IM_VK_LOWER_A				=	IM_VK_BEGIN + 43;
	/** 小写字符b */
	public static final int IM_VK_LOWER_B				=	IM_VK_BEGIN + 44;
	/** 小写字符c */
	public static final int IM_VK_LOWER_C				=	IM_VK_BEGIN + 45;
	/** 小写字符d */
	public static final int IM_VK_LOWER_D				=	IM_VK_BEGIN + 46;
	/** 小写字符e */
	public static final int IM_VK_LOWER_E				=	IM_VK_BEGIN + 47;
	/** 小写字符f */
	public static final int IM_VK_LOWER_F				=	IM_VK_BEGIN + 48;
	/** 小写字符g */
	public static final int IM_VK_LOWER_G				=	IM_VK_BEGIN + 49;
	/** 小写字符h */
	public static final int IM_VK_LOWER_H				=	IM_VK_BEGIN + 50;
	/** 小写字符i */
	public static final int IM_VK_LOWER_I				=	IM_VK_BEGIN + 51;
	/** 小写字符j */
	public static final int IM_VK_LOWER_J				=	IM_VK_BEGIN + 52;
	/** 小写字符k */
	public static final int IM_VK_LOWER_K				=	IM_VK_BEGIN + 53;
	/** 小写字符l */
	public static final int IM_VK_LOWER_L				=	IM_VK_BEGIN + 54;
	/** 小写字符m */
	public static final int IM_VK_LOWER_M				=	IM_VK_BEGIN + 55;
	/** 小写字符n */
	public static final int IM_VK_LOWER_N				=	IM_VK_BEGIN + 56;
	/** 小写字符o */
	public static final int IM_VK_LOWER_O				=	IM_VK_BEGIN + 57;
	/** 小写字符p */
	public static final int IM_VK_LOWER_P				=	IM_VK_BEGIN + 58;
	/** 小写字符q */
	public static final int IM_VK_LOWER_Q				=	IM_VK_BEGIN + 59;
	/** 小写字符r */
	public static final int IM_VK_LOWER_R				=	IM_VK_BEGIN + 60;
	/** 小写字符s */
	public static final int IM_VK_LOWER_S				=	IM_VK_BEGIN + 61;
	/** 小写字符t */
	public static final int IM_VK_LOWER_T				=	IM_VK_BEGIN + 62;
	/** 小写字符u */
	public static final int IM_VK_LOWER_U				=	IM_VK_BEGIN + 63;
	/** 小写字符v */
	public static final int IM_VK_LOWER_V				=	IM_VK_BEGIN + 64;
	/** 小写字符w */
	public static final int IM_VK_LOWER_W				=	IM_VK_BEGIN + 65;
	/** 小写字符x */
	public static final int IM_VK_LOWER_X				=	IM_VK_BEGIN + 66;
	/** 小写字符y */
	public static final int IM_VK_LOWER_Y				=	IM_VK_BEGIN + 67;
	/** 小写字符z */
	public static final int IM_VK_LOWER_Z				=	IM_VK_BEGIN + 68;

	/** 中文输入模式切换 */
	public static final int IM_VK_GRP					=	IM_VK_BEGIN + 69;
	/** 符号键 */
	public static final int IM_VK_SYM					=	IM_VK_BEGIN + 70;

	/** 字符键码结尾 */
	public static final int IM_VK_END					=	IM_VK_BEGIN + 70;
    
	/** 星号 */
	public static final int IM_VK_STAR					=	IM_VK_BEGIN + 128;
	/** 井号 */
	public static final int IM_VK_POUND					=	IM_VK_BEGIN + 129;
	/** 确定键 */
	public static final int IM_VK_OK					=	IM_VK_BEGIN + 130;
	/** 左 */
	public static final int IM_VK_LEFT					=	IM_VK_BEGIN + 131;
	/** 上 */
	public static final int IM_VK_UP					=	IM_VK_BEGIN + 132;
	/** 右 */
	public static final int IM_VK_RIGHT					=	IM_VK_BEGIN + 133;
	/** 下 */
	public static final int IM_VK_DOWN					=	IM_VK_BEGIN + 134;
	/** 回车键 */
	public static final int IM_VK_ENTER					=	IM_VK_BEGIN + 135;
	/** 需要通过输入引擎的回退键 */
	public static final int IM_VK_BACKSPACE				=	IM_VK_BEGIN + 136;
	/** 空格键(非清空输入状态) */
	public static final int IM_VK_SPACE					=	IM_VK_BEGIN + 137;
	/** 分割键 */
	public static final int IM_VK_SPLIT					=	IM_VK_BEGIN + 138;
	/** Shift键 */
    public static final int IM_VK_SHIFT                                 =       IM_VK_BEGIN + 139;
	/** 下一页 */
	public static final int IM_VK_PAGE_DOWN				=	IM_VK_BEGIN + 140;
	/** 上一页 */
	public static final int IM_VK_PAGE_UP				=	IM_VK_BEGIN + 141;
    
	/** 键码参数宏（给IMKeyProc）热点候选上屏 */
	public static final int IM_VK_SYM_LPARAM_COMMIT_BY_HOT_ITEM			=		 -1;
	/** 键码参数宏（给IMKeyProc）标点带码 */
	public static final int IM_VK_SYM_LPARAM_COMP_WITH_SYM				=		 -2;
    
	/** 键码最大数 */
	public static final int IM_VK_MAX_NUM		=	144;

	/** 词典最大数 */
	public static final int IM_DICT_MAX_NUM		=	32;
    
	/** 词典优先级*/
	/** 用户词库 */
	public static final int IM_DICT_PRIORITY_HIGHEST = 100;
	/** 分类表 */
	public static final int IM_DICT_PRIORITY_ABOVE_NORMAL	= 80;
	/** 默认优先级 */
	public static final int IM_DICT_PRIORITY_NORMAL	= 60;
	/** 低于默认优先级 */
	public static final int IM_DICT_PRIORITY_BELOW_NORMAL	= 40;
	/** 最低优先级 */
	public static final int IM_DICT_PRIORITY_LOWEST			= 20;

	/** 默认数字键盘方案 */
	public static final int IM_SCHEME_KEYBOARD_DIGIT_TRADITION_PY_BOTTOM = 0x30001;
	/** 默认数字键盘方案 */
	public static final int IM_SCHEME_KEYBOARD_DIGIT_TRADITION_PY_TOP = 0x30002;
	/** 默认数字键盘方案（单行排列） */
	public static final int IM_SCHEME_KEYBOARD_DIGIT_SINGLE_LINE = 0x30003;
	/** 默认数字键盘方案（单字母快速选择） */
	public static final int IM_SCHEME_KEYBOARD_DIGIT_QUICK_SELECT = 0x30004;
	/** 默认手机全键盘方案 */
	public static final int IM_SCHEME_KEYBOARD_QWERTY = 0x50005;
	/** 默认手机全键盘方案（包含数字） */
	public static final int IM_SCHEME_KEYBOARD_QWERTY_DIGIT = 0x50006;
	/** 默认数字面板方案（一般为0-9） */
	public static final int IM_SCHEME_SOFT_PANEL_DIGIT = 0x180007;
	/** 默认手机全键盘（软面板）方案 */
	public static final int IM_SCHEME_SOFT_PANEL_QWERTY = 0x280008;
	/** 默认手机手写（软面板）方案 */
	public static final int IM_SCHEME_SOFT_PANEL_HW = 0x280009;

	/** 支援最多输入法个数 */
	public static final int IM_INPUT_METHOD_MAX_NUM				=	8;
    
	/** 复合串最大长度 */
	public static final int IM_COMP_STRING_MAX_LEN		=	128;
	/** 复合串中输入字符最大长度 */
	public static final int IM_COMP_INPUT_MAX_LEN		=	64;
	/** 候选词缓冲区长度 */
	public static final int IM_CAND_BUFFER_SIZE	                =	255;
	/** 候选词条缓冲区长度 */
	public static final int IM_CAND_ITEM_BUFFER_SIZE		=		128;
	/** 一页最多的候选词数 */
	public static final int IM_CAND_ITEM_MAX_NUM			=	100;

	/** 分类词典最大数 */
	public static final int IM_CATE_DICT_MAX_NUM				=		8;

	/** 词条ID：用户短语 */
	public static final int IM_ITEM_FLAG_USER_PHRASE			= 0x00000002;
	/** 词条ID：系统短语 */
	public static final int IM_ITEM_FLAG_SYS_PHRASE				= 0x00000001;

	/** 提交词条信息：用户短语 */
	public static final int IM_PHRASE_INFO_IS_USER_PHRASE		= 0x00000001;
	/** 提交词条信息：唯一用户短语 */
	public static final int IM_PHRASE_INFO_UNIQUE_USER_PHRASE	= 0x00000002;
	/** 提交词条信息：短句 */
	public static final int IM_PHRASE_INFO_SENTENCE				= 0x00000004;
	/** 提交词条信息：网址 */
	public static final int IM_PHRASE_INFO_WEBSITE				= 0x00000008;
	/** 提交词条信息：联系人短语 */
	public static final int IM_PHRASE_INFO_CONTACT				= 0x00000010;

	/** 开启联想 */
	public static final int IM_OPTIONS_ASSN_ON							= 0x00000001;
	/** 复合串带数字 */
	public static final int IM_OPTIONS_COMP_WITH_DIGIT					= 0x00000002;
	/** Shift键 */
	public static final int IM_OPTIONS_LT_SHIFT_KEY						= 0x00000004;
	/** 自造词 */
	public static final int IM_OPTIONS_LT_ADD_WORD						= 0x00000008;
	/** 加入高频词 */
	public static final int IM_OPTIONS_LT_ADD_HIFREQ_WORD					= 0x00000010;
	/** 加入默认词 */
	public static final int IM_OPTIONS_LT_ADD_DEFAULT_WORD					= 0x00000020;
	/** 默认词语优先 */
	public static final int IM_OPTIONS_LT_DEFAULT_WORD_FIRST				= 0x00000040;
	/** 选择后加空格 */
	public static final int IM_OPTIONS_LT_SELECT_ADDSPACE			= 0x00000100;

	/** 词语预测 */
	public static final int IM_OPTIONS_PREDICT_PHRASE					= 0x00000400;
	/** 繁体中文 */
	public static final int IM_OPTIONS_TRADITIONAL_CN					= 0x00000800;
	/** 启用辅助候选 */
	public static final int IM_OPTIONS_FS_AUXCAND_ENABLED				= 0x00002000;
	/** 非自由编辑 */
	public static final int IM_OPTIONS_UNFREE_EDIT						= 0x00004000;
	/** 词组联想 */
	public static final int IM_OPTIONS_ASSN_PHRASE						= 0x00008000;
	/** 启用二元模型 */
	public static final int IM_OPTIONS_ENABLE_BIGRAM					= 0x00010000;
	/** 仅联想一次 */
	public static final int IM_OPTIONS_ASSN_ONCE					= 0x08000000;

	/** 快捷符号合并到数字键1（扩展标签） */
	public static final int IM_OPTIONS_EX_PY_QUICK_SYM_MERGE_VK1			= 0x00000004;

	/** 五笔唯一候选上屏 */
        public static final int IM_OPTIONS_WB_UPSCREEN_ONLY					= 0x00020000;
        /** 五笔第五码上屏 */
        public static final int IM_OPTIONS_WB_UPSCREEN_FIFTH			    = 0x00040000;
	/** 五笔启用拼音 */
	public static final int IM_OPTIONS_WB_ENABLE_PINYIN					= 0x00080000;
    
	/** 双拼方案 */
	public static final int IM_SP_INPUT_TYPE_USER						= 0x00000001;
	/**
	 * Value 2. IMOption's constructor puts this code in mSPInputType, so it is the scheme in
	 * effect until a caller stores another one.
	 */
	public static final int IM_SP_INPUT_TYPE_MS2003						= 0x00000002;
	/**
	 * Value 3. Scheme codes are consecutive plain numbers, not bits, so they are compared with ==
	 * and cannot be OR-ed together the way the IM_OPTIONS_* masks can.
	 */
	public static final int IM_SP_INPUT_TYPE_JIAJIA						= 0x00000003;
	/**
	 * Value 4. IMOption.mSPInputType is a long, so comparing it with these int codes widens the
	 * constant without changing its value.
	 */
	public static final int IM_SP_INPUT_TYPE_SOUGO						= 0x00000004;
	/**
	 * Value 5. Because the codes run from 1 to 9 without a gap, the check IM_SP_INPUT_TYPE_USER <=
	 * type <= IM_SP_INPUT_TYPE_WI accepts exactly the defined schemes.
	 */
	public static final int IM_SP_INPUT_TYPE_ABC						= 0x00000005;
	/**
	 * Value 6, one above the previous scheme. Adding a scheme in the middle would mean renumbering
	 * the ones after it, which changes every stored code.
	 */
	public static final int IM_SP_INPUT_TYPE_ZIGUANG						= 0x00000006;
	/**
	 * Value 7. Zero is not a scheme code, since the list starts at IM_SP_INPUT_TYPE_USER = 1.
	 */
	public static final int IM_SP_INPUT_TYPE_ZIRANMA						= 0x00000007;
	/**
	 * Value 8, the second-highest scheme code.
	 */
	public static final int IM_SP_INPUT_TYPE_XIAOHE						= 0x00000008;
	/**
	 * Value 9, the highest scheme code. A new scheme appended after it would take 10 and widen the
	 * 1 to 9 range check.
	 */
	public static final int IM_SP_INPUT_TYPE_WI						    = 0x00000009;


	/** 智能模式 */
	public static final int IM_OPTIONS_LT_SMART_MODE						= 0x00400000;
	/** 输入引擎URL模式 */
	public static final int IM_OPTIONS_LT_URL_MODE						= 0x01000000;
	/** 拼音无效输入 */
	public static final int IM_OPTIONS_PY_INVALID_INPUT					= 0x00000080;
	/** 拼音符号默认上屏 */
	public static final int IM_OPTIONS_PY_SYMBOL_COMMIT					= 0x00100000;
	/** quick symbol自定义词组上屏 */
	public static final int IM_OPTIONS_QUICKSYM_EXPRESSION					= 0x00200000;
	/** 拼音上屏保存 */
	public static final int IM_OPTIONS_PY_COMMIT_SAVE					= 0x80000000;
	/** 符号上屏 */
	public static final int IM_OPTIONS_LT_SYMBOL_COMMIT					= 0x02000000;
	/** 启用二元模型编辑 */
	public static final int IM_OPTIONS_ENABLE_BIGRAM_EDIT					= 0x10000000;
	/** 拼音英文提示 */
    public static final int IM_OPTIONS_PY_PROMPT_EN = 1 << 30;
	/** 开启通配符 */
    public static final int IM_OPTIONS_LT_WILDCARD_KEY = 1 << 12;
    /** 五笔词组 */
    public static final int IM_OPTIONS_WB_PHRASE = 1 << 9;
	/** 启用特殊候选 */
    public static final int IM_OPTIONS_ENABLE_SPECCAND = 0x800000;
    /** 五笔启用扩展 */
    public static final int IM_OPTIONS_WB_ENABLE_EXTEND = 0x04000000;
    /** 五笔调整词频（扩展标签） */
    public static final int IM_OPTIONS_EX_WB_ADJUST_FREQ = (1 << 0);
    /** 开启简体 */
    public static final int IM_OPTIONS_SIMPLLIFIED_CN = 0x20000000;
    
	/** 开始 */
	public static final int IM_STATE_BEGIN				=	1;
	/** 空闲 */
	public static final int IM_STATE_IDLE				=	1;
	/** 复合串 */
	public static final int IM_STATE_COMP				=	2;
	/** 第一层候选列表 */
	public static final int IM_STATE_SELECT1			=	3;
	/** 第二层候选列表 */
	public static final int IM_STATE_SELECT2			=       4;
	/** 空闲联想 */
	public static final int IM_STATE_ASSN_IDLE			=	5;
	/** 联想候选 */
	public static final int IM_STATE_ASSN_SELECT		=	6;
	/** 等待新词录入 */
	public static final int IM_STATE_NEW_PHRASE			=	7;
	/** 等待确认删除一个词条 */
	public static final int IM_STATE_DELETE_PHRASE		=	8;
	/** 结束 */
	public static final int IM_STATE_END				=	8;

	/** 键盘操作 */
	public static final int IM_EVENT_KEY				=	1;
	/** 按钮操作 */
	public static final int IM_EVENT_OPERATION			=	2;
	/** 手写操作 */
	public static final int IM_EVENT_HW					=	3;
	/** 语音操作 */
	public static final int IM_EVENT_AUDIO				=	4;
    /**
     * The reset event is 100, set well apart from the four event kinds 1 to 4 (key, button
     * operation, handwriting, audio). A range test on 1..4 for input events therefore does not
     * match it, and it is checked on its own.
     */
    public static final int IM_EVENT_RESET              =   100;

	/** 无方法 */
	public static final int IM_NONE_METHOD_ID			=	0;
	/** 拼音 */
	public static final int IM_PINYIN_METHOD_ID			=	1;
	/** 三拼 */
	public static final int IM_PY3_METHOD_ID			=	2;
	/** 四拼 */
	public static final int IM_PY4_METHOD_ID			=	3;
	/** 五笔 */
	public static final int IM_WUBI_METHOD_ID			=	4;
	/** 笔画 */
	public static final int IM_STROKE_METHOD_ID			=	5;
	/** 注音 */
	public static final int IM_ZHUYIN_METHOD_ID			=	6;
	/** 部首 */
	public static final int IM_RADICAL_METHOD_ID		=	7;
	/** 仓颉 */
	public static final int IM_CANGJIE_METHOD_ID		=	8;
	/** 简易 */
	public static final int IM_JIANYI_METHOD_ID			=	9;
	/** 英文小写 */
	public static final int IM_ABC_LOWER_METHOD_ID		=	10;
	/** 英文大写 */
	public static final int IM_ABC_UPPER_METHOD_ID		=	11;
	/** 数字 */
	public static final int IM_DIGIT_METHOD_ID			=	12;
	/** 俄文 */
	public static final int IM_RUSSIAN_METHOD_ID		=	13;
	/** 英语 */
	public static final int IM_ENGLISH_METHOD_ID		=	14;
	/** 手写 */
	public static final int IM_HW_METHOD_ID				=	30;
	/** 双拼 */
	public static final int IM_SHUANGPIN_METHOD_ID		=	31;
	/** 工具 */
	public static final int IM_UTILITY_METHOD_ID		=	29;
    
	/** 正确 */
	public static final int IM_RET_SUCCESS							= 0;
	/** 失败 */
	public static final int IM_RET_FAIL								= 1;
	/** 词条到结尾 */
	public static final int IM_RET_LIBRARY_EOF						= -1;
	/** 词条到开头 */
	public static final int IM_RET_LIBRARY_BOF						= -2;
	/** 标记满 */
	public static final int IM_RET_TAG_FULL							= -3;
	/** 无效标签 */
	public static final int IM_RET_TAG_INVALID						= -4;
	/** 已处理 */
	public static final int IM_RET_DISPOSE							= 257;
	/** 未处理 */
	public static final int IM_RET_UNDISPOSE						= 258;
	/** 事件已消费 */
	public static final int IM_RET_EVENT_CONSUMED					= 513;
	/** 事件回退 */
	public static final int IM_RET_EVENT_BACKTRACK					= 514;
	/** 事件回退，且参数被更新 */
	public static final int IM_RET_EVENT_BACKTRACK_UPDATE			= 515;
    
	/** 参数错误 */
	public static final int IM_RET_INVALID_PARAM					= 256;
    
	/** 进入快符识别 */
	public static final int IM_RET_QUICKSYMBOL_ENTER = 1025;
	/** 退出快符识别 */
	public static final int IM_RET_QUICKSYMBOL_EXIT = 1026;
	/** 进入快速英文 */
	public static final int IM_RET_QUICKENGLISH_ENTER = 1027;
	/** 退出快速英文 */
	public static final int IM_RET_QUICKENGLISH_EXIT = 1028;
    
	/** 标记已经存在 */
	public static final int IM_RET_TAG_EXIST						= 57347;
    
	/** 操作最大数 */
	public static final int IM_OP_MAX_NUM = 64;
	/** 上一页 */
	public static final int IM_OP_CAND_PREV_PAGE = 160;
	/** 下一页 */
	public static final int IM_OP_CAND_NEXT_PAGE = 161;
	/** 选择前一项 */
	public static final int IM_OP_CAND_PREV_ITEM = 162;
	/** 选择后一项 */
	public static final int M_OP_CAND_NEXT_ITEM = 163;
	/** 按坐标选择 */
	public static final int IM_OP_CAND_SELECT_BY_POS = 164;
	/** 按ID选择 */
	public static final int IM_OP_CAND_SELECT_BY_ID = 165;
	/** 加空格 */
	public static final int IM_OP_CAND_SELECT_APPEND_SPACE = 166;
	/** 设置(热点)候选条 */
        public static final int IM_OP_CAND_SET_HOTSPOT_ITEM     =       167;
	/**
	 * Shares 167 with IM_OP_CAND_SET_HOTSPOT_ITEM, so both names send the same operation and a
	 * receiver cannot tell which was used. In a Java switch only one of them can be a case label,
	 * because duplicate case constants do not compile.
	 */
	public static final int IM_OP_CAND_SET_HOTSPOT_ITEM_ID = 167;
	/** 候选复位 */
	public static final int IM_OP_CAND_SEEK_TO_FIRST_PAGE = 168;
	/** 设置候选模式 */
	public static final int IM_OP_CAND_SET_CAND_MODE = 169;
	/** 候选模式切换 */
	public static final int IM_OP_CAND_SWITCH_CAND_MODE = 170;
	/**
	 * 171 closes the candidate-operation block that starts at IM_OP_CAND_PREV_PAGE (160). Codes
	 * 160 to 171 all name candidate-list actions, and 172 to 175 have no name in this class.
	 */
	public static final int IM_OP_CAND_UPDATE = 171;

	/** 设置复合串光标位置 */
	public static final int IM_OP_COMP_SET_CARET_POS = 147;
	/** 复合串光标右移 */
	public static final int IM_OP_COMP_MOVE_CARET_RIGHT = 148;
	/** 复合串光标左移 */
	public static final int IM_OP_COMP_MOVE_CARET_LEFT = 149;
	/** 设置复合串分割 */
	public static final int IM_OP_COMP_SPLIT_CHAR = 150;
	/**
	 * 151 lies inside the composition-operation block 147 to 152, between splitting the
	 * composition string (150) and committing it (152).
	 */
	public static final int IM_OP_COMP_SET_STRING = 151;
	/** 复合串上屏 */
	public static final int IM_OP_COMP_COMMIT_STRING = 152;

	/** 设置激活状态 */
	public static final int IM_OP_SET_ACTIVE_STATE = 176;
	/** 获取上下文 */
	public static final int IM_OP_GET_CONTEXT = 177;
	/** 设置大小写 */
	public static final int IM_OP_SET_CAPS_MODE = 178;
	/**
	 * 179 lies between setting (178) and switching (180) the caps mode. The temporary caps mode it
	 * names is kept apart from the normal one, matching the separate mEnCapMode and mEnTempCapMode
	 * fields in IMInfoContext.
	 */
	public static final int IM_OP_SET_TEMP_CAPS_MODE = 179;
	/** 切换大小写 */
	public static final int IM_OP_SWITCH_CAPS_MODE = 180;
	/** 切换临时大小写 */
	public static final int IM_OP_SWITCH_TEMP_CAPS_MODE = 181;
	/** 临时切换输入方式 */
	public static final int IM_OP_TEMP_SWITCH_IM = 182;
	/** 切换输入方式 */
	public static final int IM_OP_SWITCH_IM = 183;
	/** 回撤 */
	public static final int IM_OP_UNDO = 184;

	/** 私有操作 */                                                  
	public static final int IM_OP_PRIVATE_BEGIN = 224;

	/**
	 * 145 sits just below the composition block (147 to 152). It is far under IM_OP_PRIVATE_BEGIN
	 * (224), so it does not fall in the range that starts there.
	 */
	public static final int IM_OP_QUICK_SYMBOL = 145;
	/**
	 * 146, one above IM_OP_QUICK_SYMBOL. These two are the lowest operation codes here; every
	 * other IM_OP_ code except the count IM_OP_MAX_NUM lies between 147 and 184 or is 224.
	 */
	public static final int IM_OP_SWITCH_QS_CATE = 146;
    
	/** 候选方式 */
	public static final int IM_CAND_MODE_WORD = 1;
	/**
	 * Candidate modes are the plain codes 1 (word) and 2 (phrase). IMInfoContext.mCandMode holds
	 * one of them, and its cleared value 0 matches neither.
	 */
	public static final int IM_CAND_MODE_PHRASE = 2;

	/** 开关位标志 */
	/** 显示标号 */
	public static final int IM_CONTEXT_FLAG_CAND_SHOW_LABEL		= 0x00000001;
	/** 显示热点 */
	public static final int IM_CONTEXT_FLAG_CAND_SHOW_HOTSPOT	= 0x00000002;
	/** 不激活 */
	public static final int IM_CONTEXT_FLAG_NOACTIVE			= 0x00000004;
	/** 激活 */
	public static final int IM_CONTEXT_FLAG_ACTIVE				= 0x00000008;
	/** 窗体可见 */
	public static final int IM_CONTEXT_FLAG_VISIABLE			= 0x00000010;
	/** 向前翻页标志 */
	public static final int IM_CONTEXT_FLAG_CAND_PRIOR_PAGEMARK	= 0x00000020;
	/** 向后翻页标志 */
	public static final int IM_CONTEXT_FLAG_CAND_SUCCEED_PAGEMARK	= 0x00000040;
    
	/**
	 * Bit 0 (mask 0x1) of a context-info flag word; IMInfoContext.mFlag's own comment also
	 * describes its bit 0, tested as (mFlag & IM_CONTEXT_INFO_FLAG_ENCODE_VALID) != 0. It has the
	 * same value as IM_CONTEXT_FLAG_CAND_SHOW_LABEL, so each mask only has meaning against the
	 * flag word of its own group.
	 */
	public static final int IM_CONTEXT_INFO_FLAG_ENCODE_VALID	= 0x00000001;

	/** 窗体 */
	public static final int IM_WINDOW_COMP_ID					= 0x01;
	/**
	 * Window IDs are distinct bits, so several windows fit in one value and are tested with AND.
	 * For example, IM_WINDOW_COMP_ID | IM_WINDOW_CAND1_ID is 0x03.
	 */
	public static final int IM_WINDOW_CAND1_ID					= 0x02;
	/**
	 * 0x04 is the second candidate window; all three window IDs OR-ed together give 0x07.
	 */
	public static final int IM_WINDOW_CAND2_ID					= 0x04;

	/** 候选大小写状态 */
	public static final int LT_KERNEL_CAND_CASE_LOWER				= 1;
	/**
	 * Upper case is 2. The kernel case codes 1 to 4 are plain values, and each equals the
	 * IM_LT_CAND_STATE_* code with the same number.
	 */
	public static final int LT_KERNEL_CAND_CASE_UPPER				= 2;
	/**
	 * 3 marks a leading capital. Its counterpart IM_LT_CAND_STATE_INITIAL is also 3, so a value
	 * passes between the two groups without conversion.
	 */
	public static final int LT_KERNEL_CAND_CASE_LEAD_UPPER			= 3;
	/**
	 * 4 keeps the original case and equals IM_LT_CAND_STATE_ORIGIN, the last code in both groups.
	 */
	public static final int LT_KERNEL_CAND_CASE_ORIGIN				= 4;

	/** 候选大小写状态 */
	public static final int IM_LT_CAND_STATE_LOWER				= 1;
	/**
	 * 2 for upper case, the same number as LT_KERNEL_CAND_CASE_UPPER. The 1-to-4 order of the two
	 * case groups is kept in step.
	 */
	public static final int IM_LT_CAND_STATE_UPPER				= 2;
	/**
	 * 3 for an initial capital, equal to LT_KERNEL_CAND_CASE_LEAD_UPPER.
	 */
	public static final int IM_LT_CAND_STATE_INITIAL			= 3;
	/**
	 * 4 for the original case, equal to LT_KERNEL_CAND_CASE_ORIGIN. Changing one group's numbering
	 * without the other would break the one-to-one match.
	 */
	public static final int IM_LT_CAND_STATE_ORIGIN				= 4;
    
	/** 键盘类型（定义核心能用的键盘设备） */
	public static final int SC_DICT_KEY_BOARD_TYPE_QWERTY		= 0x01;
	/**
	 * Keyboard types are separate bits (0x01 and 0x02), so both together OR to 0x03 and each is
	 * tested with AND.
	 */
	public static final int SC_DICT_KEY_BOARD_TYPE_DIGIT		= 0x02;
	
	/** 编码输入方式（单选）*/
	/** 完整编码 */
	public static final int IM_KERNEL_ENCODE_TYPE_COMPLETE = 0x1;
	/** 简化编码 */
	public static final int IM_KERNEL_ENCODE_TYPE_SIMPLIFIED = 0x2;
	/** 首字母编码 */
	public static final int IM_KERNEL_ENCODE_TYPE_FIRST_LETTER = 0x3;
	//-------词典类型宏定义------//
	/** 系统词典 */
	public static final int IM_DICT_SYSTEM								= 1;
	/** 分类词典 */
	public static final int IM_DICT_CATEGORY							= 2;
	/** 用户词典 */
	public static final int IM_DICT_USER								= 3;
    
	/** 拼音词库 */
    	public static final int IM_BLOCK_TYPE_ZH_SYS_DICT_ID		        =  16842753;
	/** 拼音用户词库 */
	public static final int IM_BLOCK_TYPE_ZH_USR_DICT_ID				= 16908289;
	/** 拼音用户词库V2 */
	public static final int IM_BLOCK_TYPE_ZH_USR_DICT_ID_V2				= 16908290;

	/** 拼音分类词库 */
	public static final int IM_BLOCK_TYPE_ZH_CAT_DICT_ID				= 16973825;
	/** 短句词库 */
	public static final int IM_BLOCK_TYPE_ZH_CAT_SENTENCE_DICT_ID		= 16973826;
	/** 拼音联系人词库 */
	public static final int IM_BLOCK_TYPE_ZH_CAT_CONTACT_DICT_ID		= 16973827;

	/** 微博词库 */
	public static final int IM_BLOCK_TYPE_WB_MICRO_DICT_ID				= 17170434;
	/** 更新词库 */
	public static final int IM_BLOCK_TYPE_UPDATE_DICT_ID				= 17170433;

	/** SC词库 */
	public static final int IM_BLOCK_TYPE_SC_DICT_ID		        =  17104897;

	/** 符号表 */
	public static final int IM_BLOCK_TYPE_SYM_DICT_ID					= 17039361;

	/** 系统英文词库 */
	public static final int IM_BLOCK_TYPE_EN_SYS_DICT_ID				= 33619969;
	/** 用户英文词库 */
	public static final int IM_BLOCK_TYPE_EN_USR_DICT_ID				= 33685505;

	/** 英文分类词库 */
	public static final int IM_BLOCK_TYPE_EN_CAT_DICT_ID				= 33751041;
	/**	英文URL转义词库 */
	public static final int IM_BLOCK_TYPE_EN_CAT_URL_DICT_ID			= 33751042;
	/** 英文混合转义词库 */
	public static final int IM_BLOCK_TYPE_EN_CAT_MIX_TRANS_DICT_ID		= 33751043;

	/** 手写系统词库块ID */
	public static final int IM_BLOCK_TYPE_HW_SYS_DICT_ID		= 0x3010001;
}
