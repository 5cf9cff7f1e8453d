/*
 * Holds two balloon anchor overlay views, a start one and an end one, as a single immutable pair.
 */
package unnamed;

import com.skydoves.balloon.overlay.BalloonAnchorOverlayView;

public final class AnchorOverlayPair {
    public final BalloonAnchorOverlayView startAnchor;
    public final BalloonAnchorOverlayView endAnchor;

    public AnchorOverlayPair(BalloonAnchorOverlayView startAnchor, BalloonAnchorOverlayView endAnchor) {
        this.startAnchor = startAnchor;
        this.endAnchor = endAnchor;
    };
}
