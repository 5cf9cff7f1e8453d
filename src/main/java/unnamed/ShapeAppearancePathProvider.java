/*
 * Builds an Android Path for a rectangle whose four corners and four edges are shaped by treatment
 * objects from a ShapeAppearance. calculatePathWithCallback first draws each corner into its own
 * ShapePath and computes a translate-and-rotate matrix for it. It then walks the corners in order
 * and joins each one to the next with its edge. An edge that overlaps a corner, or whose treatment
 * forces it, goes into a separate overlap path that is unioned into the result at the end.
 * Matrices, scratch arrays and helper paths are instance fields reused on every call, so one
 * instance must not build two paths at the same time; InstanceHolder offers a shared instance.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class ShapeAppearancePathProvider {

    /**
     * Marker type; calculatePathWithCallback casts any non-null value to
     * ShapeDrawable.ClipCallbackImpl.
     */
    public interface ClipCallback {}

    /**
     * The shared instance is created when this nested class is first loaded.
     */
    public static class InstanceHolder {
        public static final ShapeAppearancePathProvider instance = new ShapeAppearancePathProvider();
    }

    /**
     * Index 0 to 3 stands for top-right, bottom-right, bottom-left and top-left, the clockwise
     * order that every loop follows.
     */
    public final ShapePath[] cornerPaths;

    /**
     * Per corner: a translation to the rectangle's corner, then a rotation of (i + 1) * 90
     * degrees.
     */
    public final Matrix[] cornerTransforms;

    /**
     * Per edge: a translation to the mapped end of corner i with the same rotation, so edge i
     * starts where corner i ends.
     */
    public final Matrix[] edgeTransforms;

    public final PointF anchorPoint;

    public final Path overlapPath;

    public final Path boundsPath;

    public final ShapePath edgeShape;

    /**
     * Holds the point being mapped at each step and is overwritten often; each read uses the value
     * from the most recent mapPoints.
     */
    public final float[] scratch;

    /**
     * Holds only the mapped start of the next corner, used for the edge length.
     */
    public final float[] scratch2;

    public final Path edgePath;

    public final Path cornerPath;

    /**
     * When false, every edge goes straight into the output path and no overlap tests run.
     */
    public boolean checkEdgeIntersection;

    public ShapeAppearancePathProvider() {
        ShapePath[] paths = new ShapePath[4];
        this.cornerPaths = paths;
        this.cornerTransforms = new Matrix[4];
        this.edgeTransforms = new Matrix[4];
        this.anchorPoint = new PointF();
        this.overlapPath = new Path();
        this.boundsPath = new Path();
        this.edgeShape = new ShapePath();
        this.scratch = new float[2];
        this.scratch2 = new float[2];
        this.edgePath = new Path();
        this.cornerPath = new Path();
        this.checkEdgeIntersection = true;
        for (int i = 0; i < 4; i++) {
            paths[i] = new ShapePath();
            this.cornerTransforms[i] = new Matrix();
            this.edgeTransforms[i] = new Matrix();
        }
    }

    public void calculatePath(ShapeAppearance shapeAppearance, float interpolation, RectF bounds, Path path) {
        calculatePathWithCallback(shapeAppearance, interpolation, bounds, null, path);
    }

    public void calculatePathWithCallback(ShapeAppearance shapeAppearance, float interpolation, RectF bounds, ClipCallback clipCallback, Path path) {
        CornerTreatment cornerTreatment;
        EdgeTreatment edgeTreatment;
        // All three paths are rewound to drop what the last call left; boundsPath becomes the
        // rectangle used for clipping.
        path.rewind();
        this.overlapPath.rewind();
        this.boundsPath.rewind();
        this.boundsPath.addRect(bounds, Path.Direction.CW);
        int i = 0;
        while (true) {
            if (i < 4) {
                if (i != 1) {
                    if (i != 2) {
                        if (i != 3) {
                            cornerTreatment = shapeAppearance.topRightCorner;
                        } else {
                            cornerTreatment = shapeAppearance.topLeftCorner;
                        }
                    } else {
                        cornerTreatment = shapeAppearance.bottomLeftCorner;
                    }
                } else {
                    cornerTreatment = shapeAppearance.bottomRightCorner;
                }
                CornerSize cornerSize = i != 1 ? i != 2 ? i != 3 ? shapeAppearance.topRightCornerSize : shapeAppearance.topLeftCornerSize : shapeAppearance.bottomLeftCornerSize : shapeAppearance.bottomRightCornerSize;
                ShapePath cornerShape = this.cornerPaths[i];
                // Each corner is drawn for a 90-degree turn, with its size resolved against the
                // bounds.
                cornerTreatment.drawSegment(cornerShape, 90.0f, interpolation, cornerSize.getSize(bounds));
                // For example, i = 0 gives 90 degrees and i = 3 gives 360.
                float rotation = (float) ((i + 1) * 90);
                this.cornerTransforms[i].reset();
                if (i != 1) {
                    if (i != 2) {
                        if (i != 3) {
                            this.anchorPoint.set(bounds.right, bounds.top);
                        } else {
                            this.anchorPoint.set(bounds.left, bounds.top);
                        }
                    } else {
                        this.anchorPoint.set(bounds.left, bounds.bottom);
                    }
                } else {
                    this.anchorPoint.set(bounds.right, bounds.bottom);
                }
                // setTranslate followed by preRotate rotates points first and then moves them to
                // the anchor corner.
                this.cornerTransforms[i].setTranslate(this.anchorPoint.x, this.anchorPoint.y);
                this.cornerTransforms[i].preRotate(rotation);
                float[] cornerEnd = this.scratch;
                ShapePath[] paths = this.cornerPaths;
                cornerEnd[0] = paths[i].endX;
                cornerEnd[1] = paths[i].endY;
                this.cornerTransforms[i].mapPoints(cornerEnd);
                this.edgeTransforms[i].reset();
                Matrix matrix = this.edgeTransforms[i];
                // scratch now holds corner i's end in view coordinates, which becomes the origin
                // of edge i.
                float[] edgeOrigin = this.scratch;
                matrix.setTranslate(edgeOrigin[0], edgeOrigin[1]);
                this.edgeTransforms[i].preRotate(rotation);
                i++;
            } else {
                for (int index = 0; index < 4; index++) {
                    float[] startPoint = this.scratch;
                    ShapePath[] paths = this.cornerPaths;
                    startPoint[0] = paths[index].startX;
                    startPoint[1] = paths[index].startY;
                    this.cornerTransforms[index].mapPoints(startPoint);
                    // The first corner's start opens the contour; each later corner is joined to
                    // the previous edge by a straight line.
                    if (index == 0) {
                        float[] point = this.scratch;
                        path.moveTo(point[0], point[1]);
                    } else {
                        float[] point = this.scratch;
                        path.lineTo(point[0], point[1]);
                    }
                    this.cornerPaths[index].applyToPath(this.cornerTransforms[index], path);
                    if (clipCallback != null) {
                        ShapePath cornerShape = this.cornerPaths[index];
                        Matrix cornerTransform = this.cornerTransforms[index];
                        ShapeDrawable.ClipCallbackImpl callback = (ShapeDrawable.ClipCallbackImpl) clipCallback;
                        // Flag index is cleared for the corner, and flag index + 4 for its edge
                        // below; copies of the matrix and operation list keep the record apart
                        // from these reused objects.
                        callback.outer.cornerFlags.set(index, false);
                        ShapePath.ShadowOperation[] cornerShadows = callback.outer.cornerShapes;
                        cornerShape.flushShadow(cornerShape.shadowAngle);
                        Matrix transformCopy = new Matrix(cornerTransform);
                        ArrayList operations = new ArrayList(cornerShape.shadowOperations);
                        cornerShadows[index] = new PathShadowOperation(cornerShape, operations, transformCopy);
                    }
                    int afterIndex = index + 1;
                    // Wraps around, so the edge after the top-left corner (index 3) ends at the
                    // top-right corner (index 0).
                    int nextIndex = afterIndex % 4;
                    float[] edgeStart = this.scratch;
                    ShapePath[] currentPaths = this.cornerPaths;
                    edgeStart[0] = currentPaths[index].endX;
                    edgeStart[1] = currentPaths[index].endY;
                    this.cornerTransforms[index].mapPoints(edgeStart);
                    float[] edgeEnd = this.scratch2;
                    ShapePath[] nextPaths = this.cornerPaths;
                    edgeEnd[0] = nextPaths[nextIndex].startX;
                    edgeEnd[1] = nextPaths[nextIndex].startY;
                    this.cornerTransforms[nextIndex].mapPoints(edgeEnd);
                    float[] start = this.scratch;
                    float startX = start[0];
                    float[] end = this.scratch2;
                    float dx = startX - end[0];
                    float dy = start[1] - end[1];
                    // Edge length is the distance from corner i's end to the next corner's start,
                    // less 0.001 and floored at 0; a 100-pixel gap gives 99.999.
                    float max = Math.max(((float) Math.hypot((double) dx, (double) dy)) - 0.001f, 0.0f);
                    float[] cornerEnd = this.scratch;
                    ShapePath[] endPaths = this.cornerPaths;
                    cornerEnd[0] = endPaths[index].endX;
                    cornerEnd[1] = endPaths[index].endY;
                    // scratch was overwritten by the edge start, so corner i's end is mapped again
                    // for the centre distance.
                    this.cornerTransforms[index].mapPoints(cornerEnd);
                    float centerDistance;
                    // The bottom (1) and top (3) edges measure horizontal distance to the centre;
                    // the right (0) and left (2) edges measure vertical distance.
                    if (index == 1 || index == 3) {
                        centerDistance = Math.abs(bounds.centerX() - this.scratch[0]);
                    } else {
                        centerDistance = Math.abs(bounds.centerY() - this.scratch[1]);
                    }
                    this.edgeShape.reset(0.0f, 0.0f);
                    if (index != 1) {
                        if (index != 2) {
                            if (index != 3) {
                                edgeTreatment = shapeAppearance.rightEdge;
                            } else {
                                edgeTreatment = shapeAppearance.topEdge;
                            }
                        } else {
                            edgeTreatment = shapeAppearance.leftEdge;
                        }
                    } else {
                        edgeTreatment = shapeAppearance.bottomEdge;
                    }
                    edgeTreatment.applyTransform(max, centerDistance, interpolation, this.edgeShape);
                    this.edgePath.reset();
                    this.edgeShape.applyToPath(this.edgeTransforms[index], this.edgePath);
                    // Because of short-circuiting, overlapsCorner runs only when forceIntersection
                    // is false, and for the next corner only when the current one reports no
                    // overlap.
                    if (this.checkEdgeIntersection && (edgeTreatment.forceIntersection() || overlapsCorner(this.edgePath, index) || overlapsCorner(this.edgePath, nextIndex))) {
                        Path clipped = this.edgePath;
                        clipped.op(clipped, this.boundsPath, Path.Op.DIFFERENCE);
                        float[] edgePoint = this.scratch;
                        ShapePath shape = this.edgeShape;
                        edgePoint[0] = shape.startX;
                        edgePoint[1] = shape.startY;
                        this.edgeTransforms[index].mapPoints(edgePoint);
                        // Such an edge becomes its own subpath in overlapPath, starting at the
                        // mapped edge start, rather than part of the main contour.
                        Path overlap = this.overlapPath;
                        float[] mapped = this.scratch;
                        overlap.moveTo(mapped[0], mapped[1]);
                        this.edgeShape.applyToPath(this.edgeTransforms[index], this.overlapPath);
                    } else {
                        this.edgeShape.applyToPath(this.edgeTransforms[index], path);
                    }
                    if (clipCallback != null) {
                        ShapePath shape = this.edgeShape;
                        Matrix edgeTransform = this.edgeTransforms[index];
                        ShapeDrawable.ClipCallbackImpl callback = (ShapeDrawable.ClipCallbackImpl) clipCallback;
                        callback.outer.cornerFlags.set(index + 4, false);
                        ShapePath.ShadowOperation[] edgeShadows = callback.outer.edgeShapes;
                        shape.flushShadow(shape.shadowAngle);
                        Matrix transformCopy = new Matrix(edgeTransform);
                        ArrayList operations = new ArrayList(shape.shadowOperations);
                        edgeShadows[index] = new PathShadowOperation(shape, operations, transformCopy);
                    }
                }
                // The main contour is closed, and the overlapping edges are added by union only
                // when any were recorded.
                path.close();
                this.overlapPath.close();
                if (!this.overlapPath.isEmpty()) {
                    path.op(this.overlapPath, Path.Op.UNION);
                    return;
                }
                return;
            }
        }
    }

    // Intersects the given path with the corner at the given index and reports whether anything remains.
    public final boolean overlapsCorner(Path path, int i) {
        // cornerPath is rebuilt from corner i in view coordinates for the intersection.
        this.cornerPath.reset();
        this.cornerPaths[i].applyToPath(this.cornerTransforms[i], this.cornerPath);
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        this.cornerPath.computeBounds(rectF, true);
        // The intersection replaces the contents of the argument path, so the caller's path holds
        // the clipped result afterwards.
        path.op(this.cornerPath, Path.Op.INTERSECT);
        path.computeBounds(rectF, true);
        return !rectF.isEmpty() || rectF.width() > 1.0f && rectF.height() > 1.0f;
    }
}
