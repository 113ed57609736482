package professional.man.photosuit.editor;

import android.graphics.PointF;

public class Vector2D extends PointF {
    // Normalizes both vectors and returns the angle from the first to the second in degrees.
    public static float angleBetween(Vector2D vector2D, Vector2D vector2D2) {
        vector2D.normalize();
        vector2D2.normalize();
        // The result is in degrees and is not wrapped into a half-turn range. For example, (1,0)
        // to (0,1) gives 90, but (-1,0.01) to (-1,-0.01) gives about -358.9. Both arguments are
        // changed in place.
        return (float) (57.29577951308232d * (Math.atan2(vector2D2.y, vector2D2.x) - Math.atan2(vector2D.y, vector2D.x)));
    }

    /**
     * Scales to unit length in place. A zero-length vector gives NaN for both components.
     */
    public void normalize() {
        float length = (float) Math.sqrt((this.x * this.x) + (this.y * this.y));
        this.x /= length;
        this.y /= length;
    }
}
