/*
 * Stand-in for libqqpyserver, the maker's native input engine, which the project does not hold.
 * Written here against JNI for server/IMProxy: a plain pinyin engine, not the real one.
 *
 * What it does: loads word lists (system lexicon mapped by MapDict, user, category and custom
 * phrase dictionaries), splits typed letters into syllables, offers candidates by exact and prefix
 * match ordered by frequency, commits a choice and learns it into the user dictionary, and serves
 * dictionary files, custom phrases and symbol tables. Methods 1, 2 and 3 are pinyin; every other
 * method passes its keys through to the editor. The natives that no Java code calls return 0,
 * false or null.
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
enum { SRC_SYS, SRC_CAT, SRC_USER, SRC_SC };

typedef struct { char *code, *key, *word; int freq, src, kb; } Entry;
typedef struct { Entry *e; int n, cap; } Lex;
typedef struct { char name[128], guid[64], time[64]; int version, count; } Hdr;
typedef struct { const Entry *e; int used, freq, group; } Cand;

static Lex lex, user, enuser, sc;          /* engine dictionaries */
static char upath[512];                     /* CN user dictionary file named at initialisation */
static int inited, method = 3, candmode, maxlen = 64, converting, cancel;
static jlong opt[10]; static int optset;

static char in[72]; static int inlen;       /* typed letters and split marks */
static char done[512], donecode[256];       /* words chosen for the consumed letters */
static int used;                            /* letters consumed by the chosen words */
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

/* Parses text dictionary data into l (if given) and its header into h (if given); returns the
 * number of entries read. Fields are split by tabs, or by spaces in a line without tabs. */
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
		char *s2 = NULL, *f[4] = { 0 };
		int k = 0;
		for (char *t = strtok_r(line, sep, &s2); t && k < 4; t = strtok_r(NULL, sep, &s2)) f[k++] = t;
		if (k < 2) continue;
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

static int is_pinyin(void) { return method >= 1 && method <= 3; }

/* Letters of the unconsumed input (split marks dropped), and the syllable split for display. */
static int rest_key(char *key)
{
	int n = 0, k = 0;
	for (int i = 0; i < inlen; i++) if (in[i] != '\'') { if (n++ >= used) key[k++] = in[i]; }
	key[k] = 0;
	return k;
}

static int boundary(const char *key, int at)
{
	for (int i = 0; key[i]; i += syllable(key + i)) if (i == at) return 1;
	return 0;
}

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

static void match(const Lex *l, const char *key, int klen)
{
	for (int i = 0; i < l->n; i++) {
		const Entry *e = &l->e[i];
		int elen = strlen(e->key);
		if (!elen) continue;
		if (!strcmp(e->key, key)) add_cand(e, klen, 0);
		else if (elen > klen && !strncmp(e->key, key, klen)) add_cand(e, klen, 1);
		else if (elen < klen && !strncmp(key, e->key, elen) && boundary(key, elen)) add_cand(e, elen, 2);
	}
}

/* Candidates: exact, then completions, then words for the leading syllables; custom phrases of
 * the exact code go in at their own position. At most 100 are kept. */
static void build(void)
{
	char key[72];
	int klen = rest_key(key);
	ncand = 0; hot = 0;
	memset(cursor, 0, sizeof cursor);
	if (!klen) return;
	match(&user, key, klen);
	match(&lex, key, klen);
	qsort(cands, ncand, sizeof(Cand), cand_cmp);
	if (ncand > 100) ncand = 100;
	for (int i = 0; used == 0 && i < sc.n; i++) {
		const Entry *e = &sc.e[i];
		if (strcmp(e->key, key) || (e->kb && !(e->kb & 1))) continue;
		int pos = e->freq < 1 ? 0 : e->freq - 1;
		if (pos > ncand) pos = ncand;
		grow();
		memmove(&cands[pos + 1], &cands[pos], (ncand - pos) * sizeof(Cand));
		cands[pos] = (Cand){ e, klen, e->freq, 0 };
		ncand++;
	}
}

/* Text a candidate commits: a website phrase "name:url" gives its address. */
static const char *cand_text(const Entry *e)
{
	const char *c = strchr(e->word, ':');
	return c && (!strncmp(c + 1, "www.", 4) || !strncmp(c + 1, "http", 4)) ? c + 1 : e->word;
}

static void clear_comp(void)
{
	inlen = 0; in[0] = 0; used = 0; done[0] = 0; donecode[0] = 0; ncand = 0; hot = 0;
}

static int max_freq(const Lex *l, const char *key)
{
	int m = 0;
	for (int i = 0; i < l->n; i++) if (!strcmp(l->e[i].key, key) && l->e[i].freq > m) m = l->e[i].freq;
	return m;
}

/* Puts the committed phrase into the user dictionary above every word of the same code. */
static void learn(const char *code, const char *word)
{
	char *key = keyof(code);
	int f = max_freq(&lex, key), u = max_freq(&user, key);
	free(key);
	lex_add(&user, code, word, (f > u ? f : u) + 1, SRC_USER, 0);
}

static void select_cand(int i)
{
	if (i < 0 || i >= ncand) return;
	const Entry *e = cands[i].e;
	strncat(done, cand_text(e), sizeof done - strlen(done) - 1);
	if (donecode[0]) strncat(donecode, "'", sizeof donecode - strlen(donecode) - 1);
	strncat(donecode, e->code, sizeof donecode - strlen(donecode) - 1);
	used += cands[i].used;
	char key[72];
	if (rest_key(key) == 0) {
		strncat(commit, done, sizeof commit - strlen(commit) - 1);
		if (e->src != SRC_SC) learn(donecode, done);
		clear_comp();
	} else build();
}

static void commit_letters(void)
{
	size_t n = strlen(commit);
	for (int i = 0; i < inlen && n + 1 < sizeof commit; i++) if (in[i] != '\'') commit[n++] = in[i];
	commit[n] = 0;
	clear_comp();
}

static const char *full_width(int ch)
{
	static const char *ascii = ",.?!;:", *wide[] = { "\xef\xbc\x8c", "\xe3\x80\x82", "\xef\xbc\x9f", "\xef\xbc\x81", "\xef\xbc\x9b", "\xef\xbc\x9a" };
	static char buf[8];
	const char *p = ch > 0 && ch < 128 ? strchr(ascii, ch) : NULL;
	if (p) return wide[p - ascii];
	if (ch <= 0) return "";                      /* -1: commit by the hot item, no symbol */
	if (ch < 0x80) snprintf(buf, sizeof buf, "%c", ch);
	else if (ch < 0x800) snprintf(buf, sizeof buf, "%c%c", 0xC0 | ch >> 6, 0x80 | (ch & 0x3F));
	else snprintf(buf, sizeof buf, "%c%c%c", 0xE0 | ch >> 12, 0x80 | (ch >> 6 & 0x3F), 0x80 | (ch & 0x3F));
	return buf;
}

enum { A_NONE, A_LETTER, A_BACK, A_ENTER, A_SPACE, A_DIGIT, A_PUNCT, A_SELECT, A_SELSPACE, A_HOT,
	A_SELHOT, A_PREV, A_NEXT, A_MODE, A_SPLIT, A_RESET };
#define PAGE 5

/* The one decision IsRequiredEvent and EventHandler share. */
static int decide(int type, int code, int p1)
{
	int comp = inlen > 0;
	if (!is_pinyin() || (type != 1 && type != 2)) return A_NONE;
	if (code == 169) return A_MODE;
	if (code >= 43 && code <= 68) return comp || p1 != 139 ? A_LETTER : A_NONE;
	if (code >= 11 && code <= 36) return comp ? A_LETTER : A_NONE;
	if (!comp) return A_NONE;
	if (code >= 1 && code <= 10) return A_DIGIT;
	switch (code) {
	case 135: case 152: return A_ENTER;
	case 136: case 184: return A_BACK;
	case 137: return A_SPACE;
	case 70: case 145: return A_PUNCT;
	case 138: case 150: return A_SPLIT;
	case 164: return A_SELHOT;
	case 165: return A_SELECT;
	case 166: return A_SELSPACE;
	case 167: return A_HOT;
	case 140: case 161: return A_NEXT;
	case 141: case 160: return A_PREV;
	case 100: return A_RESET;
	}
	return A_NONE;
}

static void fill_ctx(JNIEnv *env, jobject ctx)
{
	if (!ctx) return;
	char disp[600], key[72];
	int k = rest_key(key), live = inlen > 0 && ncand > 0;
	snprintf(disp, sizeof disp, "%s", done);
	for (int i = 0; i < k; ) {
		int n = syllable(key + i);
		if (i) strcat(disp, "'");
		strncat(disp, key + i, n);
		i += n;
	}
	jobject o = get_obj(env, ctx, "mInfoContext", "L" PKG "IMInfoContext;");
	set_short(env, o, "mStateId", inlen > 0 ? 2 : 1);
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
		set_long(env, o, "mHotItemId", live ? hot : -1);
		set_long(env, o, "mFlag", live ? 0x10 : 0);
	}
}

/* ---------- engine natives ---------- */

/* After a load the candidates point into moved entries: list them again. */
static jboolean loaded(jboolean ok)
{
	if (inlen) build();
	return ok;
}

static void free_all(void)
{
	lex_free(&lex); lex_free(&user); lex_free(&enuser); lex_free(&sc);
	clear_comp(); commit[0] = 0; inited = 0;
}

FN(jboolean, Initialize_1By_1Stream)(JNIEnv *env, jclass c, jobjectArray hdrs, jintArray methods, jobjectArray streams, jobjectArray b, jobjectArray d)
{
	char path[512];
	free_all();
	upath[0] = 0;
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
		if (!row || type == T_EN_SYS || type == T_WUBI) continue;     /* those methods pass keys through */
		jsize n = (*env)->GetArrayLength(env, row);
		jbyte *b = (*env)->GetByteArrayElements(env, row, NULL);
		parse((const char *)b, n, type == T_SC ? &sc : &lex, type == T_SC ? SRC_SC : SRC_CAT, NULL);
		(*env)->ReleaseByteArrayElements(env, row, b, JNI_ABORT);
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
	optset = 1;
	return JNI_TRUE;
}

FN(jboolean, GetOption)(JNIEnv *env, jclass c, jobject o)
{
	static const char *names[] = { "mCompMaxLen", "mFuzzy", "mFlag", "mFlagEx", "mIMScheme", "mPinyinSplitChar",
		"mHanPhraseMaxLen", "mRecoRange", "mRecoSpeed", "mSPInputType" };
	for (int i = 0; optset && i < 10; i++) {
		if (i == 5 || i == 6) set_short(env, o, names[i], (jshort)opt[i]);
		else set_long(env, o, names[i], opt[i]);
	}
	return JNI_TRUE;
}

FN(jint, SetActiveInputMethod)(JNIEnv *env, jclass c, jint id, jobject ctx)
{
	method = id; commit[0] = 0;
	clear_comp();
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
	return decide(type, code, p1) != A_NONE;
}

FN(jint, EventHandler)(JNIEnv *env, jclass c, jint type, jint code, jint p1, jint p2, jobject ctx)
{
	int a = decide(type, code, p1);
	commit[0] = 0;
	switch (a) {
	case A_LETTER:
		if (inlen < maxlen) { in[inlen++] = 'a' + (code >= 43 ? code - 43 : code - 11); in[inlen] = 0; }
		build();
		break;
	case A_SPLIT:
		if (in[inlen - 1] != '\'' && inlen < maxlen) { in[inlen++] = '\''; in[inlen] = 0; }
		break;
	case A_BACK:
		if (used > 0) { done[0] = donecode[0] = 0; used = 0; }     /* undo the chosen words first */
		else in[--inlen] = 0;
		if (inlen == 0) clear_comp(); else build();
		break;
	case A_ENTER: commit_letters(); break;
	case A_SPACE: case A_SELHOT: select_cand(hot); break;
	case A_DIGIT: if (code > 1) select_cand(hot - hot % PAGE + code - 2); break;
	case A_SELECT: select_cand(p1); break;
	case A_SELSPACE: select_cand(p1); if (!inlen) strcat(commit, " "); break;
	case A_HOT: if (p1 >= 0 && p1 < ncand) hot = p1; break;
	case A_NEXT: if (hot - hot % PAGE + PAGE < ncand) hot = hot - hot % PAGE + PAGE; break;
	case A_PREV: hot = hot < PAGE ? 0 : hot - hot % PAGE - PAGE; break;
	case A_MODE: candmode = p1; break;
	case A_RESET: clear_comp(); break;
	case A_PUNCT:
		while (inlen && ncand) select_cand(hot);   /* the hot words up to the end of the input */
		if (inlen) {                              /* no word for the rest: it goes as letters */
			char key[72];
			rest_key(key);
			strncat(commit, done, sizeof commit - strlen(commit) - 1);
			strncat(commit, key, sizeof commit - strlen(commit) - 1);
			clear_comp();
		}
		strcat(commit, full_width(p1));
		break;
	default:
		fill_ctx(env, ctx);
		return 514;
	}
	fill_ctx(env, ctx);
	return 513;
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
	if (i >= ncand) return -1;
	cursor[win & 7]++;
	set_str(env, item, "mCandBuffer", cand_text(cands[i].e));
	set_str(env, item, "mExtendBuffer", "");
	set_long(env, item, "mPhraseInfo", cands[i].e->src == SRC_USER ? 1 : 0);
	return i;
}

FN(jint, HandWritingEventHandler)(JNIEnv *env, jclass c, jcharArray strokes, jobject ctx)
{
	commit[0] = 0;                  /* no recogniser here: no result */
	fill_ctx(env, ctx);
	if (ctx) set_long(env, get_obj(env, ctx, "mInfoContext", "L" PKG "IMInfoContext;"), "mHWCommond", 0);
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
	if (type != T_USER_CN && type != T_USER_EN) return JNI_FALSE;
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
	if (inited && upath[0] && !strcmp(cstr(env, dict, d, sizeof d), upath)) from = &user;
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
	default_encode(w, (char)sep, out, sizeof out);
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
NONE(jboolean, SetKeyBoardParam)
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
