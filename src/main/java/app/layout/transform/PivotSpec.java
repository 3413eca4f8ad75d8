/*
 * Describes a pivot point for one axis of a view and applies it. A spec holds an axis type and a
 * value that is either a literal pixel coordinate or one of two negative sentinels meaning center
 * or far edge. The enums build the start, center and far-edge specs for each axis, and applyPivot
 * turns the value into a pixel pivot from the view's current size.
 */
package app.layout.transform;

import android.view.View;

public class PivotSpec {
    public int type;
    public int value;

    public enum HorizontalPivot {
        LEFT {
            @Override
            public PivotSpec create() {
                return new PivotSpec(X_TYPE, 0);
            }
        }, CENTER {
            @Override
            public PivotSpec create() {
                return new PivotSpec(X_TYPE, VALUE_CENTER);
            }
        }, RIGHT {
            @Override
            public PivotSpec create() {
                return new PivotSpec(X_TYPE, VALUE_BOTTOM_OR_RIGHT);
            }
        };

        HorizontalPivot() {
        }

        public abstract PivotSpec create();
    }

    public enum VerticalPivot {
        TOP {
            @Override
            public PivotSpec create() {
                return new PivotSpec(Y_TYPE, 0);
            }
        }, CENTER {
            @Override
            public PivotSpec create() {
                return new PivotSpec(Y_TYPE, VALUE_CENTER);
            }
        }, BOTTOM {
            @Override
            public PivotSpec create() {
                return new PivotSpec(Y_TYPE, VALUE_BOTTOM_OR_RIGHT);
            }
        };

        VerticalPivot() {
        }

        public abstract PivotSpec create();
    }

    private static final int X_TYPE = 0;
    private static final int Y_TYPE = 1;
    /**
     * Because -1 and -2 stand for center and far edge, those two numbers cannot be used as literal
     * pixel pivots.
     */
    private static final int VALUE_CENTER = -1;
    private static final int VALUE_BOTTOM_OR_RIGHT = -2;

    public PivotSpec(int type, int value) {
        this.type = type;
        this.value = value;
    }


    /**
     * Sizes are read on each call, so a view 300 wide gets 150 for CENTER and 300 for RIGHT, while
     * an unmeasured view of width 0 gets 0 for every choice; a type other than X or Y leaves the
     * view unchanged.
     */
    public void applyPivot(View view) {
        if (type == X_TYPE) {
            float pivotX;
            if (value == VALUE_BOTTOM_OR_RIGHT) {
                pivotX = view.getWidth();
            } else if (value == VALUE_CENTER) {
                pivotX = 0.5f * view.getWidth();
            } else {
                // Any other value, including negatives besides the sentinels, is used directly as
                // the pivot coordinate in pixels.
                pivotX = value;
            }
            view.setPivotX(pivotX);
        } else if (type == Y_TYPE) {
            float pivotY;
            if (value == VALUE_BOTTOM_OR_RIGHT) {
                pivotY = view.getHeight();
            } else if (value == VALUE_CENTER) {
                pivotY = 0.5f * view.getHeight();
            } else {
                pivotY = value;
            }
            view.setPivotY(pivotY);
        }
    }


}
