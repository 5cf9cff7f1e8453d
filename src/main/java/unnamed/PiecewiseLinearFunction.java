/*
 * Samples a multi-dimensional curve by linear interpolation between knots, where times[i] is the
 * time of row values[i] and each row holds one value per dimension. Lookups clamp to the first or
 * last row outside the time range. Otherwise they scan for the first segment whose end time is
 * above t and blend its two rows. The slope methods return the constant gradient of one segment.
 * The code assumes times is ascending and as long as values.
 */
package unnamed;

public class PiecewiseLinearFunction extends CurveFunction {
    public double[] times;
    public double[][] values;

    public PiecewiseLinearFunction(double[] times, double[][] values) {
        // The dimension count comes from the first row, so an empty values array throws here.
        int dimensions = values[0].length;
        this.times = times;
        this.values = values;
        if (dimensions > 2) {
            double previousX = 0.0D;
            double previousY = 0.0D;
            for (int index = 0; index < times.length; index++) {
                double x = values[index][0];
                double y = values[index][0];
                if (index > 0) {
                    Math.hypot(x - previousX, y - previousY);
                }

                previousX = x;
                previousY = y;
            }
        }

    }

    @Override
    public double getValue(double t, int dimension) {
        // lastIndex starts as the knot count and is decremented only after the lower clamp, so it
        // ends as the index of the last knot.
        int lastIndex = this.times.length;
        if (t <= this.times[0]) {
            return this.values[0][dimension];
        } else {
            lastIndex -= 1;
            if (t >= this.times[lastIndex]) {
                return this.values[lastIndex][dimension];
            } else {
                // Example: times {0, 2, 4}, rows {0}, {10}, {30}, t = 3. Index 0 fails t < 2,
                // index 1 gives span 2 and fraction 0.5, so the result is 10*0.5 + 30*0.5 = 20.
                for (int index = 0; index < lastIndex; index++) {
                    if (t == this.times[index]) {
                        return this.values[index][dimension];
                    }
                    if (t < this.times[index + 1]) {
                        double span = this.times[index + 1] - this.times[index];
                        // t is reused as the 0..1 fraction of the way through the segment.
                        t = (t - this.times[index]) / span;
                        return this.values[index][dimension] * (1 - t) + this.values[index + 1][dimension] * t;
                    }
                }

                // With ascending times the clamps make this unreachable, but a NaN t reaches it
                // because every comparison is false.
                return 0;
            }
        }
    }

    @Override
    public void getValues(double t, double[] out) {
        int lastIndex = this.times.length;
        int dimensions = this.values[0].length;
        if (t <= this.times[0]) {
            for (int dimension = 0; dimension < dimensions; dimension++) {
                out[dimension] = this.values[0][dimension];
            }

        } else {
            lastIndex -= 1;
            if (t >= this.times[lastIndex]) {
                for (int dimension = 0; dimension < dimensions; dimension++) {
                    out[dimension] = this.values[lastIndex][dimension];
                }

            } else {
                for (int index = 0; index < lastIndex; index++) {
                    // An exact hit writes the knot row without returning; the next check then
                    // interpolates with fraction 0 and writes the same values.
                    if (t == this.times[index]) {
                        for (int dimension = 0; dimension < dimensions; dimension++) {
                            out[dimension] = this.values[index][dimension];
                        }
                    }

                    if (t < this.times[index + 1]) {
                        double span = this.times[index + 1] - this.times[index];
                        double fraction = (t - this.times[index]) / span;
                        for (int dimension = 0; dimension < dimensions; dimension++) {
                            out[dimension] = this.values[index][dimension] * (1.0D - fraction) + this.values[index + 1][dimension] * fraction;
                        }

                        // If no segment matches, as for a NaN t, out is left unchanged.
                        return;
                    }
                }

            }
        }
    }

    /**
     * Same lookup as getValues, narrowing each result to float only after interpolating in double.
     */
    @Override
    public void getValuesF(double t, float[] out) {
        int lastIndex = this.times.length;
        int dimensions = this.values[0].length;
        if (t <= this.times[0]) {
            for (int dimension = 0; dimension < dimensions; dimension++) {
                out[dimension] = (float) this.values[0][dimension];
            }

        } else {
            lastIndex -= 1;
            if (t >= this.times[lastIndex]) {
                for (int dimension = 0; dimension < dimensions; dimension++) {
                    out[dimension] = (float) this.values[lastIndex][dimension];
                }

            } else {
                for (int index = 0; index < lastIndex; index++) {
                    if (t == this.times[index]) {
                        for (int dimension = 0; dimension < dimensions; dimension++) {
                            out[dimension] = (float) this.values[index][dimension];
                        }
                    }

                    if (t < this.times[index + 1]) {
                        double span = this.times[index + 1] - this.times[index];
                        double fraction = (t - this.times[index]) / span;
                        for (int dimension = 0; dimension < dimensions; dimension++) {
                            out[dimension] = (float) (this.values[index][dimension] * (1.0D - fraction) + this.values[index + 1][dimension] * fraction);
                        }

                        return;
                    }
                }

            }
        }
    }

    @Override
    public double getSlope(double t, int dimension) {
        int count = this.times.length;
        // Clamping makes times before the first knot report the first segment's slope, and times
        // at or after the last knot report the last segment's slope.
        if (t < this.times[0]) {
            t = this.times[0];
        } else if (t >= this.times[count - 1]) {
            t = this.times[count - 1];
        }

        for (int index = 0; index < count - 1; index++) {
            // The <= lets a t exactly on an inner knot take the segment ending there. With times
            // {0, 2, 4} and rows {0}, {10}, {30}, t = 2 gives 5 and t = 3 gives 10.
            if (t <= this.times[index + 1]) {
                double span = this.times[index + 1] - this.times[index];
                double start = this.times[index];
                return (this.values[index + 1][dimension] - this.values[index][dimension]) / span;
            }
        }

        // Returned for a single knot, since the loop then has no segment.
        return 0;
    }

    @Override
    public void getSlopes(double t, double[] out) {
        int count = this.times.length;
        int dimensions = this.values[0].length;
        // Clamps the same way as getSlope; with a single knot, out is left unchanged.
        if (t <= this.times[0]) {
            t = this.times[0];
        } else if (t >= this.times[count - 1]) {
            t = this.times[count - 1];
        }

        for (int index = 0; index < count - 1; index++) {
            if (t <= this.times[index + 1]) {
                double span = this.times[index + 1] - this.times[index];
                double start = this.times[index];
                for (int dimension = 0; dimension < dimensions; dimension++) {
                    out[dimension] = (this.values[index + 1][dimension] - this.values[index][dimension]) / span;
                }

                return;
            }
        }

    }

    @Override
    public double[] getTimePoints() {
        // Returns the internal array itself, so writes by the caller change this curve.
        return this.times;
    }
}
