// Stand-in for NeoForge's FMLLoader: the mods being loaded; this stand-in is a production install.
package net.neoforged.fml.loading;

public record FMLLoader(LoadingModList getLoadingModList) {
    private static FMLLoader current;

    public static FMLLoader getCurrent() {
        return current;
    }

    static void set(FMLLoader loader) {
        current = loader;
    }

    public boolean isProduction() {
        return true;
    }
}
