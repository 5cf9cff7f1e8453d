/*
 * Groups the contents of one shape group so they act as a single drawable, path and key-path node.
 * Its contents are built from the group's content models. The first TransformModel among those
 * models, if any, becomes a ShapeTransform whose matrix applies to every child in draw, getBounds
 * and getPath; draw also applies its opacity. Children are visited from last to first when
 * drawing, measuring and building paths. The matrix, path and rectangles are reused fields,
 * overwritten on every call.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class ShapeGroup implements DrawingContent, PathContent, BaseKeyframeAnimation.AnimationListener, KeyPathElement {
    /**
     * Null until getPathContents first fills it from contents.
     */
    public List<PathContent> pathContents;
    /**
     * Carries the group alpha when drawing through an offscreen layer.
     */
    public Paint fillPaint;
    public RectF layerBounds;
    /**
     * Holds the parent matrix combined with the group transform, or the transform alone in
     * getPath.
     */
    public final Matrix transformMatrix;
    public final Path path;
    /**
     * Scratch rectangle that each child writes its bounds into before they are unioned into the
     * caller's rectangle.
     */
    public final RectF contentBounds;
    public final String name;
    public final DrawableHost drawable;
    public final boolean hidden;
    public final List<Content> contents;
    /**
     * Null when the group's models contain no TransformModel.
     */
    public ShapeTransform transform;

    public ShapeGroup(DrawableHost drawable, DrawableAnimator layer, ShapeGroupData shapeGroup) {
        this(drawable, layer, shapeGroup.name, shapeGroup.hidden, createContents(drawable, layer, shapeGroup.items), findTransformModel(shapeGroup.items));
    }

    /**
     * Models whose toContent returns null are dropped, so the result can be shorter than the model
     * list, in the same order.
     */
    private static List<Content> createContents(DrawableHost drawable, DrawableAnimator layer, List<ContentModel> shapes) {
        List<Content> result = new ArrayList<>(shapes.size());

        for (int i = 0; i < shapes.size(); ++i) {
            ContentModel content = (ContentModel)shapes.get(i);
            Content converted = content.toContent(drawable, layer);
            if (converted != null) {
                result.add(converted);
            }
        }

        return result;
    }

    /**
     * Returns the first TransformModel, or null; later ones are ignored.
     */
    private static TransformModel findTransformModel(List<ContentModel> shapes) {
        for (int i = 0; i < shapes.size(); ++i) {
            ContentModel content = (ContentModel)shapes.get(i);
            if (content instanceof TransformModel) {
                return (TransformModel)content;
            }
        }

        return null;
    }

    @Override
    public void invalidate() {
        this.drawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Example with contents [A, B, C]: C gets the outer contents and after-list [A, B]; B gets
        // outer plus C and [A]; A gets outer plus C, B and [].
        ArrayList<Content> myContentsBefore = new ArrayList(contentsBefore.size() + this.contents.size());
        myContentsBefore.addAll(contentsBefore);

        for(int i = this.contents.size() - 1; i >= 0; --i) {
            Content content = (Content)this.contents.get(i);
            content.setContents(myContentsBefore, this.contents.subList(0, i));
            myContentsBefore.add(content);
        }

    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        // The "__container" group matches but adds no key and is never itself added to the
        // accumulator.
        if (keyPath.matches(this.name, depth)) {
            if (!"__container".equals(this.name)) {
                currentPartialKeyPath = currentPartialKeyPath.addKey(this.name);
                if (keyPath.fullyResolvesTo(this.name, depth)) {
                    accumulator.add(currentPartialKeyPath.resolve(this));
                }
            }

            // Children are searched at the advanced depth, carrying the partial path that now
            // includes this group's name.
            if (keyPath.propagatesTo(this.name, depth)) {
                int newDepth = depth + keyPath.nextDepth(this.name, depth);

                for(int i = 0; i < this.contents.size(); ++i) {
                    Content content = (Content)this.contents.get(i);
                    if (content instanceof KeyPathElement) {
                        ((KeyPathElement)content).resolveKeyPath(keyPath, newDepth, accumulator, currentPartialKeyPath);
                    }
                }
            }

        }
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        // The transform is pre-concatenated, so it applies to points before the parent matrix
        // does.
        this.transformMatrix.set(parentMatrix);
        if (this.transform != null) {
            this.transformMatrix.preConcat(this.transform.getMatrix());
        }

        // outBounds is only grown by union here, never reset.
        this.contentBounds.set(0.0F, 0.0F, 0.0F, 0.0F);

        for(int i = this.contents.size() - 1; i >= 0; --i) {
            Content content = (Content)this.contents.get(i);
            if (content instanceof DrawingContent) {
                ((DrawingContent)content).getBounds(this.contentBounds, this.transformMatrix, applyParents);
                outBounds.union(this.contentBounds);
            }
        }

    }

    public List<PathContent> getPathContents() {
        // Built on the first call and cached afterwards, keeping the contents' order.
        if (this.pathContents == null) {
            this.pathContents = new ArrayList();

            for(int i = 0; i < this.contents.size(); ++i) {
                Content content = (Content)this.contents.get(i);
                if (content instanceof PathContent) {
                    this.pathContents.add((PathContent)content);
                }
            }
        }

        return this.pathContents;
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (!this.hidden) {
            this.transformMatrix.set(parentMatrix);
            boolean isMask = false;
            if (this.transform != null) {
                this.transformMatrix.preConcat(this.transform.getMatrix());
                BaseKeyframeAnimation<Integer, Integer> opacityAnimation = this.transform.opacity;
                // Opacity is a percentage, 100 with no animation. Example: opacity 50 and
                // parentAlpha 200 give 0.5 * 200 / 255 * 255 = 100.
                parentAlpha = (int)((float)((Integer)(opacityAnimation == null ? 100 : ((Integer)opacityAnimation.getValue()))) / 100.0F * (float)parentAlpha / 255.0F * 255.0F);
            }

            // isMask becomes true only when the host enables save layers and at least two children
            // are DrawingContent; the loop stops at the second one.
            if (this.drawable.useSaveLayer) {
                int drawingContentCount = 0;

                int i;
                for(i = 0; i < this.contents.size(); ++i) {
                    if (this.contents.get(i) instanceof DrawingContent && ++drawingContentCount >= 2) {
                        isMask = true;
                        break;
                    }
                }
            }

            // A fully opaque group skips the offscreen layer even with several children.
            isMask = isMask && parentAlpha != 255;
            if (isMask) {
                this.layerBounds.set(0.0F, 0.0F, 0.0F, 0.0F);
                // The layer covers the group's bounds under the combined matrix, and its paint
                // applies the group alpha once for all children.
                this.getBounds(this.layerBounds, this.transformMatrix, true);
                this.fillPaint.setAlpha(parentAlpha);
                ThreadLocal<PathMeasure> pathMeasure = DrawUtils.pathMeasure;
                L.beginSection("Utils#saveLayer");
                canvas.saveLayer(this.layerBounds, this.fillPaint);
                L.endSection("Utils#saveLayer");
                // The layer applies the alpha, so the children draw fully opaque.
                parentAlpha = 255;
            }

            // Drawing from last to first leaves the first content on top.
            for(int i = this.contents.size() - 1; i >= 0; --i) {
                Content content = (Content)this.contents.get(i);
                if (content instanceof DrawingContent) {
                    ((DrawingContent)content).draw(canvas, this.transformMatrix, parentAlpha);
                }
            }

            if (isMask) {
                // Balances the saveLayer above, which happens only when isMask is true.
                canvas.restore();
            }

        }
    }

    @Override
    public Path getPath() {
        // Only the group transform is applied, not any parent matrix, so the path is in the
        // parent's space.
        this.transformMatrix.reset();
        if (this.transform != null) {
            this.transformMatrix.set(this.transform.getMatrix());
        }

        this.path.reset();
        // A hidden group returns the same reused path, left empty.
        if (this.hidden) {
            return this.path;
        } else {
            for(int i = this.contents.size() - 1; i >= 0; --i) {
                Content content = (Content)this.contents.get(i);
                if (content instanceof PathContent) {
                    this.path.addPath(((PathContent)content).getPath(), this.transformMatrix);
                }
            }

            return this.path;
        }
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public <T> void addValueCallback(T property, LottieValueCallback<T> callback) {
        // Value callbacks go only to the group transform; without one they are ignored.
        if (this.transform != null) {
            this.transform.applyValueCallback(property, callback);
        }

    }

    public ShapeGroup(DrawableHost drawable, DrawableAnimator layer, String name, boolean hidden, List<Content> contents, TransformModel transformModel) {
        this.fillPaint = new AnimatablePaint();
        this.layerBounds = new RectF();
        this.transformMatrix = new Matrix();
        this.path = new Path();
        this.contentBounds = new RectF();
        this.name = name;
        this.drawable = drawable;
        this.hidden = hidden;
        this.contents = contents;
        // The transform's animations are created on the layer, and this group registers as their
        // listener.
        if (transformModel != null) {
            this.transform = new ShapeTransform(transformModel);
            this.transform.createAnimations(layer);
            this.transform.addListener(this);
        }

        // Trim paths are collected from last to first and then walked in reverse, so they are
        // configured in list order.
        List<TrimPathContent> trimPaths = new ArrayList();

        for(int i = contents.size() - 1; i >= 0; --i) {
            Content content = (Content)contents.get(i);
            if (content instanceof TrimPathContent) {
                trimPaths.add((TrimPathContent)content);
            }
        }

        // Each trim path gets its own iterator over the group's contents, positioned at the end.
        for(int i = trimPaths.size() - 1; i >= 0; --i) {
            ((TrimPathContent)trimPaths.get(i)).setContentsIterator(contents.listIterator(contents.size()));
        }

    }
}
