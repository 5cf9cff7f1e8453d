/*
 * Mutable width and height pair that defaults to 1x1; toString prints it as, for example, 2.0x3.0.
 */
package unnamed;

public class Size2D {
    public float width;
    public float height;

    public Size2D() {
        this.width = 1.0f;
        this.height = 1.0f;
    }

    @Override
    public String toString() {
        return this.width + "x" + this.height;
    }

    public Size2D(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
