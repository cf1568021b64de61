/*
 * Holds per-curve animation state for a MorphIcon owner; new instances start not ready, unlocked,
 * with no values and zero offset and scale.
 */
package ch.garsavel.timely.anim;

public final class CurveState {
    final MorphIcon owner;
    public boolean ready;
    public float[] values;
    public boolean locked;
    public float offset;
    public float scale;

    CurveState(MorphIcon morphIcon) {
        owner = morphIcon;
        ready = false;
        values = null;
        locked = false;
        offset = 0.0f;
        scale = 0.0f;
    }
}
