/*
 * Walks a ModelPart array in index order starting from next; both fields are public, so callers
 * can read or rewind the position.
 */
package zako.opt.entity;

import java.util.Iterator;
import java.util.NoSuchElementException;

import lombok.RequiredArgsConstructor;

import net.minecraft.client.model.geom.ModelPart;

/// Iterator over an array of model parts.
@RequiredArgsConstructor
public final class PartIterator implements Iterator<ModelPart> {
    public final ModelPart[] parts;
    public int next;

    @Override
    public boolean hasNext() {
        return next < parts.length;
    }

    @Override
    public ModelPart next() {
        // Checking first makes exhaustion throw NoSuchElementException, as Iterator requires,
        // instead of an array index error.
        if (next >= parts.length) throw new NoSuchElementException();
        return parts[next++];
    }
}
