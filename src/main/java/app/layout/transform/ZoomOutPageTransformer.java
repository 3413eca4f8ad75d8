/*
 * Shrinks a page view uniformly as its position moves away from zero, scaling about the pivots set
 * in horizontalPivot and verticalPivot.
 */
package app.layout.transform;

import android.view.View;

public class ZoomOutPageTransformer implements PageTransformer {

    public ZoomOutPageTransformer() {
    }

    public static class TransformerBuilder {

        public ZoomOutPageTransformer transformer;
        public float maxScale = 1.0f;

        public TransformerBuilder() {
            transformer = new ZoomOutPageTransformer();
        }

        /**
         * Only minScale changes here; scaleDelta is recomputed in build, and maxScale has no
         * setter, so it stays 1.0 unless the field is assigned. Every build returns the same
         * instance.
         */
        public TransformerBuilder setMinScale(float minScale) {
            transformer.minScale = minScale;
            return this;
        }

        public ZoomOutPageTransformer build() {
            transformer.scaleDelta = this.maxScale - transformer.minScale;
            return transformer;
        }
    }

    public PivotSpec horizontalPivot = PivotSpec.HorizontalPivot.CENTER.create();
    public PivotSpec verticalPivot = PivotSpec.VerticalPivot.CENTER.create();
    public float minScale = 0.8f;
    /**
     * The default delta matches maxScale 1.0 minus the default minScale 0.8.
     */
    public float scaleDelta = 0.2f;

    @Override
    public void transformPage(View view, float position) {
        horizontalPivot.applyPivot(view);
        verticalPivot.applyPivot(view);
        // With defaults, position 0 gives 1.0, ±0.5 gives 0.9 and ±1 gives 0.8; above 1 it keeps
        // shrinking, e.g. 2 gives 0.6.
        float scaleFactor = minScale + scaleDelta * (float) (1 - Math.abs(position));
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
    }
}
