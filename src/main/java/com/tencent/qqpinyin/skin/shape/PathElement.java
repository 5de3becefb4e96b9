/*
 * Vector path element built from line and cubic Bezier commands with their points. read decodes
 * the commands, counts the points they need and reads that many; setOffset scales the points. draw
 * turns them into an android Path placed at the target rectangle and fills it through the fill
 * child, solid or gradient. It then sets the pen from the stroke child and clips to the path
 * before drawing child E; all three are indices into the ElementList passed as obj.
 */
package com.tencent.qqpinyin.skin.shape;

import android.graphics.Path;

import com.tencent.qqpinyin.skin.api.ElementList;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.ScaleParams;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.ViewElement;
import com.tencent.qqpinyin.skin.config.SkinElement;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.util.ByteReader;

import java.util.Arrays;

public final class PathElement extends SkinElement implements ViewElement{
	/**
	 * 类型.
	 */
	protected int type;
	/**
	 * 图层.
	 */
	protected int layer;
	/**
	 * 填充元素索引.
	 */
	protected int fillChild;
	/**
	 * 命令数量.
	 */
	protected int commandCount;
	/**
	 * 线条元素索引.
	 */
	protected int strokeId;
	/**
	 * 命令数组.
	 */
	protected int[] commands;
	/**
	 * 点坐标数组.
	 */
	protected float[][] points;
	/**
	 * 子元素索引.
	 */
	protected int childE;
	/**
	 * 资源管理器.
	 */
	protected ServiceLocator manager;
	
	/**
	 * Leaves manager null, while draw dereferences it for the glow lookup.
	 */
	PathElement() {
		
	}
	
	public PathElement(ServiceLocator manager) {
		this.type = 8;
		this.manager = manager;
	}
	/**
	 * 计算所有命令需要的点数量.
	 * @return 点数量
	 */
	private int countPoints() {
		// Lines take 2 points, Beziers 4, any other command none: commands [0, 1, 7] need 6
		// points. Needs commands to hold at least commandCount entries.
		int cnt = 0;
		for (int i = 0; i < commandCount; i++) {
			if (commands[i] == PathOp.EQSPathLine.value) {
				cnt += 2;
			} else if (commands[i] == PathOp.EQSPathBezier.value) {
				cnt += 4;
			}
		}
		
		return cnt;
	}
	
	@Override
	public final int getIndex() {
		return 8;
	}

	@Override
	public final int read(byte[] bs, int bsSize, int dataPos) {
		int nRet = 0;
		if (bs == null || bsSize < 20) {
			nRet = 0;
		} else {
			// Header: type and layer as shorts, then fillChild, strokeId, childE and commandCount
			// as ints, 24 bytes in all, followed by the commands and then the points.
			int iStart = dataPos;
			
			type = ByteReader.readShort(bs, iStart);
			iStart += 2;
			
			layer = ByteReader.readShort(bs, iStart);
			iStart += 2;
			
			fillChild = ByteReader.readInt(bs, iStart);
			iStart += 4;
			
			strokeId = ByteReader.readInt(bs, iStart);
			iStart += 4;
			
			childE = ByteReader.readInt(bs, iStart);
			iStart += 4;
			
			commandCount = ByteReader.readInt(bs, iStart);
			iStart += 4;
			
			int pointCnt;
			long bytesCanRead;
			// Computed in long so a huge commandCount cannot overflow; a negative count or a
			// buffer too small for the commands gives 0, and fields already read keep their new
			// values.
			long leastBytes = 4 + 2 + 2 + 4 + 4 + 4 + 4L * commandCount;
			if (commandCount >= 0 && bsSize >= leastBytes) {
				commands = new int[commandCount];
				for (int i = 0; i < commandCount; i++) {
					commands[i] = ByteReader.readInt(bs, iStart);
					iStart += 4;
				}
				
				pointCnt = countPoints();
				
				// Each point is two 4-byte ints: for commands [0, 1], leastBytes is 32 and 6
				// points add 48, so 80 bytes are needed and 80 is returned.
				bytesCanRead = leastBytes + pointCnt * 8L;
				if (bsSize >= bytesCanRead) {
					points = new float[pointCnt][2];

					for (int i = 0; i < pointCnt; i++) {
						Point2 point = ByteReader.readPoint(bs, iStart);
						// Stored as floats, so setOffset's scaling keeps fractional results.
						points[i][0] = point.x;
						points[i][1] = point.y;
						iStart += 8;
					}

					nRet = iStart - dataPos;
				} else {
					nRet = 0;
				}
			} else {
				nRet = 0;
			}
		}
		
		return nRet;
	}
	
	@Override
	public final void setOffset(float xOffset, float yOffset) {
		// Multiplies every point in place; needs a successful read so points is set, and repeated
		// calls compound.
		for (int i = 0; i < points.length; i++) {
			points[i][0] = points[i][0] * xOffset;
			points[i][1] = points[i][1] * yOffset;
		}
	}
	
	@Override
	public final boolean draw(Painter paint, FloatRect rc, Object obj) {
        
        //得到ScaleParams
        ScaleParams scaleParams = this.manager.getResources().getScaleParamsTable().find((short) this.layer);
        if (scaleParams != null) {
            // 设置光晕或阴影
            paint.drawGlow(scaleParams.getMinSize(), scaleParams.getMaxSize(),
                    scaleParams.getSteps(), scaleParams.getStep()); 
        }
        
		ElementList elements = (ElementList)obj;
		ViewElement fillEle = elements.getElement(this.fillChild); 
		Path path = new Path();
        // 当前命令使用的第一个点的下标
		int pointCounter = 0;
        // 每个命令从当前点开始，沿直线或三次贝塞尔曲线运动
		for (int i = 0; i < commandCount; i++) {
			// Stops once the consumed points reach the end of the array.
			if (pointCounter >= points.length) {
				break;
			}
			// The first command's first point starts the path; each later command's first point is
			// joined to the previous end by a line. For [line, bezier] over p0..p5: moveTo p0,
			// lineTo p1, lineTo p2, cubicTo p3 p4 p5.
			if (pointCounter == 0) {
				path.moveTo(points[pointCounter][0], points[pointCounter][1]);
			} else {
				path.lineTo(points[pointCounter][0], points[pointCounter][1]);
			}
			
			if (commands[i] == PathOp.EQSPathLine.value) {
				path.lineTo(points[pointCounter + 1][0], points[pointCounter + 1][1]);
				pointCounter += 2;
			} else if (commands[i] == PathOp.EQSPathBezier.value) {
				path.cubicTo(points[pointCounter + 1][0], points[pointCounter + 1][1],
                        points[pointCounter + 2][0], points[pointCounter + 2][1],
                        points[pointCounter + 3][0], points[pointCounter + 3][1]);
				pointCounter += 4;
			}
		}
        path.close();
        // Points are relative to the rectangle's top-left, so the closed path is shifted by rc.x
        // and rc.y.
        path.offset(rc.x, rc.y);
        if (fillEle != null) {
            
            //判断为纯色填充
            if (fillEle.getIndex() == 0) {
                // Index 0 marks a solid fill, whose brush value becomes the paint colour.
                FillElement solidEle = (FillElement) fillEle;
                if (solidEle != null) {
                    int brushStyle = solidEle.getStyle();
                    int color = solidEle.getBrushId();
                    
                    paint.setColor(color); 
                    paint.drawPath(path);
                }
                
            //判断为渐变填充                
            } else if (fillEle.getIndex() == 1) {
            	// Index 1 marks a gradient fill, drawn over rc from the polygon's colour indices
            	// and weights.
            	PolygonElement polygEle = (PolygonElement)fillEle;
                if (polygEle != null) {
                	paint.drawGradientPath(path, rc, polygEle.getIndices(), polygEle.getWeights());
                }
            }
        }
        // The stroke child only sets the pen; the painter is then clipped to the path.
        LineElement lineEle = (LineElement)elements.getElement(this.strokeId);
		if(lineEle != null){
            paint.setClip(lineEle.getPenStyle(), lineEle.getColor(), lineEle.getWidth(),
                                            lineEle.getLayer());
            paint.clipPath(path);
		}
		ViewElement subEle = null;
		subEle = elements.getElement(this.childE);
		if(subEle != null){
            subEle.draw(paint, rc, this.manager.getResources().getImageProvider());
		}
		
		return true;
	}
	
	@Override
	public final int getSize() {
		return layer;
	}
	
	/**
	 * 返回线条id.
	 * @return 线条id
	 */
	public final int getStrokeId() {
		return strokeId;
	}
	
	@Override
	public final int available() {
		// Matches what read consumes: 24-byte header, 4 per command and 8 per point, e.g. 80 for
		// commands [0, 1].
		return 4 + 2 + 2 + 4 + 4
			+ 4 + 4 * commandCount
			+ 8 *  countPoints();
	}
	
	@Override
	public final boolean equals(Object o) {
		boolean bRet = true;
		if (this != o) {
			if (!(o instanceof PathElement)) {
				bRet = false;
			} else {
				PathElement p = (PathElement) o;
				// type, layer and childE are not compared. Points are compared by content.
				if (fillChild != p.fillChild
					|| commandCount != p.commandCount
					|| strokeId != p.strokeId
					|| !Arrays.equals(commands, p.commands)
					|| !Arrays.deepEquals(points, p.points)) {
					bRet = false;
				}
			}
		}
		
		return bRet;
	}
	
}
