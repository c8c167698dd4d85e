// Stand-in for Sodium's CancellationToken, which a meshing task is handed; nothing cancels here.
package net.caffeinemc.mods.sodium.client.util.task;

public interface CancellationToken {
}
