// Stand-in for Sodium's ByteIterator: an iterator of small unsigned values.
package net.caffeinemc.mods.sodium.client.util.iterator;

public interface ByteIterator {
    boolean hasNext();

    int nextByteAsInt();
}
