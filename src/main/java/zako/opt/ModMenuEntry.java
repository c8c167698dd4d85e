package zako.opt;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Opens the settings screen from Mod Menu. */
public class ModMenuEntry implements ModMenuApi {

	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		// ZakoOptScreen's constructor serves as the factory, taking the parent screen Mod Menu
		// passes in.
		return ZakoOptScreen::new;
	}

}
