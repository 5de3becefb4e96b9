package com.tencent.qqpinyin.skin.platform;

import com.tencent.qqpinyin.skin.api.SkinCursor;

/**
 * The skin cursor slot of the skin environment; it carries no state.
 */
final class SkinHelper implements SkinCursor {
}
