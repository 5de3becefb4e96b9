/*
 * Empty class that declares no members.
 */
package com.tencent.qqpinyin.guide;

public class GuideMarker {
	
}
