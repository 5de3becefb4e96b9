/*
 * Stand-in for libqqpyserver, the maker's native input engine, which the project does not hold.
 * Written here against JNI for server/IMProxy: a plain pinyin engine, not the real one.
 *
 * What it does: loads word lists (system lexicon mapped by MapDict, user, category and custom
 * phrase dictionaries), splits typed letters into syllables, offers candidates by exact and prefix
 * match ordered by frequency, commits a choice and learns it into the user dictionary, and serves
 * dictionary files, custom phrases and symbol tables. Methods 1, 2 and 3 are pinyin, 31 is
 * shuangpin (key pairs read as syllables by the scheme in mSPInputType), 14 English (words by
 * prefix), 4 wubi (codes by prefix), 5 stroke and 30 handwriting; every other method passes its
 * keys through to the editor. Stroke and handwriting know the words of the lexicons whose
 * characters are all in a small table of characters by their strokes (1 horizontal, 2 vertical,
 * 3 left-falling, 4 dot, 5 turning): the stroke keys (h s p n z, or 1-5 on the 9-key panel) give
 * the words whose strokes begin so; a handwriting's strokes are each read by where they go and
 * give the characters of as many strokes, those that agree most first.
 * Soft keyboards: with pinyin correction the qwerty keyboard sends its letters as event 69 with
 * the touch point, read against the key geometry SetKeyBoardParam gave; on the 9-key panel
 * (mIMScheme 0x180007) digits 2-9 compose pinyin or English, matched against the words' letters
 * as digits, 1 splits; the second candidate list (window 4) gives the spellings the first digits can stand
 * for, and a tap on one (event 165 with window 4) puts its letters in their place.
 * The natives that no Java code calls return 0, false or null.
 *
 * Options, as skin/engine/ImeController.applySettings sets them: mFuzzy folds the fuzzy pairs
 * (bits in BitFlagUtils.packLongFlags order); mFlag 0x1 offers, after a commit, the lexicon words
 * that go on from the committed word (state 5); the script bits give the setting's candidates
 * (0x20000000 alone for traditional, 0x800 alone for simplified, both for both), through a table
 * of the lexicon's characters; 0x10000 makes a sentence of the best words in turn the first
 * candidate when no word covers all the letters; 0x800000 lets custom phrases in; 0x40000000 adds English words to
 * pinyin. Initialize sets them back to the settings' defaults (association and custom phrases on).
 *
 * File format of every dictionary (raw resources and files on disk), UTF-8 text:
 *   #QQPYSTUB name=...;guid=...;version=N;time=...;count=N     optional header line
 *   pin'yin<TAB>word<TAB>freq                                  one entry a line
 * Custom phrase and website files: code<TAB>phrase<TAB>position<TAB>keyboard bits.
 * A missing file is no dictionary; an empty or zero-filled one is an empty dictionary.
 * Symbol data: a line "[name]" opens a category, each other line is one symbol; the frequent
 * symbol list is one symbol a line.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>

#define FN(r, name) JNIEXPORT r JNICALL Java_com_tencent_qqpinyin_server_IMProxy_##name
#define PKG "com/tencent/qqpinyin/server/"
#define SB "Ljava/lang/StringBuilder;"
#define STR "Ljava/lang/String;"

enum { T_USER_CN = 0x01020002, T_USER_EN = 0x02020001, T_SC = 0x01050001, T_SYS = 0x01010001,
	T_EN_SYS = 0x02010001, T_WUBI = 0x01060002, T_HW = 0x03010001 };
enum { SRC_SYS, SRC_CAT, SRC_USER, SRC_SC, SRC_EN };
#define KEYMAX 256

typedef struct { char *code, *key, *word; int freq, src, kb; } Entry;
typedef struct { Entry *e; int n, cap; } Lex;
typedef struct { char name[128], guid[64], time[64]; int version, count; } Hdr;
typedef struct { const Entry *e; int used, freq, group, skip, trad; } Cand;   /* skip: bytes of the word not shown */

static Lex lex, user, enuser, sc, en, wb;  /* engine dictionaries */
static char upath[512];                     /* CN user dictionary file named at initialisation */
static int inited, method = 3, candmode, maxlen = 64, converting, cancel;
static const jlong OPT_DEFAULT[10] = { 64, 0, 0x810001, 0, 0, 0, 32, 0, 0, 2 };
static jlong opt[10];
#define FLAGS opt[2]
#define FUZZY opt[1]
enum { O_ASSN = 0x1, O_SENTENCE = 0x10000, O_SPECCAND = 0x800000, O_EN_WORDS = 0x40000000 };

static char in[72]; static int inlen;       /* typed letters and split marks */
static char done[512], donecode[256];       /* words chosen for the consumed letters, as shown */
static char doneword[512];                  /* the same words as the lexicon has them */
static int used;                            /* letters consumed by the chosen words */
static int assn;                            /* the candidates go on from a committed word */
static Cand *cands; static int ncand, capcand, hot, cursor[8];
static char commit[1024];

/* ---------- dictionaries ---------- */

static void lex_free(Lex *l)
{
	for (int i = 0; i < l->n; i++) { free(l->e[i].code); free(l->e[i].key); free(l->e[i].word); }
	free(l->e); memset(l, 0, sizeof *l);
}

static char *keyof(const char *code)
{
	char *k = malloc(strlen(code) + 1), *p = k;
	for (; *code; code++) if (isalnum((unsigned char)*code)) *p++ = tolower((unsigned char)*code);
	*p = 0;
	return k;
}

static Entry *lex_find(Lex *l, const char *code, const char *word)
{
	for (int i = 0; i < l->n; i++)
		if (!strcmp(l->e[i].word, word) && !strcmp(l->e[i].code, code)) return &l->e[i];
	return NULL;
}

static void lex_add(Lex *l, const char *code, const char *word, int freq, int src, int kb)
{
	Entry *e = lex_find(l, code, word);
	if (e) { if (freq > e->freq) e->freq = freq; e->kb = kb; return; }
	if (l->n == l->cap) { l->cap = l->cap ? l->cap * 2 : 256; l->e = realloc(l->e, l->cap * sizeof(Entry)); }
	e = &l->e[l->n++];
	e->code = strdup(code); e->key = keyof(code); e->word = strdup(word);
	e->freq = freq; e->src = src; e->kb = kb;
}

static void lex_del(Lex *l, int i)
{
	free(l->e[i].code); free(l->e[i].key); free(l->e[i].word);
	memmove(&l->e[i], &l->e[i + 1], (l->n - i - 1) * sizeof(Entry));
	l->n--;
}

static void hdr_field(Hdr *h, char *kv)
{
	char *v = strchr(kv, '=');
	if (!v) return;
	*v++ = 0;
	if (!strcmp(kv, "name")) snprintf(h->name, sizeof h->name, "%s", v);
	else if (!strcmp(kv, "guid")) snprintf(h->guid, sizeof h->guid, "%s", v);
	else if (!strcmp(kv, "time")) snprintf(h->time, sizeof h->time, "%s", v);
	else if (!strcmp(kv, "version")) h->version = atoi(v);
	else if (!strcmp(kv, "count")) h->count = atoi(v);
}

/* Whether s is a whole decimal number. */
static int number(const char *s)
{
	if (*s == '-') s++;
	if (!*s) return 0;
	while (isdigit((unsigned char)*s)) s++;
	return !*s;
}

/* Parses text dictionary data into l (if given) and its header into h (if given); returns the
 * number of entries read. Fields are split by tabs, or by spaces in a line without tabs; an entry
 * is a code and a word, then its frequency and keyboard, where given, as numbers. */
static int parse(const char *buf, size_t len, Lex *l, int src, Hdr *h)
{
	int n = 0;
	if (!buf || !len || !buf[0]) return 0;
	char *text = malloc(len + 1), *line, *save = NULL;
	memcpy(text, buf, len); text[len] = 0;
	for (line = strtok_r(text, "\r\n", &save); line; line = strtok_r(NULL, "\r\n", &save)) {
		if (converting && cancel) break;
		if (!strncmp(line, "#QQPYSTUB", 9)) {
			char *s2 = NULL;
			for (char *kv = strtok_r(line + 9, "; ", &s2); kv && h; kv = strtok_r(NULL, "; ", &s2)) hdr_field(h, kv);
			continue;
		}
		if (line[0] == '#') continue;
		const char *sep = strchr(line, '\t') ? "\t" : " ";
		char *s2 = NULL, *f[5] = { 0 };
		int k = 0;
		for (char *t = strtok_r(line, sep, &s2); t && k < 5; t = strtok_r(NULL, sep, &s2)) f[k++] = t;
		if (k < 2 || k > 4 || (f[2] && !number(f[2])) || (f[3] && !number(f[3]))) continue;
		if (l) lex_add(l, f[0], f[1], f[2] ? atoi(f[2]) : 1, src, f[3] ? atoi(f[3]) : 0);
		n++;
	}
	free(text);
	return n;
}

static char *read_file(const char *path, size_t *len)
{
	FILE *f = fopen(path, "rb");
	if (!f) return NULL;
	fseek(f, 0, SEEK_END);
	long n = ftell(f);
	fseek(f, 0, SEEK_SET);
	char *b = malloc(n + 1);
	*len = fread(b, 1, n, f);
	b[*len] = 0;
	fclose(f);
	return b;
}

/* Returns -1 if the file is missing, else the number of entries. */
static int load_file(const char *path, Lex *l, int src, Hdr *h)
{
	size_t len;
	char *b = read_file(path, &len);
	if (!b) return -1;
	int n = parse(b, len, l, src, h);
	free(b);
	return n;
}

static int write_dict(const char *path, const Lex *l, const Hdr *h, int sc_format)
{
	FILE *f = fopen(path, "wb");
	if (!f) return 0;
	fprintf(f, "#QQPYSTUB name=%s;guid=%s;version=%d;time=%s;count=%d\n",
		h ? h->name : "", h ? h->guid : "", h ? h->version : 0, h ? h->time : "", l->n);
	for (int i = 0; i < l->n; i++) {
		if (sc_format) fprintf(f, "%s\t%s\t%d\t%d\n", l->e[i].code, l->e[i].word, l->e[i].freq, l->e[i].kb);
		else fprintf(f, "%s\t%s\t%d\n", l->e[i].code, l->e[i].word, l->e[i].freq);
	}
	return fclose(f) == 0;
}

/* ---------- JNI helpers ---------- */

static jobject get_obj(JNIEnv *env, jobject o, const char *name, const char *sig)
{
	return (*env)->GetObjectField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig));
}

static jfieldID field(JNIEnv *env, jobject o, const char *name, const char *sig)
{
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig);
}
static void set_long(JNIEnv *env, jobject o, const char *name, jlong v) { (*env)->SetLongField(env, o, field(env, o, name, "J"), v); }
static void set_int(JNIEnv *env, jobject o, const char *name, jint v) { (*env)->SetIntField(env, o, field(env, o, name, "I"), v); }
static void set_short(JNIEnv *env, jobject o, const char *name, jshort v) { (*env)->SetShortField(env, o, field(env, o, name, "S"), v); }

static jlong get_long(JNIEnv *env, jobject o, const char *name, const char *sig)
{
	jfieldID id = field(env, o, name, sig);
	return sig[0] == 'J' ? (*env)->GetLongField(env, o, id) : sig[0] == 'S' ? (*env)->GetShortField(env, o, id) : (*env)->GetIntField(env, o, id);
}

static void set_str(JNIEnv *env, jobject o, const char *name, const char *v)
{
	jstring s = (*env)->NewStringUTF(env, v);
	(*env)->SetObjectField(env, o, field(env, o, name, STR), s);
}

/* Copies a Java string into buf as UTF-8 ("" for null). */
static char *cstr(JNIEnv *env, jstring s, char *buf, size_t size)
{
	buf[0] = 0;
	if (s) {
		const char *c = (*env)->GetStringUTFChars(env, s, NULL);
		snprintf(buf, size, "%s", c);
		(*env)->ReleaseStringUTFChars(env, s, c);
	}
	return buf;
}

static jlong u16len(const char *s)
{
	jlong n = 0;
	for (; *s; s++) if (((unsigned char)*s & 0xC0) != 0x80) n += ((unsigned char)*s >= 0xF0) ? 2 : 1;
	return n;
}

static void sb_set(JNIEnv *env, jobject sb, const char *v)
{
	jclass c = (*env)->GetObjectClass(env, sb);
	(*env)->CallVoidMethod(env, sb, (*env)->GetMethodID(env, c, "setLength", "(I)V"), 0);
	(*env)->CallObjectMethod(env, sb, (*env)->GetMethodID(env, c, "append", "(" STR ")" SB), (*env)->NewStringUTF(env, v));
}

/* ---------- pinyin ---------- */

static const char *SYLLABLES =
	" a ai an ang ao ba bai ban bang bao bei ben beng bi bian biao bie bin bing bo bu ca cai can cang cao ce cen"
	" ceng cha chai chan chang chao che chen cheng chi chong chou chu chua chuai chuan chuang chui chun chuo ci"
	" cong cou cu cuan cui cun cuo da dai dan dang dao de dei den deng di dia dian diao die ding diu dong dou du"
	" duan dui dun duo e ei en eng er fa fan fang fei fen feng fo fou fu ga gai gan gang gao ge gei gen geng gong"
	" gou gu gua guai guan guang gui gun guo ha hai han hang hao he hei hen heng hong hou hu hua huai huan huang"
	" hui hun huo ji jia jian jiang jiao jie jin jing jiong jiu ju juan jue jun ka kai kan kang kao ke kei ken"
	" keng kong kou ku kua kuai kuan kuang kui kun kuo la lai lan lang lao le lei leng li lia lian liang liao lie"
	" lin ling liu lo long lou lu luan lun luo lv lve ma mai man mang mao me mei men meng mi mian miao mie min ming"
	" miu mo mou mu na nai nan nang nao ne nei nen neng ni nian niang niao nie nin ning niu nong nou nu nuan nuo"
	" nv nve o ou pa pai pan pang pao pei pen peng pi pian piao pie pin ping po pou pu qi qia qian qiang qiao qie"
	" qin qing qiong qiu qu quan que qun ran rang rao re ren reng ri rong rou ru rua ruan rui run ruo sa sai san"
	" sang sao se sen seng sha shai shan shang shao she shei shen sheng shi shou shu shua shuai shuan shuang shui"
	" shun shuo si song sou su suan sui sun suo ta tai tan tang tao te tei teng ti tian tiao tie ting tong tou tu"
	" tuan tui tun tuo wa wai wan wang wei wen weng wo wu xi xia xian xiang xiao xie xin xing xiong xiu xu xuan"
	" xue xun ya yan yang yao ye yi yin ying yo yong you yu yuan yue yun za zai zan zang zao ze zei zen zeng zha"
	" zhai zhan zhang zhao zhe zhei zhen zheng zhi zhong zhou zhu zhua zhuai zhuan zhuang zhui zhun zhuo zi zong"
	" zou zu zuan zui zun zuo ";

/* Length of the longest syllable at s (1 if none: a lone letter stands for itself). */
static int syllable(const char *s)
{
	char pat[10];
	for (int n = 6; n > 0; n--) {
		if ((int)strnlen(s, n) < n) continue;
		snprintf(pat, sizeof pat, " %.*s ", n, s);
		if (strstr(SYLLABLES, pat)) return n;
	}
	return 1;
}

static int valid(const char *syl)
{
	char pat[16];
	return strlen(syl) < 8 && (snprintf(pat, sizeof pat, " %s ", syl), strstr(SYLLABLES, pat) != NULL);
}

static int is_pinyin(void) { return (method >= 1 && method <= 3) || method == 31; }
/* Pinyin or English on the soft 9-key panel (mIMScheme IM_SCHEME_SOFT_PANEL_DIGIT): digits stand for letters. */
static int t9(void) { return ((method >= 1 && method <= 3) || method == 14) && opt[4] == 0x180007; }
static char t9_digit(char c) { return islower((unsigned char)c) ? "22233344455566677778889999"[c - 'a'] : c; }
static int handles(void) { return is_pinyin() || method == 14 || method == 4 || method == 5 || method == 30; }

/* The stroke ('1'-'5') of a stroke key: h s p n z, or 1-5 on the 9-key panel; else 0. */
static char stroke_of(int code)
{
	static const char keys[] = "hspnz";
	const char *p = code >= 43 && code <= 68 ? strchr(keys, 'a' + code - 43) : NULL;
	return p ? '1' + (p - keys) : opt[4] == 0x180007 && code >= 2 && code <= 6 ? '0' + code - 1 : 0;
}

/* Shuangpin schemes by mSPInputType: the keys of zh, ch and sh, then the finals each key a-z and
 * ';' stands for after an initial. After a, e or o (no initial) a pair is read as spelled, or as
 * the final of its second key. */
typedef struct { int type; const char *zcs; const char *fin[27]; } Scheme;
static const Scheme SCHEMES[] = {
	{ 2, "viu", { "a", "ou", "iao", "uang,iang", "e", "en", "eng", "ang", "i", "an", "ao", "ai", "ian", "in", "uo,o",
		"un", "iu", "uan,van,er", "iong,ong", "ue", "u", "ui,ve", "ia,ua", "ie", "uai,v", "ei", "ing" } },      /* MS2003 */
	{ 3, "vui", { "a", "ia,ua", "uan,van", "ao", "e", "an", "ang", "iang,uang", "i", "ian", "iao", "in", "ie", "iu",
		"uo,o", "ou", "er,ing", "en", "ai", "eng", "u", "ui,v", "ei", "uai,ue,ve", "iong,ong", "un", "" } },     /* JIAJIA */
	{ 5, "aev", { "a", "ou", "in,uai", "ia,ua", "e", "en", "eng", "ang", "i", "an", "ao", "ai", "ue,ui,ve", "un",
		"uo,o", "uan,van", "ei", "iu,er", "iong,ong", "iang,uang", "u", "v", "ian", "ie", "ing", "iao", "" } },  /* ABC */
	{ 6, "uai", { "a", "iao", "", "ie", "e", "ian", "iang,uang", "iong,ong", "i", "iu,er", "ei", "uan,van", "un",
		"ue,ui,ve", "uo,o", "ai", "ao", "an", "ang", "eng", "u", "v", "en", "ia,ua", "in,uai", "ou", "ing" } },   /* ZIGUANG */
	{ 7, "viu", { "a", "ou", "iao", "uang,iang", "e", "en", "eng", "ang", "i", "an", "ao", "ai", "ian", "in", "uo,o",
		"un", "iu", "uan,van", "iong,ong", "ue,ve", "u", "ui,v", "ia,ua", "ie", "uai,ing", "ei", "" } },        /* ZIRANMA */
	{ 8, "viu", { "a", "in", "ao", "ai", "e", "en", "eng", "ang", "i", "an", "uai,ing", "iang,uang", "ian", "iao",
		"uo,o", "ie", "iu", "uan,van", "iong,ong", "ue,ve", "u", "ui,v", "ei", "ia,ua", "un", "ou", "" } },     /* XIAOHE */
};

/* One syllable from a pair of keys (k2 0: the initial alone); the keys themselves if none fits. */
static void sp_syllable(char k1, char k2, char *out)
{
	const Scheme *s = &SCHEMES[0];
	for (size_t i = 0; i < sizeof SCHEMES / sizeof *SCHEMES; i++) if (SCHEMES[i].type == opt[9]) s = &SCHEMES[i];
	const char *z = strchr(s->zcs, k1);
	char ini[3] = { k1, 0, 0 }, alt[32], syl[16], *save = NULL;
	if (z) { ini[0] = "zcs"[z - s->zcs]; ini[1] = 'h'; }
	else if (strchr("aeo", k1)) ini[0] = 0;
	if (!k2) { snprintf(out, 8, "%s", ini[0] ? ini : (char[2]){ k1, 0 }); return; }
	snprintf(syl, sizeof syl, "%c%c", k1, k2);
	if (!ini[0] && valid(syl)) { strcpy(out, syl); return; }
	snprintf(alt, sizeof alt, "%s", k2 == ';' ? s->fin[26] : k2 >= 'a' && k2 <= 'z' ? s->fin[k2 - 'a'] : "");
	for (char *f = strtok_r(alt, ",", &save); f; f = strtok_r(NULL, ",", &save))
		if (snprintf(syl, sizeof syl, "%s%s", ini, f), valid(syl)) { strcpy(out, syl); return; }
	sprintf(out, "%c%c", k1, k2);
}

/* The typed keys as pinyin, syllables split by '. */
static void sp_expand(const char *keys, char *out)
{
	char k[72], syl[16];
	int n = 0;
	for (; *keys; keys++) if (*keys != '\'') k[n++] = *keys;
	out[0] = 0;
	for (int i = 0; i < n; i += 2) {
		sp_syllable(k[i], i + 1 < n ? k[i + 1] : 0, syl);
		if (out[0]) strcat(out, "'");
		strcat(out, syl);
	}
}

/* Letters of the unconsumed input (split marks dropped; shuangpin keys read as pinyin). */
static int rest_key(char *key)
{
	char full[KEYMAX];
	const char *s = in;
	int n = 0, k = 0;
	if (method == 31) { sp_expand(in, full); s = full; }
	for (; *s; s++) if (*s != '\'') { if (n++ >= used) key[k++] = *s; }
	key[k] = 0;
	return k;
}

/* Fuzzy pairs by their mFuzzy bits (the order of fuzzy_array): six initials, then finals. */
static const struct { long bit; const char *from, *to; } FUZZ[] = {
	{ 0x2, "zh", "z" }, { 0x8, "ch", "c" }, { 0x20, "sh", "s" }, { 0x1, "r", "l" }, { 0x10, "l", "n" },
	{ 0x4, "h", "f" }, { 0x40, "ang", "an" }, { 0x80, "eng", "en" }, { 0x200, "ing", "in" },
	{ 0x100, "iang", "ian" }, { 0x400, "uang", "uan" } };

/* The letters of code, each syllable (split at marks, else by the table) with the fuzzy pairs
 * folded; at[j] is the number of letters of code up to each syllable end j of out, else -1. */
static int fold(const char *code, char *out, int *at)
{
	int n = 0, src = 0;
	for (int j = 0; at && j < KEYMAX; j++) at[j] = j ? -1 : 0;
	while (*code) {
		if (!islower((unsigned char)*code)) { code++; continue; }
		int len = syllable(code);
		if (len < 2 && code[1] == 'h' && strchr("zcs", code[0])) len = 2;      /* a typed zh, ch or sh */
		int k = len >= 2 && code[1] == 'h' && strchr("zcs", code[0]) ? 2 : !strchr("aeiouv", code[0]);
		char ini[4], fin[8], syl[16];
		snprintf(ini, sizeof ini, "%.*s", k, code);
		snprintf(fin, sizeof fin, "%.*s", len - k, code + k);
		for (size_t f = 0; f < sizeof FUZZ / sizeof *FUZZ; f++)
			if ((FUZZY & FUZZ[f].bit) && !strcmp(f < 6 ? ini : fin, FUZZ[f].from)) strcpy(f < 6 ? ini : fin, FUZZ[f].to);
		int m = snprintf(syl, sizeof syl, "%s%s", ini, fin);
		if (n + m >= KEYMAX) break;
		strcpy(out + n, syl);
		n += m; code += len; src += len;
		if (at) at[n] = src;
	}
	out[n] = 0;
	return n;
}

/* Traditional forms of the characters of the shipped lexicons that have one, in pairs. */
static const char *TRAD =
	"万萬与與东東两兩个個为為举舉么麼乐樂书書买買产產们們会會伤傷儿兒关關写寫几幾办辦动動区區卖賣"
	"压壓发發叶葉号號吓嚇吗嗎听聽员員国國场場块塊声聲处處妈媽学學对對师師帮幫废廢开開后後报報据據"
	"摆擺数數无無时時机機来來标標树樹样樣欢歡气氣没沒满滿点點爱愛现現电電画畫盘盤着著种種笔筆线線"
	"经經给給络絡网網脑腦脚腳药藥见見觉覺认認记記试試话話语語说說请請课課谁誰谢謝购購费費软軟输輸"
	"达達过過这這进進远遠迟遲邮郵里裡钱錢银銀锁鎖键鍵长長门門问問间間队隊难難题題飞飛饭飯马馬骂罵"
	"鱼魚鸡雞云雲系係游遊静靜";

static void to_trad(const char *s, char *out, size_t size)
{
	size_t n = 0;
	while (*s && n + 5 < size) {
		int len = 1;
		while ((s[len] & 0xC0) == 0x80) len++;
		const char *t = NULL;
		for (const char *p = TRAD; len == 3 && *p && !t; p += 6) if (!strncmp(p, s, 3)) t = p + 3;
		memcpy(out + n, t ? t : s, len);
		n += len; s += len;
	}
	out[n] = 0;
}

/* The script of the candidates: 1 traditional, 2 simplified, 3 both. */
static int script(void) { return !(FLAGS & 0x20000000) ? 2 : (FLAGS & 0x800) ? 3 : 1; }

static void grow(void)
{
	if (ncand == capcand) { capcand = capcand ? capcand * 2 : 64; cands = realloc(cands, capcand * sizeof(Cand)); }
}

static void add_cand(const Entry *e, int use, int group)
{
	for (int i = 0; i < ncand; i++)
		if (cands[i].used == use && !strcmp(cands[i].e->word, e->word)) {
			if (e->freq > cands[i].freq) { cands[i].freq = e->freq; cands[i].e = e; }
			if (group < cands[i].group) cands[i].group = group;
			return;
		}
	grow();
	cands[ncand++] = (Cand){ e, use, e->freq, group };
}

static int cand_cmp(const void *a, const void *b)
{
	const Cand *x = a, *y = b;
	if (x->group != y->group) return x->group - y->group;
	if (x->used != y->used) return y->used - x->used;
	return y->freq - x->freq;
}

/* Text a candidate commits: a website phrase "name:url" gives its address. */
static const char *cand_text(const Entry *e)
{
	const char *c = strchr(e->word, ':');
	return c && (!strncmp(c + 1, "www.", 4) || !strncmp(c + 1, "http", 4)) ? c + 1 : e->word;
}

/* Text a candidate shows and commits, in its script. */
static const char *cand_out(const Cand *c)
{
	static char buf[512];
	if (!c->trad) return cand_text(c->e) + c->skip;
	to_trad(cand_text(c->e) + c->skip, buf, sizeof buf);
	return buf;
}

/* Sorts the candidates and gives them the script the options ask for (custom phrases keep theirs). */
static void finish(void)
{
	int s = script();
	qsort(cands, ncand, sizeof(Cand), cand_cmp);
	if (ncand > 100) ncand = 100;
	for (int i = 0; s != 2 && method != 14 && i < ncand; i++) {
		char t[512];
		const char *w = cand_text(cands[i].e) + cands[i].skip;
		to_trad(w, t, sizeof t);
		if (cands[i].e->src == SRC_SC || !strcmp(t, w)) continue;
		if (s == 1) { cands[i].trad = 1; continue; }
		grow();
		memmove(&cands[i + 2], &cands[i + 1], (ncand - i - 1) * sizeof(Cand));
		cands[i + 1] = cands[i];
		cands[++i].trad = 1;
		ncand++;
	}
}

/* Entries whose (folded) letters, or on the 9-key panel their digits, equal the key, go on from
 * it, or cover its first syllables. */
static void match(const Lex *l, const char *key, int klen, const int *at, int all)
{
	char buf[KEYMAX];
	for (int i = 0; i < l->n; i++) {
		const Entry *e = &l->e[i];
		const char *ek = FUZZY && !t9() ? (fold(e->code, buf, NULL), buf) : e->key;
		if (t9()) {                          /* a letter of the key (a chosen spelling) stays a letter */
			int j = 0;
			for (; e->key[j] && j < KEYMAX - 1; j++) buf[j] = j < klen && islower((unsigned char)key[j]) ? e->key[j] : t9_digit(e->key[j]);
			buf[j] = 0; ek = buf;
		}
		int elen = strlen(ek);
		if (!elen) continue;
		if (!strcmp(ek, key)) add_cand(e, all, 0);
		else if (elen > klen && !strncmp(ek, key, klen)) add_cand(e, all, 1);
		else if (elen < klen && !strncmp(key, ek, elen) && at[elen] > 0) add_cand(e, at[elen], 2);
	}
}

/* Words of l whose letters (on the 9-key panel as digits) begin with key (case aside): the same
 * word first, then longer ones. */
static void prefix(const Lex *l, const char *key, int all, int group)
{
	char low[KEYMAX];
	int n = 0;
	for (; key[n] && n < KEYMAX - 1; n++) low[n] = tolower((unsigned char)key[n]);
	low[n] = 0;
	for (int i = 0; i < l->n; i++) {
		const char *k = l->e[i].key;
		int j = 0;
		while (j < n && k[j] && (t9() ? t9_digit(k[j]) : k[j]) == low[j]) j++;
		if (j == n) add_cand(&l->e[i], all, k[n] ? group + 1 : group);
	}
}

/* Strokes of the characters the stroke methods know. */
static const char *STROKES =
	"一1 二11 十12 七15 八34 人34 入34 儿35 九35 了52 力53 又54 大134 天1134 本12341 不1324 下124 上211 "
	"工121 千312 万153 方4153 文4134 心4544 手3112 午3112 马551 月3511 田25121 日2511 中2512 生31121 "
	"小234 子521 女531 五1251 今3445 个342 也525 白32511 火4334 水2534 电25115 门425 飞534 元1135 无1135 ";
static Lex stk;                             /* the words of the lexicons by their strokes */

/* The strokes of a word, its characters' one after another; 0 if a character has none. */
static int stroke_code(const char *w, char *out)
{
	out[0] = 0;
	for (; *w; w += 3) {
		const char *p = (*w & 0xF0) == 0xE0 ? strstr(STROKES, (char[4]){ w[0], w[1], w[2], 0 }) : NULL;
		if (!p || strlen(out) > KEYMAX - 16) return 0;
		strncat(out, p + 3, strcspn(p + 3, " "));
	}
	return out[0] != 0;
}

static void strokes_build(void)
{
	char code[KEYMAX];
	const Lex *ls[2] = { &user, &lex };
	lex_free(&stk);
	for (int k = 0; k < 2; k++)
		for (int i = 0; i < ls[k]->n; i++)
			if (stroke_code(ls[k]->e[i].word, code)) lex_add(&stk, code, ls[k]->e[i].word, ls[k]->e[i].freq, ls[k]->e[i].src, 0);
}

/* Handwriting: the characters of as many strokes as were written, if at least half agree, by how many. */
static void written(const char *key, int all)
{
	for (int i = 0; i < stk.n; i++) {
		int same = 0;
		for (int j = 0; j < all && stk.e[i].key[j]; j++) same += stk.e[i].key[j] == key[j];
		if (!stk.e[i].word[3] && (int)strlen(stk.e[i].key) == all && same * 2 >= all) add_cand(&stk.e[i], all, all - same);
	}
}

static char typedw[KEYMAX];                 /* English: the letters as typed are a candidate too */
static Entry typed = { typedw, typedw, typedw, 0, SRC_EN, 0 };
static char sentw[512], sentc[KEYMAX];      /* sentence input: the best words in turn, as one candidate */
static Entry sent = { sentc, sentc, sentw, 0, SRC_CAT, 0 };
static int insentence;
static void build(void);

/* With sentence input (mFlag 0x10000), when no word covers all the letters, the first candidate
 * joins the best word for the letters, then the best for the rest, and so on. */
static void sentence(int all)
{
	int save = used, pieces = 0;
	sentw[0] = sentc[0] = 0;
	insentence = 1;
	while (used - save < all && ncand && cands[0].used > 0) {
		strncat(sentw, cand_text(cands[0].e), sizeof sentw - strlen(sentw) - 1);
		if (sentc[0]) strncat(sentc, "'", sizeof sentc - strlen(sentc) - 1);
		strncat(sentc, cands[0].e->code, sizeof sentc - strlen(sentc) - 1);
		used += cands[0].used;
		pieces++;
		build();
	}
	int whole = used - save == all;
	used = save;
	build();
	insentence = 0;
	if (!whole || pieces < 2) return;
	grow();
	memmove(&cands[1], &cands[0], ncand * sizeof(Cand));
	cands[0] = (Cand){ &sent, all, 0, 0 };
	ncand++;
}

/* Candidates: exact, then completions, then words for the leading syllables; custom phrases of
 * the exact code go in at their own position. At most 100 are kept. */
static void build(void)
{
	char raw[KEYMAX], key[KEYMAX];
	int at[KEYMAX], all = rest_key(raw);
	ncand = 0; hot = 0;
	memset(cursor, 0, sizeof cursor);
	if (!all) return;
	if (method == 14) {
		if (!t9()) { strcpy(typedw, raw); add_cand(&typed, all, 0); }
		prefix(&enuser, raw, all, 1);
		prefix(&en, raw, all, 1);
	} else if (method == 4) prefix(&wb, raw, all, 0);
	else if (method == 5) prefix(&stk, raw, all, 0);
	else if (method == 30) written(raw, all);
	else {
		int klen = t9() ? (int)strlen(strcpy(key, raw)) : fold(raw, key, at);
		for (int j = 0; t9() && j <= klen; j++) at[j] = j;     /* every digit ends a word's letters */
		match(&user, key, klen, at, all);
		match(&lex, key, klen, at, all);
		if (FLAGS & O_EN_WORDS) prefix(&en, raw, all, 3);
	}
	finish();
	if (is_pinyin() && (FLAGS & O_SENTENCE) && !insentence && ncand && cands[0].used < all) sentence(all);
	for (int i = 0; is_pinyin() && (FLAGS & O_SPECCAND) && used == 0 && i < sc.n; i++) {
		const Entry *e = &sc.e[i];
		if (strcmp(e->key, raw) || (e->kb && !(e->kb & 1))) continue;
		int pos = e->freq < 1 ? 0 : e->freq - 1;
		if (pos > ncand) pos = ncand;
		grow();
		memmove(&cands[pos + 1], &cands[pos], (ncand - pos) * sizeof(Cand));
		cands[pos] = (Cand){ e, all, e->freq, 0 };
		ncand++;
	}
}

/* Association: the words of the lexicons that go on from the committed word, by what follows. */
static void associate(const char *word)
{
	size_t n = strlen(word);
	const Lex *ls[2] = { &user, &lex };
	ncand = 0; hot = 0;
	memset(cursor, 0, sizeof cursor);
	for (int k = 0; k < 2; k++)
		for (int i = 0; i < ls[k]->n; i++)
			if (strlen(ls[k]->e[i].word) > n && !strncmp(ls[k]->e[i].word, word, n)) add_cand(&ls[k]->e[i], 0, 0);
	for (int i = 0; i < ncand; i++) cands[i].skip = n;
	finish();
	assn = ncand > 0;
}

/* 9-key pinyin, the second candidate list (window 4): the spellings the first digits not yet spelled can stand
 * for, the syllables of as many of them as can be (longest first), then the first digit's other letters (a, e
 * and o are syllables); a tap on one puts its letters in place of those digits. */
static char spells[64][8]; static int nspell, spellpos;
static void spellings(void)
{
	int n = 0;
	nspell = 0; spellpos = -1;
	if (!t9() || method == 14) return;
	for (int i = 0; in[i] && spellpos < 0; i++) if (in[i] != '\'' && n++ >= used && isdigit((unsigned char)in[i])) spellpos = i;
	if (spellpos < 0) return;
	const char *d = in + spellpos;
	int run = strspn(d, "23456789");
	for (int k = run < 6 ? run : 6; k > 0; k--)
		for (const char *s = SYLLABLES + 1; *s; s += strcspn(s, " ") + 1) {
			int j = 0;
			while (j < k && s[j] != ' ' && t9_digit(s[j]) == d[j]) j++;
			if (j == k && s[k] == ' ' && nspell < 64) snprintf(spells[nspell++], 8, "%.*s", k, s);
		}
	for (char c = 'a'; c <= 'z'; c++)
		if (t9_digit(c) == d[0] && !strchr("aeo", c) && nspell < 64) snprintf(spells[nspell++], 8, "%c", c);
}

static void respell(int i)
{
	spellings();
	if (i < 0 || i >= nspell) return;
	memcpy(in + spellpos, spells[i], strlen(spells[i]));
	build();
}

static void clear_comp(void)
{
	inlen = 0; in[0] = 0; used = 0; done[0] = 0; donecode[0] = 0; doneword[0] = 0; ncand = 0; hot = 0; assn = 0;
}

static int max_freq(const Lex *l, const char *key)
{
	int m = 0;
	for (int i = 0; i < l->n; i++) if (!strcmp(l->e[i].key, key) && l->e[i].freq > m) m = l->e[i].freq;
	return m;
}

/* Puts the committed phrase into the user dictionary above every word of the same code. */
static void learn(Lex *to, const Lex *sys, const char *code, const char *word)
{
	char *key = keyof(code);
	int f = max_freq(sys, key), u = max_freq(to, key);
	free(key);
	lex_add(to, code, word, (f > u ? f : u) + 1, SRC_USER, 0);
}

static void select_cand(int i)
{
	if (i < 0 || i >= ncand) return;
	const Entry *e = cands[i].e;
	char seed[512];
	if (assn) {                              /* the rest of the word goes, and on from that word */
		strncat(commit, cand_out(&cands[i]), sizeof commit - strlen(commit) - 1);
		snprintf(seed, sizeof seed, "%s", e->word);
		associate(seed);
		return;
	}
	strncat(done, cand_out(&cands[i]), sizeof done - strlen(done) - 1);
	strncat(doneword, cand_text(e), sizeof doneword - strlen(doneword) - 1);
	if (donecode[0]) strncat(donecode, "'", sizeof donecode - strlen(donecode) - 1);
	strncat(donecode, e->code, sizeof donecode - strlen(donecode) - 1);
	used += cands[i].used;
	char key[KEYMAX];
	if (rest_key(key) == 0) {
		strncat(commit, done, sizeof commit - strlen(commit) - 1);
		snprintf(seed, sizeof seed, "%s", e->word);
		if (method == 14) learn(&enuser, &en, doneword, doneword);
		else if (is_pinyin() && e->src != SRC_SC && e->src != SRC_EN) learn(&user, &lex, donecode, doneword);
		clear_comp();
		if ((is_pinyin() || method == 30) && (FLAGS & O_ASSN)) associate(seed);
	} else build();
}

static void commit_letters(void)
{
	char full[KEYMAX];
	const char *s = in;
	size_t n = strlen(commit);
	if (method == 31) { sp_expand(in, full); s = full; }
	if (method == 30) s = cand_out(&cands[hot]);    /* a handwriting's strokes are no text */
	for (; *s && n + 1 < sizeof commit; s++) if (*s != '\'') commit[n++] = *s;
	commit[n] = 0;
	clear_comp();
}

static const char *utf8(int ch)
{
	static char buf[8];
	if (ch <= 0) return "";                      /* -1: commit by the hot item, no symbol */
	if (ch < 0x80) snprintf(buf, sizeof buf, "%c", ch);
	else if (ch < 0x800) snprintf(buf, sizeof buf, "%c%c", 0xC0 | ch >> 6, 0x80 | (ch & 0x3F));
	else snprintf(buf, sizeof buf, "%c%c%c", 0xE0 | ch >> 12, 0x80 | (ch >> 6 & 0x3F), 0x80 | (ch & 0x3F));
	return buf;
}

static const char *full_width(int ch)
{
	static const char *ascii = ",.?!;:", *wide[] = { "\xef\xbc\x8c", "\xe3\x80\x82", "\xef\xbc\x9f", "\xef\xbc\x81", "\xef\xbc\x9b", "\xef\xbc\x9a" };
	const char *p = ch > 0 && ch < 128 ? strchr(ascii, ch) : NULL;
	return p ? wide[p - ascii] : utf8(ch);
}

enum { A_NONE, A_LETTER, A_BACK, A_ENTER, A_SPACE, A_DIGIT, A_PUNCT, A_SELECT, A_SELSPACE, A_HOT,
	A_SELHOT, A_PREV, A_NEXT, A_MODE, A_SPLIT, A_RESET, A_END };
#define PAGE 5

/* Key geometry of the soft qwerty keyboard (SetKeyBoardParam): for a..z at (letter - 'a') * 6
 * left, top, right, bottom, centre x, centre y; a letter without a key is all 0. */
static jint kb[26 * 6];

/* Pinyin correction (event 69): the letter whose key holds the point, else the nearest centre. */
static char touched(int x, int y)
{
	int best = -1;
	long bd = 0;
	for (int i = 0; i < 26; i++) {
		const jint *k = &kb[i * 6];
		if (k[2] <= k[0]) continue;
		if (x >= k[0] && x < k[2] && y >= k[1] && y < k[3]) return 'a' + i;
		long d = (long)(x - k[4]) * (x - k[4]) + (long)(y - k[5]) * (y - k[5]);
		if (best < 0 || d < bd) { best = i; bd = d; }
	}
	return best < 0 ? 0 : 'a' + best;
}

/* The one decision IsRequiredEvent and EventHandler share. */
static int decide(int type, int code, int p1, int p2)
{
	int comp = inlen > 0;
	if (!handles() || (type != 1 && type != 2)) return A_NONE;
	if (code == 169) return A_MODE;
	if (method == 5 && stroke_of(code)) return A_LETTER;
	if ((method == 5 || method == 30) && code >= 11 && code <= 69) return A_NONE;   /* other letters go on */
	if (code >= 43 && code <= 68) return comp || p1 != 139 || method == 14 ? A_LETTER : A_NONE;
	if (code >= 11 && code <= 36) return comp || method == 14 ? A_LETTER : A_NONE;
	if (code == 69) return is_pinyin() && touched(p1, p2) ? A_LETTER : A_NONE;
	if (t9() && code >= 3 && code <= 10) return A_LETTER;    /* on the 9-key panel digits compose, */
	if (t9() && code == 2 && comp) return A_SPLIT;           /* 1 splits, and candidates are touched */
	if (method == 31 && code == 70 && p1 == ';' && comp) return A_LETTER;
	if (!comp && !assn) return A_NONE;
	if (code >= 1 && code <= 10 && !t9()) return A_DIGIT;
	switch (code) {
	case 164: return A_SELHOT;
	case 165: return A_SELECT;
	case 166: return A_SELSPACE;
	case 167: return A_HOT;
	case 140: case 161: return A_NEXT;
	case 141: case 160: return A_PREV;
	case 100: return A_RESET;
	}
	if (method == 30 && (code == 136 || code == 184)) return A_END;    /* the written character goes too */
	if (!comp) return A_END;                     /* any other key ends the association */
	switch (code) {
	case 135: case 152: return A_ENTER;
	case 136: case 184: return A_BACK;
	case 137: return A_SPACE;
	case 70: case 145: return A_PUNCT;
	case 138: case 150: return A_SPLIT;
	}
	return A_NONE;
}

static char key_char(int code, int p1, int p2)
{
	if (method == 5) return stroke_of(code);
	if (code == 70) return (char)p1;
	if (code == 69) return touched(p1, p2);
	if (code <= 10) return '0' + code - 1;
	if (code >= 11 && code <= 36) return (method == 14 ? 'A' : 'a') + code - 11;
	return (method == 14 && p1 == 139 ? 'A' : 'a') + code - 43;
}

static void fill_ctx(JNIEnv *env, jobject ctx)
{
	if (!ctx) return;
	char disp[800], key[KEYMAX];
	int k = rest_key(key), live = (inlen > 0 || assn) && ncand > 0;
	snprintf(disp, sizeof disp, "%s", done);
	if (t9() && inlen && ncand) {               /* the letters of the best match over its digits */
		int m = strlen(cands[0].e->key);
		memcpy(key, cands[0].e->key, m < k ? m : k);
	}
	for (int i = 0; method == 5 && i < k; i++) strncat(disp, "一丨丿丶乛" + 3 * (key[i] - '1'), 3);
	if (method == 5 || method == 30) k = 0;     /* strokes show as such, a handwriting as nothing */
	for (int i = 0; i < k; ) {
		int n = is_pinyin() && !isdigit((unsigned char)key[i]) ? syllable(key + i) : k - i;
		if (i) strcat(disp, "'");
		strncat(disp, key + i, n);
		i += n;
	}
	spellings();
	jobject o = get_obj(env, ctx, "mInfoContext", "L" PKG "IMInfoContext;");
	set_short(env, o, "mStateId", inlen > 0 ? 2 : assn ? 5 : 1);
	set_short(env, o, "mInputMethodId", method);
	set_long(env, o, "mCandMode", candmode);
	o = get_obj(env, ctx, "mComp", "L" PKG "IMComp;");
	sb_set(env, get_obj(env, o, "mCompBuffer", SB), disp);
	sb_set(env, get_obj(env, o, "mHistoryBuffer", SB), "");
	set_long(env, o, "mLen", u16len(disp));
	set_long(env, o, "mSelCaret", u16len(disp));
	set_long(env, o, "mFlag", inlen > 0 ? 0x10 : 0);
	set_long(env, o, "mHistoryLen", 0);
	o = get_obj(env, ctx, "mCommit", "L" PKG "IMCommit;");
	sb_set(env, get_obj(env, o, "mCommitBuffer", SB), commit);
	set_long(env, o, "mLen", u16len(commit));
	for (int w = 0; w < 2; w++) {
		o = get_obj(env, ctx, w ? "mCand2" : "mCand1", "L" PKG "IMCand;");
		set_long(env, o, "mHotItemId", live && !w ? hot : -1);
		set_long(env, o, "mFlag", (w ? nspell > 0 : live) ? 0x10 : 0);
	}
}

/* ---------- engine natives ---------- */

/* After a load the candidates point into moved entries: list them again. */
static jboolean loaded(jboolean ok)
{
	if (inlen) build();
	else if (assn) clear_comp();
	return ok;
}

/* The wubi table stays: Java adds it once a process (DictResourceLoader.loadedTypes). */
static void free_all(void)
{
	lex_free(&lex); lex_free(&user); lex_free(&enuser); lex_free(&sc); lex_free(&en);
	clear_comp(); commit[0] = 0; inited = 0;
}

static void parse_row(JNIEnv *env, jbyteArray row, Lex *l, int src)
{
	jsize n = (*env)->GetArrayLength(env, row);
	jbyte *b = (*env)->GetByteArrayElements(env, row, NULL);
	parse((const char *)b, n, l, src, NULL);
	(*env)->ReleaseByteArrayElements(env, row, b, JNI_ABORT);
}

FN(jboolean, Initialize_1By_1Stream)(JNIEnv *env, jclass c, jobjectArray hdrs, jintArray methods, jobjectArray streams, jobjectArray b, jobjectArray d)
{
	char path[512];
	free_all();
	memcpy(opt, OPT_DEFAULT, sizeof opt);
	maxlen = 64;
	upath[0] = 0;
	jobject sys_en = streams && (*env)->GetArrayLength(env, streams) > 0 ? (*env)->GetObjectArrayElement(env, streams, 0) : NULL;
	if (sys_en) parse_row(env, sys_en, &en, SRC_EN);     /* stream 0: en_dic_sys */
	for (int i = 0; hdrs && i < (*env)->GetArrayLength(env, hdrs); i++) {
		jobject h = (*env)->GetObjectArrayElement(env, hdrs, i);
		if (!h) continue;
		int type = (int)get_long(env, h, "mDictType", "I");
		cstr(env, get_obj(env, h, "mDictFileName", STR), path, sizeof path);
		if (type == T_USER_CN) { strcpy(upath, path); load_file(path, &user, SRC_USER, NULL); }
		else if (type == T_USER_EN) load_file(path, &enuser, SRC_USER, NULL);
		else if (type == 0x01030001) load_file(path, &lex, SRC_CAT, NULL);
	}
	method = 3;
	inited = 1;
	return JNI_TRUE;
}

FN(jint, Terminate)(JNIEnv *env, jclass c)
{
	free_all();                 /* the user dictionary is not written: clear and import rely on it */
	return 0;
}

FN(jboolean, MapDict)(JNIEnv *env, jclass c, jobject buf, jint type, jint prio)
{
	const char *p = buf ? (*env)->GetDirectBufferAddress(env, buf) : NULL;
	if (!p) return JNI_FALSE;
	if (type != T_HW) parse(p, (size_t)(*env)->GetDirectBufferCapacity(env, buf), &lex, type == T_SYS ? SRC_SYS : SRC_CAT, NULL);
	return loaded(JNI_TRUE);
}

FN(jboolean, AddDict)(JNIEnv *env, jclass c, jobjectArray rows, jint type)
{
	for (int i = 0; rows && i < (*env)->GetArrayLength(env, rows); i++) {
		jbyteArray row = (*env)->GetObjectArrayElement(env, rows, i);
		if (!row) continue;
		if (type == T_EN_SYS) parse_row(env, row, &en, SRC_EN);
		else if (type == T_WUBI) parse_row(env, row, &wb, SRC_CAT);
		else parse_row(env, row, type == T_SC ? &sc : &lex, type == T_SC ? SRC_SC : SRC_CAT);
	}
	return loaded(JNI_TRUE);
}

FN(jboolean, AddUpdateDict)(JNIEnv *env, jclass c, jstring path, jint type)
{
	char p[512];
	return loaded(load_file(cstr(env, path, p, sizeof p), &lex, SRC_CAT, NULL) >= 0);
}

FN(jboolean, SetOption)(JNIEnv *env, jclass c, jobject o)
{
	static const char *names[] = { "mCompMaxLen", "mFuzzy", "mFlag", "mFlagEx", "mIMScheme", "mPinyinSplitChar",
		"mHanPhraseMaxLen", "mRecoRange", "mRecoSpeed", "mSPInputType" };
	for (int i = 0; i < 10; i++) opt[i] = get_long(env, o, names[i], i == 5 || i == 6 ? "S" : "J");
	maxlen = opt[0] > 0 && opt[0] < 64 ? (int)opt[0] : 64;
	return JNI_TRUE;
}

FN(jboolean, GetOption)(JNIEnv *env, jclass c, jobject o)
{
	static const char *names[] = { "mCompMaxLen", "mFuzzy", "mFlag", "mFlagEx", "mIMScheme", "mPinyinSplitChar",
		"mHanPhraseMaxLen", "mRecoRange", "mRecoSpeed", "mSPInputType" };
	for (int i = 0; i < 10; i++) {
		if (i == 5 || i == 6) set_short(env, o, names[i], (jshort)opt[i]);
		else set_long(env, o, names[i], opt[i]);
	}
	return JNI_TRUE;
}

FN(jint, SetActiveInputMethod)(JNIEnv *env, jclass c, jint id, jobject ctx)
{
	method = id; commit[0] = 0;
	clear_comp();
	if (id == 5 || id == 30) strokes_build();
	fill_ctx(env, ctx);
	return 0;
}

FN(jint, GetActiveInputMethod)(JNIEnv *env, jclass c) { return method; }

FN(jint, Reset)(JNIEnv *env, jclass c, jobject ctx)
{
	commit[0] = 0;
	clear_comp();
	fill_ctx(env, ctx);
	return 0;
}

FN(jboolean, IsRequiredEvent)(JNIEnv *env, jclass c, jint type, jint code, jint p1, jint p2)
{
	return decide(type, code, p1, p2) != A_NONE;
}

FN(jint, EventHandler)(JNIEnv *env, jclass c, jint type, jint code, jint p1, jint p2, jobject ctx)
{
	int a = decide(type, code, p1, p2);
	commit[0] = 0;
	switch (a) {
	case A_LETTER:
		assn = 0;
		if (method == 4 && inlen == 4) select_cand(hot);      /* a wubi code has four keys */
		if (inlen < maxlen) { in[inlen++] = key_char(code, p1, p2); in[inlen] = 0; }
		build();
		break;
	case A_SPLIT:
		if (in[inlen - 1] != '\'' && inlen < maxlen) { in[inlen++] = '\''; in[inlen] = 0; }
		break;
	case A_BACK:
		if (used > 0) { done[0] = donecode[0] = doneword[0] = 0; used = 0; }     /* undo the chosen words first */
		else in[--inlen] = 0;
		if (inlen == 0) clear_comp(); else build();
		break;
	case A_ENTER: commit_letters(); break;
	case A_SPACE: case A_SELHOT: select_cand(hot); break;
	case A_DIGIT: if (code > 1) select_cand(hot - hot % PAGE + code - 2); break;
	case A_SELECT: if (p2 == 4) respell(p1); else select_cand(p1); break;
	case A_SELSPACE: select_cand(p1); if (!inlen) strcat(commit, " "); break;
	case A_HOT: if (p2 != 4 && p1 >= 0 && p1 < ncand) hot = p1; break;
	case A_NEXT: if (hot - hot % PAGE + PAGE < ncand) hot = hot - hot % PAGE + PAGE; break;
	case A_PREV: hot = hot < PAGE ? 0 : hot - hot % PAGE - PAGE; break;
	case A_MODE: candmode = p1; break;
	case A_RESET: clear_comp(); break;
	case A_PUNCT:
		if (method == 14) { if (t9() && ncand) select_cand(hot); commit_letters(); strcat(commit, utf8(p1)); break; }
		while (inlen && ncand) select_cand(hot);   /* the hot words up to the end of the input */
		if (inlen) {                              /* no word for the rest: it goes as letters */
			char key[KEYMAX];
			rest_key(key);
			strncat(commit, done, sizeof commit - strlen(commit) - 1);
			strncat(commit, key, sizeof commit - strlen(commit) - 1);
		}
		clear_comp();
		strcat(commit, full_width(p1));
		break;
	case A_END:                                  /* refreshed, and the key goes on to the editor */
		clear_comp();
		fill_ctx(env, ctx);
		return 515;
	default:
		fill_ctx(env, ctx);
		return 514;
	}
	fill_ctx(env, ctx);
	return 513;
}

FN(jboolean, SetKeyBoardParam)(JNIEnv *env, jclass c, jintArray a)
{
	memset(kb, 0, sizeof kb);
	if (a && (*env)->GetArrayLength(env, a) >= 26 * 6) (*env)->GetIntArrayRegion(env, a, 0, 26 * 6, kb);
	return JNI_TRUE;
}

/* The text the last event committed. */
FN(jstring, GetActionBuffer)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, commit); }

FN(jboolean, CandSeekToBegin)(JNIEnv *env, jclass c, jint win)
{
	cursor[win & 7] = 0;
	return JNI_TRUE;
}

FN(jint, CandNextItem)(JNIEnv *env, jclass c, jint win, jobject item)
{
	int i = cursor[win & 7];
	if (win == 4) {
		spellings();
		if (i >= nspell) return -1;
		cursor[4]++;
		set_str(env, item, "mCandBuffer", spells[i]);
		set_str(env, item, "mExtendBuffer", "");
		set_long(env, item, "mPhraseInfo", 0);
		return i;
	}
	if (i >= ncand) return -1;
	cursor[win & 7]++;
	set_str(env, item, "mCandBuffer", cand_out(&cands[i]));
	set_str(env, item, "mExtendBuffer", "");
	set_long(env, item, "mPhraseInfo", cands[i].e->src == SRC_USER ? 1 : 0);
	return i;
}

/* One stroke of n points: 5 if it turns (a point lies off the line from its start to its end by
 * over a quarter of that line), else by its direction; '0' going left, which is no stroke. */
static char stroke_at(const jchar *p, int n)
{
	long long dx = p[2 * n - 2] - p[0], dy = p[2 * n - 1] - p[1], len2 = dx * dx + dy * dy;
	for (int i = 1; i < n - 1; i++) {
		long long cross = (p[2 * i] - p[0]) * dy - (p[2 * i + 1] - p[1]) * dx;
		if (cross * cross * 16 > len2 * len2) return '5';
	}
	if (llabs(dy) * 2 < llabs(dx)) return dx > 0 ? '1' : '0';
	if (llabs(dx) * 2 < llabs(dy)) return '2';
	return dx < 0 ? '3' : dy >= 0 ? '4' : '1';
}

/* The track holds x, y a point, (0xFFFF, 0) after each stroke and (0xFFFF, 0xFFFF) at its end. A
 * lone stroke to the left is the backspace gesture; other strokes give candidates, the first of
 * which goes to the editor at once (on type 30 Java takes it back before another is chosen). */
FN(jint, HandWritingEventHandler)(JNIEnv *env, jclass c, jcharArray track, jobject ctx)
{
	jsize n = track ? (*env)->GetArrayLength(env, track) : 0;
	jchar *p = track ? (*env)->GetCharArrayElements(env, track, NULL) : NULL;
	char code[72];
	int k = 0, cmd = 0;
	for (int i = 0, start = 0; i + 1 < n && k < maxlen; i += 2) {
		if (p[i] != 0xFFFF) continue;
		if (i > start) code[k++] = stroke_at(p + start, (i - start) / 2);
		start = i + 2;
		if (p[i + 1] == 0xFFFF) break;
	}
	code[k] = 0;
	if (p) (*env)->ReleaseCharArrayElements(env, track, p, JNI_ABORT);
	commit[0] = 0;
	if (k == 1 && code[0] == '0') { clear_comp(); cmd = '\b'; }
	else if (k) {
		clear_comp();
		strcpy(in, code); inlen = k;
		build();
		if (ncand) strcpy(commit, cand_out(&cands[0]));
		else clear_comp();
	}
	fill_ctx(env, ctx);
	if (ctx) set_long(env, get_obj(env, ctx, "mInfoContext", "L" PKG "IMInfoContext;"), "mHWCommond", cmd);
	return 0;
}

/* ---------- dictionary files ---------- */

FN(jboolean, GetDictInfo)(JNIEnv *env, jclass c, jstring path, jobject dict)
{
	char p[512];
	Hdr h = { 0 };
	int n = load_file(cstr(env, path, p, sizeof p), NULL, 0, &h);
	if (n < 0 || !dict) return JNI_FALSE;
	set_str(env, dict, "dictName", h.name);
	set_str(env, dict, "guid", h.guid);
	set_str(env, dict, "updateTime", h.time);
	set_int(env, dict, "version", h.version);
	set_long(env, dict, "dictItemNum", n);
	return JNI_TRUE;
}

FN(jboolean, SetDictInfo)(JNIEnv *env, jclass c, jstring path, jobject dict)
{
	char p[512];
	Lex l = { 0 };
	Hdr h = { 0 };
	if (load_file(cstr(env, path, p, sizeof p), &l, SRC_CAT, &h) < 0) return JNI_FALSE;
	h.version = (int)get_long(env, dict, "version", "I");
	cstr(env, get_obj(env, dict, "updateTime", STR), h.time, sizeof h.time);
	int ok = write_dict(p, &l, &h, 0);
	lex_free(&l);
	return ok;
}

FN(jboolean, SaveDictToFile)(JNIEnv *env, jclass c, jstring path, jint type)
{
	char p[512];
	Hdr h = { .name = "user" };
	if (!inited || (type != T_USER_CN && type != T_USER_EN)) return JNI_FALSE;   /* a terminated engine holds no words */
	return write_dict(cstr(env, path, p, sizeof p), type == T_USER_CN ? &user : &enuser, &h, 0);
}

/* Reads text (or a stand-in dictionary) at src into a dictionary file at dst named name; with
 * merge the words already in dst stay. Returns the number of words read, or -1. */
static int convert(JNIEnv *env, jstring name, jstring src, jstring dst, int merge)
{
	char s[512], d[512];
	Lex l = { 0 };
	Hdr h = { 0 };
	cancel = 0;
	converting = 1;
	cstr(env, dst, d, sizeof d);
	if (merge) load_file(d, &l, SRC_USER, NULL);
	int n = load_file(cstr(env, src, s, sizeof s), &l, SRC_USER, &h);
	if (!h.name[0]) cstr(env, name, h.name, sizeof h.name);
	if (n > 0 && !cancel && !write_dict(d, &l, &h, 0)) n = -1;
	lex_free(&l);
	converting = 0;
	return cancel ? -1 : n;
}

/* As the callers pass them: dictionary name, text input, dictionary output. */
FN(jint, ImportDictFileFromTxtFile)(JNIEnv *env, jclass c, jint type, jstring name, jstring txt, jstring out, jobject cb)
{
	return convert(env, name, txt, out, 1);
}

FN(jint, BuildDictFromText)(JNIEnv *env, jclass c, jint type, jstring name, jstring txt, jstring out, jstring desc, jobject cb)
{
	return convert(env, name, txt, out, 0);
}

FN(jint, BuildDictFileFromQpydFile)(JNIEnv *env, jclass c, jint type, jstring name, jstring src, jstring out, jstring log, jintArray a, jobject cb)
{
	return convert(env, name, src, out, 0);
}

FN(jint, ImportDictFileFromQpydFile)(JNIEnv *env, jclass c, jint type, jstring name, jstring src, jstring out, jstring log, jobject cb)
{
	return convert(env, name, src, out, 0);
}

/* As the callers pass them: text output first, then the dictionary; the engine's own user
 * dictionary is newer than its file. */
FN(jint, ExportTextFileFromDictFile)(JNIEnv *env, jclass c, jstring txt, jstring dict, jobject cb)
{
	char t[512], d[512];
	Lex l = { 0 };
	const Lex *from = &l;
	cstr(env, txt, t, sizeof t);
	cstr(env, dict, d, sizeof d);
	if (inited && upath[0] && !strcmp(d, upath)) from = &user;
	else if (load_file(d, &l, SRC_USER, NULL) < 0) return -1;
	FILE *f = fopen(t, "wb");
	int n = f ? from->n : -1;
	for (int i = 0; f && i < from->n; i++) fprintf(f, "%s\t%s\t%d\n", from->e[i].code, from->e[i].word, from->e[i].freq);
	if (f) fclose(f);
	lex_free(&l);
	return n;
}

FN(void, DictConvertCancel)(JNIEnv *env, jclass c) { cancel = 1; }

/* Incremental update of a category file: the word may arrive as the code, with an empty phrase;
 * its pinyin then comes from the lexicon. */
static Lex inc; static Hdr inch; static char incpath[512];
static int default_encode(const char *word, char sep, char *out, size_t size);

FN(jboolean, CateDictIncrementUpdateInitialize)(JNIEnv *env, jclass c, jstring path)
{
	lex_free(&inc); memset(&inch, 0, sizeof inch);
	return load_file(cstr(env, path, incpath, sizeof incpath), &inc, SRC_CAT, &inch) >= 0;
}

FN(jboolean, CateDictIncrementUpdateAddPhrase)(JNIEnv *env, jclass c, jstring enc, jstring phr, jint flag)
{
	char e[256], w[256], code[256];
	cstr(env, enc, e, sizeof e); cstr(env, phr, w, sizeof w);
	if (!w[0]) { strcpy(w, e); if (!default_encode(w, '\'', code, sizeof code)) return JNI_FALSE; }
	else strcpy(code, e);
	lex_add(&inc, code, w, 1, SRC_CAT, 0);
	return JNI_TRUE;
}

FN(jboolean, CateDictIncrementUpdateDeletePhrase)(JNIEnv *env, jclass c, jstring enc, jstring phr)
{
	char e[256], w[256];
	int found = 0;
	cstr(env, enc, e, sizeof e); cstr(env, phr, w, sizeof w);
	for (int i = inc.n - 1; i >= 0; i--)
		if (!strcmp(inc.e[i].word, w[0] ? w : e)) { lex_del(&inc, i); found = 1; }
	return found;
}

FN(jboolean, CateDictIncrementUpdateSaveToFile)(JNIEnv *env, jclass c)
{
	return incpath[0] && write_dict(incpath, &inc, &inch, 0);
}

FN(jboolean, CateDictIncrementUpdateTerminate)(JNIEnv *env, jclass c)
{
	lex_free(&inc); incpath[0] = 0;
	return JNI_TRUE;
}

/* ---------- custom phrases and websites ---------- */

typedef struct { char path[512]; int open; Lex l; Hdr h; } ScFile;
static ScFile scf[8];

/* A handle stays bound to its path, so opening the same file again gives the same handle; a
 * closed handle is given to another file only when no slot is left. */
FN(jint, SCDictMgrInitialize)(JNIEnv *env, jclass c, jstring path)
{
	char p[512];
	int i, spare = -1;
	cstr(env, path, p, sizeof p);
	for (i = 0; i < 8 && strcmp(scf[i].path, p); i++)
		if (!scf[i].open && (spare < 0 || (scf[spare].path[0] && !scf[i].path[0]))) spare = i;
	if (i == 8 && (i = spare) < 0) return -1;
	ScFile *f = &scf[i];
	if (!f->open) {
		strcpy(f->path, p);
		memset(&f->h, 0, sizeof f->h);
		load_file(p, &f->l, SRC_CAT, &f->h);
		f->open = 1;
	}
	return i + 1;
}

static ScFile *sc_get(int h) { return h >= 1 && h <= 8 && scf[h - 1].open ? &scf[h - 1] : NULL; }

FN(jint, GetSCDictTotal)(JNIEnv *env, jclass c, jint h) { return sc_get(h) ? sc_get(h)->l.n : 0; }

FN(jboolean, GetSCDictItem)(JNIEnv *env, jclass c, jint h, jint i, jobject item)
{
	ScFile *f = sc_get(h);
	if (!f || i < 0 || i >= f->l.n) return JNI_FALSE;
	set_str(env, item, "mPhrase", f->l.e[i].word);
	set_str(env, item, "mEncode", f->l.e[i].code);
	set_int(env, item, "mFixPos", f->l.e[i].freq);
	set_int(env, item, "mKBType", f->l.e[i].kb);
	return JNI_TRUE;
}

FN(jboolean, SCDictAppend)(JNIEnv *env, jclass c, jint h, jstring phr, jstring enc, jint pos, jint kb)
{
	char w[512], e[128];
	ScFile *f = sc_get(h);
	if (!f || !cstr(env, phr, w, sizeof w)[0] || !cstr(env, enc, e, sizeof e)[0]) return JNI_FALSE;
	Entry *x = lex_find(&f->l, e, w);
	if (x) { x->freq = pos; x->kb = kb; }
	else lex_add(&f->l, e, w, pos, SRC_CAT, kb);
	return JNI_TRUE;
}

FN(jboolean, SCDictDelete)(JNIEnv *env, jclass c, jint h, jstring phr, jstring enc)
{
	char w[512], e[128];
	ScFile *f = sc_get(h);
	if (!f) return JNI_FALSE;
	cstr(env, phr, w, sizeof w); cstr(env, enc, e, sizeof e);
	for (int i = 0; i < f->l.n; i++)
		if (!strcmp(f->l.e[i].word, w) && !strcmp(f->l.e[i].code, e)) { lex_del(&f->l, i); return JNI_TRUE; }
	return JNI_FALSE;
}

FN(jboolean, SCDictMgrTerminate)(JNIEnv *env, jclass c, jint h)
{
	ScFile *f = sc_get(h);
	if (!f) return JNI_FALSE;
	int ok = write_dict(f->path, &f->l, &f->h, 1);
	lex_free(&f->l);
	f->open = 0;
	return ok;
}

/* The pinyin of each character of word (its most frequent single-character entry), joined by
 * sep; 0 if a character has none. */
static int default_encode(const char *word, char sep, char *out, size_t size)
{
	out[0] = 0;
	for (const char *p = word; *p; ) {
		int n = 1;
		while ((p[n] & 0xC0) == 0x80) n++;
		const Entry *best = NULL;
		const Lex *ls[2] = { &lex, &user };
		for (int k = 0; k < 2; k++)
			for (int i = 0; i < ls[k]->n; i++) {
				const Entry *e = &ls[k]->e[i];
				if ((int)strlen(e->word) == n && !strncmp(e->word, p, n) && (!best || e->freq > best->freq)) best = e;
			}
		if (!best) return 0;
		if (out[0]) strncat(out, &sep, 1);
		strncat(out, best->key, size - strlen(out) - 1);
		p += n;
	}
	return out[0] != 0;
}

FN(jstring, GetPhraseDefaultEncode)(JNIEnv *env, jclass c, jint kind, jstring phrase, jchar sep, jint type)
{
	char w[256], out[512];
	cstr(env, phrase, w, sizeof w);
	if (!default_encode(w, (char)sep, out, sizeof out)) out[0] = 0;   /* a character it can't spell: no code */
	return (*env)->NewStringUTF(env, out);
}

/* ---------- symbols ---------- */

static Lex symcat, syms, symfreq;    /* syms: word = symbol, src = category index */

static void parse_symbols(const char *b, size_t len)
{
	char *text = malloc(len + 1), *save = NULL;
	int cat = -1;
	memcpy(text, b, len); text[len] = 0;
	for (char *line = strtok_r(text, "\r\n", &save); line; line = strtok_r(NULL, "\r\n", &save)) {
		size_t n = strlen(line);
		if (line[0] == '[' && line[n - 1] == ']') { line[n - 1] = 0; lex_add(&symcat, "", line + 1, 0, ++cat, 0); }
		else if (cat >= 0) { char idx[16]; snprintf(idx, sizeof idx, "%d", syms.n); lex_add(&syms, idx, line, 0, cat, 0); }
	}
	free(text);
}

static const Entry *sym_at(int cat, int s)
{
	for (int i = 0; i < syms.n; i++) if (syms.e[i].src == cat && s-- == 0) return &syms.e[i];
	return NULL;
}

FN(jboolean, SymbolReadInitialize)(JNIEnv *env, jclass c, jbyteArray data)
{
	lex_free(&symcat); lex_free(&syms);
	if (!data) return JNI_FALSE;
	jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
	parse_symbols((const char *)b, (*env)->GetArrayLength(env, data));
	(*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
	return symcat.n > 0;
}

FN(jint, SymbolReadGetCateTotal)(JNIEnv *env, jclass c) { return symcat.n; }

FN(jint, SymbolReadGetCateNameLen)(JNIEnv *env, jclass c, jint i) { return i >= 0 && i < symcat.n ? (jint)u16len(symcat.e[i].word) : 0; }

FN(jstring, SymbolReadGetCateNameString)(JNIEnv *env, jclass c, jint i)
{
	return i >= 0 && i < symcat.n ? (*env)->NewStringUTF(env, symcat.e[i].word) : NULL;
}

FN(jint, SymbolReadGetCateSymbolTotal)(JNIEnv *env, jclass c, jint cat)
{
	int n = 0;
	for (int i = 0; i < syms.n; i++) n += syms.e[i].src == cat;
	return n;
}

FN(jint, SymbolReadGetCateSymbolLen)(JNIEnv *env, jclass c, jint cat, jint s)
{
	const Entry *e = sym_at(cat, s);
	return e ? (jint)u16len(e->word) : 0;
}

FN(jstring, SymbolReadGetCateSymbolString)(JNIEnv *env, jclass c, jint cat, jint s)
{
	const Entry *e = sym_at(cat, s);
	return e ? (*env)->NewStringUTF(env, e->word) : NULL;
}

FN(jboolean, SymbolReadTerminate)(JNIEnv *env, jclass c) { lex_free(&symcat); lex_free(&syms); return JNI_TRUE; }

FN(jboolean, SymbolListInitialize)(JNIEnv *env, jclass c, jbyteArray data)
{
	lex_free(&symfreq);
	if (!data) return JNI_FALSE;
	jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
	jsize n = (*env)->GetArrayLength(env, data);
	char *text = malloc(n + 1), *save = NULL;
	memcpy(text, b, n); text[n] = 0;
	(*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
	for (char *line = strtok_r(text, "\r\n", &save); line; line = strtok_r(NULL, "\r\n", &save)) {
		char idx[16];
		snprintf(idx, sizeof idx, "%d", symfreq.n);
		lex_add(&symfreq, idx, line, 0, 0, 0);
	}
	free(text);
	return symfreq.n > 0;
}

FN(jlong, SymbolListGetTotal)(JNIEnv *env, jclass c) { return symfreq.n; }

FN(jstring, SymbolListGetSymbolString)(JNIEnv *env, jclass c, jlong i)
{
	return i >= 0 && i < symfreq.n ? (*env)->NewStringUTF(env, symfreq.e[i].word) : NULL;
}

FN(jboolean, SymbolListTerminate)(JNIEnv *env, jclass c) { lex_free(&symfreq); return JNI_TRUE; }

/* ---------- natives no Java code calls: 0, false or null ---------- */

#define NONE(r, name) FN(r, name)(JNIEnv *env, jclass c) { return 0; }
NONE(jboolean, Initialize) NONE(jint, CreateDict) NONE(jint, OpenDict) NONE(jboolean, CloseDict)
NONE(jboolean, SaveDict) NONE(jboolean, CleanDict) NONE(jboolean, CleanDictFile) NONE(jstring, GetItem)
NONE(jint, GetItemTotal) NONE(jboolean, SetDictUpdateTime) NONE(jboolean, SetDictVersion)
NONE(jint, GetPhraseEncodeTotal) NONE(jint, GetPhraseEncodeList) NONE(jstring, GetSegmentItem)
NONE(jint, GetSegmentItemTotal) NONE(jint, GetCacheTotal) NONE(jboolean, GetCacheItem)
NONE(jboolean, CandIsLastItem) NONE(jint, CandPrevItem) NONE(jboolean, UserDictAddPhrase)
NONE(jboolean, CopyFile) NONE(jint, AddDictItem) NONE(jint, DeleteDictItem) NONE(jboolean, CalcProirity)
NONE(jint, BuildV2DictFromV1Dict) NONE(jint, GetInputMethodList) NONE(jstring, SecurityGetEncryptKey)
NONE(jboolean, SymbolListAdd) NONE(jboolean, SymbolListDelete) NONE(jboolean, SymbolListBuildBlock)
NONE(jlong, SymbolListGetBlockSize) NONE(jlong, SymbolListGetIndex) NONE(jboolean, SymbolListSaveToFile)
NONE(jint, SymbolReadGetCateIndex) NONE(jint, SymbolReadGetCateSymbolIndex) NONE(jint, SymbolReadGetCateSymbolWidth)
NONE(jboolean, SymbolWriteInitialize) NONE(jboolean, SymbolWriteAppendCate) NONE(jboolean, SymbolWriteInsertCate)
NONE(jboolean, SymbolWriteDeleteCate) NONE(jboolean, SymbolWriteAppendCateSymbol)
NONE(jboolean, SymbolWriteInsertCateSymbol) NONE(jboolean, SymbolWriteDeleteCateSymbol)
NONE(jint, SymbolWriteGetCateTotal) NONE(jint, SymbolWriteGetCateIndex) NONE(jint, SymbolWriteGetCateNameLen)
NONE(jstring, SymbolWriteGetCateNameString) NONE(jint, SymbolWriteGetCateSymbolTotal)
NONE(jint, SymbolWriteGetCateSymbolIndex) NONE(jint, SymbolWriteGetCateSymbolLen)
NONE(jstring, SymbolWriteGetCateSymbolString) NONE(jint, SymbolWriteGetCateSymbolWidth)
NONE(jint, SymbolWriteGetSaveBufSize) NONE(jint, SymbolWriteSaveToBuf) NONE(jboolean, SymbolWriteTerminate)
FN(void, SetCandParam)(JNIEnv *env, jclass c) {}
FN(void, SetKbdWindowParam)(JNIEnv *env, jclass c) {}
