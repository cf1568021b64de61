/*
 * Splits a cubic Bezier at a parameter by de Casteljau's construction, writing the split point and
 * the two control points beside it into caller-given PointFs and replacing p2 and p4 in place.
 */
package ch.garsavel.timely.util;

import android.graphics.PointF;

public final class BezierMath {
    // p1 and p3 are the end points, p2 and p4 their respective control points.
    public static final void splitCubicBezier(PointF p1, PointF p2, PointF p3, PointF p4, PointF result1, PointF result2, PointF midPoint, float parameter) {
        float t = parameter;
        float s = 1.0f - t;
        PointF pc = new PointF();
        pc.x = (p2.x * s) + (p4.x * t);
        pc.y = (p2.y * s) + (p4.y * t);
        result1.x = (p1.x * s + p2.x * t) * s + (pc.x * t);
        result1.y = (p1.y * s + p2.y * t) * s + (pc.y * t);
        result2.x = (p3.x * t + p4.x * s) * t + (pc.x * s);
        result2.y = (p3.y * t + p4.y * s) * t + (pc.y * s);
        midPoint.x = (result1.x * s) + (result2.x * t);
        midPoint.y = (result1.y * s) + (result2.y * t);
        // Must run after the lines above, which still read the old p2 and p4; afterwards the
        // halves are p1, p2, result1, midPoint and midPoint, result2, p4, p3.
        p2.x = p1.x + (p2.x - p1.x) * t;
        p2.y = p1.y + (p2.y - p1.y) * t;
        p4.x = p3.x + (p4.x - p3.x) * s;
        p4.y = p3.y + (p4.y - p3.y) * s;
    }
}
