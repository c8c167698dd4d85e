// Stand-in for the game's saves folder.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

public record LevelStorageSource(Path root) {
    public boolean levelExists(String name) {
        return Files.isDirectory(root.resolve(name));
    }

    public LevelStorageAccess createAccess(String name) {
        return new LevelStorageAccess(root.resolve(name));
    }

    public record LevelStorageAccess(Path dir) implements AutoCloseable {
        public void deleteLevel() throws IOException {
            try (var files = Files.walk(dir)) {
                for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
            }
        }

        /**
         * This does nothing, whereas the game's access releases the level's session lock on close.
         */
        @Override
        public void close() {
        }
    }
}
