package zako.opt.entity;

import com.mojang.math.Axis;

import org.joml.Quaternionf;

import zako.opt.feature.Features;

/// Shared quaternion for rotations about the six unit [Axis] constants.
public final class Turns {
    /**
     * One shared instance: each call overwrites the last result, so use it before calling again.
     */
    private static final Quaternionf TURN = new Quaternionf();

    private Turns() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /// Returns the shared, reused quaternion set to the rotation, or null when
    /// pooling is off or the axis is not one of the six unit axes.
    public static Quaternionf degrees(Axis axis, float degrees) {
        if (!Features.FEWER_ALLOCATIONS.on) return null;
        // Degrees to radians; for example, 90 degrees gives about 1.5708.
        var radians = degrees * 0.017453292F;
        // Compared by identity, so only the six Axis constants match. The negative axes turn by
        // -radians.
        if (axis == Axis.YP) return Turns.TURN.rotationY(radians);
        if (axis == Axis.XP) return Turns.TURN.rotationX(radians);
        if (axis == Axis.ZP) return Turns.TURN.rotationZ(radians);
        if (axis == Axis.YN) return Turns.TURN.rotationY(-radians);
        if (axis == Axis.XN) return Turns.TURN.rotationX(-radians);
        if (axis == Axis.ZN) return Turns.TURN.rotationZ(-radians);
        return null;
    }
}
